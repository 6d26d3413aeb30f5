/*
 * Holds one chart's model, lazily extracted series data and view state: horizontal ranges,
 * per-channel vertical ranges, selected region and selection flag. All of these live apart from
 * the widgets, so create can build a ChartContainer and Chart under a parent and reapply the
 * stored state. dispose or clearChart drop the widgets while the state is kept. Subclasses build
 * the chart, process the model and supply the container action. setPlotData must run before create
 * or getData, because both read the model.
 */
package com.nortaro.xfa.chart.core;

import com.nortaro.xfa.chart.common.ISinglePlotModel;
import com.nortaro.xfa.chart.common.geom.Double2DPoint;
import com.nortaro.xfa.chart.common.geom.DoubleRectangle;

import java.util.HashMap;
import java.util.List;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

public abstract class ChartProxy {

	public static final String LAB_RAW = "Raw Data"; //$NON-NLS-1$
	public static final String LAB_ANALYZED = "Analyzed Data"; //$NON-NLS-1$
	public static final String LAB_MIXED = "Analyzed and Raw Data"; //$NON-NLS-1$
	public static final String LAB_NONE = ""; //$NON-NLS-1$
	/**
	 * Set by subclasses to one of the LAB_ labels and returned by getSeriesDataLabel.
	 */
	protected String seriesLabel = LAB_NONE;
	Chart chart;
	protected ISinglePlotModel model;
	protected Object series;
	int index;
	ChartLayouter layouter;
	ChartContainer chartContainer;
	boolean isSelected = false;
	protected Double2DPoint horizontalRange = null;
	protected Double2DPoint horizontalDisplayRange = null;
	protected HashMap<String, Double2DPoint[]> verticalRangeMap = new HashMap<String, Double2DPoint[]>();
	protected DoubleRectangle selectedRegion = null;
	private String name;
	private ChartContainerAction chartContainerAction;

	public ChartProxy(int index, ChartLayouter layouter) {

		this.index = index;
		this.layouter = layouter;

	}

	public void setSelected(boolean flag) {
		this.isSelected = flag;
	}

	public void setHorizontalRange(Double2DPoint range) {
		this.horizontalRange = range;
	}

	public Double2DPoint getHorizontalRange() {
		return this.horizontalRange;
	}

	public void setHorizontalDisplayRange(Double2DPoint range) {
		this.horizontalDisplayRange = range;
	}

	public Double2DPoint getHorizontalDisplayRange() {
		return this.horizontalDisplayRange;
	}

	public void resetVerticalDisplayRange() {
		this.verticalRangeMap.clear();
	}

	public void removeVerticalDisplayRange(String id) {
		if (this.verticalRangeMap.keySet().contains(id)) {
			this.verticalRangeMap.remove(id);
		}
	}

	/**
	 * Each id maps to a pair: element 0 is a fresh default Double2DPoint and element 1 is the
	 * given range. Later calls for the same id replace only element 1.
	 */
	public void setVerticalDisplayRange(String id, Double2DPoint range) {
		if (!this.verticalRangeMap.containsKey(id)) {
			Double2DPoint[] currentRange = {new Double2DPoint(), new Double2DPoint()};
			this.verticalRangeMap.put(id, currentRange);
			currentRange[1] = range;
		}
		Double2DPoint[] currentRange = this.verticalRangeMap.get(id);
		currentRange[1] = range;
	}

	/**
	 * Returns the map itself, not a copy.
	 */
	public HashMap<String, Double2DPoint[]> getVerticalRangeMap() {
		return this.verticalRangeMap;
	}

	public void setSelectedRegion(DoubleRectangle region) {
		this.selectedRegion = region;
	}

	public boolean isSelected() {
		return this.isSelected;
	}

	public void setChartContainerAction(ChartContainerAction action) {
		this.chartContainerAction = action;
	}

	public ChartContainerAction getChartContainerAction() {
		return this.chartContainerAction;
	}

