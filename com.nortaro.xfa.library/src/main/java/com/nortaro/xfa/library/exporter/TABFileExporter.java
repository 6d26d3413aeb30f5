/*
 * Tab-delimited exporter: a DelimitedFileExporter set to tabs that reports the TAB format; the
 * extension processor also returns it as the fallback.
 */
package com.nortaro.xfa.library.exporter;

/**
 * Exports tab delimited file
 *
 */
public class TABFileExporter extends DelimitedFileExporter
{
	public TABFileExporter()
	{
		this.setDelimiter(TAB_DELIMITER);
	}

	public String getSupportedFormat()
	{
		return IExporter.TAB;
	}
}
