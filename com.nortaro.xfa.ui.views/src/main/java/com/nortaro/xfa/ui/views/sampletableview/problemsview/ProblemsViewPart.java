/*
 * Hosts a ProblemsView in a workbench view part, synchronizing its model on creation, handing
 * focus to its table, and disposing it before the part.
 */
package com.nortaro.xfa.ui.views.sampletableview.problemsview;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.part.ViewPart;

/**
 * ViewPart for the problems table view.
 */

public class ProblemsViewPart extends ViewPart {

    private ProblemsView problemsView;
	
    @Override
	public void createPartControl(Composite parent) {
    	problemsView = new ProblemsView(parent);
    	problemsView.createContents();
    	problemsView.synchronize();
	}

    public void setFocus() {
        // Focus may be requested before createPartControl has run.
        if (problemsView != null) {
            problemsView.getTable().setFocus();
        }
    }
    
    @Override
    public void dispose() {
        problemsView.dispose();
    
        super.dispose();
    }

   
}
