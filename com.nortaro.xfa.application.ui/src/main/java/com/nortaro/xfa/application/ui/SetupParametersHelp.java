/*
 * Shows one read-only, wrapping block of instruction text on the info background color inside a
 * padded panel. The text comes from getText, which subclasses override to reuse the same layout
 * and styling with different instructions.
 */
package com.nortaro.xfa.application.ui;

import com.nortaro.ga.shared.ui.workbench.GAPlatform;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.part.ViewPart;

/**
 * A view with instructions for setting up parameters step in the workflow.
 * 
 *
 */
public class SetupParametersHelp extends ViewPart{
	
	public static final String ID = "com.nortaro.xfa.application.ui.SetupParametersHelp";
	
	/**
	 * Made in createPartControl from the theme's workbench background and released in dispose,
	 * since an SWT Color holds an OS resource.
	 */
	Color bground;
	Font font;
		
	public SetupParametersHelp() {}
	
	public void createPartControl(Composite parent) {		
		
		Composite	innerComposite = new Composite(parent,SWT.NONE);
		GridLayout grid = new GridLayout();
		grid.marginWidth  = 30;
		grid.marginHeight = 10;
		innerComposite.setLayout(grid);
	
		RGB rgb = GAPlatform.getInstance().getCurrent().getTheme().getRGB("WorkbechBackground");
		bground = new Color(parent.getDisplay(),rgb); 
			
		// READ_ONLY keeps the instructions from being edited, and WRAP with FILL_BOTH lets long
		// text wrap to the view's width.
		StyledText st = new StyledText(innerComposite,SWT.MULTI|SWT.WRAP|SWT.READ_ONLY);	
		st.setText(getText());	
		st.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		innerComposite.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		// System colors belong to the display, so unlike bground these are not disposed here.
		innerComposite.setBackground(parent.getDisplay().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
		st.setBackground(parent.getDisplay().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
		st.setForeground(parent.getDisplay().getSystemColor(SWT.COLOR_BLACK));
	}
	public String getText() {
		StringBuilder sb = new StringBuilder();
		sb.append("To set analysis parameters, select a Size Standard and an Analysis Method from drop downs. To fill down the remaining samples, select the column and use (Ctrl + D).");
		return sb.toString();
	}
	
	public void setFocus()	{
		
	}
	
		
	public void dispose()	{
		bground.dispose();
		super.dispose();
	}
	
}
