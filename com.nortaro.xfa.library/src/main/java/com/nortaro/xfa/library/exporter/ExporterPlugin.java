package com.nortaro.xfa.library.exporter;

import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleContext;

/**
 * The main plugin class to be used in the desktop.
 */
public class ExporterPlugin extends Plugin 
{
	//The shared instance.
	private static ExporterPlugin inst = null;
	
	/**
	 * The constructor.
	 */
	public ExporterPlugin() 
	{
		super();
		// The framework creates the instance. Until then getDefault returns null.
		inst = this;
	}

	
	/**
	 * Returns the shared instance.
	 */
	public static ExporterPlugin getDefault() 
	{
		return inst;
	}
	
	/** 
	 * This method is called upon plug-in deactivation.
	 * @param context the bundle context
	 * @throws java.lang.Exception
	 */
	public void stop(BundleContext context) throws Exception 
	{
		super.stop(context);
		// Preferences are saved after the base stop has run.
		savePluginPreferences();
	}
}
