/*
 * Handles zooming on the first y axis. It converts pixel positions to data through the axis
 * provider, applies the new minimum and maximum, and registers the vertical scroll under the
 * FIRST_Y_AXIS key. It then fires a zoom event and redraws the canvas.
 */
package com.nortaro.xfa.chart;

import com.nortaro.xfa.chart.common.geom.Double2DPoint;
import com.nortaro.xfa.chart.core.ChartEvent;

import org.eclipse.swt.events.TypedEvent;

public class YAxisEventHandler extends AxisEventHandler {

	/**
	 * The same key XYChartProxy uses to store and remove the first-y-axis vertical range.
	 */
	public static final String SROLL_TYPE = "FIRST_Y_AXIS";
	
	AxisChartPart part;

	public YAxisEventHandler(AxisChartPart cPart) {
		super(cPart);
		part = cPart;
	}

	@Override
	public void zoom(int startPosition, int endPosition) {
		// When pinned, the lower bound stays at the axis minimum and only the end position is
		// converted.
		if (zoomer.pinToMin) {
			axisMinMaxChanged(axisDataProvider.getMin(), 
					axisDataProvider.toData(endPosition));	
		} else {
			axisMinMaxChanged(axisDataProvider.toData(startPosition),
					axisDataProvider.toData(endPosition));
		}
		// Registered after axisMinMaxChanged, so the displayed bounds passed here are the new
		// ones.
		chart.initVerticalScroll(SROLL_TYPE, new Double2DPoint(
				axisDataProvider.getMin(), axisDataProvider.getMax()),
				new Double2DPoint(axisDataProvider.getDisplayedMin(),
						axisDataProvider.getDisplayedMax()));
		fireEvent(new ChartEvent(new TypedEvent(this),
				ZOOM_IN, false));	
		
		chart.getChartCanvas().redraw();
	}
	@Override
	public void zoomOut () { 
		// Zooming out registers the full axis range as both the range and the displayed range,
		// then resets the axis to it.
		chart.initVerticalScroll(SROLL_TYPE, new Double2DPoint(
				axisDataProvider.getMin(), axisDataProvider.getMax()),
				new Double2DPoint(axisDataProvider.getMin(), 
						axisDataProvider.getMax()));
		axisMinMaxChanged(axisDataProvider.getMin(),axisDataProvider.getMax());
		fireEvent(new ChartEvent(new TypedEvent(this),
				ZOOM_OUT, false));	
		chart.getChartCanvas().redraw();
	}

}
