/*
 * An undoable operation that removes a list of peak selectables belonging to one series from the
 * plot view model and puts them back on undo. execute saves each selectable's underlying IPeak
 * before removing it, because undo rebuilds fresh selectables from those peaks with
 * addSelectablePeaks and replaces the stored list. A later redo therefore removes the rebuilt
 * selectables. Each step notifies the sample table model with the first selectable's parent object
 * as a peaks change.
 */
package com.nortaro.xfa.ui.views.plotview.actions;

import com.nortaro.xfa.chart.common.IPlotDataSeries;
import com.nortaro.xfa.chart.common.ISelectable;
import com.nortaro.xfa.core.domain.sample.IPeak;
import com.nortaro.xfa.ui.model.UIModelMgr;
import com.nortaro.xfa.ui.model.plot.PlotViewModel;
import com.nortaro.xfa.ui.model.sampletable.SampleTableModel;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.AbstractOperation;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class RemovePeaksOperation extends AbstractOperation {

	/**
	 * Replaced by the rebuilt selectables on undo.
	 */
	List<ISelectable> selectables;
	/**
	 * Null before the first execute and again after undo.
	 */
	List<IPeak> peaks;

	PlotViewModel plotModel;
	SampleTableModel sampleTableModel;
	IPlotDataSeries series;

	public RemovePeaksOperation(List<ISelectable> selectables, IPlotDataSeries series) {
		super("Remove Peaks");
		this.selectables = selectables;
		this.series = series;
		
		plotModel = (PlotViewModel)
				UIModelMgr.getInstance().getModel("com.nortaro.xfa.ui.model.plot.PlotViewModel");
		sampleTableModel = (SampleTableModel) UIModelMgr.getInstance().getModel("com.nortaro.xfa.ui.model.sampletable.SampleTableModel");
	}

	@Override
	public IStatus execute(IProgressMonitor monitor, IAdaptable info)
			throws ExecutionException {
		peaks = new ArrayList<IPeak>();
		for (ISelectable sel: selectables) {
			peaks.add((IPeak) sel.getDataObject());
		}
		// The parent is read before removal, and the list must be non-empty because get(0) throws
		// on an empty list.
		Object s = selectables.get(0).getParentObject();
		
		plotModel.removeSelectablePeaks(selectables);

		sampleTableModel.notifyModelDataChange(s, SampleTableModel.PEAKS_CHANGED);
		return Status.OK_STATUS;
	}

	@Override
	public IStatus redo(IProgressMonitor monitor, IAdaptable info)
			throws ExecutionException {
		// redo reruns execute, which takes a fresh peak snapshot from the current selectables.
		return execute(monitor, info);
	}

	@Override
	public IStatus undo(IProgressMonitor monitor, IAdaptable info)
			throws ExecutionException {
		selectables = plotModel.addSelectablePeaks(peaks, series);
		sampleTableModel.notifyModelDataChange(selectables.get(0).getParentObject(), SampleTableModel.PEAKS_CHANGED);
		// The snapshot is dropped; the next redo builds a new one.
		peaks = null;
		return Status.OK_STATUS;
	}

}
