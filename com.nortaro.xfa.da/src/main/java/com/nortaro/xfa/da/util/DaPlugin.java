/*
 * Eclipse plug-in activator for the data-access bundle that keeps itself as a static singleton
 * from construction until stop. Other code uses it to open bundled resources, add log listeners,
 * log info messages and obtain result factories. These helpers all go through the static instance,
 * so they need the plug-in to be constructed and not yet stopped.
 */
package com.nortaro.xfa.da.util;

import com.nortaro.xfa.library.result.IResultFactory;
import com.nortaro.xfa.library.result.ResultFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle
 */
public class DaPlugin extends Plugin {

    // The plug-in ID
    public static final String MYID = "com.nortaro.xfa.da";
    
    // The plug-in singleton
    private static DaPlugin plugin;
    
    private static String RESOURCE_DIR = "resources";
    
    /**
     * The constructor
     */
    public DaPlugin() {
    	plugin = this;
    }

    public void start(BundleContext context) throws Exception {
        super.start(context);
    }

    public void stop(BundleContext context) throws Exception {
        super.stop(context);
    	// The singleton is cleared after super.stop, so getDefault returns null once the bundle
    	// has stopped.
    	plugin = null;
    }

    /**
     * Returns the shared instance
     *
     * @return the shared instance
     */
    public static DaPlugin getDefault() {
    	return plugin;
    }

    public InputStream getResourceStream(String pResource) throws IOException {                      
        Bundle bundle = plugin.getBundle();
        // The resource path is relative to the "resources" folder in the bundle, so
        // "defaults/a.xml" is looked up as "resources/defaults/a.xml".
        File resource = new File(RESOURCE_DIR, pResource);
        URL url = Platform.find(bundle, new Path(resource.getPath()));
        // Platform.find returns null when nothing matches, and that case is turned into a
        // FileNotFoundException.
        if (url == null) {
            throw new FileNotFoundException("Unable to find directory: " + RESOURCE_DIR);
        }
        return url.openStream();
    }   

    public void addLogListener(ILogListener pListener) {
        plugin.getLog().addLogListener(pListener);
    }
    
    public void log(String pMessage) {
        
        // A null message is dropped without logging anything.
        if (pMessage == null) {
            return;
        }
        
        getDefault().getLog().log(
            new Status (IStatus.INFO, plugin.getBundle().getSymbolicName(), 
                IStatus.INFO, pMessage, null));
    }
    
    public IResultFactory getResultFactory() {
        // Each call creates a new factory tagged with this plug-in's ID.
        return new ResultFactory (MYID);
    }
    
}
