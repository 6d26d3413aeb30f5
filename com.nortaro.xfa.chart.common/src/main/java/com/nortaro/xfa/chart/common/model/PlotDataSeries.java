/*
 * Holds one chart series as parallel x and y arrays, with optional per-point objects, a paint
 * style, a visible index range, a name and a legend. The array constructor derives the range from
 * the shorter array, and a null y array marks both range ends with Integer.MAX_VALUE until
 * getFirstPoint sees both arrays. Value lookups scan for the nearest entry, and getYForMatchedX
 * chains that x lookup into a y read. copyTo hands over array and style references, so source and
 * target share them.
 */
package com.nortaro.xfa.chart.common.model;

import com.nortaro.xfa.chart.common.ILegend;
import com.nortaro.xfa.chart.common.IPlotDataSeries;

public class PlotDataSeries implements IPlotDataSeries {

	public final static int KEY_PEAK = 0;
	public final static int KEY_LABEL = 1;
	public final static int KEY_AREA = 2;

	private double[] xValues = null;
	private double[] yValues = null;
	private Object[] additionalData = null;
	private PaintStyleModel paintStyle = null;
	private int firstPoint = 0;
	private int lastPoint = 0;
	private boolean isVisible = true;
	private boolean isEditable = true;
	private String seriesName = "";
	private ILegend legend;
	


	public PlotDataSeries() {
		xValues = null;
		yValues = null;
		paintStyle = new PaintStyleModel();
	}

	public PlotDataSeries(double[] x, double[] y, Object[] add) {
		xValues = x;
		yValues = y;
		additionalData = add;
		paintStyle = new PaintStyleModel();
		// Without y values both ends hold Integer.MAX_VALUE as a marker; later setX or setY calls
		// do not recompute lastPoint.
		if (yValues != null) {
			firstPoint = 0;
			lastPoint = getMaxIndex();
		}
		else {
			firstPoint = Integer.MAX_VALUE;
			lastPoint = Integer.MAX_VALUE;
		}
	}
	
	public Object getParent () {
			return this;
	}
	@Override
	public Object[] getAdditionalData() {
		return additionalData;
	}

	@Override
	public Object getAdditionalData(int i) {
		if (additionalData == null) return null;
		return additionalData[i];
	}

	public void setAdditionalData(Object[] data) {
		additionalData = data;
	}

	@Override
	public int getXIndex(double val) {
		return getIndexForValue(val, getX());
	}

	@Override
	public double getX(int i) {
		return xValues[i];
	}

	@Override
	public int getYIndex(double val) {
		return getIndexForValue(val, yValues);
	}
	
	@Override
	public double getYForMatchedX( double xVal) {
		int x = getXIndex(xVal);
		// -1 comes back only when the x array is null; an empty x array yields index 0.
		if (x == -1) return Double.NaN;
		return getY(x);		
	}
	
	@Override
	public double getY(int i) {
		return yValues[i];
	}

	@Override
	public PaintStyleModel getPaintStyle() {
		return paintStyle;
	}
	
	@Override
	public int getFirstPoint() {
		// Replaces the marker with 0 once both arrays exist; lastPoint is left as it was.
		if ((firstPoint == Integer.MAX_VALUE) && (this.getX() != null) && (this.getY() != null))
			firstPoint = 0;
		return firstPoint;
	}

	@Override
	public int getLastPoint() {
		return lastPoint;
	}
	
	public void setLastPoint (int x) {
		lastPoint = x;
	}

	@Override
	public int getMaxIndex() {
		// Last index valid in both arrays: x length 5 and y length 3 give 3 - 1 = 2. Empty or null
		// arrays push the value below zero, which is clamped to 0.
		return Math.max(0, Math.min(getXmaxIndex(), getYmaxIndex())-1);
	}

	@Override
	public int getXmaxIndex() {
		if (xValues != null) {
			return xValues.length;
		}
		return -1;
	}

	@Override
	public int getYmaxIndex() {
		if (yValues == null)
			return -1;
		return yValues.length;
	}

	@Override
	public void setX(double[] values) {
		xValues = values;
	}

	@Override
	public void setY(double[] values) {
		yValues = values;
	}

	int getIndexForValue(double lookupVal, double[] vals) {
		if (vals == null)
			return -1;
		// Linear scan for the smallest absolute difference; the strict comparison keeps the
		// earliest index on ties, so vals {1,4,6} with lookup 5 give diffs 4,1,1 and index 1. An
		// empty array returns 0.
		double min = Double.MAX_VALUE;
		int minindex = 0;
		for (int i = 0; i < vals.length; i++) {
			double curdiff = Math.abs(lookupVal - vals[i]);
			if (curdiff < min) {
				min = curdiff;
				minindex = i;
			}
		}
		return minindex;
	}

	@Override
	public double[] getX() {
		return xValues;
	}

	@Override
	public double[] getY() {
		return yValues;
	}

	@Override
	public boolean isRawSeries() {		
		return false;
	}

	@Override
	public boolean isVisible() {
		return isVisible;
	}

	@Override
	public void setVisible(boolean visible) {
		isVisible = visible;
	}

	@Override
	public void setPaintStyle(PaintStyleModel paintStyle) {
		this.paintStyle = paintStyle;
	}

	public void copyTo(PlotDataSeries target) {
		
		if (target == null) return;
		
		// The target ends up sharing these arrays and the style object; name, legend and the
		// editable flag are not carried over.
		target.xValues = xValues;
		target.yValues = yValues;
		target.additionalData = additionalData;
		target.firstPoint = firstPoint;
		target.isVisible = isVisible;
		target.lastPoint = lastPoint;
		target.paintStyle = paintStyle;
		
	}

	@Override
	public void setAdditionalData(int i, Object val) {
		// With no array present the write is dropped silently.
		if (additionalData != null)
			additionalData[i] = val;		
	}
	
	
	public boolean isEditable() {
		return isEditable;
	}

	public void setIsEditable(boolean b) {

		isEditable = b;
		
	}

	public void scaleY(double amt) {
		// The base series does no scaling.
	}

	@Override
	public String getSeriesName() {
		return seriesName ;	
	}

	@Override
	public void setSeriesName(String name) {	
		seriesName = name;
	}

	public ILegend getLegend() {
		return legend;
	}

	public void setLegend(ILegend legend) {
		this.legend = legend;
	}


}
