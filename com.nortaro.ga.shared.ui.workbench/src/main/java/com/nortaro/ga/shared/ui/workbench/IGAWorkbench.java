/*
 * Contract for the GA workbench of one window. It gives access to the page status bar, page tool
 * bar, task pane, launch page and theme, and switches between the launch page and the perspective
 * page. It also covers the actions on the right of the tool bar, workbench listeners, and the
 * window and action bar configurers.
 */
package com.nortaro.ga.shared.ui.workbench;

import java.util.List;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.swt.graphics.Point;
import org.eclipse.ui.application.IActionBarConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;

public interface IGAWorkbench {

	public abstract IActionBarConfigurer getActionBarConfigurer();

	public abstract IPageStatusBar getPageStatusBar();

	public abstract IPageToolBar getPageToolBar();

	public abstract IGATaskPane getTaskPane();

	public abstract ILaunchPage getLaunchPage();

	public abstract void showLaunchPage();

	public void showPerspectivePage();

	public void setRightToolBarActions(List<ActionContributionItem> actions);

	public IContributionItem[] getRightToolBarActions();

	public IGAWorkbenchTheme getTheme();

	public void setWorkbenchListener(GAWorkbenchListener listener);

	public void addWorkbenchListener(GAWorkbenchListener listener);

	public void removeWorkbenchListener(GAWorkbenchListener listener);

	public IWorkbenchWindowConfigurer getConfigurer();

	/**
	 * The parent area for holding perspective menu bar, toolbar and action bar
	 * 
	 * @return Point that indicates the location of the work area
	 */
	public Point getWorkAreaLocation();
}
