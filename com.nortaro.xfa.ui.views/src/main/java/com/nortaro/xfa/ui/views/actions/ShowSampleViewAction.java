/*
 * Toolbar toggle for the combined samples view. run hides the view if the active page has it and
 * shows it otherwise, and selectionChanged sets the icon and tooltip from whether the page holds
 * the view. Both use the window stored by init, and the button is disabled while the shared
 * PlotViewModel reports detached.
 */
package com.nortaro.xfa.ui.views.actions;

import com.nortaro.ga.shared.ui.workbench.GAPlatform;
import com.nortaro.xfa.ui.model.UIModelMgr;
import com.nortaro.xfa.ui.model.plot.PlotViewModel;
import com.nortaro.xfa.ui.views.ViewPlugin;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

public class ShowSampleViewAction implements IWorkbenchWindowActionDelegate {

	IWorkbenchWindow window;

	/**
	 * imageDesc goes with the closed view (Show Samples View), and dImageDesc with the open one.
	 */
	String imageDesc = "newicons/hideSample(16).png";
	String dImageDesc = "newicons/showSample(16).png";
	private PlotViewModel plotViewModel;

	public ShowSampleViewAction() {
		plotViewModel = (PlotViewModel)UIModelMgr.getInstance().getModel(PlotViewModel.class.getName());
	}

	@Override
	public void dispose() {

	}

	@Override
	public void init(IWorkbenchWindow window) {
		this.window = window;
	}

	@Override
	public void run(IAction action) {

		IViewPart viewPart = window.getActivePage().findView("com.nortaro.xfa.ui.views.combinedview.CombinedView");
		if (viewPart != null) {
			try {
				// A failed hide is ignored, but the save, reset and toolbar refresh after the try
				// still run.
				window.getActivePage().hideView(viewPart);
				action.setImageDescriptor(ViewPlugin.getImageDescriptor(imageDesc));
				action.setToolTipText("Show Samples View");
			} catch (Exception e) {
				// do nothing.
			}
			// Saving before resetting keeps the layout saved just after the hide.
			window.getActivePage().savePerspective();
			window.getActivePage().resetPerspective();
			GAPlatform.getInstance().getCurrent().getPageToolBar().refresh(null);
		} else {
			try {

				// Opening the view only refreshes the toolbar; the perspective is not saved or
				// reset.
				window.getActivePage().showView("com.nortaro.xfa.ui.views.combinedview.CombinedView");
				action.setImageDescriptor(ViewPlugin.getImageDescriptor(dImageDesc));
				action.setToolTipText("Hide Samples View");
				GAPlatform.getInstance().getCurrent().getPageToolBar().refresh(null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void selectionChanged(IAction action, ISelection selection) {
		// Reading the page here keeps icon and tooltip right when the view is closed outside this
		// action.
		if (window.getActivePage().findView("com.nortaro.xfa.ui.views.combinedview.CombinedView") == null) {
			action.setImageDescriptor(ViewPlugin.getImageDescriptor(imageDesc));
			action.setToolTipText("Show Samples View");
		} else {
			action.setImageDescriptor(ViewPlugin.getImageDescriptor(dImageDesc));
			action.setToolTipText("Hide Samples View");
		}
		if (plotViewModel.isDetached()) {
			action.setEnabled(false);
		}
		else {
			action.setEnabled(true);
		}
	}
}
