/*
 * Builds an SWT chart that plots x/y series. The constructor first scans the input list to decide
 * whether a secondary sizing-curve y axis is needed and whether the main y axis is left out.
 * createContents then creates the axes and the line, area, range, label and sizing-curve parts,
 * links them to shared coordinate converters and one shared padding object, installs zoomers, and
 * finally passes the data to setData, which sends each ChartSeriesData holder to the parts that
 * accept its type. The area part's zoomer turns a horizontal drag into data-space x values and
 * fires selection events whose behaviour depends on peak editing and allowRangeSelect.
 */
package com.nortaro.xfa.chart;

import com.nortaro.xfa.chart.common.IPlotDataSeries;
import com.nortaro.xfa.chart.common.geom.Double2DPoint;
import com.nortaro.xfa.chart.common.geom.DoubleRectangle;
import com.nortaro.xfa.chart.common.geom.Int2DPoint;
import com.nortaro.xfa.chart.common.model.ChartSeriesData;
import com.nortaro.xfa.chart.common.model.PlotDataSeries;
import com.nortaro.xfa.chart.core.Chart;
import com.nortaro.xfa.chart.core.ChartEvent;
import com.nortaro.xfa.chart.core.DefaultChartPart;
import com.nortaro.xfa.chart.core.IChartPart;
import com.nortaro.xfa.chart.core.PartEventHandler;

import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;

public class XYChart extends Chart {
    public static final int MIN_CHART_HEIGHT_FOR_LABEL_DISPLAY = 25;
    /**
     * Pixels taken off each plot part's bottom padding in createContents; e.g. a y axis bottom
     * inset of 30 gives padding.bottom 28.
     */
    public static final int SPACE_FOR_BOUNDING_BOX = 2;

    // indices of styles
    public static final int X_AXIS = 0;
    public static final int Y_AXIS = 1;
    public static final int XYPLOT = 2;

    // series types
    public static final int PLOT_SERIES = 1;
    public static final int AREA_SERIES = 2;

    protected AxisChartPart xAxis;
    protected AxisChartPart yAxis;
    protected LineChartPart xyPlot;

    /**
     * Created on every path through createContents, so selectRegion and setLastPaintSeries use it
     * without a null check; it shares xyPlot's padding object.
     */
    AreaChartPart xyArea;
    /**
     * Non-null only when showLabels was true during createContents; the null checks on it in
     * setData, createContents and initHorizontalScroll follow that flag.
     */
    LabelChartPart labelPart;

    RangeChartPart rangePart;
    LineChartPart sizeCurvePart;
    /**
     * Secondary y axis, created only when processData found sizing-curve points; its data provider
     * supplies the y side of the sizing curve's converter.
     */
    SCYAxisChartPart scyAxis;

    /**
     * Created in createContents and disposed in dispose; whatever font the field holds at dispose
     * time, including one passed to setLabelFont, is disposed.
     */
    Font labelFont;

    boolean showLabels = true;
    /**
     * Both flags are set by processData before createContents reads them; sizingCurveOnly becomes
     * true only when showSizingCurve is also true, and then no main y axis is built, leaving yAxis
     * null.
     */
    boolean showSizingCurve = false;
    boolean sizingCurveOnly = false;
    
    /**
     * Read on every rubber-band draw and every zoom; setPeakEditingMode(false) clears it.
     */
    boolean allowRangeSelect = false;

    /**
     * processData must run before createContents, because createContents reads the showSizingCurve
     * and sizingCurveOnly flags that it sets to choose which axes to build.
     */
    public XYChart(Composite parent, Object data) {
        super(parent);
        processData(data);
        createContents(data);
    }

    public XYChart(Composite parent, Object data, int flags) {
        super(parent);

        processData(data);
        createContents(data);
    }

