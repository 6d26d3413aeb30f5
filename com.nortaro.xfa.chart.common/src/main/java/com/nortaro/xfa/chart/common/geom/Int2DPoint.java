/*
 * Mutable point with public int x and y; copyIn and copyOut move both fields between points.
 */
package com.nortaro.xfa.chart.common.geom;

public class Int2DPoint {

	public int x, y;
	
	public Int2DPoint() {
		x = 0; y = 0;
	}
	
	public Int2DPoint(Int2DPoint p) {
		copyIn(p);
	}
	
	public Int2DPoint(int xx, int yy) {
		x = xx; y = yy;
	}
	
	public void copyOut(Int2DPoint p) {
		p.x = x; p.y = y;
	}
	
	public void copyIn(Int2DPoint p) {
		x = p.x; y = p.y;
	}	
}
