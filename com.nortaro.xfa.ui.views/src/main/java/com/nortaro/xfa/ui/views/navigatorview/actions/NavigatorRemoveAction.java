/*
 * Shows an OK/Cancel confirmation over the inherited window's shell and calls removeSamples on the
 * part only when the user presses OK.
 */
package com.nortaro.xfa.ui.views.navigatorview.actions;

import com.nortaro.xfa.ui.views.navigatorview.CommonSampleAction;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;

public class NavigatorRemoveAction extends CommonSampleAction {

	@Override
	public void run(IAction action) {
		if (MessageDialog.openConfirm(
				window.getShell(), "Remove Samples", "This will remove selected samples from project.\nWant to continue?")) {
			part.removeSamples();
		}
	}

}
