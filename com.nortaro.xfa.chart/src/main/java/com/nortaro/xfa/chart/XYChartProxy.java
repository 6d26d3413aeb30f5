/*
 * Connects a single-plot model to an XYChart. It keeps display flags and axis maxima in fields,
 * and applySettings pushes them onto the chart; each max setter updates its field and then calls
 * applySettings. processData caches the series minima from the model and sets the x axis minimum
 * on a live chart. createChartForPrinting builds a separate XYChart, with zero-size hidden axes
 * when scaled to fit, then copies the settings, scroll ranges and selection onto it. Peak
 * selection is delegated to the model, after which the horizontal display range is shifted so the
 * selected peak is in view.
 */
package com.nortaro.xfa.chart;

import com.nortaro.xfa.chart.common.IPlotDataSeries;
import com.nortaro.xfa.chart.common.ISinglePlotModel;
import com.nortaro.xfa.chart.common.IViewService;
import com.nortaro.xfa.chart.common.geom.Double2DPoint;
import com.nortaro.xfa.chart.common.geom.Inset;
import com.nortaro.xfa.chart.common.model.ChartSeriesData;
import com.nortaro.xfa.chart.core.Chart;
import com.nortaro.xfa.chart.core.ChartContainerAction;
import com.nortaro.xfa.chart.core.ChartLayouter;
import com.nortaro.xfa.chart.core.ChartProxy;

import java.util.List;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;

public abstract class XYChartProxy extends ChartProxy {

	/**
	 * Kept on the proxy so applySettings can copy every flag onto any chart it is given, including
	 * a printing chart.
	 */
	private boolean verticalLabels = false;
	private boolean retainLabels = false;
	private boolean showPeakPosition = false;
	private boolean showCenterLabel = false;
	private boolean showOffscale = false;
	private boolean peakEditing = false;

	/**
	 * A positive xMax or yMax fixes the axis maximum and wins over chartXMax or chartYMax; the
	 * chart-max setters set it to -1 to hand control back. A chartXMax of 0, or a chartYMax of 0
	 * or NaN, means applySettings takes the maximum from the model's data.
	 */
	private double xMax;
	private double chartXMax;
	private double yMax;
	private double chartYMax;
	/**
	 * Used only when positive; otherwise applySettings asks the model for the sizing-curve
	 * maximum.
	 */
	private double sizeCurveYMax;
	/**
	 * NaN until processData runs; getSeriesYMin fills seriesYmin lazily, but seriesXmin stays NaN
	 * until then.
	 */
	private double seriesXmin = Double.NaN;
	private double seriesYmin = Double.NaN;

	private IViewService service;

	public XYChartProxy(int resultId, ChartLayouter layouter,
			IViewService service) {
		super(resultId, layouter);
		this.service = service;
	}

	/**
	 * The flag is always stored, so later applySettings calls use it even when no chart exists
	 * yet.
	 */
	public void setVerticalLabels(boolean value) {
		verticalLabels = value;
		if (getChart() != null)
			applyLabelSetting(getChart());
	}

