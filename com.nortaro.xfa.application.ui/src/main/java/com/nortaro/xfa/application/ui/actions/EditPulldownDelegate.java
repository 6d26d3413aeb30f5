/*
 * Supplies the drop-down Edit menu of a workbench toolbar button: init fills a single menu manager
 * and registers the standard undo, redo and paste actions globally, getMenu renders that manager
 * on the requested control, and run does nothing. The three standard actions are kept in a list so
 * dispose can release them together with the manager.
 */
package com.nortaro.xfa.application.ui.actions;

import com.nortaro.ga.shared.ui.workbench.GAPlatform;
import com.nortaro.xfa.ui.views.actions.RetargetActionFactory;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowPulldownDelegate;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.actions.ActionFactory.IWorkbenchAction;
import org.eclipse.ui.application.IActionBarConfigurer;

public class EditPulldownDelegate implements IWorkbenchWindowPulldownDelegate {

	private MenuManager menuManager;
	/**
	 * Holds the actions this delegate created, so dispose releases exactly these; the retargeted
	 * actions in the menu come from the shared factory and are not disposed here.
	 */
	private final List<IWorkbenchAction> workbenchActions = new ArrayList<IWorkbenchAction>();
	IWorkbenchWindow window;

	/**
	 * Constructor
	 */
	public EditPulldownDelegate() {
		menuManager = new MenuManager("Edit");
	}

	/**
	 * 
	 * @see org.eclipse.ui.IMenuCreator#dispose()
	 */
	public void dispose() {
		for (IWorkbenchAction workbenchAction : workbenchActions) {
			workbenchAction.dispose();
		}
		workbenchActions.clear();
		menuManager.dispose();
	}

	/**
	 * 
	 * @see org.eclipse.ui.IWorkbenchWindowPulldownDelegate#init(org.eclipse.ui.IWorkbenchWindow)
	 */
	public void init(IWorkbenchWindow window) {
		this.window = window;
		IWorkbenchAction undoAction = ActionFactory.UNDO.create(window);
		IWorkbenchAction redoAction = ActionFactory.REDO.create(window);
		IWorkbenchAction pasteAction = ActionFactory.PASTE.create(window);
		workbenchActions.add(undoAction);
		workbenchActions.add(redoAction);
		workbenchActions.add(pasteAction);
		// The menu carries the created undo and redo actions but the factory's retargeted paste;
		// the created paste action is only registered globally.
		menuManager.add(undoAction);
		menuManager.add(redoAction);
		menuManager.add(RetargetActionFactory.CUT.getAction());
		menuManager.add(RetargetActionFactory.COPY.getAction());
		menuManager.add(RetargetActionFactory.PASTE.getAction());
		menuManager.add(RetargetActionFactory.FILLDOWN.getAction());
		IActionBarConfigurer configurer = GAPlatform.getInstance().getCurrent().getActionBarConfigurer();
		// Undo, redo and paste are registered as global actions; this needs a current GAPlatform
		// entry when init runs.
		configurer.registerGlobalAction(undoAction);
		configurer.registerGlobalAction(redoAction);
		configurer.registerGlobalAction(pasteAction);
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
		// Each call creates the context menu for the given parent from the same manager, whose
		// items were fixed in init, so init must have run first for the menu to have content.
		menuManager.createContextMenu(parent);
		return menuManager.getMenu();
	}

}
