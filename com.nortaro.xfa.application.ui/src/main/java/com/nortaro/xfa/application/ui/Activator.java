package com.nortaro.xfa.application.ui;

import com.nortaro.xfa.application.ui.actions.ApplicationActionRegistry;

import java.io.OutputStream;
import java.io.PrintStream;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

/**
 * The activator class controls the plug-in life cycle
 */
public class Activator extends AbstractUIPlugin {

	// The plug-in ID
	public static final String XFA_UI_PLUGIN = "com.nortaro.xfa.application.ui";

	// The shared instance
	private static Activator plugin;   
	
	// Bundle context
	private BundleContext context;

		
	/**
	 * The constructor
	 */
	public Activator() {
		super();
		// The instance is published in the constructor, so getDefault() works even before start().
		// stop() clears it again.
		plugin = this;
		// Called only to create the registry instance while the plug-in is constructed. The
		// returned value is discarded.
		ApplicationActionRegistry.getInstance();
	}

	/**
	 * Returns defaultValue when the debug option is not set. Any value other than "true" (in any
	 * case) yields false.
	 */
	public boolean getBooleanOption(String option, boolean defaultValue) {
		final String value= Platform.getDebugOption(option);
		if (value == null) return defaultValue;
		return (value.equalsIgnoreCase("true")); //$NON-NLS-1$
	}
	
	
	public void start(BundleContext context) throws Exception {
		this.context = context;
		super.start(context);
		
		this.log("Starting the Application in UI mode.");
		
	}
	
	/**
	 * Writes one progress line per call to the OutputStream service. For example, value 40 with
	 * message "a\nb" writes "value=40" and then "message=a b". Requires start() to have stored the
	 * context.
	 */
	public void updateProgressMessage(String message,int value){
		
		ServiceReference streamerRef = context.getServiceReference(OutputStream.class.getName());
		Object service = streamerRef == null ? null : context.getService(streamerRef);
		if( service == null ){
			if(Activator.getDefault()!=null)
				Activator.getDefault().log("null stream");
			return;
		}
						
		try{
			PrintStream outStream = new PrintStream((OutputStream) service);
			
			// -1 means no progress value to report
			if( value != -1 ){				
				outStream.println("value="+value);
				outStream.flush();
			}				
			// Newlines become spaces so each message stays on exactly one line.
			outStream.println("message="+message.replace('\n', ' '));						
			outStream.flush();
			
			
		}catch( Exception e ){
			e.printStackTrace();
		}finally{
			context.ungetService(streamerRef);
		}
	}

	public void log(String message) {
		if (message == null)
			return;
		// Logged at INFO under this bundle's symbolic name. Null messages are ignored above.
		getDefault().getLog().log(new Status(Status.INFO,plugin.getBundle().getSymbolicName(), Status.INFO, message, null));
	}
			
	
	public void stop(BundleContext context) throws Exception {
		super.stop(context);
		// Cleared after super.stop(), so getDefault() returns null from here on.
		// updateProgressMessage checks for that.
		plugin = null;		
	}

	
	/**
	 * Returns the shared instance
	 * 
	 * @return the shared instance
	 */
	public static Activator getDefault() {
		return plugin;
	}

	/**
	 * Returns an image descriptor for the image file at the given
	 * plug-in relative path
	 * 
	 * @param path the path
	 * @return the image descriptor
	 */
	public static ImageDescriptor getImageDescriptor(String path) {
		return AbstractUIPlugin.imageDescriptorFromPlugin(XFA_UI_PLUGIN, path);
	}
}
