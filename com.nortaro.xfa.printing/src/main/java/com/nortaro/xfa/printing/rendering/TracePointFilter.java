package com.nortaro.xfa.printing.rendering;

import org.eclipse.draw2d.geometry.Point;

/**
 * Subclasses decide from image coordinates whether point i is worth drawing. TracePainter passes
 * its last accepted point, which is null before the first.
 */
public abstract class TracePointFilter
				{
				public TracePointFilter()
								{ /* Do nothing */}

				/**
				 * This method takes a given point and returns a boolean TRUE or FALSE indicating whether the point is worth plotting.
				 *
				 * @param lastPoint                  The last known POINT that was passed, if null then its unknown.
				 * <p>
				 * NOTE:
				 * The lastPoint should always be assumed MODIFIABLE, as long as X,Y values always end up the same when you're done.
				 * </p>
				 */
				public abstract boolean filterPoint(Point lastPoint, float[] imageXArray ,float[] imageYArray ,int i);
				}
