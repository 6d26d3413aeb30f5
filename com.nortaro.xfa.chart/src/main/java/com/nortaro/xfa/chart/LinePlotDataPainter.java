/*
 * Paints each visible line series in data-converter pixel space: the series' paint style decides
 * whether points are joined by a path, marked with symbols, or both. Optional peak markers and
 * centred labels are then drawn from the series' additional data. paintSeries drives every step
 * and calls doStyleProcessing first, because that method resets the flags, symbol style and symbol
 * list for the current series and configures the GC's line settings. The drawing helpers then read
 * those fields, plus the xVals, yVals, dataP, style and dataConverter members inherited from
 * SeriesDataPainter.
 */
package com.nortaro.xfa.chart;

import com.nortaro.xfa.chart.common.IDataConverter;
import com.nortaro.xfa.chart.common.IPlotDataSeries;
import com.nortaro.xfa.chart.common.ISelectable;
import com.nortaro.xfa.chart.common.geom.Double2DPoint;
import com.nortaro.xfa.chart.common.geom.Int2DPoint;
import com.nortaro.xfa.chart.common.model.PlotDataSeries;
import com.nortaro.xfa.chart.core.ChartPart;
import com.nortaro.xfa.chart.style.SymbolStyle;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Path;
import org.eclipse.swt.widgets.Display;

public class LinePlotDataPainter extends SeriesDataPainter{

	/**
	 * Default length in pixels of the vertical ticks in peak markers; it is copied into
	 * indicatorHeight, which the setter can change per painter.
	 */
	public static final int INDICATOR_HEIGHT = 7;
	
	/**
	 * Default length in pixels of the horizontal foot at the top of each peak boundary tick.
	 */
	public static final int INDICATOR_WIDTH = 3;
	
	public static final int INDICATOR_MARGIN = 3;
	
	int indicatorHeight = INDICATOR_HEIGHT;
	
	int indicatorWidth = INDICATOR_WIDTH;
	
	int indicatorMargin = INDICATOR_MARGIN;
	
	/**
	 * Set per series by doStyleProcessing: a line width above zero turns on joining, and a nonzero
	 * symbol shape turns on symbols.
	 */
	boolean shouldConnectLine;

	boolean shouldDrawDataPoint;
	
	/**
	 * Unlike the two flags above, this flag and the next persist across series and change only
	 * through their setters.
	 */
	boolean shouldDrawPeakPosition;
	
	private boolean shouldDrawCenterLabel;
	
	SymbolStyle symbolStyle = null;
	
	/**
	 * Pixel positions collected for symbol drawing; null unless the current series style has a
	 * symbol shape, otherwise a fresh list per series.
	 */
	List<Int2DPoint> symbolPoints = null;

	Int2DPoint currentPoint;
	
	Int2DPoint pixelPoint;
	
	/**
	 * Sized to the whole series on each connected draw, though the converter is asked to fill only
	 * indices start through end.
	 */
	int[] pixelX;
	
	int[] pixelY;
	
	/**
	 * When the peak position is to be draw, then they should be in additional data,a list of ISelectable
	 * 
	 * */
	public LinePlotDataPainter(ChartPart part,IDataConverter conv) {
		super(part, conv);
	}
	
	public void setDrawPeakPosition(boolean drawIt) {
		this.shouldDrawPeakPosition = drawIt;
	}
	
	public void setDrawCenterLabel(boolean drawIt) {
		this.shouldDrawCenterLabel = drawIt;
	}
	
