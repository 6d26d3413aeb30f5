/*
 * Places plots in a fixed rows-by-columns grid inside the header/footer content area, one plot per
 * cell, filled row by row. computePlots must run before getPrintingLayout, which throws until the
 * grid exists.
 */
package com.nortaro.xfa.printing.views.plotview;

import com.nortaro.xfa.printing.AbstractPrintingLayout;
import com.nortaro.xfa.printing.XFAPageTemplate;
import com.nortaro.xfa.printing.XYGridLayout;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.PrecisionRectangle;

public class PlotViewPrintedGridPage extends PlotViewPrintedPage {

	private int mRows; 
	private int mCols; 
	
	private XYGridLayout mPrintingLayout; 
	
	public PlotViewPrintedGridPage(PlotViewPageSet pageSet, XFAPageTemplate pageTemplate, int rows, int cols) { 
		super(pageSet,pageTemplate);
		mCols = cols;
		mRows = rows; 
	} 
	
	public void computePlots(Graphics gc) {
		// lay the plots out row by row, one per grid cell
		PrecisionRectangle layoutArea = mHeaderFooter.getContentArea(gc);
		mPrintingLayout = new XYGridLayout(layoutArea,mRows,mCols,10,10,10,10);
		
		int plotInx = 0; 
		PrecisionRectangle cellArea; 
		
		for (int rowInx = 0; rowInx < mRows; rowInx++) {
			// plotInx advances with the column, so a 2x2 grid with 5 plots gives cells to plots 0
			// to 3 and none to plot 4; the inner test stops once plots run out.
			for (int colInx = 0; (colInx < mCols) && (plotInx < mPlots.length); plotInx++,colInx++) {
				// The grid takes 1-based row and column indices.
				cellArea = mPrintingLayout.getBodyArea(rowInx+1,colInx+1);
				mPlots[plotInx].setFixedArea(cellArea);
				mPlots[plotInx].paginate(gc,cellArea,cellArea);
			} 
		}
	}
	
	@Override
	AbstractPrintingLayout getPrintingLayout(Graphics gc) {
		if (mPrintingLayout == null) {
			throw new UnsupportedOperationException("mPrintingLayout must be set before this method is called");
		}
		return mPrintingLayout; 
	}
}
