/*
 * Makes a window's model context the active one when that window gains focus; all other window
 * events are ignored.
 */
package com.nortaro.xfa.application.ui;

import com.nortaro.xfa.ui.model.ModelContext;
import com.nortaro.xfa.ui.model.UIModelMgr;

import org.eclipse.ui.IWindowListener;
import org.eclipse.ui.IWorkbenchWindow;

public class ApplicationWindowListener implements IWindowListener {

	private ModelContext context;
	private IWorkbenchWindow window;
	
	public ApplicationWindowListener(ModelContext context, IWorkbenchWindow window) {
		this.context = context;
		this.window = window;
	}
	
	public void windowActivated(IWorkbenchWindow window) {
		// The workbench sends events for every window, so comparing with the window given at
		// construction stops other windows from switching to this context.
		if (this.window == window) {
			UIModelMgr.getInstance().setActiveContext(context);
		}
	}

	public void windowClosed(IWorkbenchWindow window) {
	}

	public void windowDeactivated(IWorkbenchWindow window) {
	}

	public void windowOpened(IWorkbenchWindow window) {
	}

}
