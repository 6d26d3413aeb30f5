/*
 * Keeps peak selection and peak labels in step across every chart proxy the layouter holds,
 * reacting to range, peak and clear selection events and offering calls to select, label and query
 * peaks. Each proxy's data is read as a list whose first element is a ChartSeriesData. Each
 * series' peaks are the ISelectable objects stored in its additional data under
 * PlotDataSeries.KEY_PEAK, and series without that entry are skipped. Selection and label state
 * live on the peak objects themselves, so a change made for one chart is seen by every later pass.
 * After a change, charts have their label part's fixed bounds cleared and are refreshed, and the
 * selected peaks are handed to setSelection wrapped in a StructuredPeakSelection.
 */
package com.nortaro.xfa.chart;

import com.nortaro.xfa.chart.common.IPlotDataSeries;
import com.nortaro.xfa.chart.common.ISelectable;
import com.nortaro.xfa.chart.common.geom.Double2DPoint;
import com.nortaro.xfa.chart.common.model.ChartSeriesData;
import com.nortaro.xfa.chart.common.model.PlotDataSeries;
import com.nortaro.xfa.chart.core.Chart;
import com.nortaro.xfa.chart.core.ChartContainer;
import com.nortaro.xfa.chart.core.ChartEvent;
import com.nortaro.xfa.chart.core.ChartLayouter;
import com.nortaro.xfa.chart.core.ChartProxy;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public class XYChartLayouter extends ChartLayouter {

	public XYChartLayouter(Composite parent) {
		super(parent);
	}

	// XYPlot selection events
	@Override
	public void handleEvent(Chart referenceChart, ChartEvent event) {
		// The superclass handling runs first. The peak work below runs only when at least one
		// selection listener is registered; with none, peak selection and labels are left
		// unchanged.
		super.handleEvent(referenceChart, event);

		// distribute selection and unselection to all charts
		// if there are listeners for events
		if (getSelectionListeners() != null && getSelectionListeners().size() > 0) {
			if (event instanceof RangeSelectEvent) {
				processRangeSelectEvent((RangeSelectEvent) event, referenceChart);
			}
			else if (event instanceof PeakSelectEvent) {
				// No peak state is changed for this event; the currently selected peaks of all
				// charts are only gathered and passed on.
				processPeakSelectEvent();
			}
			else if (event instanceof ClearSelectionEvent) {
				processClearSelectEvent(referenceChart);
			}
		}
	}

	/**
	 * Updates peaks on the selected charts and on the reference chart, toggles labels on those
	 * charts except the reference one, and gathers every selected peak of all charts into one
	 * selection.
	 */
	private void processRangeSelectEvent(RangeSelectEvent event, Chart referenceChart) {
		Double2DPoint start = new Double2DPoint();
		Double2DPoint end = new Double2DPoint();
		List selectedPeaks = new ArrayList();
		boolean isPartOfSelection = false;
		ChartContainer referenceCC = getChartContainer(referenceChart);

		// if the container of the reference chart is selected, unselected peaks
		// are selected or deselected by the range as well
		if (referenceCC != null && referenceCC.isSelected()) {
			isPartOfSelection = true;
		}

		// Only the x fields are set; the y fields of start and end are never read below.
		start.x = event.getStart();
		end.x = event.getEnd();
		// When Control is held, peaks that are already selected stay selected even outside the
		// range.
		boolean isControlSelect = (event.getMask() & SWT.CONTROL) != 0;

		Enumeration it = getChartProxies().keys();
		while (it.hasMoreElements()) {
			ChartProxy proxy = getChartProxies().get(it.nextElement());
			// Peaks change only on selected charts and on the reference chart; every other chart
			// just contributes its already selected peaks in the else branch.
			if (proxy.isSelected() || (proxy.getChart() != null && proxy.getChart() == referenceChart)) {
				// update peak selection for chart with this proxy
				for (IPlotDataSeries series : (List<IPlotDataSeries>) (List) ((ChartSeriesData) ((List) proxy.getData())
						.get(0)).getSeriesData()) {
					// Assumes proxy data is a non-empty list starting with a ChartSeriesData;
					// otherwise the casts or get(0) throw.
					List objectSeriesData = (List) series.getAdditionalData(PlotDataSeries.KEY_PEAK);
					if (objectSeriesData == null) {
						continue;
					}
					for (ISelectable selectable : (List<ISelectable>) objectSeriesData) {
						// range.x and range.y are used as the peak's lower and upper x bounds.
						Double2DPoint range = selectable.getObjectXDataRange();
						// toggle labels of peaks within range, except on the reference chart
						if (proxy.getChart() != null && proxy.getChart() == referenceChart) {
							// do nothing
						}
						else {
							// A peak is in range when it covers start or begins after start, and
							// begins no later than end. For start 10 and end 20, a peak from 8 to
							// 12 and one from 15 to 25 are in range, but one from 5 to 9 is not.
							if (((range.x <= start.x && start.x <= range.y) || (range.x > start.x))
									&& (range.x <= end.x)) {
								if (selectable.isLabelDisplayed()) {
									// A shown label is hidden only when the chart's label data
									// provider does not retain labels; the casts assume an XYChart
									// with a LabelDataProvider.
									if (proxy.getChart() != null
											&& ((XYChart) proxy.getChart()).getLabelChartPart() != null
											&& ((LabelDataProvider) ((XYChart) proxy.getChart()).getLabelChartPart()
													.getDataProvider()).getRetainLabels() == false) {
										selectable.setLabelDisplayed(false);
									}
								}
								else {
									// Hidden labels in range are always shown, whatever the retain
									// setting.
									selectable.setLabelDisplayed(true);
								}
							}
						}

						if (selectable.isSelected()) {
							// deselect peaks that are not within range unless control click was pressed
							if (!isControlSelect) {
								if (((range.x <= start.x && start.x <= range.y) || (range.x > start.x))
										&& (range.x <= end.x)) {
									// leave as selected if within range
								}
								else {
									selectable.setSelected(false);
								}
							}
						}
						else {
							// Unselected peaks become selected only when the reference chart's
							// container is selected; otherwise they stay unselected.
							if (isPartOfSelection) {
								// select peaks if within range otherwise deselect
								if (((range.x <= start.x && start.x <= range.y) || (range.x > start.x))
										&& (range.x <= end.x)) {
									selectable.setSelected(true);
								}
								else {
									selectable.setSelected(false);
								}
							}
						}

						// Checked after the updates above, so the gathered list reflects the new
						// state.
						if (selectable.isSelected()) {
							selectedPeaks.add(selectable);
						}
					}
				}
			}
			else {
				// collect the already selected peaks of this chart
				for (IPlotDataSeries series : (List<IPlotDataSeries>) (List) ((ChartSeriesData) ((List) proxy.getData())
						.get(0)).getSeriesData()) {
					List objectSeriesData = (List) series.getAdditionalData(PlotDataSeries.KEY_PEAK);
					if (objectSeriesData == null) {
						continue;
					}
					for (ISelectable selectable : (List<ISelectable>) objectSeriesData) {
						if (selectable.isSelected()) {
							selectedPeaks.add(selectable);
						}
					}
				}
			}

			// Charts that are missing or have a disposed canvas keep their updated peak state but
			// are not redrawn.
			if (proxy.getChart() == null || proxy.getChart().getChartCanvas().isDisposed()) {
				continue;
			}

			// Every chart reached here is redrawn, including those whose peaks were only read.
			if (((XYChart) proxy.getChart()).getLabelChartPart() != null) {
				((XYChart) proxy.getChart()).getLabelChartPart().setFixedBounds(null);
			}
			proxy.getChart().refresh();
		}

		// The event is tagged with this layouter and the reference chart, which must be an
		// XYChart. setSelection is called with the peak list first and then with the event itself.
		event.setLayouter(this);
		event.setChart((XYChart) referenceChart);
		setSelection(new StructuredPeakSelection(selectedPeaks));
		setSelection(event);
	}

	/**
	 * Rebuilds the selection from the selected peaks of all charts without changing or redrawing
	 * any chart.
	 */
	private void processPeakSelectEvent() {
		List selectedPeaks = new ArrayList();
		Enumeration it = getChartProxies().keys();
		while (it.hasMoreElements()) {
			ChartProxy proxy = getChartProxies().get(it.nextElement());
			// collect the selected peaks of the chart with this proxy
			for (IPlotDataSeries series : (List<IPlotDataSeries>) (List) ((ChartSeriesData) ((List) proxy.getData())
					.get(0)).getSeriesData()) {
				List objectSeriesData = (List) series.getAdditionalData(PlotDataSeries.KEY_PEAK);
				if (objectSeriesData == null) {
					continue;
				}
				for (ISelectable selectable : (List<ISelectable>) objectSeriesData) {
					if (selectable.isSelected()) {
						selectedPeaks.add(selectable);
					}
				}
			}
		}
		setSelection(new StructuredPeakSelection(selectedPeaks));
	}

	/**
	 * Clears the selected region of every proxy, including the reference one, but deselects peaks
	 * only on the other charts, then redraws those that are still live.
	 */
	private void processClearSelectEvent(Chart referenceChart) {
		Enumeration it = getChartProxies().keys();
		while (it.hasMoreElements()) {
			ChartProxy proxy = getChartProxies().get(it.nextElement());
			// clear selected region
			proxy.setSelectedRegion(null);
			if (proxy.getChart() != null && proxy.getChart() == referenceChart) {
				// peaks of the reference chart are not cleared here
				continue;
			}

			// clear peak selection for chart with this proxy
			for (IPlotDataSeries series : (List<IPlotDataSeries>) (List) ((ChartSeriesData) ((List) proxy.getData())
					.get(0)).getSeriesData()) {
				List objectSeriesData = (List) series.getAdditionalData(PlotDataSeries.KEY_PEAK);
				if (objectSeriesData == null) {
					continue;
				}
				for (ISelectable selectable : (List<ISelectable>) objectSeriesData) {
					if (selectable.isSelected()) {
						selectable.setSelected(false);
					}
				}
			}

			if (proxy.getChart() == null || proxy.getChart().getChartCanvas().isDisposed()) {
				continue;
			}

			if (((XYChart) proxy.getChart()).getLabelChartPart() != null) {
				((XYChart) proxy.getChart()).getLabelChartPart().setFixedBounds(null);
			}
			proxy.getChart().refresh();
		}
		// A null list is accepted; StructuredPeakSelection reports it as empty.
		setSelection(new StructuredPeakSelection(null));
	}

	/**
	 * Hands the same map to every proxy before calling its selectPeaks; each proxy must be an
	 * XYChartProxy or the cast throws. Nothing is refreshed here.
	 */
	public void selectPeaks(HashMap selectedPeaks) {
		Enumeration it = getChartProxies().keys();
		while (it.hasMoreElements()) {
			XYChartProxy proxy = (XYChartProxy) getChartProxies().get(it.nextElement());
			// update peak selection for selected chart
			proxy.setSelectedPeaks(selectedPeaks);
			proxy.selectPeaks();
		}
	}

	/**
	 * Only ever turns labels on and never hides one. For each hidden label, the peak is labelled
	 * if isDataObjectEqual matches any given object; an empty list therefore changes nothing and
	 * triggers no redraw.
	 */
	public void labelPeaks(List<Object> dataObjects) {
		Enumeration it = getChartProxies().keys();
		while (it.hasMoreElements()) {
			XYChartProxy proxy = (XYChartProxy) getChartProxies().get(it.nextElement());
			List seriesData = (List) ((ChartSeriesData) ((List) proxy.getData()).get(0)).getSeriesData();

			boolean isLabelAdded = false; // only need to redraw if a label was added
			// display labels of peaks matching the given data objects
			for (IPlotDataSeries series : (List<IPlotDataSeries>) seriesData) {
				List objectSeriesData = (List) series.getAdditionalData(PlotDataSeries.KEY_PEAK);
				if (objectSeriesData == null) {
					continue;
				}
				for (ISelectable selectable : (List<ISelectable>) objectSeriesData) {
					if (!selectable.isLabelDisplayed()) {
						boolean found = false;
						// Linear scan that stops at the first matching data object.
						for (Object dataObject : dataObjects) {
							if (selectable.isDataObjectEqual(dataObject)) {
								found = true;
								break;
							}
						}
						if (found) {
							selectable.setLabelDisplayed(true);
							isLabelAdded = true;
						}
					}
				}
			}

			// Charts where no label was added are not redrawn.
			if (isLabelAdded == false || proxy.getChart() == null
					|| proxy.getChart().getChartCanvas().isDisposed()) {
				continue;
			}

			if (((XYChart) proxy.getChart()).getLabelChartPart() != null) {
				((XYChart) proxy.getChart()).getLabelChartPart().setFixedBounds(null);
			}
			proxy.getChart().refresh();
		}
	}

	/**
	 * Returns a new list on each call, holding the selected peaks of every proxy whether or not
	 * the proxy itself is selected, ordered by proxy key enumeration, then series, then peak.
	 */
	public List getSelectedPeaks() {
		List selectedPeaks = new ArrayList();
		Enumeration it = getChartProxies().keys();
		while (it.hasMoreElements()) {
			XYChartProxy proxy = (XYChartProxy) getChartProxies().get(it.nextElement());

			// collect selected peaks of all charts
			for (IPlotDataSeries series : (List<IPlotDataSeries>) (List) ((ChartSeriesData) ((List) proxy.getData())
					.get(0)).getSeriesData()) {
				List objectSeriesData = (List) series.getAdditionalData(PlotDataSeries.KEY_PEAK);
				if (objectSeriesData == null) {
					continue;
				}
				for (ISelectable selectable : (List<ISelectable>) objectSeriesData) {
					if (selectable.isSelected()) {
						selectedPeaks.add(selectable);
					}
				}
			}
		}
		return selectedPeaks;
	}

	/**
	 * A peak counts only if it has a non-null label and that label is displayed.
	 */
	public List getLabelledPeaks() {
		List labelledPeaks = new ArrayList();
		Enumeration it = getChartProxies().keys();
		while (it.hasMoreElements()) {
			XYChartProxy proxy = (XYChartProxy) getChartProxies().get(it.nextElement());

			// collect peaks with a displayed label from all charts
			for (IPlotDataSeries series : (List<IPlotDataSeries>) (List) ((ChartSeriesData) ((List) proxy.getData())
					.get(0)).getSeriesData()) {
				List objectSeriesData = (List) series.getAdditionalData(PlotDataSeries.KEY_PEAK);
				if (objectSeriesData == null) {
					continue;
				}
				for (ISelectable selectable : (List<ISelectable>) objectSeriesData) {
					if (selectable.getLabel() == null || selectable.isLabelDisplayed() == false) {
						continue;
					}
					labelledPeaks.add(selectable);
				}
			}
		}
		return labelledPeaks;
	}

	// selection of peaks passed to the selection listeners
	public static class StructuredPeakSelection implements IStructuredSelection {
		/**
		 * Holds the given list itself, not a copy, so later changes to it show through. It may be
		 * null, which size, isEmpty, iterator and getFirstElement treat as empty.
		 */
		List selectionObjects;

		public StructuredPeakSelection(List selectionObjects) {
			this.selectionObjects = selectionObjects;
		}

		@Override
		public Object getFirstElement() {
			// Returns null both for a null list and for an empty one.
			if (size() == 0) {
				return null;
			}
			return selectionObjects.get(0);
		}

		@Override
		public Iterator iterator() {
			if (selectionObjects == null) {
				// A fresh empty iterator stands in for a null list, so callers can always iterate.
				return new ArrayList().iterator();
			}
			return selectionObjects.iterator();
		}

		@Override
		public int size() {
			if (selectionObjects == null) {
				return 0;
			}
			return selectionObjects.size();
		}

		@Override
		public Object[] toArray() {
			// Unlike size and iterator, a null list yields null here, not an empty array.
			if (selectionObjects == null) {
				return null;
			}
			return selectionObjects.toArray();
		}

		@Override
		public List toList() {
			// Returns the backing list directly, which may be null, so callers that modify it
			// change this selection.
			return selectionObjects;
		}

		@Override
		public boolean isEmpty() {
			// True both for a null list and for an empty one.
			if (size() == 0) {
				return true;
			}
			return false;
		}
	}
}