	/**
	 * Draws nothing for a null or hidden series, or when either maximum index is zero or less. It
	 * falls back to the series' first and last point only when both positions are negative, so
	 * (-1, -1) means the whole stored range; any other pair is used as given. The peak and label
	 * windows run from xVals[start] to xVals[end].
	 */
	protected void paintSeries(GC gc,IPlotDataSeries series,int initStartPos, int initEndPos) {
		if(series == null || !series.isVisible()) return;
		if(series.getXmaxIndex() <= 0 || series.getYmaxIndex() <= 0 ) return;

		int start = initStartPos;
		int end   = initEndPos;
		xVals = series.getX();
		yVals= series.getY();
		if(start < 0 && end < 0)	{
			start = series.getFirstPoint();
			end   = series.getLastPoint();
		}
		
		// Must run before drawing: it sets the flags tested below and applies the line style to
		// the GC.
		doStyleProcessing(series,gc);
		if(shouldConnectLine) 		drawConnectedPoints(gc, xVals, yVals, start, end,shouldDrawDataPoint,symbolStyle,symbolPoints); 
		else if(shouldDrawDataPoint)drawDiscretePoints(gc, xVals, yVals, start, end, symbolStyle,symbolPoints);
		
		// Peaks come from the ISelectable list stored under KEY_PEAK; a missing or empty list
		// draws no markers.
		if(shouldDrawPeakPosition) {
			List<ISelectable> peaks = (List<ISelectable>)series.getAdditionalData(PlotDataSeries.KEY_PEAK);
			if(peaks != null && peaks.size() > 0) {
				drawPeakPosition(gc,peaks,xVals[start],xVals[end]);
			}
		}
		
		// Labels are read from the same KEY_PEAK list, so enabling both options annotates each
		// peak with its markers and its label.
		if(shouldDrawCenterLabel) {
			List<ISelectable> centerLabels = (List<ISelectable>)series.getAdditionalData(PlotDataSeries.KEY_PEAK);
			if(centerLabels != null && centerLabels.size() > 0) {
				drawSizeMatchedLabel(gc, centerLabels,xVals[start],xVals[end]);
			}
		}
	}
	
	/**
	 * Writes each label's text centred on its x position and 20 pixels above the curve at that x.
	 * A label is skipped when its x data range lies wholly outside the window, e.g. range 5..8
	 * against window 10..20, or when its series returns NaN for that x. Axis selector 1 converts x
	 * and 2 converts y; drawString's last argument gives a transparent background.
	 */
	private void drawSizeMatchedLabel(GC gc, List<ISelectable> centerLabels,double xstart, double xend) {
		gc.setForeground(ChartUtils.COLOR_BLACK);
		for(ISelectable label : centerLabels) {
			Double2DPoint dataRange = label.getObjectXDataRange();
			if(dataRange.x > xend ||  dataRange.y < xstart)  continue;
			
			double startPos = label.getObjectXPosition();			
			//need to correspond.
			double centerDH = label.getSeries().getYForMatchedX(startPos);
			if(Double.isNaN(centerDH)) continue;
			
			int startX = this.dataConverter.convertData(startPos, 1);					
			int startY = this.dataConverter.convertData(centerDH, 2);
			
			String text = label.getCenterLabel();
			gc.drawString(text, startX - gc.stringExtent(text).x/2, startY - 20 ,true);
		}
	}
	
	private void drawPeakPosition(GC gc, List<ISelectable> peaks,double xstart, double xend) {
		gc.setForeground(ChartUtils.COLOR_BLACK);
		for(ISelectable peak : peaks) {
			Double2DPoint dataRange = peak.getObjectXDataRange();
			if(dataRange.x > xend ||  dataRange.y < xstart)  continue;
			
			double startPos = peak.getObjectXPosition();			
			//need to correspond.
			double centerDH = peak.getSeries().getYForMatchedX(startPos);
			if(Double.isNaN(centerDH)) continue;
			
			int startX = this.dataConverter.convertData(startPos, 1);					
			int startY = this.dataConverter.convertData(centerDH, 2);
			
			gc.drawLine(startX, startY, startX, startY - this.indicatorHeight);
			
			double startPx = dataRange.x;
			double endPx    = dataRange.y;
			
			double startH = peak.getBeginningHeight();
			double endH   = peak.getEndHeight();
			
			
			int leftPX = this.dataConverter.convertData(startPx, 1);
			int leftPY =   this.dataConverter.convertData( startH, 2);
			gc.drawLine(leftPX, leftPY, leftPX, leftPY - this.indicatorHeight);
			gc.drawLine(leftPX, leftPY - this.indicatorHeight, leftPX + this.indicatorWidth, leftPY - this.indicatorHeight);
			
			
			int rightPX = this.dataConverter.convertData( endPx, 1);
			int rightPY =  this.dataConverter.convertData(endH, 2);
			gc.drawLine(rightPX, rightPY, rightPX, rightPY - this.indicatorHeight);
			gc.drawLine(rightPX - this.indicatorWidth, rightPY - this.indicatorHeight, rightPX, rightPY - this.indicatorHeight);
		}
	}
	
