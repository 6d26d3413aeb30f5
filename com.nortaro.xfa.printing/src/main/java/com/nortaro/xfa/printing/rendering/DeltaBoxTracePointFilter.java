/*
 * Decides whether a trace point is kept by comparing it, and the point after it, with the last
 * kept point along each axis separately, so the threshold is a box rather than a distance.
 * makeFinerFilter builds a chain of filters whose thresholds shrink by a fixed factor and which
 * ends after a set number of steps.
 */
package com.nortaro.xfa.printing.rendering;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PrecisionPoint;

/**
 * Traces a point only if it, or the next point, lies farther than the minimum segment size from the last traced point
 */
public class DeltaBoxTracePointFilter extends TracePointFilter 
{
    protected float mMinSegmentX;
    protected float mMinSegmentY;
    protected float mRefinementFactor;
    /**
     * How many finer filters may still be made from this one.
     */
    protected int mMaxRefinements;
    
    
    
    public DeltaBoxTracePointFilter(float minSegmentX, float minSegmentY, float refinementFactor, int maxRefinemnets)
    {
        mMinSegmentX = minSegmentX;
        mMinSegmentY = minSegmentY;
        mRefinementFactor = refinementFactor;
        mMaxRefinements = maxRefinemnets;
    }
    
    /**
     * Each step multiplies both thresholds by the refinement factor and uses up one refinement: a
     * minimum of 4, factor 0.5 and 2 refinements give 2, then 1, then null, which callers must
     * check for.
     */
    public DeltaBoxTracePointFilter makeFinerFilter()
    {
        DeltaBoxTracePointFilter f = null;
        if (mMaxRefinements > 0)
        {
            f = new DeltaBoxTracePointFilter(mMinSegmentX * mRefinementFactor,
                    mMinSegmentY * mRefinementFactor, mRefinementFactor, mMaxRefinements - 1);
        }        
        return f;
    }
    
    /**
     * p is the last traced point, or null when none exists yet; xs and ys hold the candidate
     * coordinates and idx selects the one being tested.
     */
    public boolean filterPoint(Point p, float[] xs, float[] ys, int idx)
    {
        boolean trace = true;
        if(p != null) //no previous point: always trace
        {            
            boolean closeToPrevious = false;
        	float lastX = (p instanceof PrecisionPoint) ? (float) ((PrecisionPoint) p).preciseX : p.x;
            float lastY = (p instanceof PrecisionPoint) ? (float) ((PrecisionPoint) p).preciseY : p.y;
            float thisX = xs[idx];
            float thisY = ys[idx];
            
            // closeToPrevious turns true when the next point lies beyond a threshold from the last
            // traced point or from this point, so this point is kept ahead of a jump; the final
            // index has no next point and only compares itself.
            if(idx < xs.length - 1)
            {
                float nextX = xs[idx+1];
                float nextY = ys[idx+1];
                
                closeToPrevious = closeToPrevious 
                	|| (Math.abs(nextX - lastX) > mMinSegmentX) 
                	|| (Math.abs(nextY - lastY) > mMinSegmentY);               
                
                closeToPrevious = closeToPrevious
                	|| (Math.abs(nextX - thisX) > mMinSegmentX) 
                	|| (Math.abs(nextY - thisY) > mMinSegmentY);
                
            }
            
            // The tests are strict: with minimum 2, last (0,0), this (1,1) and next (1.5,1.5), no
            // difference exceeds 2 and the point is dropped, while a next point of (5,1) keeps it.
            trace = closeToPrevious 
            	|| Math.abs(thisX - lastX) > mMinSegmentX 
            	|| Math.abs(thisY - lastY) > mMinSegmentY;
            
        }
        return trace;
    }   
}
