/*
 * Base for polygon symbols: subclasses fill vertex offsets relative to a centre point, and draw
 * shifts them to (x, y) and fills the polygon with the GC background colour.
 */
package com.nortaro.xfa.chart.style;

import org.eclipse.swt.graphics.GC;

public abstract class Shape
{
    protected int[] mXs;
    protected int[] mYs;
    protected int mSize = 0;

    public abstract void makeShape(int _size);

    /**
     * Returns early while no offsets exist; for example, a Diamond or Triangle asked for size 0
     * never builds arrays, since mSize starts at 0.
     */
    public void draw(GC _gc, int _x, int _y)
    {
        if (mXs == null || mYs == null || mXs.length == 0 || mYs.length == 0) return;

        int[] _xs = new int[mXs.length];
        int[] _ys = new int[mYs.length];

        for (int  i=0; i<_xs.length; i++)
        {
            _xs[i] = mXs[i] + _x;
            _ys[i] = mYs[i] + _y;
        }

        // fillPolygon takes interleaved coordinates: x0, y0, x1, y1 and so on.
        int[] points = new int[_xs.length * 2];

        for (int i=0; i<_xs.length; i++)
        {
            points[2 * i] = _xs[i];
            points[2 * i + 1] = _ys[i];
        }

        _gc.fillPolygon(points);
    }

}
