package com.nortaro.xfa.printing.rendering;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

import org.eclipse.draw2d.Graphics;

import com.nortaro.xfa.printing.rendering.ScaledShapePainter.ShapeHolder;

/**
 * Super class for a set of shapes that are built by a {@link ScaledShapePainter} for the current plot box. The built shape holders are cached
 * through a soft reference and can be hard referenced while locked.
 */
public abstract class ScaledShapeSet
{
    protected ScaledShapePainter mScaledShapePainter;
    /**
     * The cached list can be reclaimed under memory pressure. The hard field keeps it alive while
     * it is locked or being built.
     */
    protected SoftReference mShapeHolderRef;
    protected ArrayList mTempHardReferencedShapeHolderList;

    public ScaledShapeSet(ScaledShapePainter scaledShapePainter)
    {
        mScaledShapePainter = scaledShapePainter;
    }

    /**
     * Method that is passed the raw x and y data points, and has access to the current plot box that is being displayed.
     *
     * @param lx - the x data point
     * @param ly - the y data point
     * @param curPlotBox - the currently defined plot box
     */
    public abstract void addAcceptedDataPoint(float lx, float ly, float width, float height, PlotBox curPlotBox, boolean wasAccepted);

    /**
     * This method can assume that all the points have been registered via the {@link #addAcceptedDataPoint(float, float, float, float, PlotBox, boolean)} method.
     */
    public abstract void allPointsProcessed();

    /**
     * Drops the soft referenced shape holders and empties the hard referenced list, if any.
     */
    public synchronized void invalidateShapes()
    {
        // Clearing the hard list also empties a list currently held by lockShapes.
        mShapeHolderRef = null;
        if (mTempHardReferencedShapeHolderList != null)
        {
            mTempHardReferencedShapeHolderList.clear();
        }
    }

    /**
     * Returns the cached shape holders, rebuilding them when the cache is gone, the plot box changed or the painter reports stale shapes.
     */
    protected synchronized ShapeHolder[] getShapes(Graphics graphics, PlotBox curPlotBox)
    {
        // Returns null when nothing is cached or the list was collected. It never creates a list.
        mTempHardReferencedShapeHolderList = resolveShapeHolderList(false);
        // curPlotBox must not be null because equals is called on it.
        if ((mTempHardReferencedShapeHolderList == null) || (mScaledShapePainter.curPlotBox == null) || (!curPlotBox.equals(mScaledShapePainter.curPlotBox)) ||
                mScaledShapePainter.shapesStale())
        {
            // The new list is assigned before buildScaledShapes so that addShapeHolder calls made
            // during the build succeed.
            mTempHardReferencedShapeHolderList = new ArrayList(); // must re-create/refresh the scaled shapes
            // The build feeds every set, so all sets drop their old shapes first. Because the box
            // is shared, the others then see an equal box and keep what this build gave them.
            mScaledShapePainter.clearShapeSets();
            mScaledShapePainter.curPlotBox = curPlotBox;
            mScaledShapePainter.buildScaledShapes(graphics, mScaledShapePainter.curPlotBox, mTempHardReferencedShapeHolderList);
        }
        mShapeHolderRef = new SoftReference(mTempHardReferencedShapeHolderList);

        // A copy, so holders added later do not change the array being painted.
        return (ShapeHolder[])mTempHardReferencedShapeHolderList.toArray(ScaledShapePainter.EMPTY_SHAPE_HOLDERS);
    }

    public synchronized void paintShapes(Graphics graphics, PlotBox curPlotBox)
    {
        ShapeHolder[] shapeHolders = getShapes(graphics, curPlotBox);
        for (int i = 0; i < shapeHolders.length; i++)
        {
            ShapeHolder sh = shapeHolders[i];
            // addShapeHolder accepts null, so null entries are skipped here.
            if (sh == null)
            {
                continue;
            }

            sh.paintShape(graphics);
        }
    }

    public synchronized void fillShapes(Graphics graphics, PlotBox curPlotBox)
    {
        ShapeHolder[] shapeHolders = getShapes(graphics, curPlotBox);
        for (int i = 0; i < shapeHolders.length; i++)
        {
            ShapeHolder sh = shapeHolders[i];
            if (sh == null)
            {
                continue;
            }

            sh.fillShape(graphics);
        }
    }

    /**
     * Resolve the internal list of shape holders, creating an empty one when requested and none is cached.
     */
    private ArrayList resolveShapeHolderList(boolean hardRefInd)
    {
        ArrayList al = null;
        if (mShapeHolderRef != null)
        {
            al = (ArrayList)mShapeHolderRef.get();
        }

        // With hardRefInd set, the result is never null: an empty list is cached when the old one
        // is gone.
        if ((hardRefInd) && (al == null))
        {
            al = new ArrayList();
            mShapeHolderRef = new SoftReference(al);
        }
        return al;
    }

    /**
     * A call back method for children to use to add in shapes after a superclass has called {@link #lockShapes()}.
     */
    protected void addShapeHolder(ShapeHolder sh)
    {
        // Valid only while the hard field is set, that is after lockShapes or getShapes and before
        // unlockShapes.
        if (mTempHardReferencedShapeHolderList != null)
        {
            mTempHardReferencedShapeHolderList.add(sh);
        }
        else
        {
            throw new UnsupportedOperationException("The shape holder list must be locked during add operations");
        }
    }

    /**
     * A method to call when one wishes to hard reference construct shapes.
     */
    protected synchronized void lockShapes()
    {
        mTempHardReferencedShapeHolderList = resolveShapeHolderList(true);
    }

    /**
     * A method to soft reference construct shapes
     */
    protected synchronized void unlockShapes()
    {
        // After unlock the list is held only softly and may be collected, which triggers a rebuild
        // in getShapes.
        if (mTempHardReferencedShapeHolderList != null)
        {
            mShapeHolderRef = new SoftReference(mTempHardReferencedShapeHolderList);
            mTempHardReferencedShapeHolderList = null;
        }
        else
        {
            throw new UnsupportedOperationException("The shape holder list must be locked when this method is called");
        }
    }
}
