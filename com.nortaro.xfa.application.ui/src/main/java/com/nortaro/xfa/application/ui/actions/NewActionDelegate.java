/*
 * Builds the drop-down New menu of a workbench toolbar button afresh each time it is shown,
 * listing the built-in project action followed by the create actions contributed through the
 * application action registry.
 */
package com.nortaro.xfa.application.ui.actions;

import com.nortaro.xfa.ui.views.actions.IFileAction;

import java.util.Collection;
import java.util.Iterator;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowPulldownDelegate;

public class NewActionDelegate implements IWorkbenchWindowPulldownDelegate {
	private MenuManager menuManager;

	/**
	 * Constructor
	 */
	public NewActionDelegate() {
		menuManager = new MenuManager();
	}

	/**
	 * 
	 * @see org.eclipse.ui.IMenuCreator#dispose()
	 */
	public void dispose() {
		menuManager.dispose();
	}

	/**
	 * 
	 * @see org.eclipse.ui.IWorkbenchWindowPulldownDelegate#init(org.eclipse.ui.IWorkbenchWindow)
	 */
	public void init(IWorkbenchWindow window) {
		//intentionally left blank
	}

	/**
	 * 
	 * @see org.eclipse.ui.IWorkbenchWindowPulldownDelegate#run(org.eclipse.jface.action.IAction)
	 */
	public void run(IAction action) {
		//intentionally left blank
	}

	/**
	 * 
	 * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.IAction,
	 *      org.eclipse.jface.viewers.ISelection)
	 */
	public void selectionChanged(IAction action, ISelection selection) {
		//intentionally left blank
	}

	/**
	 * 
	 * @see org.eclipse.jface.action.IMenuCreator#getMenu(org.eclipse.swt.widgets.Control)
	 */
	public Menu getMenu(Control parent) {
		// Clearing first stops items from earlier calls piling up; each call adds a fresh
		// NewProjectAction.
		menuManager.removeAll();
		menuManager.createContextMenu(parent);
		menuManager.add(new NewProjectAction());
		menuManager.add(new Separator());
		// The first call builds the registry and reads the extension point; extension actions
		// follow in HashMap iteration order, which is unspecified, and the same instances are
		// reused on every call.
		Collection<IFileAction> extAction = ApplicationActionRegistry.getInstance()
				.getFileNewActions();
		Iterator<IFileAction> it = extAction.iterator();
		while (it.hasNext()) {
			menuManager.add(it.next());
		}
		return menuManager.getMenu();
	}

}
