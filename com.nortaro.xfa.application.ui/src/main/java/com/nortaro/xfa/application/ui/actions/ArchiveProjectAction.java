/*
 * Archives the open project into a directory the user picks, and serves both as a workbench window
 * delegate and as a file action. On construction it registers with the application model as an
 * asynchronous observer: update hands each notification to the display thread, where asyncUpdate
 * enables or disables the action last passed to selectionChanged according to the project's sample
 * count. init must supply the window before run, which uses its shell for every dialog. run checks
 * that the project is saved and has samples, then passes the project, the chosen directory and the
 * navigator's sample paths to the project DAO.
 */
package com.nortaro.xfa.application.ui.actions;

import com.nortaro.xfa.application.XfaGlobals;
import com.nortaro.xfa.application.ui.Activator;
import com.nortaro.xfa.core.domain.sample.IProject;
import com.nortaro.xfa.core.domain.sample.ISample;
import com.nortaro.xfa.da.IProjectDAO;
import com.nortaro.xfa.library.util.ObjectFactory;
import com.nortaro.xfa.ui.model.ApplicationModel;
import com.nortaro.xfa.ui.model.AsyncObserver;
import com.nortaro.xfa.ui.model.UIModelMgr;
import com.nortaro.xfa.ui.model.navigator.NavigatorModel;
import com.nortaro.xfa.ui.views.AsyncObserverTask;
import com.nortaro.xfa.ui.views.actions.FileAction;
import com.nortaro.xfa.ui.views.library.INameValidator;

import java.io.File;
import java.util.Map;
import java.util.Observable;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;

/**
 * This action archives the project into a zip file.
 * 
 * 
 */
