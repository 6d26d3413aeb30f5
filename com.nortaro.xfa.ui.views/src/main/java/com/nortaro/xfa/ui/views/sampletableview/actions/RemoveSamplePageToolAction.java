/*
 * Workbench window action that asks the combined view to remove its selected samples after the
 * user confirms. It finds the combined view by id from the active page on each run, and the
 * delegate's init, dispose and selectionChanged hooks do nothing. The run(IAction) entry point
 * leads to the same code.
 */
package com.nortaro.xfa.ui.views.sampletableview.actions;

import com.nortaro.xfa.ui.views.combinedview.CombinedViewPart;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;

public class RemoveSamplePageToolAction extends Action implements
        IWorkbenchWindowActionDelegate {
    CombinedViewPart part;

    public RemoveSamplePageToolAction() {
        super("Remove Selected Samples", IAction.AS_PUSH_BUTTON);
    }

    @Override
    public void run() {
        // With no active page, nothing is looked up and no dialog appears.
        if (PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage() != null) {
            part = (CombinedViewPart) PlatformUI.getWorkbench()
                    .getActiveWorkbenchWindow().getActivePage()
                    .findView("com.nortaro.xfa.ui.views.combinedview.CombinedView");
            // findView gives null when the combined view is not open, so no dialog is shown; a
            // cancelled confirmation removes nothing.
            if (part != null && MessageDialog.openConfirm(part.getSite().getShell(),
                    "Remove Samples",
                    "This will remove selected samples from project.\n"
                    		+ "Want to continue?")) {
                part.removeSamples();
            }
        }
    }

    @Override
    public void dispose() {

    }

    @Override
    public void init(IWorkbenchWindow window) {

    }

    @Override
    public void run(IAction action) {
        this.run();
    }

    @Override
    public void selectionChanged(IAction action, ISelection selection) {

    }

}
