/*
 * Declares a plotted data series: X and Y double arrays read whole or by index, lookup of an index
 * from a value, first, last and maximum indices, index-keyed additional data, Y scaling, and
 * display state such as visibility, editability, name, paint style and legend. AreaPlotDataSeries
 * implements it by forwarding to another series, except that it keeps additional-data slot 2 for
 * itself.
 */
package com.nortaro.xfa.chart.common;

import com.nortaro.xfa.chart.common.model.PaintStyleModel;

public interface IPlotDataSeries {
	
	void setVisible(boolean bShow);
	
	boolean isVisible();
	
	String getSeriesName();
	
	void setSeriesName(String name);
	
	boolean isEditable();
	
	void setIsEditable(boolean isEditable);

	PaintStyleModel getPaintStyle();
	
	void setPaintStyle(PaintStyleModel aStyle);
	
	int getMaxIndex();
	
	int getXIndex(double findValue);

	int getYIndex(double findValue);
	
	int getXmaxIndex();

	int getYmaxIndex();
	
	double[] getX();
	
	double[] getY();
	
	Object[] getAdditionalData();
	
	Object getAdditionalData(int index);
	
	void setAdditionalData(int index, Object value);
	
	int getFirstPoint();
	
	int getLastPoint();
	
	double getX(int index);
	
	double getY(int index);
	
	void setX(double[] valuesX);

	void setY(double[] valuesY);

	ILegend getLegend();

	void setLegend(ILegend legend);

	void scaleY(double scaleY);

	boolean isRawSeries();

	Object getParent();
	
	public double getYForMatchedX(double x);

}
