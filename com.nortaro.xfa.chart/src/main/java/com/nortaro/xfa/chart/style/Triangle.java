/*
 * Builds an upward triangle's three vertex offsets, since SWT y grows downward; size 10 gives
 * (-5,5), (0,-5), (5,5). Rebuilt only when the size changes.
 */
package com.nortaro.xfa.chart.style;

public class Triangle extends Shape
{
    @Override
    public void makeShape(int _size)
    {
        if (mSize != _size)
        {
            mSize = _size;
            mXs = new int[3];
            mYs = new int[3];

            int ss = mSize / 2;
            mXs[0] = ss * (-1);
            mXs[1] =  0;
            mXs[2] =  ss;

            mYs[0] =  ss;
            mYs[1] =  ss * (-1);
            mYs[2] =  ss;
        }
    }
}
