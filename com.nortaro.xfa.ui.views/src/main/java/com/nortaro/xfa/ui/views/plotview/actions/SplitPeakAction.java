/*
 * Lets the user split one peak of the plot, picked either as a single selected object or as an x
 * range dragged on the chart. selectionChanged stores the latest pick in one of two fields and
 * clears the other. run reads whichever is set, preferring the range, and passes the chosen peak
 * to a SplitPeakOperation run through the view part's undoable operations. With a range, the split
 * goes ahead only when exactly one overlapping peak is found.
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

/**
 * @see IViewActionDelegate
 */
public class SplitPeakAction implements IViewActionDelegate {
	public static final String ID = "com.nortaro.xfa.ui.views.plotview.actions.SplitPeakAction";

	/**
	 * The constructor.
	 */
	public SplitPeakAction() {

	}

	/**
	 * Set from a range drag; when non-null it takes precedence over selectable in run.
	 */
	RangeSelectEvent selection;
	ISelectable selectable;
	Shell shell;

	PlotViewPart part;

	/**
	 * @see IViewActionDelegate#init(IViewPart)
	 */
	public void init(IViewPart view) {
		shell = view.getViewSite().getShell();
		// The cast ties this action to plot views; run uses part for the active chart and to
		// execute operations.
		part = (PlotViewPart) view;
	}

	/**
	 * @see IActionDelegate#run(IAction)
	 */
	public void run(IAction action) {

		// With nothing picked, the error is shown and the active chart, if there is one, is
		// refreshed before returning.
		if (selection == null && selectable == null) {
			MessageDialog.openError(shell, "Invalid operation", "Please select a peak.");
			if (part.getActiveChart() != null) {
				XYChart chart = part.getActiveChart();
				chart.refresh();
			}
			return;
		}

		Double2DPoint start = new Double2DPoint();
		Double2DPoint end = new Double2DPoint();

		if (selection != null) {
			start.x = selection.getStart();
			end.x = selection.getEnd();

			XYChart chart = selection.getChart();
			List chartData = (List) selection.getChartProxy().getData();
			// Only the first ChartSeriesData of the chart is scanned for peaks.
			List seriesData = (List) ((ChartSeriesData) chartData.get(0)).getSeriesData();

			List selectables = new ArrayList();
			for (IPlotDataSeries plotDataSeries : (List<IPlotDataSeries>) seriesData) {
				// Slot 0 of each series' additional data holds its selectable peaks; series
				// without it are skipped.
				List selectableObjects = (List) plotDataSeries.getAdditionalData(0);
				if (selectableObjects == null) {
					continue;
				}
				for (ISelectable selectable : (List<ISelectable>) selectableObjects) {
					Double2DPoint range = selectable.getObjectXDataRange();

					// Keeps peaks whose x range overlaps the selection: either the peak contains
					// start, or it begins after start and not after end. With a selection of 5 to
					// 10, a peak from 4 to 6 or from 8 to 12 is kept, while one from 1 to 3 or
					// from 11 to 14 is not.
					if ((range.x <= start.x && start.x <= range.y) || (range.x > start.x)) {
						if (range.x <= end.x) {
							selectables.add(selectable);
						}
					}
				}
			}

			if (selectables.size() == 1) {
				part.executeUndoableOperation(new SplitPeakOperation((ISelectable) selectables.get(0)));
				// Range selection is switched off on the chart once the split has been executed.
				chart.setAllowRangeSelect(false);
			} else {
				MessageDialog.openError(shell, "Invalid operation", "Selection should contain only one peak.");
			}

		} else {
			part.executeUndoableOperation(new SplitPeakOperation(selectable));
		}

	}

	/**
	 * @see IActionDelegate#selectionChanged(IAction, ISelection)
	 */
	public void selectionChanged(IAction action, ISelection selection) {

		if (selection instanceof RangeSelectEvent) {
			if (selection != null) {
				this.selectable = null;
				this.selection = (RangeSelectEvent) selection;
			}
		}

		if (selection instanceof IStructuredSelection) {
			IStructuredSelection structuredSelection = (IStructuredSelection) selection;
			Object o = structuredSelection.getFirstElement();
			if (o instanceof ISelectable) {
				this.selection = null;
				this.selectable = (ISelectable) o;
			} else {
				this.selectable = null;
			}
		}

	}

}
