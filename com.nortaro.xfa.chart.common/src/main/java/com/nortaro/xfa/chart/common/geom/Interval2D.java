/*
 * Public double bounds of a 2D box, X and Y minimum and maximum, all starting at zero.
 */
package com.nortaro.xfa.chart.common.geom;

public class Interval2D {

	public double xMin, xMax, yMin, yMax;
}
