package com.nortaro.xfa.printing;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * This interface defines how to render a stamp.  The purpose of the desiredSize is to determine the size available
 * to the stamp when it draws itself in <code>paintToDestination</code>.
 *
 *
 */
public interface Stamp {

	/**
	 * Render <code>this</code> into the supplied rectangle.  It is the caller's responsibility to
	 * compute a desired size and assure that the destination rectangle is at least of that size.
	 *
	 * @param g should be configured properly, so that color, fonts, etc. are correct for the supplied rectangle.
	 * @param destRect is the region to paint into.  It can safely be assumed that it meets or is larger than
	 * the desired size for the stamp.
	 */
	void paintToDestination(Graphics g, Rectangle destRect);

	/**
	 * Compute the desired size of the stamp.
	 *
	 * @param defaultFontSize is provided for convenience, if there is no font information in a dynamic text stamp.
	 * @return the desired size of the stamp, measured in points
	 */
	Rectangle computeDesiredSize(float defaultFontSize);
}
