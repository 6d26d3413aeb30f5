/*
 * Makes its workbench GAPlatform's active one whenever its own window is activated; the other
 * window events are ignored.
 */
package com.nortaro.ga.shared.ui.workbench;

import org.eclipse.ui.IWindowListener;
import org.eclipse.ui.IWorkbenchWindow;

public class GAWorkbenchWindowListener implements IWindowListener {
	private GAWorkbench workbench;
	private IWorkbenchWindow window;

	public GAWorkbenchWindowListener(GAWorkbench workbench,
			IWorkbenchWindow window) {
		this.workbench = workbench;
		this.window = window;
	}

	@Override
	public void windowActivated(IWorkbenchWindow window) {
		// This is an identity check. After dispose both fields are null, so no activation matches
		// and nothing is set.
		if (this.window == window) {
			GAPlatform.getInstance().setActiveWorkbench(workbench);
		}

	}

	@Override
	public void windowDeactivated(IWorkbenchWindow window) {
	}

	@Override
	public void windowClosed(IWorkbenchWindow window) {
	}

	@Override
	public void windowOpened(IWorkbenchWindow window) {
	}

	public void dispose() {
		this.workbench = null;
		this.window = null;
	}

}
