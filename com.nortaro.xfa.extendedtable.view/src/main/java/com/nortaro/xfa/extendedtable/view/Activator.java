package com.nortaro.xfa.extendedtable.view;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * Bundle activator of the extended table view plug-in: logs to the platform log and finds the
 * plug-in's images.
 */
public class Activator extends AbstractUIPlugin {

	public static final String PLUGIN_ID = "com.nortaro.xfa.extendedtable.view";

	private static Activator plugin;

	public Activator() {
		plugin = this;
	}

	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	public static Activator getDefault() {
		return plugin;
	}

	/**
	 * Logs the message at INFO severity; null is ignored.
	 */
	public void log(String message) {
		if (message == null)
			return;
		getLog().log(new Status(IStatus.INFO, PLUGIN_ID, IStatus.INFO, message, null));
	}

	/**
	 * The image at the path inside this plug-in.
	 */
	public static ImageDescriptor getImageDescriptor(String path) {
		return imageDescriptorFromPlugin(PLUGIN_ID, path);
	}
}
