package com.nortaro.xfa.application.logging;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;
import org.eclipse.osgi.framework.log.FrameworkLog;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

@SuppressWarnings("restriction")
public class Activator extends Plugin {
	private static Activator plugin;
	private ApplicationLogger logger;
	
	public Activator(){
		// The single instance is set here so getDefault() works from start() on; stop() clears it
		// again.
		plugin = this;
	}
	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		System.out.println( "Initializing the logger.....");
		
		// Only the first registered FrameworkLog is used; if none is registered, null is passed on
		// and no framework log file is created.
		ServiceReference[] ref = context.getAllServiceReferences(FrameworkLog.class.getName(), null);
		FrameworkLog frameLogger = null;
		if ( ref != null )
			frameLogger =  (FrameworkLog)context.getService( ref[0]);
		
		initializeLogger(frameLogger);
	}
	@Override
	public void stop(BundleContext context) throws Exception {
		super.stop(context);
		// This runs before plugin is cleared, because getDefault() returns that field.
		Platform.removeLogListener( logger);
		plugin = null;
	}
	
	/**
	 * Initialize the logger, so that it can start to record all the messages
	 * 
	 * @param frameworkLog The logger used by the framework log.
	 */
	private void initializeLogger( FrameworkLog frameworkLog){
		try{
			logger = ApplicationLogger.getLogger( frameworkLog);
			Platform.addLogListener(logger);
		}catch( Exception ex){
			// A failure is written to the plugin log and not rethrown, so the bundle still starts,
			// only without the file logger.
			IStatus status = new Status(
			          IStatus.ERROR,
			          plugin.getBundle().getSymbolicName(),
			          IStatus.ERROR,
			          "Failed to initialize the application logger", ex);
			getDefault().getLog().log(status);
		}
	}
	
	public static Activator getDefault(){
		return plugin;
	}
	
	/**
	 * Log the message as an info status to the plugin log
	 * @param message The message to log; null is ignored.
	 */
	public void log( String message){
	    if ( message == null) return;
	    
	     IStatus status = new Status(
	          IStatus.INFO,
	          plugin.getBundle().getSymbolicName(),
	          IStatus.INFO,
	          message, null);
	     getDefault().getLog().log(status);
	}
	
}
