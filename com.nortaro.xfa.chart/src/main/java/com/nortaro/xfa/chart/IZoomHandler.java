/*
 * A single callback receiving an old and a new x length.
 */
package com.nortaro.xfa.chart;

public interface IZoomHandler
{
	public void zoom(int oldXLength, int newXLength);
}
