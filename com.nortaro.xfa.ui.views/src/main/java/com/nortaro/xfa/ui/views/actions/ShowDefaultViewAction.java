/*
 * Toolbar action that restores the default layout: it opens the combined, plot and sizing-table
 * views on the active page, saves and resets the perspective, then refreshes the page toolbar. It
 * reads the window stored by init, so init must run before run.
 */
package com.nortaro.xfa.ui.views.actions;

import com.nortaro.ga.shared.ui.workbench.GAPlatform;
import com.nortaro.xfa.ui.model.UIModelMgr;
import com.nortaro.xfa.ui.model.plot.PlotViewModel;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

public class ShowDefaultViewAction implements IWorkbenchWindowActionDelegate {

	IWorkbenchWindow window;
	private IAction viewAction;
	private PlotViewModel plotViewModel;

	public ShowDefaultViewAction() {
		plotViewModel = (PlotViewModel)UIModelMgr.getInstance().getModel(PlotViewModel.class.getName());
	}

	@Override
	public void dispose() {
		// Clearing viewAction lets the next selectionChanged capture the action and set its
		// tooltip again.
		viewAction = null;
	}

	@Override
	public void init(IWorkbenchWindow window) {
		this.window = window;
	}

	@Override
	public void run(IAction action) {
		try {
			window.getActivePage().showView("com.nortaro.xfa.ui.views.combinedview.CombinedView");
			window.getActivePage().showView("com.nortaro.xfa.ui.sampleview.views.PlotView");
			window.getActivePage().showView("com.nortaro.xfa.ui.sampleview.views.SizingTableView");
			// Saving first makes the reset rebuild the page from a layout that already holds the
			// three views.
			window.getActivePage().savePerspective();
			window.getActivePage().resetPerspective();
			GAPlatform.getInstance().getCurrent().getPageToolBar().refresh(null);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void selectionChanged(IAction action, ISelection selection) {
		// Only the first action seen is kept and given its tooltip; the button is disabled
		// whenever the shared plot view model reports detached.
		if(viewAction == null)
		{
			viewAction = action;
			viewAction.setToolTipText("Default View");
		}
		if (plotViewModel.isDetached()) {
			action.setEnabled(false);
		}
		else {
			action.setEnabled(true);
		}
	}
}