	/**
	 * Creates a chart for printing; when scaled to fit the page, the axes are
	 * hidden.
	 *
	 */
	@Override
	public Chart createChartForPrinting(Composite parent, GC gc,
			boolean scaleToFitPage) {

		Chart oChartPrinting = null;

		// When scaling to fit, an anonymous XYChart replaces createContents: both axes take zero
		// extent and are hidden, and the plot fills all the available bounds.
		if (!scaleToFitPage)
			oChartPrinting = new XYChart(parent, getData());
		else
			oChartPrinting = new XYChart(parent, getData()) {
				@Override
				public void createContents(Object oData) {
					xAxis = new XAxisChartPart(getChartCanvas()) {
						@Override
						public Rectangle getBounds(Rectangle cBoundsAvailable) {
							// The x axis takes the full width but zero height.
							Rectangle cBounds = new Rectangle(
									cBoundsAvailable.x, cBoundsAvailable.y,
									cBoundsAvailable.width, 0);
							return cBounds;
						}
					};
					((AxisDataProvider) xAxis.getDataProvider())
							.setInset(new Inset());
					addChartObject(xAxis); // this is axis X
					xAxis.setVisible(false);

					yAxis = new YAxisChartPart(getChartCanvas()) {
						@Override
						public Rectangle getBounds(Rectangle cBoundsAvailable) {
							// The y axis takes zero width and one pixel less than the available
							// height.
							Rectangle cBounds = new Rectangle(
									cBoundsAvailable.x, cBoundsAvailable.y, 0,
									cBoundsAvailable.height - 1);
							return cBounds;
						}
					};
					((AxisDataProvider) yAxis.getDataProvider())
							.setInset(new Inset());
					addChartObject(yAxis);
					yAxis.setVisible(false);

					// The converter reads both axis providers, so it can be built only after both
					// axes exist; the line painter uses it to map data to pixels.
					CoordinateConverter cvt = new CoordinateConverter(
							((AxisDataProvider) xAxis.getDataProvider()),
							((AxisDataProvider) yAxis.getDataProvider()));

					xyPlot = new LineChartPart(getChartCanvas()) {
						@Override
						public Rectangle getBounds(Rectangle cBoundsAvailable) {
							Rectangle cBounds = new Rectangle(
									cBoundsAvailable.x, cBoundsAvailable.y,
									cBoundsAvailable.width,
									cBoundsAvailable.height);
							return cBounds;
						}
					};
					addChartObject(xyPlot);

					((LinePlotDataPainter) xyPlot.getDataPainter())
							.setDataConverter(cvt);

					// setData runs last, once every part is added and the painter has its
					// converter.
					setData(oData);
				}
			};

		((XYChart) oChartPrinting).setSeriesMins(getSeriesXMin(), getSeriesYMin());

		// Settings are applied before the y axis displayed maximum is read below, so the padding
		// is measured against the applied scale.
		applySettings(oChartPrinting);

		AxisChartPart yAxis = ((XYChart) oChartPrinting).getYAxisChartPart();
		AxisChartPart xAxis = ((XYChart) oChartPrinting).getXAxisChartPart();

		// A sizing-curve-only chart has no first y axis, and its axes keep their padding, as
		// XYChart.setPadHorizontal leaves them.
		if (yAxis != null) {
			YAxisDataProvider yp = (YAxisDataProvider) yAxis.getDataProvider();

			// The padding is the drawn width of the integer part of the displayed maximum, so a
			// maximum of 1250.7 is measured as "1250"; the x axis gets the same padding.
			int max = (int) yp.displayedMax;

			Point stringExtent = gc.stringExtent(new Integer(max).toString());
			yAxis.setPadHorizontal(stringExtent.x);
			xAxis.setPadHorizontal(stringExtent.x);
		}

		if (horizontalDisplayRange != null) {
			// Slider notifications are off while the ranges are copied and are switched back on
			// afterwards.
			oChartPrinting.getHorizontalSlider().setEnableNotification(false);
			oChartPrinting.getHorizontalSlider().setRange(horizontalRange);
			oChartPrinting.getHorizontalSlider().setDisplayRange(
					horizontalDisplayRange);
			oChartPrinting.scrollHorizontal(horizontalRange, horizontalDisplayRange);
			oChartPrinting.setHorizontalSliderVisible(false);

			oChartPrinting.getHorizontalSlider().setEnableNotification(true);
		}
		if (verticalRangeMap.size() > 0) {
			// Each stored vertical range is replayed under its axis label.
			for (String label : verticalRangeMap.keySet()) {
				Double2DPoint[] vals = verticalRangeMap.get(label);
				oChartPrinting.scrollVertical(label, vals[0], vals[1]);
			}
		}
		// A selected region is copied only when the chart is not scaled to fit the page.
		if ((!scaleToFitPage) && selectedRegion != null) {
			oChartPrinting.selectRegion(selectedRegion);
		}
		return oChartPrinting;
	}

	/**
	 * Returns the series list of the last entry typed SERIES_ALL, or null when there is none.
	 */
	public List<IPlotDataSeries> getPlotLineSeries() {
		List<IPlotDataSeries> barSeries = null;
		for (ChartSeriesData chartData : (List<ChartSeriesData>) getData())
			if (chartData.getType() == ChartSeriesData.SERIES_ALL)
				barSeries = (List<IPlotDataSeries>) chartData.getSeriesData();

		return barSeries;
	}

