package com.nortaro.xfa.printing;

import org.eclipse.core.runtime.Status;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle
 */
public class PrintingPlugin extends AbstractUIPlugin {
    /** plugin instance. */
    private static PrintingPlugin plugin;

    /**
     * The constructor.
     */
    public PrintingPlugin() {
        // The static instance is set in the constructor and cleared in stop(). getDefault()
        // therefore returns null before construction and after stop.
        plugin = this;
    }

    public void start(BundleContext context) throws Exception {
        super.start(context);
    }

    public void stop(BundleContext context) throws Exception {
        super.stop(context);
        plugin = null;
    }

    /**
     * Returns the shared instance.
     */
    public static PrintingPlugin getDefault() {
        return plugin;
    }

    /**
     * Returns an image descriptor for the image file at the given plug-in relative path.
     *
     * @param path
     *            the path
     * @return the image descriptor
     */
    public static ImageDescriptor getImageDescriptor(String path) {
        return AbstractUIPlugin.imageDescriptorFromPlugin("com.nortaro.xfa.printing", path);
    }

    public void log(String message) {
        if (message == null) {
            message = "";
        }
        // Goes through the shared instance, so this fails once the plugin has stopped. A null
        // message is logged as empty text.
        getDefault().getLog().log(new Status(Status.INFO, plugin.getBundle().getSymbolicName(), Status.INFO, message, null));
    }
}
