/*
 * Paints a regular polygon into a destination rectangle, sized as a fraction of the rectangle's
 * height and aligned inside it. paintToDestination scales the height, then calls checkShape, which
 * builds or reuses a cached SWT Path whose vertices have been moved and stretched to fit the
 * requested height. The path is then stroked, and filled when a fill color exists, under a
 * temporary translation. The cached path, its bounds and the height it was built for are shared
 * state, and checkShape is only called from the synchronized paint method.
 */
package com.nortaro.xfa.printing.rendering;

import com.nortaro.xfa.printing.PrintingLayoutConstants;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.draw2d.geometry.PrecisionRectangle;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Path;
import org.eclipse.swt.graphics.Transform;
import org.eclipse.swt.widgets.Display;

/**
 * A Stamp that paints a regular polygon, optionally filled.
 */
public class PolygonShapeStamp implements Stamp, PrintingLayoutConstants
{
    /**
     * Closed polygon path cached between paints; it holds native resources and is disposed when a
     * new one replaces it.
     */
    private Path mPolyShape;
    /**
     * Bounds read back from mPolyShape, used to compute the alignment offsets.
     */
    private PrecisionRectangle mShapeBounds;
    /**
     * Diameter the cached path was built for, compared with exact float equality.
     */
    private float mHeight;

    private int mSides;
    private Color mFill;
    private boolean mVertexToTop;
    private float mScale;
    private byte mHorizontalAlignment;
    private byte mVerticalAlignment;

    public PolygonShapeStamp(int sides, Color fill, boolean vertexToTop, float scale, byte horizontalAlignment, byte verticalAlignment)
    {
        mSides = sides;
        mFill = fill;
        mVertexToTop = vertexToTop;
        mScale = scale;
        mHorizontalAlignment = horizontalAlignment;
        mVerticalAlignment = verticalAlignment;
    }

    /* (non-Javadoc)
     * @see com.nortaro.xfa.printing.rendering.Stamp#paintToDestination(org.eclipse.draw2d.Graphics, org.eclipse.draw2d.geometry.PrecisionRectangle)
     */
    public synchronized void paintToDestination(Graphics graphics, PrecisionRectangle rect)
    {
        // For example, a height of 20 with mScale 0.5 gives a diameter of 10.
        float diameter = scale(rect.height);
        checkShape(diameter);

        float translateF;
        float translateS;

        // Horizontal codes: 2 is left, 1 is centered, 0 is right, and any other value throws. For
        // example, x 0, width 30 and shape width 10 centered give an offset of 10.
        switch (mHorizontalAlignment)
        {
        case 2: // left edge
            translateS = rect.x;
            break;
        case 1: // centered
            translateS = rect.x + (rect.width - mShapeBounds.width) / 2.0F;
            break;
        case 0: // right edge
            translateS = rect.x + (rect.width - mShapeBounds.width);
            break;
        default:
            throw new IllegalArgumentException("");
        }

        // Vertical codes: 3 is top, 1 is centered, 4 is bottom, and any other value throws.
        switch (mVerticalAlignment)
        {
        case 3: // top edge
            translateF = rect.y;
            break;
        case 1: // centered
            translateF = rect.y + (rect.height - mShapeBounds.height) / 2.0F;
            break;
        case 4: // bottom edge
            translateF = rect.y + (rect.height - mShapeBounds.height);
            break;
        default:
            throw new IllegalArgumentException("");
        }

        // Without a fill color only the outline is stroked, in black, and the background color is
        // left unchanged.
        if (mFill == null)
        {
            graphics.setForegroundColor(Display.getCurrent().getSystemColor(SWT.COLOR_BLACK));
        }
        else
        {
            graphics.setForegroundColor(mFill);
            graphics.setBackgroundColor(mFill);
        }

        graphics.translate(translateS, translateF);

        graphics.drawPath(mPolyShape);
        if (mFill != null)
        {
            graphics.fillPath(mPolyShape);
        }

        // Undoing the translation restores the Graphics origin for whatever is painted next.
        graphics.translate(-translateS, -translateF);
    }

