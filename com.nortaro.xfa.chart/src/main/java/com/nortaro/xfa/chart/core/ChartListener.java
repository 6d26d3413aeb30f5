package com.nortaro.xfa.chart.core;

import com.nortaro.xfa.chart.common.geom.Double2DPoint;
import com.nortaro.xfa.chart.common.geom.DoubleRectangle;

/**
 * Callbacks relayed between charts; source is the chart where the change started.
 */
public interface ChartListener {
	public void scrollHorizontal(Chart source, Double2DPoint range, Double2DPoint displayRange);
	/**
	 * ChartLayouter passes its fillHeight flag as fullRange.
	 */
	public void initHorizontalScroll(boolean fullRange, Chart source, Double2DPoint range, Double2DPoint displayRange);

	/**
	 * scroll a particular axis with the given id
	 * @param id of the axis to scroll
	 * @param range
	 * @param displayRange
	 */
	public void scrollVertical(Chart source, String id,Double2DPoint range, Double2DPoint displayRange);

	public void selectRegion(Chart source, DoubleRectangle region);
	public void handleEvent(Chart source, ChartEvent e);
}
