package com.nortaro.xfa.printing.views.plotview;

import com.nortaro.xfa.chart.XYChart;
import com.nortaro.xfa.chart.core.Chart;
import com.nortaro.xfa.chart.core.ChartProxy;
import com.nortaro.xfa.printing.XFACompoundPageSet;
import com.nortaro.xfa.printing.XFAPageTemplate;
import com.nortaro.xfa.printing.XFAPrintablePageSet;
import com.nortaro.xfa.printing.XFARootPageSet;
import com.nortaro.xfa.ui.model.plot.PlotProcessor;
import com.nortaro.xfa.ui.views.ViewPlugin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.draw2d.Graphics;
import org.eclipse.swt.SWT;
import org.eclipse.swt.printing.Printer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

public class PlotViewPageSet extends XFAPrintablePageSet {

	private static float FIXED_PLOT_SIZE_TICK_SPACE = 20f;
	private static float FIXED_PLOT_SIZE_UNIT = 0.5f * 72f;
	private static float FIXED_PLOT_SIZE_SMALL = FIXED_PLOT_SIZE_TICK_SPACE
			+ FIXED_PLOT_SIZE_UNIT;
	private static float FIXED_PLOT_SIZE_MEDIUM = FIXED_PLOT_SIZE_TICK_SPACE
			+ 2 * FIXED_PLOT_SIZE_UNIT;
	private static float FIXED_PLOT_SIZE_LARGE = FIXED_PLOT_SIZE_TICK_SPACE
			+ 4 * FIXED_PLOT_SIZE_UNIT;

	public static final int ELECTROPHEROGRAM_HONOR_PLOTS_PER_PANE = 1;
	public static final int ELECTROPHEROGRAM_SMALL = 2;
	public static final int ELECTROPHEROGRAM_MEDIUM = 3;
	public static final int ELECTROPHEROGRAM_LARGE = 4;
	public static final int ELECTROPHEROGRAM_GRID = 5;

	private Map<Integer, ChartProxy> samplePlots;
	private Map<Integer, ChartProxy> controlPlots;
	private int mPanesPerPage = 3;

	private boolean isThumbNails;
	protected PlotViewPrintedPlot[] mPlots;
	protected PlotViewPrintedPage[] mPrintedPages;
	PlotProcessor plotProcessor;
	private int rows;
	private int cols;
	private Shell shell;

	public PlotViewPageSet(XFACompoundPageSet parent, Map<Integer, ChartProxy> samplePlots, Map<Integer, ChartProxy> controlPlots,
			XFAPageTemplate pageTemplate, PlotProcessor plotProcessor) {
		super(parent, pageTemplate);
		this.samplePlots = samplePlots;
		this.controlPlots = controlPlots;
		this.plotProcessor = plotProcessor;
		mPanesPerPage = this.plotProcessor.getPlotLayoutStg().getNumPaneSinglePane();
	}

	public PlotViewPageSet(XFACompoundPageSet parent, Map<Integer, ChartProxy> samplePlots, Map<Integer, ChartProxy> controlPlots,
			XFAPageTemplate pageTemplate, int rows, int cols, boolean isThumbNails) {
		super(parent, pageTemplate);
		this.samplePlots = samplePlots;
		this.controlPlots = controlPlots;
		this.isThumbNails = isThumbNails;
		this.rows = rows;
		this.cols = cols;
	}

	public XFARootPageSet getRoot() {
		return getRootPageSet();
	}

