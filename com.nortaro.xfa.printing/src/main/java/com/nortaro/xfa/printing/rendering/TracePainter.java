package com.nortaro.xfa.printing.rendering;

import com.nortaro.xfa.printing.GeometryUtil;
import com.nortaro.xfa.printing.PrintingPlugin;

import java.util.ArrayList;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.Polyline;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.draw2d.geometry.PrecisionRectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;

/**
 * Class which renders a set of (x,y) data points, with both lines and filled areas.
 * <p>
 * The TracePainter implements down-sampling so that only one data point in multiple samples is plotted, in the case that the same pixel ends
 * up being covered by multiple source data points.  This technique allows for literally 100's of thousands of data points to be reasonably
 * plotted.
 * <p>
 * BE AWARE that for traces that are very NOT DENSE, the "downSampling" built-in to TracePainter will
 * ALSO NEED to be disabled.  Use the method TracePainter::setDefaultDownSamplingEnabled() for this,
 * but be sure to RE-ENABLE it afterwards.
 *
 */
public class TracePainter extends ScaledShapePainter
    {
    /**
     * Gates the logging in the clipping fallbacks and the end-of-pass counts; as a compile-time
     * constant, setting it false drops those calls.
     */
    public static final boolean DEBUG = true ;
    /**
     * Shared by every painter and read only when buildScaledShapes creates its filter, so
     * configureDefaultThresholds affects later builds only.
     */
    protected static float sDefaultMinSegmentX = 5 ;
    protected static float sDefaultMinSegmentY = 1 ;
    private static boolean sPrintDebugStats = false ;
    private static int sStatsPlottedPointCount = 0 ;
    private static int sStatsTotalPointCount = 0 ;
    /**
     * Global switch for all painters: when false, every point is plotted and no last accepted
     * point is recorded.
     */
    private static boolean sDefaultDownSamplingEnabled = true ;

    protected float[] mXData ;  // X-Coordinates of the data points
    protected float[] mYData ;  // Y-Coordinates of the data points
    protected int mMinFilteredSample ;  // plotted point count at or below which a finer filter is tried

    /**
     * Reset to null at the start of each pass, so the filter sees null until a point has been
     * accepted.
     */
    private PrecisionPoint mLastAcceptedPoint ;
    protected int mStatsAcceptedPoints ;
    protected int mStatsTotalPointsProcessed ;

    /**
     * Constructor for TracePainter.
     *
     * @param xdata                     The array of X-Coordinates of data points to plot
     * @param ydata                     The array of Y-Coordinates of data points to plot
     * @param minFilteredSample        If no more than this many points end up plotted,
     *                                 the data is plotted again with a finer filter.
     */
    public TracePainter(float[] xdata, float[] ydata, int minFilteredSample)
        {
        // Kept by reference, not copied. mapDataPointsToImage walks mXData.length and reads mYData
        // at the same index, so Y must be at least as long as X.
        mXData = xdata ;
        mYData = ydata ;
        mMinFilteredSample = minFilteredSample ;
        }

    /**
     * Constructor for TracePainter.
     *
     * @param xdata                     The array of X-Coordinates of data points to plot
     * @param ydata                     The array of Y-Coordinates of data points to plot
     * @param minFilteredSample        If no more than this many points end up plotted,
     *                                 the data is plotted again with a finer filter.
     */
    public TracePainter(int[] xdata, int[] ydata, int minFilteredSample)
        {
        this(GeometryUtil.asFloatArray(xdata), GeometryUtil.asFloatArray(ydata), minFilteredSample) ;
        }

    /**
     * Constructor for TracePainter.
     *
     * @param xdata                     The array of X-Coordinates of data points to plot
     * @param ydata                     The array of Y-Coordinates of data points to plot
     * @param minFilteredSample        If no more than this many points end up plotted,
     *                                 the data is plotted again with a finer filter.
     */
    public TracePainter(double[] xdata, double[] ydata, int minFilteredSample)
        {
        this(GeometryUtil.asFloatArray(xdata), GeometryUtil.asFloatArray(ydata), minFilteredSample) ;
        }

    /**
     * This method is called when the scaledShapes need to be rebuilt.
     */
    protected synchronized void buildScaledShapes(Graphics g, PlotBox pb, ArrayList outGraphicsRecordsArray)
        {
        lockSoftReferencedData() ;

        // A new filter on every build starts from the current default thresholds; a retry pass may
        // replace it with makeFinerFilter().
        DeltaBoxTracePointFilter filter = new DeltaBoxTracePointFilter(sDefaultMinSegmentX, sDefaultMinSegmentY, 0.5f, 2) ; // TODO: These delta values (2 & 0.5) should somehow be related to the curPlotBox
        // Starts with forceplot false so the filter decides which in-bounds points are kept.
        addScaledShapesForRange(pb, 0, mXData.length, outGraphicsRecordsArray, false, filter) ;
        }

    /**
     * Implements filtering for data points, and determines shapes needed to create a plot of a trace curve.
     */
    protected synchronized void addScaledShapesForRange(PlotBox pb, int fromIndexIncl, int toIndexExcl, ArrayList outGraphicsRecordsArray, boolean forceplot, DeltaBoxTracePointFilter filter)
        {
        // Reset on every pass, including the recursive retry, so the logged counts describe the
        // last pass only.
        mStatsAcceptedPoints = 0 ;
        mStatsTotalPointsProcessed = 0 ;

        int plottedPointCount = 0 ;
        int totalPointCount = 0 ;
        Polyline scratchSeg ;  // only used (and initialized) by points that are off the image boundary
        Polyline segToDraw ;

        PrecisionRectangle imageBounds = pb.getImageBounds() ;      // Rectangle that represents plot/panel image area.

        mLastAcceptedPoint = null ;
        // -1 means no earlier point; previ then follows every point, in or out of bounds, so only
        // the first index takes the first-point branch.
        int previ = -1 ;
        int lastPlottedi = -1 ;

        Point scratchPoint ;
        int i, imin, imax ;
        float curDataX, curDataY ;
        boolean shouldPlot ;
        float prevImageX, prevImageY, curImageX, curImageY, closeValX = 0, closeValY = 0 ;
        scratchPoint = new PrecisionPoint() ;
        scratchSeg = new Polyline() ;
        imax = Math.min(toIndexExcl, mYData.length) ;   // Be sure the data set (from 0 to imax-1) does not exceed the array size
        // Range must not start EARLIER than 0
        imin = Math.max(fromIndexIncl, 0) ;    // Could possibly miss 1st effective-sample when starting midway, but an edge case, and we never really start midway in general usage.

        // Sized to the whole data set: every point is mapped, not just those from imin to imax.
        float imageXData[] = new float[mYData.length] ;
        float imageYData[] = new float[mYData.length] ;
        mapDataPointsToImage(pb, imageXData, imageYData) ;

        for (i = imin; i < imax; ++i)
            {
            curDataX = mXData[i] ;
            curDataY = mYData[i] ;

            curImageX = imageXData[i];
            curImageY = imageYData[i];

            if (previ == -1)
                { // first one
                scratchPoint.setLocation(new Point(curImageX, curImageY)) ;  // boolean point in area?

                if (imageBounds.contains(scratchPoint))
                    {
                    totalPointCount++ ;
                    // forcePlot true makes the first in-bounds point the filter's reference; it is
                    // always added.
                    shouldPlot = shouldPlotPoint(filter, imageXData, imageYData, i, true) ;
                    addPointToTrace(curImageX, curImageY, curDataX, curDataY, false) ;
                    lastPlottedi = i ;
                    plottedPointCount++ ;
                    }
                }
            else
                {
                prevImageX = imageXData[previ];
                prevImageY = imageYData[previ];
                boolean prevPtInBounds = imageBounds.contains(new PrecisionPoint(prevImageX, prevImageY)) ;
                boolean thisPtInBounds = imageBounds.contains(new PrecisionPoint(curImageX, curImageY)) ;
                if (prevPtInBounds && thisPtInBounds)
                    {
                    // CASE 1:  Both points are in the plot area
                    totalPointCount++ ;
                    // When forceplot is true, as on the retry pass, every in-bounds point is added
                    // and the filter is not consulted.
                    shouldPlot = shouldPlotPoint(filter, imageXData, imageYData, i, forceplot) ;
                    if (shouldPlot)
                        {
                        addPointToTrace(curImageX, curImageY, curDataX, curDataY, false) ;
                        lastPlottedi = i ;
                        plottedPointCount++ ;
                        }
                    }
                else if (prevPtInBounds)
                    {   // CASE 2: Only this point goes off the image bound
                    totalPointCount++ ;
                        // This method will complete out to the very end of the plot !

                        {
                        // If the filter dropped the last in-bounds point, add it now so the trace
                        // reaches the last real sample before the exit point.
                        if (previ != lastPlottedi)
                            {
                            // Add a final point to complete to the border of the very end of the plot
                            shouldPlot = shouldPlotPoint(filter, imageXData, imageYData, previ, true) ;
                            addPointToTrace(prevImageX, prevImageY, true) ;
                            lastPlottedi = previ ;
                            plottedPointCount++ ;
                            }
                        scratchSeg = new Polyline() ;
                        scratchSeg.addPoint(new PrecisionPoint(prevImageX, prevImageY)) ;
                        scratchSeg.addPoint(new PrecisionPoint(curImageX, curImageY)) ;
                        // The end of the clipped segment is where the trace leaves the image.
                        segToDraw = (Polyline) CompGeometry.segRectInt(scratchSeg, imageBounds) ;
                        // If clipping yields nothing, the exception is caught and logged only
                        // under DEBUG, and no exit point is added.
                        try
                            {
                            addPointToTrace((float)segToDraw.getEnd().x, (float)segToDraw.getEnd().y, true) ;
                            lastPlottedi = i ;
                            plottedPointCount++ ;
                            }
                        catch(Exception e)
                            {
                                if (DEBUG)
                            PrintingPlugin.getDefault().log("\nLast point in image") ;
                                if (DEBUG)
                            PrintingPlugin.getDefault().log("     imageArea = " + imageBounds) ;
                                if (DEBUG)
                            PrintingPlugin.getDefault().log("     scratchSeg = " + GeometryUtil.debugStrLine2D(scratchSeg)) ;
                                if (DEBUG)
                            PrintingPlugin.getDefault().log("     segToDraw = " + GeometryUtil.debugStrLine2D(segToDraw) + "\n") ;
                            }
                        }
                    }
                else if (thisPtInBounds)
                    {   // CASE 3: Only the point i-1 goes off the image bounds
                    totalPointCount++ ;
                    // Add the point where the segment enters the image

                    scratchSeg = new Polyline() ;
                    scratchSeg.addPoint(new PrecisionPoint(prevImageX, prevImageY)) ;
                    scratchSeg.addPoint(new PrecisionPoint(curImageX, curImageY)) ;
                    // A fresh polyline holds just this pair. The start of the clipped segment is
                    // where the trace re-enters the image.
                    segToDraw = (Polyline)CompGeometry.segRectInt(scratchSeg, imageBounds) ;
                    try {
                        closeValX = (float)segToDraw.getStart().x;
                        closeValY = (float)segToDraw.getStart().y;

                        // Makes the entry point the filter's reference before the inside point
                        // replaces it below.
                        updateAcceptedPoint(closeValX,closeValY);
                        addPointToTrace(closeValX, closeValY, false) ;

                        lastPlottedi = previ ;
                        plottedPointCount++ ;
                        }
                    catch (Exception e)
                        {
                        if (DEBUG)
                            PrintingPlugin.getDefault().log("\nNext point in image") ;
                        if (DEBUG)
                            PrintingPlugin.getDefault().log("     imageArea = " + imageBounds) ;
                        if (DEBUG)
                            PrintingPlugin.getDefault().log("     scratchSeg = " + GeometryUtil.debugStrLine2D(scratchSeg)) ;
                        if (DEBUG)
                            PrintingPlugin.getDefault().log("     segToDraw = " + GeometryUtil.debugStrLine2D(segToDraw) + "\n") ;
                        }

                    // Always plot the point that is inside the image
                    shouldPlot = shouldPlotPoint(filter, imageXData, imageYData, i, true) ;
                    addPointToTrace(curImageX, curImageY, curDataX, curDataY, false) ;
                    lastPlottedi = i ;
                    plottedPointCount++ ;
                    }
                else
                    {   // CASE 4:  BOTH points off the image bounds
                        // (Will not necessarily yield a line!)
                    scratchSeg = new Polyline() ;
                    scratchSeg.addPoint(new PrecisionPoint(prevImageX, prevImageY)) ;
                    scratchSeg.addPoint(new PrecisionPoint(curImageX, curImageY)) ;

                    if (Double.isNaN(scratchSeg.getStart().x) || Double.isNaN(scratchSeg.getEnd().x)
                        || Double.isNaN(scratchSeg.getStart().y) || Double.isNaN(scratchSeg.getEnd().y))
                        { // Skip segments with NaN coordinates
                        // Skipping here also skips the previ update, so the next point pairs with
                        // the last point not skipped.
                        continue ;
                        }

                    // Bounding-box test first: a pair whose box misses the image cannot add
                    // anything.
                    if (imageBounds.intersects(scratchSeg.getBounds()))
                        {
                        totalPointCount++ ;
                        segToDraw = (Polyline) CompGeometry.segRectInt(scratchSeg, imageBounds) ;
                        if (segToDraw != null)
                            { // Otherwise we end up wrongly drawing the entire trace for a point outside
                            // Counted twice in total, once for each endpoint of the clipped piece.
                            totalPointCount++ ;
                            boolean segOnBoundary = GeometryUtil.segOnBoundary(segToDraw, imageBounds) ;
                            // closePath is true unless the clipped piece lies on the image
                            // boundary.
                            addPointToTrace((float)segToDraw.getStart().x, (float)segToDraw.getStart().y, !segOnBoundary) ;
                            plottedPointCount++ ;
                            addPointToTrace((float)segToDraw.getEnd().x, (float)segToDraw.getEnd().y, !segOnBoundary) ;
                            lastPlottedi = i ;
                            plottedPointCount++ ;
                            }
                            else
                            {
                                if (DEBUG)
                                PrintingPlugin.getDefault().log("\nAll Points outside image") ;
                                if (DEBUG)
                                PrintingPlugin.getDefault().log("     imageArea = " + imageBounds) ;
                                if (DEBUG)
                                PrintingPlugin.getDefault().log("     scratchSeg = " + GeometryUtil.debugStrLine2D(scratchSeg)) ;
                                if (DEBUG)
                                PrintingPlugin.getDefault().log("     segToDraw = " + GeometryUtil.debugStrLine2D(segToDraw) + "\n") ;
                            }
                        }
                    }
                }

            // Also the pairing point for the next iteration when this point was outside or
            // filtered out.
            previ = i ;
            mStatsTotalPointsProcessed++ ;
            }

        if (DEBUG)
            PrintingPlugin.getDefault().log("mStatsAcceptedPoints = " + mStatsAcceptedPoints) ;
        if (DEBUG)
            PrintingPlugin.getDefault().log("mStatsTotalPointCount = " + mStatsTotalPointsProcessed) ;

        allPointsProcessed() ;

        // Retries only if few points were plotted in absolute terms and under a quarter of the
        // range. For a range of 1000 with mMinFilteredSample 300: 200 plotted gives 0.2 and a
        // retry; 300 plotted gives 0.3 and none. An empty range gives 0/0 = NaN, which fails the <
        // test.
        boolean drawZeroCase = plottedPointCount <= mMinFilteredSample ;
        if (filter != null && drawZeroCase && plottedPointCount / (float)(imax - imin) < 0.25) // condition is < .25 designed to prevent this second pass on same data (?)
            { // throw out everything and use different min segment size
            // Throws away this pass's shapes so the retry does not draw over them.
            clearShapeSets() ;
            addScaledShapesForRange(pb, imin, imax, outGraphicsRecordsArray, true, filter.makeFinerFilter()) ;
            }
        else
            {
            // Static totals across all painters, only from the pass that was kept, until
            // resetDebugStats.
            sStatsPlottedPointCount += plottedPointCount ;
            sStatsTotalPointCount += totalPointCount ;
            }
        }

    /**
     * Converts every data point through the plot box into image coordinates, filling the two
     * output arrays by index.
     */
    private void mapDataPointsToImage(PlotBox pb, float imageXData[], float imageYData[]) {
        for (int j = 0; j < mXData.length; j++) {

            float x =j;
            if (mXData != null)
                x = mXData[j];

            float y = mYData[j];
            imageXData[j] = pb.dataToImageX(x);
            imageYData[j] = pb.dataToImageY(y);

        }
    }

    /**
     * Each added point also bumps mStatsTotalPointsProcessed, on top of the loop's per-sample
     * increment.
     */
    protected void addPointToTrace(float imageX, float imageY, float dataX, float dataY, boolean closePath) {
        addAcceptedDataPoint(imageX, imageY, dataX, dataY, closePath);
        mStatsTotalPointsProcessed++;
    }

    /**
     * For clipped border points that have no source sample: data coordinates are recovered from
     * the image position through curPlotBox.
     */
    protected void addPointToTrace(float imageX, float imageY, boolean closePath) {
        float[] dataPoint = { imageX, imageY };
        curPlotBox.mImageToDataXF.transform(dataPoint);
        addAcceptedDataPoint(imageX, imageY, dataPoint[0], dataPoint[1], closePath);
        mStatsTotalPointsProcessed++;
    }

    /**
     * Determines if a point should be rendered, lending to the filter whether to ignore the point or not.
     */
    private synchronized boolean shouldPlotPoint(TracePointFilter filter, float imageXArray[], float imageYArray[], int i, boolean forcePlot)
        {
        boolean shouldPlot ;
        int n = 0 ;

            {
            if (sDefaultDownSamplingEnabled == false)
                shouldPlot = true ;
            else
                {
                if (forcePlot)
                    shouldPlot = true ;
                else
                    {
                    shouldPlot = (filter == null ? true : filter.filterPoint(mLastAcceptedPoint,
                        imageXArray, imageYArray, i)) ;
                    }

                if (shouldPlot)
                    updateAcceptedPoint(imageXArray[i],imageYArray[i]);
                }
            return shouldPlot ;
            }
        }

    /**
     * Records the given image point as the last accepted point.
     */
    private synchronized void updateAcceptedPoint(float imageX, float imageY) {
        // The reference point is tracked only while down-sampling is on, matching shouldPlotPoint.
        if (sDefaultDownSamplingEnabled) {
            mLastAcceptedPoint = new PrecisionPoint(imageX, imageY);
            mStatsAcceptedPoints++;
        }
    }

    /**
     * Displays described point count statistics.
     */
    public static synchronized void printDebugStatsIfDesired(Graphics g, float imageLeftEdge, float imageBottomEdge)
        {
        if ( ! sPrintDebugStats)
            return ;

        StringBuffer sb = new StringBuffer() ;
        sb.append("TracePainter: ") ;
        if (sDefaultDownSamplingEnabled)
            {
            sb.append("Min delta X = " + sDefaultMinSegmentX + ",   Min delta Y = " + sDefaultMinSegmentY) ;
            }
        else
            sb.append("Down Sampling Disabled") ;

        sb.append(",   # points = " + sStatsPlottedPointCount + " / " + sStatsTotalPointCount) ;
        int n = 15 ;
        int pointerSize = 10 ;
        int width, height ;
        width = (int)(imageLeftEdge + n) ;
        height = (int)(imageBottomEdge + n) ;
        g.setForegroundColor(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE)) ;
        g.fillRectangle(width, height - pointerSize, 400, 12) ;
        g.setForegroundColor(Display.getCurrent().getSystemColor(SWT.COLOR_BLUE)) ;
        g.drawString(sb.toString(), width, height) ;
        }

    /**
     * Resets the point count statistics.
     */
    public static synchronized void resetDebugStats()
        {
        sStatsPlottedPointCount = 0 ;
        sStatsTotalPointCount = 0 ;
        }

    /**
     * The minimum delta length for each axis before the pixel will be drawn.
     *
     * @param minSegmentX The minimum delta (x) length before a pixel will be drawn.
     * @param minSegmentY The minimum delta (y) length before a pixel will be drawn.
     */
    public static void configureDefaultThresholds(float minSegmentX, float minSegmentY)
        {
        sDefaultMinSegmentX = minSegmentX ;
        sDefaultMinSegmentY = minSegmentY ;
        }

    public static void setDebugStatsPrint(boolean enabled)
        {
        sPrintDebugStats = enabled ;
        }

    public static boolean getDebugStatsPrint()
        {
        return sPrintDebugStats ;
        }

    public static float getDefaultMinSegmentX() { return sDefaultMinSegmentX ; }

    public static float getDefaultMinSegmentY() { return sDefaultMinSegmentY ; }

    public static boolean isDefaultDownSamplingEnabled() { return sDefaultDownSamplingEnabled ; }

    /**
     * Global. Per the class note, restore it after plotting sparse traces.
     */
    public static void setDefaultDownSamplingEnabled(boolean enabled) { sDefaultDownSamplingEnabled = enabled ; }

    }
