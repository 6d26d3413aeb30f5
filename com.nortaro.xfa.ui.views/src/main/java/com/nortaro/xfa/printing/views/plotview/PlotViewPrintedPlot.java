package com.nortaro.xfa.printing.views.plotview;

import com.nortaro.xfa.chart.AxisChartPart;
import com.nortaro.xfa.chart.LabelChartPart;
import com.nortaro.xfa.chart.LabelDataProvider;
import com.nortaro.xfa.chart.LineChartPart;
import com.nortaro.xfa.chart.LinePlotDataPainter;
import com.nortaro.xfa.chart.LinePlotDataProvider;
import com.nortaro.xfa.chart.XYChart;
import com.nortaro.xfa.chart.common.IPlotDataSeries;
import com.nortaro.xfa.chart.common.model.PlotDataSeries;
import com.nortaro.xfa.chart.core.IChartPart;
import com.nortaro.xfa.printing.IPrintMedium;
import com.nortaro.xfa.ui.views.ViewPlugin;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PrecisionRectangle;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Pattern;
import org.eclipse.swt.graphics.Transform;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * A single chart printed on a plot view page: holds its layout on one or more
 * pages and paints the chart together with its name and legend index.
 */
public class PlotViewPrintedPlot {

	private XYChart mChart; 
	private float mMinPlotAreaHeight; 
	private PlotViewPageSet mPageSet; 
	private float mFixedPlotHeight; 
	private String name; 
	private Float mHeightEstimate; 
	boolean mHasData;
	
	public final static char LAYOUT_MODE_NOT_SET = 0; 
	public final static char LAYOUT_MODE_FIXED_HEIGHT_PLOT = 1; 
	public final static char LAYOUT_MODE_FIXED_AREA = 2; 
	
	char mLayoutMode = LAYOUT_MODE_NOT_SET; 
	private PrecisionRectangle mInputPlotArea;
	protected LayoutPageInfo[] mLayoutPages;
	private int index;
	
	protected static class LayoutPageInfo { 
		
		public LayoutPageInfo(PrecisionRectangle destinationArea, float xOffset, float yOffset) { 
			mDestinationArea = destinationArea; 
			mXOffset = xOffset; 
			mYOffset = yOffset; 
		} 

		public PrecisionRectangle mDestinationArea; 
		public float mYOffset; 
		public float mXOffset; 
	}
	
	/**
	 * Expects a LinePlotDataProvider whose first element is a List. mHasData becomes true only
	 * when the first series has non-null X and Y; an empty list leaves it false.
	 */
	public PlotViewPrintedPlot(PlotViewPageSet pageSet, XYChart chart, float minimumHeight, int index) throws Exception {
		mPageSet = pageSet;
		mChart = chart; 
		mMinPlotAreaHeight = minimumHeight;
		this.index = index;
		Object data[] = ((LinePlotDataProvider)mChart.getXyPlot().getDataProvider()).getElements();
		if(data!=null){
			List myList = (List) data[0];
			if(myList.size()>0 && ((PlotDataSeries)myList.get(0)).getX() != null && ((PlotDataSeries)myList.get(0)).getY() != null)
				mHasData = true;
		}
	} 

	/**
	 * Computed once and cached, so later calls ignore their arguments; contentRect is not used.
	 */
	public float getHeightEstimate(PrecisionRectangle contentRect, Graphics gc, float widthOfOverlayText) { 
		if (mHeightEstimate == null) { 
			 mHeightEstimate = new Float(estimateMinumPlotHeight(gc,widthOfOverlayText));
		}
		 return mHeightEstimate; 
	} 

	/**
	 * estimateMinumPlotHeight returns the given value plus one font line height,
	 * plus the x axis padding when the plot has data.
	 * 
	 * @param gc
	 * @param widthOfOverlayText
	 * @return
	 */
	public float estimateMinumPlotHeight(Graphics gc, float widthOfOverlayText) { 
		// Returns the argument plus one font line, plus the x axis pad when there is data: 0 + 12
		// + 20 = 32 for a 12-pixel font and a pad of 20.
		float result = widthOfOverlayText;

		result += gc.getFontMetrics().getHeight();
		if(mHasData)
			result += (float) mChart.getXAxisChartPart().getPadHorizontal();

		return result;
	}

	/**
	 * Changes the shared chart itself, so print must call revertPrintSettings afterwards.
	 */
	private void applyPrintSettings(){
		//enlarges symbol size and indicator dimensions
		//for printing
		LineChartPart StdCurve = mChart.getSizeCurvePart();
		if(StdCurve != null){
			Object data[] = StdCurve.getDataProvider().getElements();
			if(data[0] instanceof List){
				// Uses the second series of the size curve, so at least two are required.
				IPlotDataSeries ee = (IPlotDataSeries)((List)data[0]).get(1);
				ee.getPaintStyle().setSymbolSize(25);
			}
		}
		
		LineChartPart linePlot = mChart.getXyPlot();
		if(linePlot != null){
			((LinePlotDataPainter)linePlot.getDataPainter()).setIndicatorHeight(15);
			((LinePlotDataPainter)linePlot.getDataPainter()).setIndicatorWidth(6);
		}
	}
	
