package com.nortaro.ga.shared.ui.workbench;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * An interface for defining a Launch Page
 */
public interface ILaunchPage {
	/**
	 * Create the UI objects for this page
	 * @param window the installed workbench in which user chooses a perspective to start
	 * @param parent the parent composite 
	 */
	public void createContents(IWorkbenchWindow window, Composite parent);

	/**
	 * Handle the clean up throughout the life-cycle of the page creation and deletion
	 */
	public void dispose();
}