	/**
	 * Does nothing when there is no chart or its canvas is missing or disposed; it changes only
	 * the label part, not the axes.
	 */
	public void applyLabelSetting(Chart chart) {
		if ((chart == null) || (chart.getChartCanvas() == null)
				|| (chart.getChartCanvas()).isDisposed()) {
			return;
		}
		LabelChartPart labelsPart = ((XYChart) chart).getLabelChartPart();
		if (labelsPart != null) {
			((LabelDataProvider) labelsPart.getDataProvider())
					.setVertical(verticalLabels);
			((LabelDataProvider) labelsPart.getDataProvider())
					.setRetainLabels(retainLabels);
		}
		if (labelsPart != null) {
			// Clearing the fixed bounds lets the label part recompute its layout on the next
			// repaint.
			labelsPart.setFixedBounds(null);
			chart.setNeedRepaint(labelsPart, true);
		}
		chart.getChartCanvas().redraw();
	}

	@Override
	public void applySettings(Chart chart) {
		if ((chart == null) || (chart.getChartCanvas() == null)
				|| (chart.getChartCanvas()).isDisposed()) {
			return;
		}
		final LabelChartPart labelsPart = ((XYChart) chart)
				.getLabelChartPart();
		if (labelsPart != null) {
			((LabelDataProvider) labelsPart.getDataProvider())
					.setVertical(verticalLabels);
			((LabelDataProvider) labelsPart.getDataProvider())
					.setRetainLabels(retainLabels);
		}
		((XYChart) chart).setShowOffscale(showOffscale);
		((XYChart) chart).setShowPeakPosition(showPeakPosition);
		((XYChart) chart).setShowCenterLabel(showCenterLabel);
		((XYChart) chart).setPeakEditingMode(peakEditing);

		// x (horizontal axis)
		if (xMax > 0) {
			AxisDataProvider xp = (AxisDataProvider) ((XYChart) chart)
					.getXAxisChartPart().getDataProvider();
			double min = xp.getMin();
			xp.setMax(xMax);
			xp.setDisplayedMin(min);
			xp.adjustScale();
		} else {
			AxisDataProvider xp = (AxisDataProvider) ((XYChart) chart)
					.getXAxisChartPart().getDataProvider();

			double min = xp.getMin();
			// If the model reports a negative maximum, chartXMax is clamped to 0 and the display
			// range is left alone, so the next call asks the model again. Otherwise the value also
			// becomes the displayed maximum and the stored horizontal display range.
			if (chartXMax == 0) {

				chartXMax = model.getPlotDataMax_X();

				if (chartXMax < 0.0) {
					chartXMax = 0;
				} else {
					xp.setDisplayedMax(chartXMax);
					setHorizontalDisplayRange(new Double2DPoint(
							xp.getDisplayedMin(), chartXMax));
				}
			}
			xp.setMax(chartXMax);
			xp.setDisplayedMin(min);
			xp.adjustScale();
		}

		// y (vertical axis)
		if (yMax > 0) {
			AxisDataProvider yp = (AxisDataProvider) ((XYChart) chart)
					.getYAxisChartPart().getDataProvider();
			double min = yp.getMin();
			yp.setMax(yMax);
			yp.setDisplayedMin(min);
			yp.adjustScale();
		} else {
			AxisChartPart yAxis = ((XYChart) chart).getYAxisChartPart();
			if (yAxis != null) {
				AxisDataProvider yp = (AxisDataProvider) yAxis
						.getDataProvider();
				double min = yp.getMin();
				// Unlike the x axis, the displayed maximum and the stored FIRST_Y_AXIS range are
				// set even when the value is clamped to 0.
				if (Double.isNaN(chartYMax) || chartYMax == 0.0) {
					chartYMax = getDataMax_Y(false);

					if (chartYMax < 0.0) {
						chartYMax = 0;
					}
					yp.setDisplayedMax(chartYMax);
					setVerticalDisplayRange("FIRST_Y_AXIS", new Double2DPoint(
							yp.getDisplayedMin(), chartYMax));
				}
				yp.setMax(chartYMax);
				yp.setDisplayedMin(min);
				yp.adjustScale();
			}
		}

		// sizing curve y axis

		double scyMax = (sizeCurveYMax > 0) ? sizeCurveYMax : model.getSizingCurveMax_Y(false);
		// The sizing-curve axis is rescaled only when a positive maximum is set or reported by
		// the model; otherwise it keeps its previous scale.
		if (scyMax > 0) {
			AxisChartPart scyAxis = ((XYChart) chart).getSCYAxisChartPart();
			if (scyAxis != null) {
				AxisDataProvider scyp = (AxisDataProvider) scyAxis
						.getDataProvider();
				double min = scyp.getMin();
				scyp.setMax(scyMax);
				scyp.setDisplayedMin(min);
				scyp.adjustScale();
			}
		}

		// Label bounds are reset only after all axis changes, so the labels are laid out against
		// the new scales.
		if (labelsPart != null) {
			labelsPart.setFixedBounds(null);
			chart.setNeedRepaint(labelsPart, true);
		}

		chart.getChartCanvas().redraw();
	}

