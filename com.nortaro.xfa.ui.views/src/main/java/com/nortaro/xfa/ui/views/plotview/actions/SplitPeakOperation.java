/*
 * Undoable operation that splits one selected peak through the plot model and tells the sample
 * table that the sample's peaks changed. execute turns the single selectable into a list of parts
 * and remembers the original peak. undo merges that list back into one selectable, so execute,
 * undo and redo must alternate over the same pair of fields.
 */
package com.nortaro.xfa.ui.views.plotview.actions;

import com.nortaro.xfa.chart.common.ISelectable;
import com.nortaro.xfa.core.domain.sample.IPeak;
import com.nortaro.xfa.ui.model.UIModelMgr;
import com.nortaro.xfa.ui.model.plot.PlotViewModel;
import com.nortaro.xfa.ui.model.sampletable.SampleTableModel;

import java.util.List;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.AbstractOperation;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class SplitPeakOperation extends AbstractOperation {
	List<ISelectable> selectables;
	ISelectable selectable;
	IPeak peak;

	PlotViewModel plotModel;
	SampleTableModel sampleTableModel;

	public SplitPeakOperation(ISelectable selectable) {
		super("Split Peak");
		this.selectable = selectable;
		plotModel = (PlotViewModel) UIModelMgr.getInstance().getModel("com.nortaro.xfa.ui.model.plot.PlotViewModel");
		sampleTableModel = (SampleTableModel) UIModelMgr.getInstance()
				.getModel("com.nortaro.xfa.ui.model.sampletable.SampleTableModel");

	}

	public IStatus execute(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		// Peak and parent sample are read before splitPeaks, since undo needs the original peak
		// and the notification needs the sample.
		peak = (IPeak) selectable.getDataObject();
		Object sample = selectable.getParentObject();
		selectables = plotModel.splitPeaks(selectable);

		sampleTableModel.notifyModelDataChange(sample, SampleTableModel.PEAKS_CHANGED);
		selectable = null;
		return Status.OK_STATUS;
	}

	public IStatus redo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		// Redo reuses execute, which relies on undo having put the merged selectable back into the
		// field.
		execute(monitor, info);
		return Status.OK_STATUS;
	}

	public IStatus undo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		// The original peak is passed so the model can rebuild the single selectable from the
		// split parts.
		selectable = plotModel.splitPeaks_Undo(selectables, peak);
		sampleTableModel.notifyModelDataChange(selectable.getParentObject(), SampleTableModel.PEAKS_CHANGED);
		selectables = null;
		return Status.OK_STATUS;
	}

}
