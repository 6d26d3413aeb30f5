/*
 * Lays out the setup-parameters perspective: the editor area is hidden and only the parameter help
 * view sits along the top.
 */
package com.nortaro.xfa.application.ui;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

/**
 * Creates initial layout for SetupParameters
 * 
 * 
 */

public class SetupParameters implements IPerspectiveFactory{

	public static final String ID = "com.nortaro.xfa.application.ui.SetupParameters";
	
			
	public SetupParameters() {
		
	}
	
	public void createInitialLayout(IPageLayout layout) {
						
		layout.setEditorAreaVisible(false);
		
		// The 0.10 ratio gives the help view about the top tenth of the space, and false hides its
		// title.
		layout.addStandaloneView(SetupParametersHelp.ID, false, IPageLayout.TOP, 0.10f, "org.eclipse.ui.editorss");

	}
	
	
}
