/*
 * Maps chart data values to pixel positions inside the drawable area and back, by delegating to
 * the x and y axis providers and shifting by each axis inset. The x axis is required, while the y
 * axis may be null, in which case every y step is skipped. The point methods write into objects
 * the caller supplies and also keep the last arguments in shared fields, so calls on one instance
 * are not independent.
 */
package com.nortaro.xfa.chart;

import com.nortaro.xfa.chart.common.IDataConverter;
import com.nortaro.xfa.chart.common.geom.Double2DPoint;
import com.nortaro.xfa.chart.common.geom.Int2DPoint;
import com.nortaro.xfa.chart.common.geom.Interval2D;

public class CoordinateConverter implements IDataConverter
{
	public final static int X_COORDINATE = 1;
	public final static int Y_COORDINATE = 2;
	
	AxisDataProvider xAxis;
	AxisDataProvider yAxis;
	/**
	 * Scratch references, overwritten on each point call.
	 */
	Double2DPoint doubleIn,doubleOut;
	Int2DPoint intIn,intOut;
	Double2DPoint rangeDIn;
	//the absolute position difference between the drawable area and the axis area
	//For example: on the screen, xAxis starts at 50, the drawable area may be 
	// from 5 to x, so the diff is already 45.
	int xDiff = 0, yDiff=0;
	
	
	
	public CoordinateConverter(AxisDataProvider xAxis, AxisDataProvider yAxis) 
	{
		this.xAxis = xAxis;
		this.yAxis = yAxis;
		// The insets are copied once here, so later changes to an axis inset are not seen.
		xDiff = this.xAxis.inset.left;
		if(this.yAxis!=null)
			yDiff = this.yAxis.inset.top;
	}
	
	@Override
	public void convertData(Object doubleData, Object intdata) 
	{
		doubleIn = (Double2DPoint)doubleData;
		intOut = (Int2DPoint)intdata;
		intOut.x = xAxis.toPixel(doubleIn.x)-xDiff;
		if(yAxis!=null)
			intOut.y = yAxis.toPixel(doubleIn.y)-yDiff;		
	}//convertData	
	
	/**
	 * Converts src[start..end] inclusive into dest at the same indices. Any other axis value, or Y
	 * with no y axis, leaves dest untouched. Example: toPixel gives 50 and xDiff is 45, so dest
	 * holds 5.
	 */
	@Override
	public void convertData(double src[], int dest[], int axis, int start, int end) 
	{
		if(axis==X_COORDINATE)
		{
			for(int i = start; i <= end; i++)
			{
				dest[i] = xAxis.toPixel(src[i])-xDiff;
			}
		}//if
		else if(axis==Y_COORDINATE&&yAxis!=null)
		{
			for(int i = start; i <= end; i++)
			{
				dest[i] = yAxis.toPixel(src[i])-yDiff;
			}
		}//if
		
		
	}//convertData	

	
	
	/**
	 * Adds the inset back before asking the axis, undoing convertData: pixel 5 with xDiff 45
	 * becomes toData(50).
	 */
	@Override
	public void revertData(Object intData, Object doubleData) 
	{
		intIn = (Int2DPoint)intData;
		doubleOut = (Double2DPoint)doubleData;
		doubleOut.x = xAxis.toData(intIn.x+xDiff);
		if(yAxis!=null)
			doubleOut.y = yAxis.toData(intIn.y+yDiff);
	}//revertData	
	
	/**
	 * Expects a Double2DPoint of data values, whatever the parameter name says. With no y axis,
	 * only x is tested.
	 */
	@Override
	public boolean isInValidRange(Object intData) 
	{
		rangeDIn = (Double2DPoint)intData;
		if(yAxis!=null)
			return xAxis.isInAxisRange(rangeDIn.x)&&yAxis.isInAxisRange(rangeDIn.y);
		else
			return xAxis.isInAxisRange(rangeDIn.x);			
	}	
	/**
	 * With no y axis, the y bounds keep the values a new Interval2D starts with.
	 */
	@Override
	public Object getValidDataRanges()
	{	
		Interval2D rangeInterval = new Interval2D();
		rangeInterval.xMin = xAxis.getDisplayedMin();
		rangeInterval.xMax = xAxis.getDisplayedMax();
		if(yAxis!= null){
			rangeInterval.yMin = yAxis.getDisplayedMin();
			rangeInterval.yMax = yAxis.getDisplayedMax();
		}
		return rangeInterval;
	}	
	
	/**
	 * Any axis value other than X_COORDINATE is treated as y.
	 */
	@Override
	public void convertData(Object doubleData, Object intdata, int axis) 
	{
		doubleIn = (Double2DPoint)doubleData;
		intOut = (Int2DPoint)intdata;
		if(axis==X_COORDINATE)
			intOut.x = xAxis.toPixel(doubleIn.x)-xDiff;
		else if(yAxis!=null)
			intOut.y = yAxis.toPixel(doubleIn.y)-yDiff;		
	}//convertData	
	
	@Override
	public void revertData(Object intData, Object doubleData,int axis) 
	{
		intIn = (Int2DPoint)intData;
		doubleOut = (Double2DPoint)doubleData;
		if(axis==X_COORDINATE)
			doubleOut.x = xAxis.toData(intIn.x+xDiff);
		else if(yAxis!=null)
			doubleOut.y = yAxis.toData(intIn.y+yDiff);
	}//revertData	
	
	/**
	 * Returns -1 for y when there is no y axis.
	 */
	@Override
	public int convertData(double doubleData, int axis) 
	{
		if(axis==X_COORDINATE)
			return xAxis.toPixel(doubleData)-xDiff;
		else if(yAxis!=null)
			return yAxis.toPixel(doubleData)-yDiff;		
		else
			return -1;//error
	}//convertData	
	@Override
	public double revertData(int intData, int axis) 
	{
		if(axis==X_COORDINATE)
			return xAxis.toData(intData+xDiff);
		else if(yAxis!=null)
			return yAxis.toData(intData+yDiff);		
		else
			return -1;//error
	}//revertData		
}//class
