/*
 * Holds the plots of one printed page in an array that grows by one with each addPlotToList call,
 * in the order they will print. print paints each plot's first layout page, while subclasses
 * supply the layout through getPrintingLayout.
 */
package com.nortaro.xfa.printing.views.plotview;

import com.nortaro.xfa.chart.XYChart;
import com.nortaro.xfa.printing.AbstractPrintingLayout;
import com.nortaro.xfa.printing.IPrintMedium;
import com.nortaro.xfa.printing.XFAPageTemplate;
import com.nortaro.xfa.printing.XFAPrintedPage;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.draw2d.Graphics;

/** 
 * Base class for a printed page of plots; subclasses handle 
 * flow and grid layout.
 */
public abstract class PlotViewPrintedPage extends XFAPrintedPage {
	
	protected PlotViewPageSet mPageSet; 
	/**
	 * Starts as an empty array, never null, so length checks work before any plot is added.
	 */
	protected PlotViewPrintedPlot mPlots[] = new PlotViewPrintedPlot[0];
	
	public PlotViewPrintedPage(PlotViewPageSet pageSet, XFAPageTemplate template) {
		super(template);
		mPageSet = pageSet;
	} 
	
	protected XYChart[] getCharts() {
		XYChart l[] = new XYChart[mPlots.length];
		
		for (int inx = 0; inx < mPlots.length; inx++) {
			l[inx] = mPlots[inx].getXYChart();
		}
		return l;
	} 
	
	public int print(IPrintMedium medium, int amountToWork, IProgressMonitor monitor) 
			throws Exception {
		// Monitor cancellation is checked once and the page set's cancellation before each plot;
		// the work amount is reported even when nothing printed, and the result is always 0.
		if (!monitor.isCanceled()){
			for(int x =0; x<mPlots.length;x++){
				if (!mPageSet.isPrintingCancelled()) {  
					mPlots[x].print(medium,0,monitor);
				}
			}
		}
		monitor.worked(amountToWork);
		
		return 0;
	}

	abstract AbstractPrintingLayout getPrintingLayout(Graphics gc);

	protected void addPlotToList(PlotViewPrintedPlot plot) { 
		PlotViewPrintedPlot t[] = new PlotViewPrintedPlot[mPlots.length +1];
		for (int inx = 0; inx < mPlots.length; inx++) { 
			t[inx] = mPlots[inx];
		} 
		t[t.length-1] = plot; 
		mPlots = t;
	} 
}
