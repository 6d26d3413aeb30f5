package com.nortaro.xfa.ui.views.preferences.page;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * 
 * Interface blueprint for preference page contribution 
 * to the PreferenceView through the com.nortaro.xfa.ui.views.preferences.preferencepage
 * extension point
 *
 */
public interface IPreferencePage
{
	/** Sets the toolkit for the page*/
	public void setToolkit(FormToolkit toolkit);
	
	/** a string representation of the view id associated with 
	 * this preference page.
	 * 
	 */
	public String getAssociatedViewId();
	
	/** sets the view id associated with this preference page*/
	public void setAssociatedViewId(String viewId);
	
	/** Returns true if the associated view is visible
	 * otherwise false
	 */
	public boolean isVisible();
	
	/**
	 * Sets the visibility of the preference page.
	 * 
	 */
	public void setVisible(boolean visible);
	
	/**
	 * Creates the contents on this preference page and returns the top level control
	 * of the page
	 */
	public Control createContents(Composite parent);
	
	/**
	 * Returns the top level control created during the 
	 * call to createContents
	 * 
	 */
	public Control getContents();
	
	/**
	 * Disposes the contents of the page
	 */
	public void dispose();
	
}
