package com.nortaro.xfa.application.ui.actions;

import com.nortaro.ga.shared.ui.workbench.GAPlatform;
import com.nortaro.xfa.ui.model.ApplicationModel;
import com.nortaro.xfa.ui.model.UIModelMgr;
import com.nortaro.xfa.ui.views.ViewPlugin;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;

/**
 * Closes the currently open project.
 */
public class CloseAction implements IWorkbenchWindowActionDelegate {

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.ui.IWorkbenchWindowActionDelegate#init(org.eclipse.ui.IWorkbenchWindow
	 * )
	 */
	public void init(IWorkbenchWindow window) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#run(org.eclipse.jface.
	 * action.IAction)
	 */
	public void run(IAction action) {
		// Looks up the active window at run time, since init keeps nothing.
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();

		// invoke the save action to check the saveness of the project
		SaveProjectAction saveAction = new SaveProjectAction();
		saveAction.init(window);
		// False means the user cancelled saving unsaved data; the project stays open.
		if (!(saveAction.saveProject(true))) {
			// the current project has unsaved data and user has
			// cancelled saving
			return;
		}

		// now close the current project
		// as saving completed or no saving is required, close the current
		// project
		ApplicationModel model = (ApplicationModel) UIModelMgr.getInstance().getModel(
				"com.nortaro.xfa.ui.model.ApplicationModel");
		// After closing, an empty project takes its place, listeners are told with code 2, and the
		// operation history is cleared.
		if (model.getProject() != null) {
			model.closeProject();
			model.createProject(null);
			model.modelDataChanged(model.getProject(), 2);
			ViewPlugin.clearOperationHistory();
		}

		// The launch page is shown even when no project was open. It is shown after the observer
		// updates queued above, which would otherwise enable Save and Save As on the launch page.
		Display.getCurrent().asyncExec(new Runnable() {
			public void run() {
				GAPlatform.getInstance().getCurrent().showLaunchPage();
			}
		});

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.
	 * action.IAction, org.eclipse.jface.viewers.ISelection)
	 */
	public void selectionChanged(IAction action, ISelection selection) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#dispose()
	 */
	public void dispose() {
	}

}
