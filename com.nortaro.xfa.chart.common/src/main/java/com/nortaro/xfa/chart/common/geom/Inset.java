/*
 * Four public int margins, top, left, bottom and right, all starting at zero.
 */
package com.nortaro.xfa.chart.common.geom;

public class Inset {

	public int top = 0;
	public int left = 0;
	public int bottom = 0;
	public int right = 0;
}
