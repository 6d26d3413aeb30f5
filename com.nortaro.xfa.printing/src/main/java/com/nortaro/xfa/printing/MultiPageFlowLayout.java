package com.nortaro.xfa.printing;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PrecisionRectangle;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * Stacks bands of any height from the top of the body down, with a separator after each band.
 */
public class MultiPageFlowLayout extends AbstractPrintingLayout {

    protected float mVerticalUsed;

    /**
     * Constructor.
     *
     * @param totalArea The total area available for this layout.
     * @param headerHeight The height of the header area. Set to 0 for no header.
     * @param separator The height of the separation between bands. Set to 0 for seamless bands.
     */
    public MultiPageFlowLayout(final PrecisionRectangle totalArea,
                               float headerHeight,
                               float separator) {
        super(totalArea, headerHeight, separator);
    }

    /**
     * Returns the rectangle that will be used for the requested chunk, so potentially
     * cropping off if there's not enough room
     *
     * @param height The height of the band we want to add to this layout
     * @param allOrNothing  If set to true it means that if the area requested is not entirely free,
     * a null will be returned instead of cropping the area<br>
     * @return the first rectangle of the requested height,
     * or one that takes up the remainder of the space if cropping is needed.
     */
    public PrecisionRectangle addToLayout(float height, boolean allOrNothing) {
        PrecisionRectangle retval = null;
        // Example: body height 100 and separator 5. A request for 40 gives 0..40, and 45 is now
        // used. The next 40 gives 45..85, and 90 is used. Another 40 with allOrNothing returns
        // null, while without it the band is cropped to 90..100.
        float cropping = Math.max(0f, Math.min(mBodyArea.height - mVerticalUsed,
                                          height));
        // if all or nothing was requested, check to make sure we have all the room
        if (!allOrNothing || cropping >= height) {
            retval = new PrecisionRectangle(new Rectangle(new Point((float)mBodyArea.x,
                                                                       mBodyArea.y + mVerticalUsed),
                                                              new Point((float)mBodyArea.x + mBodyArea.width,
                                                                        mBodyArea.y + mVerticalUsed + cropping)));
            // increase the height we're using now.
            // we need to make sure we add the height of the separator
            // there's no need for separator below the last one, but a few millipoints won't hurt
            mVerticalUsed = Math.min(mVerticalUsed + cropping + mSeparator, mBodyArea.height);
        }

        return retval;
    }

    /**
     * Uses up the remaining space and returns the rectangle that fits the remaining area.
     *
     * @return the rectangle that takes up the remainder of the space.
     */
    public PrecisionRectangle useRemainingArea() {
        // allOrNothing is false so we'll get the entire remaining area
        return addToLayout(mBodyArea.height - mVerticalUsed, false);
    }
}
