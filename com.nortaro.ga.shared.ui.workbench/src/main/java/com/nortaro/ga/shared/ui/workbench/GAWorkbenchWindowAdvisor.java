/*
 * Configures a workbench window either with the custom GA look or with the standard presentation.
 * The constructor creates the window's GAWorkbench, marks it active in GAPlatform and installs the
 * matching presentation factory. The show flags set afterwards are only stored; they reach the
 * workbench when createWindowContents runs, so they must be set before the window contents are
 * built. preWindowOpen registers a window listener that keeps GAPlatform's active workbench in
 * step with window activation, and dispose releases that listener and the workbench.
 */
package com.nortaro.ga.shared.ui.workbench;

import com.nortaro.ga.shared.ui.workbench.presentation.GAWorkbenchPresentationFactory;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;
import org.eclipse.ui.internal.PluginAction;
import org.eclipse.ui.presentations.AbstractPresentationFactory;
import org.eclipse.ui.presentations.WorkbenchPresentationFactory;

public class GAWorkbenchWindowAdvisor extends WorkbenchWindowAdvisor {
	private ActionBarAdvisor actionBarAdvisor = null;
	private GAWorkbench workbench;
	/**
	 * Fixed in the constructor; it selects between the custom and the standard path in
	 * createWindowContents and preWindowOpen.
	 */
	private boolean customize = true;
	private boolean showPageStatusBar = true;
	private boolean showPageToolBar = true;
	private boolean showTaskPane = true;
	private boolean showTaskPaneHeader = true;
	private GAWorkbenchWindowListener wl;

