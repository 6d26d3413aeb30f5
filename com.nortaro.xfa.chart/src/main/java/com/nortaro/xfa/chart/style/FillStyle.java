/*
 * Holds the fill colour and pattern code for filled areas and applies them to a GC, setting the
 * colour as its background.
 */
package com.nortaro.xfa.chart.style;

import com.nortaro.xfa.chart.ChartUtils;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;

public class FillStyle extends Style
{
    private int pattern = 1;
    private Color color = ChartUtils.COLOR_BLUE;

    public FillStyle(int _fillStyle)
    {
        this.pattern = _fillStyle;
    }
    public static FillStyle makeDefault()
    {
        return new FillStyle(1);
    }
    public void setPattern(int _fillStyle)
    {
        this.pattern = _fillStyle;
    }
    public int getPattern()
    {
        return this.pattern;
    }
    public Color getColor()
    {
        return this.color;
    }
    public void setColor(Color _color) {
        this.color = _color;
    }

    public void configGraphics(GC _Gc)
    {
        _Gc.setBackground(this.color);
        // Only pattern 1 has an effect here, clearing any foreground pattern; other codes leave
        // the GC pattern as it was.
        if (this.pattern == 1)
        {
            _Gc.setForegroundPattern(null);
        }
    }
}
