/*
 * Mutable point with public double x and y, copied field by field and compared by value.
 */
package com.nortaro.xfa.chart.common.geom;

public class Double2DPoint {

	public double x, y;
	
	public Double2DPoint() {
		x = 0; y = 0;
	}
	
	/**
	 * copyIn reads p.x and p.y, so a null p throws NullPointerException.
	 */
	public Double2DPoint(Double2DPoint p) {
		copyIn(p);
	}
	
	public Double2DPoint(double xx, double yy) {
		x = xx; y = yy;
	}
	
	public void copyOut(Double2DPoint p) {
		p.x = x; p.y = y;
	}
	
	public void copyIn(Double2DPoint p) {
		x = p.x; y = p.y;
	}
	
	public boolean equals(Object obj){
		if(obj instanceof Double2DPoint ){
			Double2DPoint pointObj = (Double2DPoint)obj;
			// Compares with ==, so 0.0 equals -0.0 and a NaN coordinate never equals itself.
			if(pointObj.x == this.x && pointObj.y == this.y){
				return true;
			}
		}
		return false;
	}
}