    /**
     * Parts are created in a fixed order: scyAxis must exist before the padding step reads its
     * insets, and the padding object is handed to later parts by reference, so all plot parts
     * share one padding instance. The data is applied only at the end, once every part that
     * setData may target exists.
     */
    public void createContents(Object data) {
        DefaultChartPart labelSpacer = null;
        xAxis = new XAxisChartPart(getChartCanvas());
        addChartObject(xAxis);

        //set up parts
        if (showLabels) {
            labelFont = new Font(getChartCanvas().getDisplay(), "Arial", 7, SWT.NORMAL);

            labelPart = new LabelChartPart(this);
            labelPart.setMinimumParentHeight(45);
            addChartObject(labelPart);

            // the label part gets the space for the booms and boxen
            labelSpacer = new DefaultChartPart() {
                public Rectangle getBounds(Rectangle initialBounds) {
                    int inset = 0;
                    if (yAxis != null)
                        inset = ((YAxisDataProvider)yAxis.getDataProvider()).inset.bottom;

                    int bottomMargin = labelPart.getBounds(initialBounds). height - inset;
                    return new Rectangle(initialBounds.x, initialBounds.y + initialBounds.height - bottomMargin, initialBounds.width, bottomMargin);
                }
            };

            LabelDataProvider labelDataProvider = (LabelDataProvider) labelPart.getDataProvider();
            labelDataProvider.setFont(labelFont, getChartCanvas().getDisplay());            
        }

        // One converter maps data to pixels for the plot, area, range and label parts; in a
        // sizing-curve-only chart its y side is null because no main y axis exists.
        CoordinateConverter converter;
        if (!sizingCurveOnly) {
            yAxis = new YAxisChartPart(getChartCanvas());
            addChartObject(yAxis);
            converter = new CoordinateConverter((AxisDataProvider) xAxis.getDataProvider(), (AxisDataProvider) yAxis.getDataProvider());
        } else {
            // SizingCurveOnly, set y converter to null
            converter = new CoordinateConverter((AxisDataProvider) xAxis.getDataProvider(), null);
        }

        xyPlot = new LineChartPart(getChartCanvas());
        addChartObject(xyPlot);
        ((LinePlotDataPainter) xyPlot.getDataPainter()).setDataConverter(converter);

        // The x axis right inset is later copied into the plot padding; with a sizing curve it
        // takes the x axis horizontal pad, otherwise a fixed 15 pixels.
        if (showSizingCurve)
            xAxis.getInset().right = xAxis.getPadHorizontal();
        else {
            // normal y axis, use standard pad
            xAxis.getInset().right = 15;
        }
                
        // sizing curve y axis is created before the padding below, which reads its insets
        if (showSizingCurve) { 
            scyAxis = new SCYAxisChartPart(getChartCanvas());
            addChartObject(scyAxis);            
        }

        // padding
        if (!sizingCurveOnly) {
            // Plot padding mirrors the axes' insets: top and bottom come from the y axis, left and
            // right from the x axis.
            xyPlot.padding.top = yAxis.getInset().top;
            xyPlot.padding.bottom = yAxis.getInset().bottom - SPACE_FOR_BOUNDING_BOX;
            xyPlot.padding.left = xAxis.getInset().left;

            // must match with xAxis inset            
            xyPlot.padding.right = xAxis.getInset().right;
        } else {
            // sizingCurveOnly implies showSizingCurve, so scyAxis exists here; vertical padding
            // comes from it, the right padding is its whole width, and the x axis left inset is
            // forced to 15 before being copied.
            xyPlot.padding.top = scyAxis.getInset().top;
            xyPlot.padding.bottom = scyAxis.getInset().bottom - SPACE_FOR_BOUNDING_BOX;
            xAxis.getInset().left = 15;
            xyPlot.padding.left = xAxis.getInset().left;

            xyPlot.padding.right = scyAxis.getWidth();
        }

        xyArea = new AreaChartPart(getChartCanvas());
        addChartObject(xyArea);        

        // Assigns the same padding object rather than a copy, so any later change to
        // xyPlot.padding moves the area part too.
        xyArea.padding = xyPlot.padding;
        ((LinePlotDataPainter) xyArea.getDataPainter()).setDataConverter(converter);
        // The area zoomer draws the usual rubber band only outside peak editing; when
        // allowRangeSelect is set it also fills the dragged span in blue in XOR mode, where
        // drawing the same rectangle a second time restores the pixels underneath.
        final XZoomer zoomer = new XZoomer(xyArea, false, 0) {
            protected void drawRubberBand() {
                AreaPlotDataProvider apdp = (AreaPlotDataProvider)xyArea.getDataProvider();
                if (!apdp.inPeakEditing)
                    super.drawRubberBand();

                if (allowRangeSelect){
                    // No drag in progress: the end point is cleared as well and nothing is drawn.
                    if (startPoint == null) {
                        endPoint = null;
                        return;
                    }
                    // A missing end point or a zero-width drag draws nothing.
                    if (endPoint == null || endPoint.x == startPoint.x) {
                        return;
                    }
                    
                    Rectangle zoomPartBounds = zoomPart.getLastBounds();
                    // With pinToMin the start becomes xDiff, which after adding the part's x and
                    // subtracting xDiff below lands exactly on the part's left edge.
                    if (pinToMin){
                        startPoint.x = xDiff;
                    }
                    
                    // Converts part-relative x to canvas x, orders the pair so the fill width is
                    // not negative, then removes xDiff. E.g. part x 50, start 110, end 10, xDiff
                    // 5: 160 and 60 swap to 60..160, then become 55..155, a fill 100 pixels wide.
                    int startX = startPoint.x + zoomPartBounds.x;
                    int endX = endPoint.x + zoomPartBounds.x;

                    if (endX < startX) {
                        int t = endX;
                        endX = startX;
                        startX = t;
                    }

                    startX -= xDiff;
                    endX -= xDiff;

                    // A new GC on the chart canvas is made for each draw and disposed right after,
                    // as SWT GCs hold native resources.
                    GC drawContext = new GC(zoomPart.getEventHandler().getChart().getChartCanvas());
                    drawContext.setXORMode(true);
                    drawContext.setBackground(ChartUtils.COLOR_BLUE);

                    drawContext.fillRectangle(startX, zoomPartBounds.y, endX - startX, zoomPartBounds.height - 1);
                    drawContext.dispose();
                }                
            }
        };

        zoomer.setHandler(new IZoomHandler() {
            // Drags narrower than 4 pixels are ignored, e.g. 100 to 103. Otherwise both pixel x
            // values are turned back into data x values through the area painter's converter, and
            // a rectangle with only x and width set describes the span.
            public void zoom(int startX, int endX) {
                if (Math.abs(endX - startX) < 4) {
                    return;
                }
                
                Double2DPoint min = new Double2DPoint();
                Int2DPoint startXPoint = new Int2DPoint(startX, 0);
                
                Double2DPoint max = new Double2DPoint();
                Int2DPoint endXPoint = new Int2DPoint(endX, 0);
                ((AreaPlotDataPainter)xyArea.getDataPainter()).dataConverter.revertData(startXPoint, min);
                ((AreaPlotDataPainter)xyArea.getDataPainter()).dataConverter.revertData(endXPoint, max);
                
                DoubleRectangle zoomRect = new DoubleRectangle(min.x, 0, max.x - min.x, 0);                 
               
                AreaPlotDataProvider apdp = (AreaPlotDataProvider)xyArea.getDataProvider();
                // Selection happens outside peak editing, or inside it when range select is
                // allowed; the region-selected event fires only outside peak editing; the
                // RangeSelectEvent carrying the zoomer's mask fires in every case that gets this
                // far.
                if (!apdp.inPeakEditing || allowRangeSelect)
                    selectRegion(zoomRect);
                
                if (!apdp.inPeakEditing)
                    fireRegionSelected(zoomRect);
                
                // fire range select event 
                getAreaChartPart().getEventHandler().fireEvent(new RangeSelectEvent(min.x, max.x, zoomer.getMask()));
            }
        });

        ((AreaPlotEventHandler)xyArea.getEventHandler()).setZoomer(zoomer);

        // The sizing curve part shares the plot padding and gets its own converter pairing the x
        // axis with the secondary y axis, so its values scale apart from the main y axis.
        if (showSizingCurve) {
            sizeCurvePart = new LineChartPart(getChartCanvas());
            sizeCurvePart.padding = xyPlot.padding;
            // The sizing curve part reacts only to zoom events, by marking itself for
            // repaint. All other events are ignored.
            sizeCurvePart.setEventHandler(new PartEventHandler() {
                public void handleEvent(ChartEvent chartEvent) {
                    switch (chartEvent.getType()) {
                        case AxisEventHandler.ZOOM_OUT:
                        case AxisEventHandler.ZOOM_IN:
                            chart.setNeedRepaint(sizeCurvePart, true);
                            return;
                    }
                }
            });

            CoordinateConverter sizeConverter = new CoordinateConverter((AxisDataProvider) xAxis.getDataProvider(), (AxisDataProvider) scyAxis.getDataProvider());
            ((LinePlotDataPainter) sizeCurvePart.getDataPainter()).setDataConverter(sizeConverter);
            addChartObject(sizeCurvePart);
        }

        // The range part is always created and uses the main converter and the shared padding.
        rangePart = new RangeChartPart(getChartCanvas());
        addChartObject(rangePart);
        rangePart.padding = xyPlot.padding;
        ((RangePlotDataPainter) rangePart.getDataPainter()).setDataConverter(converter);

        // labelSpacer is non-null exactly when labelPart is, since both are made in the showLabels
        // branch; the plot, area and range parts and each y axis that exists are pinned to it, and
        // with a sizing curve the label part is pinned to the secondary axis.
        if (labelPart != null) {
            ((LabelDataProvider) labelPart.getDataProvider()).setDataConverter(converter);

            xyPlot.addPinnedPart(labelSpacer, 3);
            if (!sizingCurveOnly) {
                yAxis.addPinnedPart(labelSpacer, 3);
            }
            xyArea.addPinnedPart(labelSpacer, 3);

            if (sizeCurvePart != null) {
                sizeCurvePart.addPinnedPart(labelSpacer, 3);
                scyAxis.addPinnedPart(labelSpacer, 3);
            }

            rangePart.addPinnedPart(labelSpacer, 3);

            labelPart.setPadding(xyPlot.padding);

            if (showSizingCurve) {
                labelPart.addPinnedPart(scyAxis, 0);
            }
        }

        ((AxisEventHandler) xAxis.getEventHandler()).setZoomer(new XZoomer(xyPlot, false, xAxis.getInset().left));
        // The x zoomer above and the y zoomers are offset by the inset that comes before the plot
        // on their axis, left for x and top for y; the main y zoomer exists only when there is a
        // main y axis.
        if (!sizingCurveOnly) {
            // default y zoomer
            ((AxisEventHandler) yAxis.getEventHandler()).setZoomer(new YZoomer(xyPlot, true, yAxis.getInset().top));
        }

        if (showSizingCurve) {
            ((AxisEventHandler) scyAxis.getEventHandler()).setZoomer(new YZoomer(sizeCurvePart, true, scyAxis.getInset().top));
        }

        // Applied last, after every target part exists; setData skips parts that were not created.
        setData(data);
    }

