package com.nortaro.xfa.printing.rendering;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.Polyline;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Path;
import org.eclipse.swt.widgets.Display;

/**
 * Builds filled polygons between the trace and the image y of mYDataBase, for data x from
 * mXDataMin up to mXDataMax. Points are assumed to arrive in increasing x.
 */
public class TracePainterFilledSet extends ScaledShapeSet
    {
    protected Path mCurpath ;
    protected Color mFillColor ;
    protected Color mBorderColor ;

    protected float mXDataMin ;
    protected float mXDataMax ;
    protected float mYDataBase ;

    protected PrecisionPoint mLastPointDrawn = new PrecisionPoint() ;   // Could be the current image-based point, or interpolated
    /**
     * Set only while no shape is open; startShape interpolates the left edge from it. Stays at
     * (0,0) if no point came before the range.
     */
    protected PrecisionPoint mLastPointProcessed = new PrecisionPoint() ;   // Is the next-in-order point from input data (or zero if none yet)
    private boolean mHaveLastPointProcessed ;   // true from remembering a point before the range until startShape uses it
    protected float mImageBaseY ;

    protected Polyline mStartBorderLine ;   // null until a shape has been started
    protected Polyline mEndBorderLine ;

    /**
     * Creates a scaled shape element which is a filled area.
     * <p>
     * This shape has two properties: (1) the spreading out position along the X axis of data. (2) a base Y value which the shape
     * meets at in the Y axis.
     */
    public TracePainterFilledSet(ScaledShapePainter scaledShapePainter, Color fillColor, Color borderColor,
        float xDataMin, float xDataMax, float yDataBase)
        {
        super(scaledShapePainter) ;

        mFillColor = fillColor ;
        mBorderColor = borderColor ;
        mXDataMin = xDataMin ;
        mXDataMax = xDataMax ;
        mYDataBase = yDataBase ;
        }

    public void addAcceptedDataPoint(float imageX, float imageY, float dataX, float dataY, PlotBox pb, boolean manuallyClosePath)
        {
        if (mCurpath != null)
            {
            // Shape is in process of being defined
            if (dataX >= mXDataMax)
                {
                // End this shape, manually adding a FINAL POINT AT mXDataMax, mYDataBase
                interpolateLastPoint(pb, imageX, imageY) ;
                closeShape() ;
            }
            else
            {
                // still plotting current shape
                mCurpath.lineTo(imageX, imageY) ;
                mLastPointDrawn.setLocation(new Point(imageX, imageY)) ;
            }
        }
        else
        { // we're just starting out, looking for first path
            // Left of the range the point is only remembered, so the next in-range point can
            // interpolate the left edge.
            if (dataX < mXDataMin)
            { // do nothing, even if we're at the edge
                mLastPointProcessed.setLocation(new Point(imageX, imageY)) ;
                mHaveLastPointProcessed = true ;

                }
            else
                {
                if (dataX < mXDataMax)
                    {
                    startShape(pb, imageX, imageY) ;
                    }
                else
                    {  // out of range on the right !
                    // do nothing
                    mLastPointProcessed.setLocation(new Point(imageX, imageY)) ;
                    }
                }
            }
        }


    /**
     * Closes any shape still in progress.
     */
    public void allPointsProcessed()
        {
        closeShape() ;
        }

    /**
     * Method startShape.
     * Starts the path that is used for the polygon-drawing.
     * Sets the last known position and the ImageYBase levels.
     * Also creates the start border line.
     */
    protected void startShape(PlotBox pb, float imageX, float imageY)
        {
        // Example left edge: previous point (10,100), current point (30,60), border x 15 gives y =
        // 100 - 40 * 5/20 = 90.
        mImageBaseY = pb.dataToImageY(mYDataBase) ;
        // "Start" @ mXDataMin
        float imageX1 = pb.dataToImageX(mXDataMin) ;
        float imageY1 = mHaveLastPointProcessed
            ? getYForBorderX(mLastPointProcessed.x, mLastPointProcessed.y, imageX, imageY, imageX1)
            : imageY ;  // Get our start Y value
        mHaveLastPointProcessed = false ;

        mStartBorderLine = new Polyline() ;
        mStartBorderLine.addPoint(new Point(imageX1, imageY1)) ;
        mStartBorderLine.addPoint(new Point(imageX1, mImageBaseY)) ;
        // Display.getCurrent() ties path creation to the SWT UI thread.
        mCurpath = new Path(Display.getCurrent()) ;
        // Starting on the baseline makes close() return along the baseline, so the fill sits on
        // it.
        mCurpath.moveTo(imageX1, mImageBaseY) ;
        mCurpath.lineTo(imageX1, imageY1);

        // Draw the next point inline:
        mCurpath.lineTo(imageX, imageY);
        mLastPointDrawn.setLocation(new Point(imageX, imageY)) ;
        }

    /**
     * Method interpolateLastPoint.
     * Draws 2 end points to complete the path and places the last known position
     * on a line between the last drawn point and its successor.
     * <p>
     * Also sets member variable mEndBorderLine
     */
    protected void interpolateLastPoint(PlotBox pb, float imageX, float imageY)
        {
        // "Finish" @ mXDataMax
        float imageX1 = pb.dataToImageX(mXDataMax) ;

        // Get Y value for this point at mXDataMax:
        // (Last known position)
        float imageY1 = getYForBorderX(mLastPointDrawn.x, mLastPointDrawn.y, imageX, imageY, imageX1) ;

        mCurpath.lineTo(imageX1, imageY1) ;
        mCurpath.lineTo(imageX1, mImageBaseY) ;

        // Leaves closeShape's drop to the baseline as a zero-length step at the right edge.
        mLastPointDrawn.setLocation(new Point(imageX1, mImageBaseY)) ;

        mEndBorderLine = new Polyline() ;
        mEndBorderLine.addPoint(new Point(imageX1, imageY1)) ;
        mEndBorderLine.addPoint(new Point(imageX1, mImageBaseY)) ;
        }

    /**
     * Method closeShape.
     */
    protected void closeShape()
        {
        // Does nothing when no shape is open, so allPointsProcessed can always call it.
        if (mCurpath != null)
            {
            // Cap off the shape at the x,base vertical we're last at:
            // Since the next vertical to work back to is our base, guarantees a closed shape & contextual fill
            float lastX = mLastPointDrawn.x ;
            // When the data ends before mXDataMax, this drops straight down from the last drawn x
            // to the baseline.
            mCurpath.lineTo(lastX, mImageBaseY) ;

            mCurpath.close() ;   // Close
            addShapeHolder(new ScaledShapePainter.ShapeHolder(mCurpath, mFillColor, 1)) ;
            mCurpath = null ;
            }
        }

    /**
     * Method drawBorders.  This should call getShapes() which will force the shapes to be recompiled before drawing the borders !
     */
    public void drawBorders(Graphics g, PlotBox pb)
        {
        // Called for its side effect of rebuilding shapes, so the border lines exist before they
        // are drawn.
        getShapes(g, pb) ;
        // now really draw our two borders if we have them:
        g.setForegroundColor(mBorderColor) ;
        g.setLineWidth(1) ;
        if (mStartBorderLine != null)
            g.drawPolyline(mStartBorderLine.getPoints()) ;
        if (mEndBorderLine != null)
            g.drawPolyline(mEndBorderLine.getPoints()) ;
        }

    /**
     * Method getYForBorderX.  Linearly interpolates the Y value at the given X on the line
     * through (x0,y0) and (x1,y1).
     */
    protected float getYForBorderX(float x0, float y0, float x1, float y1, float xorFixed)
        {
        // With x1 equal to x0, the float division gives infinity or NaN instead of throwing.
        return y0 + (y1 - y0) * ((xorFixed - x0) / (x1 - x0)) ;
        }
    }
