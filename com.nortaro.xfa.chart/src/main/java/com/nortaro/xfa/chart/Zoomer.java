package com.nortaro.xfa.chart;

import org.eclipse.swt.graphics.Point;

/**
* This class is used for drawing zooming action on a parent screen like a spreadsheet.
* 
 */
public abstract class Zoomer {
	Point startPoint, endPoint;
	boolean pinToMin;
	IZoomHandler handler;
	int mask=-1;

	/**
	 * draw the rubber-band shape;
	 *
	 */
	abstract void drawRubberBand();

	/**
	 * return start location of zooming
	 * @return
	 */
	abstract int getStartLoc();

	/**
	 * return end location of zooming
	 * @return
	 */
	abstract int getEndLoc();

	abstract void adjustPoints();

	public void setHandler(IZoomHandler h) {
		handler= h;
	}
	public void setMask(int m) {
		this.mask = m;
	}
	public int getMask() { return mask;}
	public void start(int x, int y) {
		startPoint= new Point(x,y);
		endPoint= null;
	}

	public void animate(int x, int y) {
		// Ignored before start(). Later moves draw at the old end point before moving it, then
		// draw again.
		if (startPoint== null) return;
		if (endPoint== null) {
			endPoint= new Point(x,y);
			drawRubberBand();
		} else {
			drawRubberBand();
			endPoint.x= x;
			endPoint.y= y;
			drawRubberBand();
		}
	}

	public void end(int x, int y) {
		if (startPoint== null || endPoint== null) {
			cancelZoom();
			mask=-1;
			return;
		}
		// Releasing on the start point counts as a click: there is no zoom, but the state still
		// resets.
		if ( x!= startPoint.x || y!= startPoint.y ) {
			drawRubberBand();
			adjustPoints();
			handler.zoom(getStartLoc(), getEndLoc());
		}
		cancelZoom();
		mask=-1;
	}

	public void cancelZoom() {
		startPoint= null;
		endPoint= null;
	}

}
