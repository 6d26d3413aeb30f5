/*
 * Builds the drop-down menu of a toolbar pull-down button: an entry that opens a project, then the
 * file-open actions from ApplicationActionRegistry. One MenuManager is refilled on each getMenu
 * call and released in dispose.
 */
package com.nortaro.xfa.application.ui.actions;

import com.nortaro.xfa.ui.views.actions.IFileAction;

import java.util.Collection;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowPulldownDelegate;

public class OpenActionDelegate implements IWorkbenchWindowPulldownDelegate {
    private MenuManager menuManager;

    public OpenActionDelegate() {
        menuManager = new MenuManager();
    }

    @Override
    public void dispose() {
        menuManager.dispose();
    }

    @Override
    public void init(IWorkbenchWindow window) {

    }

    @Override
    public Menu getMenu(Control parent) {
        // Clears the previous request's items so that opening the menu again does not append
        // duplicate entries. Each call adds a new OpenProjectAction.
        menuManager.removeAll();
        menuManager.createContextMenu(parent);
        // The Project entry always comes first, then a separator, then the registry's file-open
        // actions in the order the collection returns them.
        menuManager.add(new OpenProjectAction());
        menuManager.add(new Separator());
        Collection<IFileAction> actions = ApplicationActionRegistry.getInstance().getFileOpenActions();
        for(IFileAction action : actions) {
            menuManager.add(action);
        }
        return menuManager.getMenu();
    }

    @Override
    public void selectionChanged(IAction action, ISelection selection) {

    }

    @Override
    public void run(IAction action) {

    }
}