	/**
	 * Creates a new WorkbenchWindowAdvisor
	 * 
	 * @param configurer
	 *            the window configurer
	 * @param customizeWorkbench
	 *            true - customizes the workbench
	 */
	public GAWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer,
			boolean customizeWorkbench) {
		super(configurer);
		workbench = new GAWorkbench(configurer);
		this.customize = customizeWorkbench;
		workbench.setCustomizeWorkbench(customize);
		GAPlatform.getInstance().setActiveWorkbench(workbench);
		if (customizeWorkbench) {
			configurer
					.setPresentationFactory(new GAWorkbenchPresentationFactory());
			AbstractPresentationFactory factory = configurer
					.getPresentationFactory();
			// Reads the factory back from the configurer before handing it the workbench, so the
			// workbench only goes to a factory of the GA type.
			if (factory instanceof GAWorkbenchPresentationFactory) {
				((GAWorkbenchPresentationFactory) factory)
						.setWorkbench(workbench);
			}
		} else {
			configurer.setPresentationFactory(new WorkbenchPresentationFactory());
		}
	}

	/*
	 * (non-Javadoc) Method declared on WorkbenchWindowAdvisor.
	 */
	public void createWindowContents(Shell parent) {
		// All four flags are pushed before the contents are built; setting them after this call
		// does not affect the contents built here.
		if (customize) {
			workbench.setShowPageStatusBar(showPageStatusBar);
			workbench.setShowPageToolBar(showPageToolBar);
			workbench.setShowTaskPane(showTaskPane);
			workbench.setShowTaskpaneHeader(showTaskPaneHeader);
			workbench.createWindowContents(parent);
		} else {
			super.createWindowContents(parent);
		}
	}

	/**
	 * Allows the task pane to be shown or hidden
	 * 
	 * @param showTaskPane
	 */
	public void setShowTaskPane(boolean showTaskPane) {
		this.showTaskPane = showTaskPane;
	}

	/**
	 * Allows the page status area to be shown or hidden
	 * 
	 * @param showPageStatusBar
	 */
	public void setShowPageStatusBar(boolean showPageStatusBar) {
		this.showPageStatusBar = showPageStatusBar;
	}

	/**
	 * Sets a look and feel launch page
	 * 
	 * @param launchPage
	 */
	public void setLaunchPage(ILaunchPage launchPage) {
		workbench.setLaunchPage(launchPage);
	}

	/**
	 * Allow the page tool bar to be shown or hidden
	 * 
	 * @param showPageToolBar
	 */
	public void setShowPageToolBar(boolean showPageToolBar) {
		this.showPageToolBar = showPageToolBar;
	}

	/**
	 * Shows or hides the taskpane header
	 * 
	 * @param showTaskPaneHeader
	 */
	public void setShowTaskpaneHeader(boolean showTaskPaneHeader) {
		this.showTaskPaneHeader = showTaskPaneHeader;
	}

	/*
	 * (non-Javadoc) Method declared on WorkbenchWindowAdvisor.
	 */
	public ActionBarAdvisor createActionBarAdvisor(
			IActionBarConfigurer configurer) {
		this.actionBarAdvisor = new GAActionBarAdvisor(configurer);
		// Routed through setActionBarAdvisor so the new advisor also receives this window's
		// workbench.
		setActionBarAdvisor((GAActionBarAdvisor) this.actionBarAdvisor);
		return this.actionBarAdvisor;
	}

	/**
	 * Sets the action bar advisor for customizing the toolbar
	 * 
	 * @param actionBarAdvisor
	 */
	public void setActionBarAdvisor(GAActionBarAdvisor actionBarAdvisor) {
		this.actionBarAdvisor = actionBarAdvisor;
		actionBarAdvisor.setWorkbench(workbench);
	}

	/*
	 * (non-Javadoc) Method declared on WorkbenchWindowAdvisor.
	 */
	public void preWindowOpen() {
		IWorkbenchWindowConfigurer configurer = getWindowConfigurer();
		if (customize) {
			// Customized windows open at 1000 by 600 and show only the cool bar. The menu bar,
			// status line, progress indicator, perspective bar and fast view bars are all hidden.
			configurer.setInitialSize(new Point(1000, 600));
			configurer.setShowFastViewBars(false);
			configurer.setShowPerspectiveBar(false);
			configurer.setShowCoolBar(true);
			configurer.setShowProgressIndicator(false);
			configurer.setShowStatusLine(false);
			configurer.setShowMenuBar(false);
		}
		// Registered in both modes; the listener ignores activations of other windows.
		wl = new GAWorkbenchWindowListener(workbench, configurer.getWindow());
		configurer.getWindow().getWorkbench().addWindowListener(wl);
	}

	public void postWindowOpen() {
		workbench.postWindowOpen();
	}

	/**
	 * Notifies each view's actions bars when a selection changes.
	 */
	public void updateViewActionBars() {
		// Needs an active page, since getActivePage is used without a null check.
		IViewReference[] refs = this.getWindowConfigurer().getWindow()
				.getActivePage().getViewReferences();
		for (IViewReference viewRef : refs) {
			// Passing false skips views that have not been created instead of restoring them.
			IViewPart view = viewRef.getView(false);
			if (view != null) {
				// Assumes each view's tool bar manager is a ToolBarManager.
				ToolBarManager tbm = (ToolBarManager) view.getViewSite()
						.getActionBars().getToolBarManager();
				IContributionItem[] items = tbm.getItems();
				for (IContributionItem item : items) {
					if (item instanceof ActionContributionItem) {
						ActionContributionItem aci = (ActionContributionItem) item;
						// Only plugin actions are reached, and each one gets an empty selection,
						// as when nothing is selected.
						if (aci.getAction() instanceof PluginAction) {
							// create an empty structured selection
							((PluginAction) aci.getAction())
									.selectionChanged(new StructuredSelection());
						}
					}
				}
			}
		}
	}

	public void setPageStatusBarFlags(boolean showMessage,
			boolean showProgress, boolean showTaskPane) {
		// Unlike the show flags, these go straight to the workbench.
		workbench.setPageStatusBarFlags(showMessage, showProgress, showTaskPane);
	}

	public void dispose() {
		super.dispose();
		// wl is created in preWindowOpen, so dispose expects that method to have run.
		wl.dispose();
		this.workbench.dispose();
		// From here on, getWorkbench returns null.
		this.workbench = null;
	}

	public GAWorkbench getWorkbench() {
		return workbench;
	}
}