	public void setRetainLabels(boolean retain) {
		retainLabels = retain;
		applySettings(getChart());
	}

	/**
	 * Zero or a negative value makes applySettings fall back to chartXMax.
	 */
	public void setXMax(double max) {
		xMax = max;
		applySettings(getChart());
	}

	/**
	 * Passing 0 makes the next applySettings take the x maximum from the model.
	 */
	public void setChartXMax(double max) {
		xMax = -1;
		chartXMax = max;
		applySettings(getChart());
	}

	public void setYMax(double max) {
		yMax = max;
		// Drops the stored first-y-axis vertical range, so applySettings and printing no longer
		// replay it.
		removeVerticalDisplayRange("FIRST_Y_AXIS");	
		applySettings(getChart());
	}

	public void setChartYMax(double max) {
		yMax = -1;
		chartYMax = max;
		// Passing 0 or NaN makes the next applySettings take the y maximum from the data.
		removeVerticalDisplayRange("FIRST_Y_AXIS");	
		applySettings(getChart());

	}

	public void setSizeCurveYMax(double max) {
		sizeCurveYMax = -1;
		sizeCurveYMax = max;
		applySettings(getChart());
	}

	/**
	 * x is the series minimum (NaN before processData). y is xMax when that is positive, else
	 * chartXMax, as in applySettings.
	 */
	public Double2DPoint getSettingsXRange() {
		Double2DPoint range = new Double2DPoint();
		range.x = seriesXmin;
		if (xMax > 0.0) {
			range.y = xMax;
		} else {
			range.y = chartXMax;
		}
		return range;
	}


	public void setSelectedPeaks(Object selectedPeaks) {
		// Any region selection is cleared before the peaks are handed to the model.
		super.setSelectedRegion(null);
		model.setPeakSelection(selectedPeaks);
	}

	/**
	 * model.selectPeaks returns the start x of the selection, or NaN when there is none. If that
	 * start is not strictly inside the visible range, the range keeps its width and starts at the
	 * peak: with a range of 10..30 and a peak at 42 it becomes 42..62. A peak exactly at 10 also
	 * triggers the shift, because the comparisons are strict.
	 */
	public void selectPeaks() {
		if ((getChart() != null)
				&& (((XYChart) getChart()).getAreaChartPart() != null)) {
			AreaChartPart part = ((XYChart) getChart()).getAreaChartPart();
			double peakStart = model.selectPeaks();
			if (!Double.isNaN(peakStart)) {
				Double2DPoint range = getHorizontalDisplayRange();
				// scroll so the selected peak starts the visible range
				if ((range != null)
						&& !((peakStart > range.x) && (peakStart < range.y))) {
					Double2DPoint newRange = new Double2DPoint();
					newRange.x = peakStart;
					newRange.y = (range.y - range.x) + newRange.x;
					setHorizontalDisplayRange(newRange);
					getChart().scrollHorizontal(getHorizontalRange(),
							getHorizontalDisplayRange());
				}
				LabelChartPart labelsPart = ((XYChart) (getChart()))
						.getLabelChartPart();
				if (labelsPart != null) {
					labelsPart.setFixedBounds(null);
				}
				getChart().setNeedRepaint(part, true);
				getChart().getChartCanvas().redraw();
			}
		}
		return;
	}

