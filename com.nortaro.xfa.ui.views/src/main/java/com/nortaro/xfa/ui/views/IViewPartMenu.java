/*
 * Supplies an SWT menu for the view named by the given string.
 */
package com.nortaro.xfa.ui.views;

import org.eclipse.swt.widgets.Menu;

public interface IViewPartMenu 
{
	public Menu getMenu(String view);
}
