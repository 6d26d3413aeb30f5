/*
 * A plot-view action delegate that sends the sample table's currently selected samples again to
 * the plot view model and to the sizing table model, so both rebuild from the same selection.
 * Changes in the workbench selection are ignored; each run reads the selection from the sample
 * table model.
 */
package com.nortaro.xfa.ui.views.plotview.actions;

import com.nortaro.xfa.ui.model.UIModelMgr;
import com.nortaro.xfa.ui.model.ViewModel;
import com.nortaro.xfa.ui.model.plot.PlotViewModel;
import com.nortaro.xfa.ui.model.sampletable.SampleTableModel;
import com.nortaro.xfa.ui.model.sizingtable.SizingTableViewModel;
import com.nortaro.xfa.ui.views.plotview.PlotViewPart;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;

public class RefreshPlotAction implements IViewActionDelegate {

	PlotViewPart part;
	/**
	 * The view is cast to PlotViewPart, so the delegate must only be contributed to the plot view.
	 */
	@Override
	public void init(IViewPart view) {
		this.part = (PlotViewPart) view;

	}

	/**
	 * The two models get different change kinds: the plot model is told SELECTION and the sizing
	 * table is told SET.
	 */
	@Override
	public void run(IAction action) {
		// Both models get the same selected samples, the plot model first and the sizing table
		// second.
		SampleTableModel model = (SampleTableModel) UIModelMgr.getInstance().getModel("com.nortaro.xfa.ui.model.sampletable.SampleTableModel");
		((PlotViewModel) UIModelMgr.getInstance().getModel("com.nortaro.xfa.ui.model.plot.PlotViewModel" )).
		modelDataChanged(model.getSelectedSamples(), ViewModel.SELECTION);
		((SizingTableViewModel) UIModelMgr.getInstance().getModel("com.nortaro.xfa.ui.model.sizingtable.SizingTableViewModel" )).
		modelDataChanged(model.getSelectedSamples(), ViewModel.SET);
	}

	@Override
	public void selectionChanged(IAction action, ISelection selection) {
	}

}
