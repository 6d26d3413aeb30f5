/*
 * Paints range series as translucent vertical bands across the full height of the part, one band
 * per interval; index i pairs a start in the x array with an end in the y array. paint does
 * nothing until setShouldPaint(true) is called. It then hands each visible series in the list to
 * paintSeries, which converts both ends of each interval to x pixels.
 */
package com.nortaro.xfa.chart;

import com.nortaro.xfa.chart.common.IDataConverter;
import com.nortaro.xfa.chart.common.IPlotDataSeries;
import com.nortaro.xfa.chart.common.geom.Interval2D;
import com.nortaro.xfa.chart.core.ChartPart;

import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;

public class RangePlotDataPainter extends SeriesDataPainter {
	
	private boolean shouldPaint = false;
	
	public RangePlotDataPainter(ChartPart part,IDataConverter dc) {
		super(part,dc);
	}
	
	public void paint(GC gc, Object data, Rectangle partArea) {
		if(!this.shouldPaint) return;
		if(data instanceof List) {
			List series = (List)data;
			Iterator it = series.iterator();
			while(it.hasNext()) {
				IPlotDataSeries rs = (IPlotDataSeries)it.next();
				if(rs == null ||!rs.isVisible()) continue;
				paintSeries(gc, rs, -1, -1);
			}
		}
	}
	
	public void setShouldPaint(boolean shouldPaint) {
		this.shouldPaint = shouldPaint;
	}
	
	/**
	 * The position arguments are not read. Every interval is clipped to the converter's valid x
	 * range and skipped if nothing is left: e.g. valid 0..1000 turns 900..1200 into 900..1000 and
	 * drops 1100..1200. A zero-width interval is drawn as a line in the fill colour, and the
	 * previous foreground is restored afterwards.
	 */
	public void paintSeries(GC gc,IPlotDataSeries series,int initStartPos, int initEndPos) {
		if(series == null || !series.isVisible()) return;
		if(series.getXmaxIndex() <=  0 || series.getYmaxIndex() <= 0 ) return;

		xVals = series.getX();
		yVals = series.getY();
		if(xVals.length == 0) return;
		
		//Fill the rectangular
		gc.setAlpha(100);
		
		style.applyModel(series.getPaintStyle());
		
		style.getFillStyle().configGraphics(gc);
		
		Interval2D validDataRange = (Interval2D)this.dataConverter.getValidDataRanges();
		for(int i = 0; i < xVals.length; ++i) {
			double xstart = xVals[i];
			double xend   = yVals[i];
			
			//Clip the range to the valid data range
			if(xstart < validDataRange.xMin) xstart = validDataRange.xMin;
			if(xend > validDataRange.xMax)   xend   = validDataRange.xMax;
			
			if(xstart > xend) continue;
			
			dataP.x = xstart;
			dataConverter.convertData(dataP, pixelP,1);
			int startX = this.pixelP.x;
			
			dataP.x = xend;
			dataConverter.convertData(dataP, pixelP,1);
			int endX   = this.pixelP.x;
			
			if(xstart == xend) {
				Color c = gc.getForeground();
				//Draw A line
				gc.setForeground(style.getFillStyle().getColor());
				gc.drawLine(startX, partArea.y, startX, partArea.y + partArea.height);
				gc.setForeground(c);
			}else {
				gc.fillRectangle(startX, partArea.y, endX - startX, partArea.height);
			}
		}
		
	}
}