	public void revertPrintSettings(){
		//restores the on-screen symbol size and indicator dimensions
		LineChartPart StdCurve = mChart.getSizeCurvePart();
		if(StdCurve != null){
			Object data[] = StdCurve.getDataProvider().getElements();
			if(data[0] instanceof List){
				IPlotDataSeries ee = (IPlotDataSeries)((List)data[0]).get(1);
				ee.getPaintStyle().setSymbolSize(6);
			}
		}
		
		LineChartPart linePlot = mChart.getXyPlot();
		if(linePlot != null){
			((LinePlotDataPainter)linePlot.getDataPainter()).setIndicatorHeight(7);
			((LinePlotDataPainter)linePlot.getDataPainter()).setIndicatorWidth(3);
		}
	
	}
	
	/**
	 * paints the plot's layout page with the given index to the print medium,
	 * with its name and, if enabled, its legend index above the chart.
	 */
	public void print(IPrintMedium medium, int inx, IProgressMonitor monitor) {
		monitor.subTask("Printing Sample : "+ this.name);
		applyPrintSettings();
		// Requires paginate to have run, and inx must be below getPageCount().
		PrecisionRectangle r = mLayoutPages[inx].mDestinationArea; 

		// The page areas are in the printer's own units, the ones its GC draws in, so the chart is
		// drawn unscaled.
		GC gc = medium.createGC();
		
		// GC state saved here is restored after the chart is painted.
		Color backgroundColor = gc.getBackground(); 
		Color foregroundColor = gc.getForeground(); 
		Pattern foregroundPattern = gc.getForegroundPattern(); 
		Font gcFont = gc.getFont();
		int originalAlpha = gc.getAlpha(); 
		
		ViewPlugin.getDefault().log("Printing Plot..");
		Event event = new Event();
		event.gc = gc;
		// The shell and label only supply the widget and display a PaintEvent needs.
		Shell shell = new Shell(mPageSet.getRoot().getDisplay());
		event.widget = new Label(new Composite(shell,SWT.NONE),SWT.NONE);
		
		event.display = mPageSet.getRoot().getDisplay();
		
		PaintEvent pe = new PaintEvent(event);

		// The shell's font recreated on the printer device; disposed at the end.
		Font myFont = new Font(medium.getDevice(), shell.getFont().getFontData());
		gc.setFont(myFont);
		
		// Text width of the index plus 72 pixels.
		int legendWidth = (gc.stringExtent(new Integer(index).toString()).x) + 72;
		
		boolean showLegend=false;

		if(mPageSet.getPlotProcessor()!=null)
			showLegend = mPageSet.getPlotProcessor().getPlotColorStg().isShowLegend();
		
		Rectangle legendRect = new Rectangle(0,0,0,0);
		Rectangle otherRect = new Rectangle(0,0,0,0);
		
		if(showLegend)
			legendRect = new Rectangle(r.x + 30, r.y, legendWidth, gc.getFontMetrics().getHeight()); //30 for padding   
		
		// The name starts 70 pixels plus the index width to the right of the area. Its width
		// shrinks only when the legend rectangle is set, since it otherwise has zero width.
		otherRect = new Rectangle(r.x + 70 + gc.stringExtent(new Integer(index).toString()).x , r.y, r.width - legendRect.width, gc.getFontMetrics().getHeight());
			
		if(name!= null){
			gc.drawString(name, otherRect.x + 2, otherRect.y);
		}
		
		// A failure drawing the index does not stop the chart from printing.
		try{
			if(showLegend)
				gc.drawString(String.valueOf(index), legendRect.x, legendRect.y);			
		}catch(Exception e){
			e.printStackTrace();
		}	
		
		//chart area below the name line, leaving two text lines of space, and inside the plot's area
		int ypadding = otherRect.height * 2;
		int xPadding = 32;
		
		org.eclipse.swt.graphics.Rectangle dpp = new org.eclipse.swt.graphics.Rectangle(r.x + xPadding, r.y + ypadding, r.width - xPadding, r.height - ypadding);		
		
		//fixed small font for the chart labels
		Font labelFont = new Font(medium.getDevice(), "Arial",7,SWT.NONE);
		
		LabelChartPart x = mChart.getLabelChartPart();
		if(x!=null)
			((LabelDataProvider) x.getDataProvider()).setFont(labelFont, event.display);
		
		pe.x = dpp.x;
		pe.y = dpp.y;
		pe.width = dpp.width; 
		pe.height = dpp.height; 

		Transform myTransform = new Transform(medium.getDevice());
		gc.getTransform(myTransform);
		
		float tx = (dpp.x );
		float ty = (dpp.y );
		
		ViewPlugin.getDefault().log("t X , t Y" + tx + " , " + ty);
		
		List parts = mChart.getParts();
		
		ListIterator li = parts.listIterator();
		
		while(li.hasNext()){
			IChartPart part = (IChartPart)li.next();
			// Each part is painted unbuffered straight onto the printer GC, and axes get 10-pixel
			// ticks.
			mChart.getPaintListener().setBuffered(false);
			if(part instanceof AxisChartPart)
				((AxisChartPart) part).setTickLength(10);
			mChart.getPaintListener().paintControl(pe, part, dpp, dpp, medium.getDevice(), mPageSet.getRoot().getDisplay());
		}	
		
		gc.setTransform(null);
		myTransform.dispose();
		
		// Restore the GC state saved before painting.
		gc.setBackground(backgroundColor); 
		gc.setForegroundPattern(foregroundPattern); 
		gc.setForeground(foregroundColor);
		
		gc.setAlpha(originalAlpha);
		gc.setFont(gcFont);
		if(gc.getAdvanced())
			gc.setAdvanced(false);
		
		myFont.dispose();
		shell.dispose();
		labelFont.dispose();		
		
		// Returns the shared chart to its on-screen symbol and indicator sizes.
		revertPrintSettings();
	
	}

	
	/**
	 * lays the plot out in an area of the given width and height.
	 * @param alottedWidth
	 * @param alottedHeight
	 * @param minimumPlotAreaHeight
	 */
	public void setFixedArea(float alottedWidth, float alottedHeight, float minimumPlotAreaHeight) { 
		mLayoutMode = LAYOUT_MODE_FIXED_AREA; 
		// The area is placed at the origin; paginate supplies the position.
		mInputPlotArea = new PrecisionRectangle(new Rectangle(new Point(0,0),new Point(alottedWidth,alottedHeight)));
	} 
	
