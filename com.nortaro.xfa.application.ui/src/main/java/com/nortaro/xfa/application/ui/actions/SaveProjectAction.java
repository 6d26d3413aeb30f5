/*
 * Runs the Save Project command and provides a reusable saveProject step that writes the current
 * project through ApplicationModel. When the project is marked new, it first asks for a .pjc file
 * name. With check set, which is how OpenProjectAction calls it before opening another project, a
 * Yes/No/Cancel prompt lets the user save, skip or abort. The boolean result tells the caller
 * whether to go on. Between init and dispose the action observes ApplicationModel and enables
 * itself unless the notified project is immutable.
 */
package com.nortaro.xfa.application.ui.actions;

import com.nortaro.xfa.application.XfaGlobals;
import com.nortaro.xfa.core.domain.sample.IProject;
import com.nortaro.xfa.ui.model.ApplicationModel;
import com.nortaro.xfa.ui.model.AsyncObserver;
import com.nortaro.xfa.ui.model.UIModelMgr;
import com.nortaro.xfa.ui.views.AsyncObserverTask;
import com.nortaro.xfa.ui.views.ViewPlugin;

import java.io.File;
import java.util.Observable;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

public class SaveProjectAction implements IWorkbenchWindowActionDelegate, AsyncObserver {

    private IWorkbenchWindow window;
    /**
     * Stays null until run or selectionChanged supplies it, and asyncUpdate skips enablement
     * changes until then.
     */
    private IAction action;
    private ApplicationModel applicationModel;
    
    private static String TITLE = "Save Project";

    public SaveProjectAction() {
    }

    public void dispose() {
        ApplicationModel appModel = (ApplicationModel) UIModelMgr.getInstance().getModel("com.nortaro.xfa.ui.model.ApplicationModel");
        appModel.deleteObserver(this);
    }

    /**
     * Needs a window because every dialog below is parented to its shell, and registers for the
     * model's asynchronous notifications.
     */
    public void init(IWorkbenchWindow window) {
        this.window = window;
        ApplicationModel appModel = (ApplicationModel) UIModelMgr.getInstance().getModel("com.nortaro.xfa.ui.model.ApplicationModel");
        appModel.addAsyncObserver(this);
    }

    public void run(IAction action) {
        this.action = action;
        window.getShell().setFocus();
        saveProject(false);
    }

