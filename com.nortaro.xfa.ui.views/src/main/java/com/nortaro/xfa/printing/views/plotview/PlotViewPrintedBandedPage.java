/*
 * Lays out one printed page whose plots are stacked in horizontal bands. PlotViewPageSet creates
 * these pages one after another and calls layoutPlotsToFit with the index of the first unplaced
 * plot. The page builds its HorizontalBandLayout once through ensureBandedLayout, fills the bands
 * in order, and returns where the next page must start, or -1 when no plots remain.
 * getPrintingLayout works only after that call.
 */
package com.nortaro.xfa.printing.views.plotview;

import com.nortaro.xfa.printing.AbstractPrintingLayout;
import com.nortaro.xfa.printing.HorizontalBandLayout;
import com.nortaro.xfa.printing.XFAPageTemplate;

import java.util.ArrayList;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.PrecisionRectangle;

public class PlotViewPrintedBandedPage extends PlotViewPrintedPage {

	/**
	 * Minimum plot height, passed both to the fit estimate and to each plot's fixed area.
	 */
	public static float sMinimumPlotPlotHeight = 72.0F;
	protected HorizontalBandLayout mPrintingLayout;

	public PlotViewPrintedBandedPage(PlotViewPageSet pageSet, XFAPageTemplate pageTemplate) {
		super(pageSet, pageTemplate);
	}

	public int layoutPlotsToFit(int nextPlotIndex, PlotViewPrintedPlot[] mPlots, Graphics graphics) {
		HorizontalBandLayout bandedAreas = ensureBandedLayout(graphics, nextPlotIndex, mPlots);

		ArrayList<PlotViewPrintedPlot> includedPlots = new ArrayList<PlotViewPrintedPlot>();
		PlotViewPrintedPlot nextPlot;
		// Each placed plot gets its band's width and height and is paginated within it; e.g. with
		// 7 plots, 3 bands and a start of 3, plots 3 to 5 are placed and 6 is returned.
		while (bandedAreas.hasMoreSpace()
				&& nextPlotIndex < mPlots.length) {
			nextPlot = mPlots[nextPlotIndex++];
			PrecisionRectangle nextPlotArea = bandedAreas.addToLayout();
			nextPlot.setFixedArea(nextPlotArea.width, nextPlotArea.height, sMinimumPlotPlotHeight);
			nextPlot.paginate(graphics, nextPlotArea, nextPlotArea);
			includedPlots.add(nextPlot);
		}

		this.mPlots = includedPlots.toArray(new PlotViewPrintedPlot[]{});
		int nextFlotIdex = -1;
		if (nextPlotIndex < mPlots.length) {
			nextFlotIdex = nextPlotIndex;
		}
		return nextFlotIdex;
	}

	public synchronized HorizontalBandLayout ensureBandedLayout(Graphics graphics, int nextPlotIndex, PlotViewPrintedPlot[] mPlots) {

		if (mPrintingLayout == null) {
			int paneCount = (mPageSet).getPanesPerPage();
			boolean fitsOnOnePage = false;
			// Reduce the band count until every plot fits its estimated band
			while (paneCount > 0 && !fitsOnOnePage) {

				PrecisionRectangle contentArea = mPageSet.getPageTemplate().getContentArea(graphics);

				mPrintingLayout = new HorizontalBandLayout(paneCount, new PrecisionRectangle(contentArea),
						graphics.getFontMetrics().getHeight(), graphics.getFontMetrics().getHeight() + 200);
				fitsOnOnePage = true;

				PrecisionRectangle firstArea = mPrintingLayout.getEstimatedBandArea();
				for (int c = nextPlotIndex; c < nextPlotIndex + paneCount && c < mPlots.length; c++) {
					if (mPlots[c].getHeightEstimate(firstArea, graphics, sMinimumPlotPlotHeight) > firstArea.preciseHeight) {
						fitsOnOnePage = false;
						break;
					}
				}
				paneCount--;
			}
		}
		return mPrintingLayout;
	}

	@Override
	public AbstractPrintingLayout getPrintingLayout(Graphics graphics) {
		if (mPrintingLayout == null) {
			throw new UnsupportedOperationException("mPrintingLayout must be set before this method is called");
		}
		return mPrintingLayout;
	}

}
