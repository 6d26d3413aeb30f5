/*
 * Toolbar toggle for the plot view. run hides the view if the active page has it and shows it
 * otherwise, and selectionChanged keeps the icon, tooltip and enabled state in step with the page.
 * Both use the window stored by init and the shared PlotViewModel fetched in the constructor, and
 * the button is disabled while that model reports detached.
 */
package com.nortaro.xfa.ui.views.actions;

import com.nortaro.ga.shared.ui.workbench.GAPlatform;
import com.nortaro.xfa.ui.model.UIModelMgr;
import com.nortaro.xfa.ui.model.plot.PlotViewModel;
import com.nortaro.xfa.ui.views.ViewPlugin;
import com.nortaro.xfa.ui.views.plotview.PlotViewPart;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

/**
 * Toolbar action that shows or hides the plot view.
 */
public class ShowPlotViewAction implements IWorkbenchWindowActionDelegate {
	IWorkbenchWindow window;
	/**
	 * imageDesc is used while the view is closed (tooltip Show Plot View), and dImageDesc while it
	 * is open.
	 */
	String imageDesc = "newicons/hidePlot(16).png";
	String dImageDesc = "newicons/displayPlot(16).png";
	private PlotViewModel plotViewModel;

	public ShowPlotViewAction() {
		plotViewModel = (PlotViewModel)UIModelMgr.getInstance().getModel(PlotViewModel.class.getName());
	}

	@Override
	public void dispose() {
	}

	@Override
	public void init(IWorkbenchWindow window) {
		this.window = window;
	}

	/**
	 * See IActionDelegate
	 */
	@Override
	public void run(IAction action) {
		IViewPart viewPart = window.getActivePage().findView("com.nortaro.xfa.ui.sampleview.views.PlotView");
		if (viewPart != null) {
			try {

				// Failures while hiding are swallowed, but the save, reset and toolbar refresh
				// below are outside the try and still run.
				window.getActivePage().hideView(viewPart);
				action.setImageDescriptor(ViewPlugin.getImageDescriptor(imageDesc));
				action.setToolTipText("Show Plot View");
			} catch (Exception e) {
				// do nothing.
			}
			// Saving before resetting keeps the page in the layout saved just after the hide.
			window.getActivePage().savePerspective();
			window.getActivePage().resetPerspective();
			GAPlatform.getInstance().getCurrent().getPageToolBar().refresh(null);
		} else {
			try {
				// This branch does not save or reset the perspective; it looks the new view up
				// again so its plot mode can be synchronised.
				window.getActivePage().showView("com.nortaro.xfa.ui.sampleview.views.PlotView");
				((PlotViewPart)window.getActivePage().findView("com.nortaro.xfa.ui.sampleview.views.PlotView")).synchPlotMode();
				action.setImageDescriptor(ViewPlugin.getImageDescriptor(dImageDesc));
				action.setToolTipText("Hide Plot View");
				GAPlatform.getInstance().getCurrent().getPageToolBar().refresh(null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Changes the icon depending on the state of the view
	 * 
	 * @see IActionDelegate
	 */
	@Override
	public void selectionChanged(IAction action, ISelection selection) {
		// Because icon and tooltip come from the page rather than from run, they stay right when
		// the view is opened or closed some other way.
		if (window.getActivePage().findView("com.nortaro.xfa.ui.sampleview.views.PlotView") == null) {
			action.setImageDescriptor(ViewPlugin.getImageDescriptor(imageDesc));
			action.setToolTipText("Show Plot View");
		} else {
			action.setImageDescriptor(ViewPlugin.getImageDescriptor(dImageDesc));
			action.setToolTipText("Hide Plot View");
		}
		if (plotViewModel.isDetached()) {
			action.setEnabled(false);
		}
		else {
			action.setEnabled(true);
		}
	}
}
