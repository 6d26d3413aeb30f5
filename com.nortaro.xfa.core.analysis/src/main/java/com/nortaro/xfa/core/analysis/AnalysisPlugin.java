/*
 * Activates the plugin: it stores the instance in a static field when constructed and loads the
 * analysis registry when the bundle starts, so contributed services and analyzers are available
 * before first use. log writes INFO entries to the plugin log under the bundle's symbolic name.
 */
package com.nortaro.xfa.core.analysis;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.BundleContext;

public class AnalysisPlugin extends Plugin
{

    //----------------------------------------------------------------

    private static AnalysisPlugin plugin;

    //----------------------------------------------------------------

    /**
     * constructor
     */
    public AnalysisPlugin()
    {
        plugin = this;
    }

    //----------------------------------------------------------------

    public void start(BundleContext context) throws Exception
    {
        super.start(context);
        // The first call builds the registry singleton, which reads every analysis extension point
        // at this moment.
        AnalysisRegistry.getInstance();
    }

    //----------------------------------------------------------------

    /**
     * Get the plugin object for stuff like logging.
     */
    public static AnalysisPlugin getDefault()
    {
        return plugin;
    }

    public void log(String message)
    {
        // A null message is ignored rather than producing an empty log entry.
        if (message == null)
        {
            return;
        }
        getDefault().getLog().log(new Status(IStatus.INFO, plugin.getBundle().getSymbolicName(), IStatus.INFO, message, null));
    }
}
