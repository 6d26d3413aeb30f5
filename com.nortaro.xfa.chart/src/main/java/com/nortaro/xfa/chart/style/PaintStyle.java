/*
 * Groups the line, fill and symbol styles of one painted series and fills them from a
 * PaintStyleModel. Constructed with true, it holds default instances of all three; with false they
 * stay null. Each single-property setter creates a default style first when its style is missing,
 * while the getters return whatever is stored, including null.
 */
package com.nortaro.xfa.chart.style;

import com.nortaro.xfa.chart.ChartUtils;
import com.nortaro.xfa.chart.common.model.PaintStyleModel;

import org.eclipse.swt.graphics.Color;

public class PaintStyle {
    private LineStyle lineStyle = null; // line color and width
    private FillStyle fillStyle = null;
    private SymbolStyle symbolStyle = null;

    public PaintStyle(boolean _makeDefault) {
        if (_makeDefault) {
            this.lineStyle = LineStyle.makeDefault();
            this.fillStyle = FillStyle.makeDefault();
            this.symbolStyle = SymbolStyle.makeDefault();
        }
    }

    /**
     * Expects all three styles to exist, as after construction with true. Colours come from the
     * model through ChartUtils.getColor.
     */
    public void applyModel(PaintStyleModel _paintModel) {
        this.lineStyle.setColor(ChartUtils.getColor(_paintModel.getLineColorModel()));
        this.lineStyle.setWidth(_paintModel.getLineWidth());

        this.fillStyle.setPattern(_paintModel.getFillPattern());
        this.fillStyle.setColor(ChartUtils.getColor(_paintModel.getFillColorModel()));

        // shape 0 means no symbol
        if (_paintModel.getSymbolShape() != 0)
        {
            this.symbolStyle.setShape(_paintModel.getSymbolShape());
            this.symbolStyle.setColor(ChartUtils.getColor(_paintModel.getSymbolColorModel()));
            this.symbolStyle.setSymbolSize(_paintModel.getSymbolSize());
        }
        else
        {
            // A symbol shape of 0 only switches the shape off, leaving the previous symbol colour
            // and size in place.
            this.symbolStyle.setShape(0);
        }
    }

    public FillStyle getFillStyle() {
        return this.fillStyle;
    }

    public void setFillColor(Color _color)
    {
        if (this.fillStyle == null)
            this.fillStyle = FillStyle.makeDefault();
        this.fillStyle.setColor(_color);
    }
    public void setFillPattern(int _pattern)
    {
        if (this.fillStyle == null)
            this.fillStyle = FillStyle.makeDefault();
        this.fillStyle.setPattern(_pattern);
    }
    /**
     * Replaces the whole fill style; null is accepted, and a later setFillColor or setFillPattern
     * then creates a fresh default.
     */
    public void setFillStyle(FillStyle _fillStyle) {
        this.fillStyle = _fillStyle;
    }

    public LineStyle getLineStyle() {
        return this.lineStyle;
    }

    public void setLineColor(Color _color)
    {
        if (this.lineStyle == null)
            this.lineStyle = LineStyle.makeDefault();
        this.lineStyle.setColor(_color);
    }

    public void setLineStyle(LineStyle _lineStyle) {
        this.lineStyle = _lineStyle;
    }

    public SymbolStyle getSymbolStyle() {
        return this.symbolStyle;
    }

    public void setSymbolStyle(SymbolStyle _symbolStyle) {
        this.symbolStyle = _symbolStyle;
    }

    public void setSymbolColor(Color _color)
    {
        if (this.symbolStyle == null)
            this.symbolStyle = SymbolStyle.makeDefault();
        this.symbolStyle.setColor(_color);
    }

    public void setSymbolShape(int _symbolStyle)
    {
        if (this.symbolStyle == null)
            this.symbolStyle = SymbolStyle.makeDefault();
        this.symbolStyle.setShape(_symbolStyle);
    }

    public void setLineWidth(int _w)
    {
        if (this.lineStyle == null)
            this.lineStyle = LineStyle.makeDefault();
        this.lineStyle.setWidth(_w);
    }

}
