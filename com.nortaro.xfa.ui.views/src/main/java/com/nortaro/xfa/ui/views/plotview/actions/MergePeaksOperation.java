/*
 * Wraps a peak merge as an undoable operation. execute records the IPeak data object of each
 * selectable and asks the plot model to merge them. It then sets the new peak's boundary on the
 * chart's area event handler and tells the sample table model that the parent's peaks changed.
 * undo hands the recorded peaks and the merged peak back to the model, and stores the selectables
 * that the model returns, so a later redo runs execute on the restored objects.
 */
package com.nortaro.xfa.ui.views.plotview.actions;

import com.nortaro.xfa.chart.AreaPlotEventHandler;
import com.nortaro.xfa.chart.XYChart;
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

public class MergePeaksOperation extends AbstractOperation {	
	/**
	 * Replaced on undo, so redo merges the objects restored by the model rather than the removed
	 * originals.
	 */
	List<ISelectable> selectables;	
	List<IPeak> peaks;
	ISelectable newPeak;
	PlotViewModel plotModel;
	SampleTableModel sampleTableModel;
	XYChart chart;

	public MergePeaksOperation(List<ISelectable> selectables, XYChart chart) {
		super("Merge Peaks");
		this.selectables = selectables;		
		this.chart = chart;
		plotModel = (PlotViewModel)UIModelMgr.getInstance().getModel("com.nortaro.xfa.ui.model.plot.PlotViewModel");
		sampleTableModel = (SampleTableModel)UIModelMgr.getInstance().getModel("com.nortaro.xfa.ui.model.sampletable.SampleTableModel");
	}
	
    @Override
    public IStatus execute(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
     	// Rebuilt before each merge, because undo needs the data objects as they were before
     	// merging.
     	peaks = new ArrayList<IPeak>();
		for (ISelectable peak : selectables) {
			peaks.add((IPeak)peak.getDataObject());		
		}
		
		newPeak = plotModel.mergePeaks(selectables);
		
		//update the chart and set the newly added peak
		AreaPlotEventHandler eventHandler = (AreaPlotEventHandler)chart.getAreaChartPart().getEventHandler();
		eventHandler.setPeakBoundary(newPeak);
		sampleTableModel.notifyModelDataChange(newPeak.getParentObject(), SampleTableModel.PEAKS_CHANGED);
		
		return Status.OK_STATUS;
    }

    @Override
    public IStatus redo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
       // This relies on undo having refreshed selectables.
       return execute(monitor, info);
    }

	@Override
	public IStatus undo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		// The parent is read before undo runs and before newPeak is cleared.
		Object sample = newPeak.getParentObject();					
		selectables = plotModel.mergePeaks_Undo(peaks, newPeak);
		sampleTableModel.notifyModelDataChange(sample, SampleTableModel.PEAKS_CHANGED);
		newPeak = null;		
		return Status.OK_STATUS;
	}
	
}
