/*
 * Undoable operation that turns a selected x range into a new peak on the first series in a list.
 * The range travels packed in one point, with start in x and end in y. execute asks the plot view
 * model to create the peak, marks it as the boundary on the chart's area event handler and tells
 * the sample table model that the owner's peaks changed. undo removes that peak and sends the same
 * notice.
 */
package com.nortaro.xfa.ui.views.plotview.actions;

import com.nortaro.xfa.chart.AreaPlotEventHandler;
import com.nortaro.xfa.chart.XYChart;
import com.nortaro.xfa.chart.common.IPlotDataSeries;
import com.nortaro.xfa.chart.common.ISelectable;
import com.nortaro.xfa.chart.common.geom.Double2DPoint;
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

public class AddPeakOperation extends AbstractOperation {

	ISelectable newPeak;
	List<IPlotDataSeries> series;
	Double2DPoint point;
	PlotViewModel plotModel;
	SampleTableModel sampleTableModel;
	XYChart chart; 
	
	
	public AddPeakOperation(Double2DPoint point, List<IPlotDataSeries> series, XYChart chart){
		super("Add Peak");
		
		this.point = point;
		this.series = series;
		
		this.plotModel = (PlotViewModel)UIModelMgr.getInstance().getModel("com.nortaro.xfa.ui.model.plot.PlotViewModel");
		this.sampleTableModel = (SampleTableModel)UIModelMgr.getInstance().getModel("com.nortaro.xfa.ui.model.sampletable.SampleTableModel");
		
		this.chart = chart;
		        	
	}
	
	@Override
	public IStatus execute(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		
		// Only the first series receives the peak. Each execute, including redo, creates a new
		// peak object and replaces newPeak.
		this.newPeak = this.plotModel.addNewRangeAsPeak(this.series.get(0), this.point.x, this.point.y);
		
		
		((AreaPlotEventHandler)this.chart.getAreaChartPart().getEventHandler()).setPeakBoundary(this.newPeak);
		
		this.sampleTableModel.notifyModelDataChange(this.newPeak.getParentObject(), SampleTableModel.PEAKS_CHANGED);
		
		return Status.OK_STATUS;
		
	}

	@Override
	public IStatus redo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		return execute(monitor, info);
		
	}

	@Override
	public IStatus undo(IProgressMonitor monitor,IAdaptable info) throws ExecutionException {
		
		List<ISelectable> selectables = new ArrayList<ISelectable>();
		selectables.add(this.newPeak);
		// The owner is read before the removal call, so the change notice after it goes to the
		// object that held the peak.
		Object listner = this.newPeak.getParentObject();
		this.plotModel.removeSelectablePeaks(selectables);
		
		this.sampleTableModel.notifyModelDataChange(listner, SampleTableModel.PEAKS_CHANGED);
		
		selectables.clear();
		// After undo no peak is held; a following redo creates and holds a fresh one.
		this.newPeak = null;
		
		return Status.OK_STATUS;
		
	}

}
