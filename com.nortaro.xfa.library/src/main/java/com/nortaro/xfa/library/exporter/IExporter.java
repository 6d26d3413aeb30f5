package com.nortaro.xfa.library.exporter;

import java.io.File;
import java.util.Hashtable;

/**
 * Exports the receiving object in some format. Not thread safe
 */
public interface IExporter
{	
	/**
	 * The values that getSupportedFormat returns in the shown exporters, and the keys that
	 * getExporter looks up.
	 */
	public static final String TAB = "TAB"; //$NON-NLS-1$
	public static final String CSV = "CSV"; //$NON-NLS-1$
	public static final String XML = "XML"; //$NON-NLS-1$

	/**
	 * Return the format supported by the IExporter
	 */
	public String getSupportedFormat();
	public boolean exportToFile(IExportable exportable, File file);
	/**
	 * In the delimited exporters, writeNow means append the delimiter after the data.
	 */
	public boolean exportElement(String data, boolean writeNow);
	public boolean exportElement(byte[] data, boolean writeNow);
	
	public boolean openTag (String tagName, boolean writeNow);
	public boolean exportElementAttributes(Hashtable<String, String> attributes, boolean writeNow);
	public boolean closeTag(String tagName);
	
	public void setHeader(String header);
	public void setFooter(String footer);
	
}
