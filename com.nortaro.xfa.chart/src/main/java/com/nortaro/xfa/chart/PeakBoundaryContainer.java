package com.nortaro.xfa.chart;

import com.nortaro.xfa.chart.common.model.PeakBoundary;

import org.eclipse.swt.graphics.Rectangle;

/**
 * Holds one peak boundary, the three hit rectangles for its left, middle and right handles, and
 * the pixel limits for dragging it.
 */
public class PeakBoundaryContainer {
	/**
	 * Remembers something about a peak boundary
	 */
	private PeakBoundary peakBound;
	/** The rectangles controlling the left, middle, and right part of the boundary */
	private Rectangle leftHandle  = new Rectangle(0,0,0,0);
	private Rectangle midHandle  = new Rectangle(0,0,0,0);
	private Rectangle rightHandle = new Rectangle(0,0,0,0);
	/** left limit for moving the boundary */
	private int leftLimit;
	/** right limit for moving the boundary */
	private int rightLimit;
	/** whether this boundary is being dragged */
	private boolean inDragging = false;
	
	public boolean isInDragging() {
		return inDragging;
	}
	public void setInDragging(boolean inDragging) {
		this.inDragging = inDragging;
	}
	
	public Rectangle getLeftHandle() {
		return leftHandle;
	}
	public int getLeftLimit() {
		return leftLimit;
	}
	public void setLeftLimit(int leftLimit) {
		this.leftLimit = leftLimit;
	}
	public Rectangle getMidHandle() {
		return midHandle;
	}
	public PeakBoundary getPeakBound() {
		return peakBound;
	}
	public void setPeakBound(PeakBoundary peakBound) {
		this.peakBound = peakBound;
	}
	public int getRightLimit() {
		return rightLimit;
	}
	public void setRightLimit(int rightLimit) {
		this.rightLimit = rightLimit;
	}
	public Rectangle getRightHandle() {
		return rightHandle;
	}
	
	/**
	 * Copies the fields into the existing rectangle instead of keeping the argument. The getters
	 * therefore always return the same objects, and later changes to the argument are not seen
	 * here.
	 */
	public void updateLeftHandle(Rectangle bound){
	        updateRectangle(bound, leftHandle);
	}
	
	public void updateRightHandle(Rectangle bound){
             updateRectangle(bound, rightHandle);
    }
	
	public void updateMidHandle(Rectangle bound){
	        updateRectangle(bound, midHandle);
	}
	/**
	 * set the param to the default value
	 * @param bound
	 */
	public void resetHandle(Rectangle bound){
	        // Zeroes the given rectangle in place; it need not be one of this container's handles.
	        bound.x = 0;
	        bound.y = 0;
	        bound.width  = 0;
	        bound.height = 0;
	}
	
	private void updateRectangle(Rectangle src, Rectangle dest){
	        dest.x = src.x;
	        dest.y = src.y;
	        dest.width  = src.width;
	        dest.height = src.height;
	}
}
