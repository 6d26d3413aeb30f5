/*
 * Supplies each workbench window's actions and cool bar: global cut, copy, paste and fill-down
 * retarget actions, an empty menu bar, and a cool bar of named group slots for other code to fill.
 */
package com.nortaro.xfa.application.ui;

import com.nortaro.xfa.ui.views.actions.RetargetActionFactory;

import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.ICoolBarManager;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;

/**
 * An action bar advisor is responsible for creating, adding, and disposing of the
 * actions added to a workbench window. Each window will be populated with
 * new actions.
 */
public class ApplicationActionBarAdvisor extends ActionBarAdvisor {

    public ApplicationActionBarAdvisor(IActionBarConfigurer configurer) {
        super(configurer);
    }

    protected void makeActions(final IWorkbenchWindow window) {
    	
    	/* Cut, Copy, Paste and Fill Down Actions */
    	IAction cutAction = RetargetActionFactory.CUT.create(window);   	
    	IAction copyAction = RetargetActionFactory.COPY.create(window);   	
    	IAction pasteAction = RetargetActionFactory.PASTE.create(window);    	
    	IAction fillDownAction = RetargetActionFactory.FILLDOWN.create(window);

    	// Registering makes these actions known to the window so their key bindings work. As
    	// retarget actions, they forward to whatever handler the active part supplies.
    	getActionBarConfigurer().registerGlobalAction(fillDownAction);
    	getActionBarConfigurer().registerGlobalAction(cutAction);
    	getActionBarConfigurer().registerGlobalAction(copyAction);
    	getActionBarConfigurer().registerGlobalAction(pasteAction);  	
    	
    }

    /**
     * Left empty, so this advisor puts no items in the menu bar.
     */
    protected void fillMenuBar(IMenuManager menuBar) {
    }
    
    protected void fillCoolBar(ICoolBarManager coolBar) {
        // Unlocking lets the user drag cool bar items. The markers First to Fifth, then additions,
        // fix the order in which contributions that name those groups appear.
        coolBar.setLockLayout(false);
        coolBar.add(new GroupMarker("First"));
        coolBar.add(new GroupMarker("Second"));
        coolBar.add(new GroupMarker("Third"));
        coolBar.add(new GroupMarker("Fourth"));
        coolBar.add(new GroupMarker("Fifth"));
        coolBar.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));
        
    }   

}
