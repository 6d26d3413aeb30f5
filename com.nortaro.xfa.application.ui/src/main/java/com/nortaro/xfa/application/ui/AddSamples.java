/*
 * Lays out the add-samples perspective: the editor area is hidden and only the help view is pinned
 * along the top.
 */
package com.nortaro.xfa.application.ui;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

/**
 * Creates initial layout for AddSamples
 * 
 * 
 */

public class AddSamples implements IPerspectiveFactory{

	public static final String ID = "com.nortaro.xfa.application.ui.AddSamples";
	
	public AddSamples() {
		
	}
	
	public void createInitialLayout(IPageLayout layout) {
						
		layout.setEditorAreaVisible(false);
		
		// A ratio of 0.08 gives the help view the top 8% of the space, and false hides its title.
		layout.addStandaloneView(AddSamplesHelp.ID, false, IPageLayout.TOP, 0.08f, "org.eclipse.ui.editorss");

	}
	
	
}
