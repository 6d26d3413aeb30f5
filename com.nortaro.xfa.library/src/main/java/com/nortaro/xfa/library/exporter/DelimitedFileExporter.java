/*
 * Writes an exportable object to a text file as delimited values. exportToFile opens the file and
 * writes the header. It then hands itself to the exportable, which calls exportElement for each
 * value, and finally writes the footer and closes the file. The tag and attribute calls of the
 * exporter interface do nothing here and report success, so only element data reaches the file.
 */
package com.nortaro.xfa.library.exporter;

import java.io.File;
import java.io.FileWriter;
import java.util.Hashtable;

/**
 * Base class for exporters that write delimited text files.
 */
public abstract class DelimitedFileExporter implements IExporter
{

	public static final String TAB_DELIMITER   = "\t";            //$NON-NLS-1$
	public static final String COMMA_DELIMITER = ",";             //$NON-NLS-1$

	/**
	 * Comma unless a subclass constructor or setDelimiter changes it. It is read on every
	 * exportElement call, so a change during an export affects only later elements.
	 */
	private String             delimiter       = COMMA_DELIMITER;
	/**
	 * Open only during exportToFile. exportElement writes through it, so calling that method
	 * outside an export hits a null or closed writer and returns false.
	 */
	private FileWriter		   writer;
	private String header;
	private String footer;

	@Override
	public boolean exportElement(byte[] data, boolean addDelimiter)
	{
		// Bytes are decoded with the platform default charset before the string path handles them.
		return this.exportElement(new String(data), addDelimiter);
	}

	@Override
	public boolean exportElement(String data, boolean addDelimiter)
	{
		try{
			if(addDelimiter)
			{
				// The delimiter follows the value, so three values exported with the flag set each
				// time end with a trailing delimiter, e.g. a,b,c, for commas.
				data = data.concat(this.delimiter);
				data.trim();
			}
			this.writer.write(data);
			return true;
		} catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
	}

	
	@Override
	public boolean exportToFile(IExportable exportable, File file) 
	{
		try{
			this.writer = new FileWriter(file);
			
			// Header and footer are written verbatim; no delimiter or line break is added after
			// them.
			if(this.header != null)
			{
				this.writer.write(this.header);
			}
			
			exportable.export(this);
			
			if(this.footer != null)
			{
				this.writer.write(this.footer);
			}

			this.writer.flush();
	    	this.writer.close();
			
			return true;
		} catch (Exception e)
		{
	    	e.printStackTrace();
	    	// Closes the partly written file on failure; the file stays on disk with whatever was
	    	// already written.
	    	if(this.writer != null)
	    	{
	    		try{
	    			this.writer.close();
	    		} catch (Exception closeException)
	    		{
	    			closeException.printStackTrace();
	    		}
	    	}
	    	return false;
		}
	}

	public void setDelimiter(String delimiter)
	{
		this.delimiter = delimiter;
	}
	
	@Override
	public boolean openTag(String tagName, boolean writeNow) 
	{
		return true;
	}

	@Override
	public boolean exportElementAttributes(Hashtable<String, String> attributes, boolean writeNow) 
	{
		return true;
	}

	@Override
	public boolean closeTag(String tagName) 
	{
		return true;
	}

	@Override
	public void setHeader(String headerText) 
	{
		this.header = headerText;		
	}

	@Override
	public void setFooter(String footerText) 
	{
		this.footer = footerText;		
	}

	public abstract String getSupportedFormat();

}
