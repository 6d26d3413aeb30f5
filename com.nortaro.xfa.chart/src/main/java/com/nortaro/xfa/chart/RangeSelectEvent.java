/*
 * Selection event for an x interval from start to end with an integer mask, also usable as a JFace
 * ISelection that is never empty. It can carry the layouter and chart it came from, which
 * getChartProxy needs.
 */
package com.nortaro.xfa.chart;

import com.nortaro.xfa.chart.core.ChartEvent;
import com.nortaro.xfa.chart.core.ChartProxy;

import java.util.Enumeration;

import org.eclipse.jface.viewers.ISelection;

public class RangeSelectEvent extends ChartEvent implements ISelection{

	double start  = 0;
	double end    = 0;
	int    mask   = -1;
	XYChartLayouter layouter;
	XYChart chart; 
	
	public RangeSelectEvent(double start, double end,int mask) {
		super();
		this.start = start;
		this.end   = end;
		this.mask = mask;
	}
	
	public int getMask() {
		return mask;
	}
	
	public double getStart(){
		return start;
	}
	
	public double getEnd() {
		return end;
	}

	public boolean isEmpty() {
		return false;
	}
	
	public XYChartLayouter getLayouter() {
		return layouter;
	}

	public void setLayouter(XYChartLayouter layouter) {
		this.layouter = layouter;
	}

	public XYChart getChart() {
		return chart;
	}

	public void setChart(XYChart chart) {
		this.chart = chart;
	}

	/**
	 * Walks the layouter's proxies and returns the first whose chart is the very same object as
	 * this event's chart, or null if none matches; the layouter must be set first.
	 */
	public ChartProxy getChartProxy() {
		ChartProxy chartProxy        = null;
		Enumeration enu = layouter.getChartProxies().keys();
		while(enu.hasMoreElements()) {
			chartProxy  = layouter.getChartProxies().get(enu.nextElement());
			if(chartProxy.getChart() != null && chartProxy.getChart() == chart) break;
			else chartProxy = null;
		}
		
		return chartProxy;
	}
}
