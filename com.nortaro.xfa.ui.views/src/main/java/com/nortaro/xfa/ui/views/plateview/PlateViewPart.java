/*
 * An Eclipse view that fills its area with a PlateNavigator and posts a status-line message each
 * time it receives focus.
 */
package com.nortaro.xfa.ui.views.plateview;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.part.ViewPart;

public class PlateViewPart extends ViewPart {	

	public void createPartControl(Composite parent) {	
		PlateNavigator nav = new PlateNavigator(parent, SWT.NONE);
		nav.createContents();							
	}
	
	public void setFocus() {
		getViewSite().getActionBars().getStatusLineManager().setMessage("Plate Explorer View activated");
	}
	
	@Override
	public void dispose() {		
		super.dispose();
	}

}
