package com.nortaro.xfa.application.ui.actions;

import com.nortaro.xfa.application.XfaGlobals;
import com.nortaro.xfa.application.ui.Activator;
import com.nortaro.xfa.core.domain.sample.IProject;
import com.nortaro.xfa.da.IProjectDAO;
import com.nortaro.xfa.library.util.ObjectFactory;
import com.nortaro.xfa.ui.model.ApplicationModel;
import com.nortaro.xfa.ui.model.UIModelMgr;
import com.nortaro.xfa.ui.views.ViewPlugin;
import com.nortaro.xfa.ui.views.actions.FileAction;

import java.io.File;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

/**
 * This action de-archives the .pjz project into a project cache(.pjc) file.
 * 
 * 
 */
public class DearchiveProjectAction extends FileAction implements IWorkbenchWindowActionDelegate {
	/**
	 * Set by init; run needs it, and so does the save check it starts.
	 */
	private IWorkbenchWindow window;
	private ApplicationModel applicationModel;

	/**
	 * @see org.eclipse.jface.action.IAction#getImageDescriptor()
	 */
	public ImageDescriptor getImageDescriptor() {
		return Activator.getImageDescriptor("icons/project.gif");
	}

	/**
	 * @see org.eclipse.jface.action.IAction#getText()
	 */
	public String getText() {
		return "&Dearchive Project";
	}

	/**
	 * Asks the user to select the .pjz file from an open dialog
	 * 
	 * @return the full path of the .pjz file
	 */
	private String getArchiveName() {
		FileDialog fileDialog = new FileDialog(window.getShell(), SWT.OPEN);
		fileDialog.setText("Open Archived Project");
		String[] filterExtensions = { "*.pjz" };
		fileDialog.setFilterExtensions(filterExtensions);
		String[] filterNames = { "Archived Project (*.pjz)" };
		fileDialog.setFilterNames(filterNames);
		String filterPath = XfaGlobals.getUserProjectsFolder();
		fileDialog.setFilterPath(filterPath);
		return fileDialog.open();
	}

	/**
	 * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
	 */
	public void run(IAction action) {
		try {
			// invoke the save action to check the saveness of the project
			SaveProjectAction saveAction = new SaveProjectAction();
			saveAction.init(window);
			// Lets the user save or cancel before the open project is replaced.
			if (!(saveAction.saveProject(true))) {
				// the current project has unsaved data and user has
				// cancelled saving
				return;
			}
			String archiveName = this.getArchiveName();
			if (archiveName == null) {
				return;
			}
			File file = new File(archiveName);

			// No starting directory is set for the destination.
			DirectoryDialog dirDialog = new DirectoryDialog(window.getShell());
			dirDialog.setText("Select Destination Directory");

			String path = dirDialog.open();
			if (path == null) {
				return;
			}
			File destFile = new File(path);
			IProjectDAO projectDAO = ObjectFactory.instance().get(IProjectDAO.class);

			String fileName = file.getName();
			// Derives the cache name from the archive name, e.g. "Run1.pjz" gives "Run1.pjc". A
			// name without ".pjz" makes substring throw, and that is reported below.
			String projectCacheName = fileName.substring(0, fileName.lastIndexOf(".pjz"));
			projectCacheName += ".pjc";
			File pjcFile = new File(path, projectCacheName);
			IProject project = null;
			// The overwrite check looks for the .pjc in the destination; declining returns before
			// the model is touched.
			if (!(pjcFile.exists())) {
				project = projectDAO.unZip(file, destFile);
			} else {
				if (MessageDialog.openQuestion(window.getShell(), "File Exists",
						"File with the given name '" + pjcFile.getName() + "' exists. "
								+ "Do you want to overwrite existing file?")) {
					project = projectDAO.unZip(file, destFile);
				} else {
					return;
				}
			}
			applicationModel = (ApplicationModel) UIModelMgr.getInstance().getModel(
					"com.nortaro.xfa.ui.model.ApplicationModel");
			applicationModel.setOpenProject(project);
			ViewPlugin.clearOperationHistory();

		} catch (Exception e) {
			Activator.getDefault().log(e.getLocalizedMessage());
			MessageDialog.openError(window.getShell(), "Dearchive Project",
					"The project could not be dearchived.");
			return;
		}
		// Reached when run completes; early returns and exceptions skip it.
		if (applicationModel != null) {
			applicationModel.modelDataChanged(applicationModel.getProject(), 2);
		}
	}

	/**
	 * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#dispose()
	 */
	public void dispose() {

	}

	/**
	 * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.IAction,
	 *      org.eclipse.jface.viewers.ISelection)
	 */
	public void selectionChanged(IAction action, ISelection selection) {

	}

	/**
	 * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#init(org.eclipse.ui.IWorkbenchWindow)
	 */
	public void init(IWorkbenchWindow window) {
		this.window = window;
	}

}
