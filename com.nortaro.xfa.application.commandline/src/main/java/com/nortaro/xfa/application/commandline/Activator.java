package com.nortaro.xfa.application.commandline;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.BundleContext;

/**
 * Plug-in of the command line mode. Its log is also used by the UI application.
 */
public class Activator extends Plugin {
	private static Activator plugin;

	public Activator() {
		super();
		plugin = this;
	}

	public void stop(BundleContext context) throws Exception {
		super.stop(context);
		plugin = null;
	}

	public static Activator getDefault() {
		return plugin;
	}

	/**
	 * Log the message as an info status to the plugin log
	 * @param message The message to log; null is ignored.
	 */
	public void log(String message) {
		if (message == null)
			return;
		getLog().log(new Status(IStatus.INFO, getBundle().getSymbolicName(), IStatus.INFO, message, null));
	}
}
