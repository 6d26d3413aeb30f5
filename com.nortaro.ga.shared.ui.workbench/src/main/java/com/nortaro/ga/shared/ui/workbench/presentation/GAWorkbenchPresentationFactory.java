package com.nortaro.ga.shared.ui.workbench.presentation;

import com.nortaro.ga.shared.ui.workbench.GAWorkbench;

import org.eclipse.ui.presentations.WorkbenchPresentationFactory;

/**
 * The presentation of the custom workbench window: the standard view and editor stacks, for the
 * window whose workbench it is given.
 */
public class GAWorkbenchPresentationFactory extends WorkbenchPresentationFactory {

	private GAWorkbench workbench;

	public void setWorkbench(GAWorkbench workbench) {
		this.workbench = workbench;
	}
}
