/*
 * Offers a combo of three sample-visibility choices that apply to the combined view, and resets
 * the choice to "Show All" when a perspective page is activated or the application model reports a
 * project. The constructor registers with the current workbench for page events and with the
 * application model as an async observer, and dispose removes both registrations. update queues an
 * AsyncObserverTask on the display thread, and asyncUpdate is the AsyncObserver callback that
 * touches the combo.
 */
package com.nortaro.xfa.ui.views.sampletableview.actions;

import com.nortaro.ga.shared.ui.workbench.GAPlatform;
import com.nortaro.ga.shared.ui.workbench.GAWorkbenchListener;
import com.nortaro.ga.shared.ui.workbench.IGAWorkbench;
import com.nortaro.xfa.core.domain.sample.IProject;
import com.nortaro.xfa.ui.model.AsyncObserver;
import com.nortaro.xfa.ui.model.UIModelMgr;
import com.nortaro.xfa.ui.views.AsyncObserverTask;
import com.nortaro.xfa.ui.views.actions.ComboControlContribution;
import com.nortaro.xfa.ui.views.combinedview.CombinedViewPart;

import java.util.Observable;

import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.ui.PlatformUI;

public class ShowHideSamplesToolAction extends ComboControlContribution implements GAWorkbenchListener, AsyncObserver {
	
    public ShowHideSamplesToolAction() {
    	GAPlatform.getInstance().getCurrent().addWorkbenchListener(this);
    	
    	UIModelMgr.getInstance().getModel("com.nortaro.xfa.ui.model.ApplicationModel").addAsyncObserver(this);
	}

    @Override
    protected void associateListeners() {
    	CCombo dataCombo = getCombo();
    	
    	setText("Show/Hide Samples: ");
    	
    	// Item order matters: the listener below maps selection indexes 0, 1 and 2 to these three
    	// labels.
    	dataCombo.add("Show All");
    	dataCombo.add("Show Only Selected");
    	dataCombo.add("Hide Selected");
    	
    	// select sends no selection event, so setting the default here does not call into the
    	// combined view.
    	dataCombo.select(0);
    	
        dataCombo.addSelectionListener(new SelectionAdapter() {
        	public void widgetSelected(SelectionEvent e) {

        		CombinedViewPart part = (CombinedViewPart)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("com.nortaro.xfa.ui.views.combinedview.CombinedView");
        		
        		// An index of -1, meaning nothing is selected, matches no case and does nothing.
        		switch (dataCombo.getSelectionIndex()) {
        			case 0:
        				part.clearHiddenSamples();
        				break;
        			case 1:
        				part.hideUnselectedSamples();
        				break;
        			case 2:
        				part.hideSelectedSamples();
        				break;
        		}

        	}
        });
	}
    

	@Override
	public void launchPageActivated(IGAWorkbench gaWorkbench) {
	}
	

	@Override
	public void perspectivePageActivated(IGAWorkbench gaWorkbench) {
    	CCombo combo = getCombo();

    	if (combo != null) {
    		if (!combo.isDisposed()) {
    			// An empty combo means associateListeners has not populated it yet, so there is
    			// nothing to reset.
    			if (combo.getItemCount() > 0) { 
		    		// select() sends no selection event, so samples hidden through another choice
		    		// are cleared explicitly here to match "Show All".
		    		boolean hiding = combo.getSelectionIndex() != 0;
		    		combo.select(0);
		    		
		    		CombinedViewPart part = (CombinedViewPart)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("com.nortaro.xfa.ui.views.combinedview.CombinedView");
		    		
		    		if (part != null && hiding) {
		    			part.clearHiddenSamples();
		    		}
    			}
    		}
    	}
	}
    
	@Override
	public void dispose() {
		GAPlatform.getInstance().getCurrent().removeWorkbenchListener(this);

		UIModelMgr.getInstance().getModel("com.nortaro.xfa.ui.model.ApplicationModel").deleteObserver(this);
		
		super.dispose();
	}


	@Override
	public void asyncUpdate(Observable o, Object arg) {
		// Only project notifications reset the filter; any other argument is ignored.
		if (arg instanceof IProject) {
			
    		CCombo combo = getCombo();

    		if (combo != null) {
    			if (!combo.isDisposed()) {
    				if (combo.getItemCount() > 0) { 
        	    		combo.select(0);
        	    		
	        	    	CombinedViewPart part = (CombinedViewPart)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("com.nortaro.xfa.ui.views.combinedview.CombinedView");
	            		
	            		if (part != null) {
	            			// Unlike perspectivePageActivated, this clears hidden samples even
	            			// when the combo already showed "Show All".
	            			part.clearHiddenSamples();
	            		}
    				}
    			}
    		}
			
		}
		
	}
	
	@Override
	public void update(Observable o, Object arg) {
		// asyncExec returns at once and the task runs later on the display's UI thread, so the
		// observable may have changed again by then.
		PlatformUI.getWorkbench().getDisplay().asyncExec(new AsyncObserverTask(o, arg, this));
	}

    
}
