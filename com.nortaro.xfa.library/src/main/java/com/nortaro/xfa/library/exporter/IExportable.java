package com.nortaro.xfa.library.exporter;

/**
 * Implementations push their content through the exporter's element and tag calls. exportToFile
 * ignores the returned value.
 */
public interface IExportable 
{
	/**
	 * Exports itself with the given IExporter.
	 * 
	 * @param exporter
	 */
	public boolean export(IExporter exporter);
}
