package com.nortaro.xfa.ui.views.plotview.preferences;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle
 */
public class PlotPreferencesPlugin extends AbstractUIPlugin {

	// The plug-in ID
	public static final String PLUGIN_ID = "com.nortaro.xfa.ui.views.plotview.preferences";

	// The shared instance
	private static PlotPreferencesPlugin plugin;
	
	/**
	 * The constructor
	 */
	public PlotPreferencesPlugin() {
		// The shared instance is set on construction; getDefault returns null before this and
		// again after stop.
		plugin = this;
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.core.runtime.Plugin#start(org.osgi.framework.BundleContext)
	 */
	public void start(BundleContext context) throws Exception {
		super.start(context);
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
	 */
	public void stop(BundleContext context) throws Exception {
		super.stop(context);
		// Cleared after the superclass has stopped, so log may only be called between construction
		// and stop; it reads the shared instance.
		plugin = null;
	}

	/**
	 * Returns the shared instance
	 *
	 * @return the shared instance
	 */
	public static PlotPreferencesPlugin getDefault() {
		return plugin;
	}

	/**
	 * Returns an image descriptor for the image file at the given
	 * plug-in relative path
	 *
	 * @param path the path
	 * @return the image descriptor
	 */
	public static ImageDescriptor getImageDescriptor(String path) {
		return AbstractUIPlugin.imageDescriptorFromPlugin(PLUGIN_ID, path);
	}

	public void log(String message){
		// Null messages are dropped without logging.
		if(message == null){
			return;
		}
		// Logged under the bundle's symbolic name, with INFO as both severity and code.
		getDefault().getLog().log(new Status(IStatus.INFO,plugin.getBundle().getSymbolicName(), IStatus.INFO, message, null));
	}
}