	public void createPrintedPlots() {
		try {
			mPlots = null;
			mPrintedPages = null;
			ArrayList<PlotViewPrintedPlot> printedPlotsList = new ArrayList<PlotViewPrintedPlot>();
			List<Chart> charts = new ArrayList<Chart>();

			Collection<ChartProxy> panes = controlPlots.values();
			List<ChartProxy> sortedControlPanes = new ArrayList<ChartProxy>();
			for (ChartProxy currentPane : panes) {
				sortedControlPanes.add(currentPane);
			}
			Collections.reverse(sortedControlPanes);
			// create a new shell for this composite; printingCompleted disposes it
			shell = new Shell(
					getRootPageSet().getDisplay());
			Composite comp = new Composite(shell, SWT.NONE);
			int plotIDIndex = 1;
			for (ChartProxy currentPane : sortedControlPanes) {
				Chart chart = currentPane.createChartForPrinting(comp, getRootPageSet().getPrintMedium().createGC(),isThumbNails);
				charts.add(chart);
				PlotViewPrintedPlot printedPlot = new PlotViewPrintedPlot(this, (XYChart) chart, FIXED_PLOT_SIZE_LARGE, plotIDIndex);
				List<String> sampleNames = currentPane.getPlotData().getTraceNames();
				if (sampleNames == null || sampleNames.size() == 0) {
					printedPlot.setName("\"No data\"");
				} else if (sampleNames.size() == 1) {
					printedPlot.setName(sampleNames.get(0));
				} else {
					printedPlot.setName("\"Multiple Samples: " + sampleNames.get(0) + " ...\"");
				}
				printedPlotsList.add(printedPlot);
				plotIDIndex++;
			}

			Collection<ChartProxy> samplePanes = samplePlots.values();
			List<ChartProxy> sortedPanes = new ArrayList<ChartProxy>();
			for (ChartProxy currentPane : samplePanes) {
				sortedPanes.add(currentPane);
			}
			Collections.reverse(sortedPanes);
			for (ChartProxy currentPane : sortedPanes) {
				Chart chart = currentPane.createChartForPrinting(comp, getRootPageSet().getPrintMedium().createGC(),isThumbNails);
				charts.add(chart);
				PlotViewPrintedPlot printedPlot = new PlotViewPrintedPlot(this, (XYChart) chart, FIXED_PLOT_SIZE_LARGE, plotIDIndex);
				List<String> sampleNames = currentPane.getPlotData().getTraceNames();
				if (sampleNames == null || sampleNames.size() == 0) {
					printedPlot.setName("\"No data\"");
				} else if (sampleNames.size() == 1) {
					printedPlot.setName(sampleNames.get(0));
				} else {
					printedPlot.setName("\"Multiple Samples: " + sampleNames.get(0) + " ...\"");
				}
				printedPlotsList.add(printedPlot);
				plotIDIndex++;
			}

			mPlots = printedPlotsList.toArray(new PlotViewPrintedPlot[]{});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @see com.nortaro.xfa.printing.XFAPrintablePageSet#computePagination(org.eclipse.draw2d.Graphics)
	 */
	public void computePagination(Graphics graphics) {
		if (!paginationValid) {
			if (mPlots == null) {
				createPrintedPlots();
			}

			mPanesPerPage = Math.min(mPlots.length, mPanesPerPage);

			ArrayList<PlotViewPrintedPage> printedPagesList = new ArrayList<PlotViewPrintedPage>();

			PlotViewPrintedPage lastPage = null;

			int elecSize = ELECTROPHEROGRAM_GRID; // default: grid layout

			if (plotProcessor != null) {
				// 1 = single pane layout
				if (this.plotProcessor.getPlotLayoutStg().getPaneLayout() == 1) {
					elecSize = ELECTROPHEROGRAM_HONOR_PLOTS_PER_PANE;
				} else {
					elecSize = ELECTROPHEROGRAM_GRID;
				}
			} else if (isThumbNails) {
				elecSize = ELECTROPHEROGRAM_GRID;
			}
			switch (elecSize) {
			case ELECTROPHEROGRAM_HONOR_PLOTS_PER_PANE:
				lastPage = layoutBandedPages(printedPagesList, graphics);
				break;
			case ELECTROPHEROGRAM_GRID:
				layoutGridPages(printedPagesList, graphics);
				break;
			default:
				float fixedPlotHeight = heightForSizingMode(elecSize);
				lastPage = layoutFlowPlotPages(printedPagesList, fixedPlotHeight, graphics);
				break;
			}

			mPrintedPages = printedPagesList.toArray(new PlotViewPrintedPage[0]);
			internalPageCount = mPrintedPages.length;

			paginationValid = true;
		}
	}

	/**
	 * Returns the fixed plot height for the small, medium or large sizing mode.
	 * 
	 * @param electropherogramSize
	 * @return
	 */
	public static float heightForSizingMode(int electropherogramSize) {
		float fixedPlotHeight = 0f;
		switch (electropherogramSize) {
		case PlotViewPageSet.ELECTROPHEROGRAM_SMALL:
			fixedPlotHeight = FIXED_PLOT_SIZE_SMALL;
			break;
		case PlotViewPageSet.ELECTROPHEROGRAM_MEDIUM:
			fixedPlotHeight = FIXED_PLOT_SIZE_MEDIUM;
			break;
		case PlotViewPageSet.ELECTROPHEROGRAM_LARGE:
			fixedPlotHeight = FIXED_PLOT_SIZE_LARGE;
			break;
		default:
			throw new IllegalArgumentException("Fixed sizes computed for sizing mode: small/medium/large.");
		}
		return fixedPlotHeight;
	}

	private PlotViewPrintedPage layoutBandedPages(ArrayList<PlotViewPrintedPage> printedPagesList, Graphics graphics) {
		PlotViewPrintedBandedPage lastPage = null;
		int nextPlotIndex = 0;
		while (mPlots.length > 0 && nextPlotIndex != -1) {
			lastPage = new PlotViewPrintedBandedPage(this, mPageTemplate);
			printedPagesList.add(lastPage);
			nextPlotIndex = lastPage.layoutPlotsToFit(nextPlotIndex, mPlots, graphics);
		}
		return lastPage;
	}

	private void layoutGridPages(ArrayList<PlotViewPrintedPage> printedPagesList, Graphics graphics) {
		int plotIndex = 0;
		mPanesPerPage = getNumOfPages();

		for (int pageIndex = 0; pageIndex < mPanesPerPage; pageIndex++) {
			int maxNumRow = rows;
			int maxNumCol = cols;

			if (!isThumbNails) {
				maxNumRow = plotProcessor.getPlotLayoutStg().getNumXPaneCheckerBoard(); // Checker board navigation
				maxNumCol = plotProcessor.getPlotLayoutStg().getNumYPaneCheckerBoard(); // Checker board navigation
			}
			List<PlotViewPrintedPlot> plotsForPage = new ArrayList<PlotViewPrintedPlot>();
			int count = 0;
			while ((count < maxNumRow * maxNumCol) && plotIndex < mPlots.length) {
				plotsForPage.add(mPlots[plotIndex++]);
				count++;
			}

			PlotViewPrintedGridPage lastPage = null;

			if (plotsForPage.size() > 0) {
				lastPage = new PlotViewPrintedGridPage(this, mPageTemplate, maxNumRow, maxNumCol);
				PlotViewPrintedPlot[] p = plotsForPage.toArray(new PlotViewPrintedPlot[]{});

				lastPage.mPlots = p;
				lastPage.computePlots(graphics);
				printedPagesList.add(lastPage);
			}

		}
	}

	private PlotViewPrintedPage layoutFlowPlotPages(ArrayList printedPagesList, float fixedPlotHeight, Graphics graphics) {
		PlotViewPrintedFlowPage lastPage = null;
		int nextPlotIndex = 0;
		PlotViewPrintedPlot plot;
		while (nextPlotIndex < mPlots.length) {
			plot = mPlots[nextPlotIndex++];
			while (plot != null) {
				if (lastPage == null) {
					lastPage = new PlotViewPrintedFlowPage(this, mPageTemplate, fixedPlotHeight);
					printedPagesList.add(lastPage);
				}
				switch (lastPage.addFixedSizePlot(graphics, plot).getResultCode()) {
				case '\u0001':
					// plot continues on following pages
					for (int id = 1; id < plot.getPageCount(); id++) {
						lastPage = new PlotViewPrintedFlowPage(this, mPageTemplate, fixedPlotHeight);
						printedPagesList.add(lastPage);
						lastPage.addFixedSizePlotContinuation(graphics, plot, id);
					}
					plot = null;
					lastPage = null;
					break;
				case '\0':
					// plot fit on the current page
					plot = null;
					break;
				case '\u0002':
					// no space left, retry the plot on a new page
					lastPage = null;
					break;
				}
			}
		}
		return lastPage;
	}

	public int getPanesPerPage() {
		return mPanesPerPage;
	}

	/**
	 * @see com.nortaro.xfa.printing.XFAPrintablePageSet#printLocalPage(org.eclipse.draw2d.Graphics,
	 *      int, int, org.eclipse.core.runtime.IProgressMonitor)
	 */
	protected int printLocalPage(Graphics graphics, int pageIndex, int globalPageIndex,
			IProgressMonitor monitor) throws Exception {
		ViewPlugin.getDefault().log("PlotMgrPanePageSet.print( ..., pageIndex=" + pageIndex + " )");
		if (pageIndex >= mPrintedPages.length) {
			return 1;
		}
		if (((Printer) getRootPageSet().getPrintMedium().getDevice()).startPage()) {
			mPrintedPages[pageIndex].setGlobalPageIndex(globalPageIndex);
			mPrintedPages[pageIndex].printHeaderFooter(graphics, pageIndex);
			mPrintedPages[pageIndex].print(getRootPageSet().getPrintMedium(), 1, monitor);
			((Printer) getRootPageSet().getPrintMedium().getDevice()).endPage();
			return 0;
		} else {
			return 1;
		}
	}

	/**
	 * @see com.nortaro.xfa.printing.XFAPrintablePageSet#dispose()
	 */
	protected void dispose() {
	}

	@Override
	public synchronized void printingCompleted() {
		super.printingCompleted();
		if (mPlots != null) {
			for (int c = 0; c < mPlots.length; c++) {
				mPlots[c].printingCompleted();
			}
		}
		if (shell != null) {
			shell.dispose();
			shell = null;
		}

		mPlots = null;
		mPrintedPages = null;

		mPlots = null;

		System.gc();
	}

	public int getNumOfPages() {
		int R = rows;
		int C = cols;
		if (!isThumbNails) {
			R = plotProcessor.getPlotLayoutStg().getNumXPaneCheckerBoard();
			C = plotProcessor.getPlotLayoutStg().getNumYPaneCheckerBoard();
		}
		int numOfPages = -1;
		if (R > 0 && C > 0)
			numOfPages = Math.round(mPlots.length / (R * C));
		return numOfPages + 1;
	}

	public PlotProcessor getPlotProcessor() {
		return plotProcessor;
	}

}