public class ArchiveProjectAction extends FileAction implements IWorkbenchWindowActionDelegate,
		INameValidator, AsyncObserver {
	private IWorkbenchWindow window;
	private ApplicationModel applicationModel;
	/**
	 * Remembers the directory chosen in the last completed dialog; while null, the dialog opens at
	 * the user projects folder.
	 */
	private String lastUsedPath = null;
	IAction action;

	/**
	 * Constructor
	 */
	public ArchiveProjectAction() {
		applicationModel = (ApplicationModel) UIModelMgr.getInstance().getModel(
				"com.nortaro.xfa.ui.model.ApplicationModel");
		// The observer stays registered until dispose removes it.
		applicationModel.addAsyncObserver(this);
	}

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
		return "&Archive Project";
	}

	/**
	 * @see org.eclipse.jface.action.IAction#run()
	 */
	public void run() {
		run(null);
	}

	/**
	 * @see org.eclipse.jface.action.IAction#run(org.eclipse.jface.action.IAction)
	 */
	public void run(IAction action) {
		try {
			// get the current project
			applicationModel = (ApplicationModel) UIModelMgr.getInstance().getModel(
					"com.nortaro.xfa.ui.model.ApplicationModel");
			IProject project = applicationModel.getProject();
			// A project that was never saved or has unsaved changes is refused with an error
			// dialog.
			if (project.isNewObject() || project.isDataDirty()) {
				MessageDialog.openError(window.getShell(), "Archive Project",
						"Please save this project before archiving.");
				return;
			}

			DirectoryDialog dirDialog = new DirectoryDialog(window.getShell());
			dirDialog.setText("Browse for Directory for Archive File");
			if (lastUsedPath == null) {
				dirDialog.setFilterPath(XfaGlobals.getUserProjectsFolder());
			} else {
				dirDialog.setFilterPath(lastUsedPath);
			}
			String path = dirDialog.open();
			if (path == null) {
				return;
			}
			lastUsedPath = path;
			File destFile = new File(path);
			IProjectDAO projectDAO = ObjectFactory.instance().get(IProjectDAO.class);

			// With no samples the action ends without a message, after the directory dialog has
			// already been shown.
			if (project.getSampleCount() <= 0) {
				return;
			}

			NavigatorModel navModel = (NavigatorModel) UIModelMgr.getInstance().getModel(
					"com.nortaro.xfa.ui.model.navigator.NavigatorModel");
			Map<ISample, String> sampleMap = navModel.getSamplePaths();
			// The .pjz path is built only for the length and overwrite checks; the DAO is given
			// the directory. For example, directory "/home/u/arch" and project "Run1" give
			// "/home/u/arch/Run1.pjz", 21 characters.
			File pjzFile = new File(destFile, project.getName() + ".pjz");
			if (pjzFile.getAbsolutePath().trim().length() > 260) {
				MessageDialog.openError(window.getShell(), "Long File Path",
						"The length of the entire file path should not exceed 260 characters.");
				return;
			}
			if (!pjzFile.exists()) {
				projectDAO.zip(project, destFile, sampleMap);
			} else {
				// Declining the overwrite question ends the action without archiving.
				if (MessageDialog.openQuestion(window.getShell(), "File Exists",
						"File with the given name '" + pjzFile.getName() + "' exists. "
								+ "Do you want to overwrite existing file?")) {
					projectDAO.zip(project, destFile, sampleMap);
				}
			}
		} catch (Exception e) {
			// Failures are logged by their localized message and shown to the user in a dialog.
			Activator.getDefault().log(e.getLocalizedMessage());
			MessageDialog.openError(window.getShell(), "Archive Project",
					"The project could not be archived: " + e.getLocalizedMessage());
		}

	}

	/**
	 * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#dispose()
	 */
	public void dispose() {
		((ApplicationModel) UIModelMgr.getInstance().getModel(
				"com.nortaro.xfa.ui.model.ApplicationModel")).deleteObserver(this);
	}

	/**
	 * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.IAction,
	 *      org.eclipse.jface.viewers.ISelection)
	 */
	public void selectionChanged(IAction action, ISelection selection) {
		this.action = action;
	}

	/**
	 * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#init(org.eclipse.ui.IWorkbenchWindow)
	 */
	public void init(IWorkbenchWindow window) {
		this.window = window;
	}

	/**
	 * Tests whether the specified project name is unique within the
	 * application.
	 * 
	 * @param name
	 *            the specified project name
	 * @return always true
	 */
	public boolean isNameUnique(String name) {
		return true;
	}

	/**
	 * @see com.nortaro.xfa.ui.model.AsyncObserver#asyncUpdate(java.util.Observable,
	 *      java.lang.Object)
	 */
	public void asyncUpdate(Observable o, Object arg) {
		// Notifications carrying anything but a project, or arriving before selectionChanged has
		// supplied an action, are ignored.
		if (arg instanceof IProject && action != null) {
			if (((IProject) arg).getSampleCount() > 0) {
				action.setEnabled(true);
			} else {
				action.setEnabled(false);
			}
		}
	}

	/**
	 * @see java.util.Observer#update(java.util.Observable, java.lang.Object)
	 */
	public void update(Observable o, Object arg) {
		// The notification is queued with asyncExec to run later on the display thread, so
		// asyncUpdate runs on the UI thread even when update is called from another thread.
		AsyncObserverTask tsk = new AsyncObserverTask(o, arg, this);
		PlatformUI.getWorkbench().getDisplay().asyncExec(tsk);
	}

	/**
	 * Tests if the given project name is too long
	 * 
	 * @param name
	 *            the project name
	 * @return true if the length of the path exceeds 260 characters
	 */
	public boolean isPathLong(String name) {
		int pjzLength = 260;
		// The trimmed folder, trimmed name and ".pjz" are joined with no separator and compared
		// with 260; for example, a 250-character folder and "Run1" give 258, which is not long.
		if ((XfaGlobals.getUserProjectsFolder().trim() + name.trim() + ".pjz").length() > pjzLength) {
			return true;
		}
		return false;
	}
}
