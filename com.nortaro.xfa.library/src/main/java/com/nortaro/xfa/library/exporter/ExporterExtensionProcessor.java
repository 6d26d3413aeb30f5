/*
 * Reads exporter contributions from the Eclipse extension registry and looks up exporters by id,
 * format name or file extension. Every public accessor first checks whether the id map is empty
 * and, if it is, runs processExtension. That method fills three static tables, keyed by id, format
 * and file extension, from the same definitions. If the registry yields nothing, the tables stay
 * empty and the scan is repeated on each later call. Each definition creates its exporter on first
 * request and then returns that same instance.
 */
package com.nortaro.xfa.library.exporter;

import com.nortaro.xfa.library.LibraryPlugin;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Set;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;

public class ExporterExtensionProcessor 
{
	public static final String EXPORTER_EXT = "com.nortaro.xfa.library.exporter"; //$NON-NLS-1$
	
	/**
	 * Keyed by the id attribute; whether it is empty is the only sign that the registry has been
	 * read.
	 */
	private static Hashtable<String, ExporterDefinition> exportMap = new Hashtable<String, ExporterDefinition>();
	
	public static Hashtable<String, ExporterDefinition> getExporterMap()
	{
		if (exportMap.size() == 0)
		{
			processExtension();
		}
		
		return exportMap;
	}
	
	/**
	 * When two contributions share a format or an extension, the one read later replaces the
	 * earlier one in these tables.
	 */
	private static Hashtable<String, ExporterDefinition> formatToExporter = new Hashtable<String, ExporterDefinition>();
	private static Hashtable<String, ExporterDefinition> fileExtToExporter = new Hashtable<String, ExporterDefinition>();
	
	public static Set<String> getSupportedFormats()
	{
		if (exportMap.size() == 0)
		{
			processExtension();
		}
		return formatToExporter.keySet();
	}
	
	public static Set<String> getSupportedFileExtensions()
	{
		if (exportMap.size() == 0)
		{
			processExtension();
		}
		return fileExtToExporter.keySet();
	}
	
	/**
	 * Values come from the extension table, so a definition whose extension was taken over by a
	 * later one is absent here.
	 */
	public static Collection getExportDefinition()
	{
		if (exportMap.size() == 0)
		{
			processExtension();
		}
		return fileExtToExporter.values();
	}
	
	public static IExporter getExporter(String format)
	{
		if (exportMap.size() == 0)
		{
			processExtension();
		}
		
		ExporterDefinition ed = formatToExporter.get(format);
		if (ed != null)
		{
			return ed.getExporter();
		}
		// An unregistered format yields a fresh TABFileExporter on each call; e.g. asking for a
		// format no contribution declares returns a tab exporter.
		return new TABFileExporter();
	}
	
	public static IExporter getExporterForExtension(String ext)
	{
		if (exportMap.size() == 0)
		{
			processExtension();
		}
		
		ExporterDefinition ed = fileExtToExporter.get(ext);
		if (ed != null)
		{
			return ed.getExporter();
		}
		// Can't find the extension, return the default TAB exporter.
		return new TABFileExporter();		
	}
		
	private static void processExtension()
	{
		IExtensionRegistry registry = Platform.getExtensionRegistry();
		// A null registry leaves the tables empty without logging anything.
		if (registry == null)
		{
			return;
		}
		
		IExtensionPoint point = registry.getExtensionPoint(EXPORTER_EXT);
		
		if (point == null)
		{
			LibraryPlugin.getDefault().log(EXPORTER_EXT + " No export extension can be found"); //$NON-NLS-1$
			return;
		}
		
		IExtension[] extensions= point.getExtensions();
				
		for (int i = 0; i < extensions.length; i++)
		{
			IConfigurationElement[] elements= extensions[i].getConfigurationElements();
			for (int j= 0; j < elements.length; j++)
			{
				try
				{
					IConfigurationElement config = elements[j];					
					ExporterDefinition definition = new ExporterDefinition(config);
					definition.id = config.getAttribute("id"); //$NON-NLS-1$
					definition.name = config.getAttribute("name"); //$NON-NLS-1$
					definition.description = config.getAttribute("description"); //$NON-NLS-1$
					definition.exportClass = config.getAttribute("class"); //$NON-NLS-1$
					// The exporter class is not loaded here; ExporterDefinition.getExporter
					// instantiates it on demand.
					definition.exporter = null;
					definition.format = config.getAttribute("format"); //$NON-NLS-1$
					definition.fileExtension = config.getAttribute("file_ext"); //$NON-NLS-1$
					
					// Hashtable rejects null keys, so a missing id, format or file_ext attribute
					// throws here. The catch below reports it, and no table from the failing put
					// onward receives this definition.
					exportMap.put(definition.id, definition);
					formatToExporter.put(definition.format, definition);
					fileExtToExporter.put(definition.fileExtension, definition);
				} catch (Exception e)
				{	
					e.printStackTrace();
				}
			}
		}
	}

	
	/**
	 * One registry contribution: its attributes plus the configuration element needed to create
	 * the exporter.
	 */
	public static class ExporterDefinition
	{
		public String id;
		public String name;
		public String description;
		public String exportClass;
		private IExporter exporter = null;
		private String format; 
		private String fileExtension;
		
		private IConfigurationElement config;
		
		ExporterDefinition(IConfigurationElement configurationElement)
		{
			this.config = configurationElement;
		}
		
		public IExporter getExporter()
		{
			// If creation fails, the field stays null, null is returned, and the next call tries
			// again.
			if (this.exporter == null)
			{
				try
				{
					// Instantiates the class named by the contribution's class attribute through
					// the registry. A class that is not an IExporter throws ClassCastException,
					// which is not caught here.
					this.exporter = (IExporter)this.config.createExecutableExtension("class"); //$NON-NLS-1$
				}
				catch (CoreException ex) 
				{	
					ex.printStackTrace();
				}
			}
			return this.exporter;
		}
		
		public String toString()
		{
			StringBuffer buf = new StringBuffer();
			buf.append("(ExporterDefinition id = " + this.id); //$NON-NLS-1$
			buf.append("; name = " + this.name); //$NON-NLS-1$
			buf.append("; description = " + this.description); //$NON-NLS-1$
			buf.append("; class = " + this.exportClass); //$NON-NLS-1$
			buf.append("; format = " + this.format); //$NON-NLS-1$
			buf.append("; fileExtension = " + this.fileExtension); //$NON-NLS-1$
			return buf.toString();
		}

		
		public String getFileExtension() 
		{
			return this.fileExtension;
		}

		public String getFormat() 
		{
			return this.format;
		}
		
	}
	
}