    /**
     * Leaves the flags unchanged unless data is a non-empty List whose first element is
     * ChartSeriesData. A type 1 holder counts as plot data only if it holds at
     * least one series. A type 5 holder with at least one point turns on the sizing curve. A
     * sizing curve with no plot data makes the chart sizing-curve-only.
     */
    private void processData(Object data) {
        // scan the series types to decide which axes are needed
        if (!(data instanceof List))
            return;

        // Only the first element's type is checked; a later element of another type makes the cast
        // below throw ClassCastException.
        List seriesHolders = (List) data;
        if (seriesHolders.isEmpty() || !(seriesHolders.get(0) instanceof ChartSeriesData))
            return;

        boolean hasPlotData = false;
        Iterator it = seriesHolders.iterator();
        while (it.hasNext()) {
            ChartSeriesData seriesHolder = (ChartSeriesData) it.next();
            switch (seriesHolder.getType()) {
                case ChartSeriesData.SERIES_ALL:
                    // A null series list in this holder throws NullPointerException here, unlike
                    // the null check made for sizing-curve points.
                    List plotSeries = (List) seriesHolder.getSeriesData();
                    Iterator psi = plotSeries.iterator();
                    while (psi.hasNext()) {
                        IPlotDataSeries series = (IPlotDataSeries) psi.next();
                        hasPlotData = true;
                        List labels = (List) series.getAdditionalData(PlotDataSeries.KEY_LABEL);
                        if (labels == null) {
                        }
                    }
                    break;
                case ChartSeriesData.SERIES_2ND_CURVE:
                    List points = (List)seriesHolder.getSeriesData();
                    if (points != null && points.size() > 0)
                        showSizingCurve = true;
                    break;
            }            
        }

        if (!hasPlotData && showSizingCurve)
            sizingCurveOnly = true;
    }

