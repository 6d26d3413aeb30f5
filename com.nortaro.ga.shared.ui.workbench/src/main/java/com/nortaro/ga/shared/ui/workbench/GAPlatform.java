package com.nortaro.ga.shared.ui.workbench;

import java.util.ArrayList;
import java.util.List;

/*********************************************************************************
 * 
 * This class and it's singleton is responsible for keeping track of all GAWorkbenches
 * associated with the application. It has methods to make the workbench passed
 * into the method active and remove the active status of all other GAWorkbenches.
 * It also has a method for returning the active GAWorkbench.
 * 
 *********************************************************************************/

public class GAPlatform {

    private static GAPlatform          theInstance = null;

    private List<GAWorkbench>	workbenchList;

    private GAPlatform() {
        super();
        this.workbenchList = new ArrayList<GAWorkbench>();
    }

    /**
     * Synchronized so concurrent first calls cannot create two instances.
     */
    public static synchronized GAPlatform getInstance() {
        if (GAPlatform.theInstance == null) {
            GAPlatform.theInstance = new GAPlatform();
        }
        return GAPlatform.theInstance;
    }

    /**
     * Returns the first active workbench. Otherwise it falls back to the only registered one, and
     * returns null when none is registered or several are registered but none is active.
     */
    public IGAWorkbench getCurrent() {
    	for (GAWorkbench w : this.workbenchList) {
    		if (w.isActive()) {
    			return w;
    		}
    	}
    	
    	// There isn't an active workbench so look to see if the list of
    	// workbenches is one and therefore we can default to that workbench
    	if (this.workbenchList.size() == 1) {
    		return this.workbenchList.get(0);
    	}
    	
    	return null;
    }
    
    
    /**
     * Registers the workbench if it is not yet listed, so repeated calls never add it twice. It
     * then leaves exactly that one active and every other one inactive.
     */
    protected void setActiveWorkbench(GAWorkbench wb) {
		if (!this.workbenchList.contains(wb)) {
			this.workbenchList.add(wb);
		}
		for (GAWorkbench w : this.workbenchList) {
			if (w == wb) {
				w.setActive(true);
			} else {
				w.setActive(false);
			}
		}
	}
}
