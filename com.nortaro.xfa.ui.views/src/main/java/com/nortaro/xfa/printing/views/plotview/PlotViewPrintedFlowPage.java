/*
 * Lays out fixed-height plots one after another down a page through a lazily created
 * MultiPageFlowLayout, and prints them. addFixedSizePlot reports through a LayoutResult code
 * whether the plot went in fully, went in only partly as the page's first plot, or did not fit, in
 * which case the caller must place it elsewhere. A plot that overflowed an earlier page is
 * attached with addFixedSizePlotContinuation and printed after the page's own plots.
 */
package com.nortaro.xfa.printing.views.plotview;

import com.nortaro.xfa.printing.AbstractPrintingLayout;
import com.nortaro.xfa.printing.IPrintMedium;
import com.nortaro.xfa.printing.MultiPageFlowLayout;
import com.nortaro.xfa.printing.XFAPageTemplate;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.PrecisionRectangle;

public class PlotViewPrintedFlowPage extends PlotViewPrintedPage  {

	public static final char PLOT_FULLY_ADDED = 0;
	public static final char PLOT_PARTIALLY_ADDED = 1; 
	public static final char PLOT_WILL_NOT_FIT_IN_REMAINING_AREA = 2;
	public static final char PLOT_CONTINUATION = 3;
	public static final char PLOT_NOT_YET_LAID_OUT = 4;
	protected boolean mDisplayingPlotContinuation = false; 
	protected LayoutResult mPlotContinuation; 
	protected MultiPageFlowLayout mPrintingLayout;
	private boolean mRemainderAlreadyCalculated;  
	protected float mFixedPlotAreaHeight;
	
	/**
	 * Outcome of one add call: the result code, the plot, the area the layout gave it and, for
	 * continuations, which of the plot's layout pages to print.
	 */
	protected static class LayoutResult { 

		public LayoutResult(PlotViewPrintedPlot plot, char resultCode, PrecisionRectangle areaUsed, 
				              int pageIndex) { 
			mPlot = plot; 
			mResultCode = resultCode; 
			mAreaUsed = areaUsed; 
			mPageIndex = pageIndex;
		}

		public LayoutResult(PlotViewPrintedPlot plot, char resultCode, PrecisionRectangle areaUsed) { 
			this(plot, resultCode, areaUsed,0); 
		} 
		
		public LayoutResult(PlotViewPrintedPlot plot, char resultCode) { 
			mResultCode = resultCode; 	
		} 
		
		public PlotViewPrintedPlot getPlot() {
			return mPlot; 
		}
		
		public final char getResultCode() { 
			return mResultCode; 
		} 
		
		public final PrecisionRectangle getAreaUsed() { 
			return mAreaUsed; 
		} 
			
		public int getPlotPageIndex() { 
			return mPageIndex; 
		}
		
		public PlotViewPrintedPlot mPlot; 
		public char mResultCode; 
		public PrecisionRectangle mAreaUsed;
		public int mPageIndex;
	} 
	
	public PlotViewPrintedFlowPage(PlotViewPageSet pageSet, XFAPageTemplate pageTemplate, float plotAreaHeight) {
		super(pageSet, pageTemplate);
		mFixedPlotAreaHeight = plotAreaHeight; 
	}
	
