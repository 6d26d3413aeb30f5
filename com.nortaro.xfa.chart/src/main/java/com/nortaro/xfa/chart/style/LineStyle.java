/*
 * Holds a line colour and width; configGraphics writes them to the GC foreground colour and line
 * width, which SWT uses for drawn lines.
 */
package com.nortaro.xfa.chart.style;

import com.nortaro.xfa.chart.ChartUtils;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;

public class LineStyle extends Style
{
    private Color color = ChartUtils.COLOR_BLACK;
	private int width = 1;

    public LineStyle(int _width, Color _color)
    {
        this.width = _width;
        this.color = _color;
    }

    /**
     * The default is a black line one pixel wide.
     */
    public static LineStyle makeDefault()
    {
        return new LineStyle(1, ChartUtils.COLOR_BLACK);
    }

    public Color getColor()
    {
        return this.color;
    }

    public void setColor(Color _color) {
        // The same reference means there is nothing to change.
        if (this.color == _color) return;

        this.color = _color;
    }

    public void setWidth(int _w)
    {
        this.width = _w;
    }
    public int getWidth()
    {
        return this.width;
    }

    public void configGraphics(GC _Gc)
    {
        _Gc.setForeground(this.color);
		_Gc.setLineWidth(this.width);
    }
}
