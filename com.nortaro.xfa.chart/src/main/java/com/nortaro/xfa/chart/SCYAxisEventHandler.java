/*
 * Handles zoom gestures on a second vertical axis. zoom converts the dragged pixel span to data
 * values and applies them as the axis range. It then rebuilds the chart's vertical scroll under
 * the SECOND_Y_AXIS key from the full and displayed ranges, fires ZOOM_IN and redraws. zoomOut
 * resets both scroll ranges and the axis to the full minimum and maximum, then fires ZOOM_OUT.
 */
package com.nortaro.xfa.chart;

import com.nortaro.xfa.chart.common.geom.Double2DPoint;
import com.nortaro.xfa.chart.core.ChartEvent;
import com.nortaro.xfa.chart.core.ChartPart;

import org.eclipse.swt.events.TypedEvent;

public class SCYAxisEventHandler extends AxisEventHandler {
	public static final String SROLL_TYPE = "SECOND_Y_AXIS";
	ChartPart part;

	public SCYAxisEventHandler(final AxisChartPart part) {
		super(part);
		this.part = part;
	}

	/**
	 * Set axis' min, max to the data and called when zoom finish
	 */
	@Override
	public void zoom(final int start, final int end) {
		if (zoomer.pinToMin) { // keep the axis minimum, only the end point moves
			axisMinMaxChanged(axisDataProvider.getMin(), axisDataProvider.toData(end));
		} else {
			axisMinMaxChanged(axisDataProvider.toData(start), axisDataProvider.toData(end));
		}
		// This runs after axisMinMaxChanged so the displayed min and max passed to the scroll are
		// the ones just applied.
		chart.initVerticalScroll(SROLL_TYPE, new Double2DPoint(axisDataProvider.getMin(), axisDataProvider.getMax()),
				new Double2DPoint(axisDataProvider.getDisplayedMin(), axisDataProvider.getDisplayedMax()));
		this.fireEvent(new ChartEvent(new TypedEvent(this), ZOOM_IN, false));
		chart.getChartCanvas().redraw();
	}

	@Override
	public void zoomOut() {
		chart.initVerticalScroll(SROLL_TYPE, new Double2DPoint(axisDataProvider.getMin(), axisDataProvider.getMax()),
				new Double2DPoint(axisDataProvider.getMin(), axisDataProvider.getMax()));
		axisMinMaxChanged(axisDataProvider.getMin(), axisDataProvider.getMax());
		this.fireEvent(new ChartEvent(new TypedEvent(this), ZOOM_OUT, false));
		chart.getChartCanvas().redraw();
	}

}
