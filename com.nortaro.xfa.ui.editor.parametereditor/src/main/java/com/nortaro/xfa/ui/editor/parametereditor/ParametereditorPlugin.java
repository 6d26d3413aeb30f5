package com.nortaro.xfa.ui.editor.parametereditor;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle
 */
public class ParametereditorPlugin extends AbstractUIPlugin {

	// The shared instance
	private static ParametereditorPlugin plugin;

	public ParametereditorPlugin() {
		plugin = this;
	}

	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	/**
	 * Returns the shared instance
	 */
	public static ParametereditorPlugin getDefault() {
		return plugin;
	}
}