	/** 
	 * if the plot fits in the remaining area, its layout is set and it is fully added; otherwise
	 * it is reported as not fitting (or, as first plot on the page, as partially added).
	 * @param gc
	 * @param plot
	 * @return
	 */
	public LayoutResult addFixedSizePlot(Graphics gc, PlotViewPrintedPlot plot) { 
		LayoutResult result = null; 
		MultiPageFlowLayout layout = ensureFlowLayout(gc);
		PrecisionRectangle contentRect = mHeaderFooter.getContentArea(gc);
		
		// The plot takes the full content width and the page's fixed plot height, so
		// getFinalHeight below returns mFixedPlotAreaHeight.
		plot.setFixedPlotHeight((float)contentRect.preciseWidth, mFixedPlotAreaHeight); 
		float plotHeight = plot.getFinalHeight(); 
	
		if ((mPlots != null) && (mPlots.length > 0)) {
			// A null remainder means the height no longer fits below the plots already on the
			// page, and the plot is then not added to this page.
			PrecisionRectangle remainder = layout.addToLayout(plotHeight, true);
		
			if (remainder != null) { 	
				result = new LayoutResult(plot, PLOT_FULLY_ADDED, remainder);
				plot.paginate(gc,remainder,remainder); 	
				addPlotToList(plot);
			} else { 
				// the plot won't fit in the remaining available area; it needs to go on another page; 
				result = new LayoutResult(plot,PLOT_WILL_NOT_FIT_IN_REMAINING_AREA);
			}
			
		} else { 
			// the plot is first on this page
			PrecisionRectangle bodyArea = layout.addToLayout(plotHeight,false);
			// Passing bodyArea as both the first and the later page size lets the plot split
			// itself into bodyArea-high pages; a 500-high plot in a 420-high body gets two layout
			// pages, the second shifted up by 420.
			plot.paginate(gc,bodyArea,bodyArea);
			
			// The 0.01 tolerance keeps float rounding from marking an exactly fitting plot as
			// partial; with 420 against 500 the plot is PARTIALLY_ADDED but is still listed on
			// this page.
			if (bodyArea.preciseHeight<(plotHeight-0.01)) {
				result = new LayoutResult(plot,PLOT_PARTIALLY_ADDED,bodyArea);
				addPlotToList(plot);
			} else { 
				result = new LayoutResult(plot,PLOT_FULLY_ADDED,bodyArea);
				addPlotToList(plot);
			}
			}
		
		return result;  
	} 
	
	/** 
	 * adds the plot continuation to the page.
	 * @param gc
	 * @param plot
	 * @param pageIndex
	 * @return
	 */
	public LayoutResult addFixedSizePlotContinuation(Graphics gc, PlotViewPrintedPlot plot, int pageIndex) { 
		PrecisionRectangle remainder = null;
		
		MultiPageFlowLayout layout = ensureFlowLayout(gc);
		float plotHeight = plot.getFinalHeight();
		remainder = layout.addToLayout(plotHeight,false); 
		// The continuation is kept out of mPlots, so the base print skips it and print here prints
		// it at pageIndex; a second call replaces the first.
		mPlotContinuation = new LayoutResult(plot,PLOT_CONTINUATION,remainder,pageIndex); 

		return mPlotContinuation; 
	}

	@Override
	public int print(IPrintMedium medium, int amountToWork, IProgressMonitor monitor) 
	    throws Exception {
		int retval = super.print(medium, amountToWork,monitor);
		
		// super.print returns 0, so the continuation prints after the page's own plots unless
		// printing was cancelled.
		if (retval == 0) { 
			if ((mPlotContinuation != null) && 
					!mPageSet.isPrintingCancelled()) { 
				mPlotContinuation.getPlot().print(medium, mPlotContinuation.getPlotPageIndex(), monitor);
			}
		}		
		
		return retval; 
	}

	/**
	 * Synchronized so concurrent callers share one layout, which is sized from the page set's
	 * template content area on the first call; gc on later calls is ignored.
	 */
	public synchronized MultiPageFlowLayout ensureFlowLayout(Graphics gc) { 
		if (mPrintingLayout == null) {
			PrecisionRectangle layoutArea = mPageSet.getPageTemplate().getContentArea(gc);
			
			mPrintingLayout = new MultiPageFlowLayout(layoutArea,1,10);
			mRemainderAlreadyCalculated = false; 
		} 
		return mPrintingLayout;
	} 
	

	@Override
	public AbstractPrintingLayout getPrintingLayout(Graphics gc) {
		return ensureFlowLayout(gc); 
	}
}