    /**
     * Checks if the shape is still the correct size, and recreates it if not.
     */
    private void checkShape(float diameter)
    {
        if (mPolyShape == null || diameter != mHeight)
        {
            mHeight = diameter;

            // Angle between adjacent vertices, for example π/2 for four sides.
            float angle = (float)(2 * Math.PI / mSides);

            float radius = diameter / 2;

            // With y growing downward, -π/2 puts the first vertex straight up. Shifting by half a
            // step puts an edge on top instead, which turns a square upright.
            float startAngle = (float)(-Math.PI / 2);
            if (!mVertexToTop)
            {
                startAngle += angle / 2;
            }

            // Running bounding box of the raw vertices, seeded by the first vertex with zero size.
            PrecisionRectangle r = null;

            PrecisionPoint[] points = new PrecisionPoint[mSides];
            for (int i = 0; i < points.length; i++)
            {
                PrecisionPoint p = new PrecisionPoint((float)(radius * Math.cos(startAngle)), (float)(radius * Math.sin(startAngle)));
                points[i] = p;

                if (r == null)
                {
                    r = new PrecisionRectangle();
                    r.setX(p.preciseX);
                    r.setY(p.preciseY);
                }
                else
                {
                    double newLeft = Math.min(r.preciseX, p.preciseX);
                    double newRight = Math.max(r.preciseX + r.preciseWidth, p.preciseX);
                    double newTop = Math.min(r.preciseY, p.preciseY);
                    double newBottom = Math.max(r.preciseY + r.preciseHeight, p.preciseY);

                    r.setX(newLeft);
                    r.setY(newTop);
                    r.setWidth(newRight - newLeft);
                    r.setHeight(newBottom - newTop);
                }
                startAngle += angle;
            }

            // Stretches the shape so its vertical extent equals the diameter. For example, a
            // vertex-up triangle with radius 5 spans y from -5 to 2.5, so 7.5, and the factor is
            // 10 / 7.5 ≈ 1.33.
            float factor = (float)(diameter / r.preciseHeight);

            Transform transform = new Transform(Display.getCurrent());
            transform.scale(factor, factor);
            // Combined with the scale, this moves the vertices so the bounding box starts at the
            // origin.
            transform.translate((float) -r.preciseX, (float) -r.preciseY);
            for (int i = 0; i < points.length; i++)
            {
                float[] p = { (float)points[i].preciseX, (float)points[i].preciseY };
                transform.transform(p);
                points[i].preciseX = p[0];
                points[i].preciseY = p[1];
            }
            // Transform holds native resources, so it is released once the points are mapped.
            transform.dispose();

            Path poly = new Path(Display.getCurrent());
            // The first vertex is visited again by the loop, and close() ends the outline.
            poly.moveTo((float)points[0].preciseX, (float)points[0].preciseY);
            for (int i = 0; i < points.length; i++)
            {
                PrecisionPoint p = points[i];
                poly.lineTo((float)p.preciseX, (float)p.preciseY);
            }
            poly.close();
            // The old path is disposed only after its replacement is fully built.
            if (mPolyShape != null)
            {
                mPolyShape.dispose();
            }
            mPolyShape = poly;

            float bounds[] = new float[4];
            mPolyShape.getBounds(bounds);
            // Stored through integer draw2d Points and a Rectangle, so the bounds are whole units.
            mShapeBounds = new PrecisionRectangle(new Rectangle(new Point(bounds[0], bounds[1]), new Point(bounds[0] + bounds[2], bounds[1] + bounds[3])));
        }
    }

    /**
     * Applies this stamp's scale factor to the given size.
     */
    private float scale(float size)
    {
        return size * mScale;
    }

    /* (non-Javadoc)
     * @see com.nortaro.xfa.printing.rendering.Stamp#computeDesiredSize(float)
     */
    public PrecisionRectangle computeDesiredSize(float targetSize)
    {
        // Always a square of targetSize at the origin, whatever the side count or scale.
        return new PrecisionRectangle(new Rectangle(new PrecisionPoint(0, 0), new PrecisionPoint(0 + targetSize, 0 + targetSize)));
    }
}
