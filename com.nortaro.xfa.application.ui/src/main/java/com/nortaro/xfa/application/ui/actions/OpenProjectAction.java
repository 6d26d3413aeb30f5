package com.nortaro.xfa.application.ui.actions;

import com.nortaro.ga.shared.ui.workbench.GAPlatform;
import com.nortaro.xfa.application.XfaGlobals;
import com.nortaro.xfa.application.ui.Activator;
import com.nortaro.xfa.ui.model.ApplicationModel;
import com.nortaro.xfa.ui.model.UIModelMgr;
import com.nortaro.xfa.ui.views.ViewPlugin;
import com.nortaro.xfa.ui.views.actions.FileAction;
import com.nortaro.xfa.ui.views.combinedview.CombinedViewPart;

import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class OpenProjectAction extends FileAction {
    private IWorkbenchWindow window;
    private ApplicationModel applicationModel;

    @Override
    public ImageDescriptor getImageDescriptor() {
        return Activator.getImageDescriptor("icons/project.gif");
    }

    @Override
    public String getText() {
        return "&Project";
    }

    @Override
    public void run() {
        // A separate SaveProjectAction offers to save the current project first. A false result
        // means the user cancelled or the save failed, so nothing is opened.
        window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
        SaveProjectAction saveAction = new SaveProjectAction();
        saveAction.init(window);
        if (!saveAction.saveProject(true)) {
            return;
        }
        openProject();
    }

    private void openProject() {
        String[] filterExtensions = new String[] { "*.pjc", "*.*" };
        String[] filterNames = new String[] { "Peak Scanner Project (*.pjc)", "All Files (*.*)" };
        askForFileName(window.getShell(), filterExtensions, filterNames, XfaGlobals.getUserProjectsFolder());
        // fileName is the inherited field set by askForFileName. Null is treated as no file
        // chosen.
        if (fileName == null) {
            return;
        }
        try {
            applicationModel = (ApplicationModel) UIModelMgr.getInstance().getModel("com.nortaro.xfa.ui.model.ApplicationModel");
            applicationModel.openProject(fileName);
            ViewPlugin.clearOperationHistory();
        }
        catch (Exception ex) {
            // Failures are logged and reported to the user. The perspective switch below does not
            // run after a failed open. The old project is already closed, so an empty one takes its
            // place before the views repaint behind the message, and the launch page follows, as
            // after Close.
            Activator.getDefault().log(ex.getLocalizedMessage());
            boolean closed = applicationModel != null && applicationModel.getProject() == null;
            if (closed) {
                applicationModel.createProject(null);
                applicationModel.modelDataChanged(applicationModel.getProject(), 2);
            }
            MessageDialog.openError(window.getShell(), "Open Project", ex.getLocalizedMessage());
            if (closed) {
                GAPlatform.getInstance().getCurrent().showLaunchPage();
            }
            return;
        }
        // Notifies observers with the current project, which may be null.
        applicationModel.modelDataChanged(applicationModel.getProject(), 2);
        GAPlatform.getInstance().getCurrent().showPerspectivePage();
        if (applicationModel.getProject() != null) {
            List list = applicationModel.getProject().getSamples();
            // The first sample is selected only when the project has at least one sample and the
            // combined view is open in the active page, after the views have taken the new project.
            if (list != null && list.size() > 0) {
                final CombinedViewPart part = (CombinedViewPart)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("com.nortaro.xfa.ui.views.combinedview.CombinedView");
                if (part != null) {
                    Display.getCurrent().asyncExec(new Runnable() {
                        public void run() {
                            part.selectFirstSample();
                        }
                    });
                }
            }
        }

    }
}
