package com.nortaro.xfa.ui.model;

import com.nortaro.xfa.library.result.IResultFactory;
import com.nortaro.xfa.library.result.ResultFactory;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.BundleContext;

/**
 * Model plugin containing Observable models for other plugins.
 * 
 */

public class Activator extends Plugin
{
    /**
     * Set by the constructor and cleared by stop, so getDefault returns null once the bundle has
     * stopped.
     */
    private static Activator plugin; // The shared instance.
    public static final String MYID = "com.nortaro.xfa.ui.model";

    /**
     * Constructor
     */
    public Activator() {
         super();
         // The shared instance is published on construction, so getDefault works even before start
         // has run.
         plugin = this;
    }

    /* (non-Javadoc)
     * @see org.eclipse.core.runtime.Plugin#start(org.osgi.framework.BundleContext)
     */
    public void start(BundleContext context) throws Exception {
        super.start(context);
    }

    /* (non-Javadoc)
     * @see org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
     */
    public void stop(BundleContext context) throws Exception {
        super.stop(context);
        plugin = null;
    }

    /**
     * Returns the shared instance.
     * @return the shared instance
     */
    public static Activator getDefault() {
        return plugin;
    }


    /**
     * Log a message to the platform log file.
     * @param messageToLog - message to be logged
     */
    public synchronized void log(String messageToLog) {
        // Null messages are dropped and nothing is logged.
        if (messageToLog ==null)
            return;
        
        // Logs through the shared instance rather than this, at INFO severity.
        getDefault().getLog().log(new Status(IStatus.INFO,
        	    plugin.getBundle().getSymbolicName(), 
        	    IStatus.INFO, 
        	    messageToLog, null));
    }

 
    /**
     * Log an exception to the platform log file.
     * @param e
     */
    public synchronized void logException(Exception e) {
        // A null exception message is replaced with "Internal error." so the status always has
        // text. The exception is still logged at INFO severity.
        String msg = e.getMessage();
        if (e.getMessage()==null)
            msg = "Internal error.";
        getDefault().getLog().log(new Status(IStatus.INFO,
        	    plugin.getBundle().getSymbolicName(), 
        	    IStatus.INFO, 
        	    msg, e));
    }
    
    /**
     * Get the result factory to be used within this model plugin
     * @return - result factory
     */
    public IResultFactory getResultFactory() {
        // A new factory is built on every call, tagged with this plugin's id.
        return new ResultFactory(MYID);
    }
}
