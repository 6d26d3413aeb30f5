package com.nortaro.xfa.library;

import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;

/**
 * The main plugin class.
 */
public class LibraryPlugin extends Plugin {

	//The shared instance.
	private static LibraryPlugin plugin;
	
	/**
	 * The constructor.
	 */
	public LibraryPlugin() {
		// Each new instance replaces the shared one; getDefault returns null until a constructor
		// has run.
		plugin = this;
	}

	/**
	 * Returns the shared instance.
	 */
	public static LibraryPlugin getDefault() {
		return plugin;
	}
	
	public void log(String s) {
		// Null messages are dropped rather than logged.
		if ( s == null )
			return;
		// INFO serves as both the severity and the status code.
		getDefault().getLog().log(new Status(Status.INFO, plugin.getBundle().getSymbolicName(), Status.INFO, s, null));
	}
}