    /**
     * Sends each holder by type: the all-series type feeds the line plot, the area and the label
     * provider together, the other types feed only their own part, and unknown types are ignored.
     * A holder for a part this chart was built without, such as sizing-curve data added later, is
     * dropped because that part is null. Input that is not a List, an empty list, or a first
     * element that is not ChartSeriesData changes nothing.
     */
    public void setData(Object data) {
        if (!(data instanceof List))
            return;

        List seriesHolders = (List) data;
        if (seriesHolders.isEmpty() || !(seriesHolders.get(0) instanceof ChartSeriesData))
            return;

        Iterator it = seriesHolders.iterator();
        while (it.hasNext()) {
            ChartSeriesData seriesHolder = (ChartSeriesData) it.next();
            switch (seriesHolder.getType()) {
                case ChartSeriesData.SERIES_ALL:
                    xyPlot.setData(seriesHolder);
                    if (xyArea != null)
                        xyArea.setData(seriesHolder);
                    if (labelPart != null)
                        labelPart.getDataProvider().setData(seriesHolder);

                    break;
                case ChartSeriesData.SERIES_LINE:
                    xyPlot.setData(seriesHolder);
                    break;
                case ChartSeriesData.SERIES_AREA:
                    if (xyArea != null)
                        xyArea.setData(seriesHolder);
                    break;
                case ChartSeriesData.SERIES_RANGE:
                    if (rangePart != null)
                        rangePart.setData(seriesHolder);
                    break;
                case ChartSeriesData.SERIES_2ND_CURVE:
                    if (sizeCurvePart != null)
                        sizeCurvePart.setData(seriesHolder);
                    if (scyAxis != null)
                        scyAxis.setData(seriesHolder);
                    break;
            }
        }
    }