	@Override
	public void create(Composite parent) {
		super.create(parent);
		// Runs after super.create so that a chart exists for selectPeaks to act on.
		selectPeaks();
	}

	@Override
	public void createChartContainerAction() {
		service.createChartContainerAction(this);
	}

	@Override
	public void performChartContainerAction(ChartContainerAction action) {
		service.performChartContainerAction(action, model);
	}

	public void setShowPeakPosition(boolean value) {
		showPeakPosition = value;
		if ((getChart() != null)
				&& (((XYChart) getChart()).getXyPlot() != null)) {
			((XYChart) getChart()).setShowPeakPosition(showPeakPosition);
			getChart().setNeedRepaint(((XYChart) getChart()).getXyPlot(), true);
			getChart().getChartCanvas().redraw();
		}
	}

	public void setShowCenterLabel(boolean value) {
		showCenterLabel = value;
		if (getChart() != null) {
			((XYChart) getChart()).setShowCenterLabel(showCenterLabel);
		}
	}

	public void setShowOffScale(boolean value) {
		showOffscale = value;
		if ((getChart() != null)
				&& (((XYChart) getChart()).getXyPlot() != null)) {
			((XYChart) getChart()).setShowOffscale(showOffscale);
			getChart().setNeedRepaint(((XYChart) getChart()).getXyPlot(), true);
			getChart().getChartCanvas().redraw();
		}
	}

	public double getSeriesXMin() {
		return seriesXmin;
	}
	public double getSeriesYMin() {
		// Lazily uses getPlotDataMin_Y(false), while processData passes true.
		if (Double.isNaN(seriesYmin)) {
			seriesYmin = model.getPlotDataMin_Y(false);
		}
		return seriesYmin;
	}

	@Override
	public void processData(ISinglePlotModel model) {
		seriesXmin = model.getPlotDataMin_X();
		seriesYmin = model.getPlotDataMin_Y(true);
		Chart chart = getChart();
		if (chart != null) {
			applyNewData(chart);
		}
		// The series label reflects which kinds of data the model holds, and is empty when it
		// holds none.
		if (model.hasRawData() && model.hasAnalyzedData())
				seriesLabel = "Analyzed and Raw Data";
		else if (model.hasRawData())
			seriesLabel = "Raw Data";
		else if (model.hasAnalyzedData())
			seriesLabel = "Analyzed Data";
		else
			seriesLabel = "";
	}
	/**
	 * Only the x axis minimum is updated, and only while the canvas is alive; the chart must not
	 * be null.
	 */
	public void applyNewData(Chart chart) {
		if (!chart.getChartCanvas().isDisposed()) {
			((AxisDataProvider) ((XYChart) chart)
					.getXAxisChartPart().getDataProvider())
					.setMin(seriesXmin);
		}
	}


	public boolean isPeakEditing() {
		return peakEditing;
	}

	/**
	 * The flag is stored even when there is no chart or the canvas is disposed; the area part is
	 * repainted only when repaint is true.
	 */
	public void setPeakEditing(boolean peakEditing, boolean repaint) {
		this.peakEditing = peakEditing;
		if (getChart() == null || getChart().getChartCanvas().isDisposed()) {
			return;
		}
		if ((getChart() != null)
				&& (((XYChart) getChart()).getXyPlot() != null)) {
			((XYChart) getChart()).setPeakEditingMode(peakEditing);
			if (repaint) {
				getChart().setNeedRepaint(
						((XYChart) getChart()).getAreaChartPart(), true);
				getChart().getChartCanvas().redraw();
			}
		}
	}

	/**
	 * range.x and range.y go to the y axis handler as the new minimum and maximum; a chart must
	 * already exist.
	 */
	public void applyVerticalRange(Double2DPoint range) {
		if (!getChart().getChartCanvas().isDisposed()) {
			AxisChartPart yAxis = ((XYChart) getChart()).yAxis;
			if (yAxis != null) {
				(((AxisEventHandler) yAxis.getEventHandler()))
						.axisMinMaxChanged(range.x, range.y);
				getChart().getChartCanvas().redraw();
			}
		}
	}

}
