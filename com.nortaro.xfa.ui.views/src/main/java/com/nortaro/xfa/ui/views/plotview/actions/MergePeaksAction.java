/*
 * Acts as a view action delegate that merges every peak overlapping a selected x range into one
 * peak, through an undoable MergePeaksOperation run by the plot view part. init stores the shell
 * and part, and selectionChanged records the action, enables it only when the active chart allows
 * range select, and only then keeps an incoming range. init must precede selectionChanged, since
 * changeState reads the part. run gathers peaks from the series of the first chart data entry and
 * needs more than one of them to merge.
 */
package com.nortaro.xfa.ui.views.plotview.actions;

import com.nortaro.xfa.chart.RangeSelectEvent;
import com.nortaro.xfa.chart.XYChart;
import com.nortaro.xfa.chart.common.IPlotDataSeries;
import com.nortaro.xfa.chart.common.ISelectable;
import com.nortaro.xfa.chart.common.geom.Double2DPoint;
import com.nortaro.xfa.chart.common.model.ChartSeriesData;
import com.nortaro.xfa.ui.views.plotview.PlotViewPart;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;

public class MergePeaksAction implements IViewActionDelegate {
	public static final String ID = "com.nortaro.xfa.ui.views.plotview.actions.MergePeaksAction";
	/**
	 * Survives between calls: a non-range selection leaves the previous range in place, and a
	 * successful merge clears it.
	 */
	RangeSelectEvent selection;
	Shell shell;
	PlotViewPart part;
	IAction action;

	@Override
	public void init(IViewPart view) {
		this.shell = view.getViewSite().getShell();	
		part = (PlotViewPart)view;
		changeState();
	}
	
	/**
	 * Returns true only when an action has been recorded and the active chart allows range select.
	 * Before selectionChanged supplies an action, it returns false and changes nothing.
	 */
	private boolean changeState() {
		boolean status = false;
		XYChart chart = part.getActiveChart();
		
		if (action != null) {
			if (chart == null) {
				action.setEnabled(false);
			} else if (chart.isAllowRangeSelect()) {
				action.setEnabled(true);					
				status = true;
			} else {
				action.setEnabled(false);
			}
		}
		
		return status;		
	}

	@Override
	public void run(IAction action) {	
		if (selection == null) {
			MessageDialog.openError(shell, "Invalid operation", "No peaks are selected.");
			if (part.getActiveChart() != null)
				part.getActiveChart().refresh();
			return;
		}			
			
		Double2DPoint start = new Double2DPoint();
		Double2DPoint end = new Double2DPoint();
		// Only the x coordinates of the range are used.
		start.x = selection.getStart();
		end.x = selection.getEnd();
		XYChart chart = selection.getChart();

		List<ChartSeriesData> list = (List<ChartSeriesData>)selection.getChartProxy().getData();
		ChartSeriesData csd = list.get(0);
		List<IPlotDataSeries> slist = (List<IPlotDataSeries>)csd.getSeriesData();
		List<ISelectable> peakSelection = new ArrayList<ISelectable>();

		//collect the peaks that overlap the selected range
		for (IPlotDataSeries series : slist) {
			// Slot 0 of a series' additional data holds its peaks; series without that slot are
			// skipped.
			List<ISelectable> peaks = (List<ISelectable>)series.getAdditionalData(0);
			if (peaks == null)
				continue;

			Iterator<ISelectable> iterator = peaks.iterator();
			ISelectable peak;
			while (iterator.hasNext()) {
				peak = iterator.next();

				Double2DPoint range = peak.getObjectXDataRange();
				// A peak is taken if it contains the start or begins after it, provided it begins
				// no later than the end. With a range of 10–20, peaks 5–12 and 15–30 are taken,
				// while 2–8 and 25–30 are not.
				if (range.x <= start.x && (start.x <= range.y) || (range.x > start.x)) {
					if (range.x <= end.x) {
						peakSelection.add(peak);
					}
				}
			}
		}
		
		// Merging needs at least two peaks, and range selection is turned off and the range dropped
		// once the merge is queued.
		if (peakSelection.size() > 1) {
			MergePeaksOperation operation = new MergePeaksOperation(peakSelection, chart);
			// Running the merge through the part puts it in the view's undo history.
			part.executeUndoableOperation(operation);
			chart.setAllowRangeSelect(false);
			selection = null;
		}
		else {
			MessageDialog.openError(shell, "Invalid operation", "Selection should only contain two peaks.");
		}
	}		

	@Override
	public void selectionChanged(IAction action, ISelection selection) {		
		this.action = action;
		if (!changeState())
			return;
		
		// A range is kept only after changeState succeeds; otherwise any earlier range stays.
		if ((selection instanceof RangeSelectEvent) && selection != null) {
			this.selection = (RangeSelectEvent)selection;	
		}			
	}
}