	/**
	 * Builds the container and chart under the parent, wires the layouter in as scroll, chart and
	 * key listener, then reapplies the stored selection, ranges and region. A model with no trace
	 * names is named "No data", one name is used as is, and several give the first name followed
	 * by an ellipsis, e.g. ["A","B"] gives "Multiple Samples: A ...".
	 */
	public void create(Composite parent) {

		List traceNames = model.getTraceNames();
		if (traceNames == null || traceNames.size() == 0) {
			this.setName("\"No data\""); //$NON-NLS-1$
		} else if (traceNames.size() == 1) {
			this.setName((String) traceNames.get(0));
		} else {
			this.setName("\"Multiple Samples: " + (String) traceNames.get(0) + " ...\""); //$NON-NLS-1$ //$NON-NLS-2$
		}
		chartContainer = new ChartContainer(parent, layouter, this);
		chartContainer.setIndex(index);
		chartContainer.setName(name);

		chart = createChart(this.getData(), chartContainer.createChart());
		chartContainer.setChart(chart);

		chart.getHorizontalSlider().setScrollContainerListener(layouter);
		chart.addChartListener(layouter);
		chart.addIncomingKeyEventListener(layouter);

		chartContainer.setSelection(this.isSelected());

		// The action is created only when none has been set, so an action set earlier or kept from
		// a previous create is reused.
		if (this.chartContainerAction == null) {
			this.createChartContainerAction();
		}

		this.chartContainerAction.create(chartContainer);
		this.performChartContainerAction(this.chartContainerAction);

		applySettings(this.getChart());
		configAxisPosition();

		if (this.horizontalDisplayRange != null) {

			// Notification is switched off while the stored ranges are pushed into the slider, so
			// restoring the ranges does not fire slider notifications.
			chartContainer.getChart().getHorizontalSlider().setEnableNotification(false);
			chartContainer.getChart().getHorizontalSlider().setRange(this.horizontalRange);
			chartContainer.getChart().getHorizontalSlider().setDisplayRange(this.horizontalDisplayRange);

			chartContainer.getChart().scrollHorizontal(horizontalRange, horizontalDisplayRange);
			chartContainer.getChart().setHorizontalSliderVisible(false);

			chartContainer.getChart().getHorizontalSlider().setEnableNotification(true);

			// The scroll image appears only when the visible range differs from the full range.
			if (!this.horizontalDisplayRange.equals(this.horizontalRange)) {
				chartContainer.showScrollImage();
			}
		}


		if (this.verticalRangeMap.size() > 0) {

			for (String channel : this.verticalRangeMap.keySet()) {

				Double2DPoint[] currentRange = this.verticalRangeMap.get(channel);

				// Element 0 is the default point stored by setVerticalDisplayRange, and element 1
				// is the saved display range.
				chartContainer.getChart().scrollVertical(channel, currentRange[0], currentRange[1]);


			}


		}

		if (this.selectedRegion != null) {
			chartContainer.getChart().selectRegion(selectedRegion);
		}
	}

	/**
	 * Sets the horizontal padding to the pixel width of the axis maximum, rounded up, plus 8.
	 * Example: a maximum of 123.4 gives lead 124, so the padding is the width of "124" plus 8. It
	 * measures with the current Display, so it must run on the UI thread.
	 */
	public void configAxisPosition() {

		double max = this.chart.getLeftHorizontalMaxValue();

		int lead = (int) Math.ceil(max);
		int offset = 8;

		GC gc = new GC(Display.getCurrent());
		int paddingWidth = gc.textExtent(String.valueOf(lead)).x + offset;
		gc.dispose();
		chart.setPadHorizontal(paddingWidth);
	}

	/**
	 * Hook for subclasses, empty by default; create calls it after the container action runs and
	 * before the axis padding is set.
	 */
	public void applySettings(Chart chart) {
	}

	public String getSeriesDataLabel() {
		return this.seriesLabel;
	}

	public abstract Chart createChartForPrinting(Composite parent, GC gc, boolean printing);

	public abstract Chart createChart(Object obj, Composite parent);

	public abstract void processData(ISinglePlotModel model);

	public abstract void createChartContainerAction();

	public abstract void performChartContainerAction(ChartContainerAction action);

	public void setPlotData(ISinglePlotModel model) {
		this.model = model;
		processData(this.model);
	}

	/**
	 * Extracts the series from the model on first use and caches them until clearData or
	 * unloadData resets the cache.
	 */
	public Object getData() {

		if (series == null) {

			series = model.extractAllSeries();

		}

		return series;

	}

	public void clearData() {

		this.series = null;

	}

	public ISinglePlotModel getPlotData() {
		return model;
	}

	public void unloadData() {

		this.series = null;

	}

	public double getDataMax_X() {

		return model.getPlotDataMax_X();

	}

	public double getDataMax_Y(boolean needSmoothed) {

		return model.getPlotDataMax_Y(needSmoothed);

	}

	public Chart getChart() {
		return this.chart;
	}

	public ChartContainer getChartContainer() {
		return this.chartContainer;
	}

	/**
	 * Disposes the chart and container widgets; the model, ranges and container action are kept.
	 */
	public void dispose() {

		if (this.chart != null) {
			this.chart.dispose();
			this.chart = null;
		}

		if (this.chartContainer != null) {
			this.chartContainer.dispose();
			this.chartContainer = null;
		}

		this.layouter = null;
	}

	/**
	 * Once the action is released, the next create builds a new one.
	 */
	public void disposeControls() {

		if (this.chartContainerAction != null) {
			this.chartContainerAction.dispose();
			this.chartContainerAction = null;
		}

	}

	public void setName(String name2) {
		this.name = name2;
	}

	public String getName() {
		return this.name;
	}

	/**
	 * Forgets the widgets without disposing them.
	 */
	public void clearChart() {
		this.chart = null;
		this.chartContainer = null;
	}
}
