package com.nortaro.xfa.printing.rendering;

import java.util.ArrayList;
import java.util.Arrays;

import org.eclipse.draw2d.Graphics;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Path;

/**
 * Owns a list of shape sets and forwards data points and lock calls to each one in insertion
 * order.
 */
public abstract class ScaledShapePainter
{
    protected static final ShapeHolder[]      EMPTY_SHAPE_HOLDERS = new ShapeHolder[0];
    protected static final ScaledShapeSet[]   EMPTY_SHAPE_SETS    = new ScaledShapeSet[0];
    /**
     * Written by ScaledShapeSet.getShapes and shared by all sets. While null, the next getShapes
     * always rebuilds.
     */
    protected PlotBox          curPlotBox                         = null;
    protected ScaledShapeSet[] mShapeSets                         = EMPTY_SHAPE_SETS;

    public ScaledShapePainter()
    {
    }

    /**
     * Add another shape set to this painter.
     */
    public synchronized void addShapeSet(ScaledShapeSet set)
    {
        // The array is replaced, never modified in place. Duplicates are kept, so a set added
        // twice receives every call twice.
        ArrayList list = new ArrayList(Arrays.asList(mShapeSets));
        list.add(set);

        mShapeSets = (ScaledShapeSet[])list.toArray(EMPTY_SHAPE_SETS);
    }

    /**
     * Invalidates the shapes of all shape sets.
     */
    public synchronized void clearShapeSets()
    {
        // The sets stay registered, and each one rebuilds its shapes on its next getShapes.
        for (int i = 0; i < mShapeSets.length; i++)
        {
            mShapeSets[i].invalidateShapes();
        }
    }

    /**
     * Passes an accepted data point on to every shape set, together with the current plot box.
     *
     * @param scaledPointX       The scaled x coordinate.
     * @param scaledPointY       The scaled y coordinate.
     * @param width                 The width of the data point
     * @param height                The height of the data point
     * @param is_in_plot_grid_area  True if the point falls within grid area, false if outside.
     *
     */
    protected void addAcceptedDataPoint(float scaledPointX, float scaledPointY, float width, float height, boolean is_in_plot_grid_area)
    {
        for (int i = 0; i < mShapeSets.length; i++)
        {
            // curPlotBox is null until some set has called getShapes.
            mShapeSets[i].addAcceptedDataPoint(scaledPointX, scaledPointY, width, height, curPlotBox, is_in_plot_grid_area);
        }
    }

    /**
     * Notifies the shape sets that all data points have been added via the {@link #addAcceptedDataPoint(float, float, float, float, boolean)} method.
     */
    protected void allPointsProcessed()
    {
        for (int i = 0; i < mShapeSets.length; i++)
        {
            mShapeSets[i].allPointsProcessed();
        }
    }

    /**
     * Abstract method that must be over-ridden by sub-classes be constructing any internal shapes that aid in displaying or filling specific shapes. See {@link ScaledShapeSet#addShapeHolder(ShapeHolder)}
     *
     * @param graphics - A graphics object
     * @param curPlotBox  - the current plot box
     * @param hardReferencedList - the list that receives the built shape holders
     */
    protected abstract void buildScaledShapes(Graphics graphics, PlotBox curPlotBox, ArrayList hardReferencedList);

    /**
     * Method to allow children to hook into a shapes stale style cycle.
     */
    protected boolean shapesStale()
    {
        // Returning true makes every getShapes call rebuild its shapes.
        return false;
    }

    /**
     * Method to called when one wishes to hard reference construct shapes. This hard reference that is created during the lock is later soft referenced at a later point in time via a call to
     * unlockSoftReferencedData().
     */
    public void lockSoftReferencedData()
    {
        // Each lock must be paired with unlockSoftReferencedData. Unlocking a set that is not
        // locked throws.
        for (int i = 0; i < mShapeSets.length; i++)
        {
            mShapeSets[i].lockShapes();
        }
    }

    /**
     * Method to called when one wishes to soft reference construct shapes.
     */
    public void unlockSoftReferencedData()
    {
        for (int i = 0; i < mShapeSets.length; i++)
        {
            mShapeSets[i].unlockShapes();
        }
    }

    /**
     * Class that aids by keeping the color as well as the shape together
     */
    public static class ShapeHolder
    {
        protected Path  shape;
        protected Color color;
        protected int       lineWidth;

        public ShapeHolder(Path shape, Color color, int lineWidth)
        {
            this.shape = shape;
            this.color = color;
            this.lineWidth = lineWidth;
        }

        /**
         * Draw the shape in a stroke operation
         */
        public void paintShape(Graphics g)
        {
            g.setForegroundColor(color);
            g.setLineWidth(lineWidth);
            g.drawPath(shape);
        }

        /**
         * @param shape The shape to set.
         */
        public void setShape(Path shape)
        {
            this.shape = shape;
        }

        /**
         * Fill the shape
         */
        public void fillShape(Graphics g)
        {
            g.setBackgroundColor(color);
            g.setLineWidth(lineWidth);
            g.fillPath(shape);
        }
    }
}
