/*
 * Lays out the default perspective: the editor area is hidden and no views are added, so the page
 * starts empty.
 */
package com.nortaro.xfa.application.ui;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

/**
 * Creates initial layout for the default perspective
 * 
 * 
 */

public class DefaultPerspective implements IPerspectiveFactory{

	public static final String ID = "com.nortaro.xfa.application.ui.DefaultPerspective";
	
		
	public DefaultPerspective() {
		
	}
	
	public void createInitialLayout(IPageLayout layout) {
						
		layout.setEditorAreaVisible(false);
		

	}
	
	
}
