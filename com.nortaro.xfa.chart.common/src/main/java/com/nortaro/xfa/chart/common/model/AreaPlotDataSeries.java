/*
 * Wraps another IPlotDataSeries and forwards its calls to it, so data, style, visibility, name and
 * legend changes act on the wrapped series. The wrapper keeps its own area indices as an
 * Int2DPoint. Additional-data slot 2 reads and writes these indices instead of the wrapped series.
 * It also holds a selectable object for callers.
 */
package com.nortaro.xfa.chart.common.model;

import com.nortaro.xfa.chart.common.ILegend;
import com.nortaro.xfa.chart.common.IPlotDataSeries;
import com.nortaro.xfa.chart.common.ISelectable;
import com.nortaro.xfa.chart.common.geom.Int2DPoint;

public class AreaPlotDataSeries implements IPlotDataSeries {

	/**
	 * Every forwarded call goes through this field, so if it is null those calls throw
	 * NullPointerException.
	 */
	private IPlotDataSeries referenceSeries;
	/**
	 * Null until set through setAreaIndices or setAdditionalData(2, ...).
	 */
	private Int2DPoint areaIndices;
	/**
	 * Stored only for callers; no method here reads it.
	 */
	private ISelectable selObj;
	
	public IPlotDataSeries getReferenceSeries() {
		return referenceSeries;
	}

	/**
	 * Swapping the wrapped series leaves areaIndices and selObj as they were.
	 */
	public void setReferenceSeries(IPlotDataSeries referenceSeries) {
		this.referenceSeries = referenceSeries;
	}

	public ISelectable getSelectableObject() {
		return selObj;
	}

	public void setSelectableObject(ISelectable selObj) {
		this.selObj = selObj;
	}

	public AreaPlotDataSeries(IPlotDataSeries series){
    	this.referenceSeries = series;
    }
	
	public void setVisible(boolean bShow) {
		referenceSeries.setVisible(bShow);
	}

	public boolean isVisible() {
		return  referenceSeries.isVisible();
	}

	public PaintStyleModel getPaintStyle() {
		return referenceSeries.getPaintStyle();
	}

	public void setPaintStyle(PaintStyleModel aStyle) {
		referenceSeries.setPaintStyle(aStyle);
	}

	public int getMaxIndex() {
		return referenceSeries.getMaxIndex();
	}

	public int getXIndex(double key) {
		return referenceSeries.getXIndex(key);
	}

	public int getYIndex(double key) {
		return referenceSeries.getYIndex(key);
	}

	public int getXmaxIndex() {
		return referenceSeries.getXmaxIndex();
	}

	public int getYmaxIndex() {
		return referenceSeries.getYmaxIndex();
	}

	public double[] getX() {
		return referenceSeries.getX();
	}

	public double[] getY() {
		return referenceSeries.getY();
	}

	/**
	 * Returns the wrapped series' array, so its slot 2 is the wrapped series' value, not
	 * areaIndices; getAdditionalData(2) and getAdditionalData()[2] can differ.
	 */
	public Object[] getAdditionalData() {
		return referenceSeries.getAdditionalData();
	}

	public Object getAdditionalData(int index) {

		// index 2 holds the area indices of this series
		if(index==2){
			return this.areaIndices;
		}
		else
		{
			return referenceSeries.getAdditionalData(index);
		}
	}

	/**
	 * Index 2 is cast to Int2DPoint, so any other type there throws ClassCastException and null
	 * clears the indices; every other index goes to the wrapped series.
	 */
	public void setAdditionalData(int index, Object data) {
	
		if(index==2){
			this.areaIndices = (Int2DPoint) data;
		}
		else
		{
			referenceSeries.setAdditionalData(index, data);
		}		
	}

	public int getFirstPoint() {
		return referenceSeries.getFirstPoint();
	}

	public int getLastPoint() {
		return referenceSeries.getLastPoint();
	}

	public double getX(int index) {
		return referenceSeries.getX(index);
	}

	public double getY(int index) {
		return referenceSeries.getY(index);
	}

	public Int2DPoint getAreaIndices() {
		return areaIndices;
	}

	public void setAreaIndices(Int2DPoint areaIndices) {
		this.areaIndices = areaIndices;
	}

	public boolean isEditable() {
		return referenceSeries.isEditable();
	}

	public void setIsEditable(boolean isEditable) {
		referenceSeries.setIsEditable(isEditable);		
	}

	public String getSeriesName() {	
		return referenceSeries.getSeriesName();
	}

	public void setX(double[] valuesX) {
		referenceSeries.setX(valuesX);		
	}

	public void setY(double[] valuesY) {
		referenceSeries.setY(valuesY);		
	}

	public ILegend getLegend() {
		return referenceSeries.getLegend();
	}

	public void setLegend(ILegend legend) {
		referenceSeries.setLegend(legend);		
	}

	/**
	 * Scales the wrapped series itself, so anything else holding that series sees the scaled
	 * values.
	 */
	public void scaleY(double scale) {
		referenceSeries.scaleY(scale);
	}

	public boolean isRawSeries() {
		return referenceSeries.isRawSeries();
	}

	public Object getParent() {
		return referenceSeries.getParent();
	}

	public void setSeriesName(String name) {
		referenceSeries.setSeriesName(name);
	}

	public double getYForMatchedX(double x) {
		return referenceSeries.getYForMatchedX(x);
	}
}
