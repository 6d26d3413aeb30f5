package com.nortaro.xfa.application.ui.actions;

import com.nortaro.xfa.ui.model.ApplicationModel;
import com.nortaro.xfa.ui.model.UIModelMgr;
import com.nortaro.xfa.ui.views.ViewPlugin;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;

/**
 * This action pops up the add sample dialog, and adds sample files to the
 * current active project.
 * 
 */
public class AddSampleAction implements IWorkbenchWindowActionDelegate {

	/**
	 * Starts as the window active at construction; init replaces it with the window this delegate
	 * is bound to.
	 */
	private IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();

	public void run() {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#dispose()
	 */
	public void dispose() {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.ui.IWorkbenchWindowActionDelegate#init(org.eclipse.ui.IWorkbenchWindow
	 * )
	 */
	public void init(IWorkbenchWindow window) {
		this.window = window;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#run(org.eclipse.jface.
	 * action.IAction)
	 */
	public void run(IAction action) {
		// SWT.MULTI lets the user pick several files at once, all from one directory; open()
		// returns null when the dialog is cancelled.
		FileDialog dlg = new FileDialog(window.getShell(), SWT.OPEN | SWT.MULTI);
		String[] filterExtensions = { "*.fsa" };
		dlg.setFilterExtensions(filterExtensions);
		dlg.setText("Add Sample Files");

		if (dlg.open() == null) {
			return;
		}
		Map<String, List<String>> modelData = new HashMap<String, List<String>>();
		List<String> sampleFiles = new ArrayList<String>();
		String filterPath = dlg.getFilterPath();

		String[] names = dlg.getFileNames();

		for (int i = 0; i < names.length; i++) {
			// Builds full paths by joining the dialog's directory and each name with the platform
			// separator, e.g. "/data" and "a.fsa" give "/data/a.fsa".
			sampleFiles.add(dlg.getFilterPath() + File.separator + names[i]);
		}

		// The navigator data is keyed by the directory, and its value is the list of full paths.
		modelData.put(filterPath, sampleFiles);

		// Notify the UIModelMgr that the add sample action has occurred
		UIModelMgr.getInstance().setModelData("com.nortaro.xfa.ui.navigatorview.FileNavigator",
				modelData);

		ApplicationModel model = (ApplicationModel) UIModelMgr.getInstance().getModel(
				"com.nortaro.xfa.ui.model.ApplicationModel");
		// Without an application model the navigator has already been told, but no samples are
		// added.
		if (model == null) {
			return;
		}
		if (sampleFiles.size() > 0) {
			ViewPlugin.addSamplesWithProgressBar(window, sampleFiles);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.
	 * action.IAction, org.eclipse.jface.viewers.ISelection)
	 */
	public void selectionChanged(IAction action, ISelection selection) {
	}

}
