package com.nortaro.ga.shared.ui.workbench;

import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;

/**
 * Action bar advisor that can carry a reference to the GAWorkbench it belongs to.
 */
public class GAActionBarAdvisor extends ActionBarAdvisor {

    /**
     * Stores the reference to the GAWorkbench that this GAActionBarAdvisor is built from.
     */
    private GAWorkbench                                   workbench;

    /**
     * Returns the GAWorkbench associated with this GAActionBarAdvisor.
     * 
     * @return the GAWorkbench associated with this GAActionBarAdvisor or null
     */
    public GAWorkbench getWorkbench() {
        return this.workbench;
    }

    /**
     * Subclasses overriding this method must call super on this or set the Workbench attribute themselves.
     * 
     * @param workbench
     *            sets the GAWorkbench to which this action bar advisor is associated.
     */
    protected void setWorkbench(GAWorkbench workbench) {
        // Only this setter assigns the field, so getWorkbench returns null until it is called.
        this.workbench = workbench;
    }

    /**
     * Leaves the workbench unset; callers must follow up with setWorkbench.
     */
    public GAActionBarAdvisor(final IActionBarConfigurer configurer) {
        super(configurer);
    }

}
