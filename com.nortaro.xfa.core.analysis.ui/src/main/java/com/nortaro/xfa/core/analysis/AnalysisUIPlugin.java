package com.nortaro.xfa.core.analysis;

import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleContext;

/**
 * Bundle activator. Starting the bundle loads every contributed parameter editor once.
 */
public class AnalysisUIPlugin extends Plugin {
	
	public AnalysisUIPlugin () {
		super();
	}
	
	@Override
	public void start( BundleContext context ) throws Exception {
		super.start( context );
		//	Create the parameter editor registry when the plugin starts.
		ParameterEditorRegistry.getInstance();
	}

}
