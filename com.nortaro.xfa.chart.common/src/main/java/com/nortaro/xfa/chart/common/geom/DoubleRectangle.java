package com.nortaro.xfa.chart.common.geom;

/**
 * A region in data coordinates; the fields are public and change in place.
 */
public class DoubleRectangle {

	public double x, y, width, height;

	public DoubleRectangle(double x, double y, double width, double height) {
		this.x = x; this.y = y; this.width = width; this.height = height;
	}
}
