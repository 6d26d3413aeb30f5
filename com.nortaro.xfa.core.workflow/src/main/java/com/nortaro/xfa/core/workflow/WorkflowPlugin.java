/*
 * A plugin that creates the module registry when the bundle starts, so extension-declared modules
 * are loaded before any use.
 */
package com.nortaro.xfa.core.workflow;

import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleContext;

public class WorkflowPlugin extends Plugin {

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		ModuleRegistry.getInstance();
	}
	
	

}
