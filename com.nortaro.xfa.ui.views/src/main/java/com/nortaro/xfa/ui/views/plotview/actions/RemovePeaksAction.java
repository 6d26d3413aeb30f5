/*
 * Removes peaks from the plot as undoable operations run through the plot view part. The peaks are
 * either all those that overlap a chart range selection or a single selected peak.
 * selectionChanged stores the latest range event or selected peak, clearing the other, and run
 * branches on which is set. For a range, matching peaks are recorded with their owning series and
 * grouped into one RemovePeaksOperation per series, so undo restores each peak into the right
 * series. With nothing stored, run shows an error and refreshes the active chart.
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
import java.util.List;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;

public class RemovePeaksAction implements IViewActionDelegate {

	public static final String ID = "com.nortaro.xfa.ui.views.plotview.actions.RemovePeaksAction"; //$NON-NLS-1$
	/**
	 * Set by a range event and cleared when a single peak is selected.
	 */
	RangeSelectEvent selection;
	Shell shell;
	PlotViewPart part;
	ISelectable selectable;
	@Override
	public void init(IViewPart view) {
		// The shell is kept as the parent for the error dialogs.
		shell = view.getViewSite().getShell();
		this.part = (PlotViewPart) view;

	}

	@Override
	public void run(IAction action) {
		if (selection == null && selectable == null) {
			MessageDialog.openError(shell, "Invalid operation", "No peaks are selected.");
			// The chart is redrawn even on the error path, when one is active.
			if (part.getActiveChart() != null)
				part.getActiveChart().refresh();
			return;
		} else if (selection != null ) {
			// getting selected peaks from view
			Double2DPoint selStart = new Double2DPoint();
			Double2DPoint selEnd = new Double2DPoint();

			selStart.x = selection.getStart();
			selEnd.x = selection.getEnd();

			XYChart chart = selection.getChart();
			List<ChartSeriesData> list = (List<ChartSeriesData>) selection.getChartProxy().getData();
			// Only the series of the first ChartSeriesData entry are searched for peaks.
			List<IPlotDataSeries> series = (List<IPlotDataSeries>) list.get(0).getSeriesData();

			List<ISelectable> selectables = new ArrayList<ISelectable>();
			List<IPlotDataSeries> owners = new ArrayList<IPlotDataSeries>();
			for ( IPlotDataSeries ser : series) {
				// Each series keeps its peak selectables as additional data at index 0; series
				// without them are skipped.
				List<ISelectable> obj = (List<ISelectable>) ser.getAdditionalData(0);
				if (obj == null)
					continue;
				for (ISelectable peak : obj ) {

					Double2DPoint xrange = peak.getObjectXDataRange();
					// A peak is taken if it starts at or before the selection end and either
					// contains the selection start or starts after it. With a selection of 10..20,
					// peaks 5..12 and 15..30 are taken, while 25..30 and 2..8 are not.
					if ( (xrange.x <= selStart.x && selStart.x <= xrange.y) || xrange.x > selStart.x) {
						if (xrange.x <= selEnd.x) {
							selectables.add(peak);
							// owners stays index-aligned with selectables so each peak's series
							// can be found again below.
							owners.add(ser);
						}
					}
				}
			}
			if (selectables.size() > 0) {
				// Removed peaks are tied to the series they were found in for undo.
				for (IPlotDataSeries ser : series) {
					List<ISelectable> serPeaks = new ArrayList<ISelectable>();
					for (int i = 0; i < selectables.size(); i++) {
						// Series are compared by identity, and each series keeps the order in
						// which its peaks were found.
						if (owners.get(i) == ser)
							serPeaks.add(selectables.get(i));
					}
					if (serPeaks.size() > 0)
						part.executeUndoableOperation(new RemovePeaksOperation(serPeaks, ser));
				}
				// Range-select mode is turned off on the chart once peaks have been removed.
				chart.setAllowRangeSelect(false);
			} else {
				MessageDialog.openError(shell, "Invalid operation", "Selection does not contain any peaks.");
			}
		} else if (selectable != null) {
			List<ISelectable> selPeaks = new ArrayList<ISelectable>();
			selPeaks.add(selectable);
			// A single peak is removed from the series it reports itself.
			part.executeUndoableOperation(new RemovePeaksOperation(selPeaks, selectable.getSeries()));
		}

	}

	@Override
	public void selectionChanged(IAction action, ISelection selection) {
		// A range event clears any single-peak selection. A structured selection whose first
		// element is a peak clears the range; one without a peak clears only the peak.
		if (selection instanceof RangeSelectEvent) 
			if (selection != null) {
				// A range event replaces any single-peak selection.
				this.selectable = null;
				this.selection = (RangeSelectEvent) selection;
			}
		if (selection instanceof IStructuredSelection)  {
			Object selObj = ((IStructuredSelection) selection).getFirstElement();
			if (selObj instanceof ISelectable) {
				this.selection = null;
				this.selectable = (ISelectable)selObj;
			} else {
				// A structured selection without a peak clears the single peak but keeps any
				// range.
				this.selectable = null;
			}
		}
	}

}
