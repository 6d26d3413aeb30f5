package com.nortaro.xfa.application.ui.actions;

import com.nortaro.ga.shared.ui.workbench.GAPlatform;
import com.nortaro.xfa.application.ui.Activator;
import com.nortaro.xfa.ui.model.ApplicationModel;
import com.nortaro.xfa.ui.model.UIModelMgr;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Invokes a new project to be created.
 * 
 * 
 */
public class NewProjectAction extends Action {

    private IWorkbenchWindow window;

    private ApplicationModel applicationModel;

    /**
     * 
     * @see org.eclipse.jface.action.IAction#getImageDescriptor()
     */
    public ImageDescriptor getImageDescriptor() {
        return Activator.getImageDescriptor("icons/project.gif");
    }

    /**
     * 
     * @see org.eclipse.jface.action.IAction#getText()
     */
    public String getText() {
        return "&Project";
    }

    /**
     * 
     * @see org.eclipse.jface.action.IAction#run()
     */
    public void run() {
        // Looks up the active window at run time, since this action has no init.
        window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();

        // invoke the save action to check the saveness of the project
        SaveProjectAction saveAction = new SaveProjectAction();
        saveAction.init(window);
        // False means the user cancelled saving unsaved data, and the current project stays.
        if (!(saveAction.saveProject(true))) {
            // the current project has unsaved data and user has
            // cancelled saving
            return;
        }

        // as saving completed or no saving is required, create a new
        // project
        applicationModel = (ApplicationModel) UIModelMgr.getInstance().getModel(
                "com.nortaro.xfa.ui.model.ApplicationModel");
        // Replaces the project with an empty one and notifies with code 2, the same sequence as
        // closing, before the perspective page is shown.
        applicationModel.createProject(null);
        applicationModel.modelDataChanged(applicationModel.getProject(), 2);

        //now switch to the perspective page
        GAPlatform.getInstance().getCurrent().showPerspectivePage();
    }
}
