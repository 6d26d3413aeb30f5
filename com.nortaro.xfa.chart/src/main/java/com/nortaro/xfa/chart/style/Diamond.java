/*
 * Builds a diamond's four vertex offsets around a centre, rebuilt only when the size changes; size
 * 7 gives half 3 and points (-3,0), (0,-3), (3,0), (0,3).
 */
package com.nortaro.xfa.chart.style;

public class Diamond extends Shape
{
    @Override
    public void makeShape(int _size)
    {
        if (mSize != _size)
        {
            mSize = _size;
            mXs = new int[4];
            mYs = new int[4];

            int ss = mSize / 2;

            mXs[0] = ss * (-1);
            mXs[1] =  0;
            mXs[2] =  ss;
            mXs[3] =  0;

            mYs[0] =  0;
            mYs[1] =  ss * (-1);
            mYs[2] =  0;
            mYs[3] =  ss;
        }
    }
}
