package com.nortaro.xfa.ui.editor.sizestandardeditor;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle
 */
public class SizestandardeditorPlugin extends AbstractUIPlugin {

	// The shared instance
	private static SizestandardeditorPlugin plugin;

	public SizestandardeditorPlugin() {
		plugin = this;
	}

	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	/**
	 * Returns the shared instance
	 */
	public static SizestandardeditorPlugin getDefault() {
		return plugin;
	}
}