	/**
	 * Clears the per-series state before applying the series' paint style, so nothing from the
	 * previously painted series carries over. A line width of zero or less turns off joining
	 * without configuring the GC. A symbol style with a nonzero shape turns on symbols and gives
	 * them a new empty list.
	 */
	private void doStyleProcessing(IPlotDataSeries series,GC gc) {
		shouldDrawDataPoint = false;
		symbolStyle = null;
		symbolPoints = null;
		//Default is to connect line
		shouldConnectLine = true;
		//Do some style processing for painting
		style.applyModel(series.getPaintStyle());
		//Do the Line style
		if(style.getLineStyle().getWidth() <= 0) {
			shouldConnectLine = false;
		}else style.getLineStyle().configGraphics(gc);
		//Point and symbol style
		if(style.getSymbolStyle() != null && style.getSymbolStyle().getShape() != 0) {
			shouldDrawDataPoint = true;
			symbolStyle = style.getSymbolStyle();
			symbolPoints = new ArrayList<Int2DPoint>();
		}
	}
	
	/**
	 * Joins points start through end with one Path and collects their pixels for symbols. A point
	 * that converts to the same pixel as the point before it is left out of both the path and the
	 * symbol list, so pixels (10,5), (10,5), (11,6) give moveTo(10,5) and a single lineTo(11,6).
	 * Symbols are drawn after the path so they sit on top of the line.
	 */
	private void drawConnectedPoints(GC gc,double[] inX,double[] inY, int start, int end, boolean shouldDrawSymb,SymbolStyle symbolStyle,List<Int2DPoint> symbolPoints) {
		pixelX = new int[inX.length];
		pixelY = new int[inY.length];
		this.dataConverter.convertData(inX, pixelX, 1,start,end);
		this.dataConverter.convertData(inY, pixelY, 2,start,end);
		
		// Display.getCurrent returns a display only on the UI thread, so painting must happen
		// there; the path is disposed right after drawing because it holds a native resource.
		Path path = new Path(Display.getCurrent());
		path.moveTo(pixelX[start], pixelY[start]);
		if(shouldDrawSymb) {
			symbolPoints.add(new Int2DPoint(pixelX[start], pixelY[start]));
		}
		
		for(int i = start + 1; i <= end; ++i){
			if(pixelX[i - 1] != pixelX[i] || pixelY[i - 1] != pixelY[i]) {
				path.lineTo(pixelX[i], pixelY[i]);
				if(shouldDrawSymb) {
					symbolPoints.add(new Int2DPoint(pixelX[i], pixelY[i]));
				}
			}
		}
		
		gc.drawPath(path);
		path.dispose();
		//Draw Symbols
		if(symbolPoints != null) {
			for(int k = 0; k < symbolPoints.size(); ++k) {
				currentPoint = symbolPoints.get(k);
				symbolStyle.draw(gc, currentPoint.x, currentPoint.y);
			}
		}
	}
	
	/**
	 * Collects symbols only for points the converter reports inside its valid range, reusing the
	 * inherited dataP as scratch input. Each accepted point gets its own Int2DPoint because the
	 * list keeps every reference until drawing.
	 */
	private void drawDiscretePoints(GC gc,double[] inX,double[] inY, int start, int end,SymbolStyle symbolStyle,List<Int2DPoint> symbolPoints) {
	 
		for(int i = start; i <= end; ++i) {
			this.dataP.x = inX[i];
			this.dataP.y = inY[i];
			
			if(this.dataConverter.isInValidRange(this.dataP)) {			
				pixelPoint =  new Int2DPoint();
				this.dataConverter.convertData(this.dataP, pixelPoint);				 
				symbolPoints.add(pixelPoint);
			}
		}
		
		if(symbolPoints != null) {
			for(int k = 0; k < symbolPoints.size(); ++k) {
				currentPoint = symbolPoints.get(k);
				symbolStyle.draw(gc, currentPoint.x, currentPoint.y);
			}
		}
	}
	
	public int getIndicatorHeight() {
		return indicatorHeight;
	}
	
	public void setIndicatorHeight(int indicatorHeight) {
		this.indicatorHeight = indicatorHeight;
	}
	
	public int getIndicatorMargin() {
		return indicatorMargin;
	}
	
	public void setIndicatorMargin(int indicatorMargin) {
		this.indicatorMargin = indicatorMargin;
	}
	
	public int getIndicatorWidth() {
		return indicatorWidth;
	}
	
	public void setIndicatorWidth(int indicatorWidth) {
		this.indicatorWidth = indicatorWidth;
	}
}
