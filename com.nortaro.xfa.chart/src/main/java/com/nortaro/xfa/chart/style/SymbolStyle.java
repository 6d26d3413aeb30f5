/*
 * Describes how data point markers are drawn: a shape code, a colour and a size. Triangle and
 * diamond codes delegate to a Shape polygon instance, while none, plus, cross, ellipse, round and
 * rectangle are drawn directly with GC line, arc and oval calls. draw sets both GC colours first,
 * so outlined and filled shapes use the same colour.
 */
package com.nortaro.xfa.chart.style;

import com.nortaro.xfa.chart.ChartUtils;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;

public class SymbolStyle extends Style
{
    /**
     * Used only to derive the half extent of the cross diagonals.
     */
    public static final double SQRX2 = 2.8284271247461903; // 2 * sqrt(2)
    private int shape = SYM_ELLIPS;
    private Color color = ChartUtils.COLOR_BLACK;
    private int mSize = 6;
    private Shape customShape = null;

    private static final int SYM_NONE  = 0;
    private static final int SYM_ELLIPS = 1;
    private static final int SYM_TRI = 2;
    private static final int SYM_DIA = 3;
    private static final int SYM_CROSS = 4;
    private static final int SYM_PLUS = 5;
    private static final int SYM_ROUND = 6;
    private static final int SYM_RECT = 7;

    /**
     * Returns early for the current code, so an existing Shape instance is kept; unknown codes
     * fall back to the ellipse.
     */
    public void setShape(int _symShape)
    {
        if (this.shape == _symShape)
            return;

        switch(_symShape)
        {
            case SYM_NONE:
            case SYM_PLUS:
            case SYM_CROSS:
            case SYM_ELLIPS:
            case SYM_ROUND:
            case SYM_RECT:
                this.shape = _symShape;
                this.customShape = null;
                break;
            case SYM_TRI:
                this.shape = _symShape;
                this.customShape = new Triangle();
                break;
            case SYM_DIA:
                this.shape = _symShape;
                this.customShape = new Diamond();
                break;
            default:
                this.shape = SYM_ELLIPS;
                this.customShape = null;
        }
    }

    public int getShape()
    {
        return this.shape;
    }

    /**
     * Field initialisers run first, so setShape compares against the ellipse default.
     */
    public SymbolStyle(int _shape, Color _color, int _size)
    {
        setShape(_shape);
        this.color = _color;
        this.mSize = _size;
    }

    public static SymbolStyle makeDefault()
    {
        // The default symbol has shape none, so it draws nothing until a shape is set.
        return new SymbolStyle(SYM_NONE, ChartUtils.COLOR_RED, 6);
    }

	public void setColor(Color _color) {
        if (this.color == _color) return;
        this.color = _color;
	}

    /**
     * Empty because draw sets the colours itself.
     */
    public void configGraphics(GC _Gc)
    {

    }

    public void draw(GC _Gc, int _x, int _y)
    {
        draw(_Gc, _x, _y, mSize, color);
    }

    public void draw(GC _Gc, int _x, int _y, Color _color)
    {
        draw(_Gc, _x, _y, mSize, _color);
    }

    public void setSymbolSize(int _symbolSize)
    {
        this.mSize = _symbolSize;
    }

    public void draw(GC _Gc, int _x, int _y, int _size, Color _color)
    {
        Color gcColor = _color;
        // A null colour falls back to the stored one.
        if (gcColor == null) gcColor = color;

        _Gc.setForeground(gcColor);
        _Gc.setBackground(gcColor);

        if (customShape != null)
        {
            customShape.makeShape(_size);
            customShape.draw(_Gc, _x, _y);
        }
        else
        {
            // For even sizes the right and bottom arms are one pixel shorter: size 6 spans x-3 to
            // x+2, six pixels, while size 7 spans x-3 to x+3.
            boolean even = (_size % 2 == 0);

            int right = _size / 2;
            int bottom = _size / 2;

            if (even)
            {
                right = (_size - 1) / 2;
                bottom = (_size - 1) / 2;
            }

            // half extent of the diagonal lines of the cross
            int diag = (int)(mSize / SQRX2);

            // With a stored size of 6, diag is (int)(6 / 2.83) = 2, so each diagonal runs 2 pixels
            // either way from the centre.
            switch(shape)
            {
                case SYM_NONE:
                    break;
                case SYM_RECT:
                    // Width and height are size - 1 because SWT outlines cover one pixel more than
                    // the given width.
                    _Gc.drawRectangle(_x - _size / 2, _y - _size / 2, _size - 1, _size - 1);
                    break;
                case SYM_ROUND:
                    _Gc.drawArc(_x - _size / 2, _y - _size / 2, _size - 1, _size - 1, 0, 360);
                    break;
                case SYM_PLUS:
                    _Gc.drawLine(_x, _y - _size / 2, _x, _y + bottom);
                    _Gc.drawLine(_x - _size / 2, _y, _x + right, _y);
                    break;
                case SYM_CROSS:
                    _Gc.drawLine(_x - _size / 2, _y, _x + right, _y);
                    _Gc.drawLine(_x, _y - _size / 2, _x, _y + bottom);
                    _Gc.drawLine(_x - diag, _y - diag, _x + diag, _y + diag);
                    _Gc.drawLine(_x - diag, _y + diag, _x + diag, _y - diag);
                    break;
                case SYM_ELLIPS:
                    // fillOval fills exactly size pixels, so no - 1 is needed here.
                    _Gc.fillOval(_x - _size / 2, _y - _size / 2, _size, _size);
                    break;
            }
        }
    }
}
