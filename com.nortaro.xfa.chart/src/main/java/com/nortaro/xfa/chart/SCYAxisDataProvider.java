/*
 * Maps data to pixels for an east-facing y axis whose length is the bound height less 20 pixels at
 * the top and 15 at the bottom. Pixel 0 sits at the top of that length, so values grow upward. The
 * axis range runs from zero to the largest y of the first second-curve series.
 */
package com.nortaro.xfa.chart;

import com.nortaro.xfa.chart.common.IPlotDataSeries;
import com.nortaro.xfa.chart.common.model.ChartSeriesData;

import java.util.List;

import org.eclipse.swt.graphics.Rectangle;

public class SCYAxisDataProvider extends AxisDataProvider {

	public SCYAxisDataProvider() {
		super();
		this.setOrientation(EAST);
		inset.top = 20;
		inset.bottom = 15;
	}

	public int getAxisLength() {	
		if(this.axisBound != null) return this.axisBound.height - inset.top - inset.bottom;
		return 0;
	}
	
	public double toData(int pixelValue){
		return (this.getAxisLength() - pixelValue - this.shift)/this.scale;
	}	
	
	/**
	 * Rounds to the nearest pixel, flooring negatives so -1.5 goes to -2, then flips the result.
	 * With scale 2, shift 0 and length 100, value 10 maps to 100 - 20 = 80, and toData maps 80
	 * back to 10.
	 */
	public int toPixel(double value){
		double dpos = value * this.scale + this.shift + 0.5;
		int pos;
		if(dpos >= 0) pos = (int) dpos;
		else 		  pos = (int) Math.floor(dpos);
		
		return this.getAxisLength() - pos;
	}
	
	public void setData(Object obj){
		//Set Data Bound on fired multi chart changed
		if(obj instanceof Rectangle) {
			// Only a changed bound triggers adjustScale, so re-sending an equal rectangle leaves
			// the scale alone.
			if(this.axisBound == null || !(this.axisBound.equals(obj))) {
				this.axisBound = (Rectangle)obj;
				this.adjustScale();
			}
		}
		
		if(obj instanceof ChartSeriesData) {
			ChartSeriesData csData = (ChartSeriesData)obj;
			switch(csData.getType()) {				
				case ChartSeriesData.SERIES_2ND_CURVE: 
					List<IPlotDataSeries> series = (List<IPlotDataSeries>)csData.getSeriesData();
					if(series.size() > 0) {
						double max = ChartUtils.computeMax(series.get(0).getY());						
						setMin(0.0);
						setMax(max);
					}
					break;
				default: break;
	
			}
		}
	}
	
	public int getAxisLineLocation(){
		return this.getAxisLineStartX();
	}
	
	public int getAxisLineStartX(){
		return this.axisBound.x + 1;
	}
	
	public int getAxisLineStartY() {
		return inset.top;
	}
	
	public int getAxisLineStartPoint(){
		return - getAxisLineStartY();
	}
}