    /**
     * The whole new range travels in max: its x becomes the displayed minimum and its y the
     * displayed maximum, e.g. (10, 50) shows 10 to 50 on the x axis; the scale is then recomputed
     * and the x axis repainted.
     */
    public void scrollHorizontal(Double2DPoint min, Double2DPoint max) {
        if (max == null)
            return;

        ((AxisDataProvider) xAxis.getDataProvider()).setDisplayedMin(max.x);
        ((AxisDataProvider) xAxis.getDataProvider()).setDisplayedMax(max.y);
        ((AxisDataProvider) xAxis.getDataProvider()).adjustScale();
        setNeedRepaint(xAxis, true);
        getChartCanvas().redraw();
    }

    /**
     * Uses the same packing as scrollHorizontal, with max.x as the displayed minimum and max.y as
     * the displayed maximum.
     */
    public void scrollVertical(String yAxisName, Double2DPoint min, Double2DPoint max) {
        if (max == null)
            return;

        // Names other than these two constants, or of an axis this chart lacks, do nothing, and a
        // null name throws NullPointerException.
        if (yAxisName.equals("FIRST_Y_AXIS") && yAxis != null) { // left hand side y axis
            ((AxisDataProvider) yAxis.getDataProvider()).setDisplayedMin(max.x);
            ((AxisDataProvider) yAxis.getDataProvider()).setDisplayedMax(max.y);
            ((AxisDataProvider) yAxis.getDataProvider()).adjustScale();
            setNeedRepaint(yAxis, true);
            getChartCanvas().redraw();
        } else if (yAxisName.equals("SECOND_Y_AXIS") && scyAxis != null) { // right hand side y axis
            ((AxisDataProvider) scyAxis.getDataProvider()).setDisplayedMin(max.x);
            ((AxisDataProvider) scyAxis.getDataProvider()).setDisplayedMax(max.y);
            ((AxisDataProvider) scyAxis.getDataProvider()).adjustScale();
            setNeedRepaint(scyAxis, true);
            getChartCanvas().redraw();
        }
    }

