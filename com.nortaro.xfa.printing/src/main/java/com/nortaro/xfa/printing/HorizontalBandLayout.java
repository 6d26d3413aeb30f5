package com.nortaro.xfa.printing;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PrecisionRectangle;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * Splits the body into mTotalBands equal bands, handed out from the top down.
 */
public class HorizontalBandLayout extends AbstractPrintingLayout {

    protected int mTotalBands;

    /**
     * The number of bands used in this layout. <br>
     * Legal range is {0 .. mTotalBands}. <br>
     * When mBandsUsed == mTotalBands then "hasMoreSpace()" is false.
     */
    protected int mBandsUsed;

    /**
     * Constructor.
     *
     * @param totalBands The number of bands into which the body area is split.
     * @param totalArea The total area available for this layout.
     * @param headerHeight The height of the header area. Set to 0 for no header.
     * @param separator The height of the separation between bands. Set to 0 for seamless bands.
     */
    public HorizontalBandLayout(int totalBands,
                                PrecisionRectangle totalArea,
                                float headerHeight,
                                float separator) {
        super(totalArea, headerHeight, separator);
        mTotalBands = totalBands;
    }

    /**
     * Constructor.
     *
     * @param totalBands The number of bands to divide the total area into.
     * @param totalArea The total area available for this layout.
     */
    public HorizontalBandLayout(int totalBands, PrecisionRectangle totalArea) {
        this(totalBands, totalArea, 0.0f, 0.0f);
    }

    /**
     * Adds a band of height (mBodyArea.height / mTotalBands) to this layout.
     *
     * @return A rectangle representing the new band added to this layout.
     */
    public PrecisionRectangle addToLayout() {
        // Throws once every band is used, because startBand would reach mTotalBands.
        PrecisionRectangle retval = getAreaForBands(mBandsUsed, mBandsUsed);
        mBandsUsed++;
        return retval;
    }

    /**
     * Returns whether this layout has room to add another band.
     *
     * @return <code>true</code> if there's room in this area for another band
     */
    public boolean hasMoreSpace() {
        return mBandsUsed < mTotalBands;
    }

    /**
     * Takes the remaining space in this layout and uses it.
     *
     * @return The rectangle that fills the rest of this area
     */
    public PrecisionRectangle useRemainingArea() {
        // Throws if every band is already used, because the end band would then fall before the
        // start band.
        PrecisionRectangle retval = getAreaForBands(mBandsUsed, (mTotalBands - 1));
        mBandsUsed = mTotalBands;
        return retval;
    }

    protected PrecisionRectangle getAreaForBands(int startBand, int endBand) {
        // These checks also reject mTotalBands of 0 before the division below.
        if (endBand < startBand) {
            throw new IllegalArgumentException("toBand < fromBand");
        }
        if (startBand >= mTotalBands) {
            throw new IllegalArgumentException("fromBand >= mTotalBands");
        }
        if (endBand >= mTotalBands) {
            throw new IllegalArgumentException("toBand >= mTotalBands");
        }

        // compute the height of *each* band
        double heightPerBand = (mBodyArea.height) / mTotalBands;

        // Y location of the band is just the height of the previous bands
        double bandYLocation = (heightPerBand * startBand) + mBodyArea.y;

        // only add the separator if this is NOT the first band
        if (startBand > 0) {
            bandYLocation += mSeparator / 2;
        }

        // compute the bottom end of the band
        double bandBottom = (heightPerBand * (endBand + 1)) + mBodyArea.y;

        // only subtract the separator if this is NOT the last band
        if (endBand < mTotalBands - 1) {
            bandBottom -= mSeparator / 2;
        }

        // X location is the X location of the body area
        double bandXLocation = mBodyArea.x;
        // compute the height of the band to be the difference between the bottom of the band and the top
        double bandHeight = bandBottom - bandYLocation;
        // the width of the band is the width of the body
        double bandWidth = mBodyArea.width;

        // return a new rectangle which is the area of the new bands used
        return new PrecisionRectangle(new Rectangle(new Point(bandXLocation,
                                                                   bandYLocation),
                                                          new Point(bandXLocation + bandWidth,
                                                                    bandYLocation + bandHeight)));
    }

    /**
     * Returns what the area of the first band would be.<br />
     * <b>NOTE:</b> This does <u>not</u> modify how many bands have been used.
     *
     * @return The rectangle of the first band
     */
    public PrecisionRectangle getEstimatedBandArea() {
        return getAreaForBands(0, 0);
    }
}
