/*
 * Eclipse view that builds a GroupedTaskView in list mode and adds a "File &Tasks" submenu to the
 * view's own menu, with one item per category from the task view model held by UIModelMgr. Each
 * item is a workbench cut action whose text is set to the category label. The part keeps every
 * action it creates so that dispose can release them before the part itself is disposed.
 */
package com.nortaro.xfa.ui.taskview;

import com.nortaro.xfa.ui.model.UIModelMgr;
import com.nortaro.xfa.ui.taskview.model.TaskViewModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.actions.ActionFactory.IWorkbenchAction;
import org.eclipse.ui.part.ViewPart;

public class GroupedTaskViewPart extends ViewPart {
	/**
	 * Filled by buildMenuContributions and emptied by dispose; it holds each action created for
	 * the menu.
	 */
	private final List createdActions = new ArrayList();

	public void createPartControl(Composite parent){
		GroupedTaskView panel = new GroupedTaskView(parent, GroupedTaskView.LIST);
		panel.createContents();
		
		//Build the view menu from the task view model's categories.
		TaskViewModel model = (TaskViewModel)UIModelMgr.getInstance().getModel("com.nortaro.xfa.ui.taskview.GroupedTaskView");
		// getCategories loads the categories on first use, so the menu order follows the model's
		// order map.
		buildMenuContributions(getViewSite().getActionBars().getMenuManager(), model);
	}
	
	private void buildMenuContributions(IMenuManager manager,TaskViewModel model){
		final MenuManager tasksItem = new MenuManager("File &Tasks", "fileTasks");
	    manager.add(tasksItem);
	    Collection catagories = model.getCategories();
	    Iterator iter = catagories.iterator();
	    
	    while (iter.hasNext()){
	    String label=	(String)iter.next();
	    // Each category gets a new action, so two categories give two separate actions to dispose.
	    IWorkbenchAction action =	ActionFactory.CUT.create(this.getViewSite().getWorkbenchWindow());
	    action.setText(label);
	    tasksItem.add(action);
	    createdActions.add(action);
	    System.out.println("Label" + label);
	    }
	}
	
	public void setFocus() {
		getViewSite().getActionBars().getStatusLineManager().setMessage(
				"Task View activated");
	}

	public void dispose() {
		Iterator iter = createdActions.iterator();
		while (iter.hasNext()) {
			((IWorkbenchAction)iter.next()).dispose();
		}
		// Clearing after disposal means a second dispose call finds nothing left to release.
		createdActions.clear();
		super.dispose();
	}
}