	public void setFixedArea(PrecisionRectangle alottedArea) { 
		mLayoutMode = LAYOUT_MODE_FIXED_AREA; 
		mInputPlotArea = alottedArea;		
	} 
	
	/** 
	 * lays the plot out with the given width and a fixed plot area height.
	 */
	public void setFixedPlotHeight(float alottedWidth, float alottedHeightForPlotArea) { 
		// getFinalHeight then returns alottedHeightForPlotArea.
		mLayoutMode = LAYOUT_MODE_FIXED_HEIGHT_PLOT; 
		mFixedPlotHeight = alottedHeightForPlotArea; 
		mInputPlotArea = new PrecisionRectangle(new Rectangle(new Point(0,0),new Point(alottedWidth,alottedHeightForPlotArea)));
	} 
	
	/** 
	 * the height of the area the plot was laid out in.
	 */
	public float getFinalHeight() {
		// Throws until one of the setFixed methods has run.
		return (float)mInputPlotArea.preciseHeight;
	} 
	
	/**
	 * The chart cannot be printed after this.
	 */
	public synchronized void printingCompleted() { 
		mChart.dispose();
	} 
	
	public XYChart getXYChart() {
		return mChart; 
	} 
	
	/** 
	 * @param firstPage may not be the same size as subsequent pages.
	 */
	public int paginate(Graphics gc, PrecisionRectangle firstPage, PrecisionRectangle subsequentPage) { 
		float x = (float)firstPage.preciseX; 
		float y = (float)firstPage.preciseY;
		
		switch (mLayoutMode) { 
			case LAYOUT_MODE_FIXED_HEIGHT_PLOT: {
				ArrayList l = new ArrayList();
				
				l.add(new LayoutPageInfo(new PrecisionRectangle(firstPage),x,y)); 
				
				// each further page shows the plot shifted up by the height already covered
				for (float covered = (float)firstPage.preciseHeight; covered < this.getFinalHeight(); covered += (float)subsequentPage.preciseHeight) {
					l.add(new LayoutPageInfo(new PrecisionRectangle(subsequentPage),x,y - covered));
				} 
				
				mLayoutPages = (LayoutPageInfo[])l.toArray(new LayoutPageInfo[0]);
			} 
				break;
			case LAYOUT_MODE_FIXED_AREA: { 
					// Always one page, whatever the plot's height.
					mLayoutPages = new LayoutPageInfo[] { new LayoutPageInfo(new PrecisionRectangle(firstPage),x,y) };
			} 
				break;
				
			default: 
				throw new UnsupportedOperationException("layout mode must be determined before pagination."); 
		} 
		
		// Always returns 0.
		return 0; 
	} 
	
	public int getPageCount() { 
		// Requires paginate to have run.
		return mLayoutPages.length; 
	}
	
	public String getName() {
		return name;
	}


	public void setName(String name) {
		this.name = name;
	}
}