    /**
     * Only the horizontal extent is used: x 2 with width 3 selects 2 to 5; y and height are
     * ignored.
     */
    public void selectRegion(DoubleRectangle rect) {
        ((AreaPlotEventHandler) xyArea.getEventHandler()).selectRegion(rect.x, rect.x + rect.width);
    }

    /**
     * With auto scroll the label part's bounds are frozen at those computed from the current
     * canvas bounds; otherwise the fixed bounds are cleared. This runs before the base class sets
     * up scrolling.
     */
    public void initHorizontalScroll(boolean autoScroll, boolean updateCaches, Double2DPoint min, Double2DPoint max) {
        if (labelPart != null) {
            if (autoScroll) {
                Rectangle bounds = labelPart.calculateBounds(getChartCanvas().getBounds());
                labelPart.setFixedBounds(bounds);
            } else {
                labelPart.setFixedBounds(null);
            }
        }

        super.initHorizontalScroll(autoScroll, updateCaches, min, max);
    }

    /**
     * Nulling the field makes a second dispose call skip the font; the base class is disposed
     * afterwards.
     */
    public void dispose() {
        if (labelFont != null) {
            labelFont.dispose();
            labelFont = null;
        }
        super.dispose();
    }

    public LabelChartPart getLabelChartPart(){
        return labelPart;
    }
    
    public AxisChartPart getXAxisChartPart() {
        return xAxis;
    }

    public AxisChartPart getYAxisChartPart() {
        return yAxis;
    }

    public AxisChartPart getSCYAxisChartPart() {
        return scyAxis;
    }
    
    public AreaChartPart getAreaChartPart() {
        return xyArea;
    }

    public Font getLabelFont() {
        return labelFont;
    }

    /**
     * Only replaces the field: the font is not handed to the label data provider, and dispose will
     * dispose this new font.
     */
    public void setLabelFont(Font labelFont) {
        this.labelFont = labelFont;
    }

    public LineChartPart getXyPlot() {
        return xyPlot;
    }

    public RangeChartPart getRangePart() {
        return rangePart;
    }

    /**
     * Replacing the part does not add it to the chart or set its converter, padding or pins; that
     * wiring is done only in createContents.
     */
    public void setRangePart(RangeChartPart rangePart) {
        this.rangePart = rangePart;
    }

    public LineChartPart getSizeCurvePart() {
        return sizeCurvePart;
    }

    public void setSizeCurvePart(LineChartPart sizeCurvePart) {
        this.sizeCurvePart = sizeCurvePart;
    }

    public boolean isSizingCurveOnly() {
        return sizingCurveOnly;
    }

    public boolean isShowSizingCurve() {
        return showSizingCurve;
    }

    public void setShowPeakPosition(boolean drawPeakPosition) {
        LinePlotDataPainter xyPainter = (LinePlotDataPainter) xyPlot.getDataPainter();
        xyPainter.setDrawPeakPosition(drawPeakPosition);
    }

    public void setShowCenterLabel(boolean drawCenterLabel){
        LinePlotDataPainter xyPainter = (LinePlotDataPainter) xyPlot.getDataPainter();
        xyPainter.setDrawCenterLabel(drawCenterLabel);        
    }

    /**
     * Calling this with false also clears allowRangeSelect, so range select has to be enabled
     * again after any exit from peak editing; with true the flag is left as it is.
     */
    public void setPeakEditingMode(boolean peakEditing){
        if (!peakEditing)
            allowRangeSelect = false;
        if ((getAreaChartPart() != null))
            ((AreaPlotEventHandler) getAreaChartPart().getEventHandler()).setPeakEditing(peakEditing);
        
    }

