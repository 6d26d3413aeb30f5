/*
 * Splits a rectangular print area into a header strip at the top and a body below it, computed
 * once in the constructor; subclasses place content inside the body and read both areas through
 * the getters.
 */
package com.nortaro.xfa.printing;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PrecisionRectangle;
import org.eclipse.draw2d.geometry.Rectangle;

public abstract class AbstractPrintingLayout {

    protected PrecisionRectangle mTotalArea;
    protected PrecisionRectangle mHeaderArea;
    protected PrecisionRectangle mBodyArea;
    protected float mSeparator;
    protected float mHeaderHeight;

    public AbstractPrintingLayout(PrecisionRectangle totalArea, float headerHeight, float separator) {
        mTotalArea = totalArea;
        mHeaderHeight = headerHeight;
        mSeparator = separator;
        // Runs during construction, so an override executes before the subclass's own fields are
        // assigned.
        computeAreas();
    }

    /**
     * Initializes the internal area fields based on the total area available and the header height provided.
     */
    protected void computeAreas() {
        float totalXOrigin = mTotalArea.x;
        float totalYOrigin = mTotalArea.y;
        float totalWidth = mTotalArea.width;
        float totalHeight = mTotalArea.height;

        mHeaderArea = new PrecisionRectangle(new Rectangle(new Point(
                totalXOrigin,
                totalYOrigin),
                new Point(totalXOrigin + totalWidth,
                        totalYOrigin + mHeaderHeight)));
        // The bottom reduces to y + height. Example: total (0, 0, 100, 200) with header 20 gives
        // header (0, 0)-(100, 20) and body (0, 20)-(100, 200), height 180.
        mBodyArea = new PrecisionRectangle(new Rectangle(new Point(
                totalXOrigin,
                totalYOrigin + mHeaderHeight),
                new Point(totalXOrigin + totalWidth,
                        totalYOrigin + mHeaderHeight + totalHeight - mHeaderHeight)));
    }

    public PrecisionRectangle getBodyArea() {
        return mBodyArea;
    }

    public PrecisionRectangle getHeaderArea() {
        return mHeaderArea;
    }
}
