/*
 * Declares a chart object that can be selected, tied to a data object, a parent, a series and one
 * label, with X start, end, position and range, beginning and end heights, and an order.
 */
package com.nortaro.xfa.chart.common;

import com.nortaro.xfa.chart.common.geom.Double2DPoint;
import com.nortaro.xfa.chart.common.model.ExtendedPositionLabel;

public interface ISelectable {

	/**
	 * Handle codes 1, 2 and 3 for left, middle and right.
	 */
	static final int HANDLE_LEFT = 1;
	static final int HANDLE_MID = 2;
	static final int HANDLE_RIGHT = 3;

	boolean isSelected();
	
	void setSelected(boolean bSelected);
	

	Object getDataObject();
	void setDataObject(Object obj);
	
	Object getParentObject();

	ExtendedPositionLabel getLabel();
	/**
	 * ExtendedPositionLabel's constructor calls this with itself, so a label registers on its
	 * object as soon as it is built.
	 */
	void setLabel(ExtendedPositionLabel label);
	
	double getObjectYMax();
	Double2DPoint getObjectXDataRange();
	double getObjectXStart();
	double getObjectXEnd();
	double getObjectXPosition();
	double getBeginningHeight();
	double getEndHeight();
	
	IPlotDataSeries getSeries();
	
	boolean isLabelDisplayed();
	void setLabelDisplayed(boolean b);
	
	int getOrder();
	int getDyeIndex();
	void setOrder(int order);
	
	public double getLocation();
	
	public boolean isDataObjectEqual(Object data);
	
	public String getCenterLabel();
}
