package com.nortaro.xfa.printing.rendering;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.PrecisionRectangle;

/**
 * Implementations paint into a destination rectangle and report a desired size for a given target
 * size.
 */
public interface Stamp
{
    /**
     * Paint the stamp scaled to the given destination rectangle.
     *
     * @param graphics
     * @param destination  The destination rectangle.
     */
    public void paintToDestination(Graphics graphics, PrecisionRectangle destination);

    /**
     * Get the size of the stamp.
     *
     * @return The size as  a Rectangle.
     */
    public PrecisionRectangle computeDesiredSize(float targetSize);
}
