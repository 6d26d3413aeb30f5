/*
 * Comma-delimited exporter: a DelimitedFileExporter set to commas that reports the CSV format.
 */
package com.nortaro.xfa.library.exporter;

/**
 * Exports comma delimited file
 *
 */
public class CSVFileExporter extends DelimitedFileExporter
{
	public CSVFileExporter()
	{
		this.setDelimiter(COMMA_DELIMITER);
	}

	public String getSupportedFormat()
	{
		return IExporter.CSV;
	}
}
