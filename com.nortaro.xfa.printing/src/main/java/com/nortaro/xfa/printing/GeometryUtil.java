/*
 * Static geometry helpers for printing: array conversion to float, insetting and copying
 * PrecisionRectangle, minimum and maximum over double series, and tests of whether a point or a
 * straight segment lies on a rectangle's edge. The helpers are independent, except that the
 * all-series searches reuse computeMax and computeMin.
 */
package com.nortaro.xfa.printing;

import org.eclipse.draw2d.Polyline;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PrecisionRectangle;
import org.eclipse.draw2d.geometry.Rectangle;

public class GeometryUtil {

    /**
     * The result is exact for ints up to 2^24 in magnitude; larger values round to the nearest
     * float.
     */
    public static final float[] asFloatArray(int[] ints) {
        float[] retval = new float[ints.length];
        for (int i = 0; i < retval.length; i++) {
            retval[i] = ints[i];
        }
        return retval;
    }

    /**
     * The narrowing cast loses precision, and magnitudes beyond the float range become infinity.
     */
    public static final float[] asFloatArray(double[] doubles) {
        float[] retval = new float[doubles.length];
        for (int i = 0; i < retval.length; i++) {
            retval[i] = (float)doubles[i];
        }
        return retval;
    }

    /**
     * Reads the integer x, y, width and height and writes only the precise fields. Example: x =
     * 10, width = 100, left = right = 5 gives preciseX 15 and preciseWidth 90.
     */
    public static void insetRectangle2D(final PrecisionRectangle rect2D,
                                        float          left,
                                        float          top,
                                        float          right,
                                        float          bottom) {
        rect2D.preciseX = rect2D.x + left;
        rect2D.preciseY = rect2D.y + top;
        rect2D.preciseWidth = rect2D.width - (left + right);
        rect2D.preciseHeight = rect2D.height - (top + bottom);
    }

    /**
     * Returns a new PrecisionRectangle from the passed rectangle.
     */
    public static PrecisionRectangle makeFloatRectangle(final PrecisionRectangle rect2D) {
        // Builds the copy from the corners (x, y) and (x + width, y + height) of the integer
        // fields.
        return new PrecisionRectangle(new Rectangle(new Point((float)rect2D.x, (float)rect2D.y),
                                                                    new Point((float)rect2D.x + rect2D.width,
                                                                              (float)rect2D.y + rect2D.height)));

    }

    /**
     * An empty outer array, or one whose series are all empty, yields -Double.MAX_VALUE, which is
     * also what computeMax returns for an empty series.
     */
    public static double computeMaxOfAllSeries(final double[][] series) {
        double maxOfAll = -Double.MAX_VALUE;

        for (int i = 0; i < series.length; i++) {
            double localMax = computeMax(series[i]);
            if (localMax > maxOfAll) {
                maxOfAll = localMax;
            }
        }

        return maxOfAll;
    }

    public static double computeMinOfAllSeries(final double[][] series) {
        double minOfAll = Double.MAX_VALUE;

        for (int i = 0; i < series.length; i++) {
            double localMin = computeMin(series[i]);
            if (localMin < minOfAll) {
                minOfAll = localMin;
            }
        }

        return minOfAll;
    }

    /**
     * Starts at -Double.MAX_VALUE because Double.MIN_VALUE is the smallest positive double and
     * would beat any all-negative series; example {-3, -7} gives -3. NaN elements never compare
     * greater, so they are skipped.
     */
    public static double computeMax(final double[] series) {
        double max = -Double.MAX_VALUE;

        for (int i = 0; i < series.length; i++) {
            double element = series[i];
            if (element > max) {
                max = element;
            }
        }

        return max;
    }

    /**
     * Empty input returns Double.MAX_VALUE; NaN elements are skipped.
     */
    public static double computeMin(final double[] series) {
        double min = Double.MAX_VALUE;

        for (int i = 0; i < series.length; i++) {
            double element = series[i];
            if (element < min) {
                min = element;
            }
        }

        return min;
    }

    public static final boolean pointOnBoundary(final Point point2D,
                                                final PrecisionRectangle rect2D) {
        boolean retval = false;

        double ptX = (double) point2D.x;
        double ptY = (double) point2D.y;
        double rectX = (double) rect2D.x;
        double rectY = (double) rect2D.y;
        double rectMaxX = (double) (rect2D.x + rect2D.width);
        double rectMaxY = (double) (rect2D.y + rect2D.height);

        // Edges are matched by exact equality. When the point also lies on the top or bottom line,
        // the second check replaces this result. Example in (0, 0, 10, 10): (0, 5) and (0, 10)
        // give true, and (0, 15) gives false.
        if (ptX == rectX ||
            ptX == rectMaxX) {
            retval = (ptY >= rectY && ptY <= rectMaxY);
        }

        if (ptY == rectY ||
            ptY == rectMaxY) {
            retval = (ptX >= rectX && ptX <= rectMaxX);
        }
        return retval;
    }

    /**
     * Only the start and end points are tested. The segment counts only when it is vertical or
     * horizontal, lies along an edge and stays within the rectangle's span. Example in (0, 0, 10,
     * 10): (0, 2)-(0, 8) is true and (0, 2)-(5, 2) is false.
     */
    public static boolean segOnBoundary(final Polyline seg,
                                        final PrecisionRectangle rect2D) {
        boolean retval = false;

        double slopeX = (double) seg.getStart().x;
        double slopeY = (double) seg.getStart().y;
        double slope2X = (double) seg.getEnd().x;
        double slope2Y = (double) seg.getEnd().y;
        double rectX = (double) rect2D.x;
        double rectY = (double) rect2D.y;
        double rectMaxX = (double) (rect2D.x + rect2D.width);
        double rectMaxY = (double) (rect2D.y + rect2D.height);

        if (slopeX == slope2X) {
            if (slopeX == rectX ||
                slopeX == rectMaxX) {
                retval = (slopeY >= rectY && slopeY <= rectMaxY &&
                        slope2Y >= rectY && slope2Y <= rectMaxY);
            }
        }

        if (slopeY == slope2Y) {
            if (slopeY == rectY ||
                slopeY == rectMaxY) {
                retval = (slopeX >= rectX && slopeX <= rectMaxX &&
                        slope2X >= rectX && slope2X <= rectMaxX);
            }
        }
        return retval;
    }

    public static String debugStrLine2D(Polyline seg) {
        return (null != seg ?
                "( " + seg.getStart().x + ", " + seg.getStart().y + " ), ( " +
                        seg.getEnd().x + ", " + seg.getEnd().y + " )" : "null");
    }

}