    /**
     * yMin is ignored when there is no main y axis. Each changed axis recomputes its scale and is
     * marked for repaint, but the canvas is not redrawn here.
     */
    public void setSeriesMins(double xMin, double yMin) {
        AxisDataProvider xADP = (AxisDataProvider)xAxis.getDataProvider();
        xADP.setMin(xMin);
        xADP.adjustScale();
        setNeedRepaint(xAxis, true);
        
        if (yAxis != null) {
            AxisDataProvider yADP = (AxisDataProvider)yAxis.getDataProvider();
            yADP.setMin(yMin);
            yADP.adjustScale();
            setNeedRepaint(yAxis, true);
        }
    }

    /**
     * Marks every part for repaint, then asks the canvas to redraw once.
     */
    public void refresh() {
        Iterator parts = getParts().iterator();
        while (parts.hasNext())
            setNeedRepaint(((IChartPart)parts.next()), true);
        
        getChartCanvas().redraw();
    }

    public boolean isAllowRangeSelect() {
        return allowRangeSelect;
    }

    public void setAllowRangeSelect(boolean allowRangeSelect) {
        this.allowRangeSelect = allowRangeSelect;
    }

    /**
     * The line plot and the area providers get the same series; both parts always exist after
     * construction.
     */
    public void setLastPaintSeries(IPlotDataSeries lastPaint){
        ((LinePlotDataProvider)xyPlot.getDataProvider()).setLastPaintSeries(lastPaint);

        ((AreaPlotDataProvider)xyArea.getDataProvider()).setLastPaintSeries(lastPaint);
    }

    /**
     * Each existing y axis passes its full min and max to its event handler, as if the axis range
     * had just changed; the x axis is left alone.
     */
    public void displayYFullView() {
        if (yAxis != null)
            ((YAxisEventHandler) yAxis.getEventHandler()).axisMinMaxChanged(((AxisDataProvider) yAxis.getDataProvider()).getMin(), ((AxisDataProvider) yAxis.getDataProvider()).getMax());

        if (scyAxis != null)
            ((SCYAxisEventHandler) scyAxis.getEventHandler()).axisMinMaxChanged(((AxisDataProvider) scyAxis.getDataProvider()).getMin(), ((AxisDataProvider) scyAxis.getDataProvider()).getMax());
    }

    /**
     * Does nothing if the range part was replaced with null through setRangePart.
     */
    public void setShowOffscale(boolean showOffscale) {
        if (rangePart != null)
            ((RangePlotDataPainter)rangePart.getDataPainter()).setShouldPaint(showOffscale);
    }

    /**
     * The pad only grows or falls back to the preset. An equal request is ignored, and so is one
     * below the preset while already at the preset; a larger one sets both axes; a smaller one
     * resets both only when below the preset, and one between preset and current is ignored. E.g.
     * preset 40: from 40, 30 is ignored and 55 sets 55; from 55, 45 is ignored and 30 resets.
     */
    public void setPadHorizontal(int padHorizontal) {
        // A sizing-curve-only chart has no main y axis and keeps its pads.
        if (yAxis == null)
            return;

        int currentPad = yAxis.getPadHorizontal();
        int presetPad = yAxis.getPresetPadHorizontal();        
        if (padHorizontal == currentPad)
            return;

        if (currentPad == presetPad && padHorizontal < presetPad)
            return;

        if (padHorizontal > currentPad) {
            yAxis.setPadHorizontal(padHorizontal);
            xAxis.setPadHorizontal(padHorizontal);
        } else {
            if (padHorizontal < presetPad) {
                yAxis.resetPadHorizontal();
                xAxis.resetPadHorizontal();
            }
        }

        ((AxisDataProvider)xAxis.getDataProvider()).adjustScale();        
    }

    /**
     * Returns the displayed maximum of the main y axis, or 0.0 when the chart has none.
     */
    public double getLeftHorizontalMaxValue() {
        if (yAxis != null)
            return ((AxisDataProvider)yAxis.getDataProvider()).getDisplayedMax();
        else
            return 0.0;
    }

    /**
     * Hands the zoom-out to the x axis event handler.
     */
    public void zoomOutOnX() {
        ((XAxisEventHandler)xAxis.getEventHandler()).zoomOut();
    }    
}
