/*
 * Shows the add-samples instructions by reusing the parent view's layout and styling and supplying
 * only different text.
 */
package com.nortaro.xfa.application.ui;

import org.eclipse.swt.widgets.Composite;

/**
 * A view with instructions for add samples step in the workflow.
 * 
 *
 */
public class AddSamplesHelp extends SetupParametersHelp{
	
	public static final String ID = "com.nortaro.xfa.application.ui.AddSamplesHelp";
	

	public AddSamplesHelp() {
		
	}

	public void createPartControl(Composite parent) {		
		super.createPartControl(parent);
	}
	
	/**
	 * The parent's createPartControl reads this method to fill its text box, so overriding it is
	 * what changes the text shown.
	 */
	public String getText() {
		StringBuilder sb = new StringBuilder();
		sb.append("To Add Samples, click on the Add Files button below or drag and drop .fsa files into the application window.");
		return sb.toString();
	}

	
}
