/*
 * Runs the Save Project As command, which saves the current project and its samples to a new .pjc
 * file through ApplicationModel.saveProjectAs. run reopens the save dialog until the chosen name
 * passes every check or the user cancels, then makes at most one save attempt. The action
 * registers with ApplicationModel as an asynchronous observer in init and leaves in dispose.
 * Notifications are moved to the display thread, where they disable the action for an immutable
 * project and enable it for any other change code.
 */
package com.nortaro.xfa.application.ui.actions;

import com.nortaro.xfa.application.XfaGlobals;
import com.nortaro.xfa.core.domain.sample.IProject;
import com.nortaro.xfa.core.domain.sample.ISample;
import com.nortaro.xfa.ui.model.ApplicationModel;
import com.nortaro.xfa.ui.model.AsyncObserver;
import com.nortaro.xfa.ui.model.UIModelMgr;
import com.nortaro.xfa.ui.model.navigator.NavigatorModel;
import com.nortaro.xfa.ui.views.AsyncObserverTask;
import com.nortaro.xfa.ui.views.ViewPlugin;

import java.io.File;
import java.util.Map;
import java.util.Observable;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

public class SaveAsProjectAction implements IWorkbenchWindowActionDelegate, AsyncObserver {

    private IWorkbenchWindow window;
    /**
     * Comes from run or selectionChanged. It stays null until the workbench calls one of them, and
     * until then enablement updates are ignored.
     */
    private IAction action;
    private static final String TITLE = "Save Project As";
    private ApplicationModel applicationModel;

    public SaveAsProjectAction() {
    }

    /**
     * Undoes the registration made in init so that the model stops notifying a disposed action.
     */
    public void dispose() {
        ApplicationModel appModel = (ApplicationModel) UIModelMgr.getInstance().getModel("com.nortaro.xfa.ui.model.ApplicationModel");
        appModel.deleteObserver(this);
    }

    public void init(IWorkbenchWindow window) {
        this.window = window;
        ApplicationModel appModel = (ApplicationModel) UIModelMgr.getInstance().getModel("com.nortaro.xfa.ui.model.ApplicationModel");
        appModel.addAsyncObserver(this);
    }

    public void run(IAction action) {
        this.action = action;
        window.getShell().setFocus();
        Object importedSample = null;
        applicationModel = (ApplicationModel) UIModelMgr.getInstance().getModel("com.nortaro.xfa.ui.model.ApplicationModel");
        NavigatorModel navigatorModel = (NavigatorModel) UIModelMgr.getInstance().getModel("com.nortaro.xfa.ui.model.navigator.NavigatorModel");
        Map<ISample, String> samplePaths = navigatorModel.getSamplePaths();
        // Each failed check shows an error and loops back to a new file dialog. Only a cancelled
        // dialog (null) or a save attempt leaves the loop.
        while (true) {
            String project = getProjectName();
            if (project == null) {
                break;
            }

            File samplePathFileName = new File(project);
            // The dialog is never asked to confirm overwrites, so this check alone keeps an
            // existing file from being replaced.
            if (samplePathFileName.exists()) {
                MessageDialog.openError(window.getShell(), TITLE, "This file already exist. Choose another file name.");
                continue;
            }
            
            String fileName = samplePathFileName.getName();
            // Takes the base name before the last dot, so "run1.pjc" gives "run1". "run1" and
            // ".pjc" both give "", which is rejected below.
            String projectName = fileName.lastIndexOf(".") < 0 ? "" : fileName.substring(0, fileName.lastIndexOf("."));
            if (projectName == null || projectName.length() == 0) {
                MessageDialog.openError(window.getShell(), TITLE, "Invalid file name. Choose another file name.");
                continue;
            }

            // see if data folder for this name already exist
            File dataFolderName = new File(samplePathFileName.getParent(), projectName + "-Samples");
            // Samples go into a sibling folder named "<base>-Samples", so "C:\P\run1.pjc" needs
            // "C:\P\run1-Samples" not to exist yet.
            if (dataFolderName.exists()) {
                MessageDialog.openError(window.getShell(), TITLE, "Data Folder(" + projectName 
                    + "-Samples)" + " containing samples already exist. Choose another file name.");
                continue;
            }
            
            // check the longest sample path to be created
            String sDestFolder = "";
            // Picks the longest relative sample path, keeping the first one when two are tied
            // because the test is strict. For example, "a\b.fsa" (7) beats "x.fsa" (5), and the
            // check becomes "C:\P\run1-Samples\a\b.fsa". With no samples, only the folder plus a
            // separator is measured.
            long nMax = 0;
            for(String sample : samplePaths.values()){
                if (sample.length() > nMax){
                    sDestFolder = sample;
                    nMax = sample.length();
                }
            }
            sDestFolder = dataFolderName.getPath() + File.separator + sDestFolder;
            // A length of exactly 260 passes; 261 or more sends the user back to the dialog.
            if(sDestFolder.length() > 260){
                MessageDialog.openError(window.getShell(), TITLE, "The longest file path (" + 
                sDestFolder + ") to be created is exceeding 260 characters. Please enter another name.");
                continue;
            }
            
            // The model gets the last say on the name, and any non-empty message rejects it.
            String invalidNameMsg = ((ApplicationModel) UIModelMgr.getInstance().getModel("com.nortaro.xfa.ui.model.ApplicationModel"))
                .checkProjectName(samplePathFileName.getAbsolutePath(), fileName);
            if (invalidNameMsg != null && invalidNameMsg.length() > 0) {
                MessageDialog.openError(window.getShell(), TITLE, invalidNameMsg);
                continue;
            }
            File projectFile = new File(project);
            // Copies the project and its samples to the new location according to the navigator's
            // sample-to-path map.
            IStatus status = applicationModel.saveProjectAs(projectFile, samplePaths);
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
            // Ends the loop after any save result, so a failed save is reported once and not
            // retried.
            break;
        }
    }

    /**
     * Shows a save dialog limited to *.pjc, starting in the user projects folder. It returns null
     * when the user cancels.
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
        // A change code that is an IProject sets enablement from its immutable flag. Any other
        // change code turns the action back on.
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
        // Model notifications may come from any thread, so the SWT work is queued onto the
        // window's display through AsyncObserverTask.
        window.getShell().getDisplay()
            .asyncExec(new AsyncObserverTask(theObserved, changeCode, this));
    }    
}