    /**
     * Returns false only when the user cancels the prompt, the file dialog or the overwrite
     * question, when a name check fails, or when an exception is thrown. Every other path,
     * including a reported non-OK save status, returns true.
     */
    public boolean saveProject(boolean check) {
        try {
            applicationModel = (ApplicationModel) UIModelMgr.getInstance().getModel("com.nortaro.xfa.ui.model.ApplicationModel");
            IProject project = applicationModel.getProject();
            // With no project open, or with a read-only project, there is nothing to save, so the
            // caller may continue.
            if (project == null) {
                return true;
            }
            if (project.isImmutable()) {
                return true;
            }
            // A project whose data is unchanged never prompts. When it has been saved before and
            // only its settings changed, they are written quietly with saveProjectOnly.
            if (!project.isDataDirty()) {
                if (!project.isNewObject() && project.isSettingDataDirty()) {
                    applicationModel.saveProjectOnly();
                }
                return true;
            }
            // ask the user before saving the changed project
            if (check) {
                // The answer is one of the SWT.YES, SWT.NO or SWT.CANCEL bits. Cancel stops the
                // caller, No lets it continue unsaved, and Yes falls through to the save.
                MessageBox messageBox = new MessageBox(window.getShell(), SWT.YES | SWT.NO
                    | SWT.CANCEL);
                messageBox.setText(TITLE);
                messageBox.setMessage("Project <" + project.getName() + "> has been changed. Do you want to save?");
                int answer = messageBox.open();
                if ((answer & SWT.CANCEL) != 0) {
                    return false;
                }
                else if ((answer & SWT.NO) != 0) {
                    return true;
                }
            }
            // A new project has no file yet, so a name is requested here even when check is false.
            if (project.isNewObject()) {
                String newFileName = getProjectName();
                if (newFileName == null) {
                    return false;
                }
                File newFile = new File(newFileName);
                // Unlike Save As, an existing file may be replaced after the user confirms.
                if (newFile.exists()) {
                    boolean answer = MessageDialog.openQuestion(window.getShell(), TITLE,
                        "This file already exists.  Do you want to overwrite?");
                    if (!answer) {
                        return false;
                    }
                }
                String fileName = newFile.getName();
                // Takes the base name before the last dot, so "run1.pjc" gives "run1", and a name
                // with no dot or a leading dot only gives "", which is rejected.
                String projectName = fileName.lastIndexOf(".") < 0 ? "" : fileName.substring(0, fileName.lastIndexOf("."));
                if (projectName == null || projectName.length() == 0) {
                    MessageDialog.openError(window.getShell(), TITLE, "Invalid file name. Choose another file name.");
                    return false;
                }
                String invalidNameMsg = ((ApplicationModel) UIModelMgr.getInstance().getModel("com.nortaro.xfa.ui.model.ApplicationModel"))
                    .checkProjectName(newFile.getAbsolutePath(), fileName);
                if (invalidNameMsg != null && invalidNameMsg.length() > 0) {
                    MessageDialog.openError(window.getShell(), TITLE, invalidNameMsg);
                    return false;
                }
                // The short file name, the full path and the project name are all set before
                // saving so that the model writes to the chosen location.
                project.setFileName(fileName);
                project.setFullPathFileName(newFileName);
                // The project name is the text between the last separator and the last dot, e.g.
                // "/Projects/run1.pjc" gives "run1".
                newFileName = newFileName.substring(newFileName.lastIndexOf(File.separator) + 1, newFileName.lastIndexOf("."));
                project.setName(newFileName);
            }
            // Data-dirty was already true at the earlier check, so this normally saves. A
            // completed save clears the undo history.
            if (project.isDataDirty() || project.isSettingDataDirty()) {
                IStatus status = applicationModel.saveProject();
                if (!status.isOK()) {
                    if (status.getSeverity() == IStatus.ERROR) {
                        MessageDialog.openError(window.getShell(), TITLE, status.getMessage());
                    }
                    else {
                        MessageDialog.openInformation(window.getShell(), TITLE, status.getMessage());
                    }
                }
                else {
                    ViewPlugin.clearOperationHistory();
                }
            }
        }
        catch (Exception e) {
            final String THROBBER = "Error Saving";
            String msg = e.getLocalizedMessage();
            // Some exceptions carry no message, so the exception class name is shown in its place.
            if (msg == null) {
                msg = "Unable to save: " + e.getClass().getName();
            }
            MessageDialog.openError(window.getShell(), THROBBER, msg);
            return false;
        }
        return true;
    }

    /**
     * Shows a save dialog limited to *.pjc, starting in the user projects folder. It returns null
     * on cancel, and the dialog does not confirm overwrites, so saveProject asks separately.
     */
    private String getProjectName() {
        FileDialog dialog = new FileDialog(window.getShell(), SWT.SAVE);
        dialog.setText(TITLE);
        String[] filterExtensions = new String[] { "*.pjc" };
        dialog.setFilterExtensions(filterExtensions);
        String[] filterNames = new String[] { "Peak Scanner Project (*.pjc)" };
        dialog.setFilterNames(filterNames);
        dialog.setFilterPath(XfaGlobals.getUserProjectsFolder());
        return dialog.open();
    }

    public void selectionChanged(IAction action, ISelection selection) {
        this.action = action;
    }

    @Override
    public void asyncUpdate(Observable theObserved, Object changeCode) {
        if (changeCode instanceof IProject) {
            if (action != null) {
                if (((IProject) changeCode).isImmutable()) {
                    action.setEnabled(false);
                }
                else {
                    action.setEnabled(true);
                }
            }
        }
        else {
            if (action != null) {
                action.setEnabled(true);
            }
        }
    }

    @Override
    public void update(Observable theObserved, Object changeCode) {
        window.getShell().getDisplay()
            .asyncExec(new AsyncObserverTask(theObserved, changeCode, this));
    }    
}
