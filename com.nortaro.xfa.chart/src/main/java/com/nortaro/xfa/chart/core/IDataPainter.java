package com.nortaro.xfa.chart.core;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;

/**
 * Keeps an Image that applyImage copies onto a target GC. disposeImage frees it.
 */
public interface IDataPainter {
    public void setImage (Point _size, Image _image);

    public Image getImage ();

    /**
     * Draws the current Image object onto the given Drawing Context given by _gcDest.
     * @param _gcDest
     */
    public void applyImage (GC _gcDest);

    public void disposeImage ();

    /**
     * Per-iteration initialize method.
     * @param _paintEvent
     * @param _dataRange
     */
    public void initialize (PaintEvent _paintEvent, Rectangle _dataRange);

    /**
     * Paints the given data object onto the given GC-object (_gcParent).
     * @param _gcParent
     * @param _dataObject
     * @param _dataRange the area being covered by the parent
     */
    public void paint(GC _gcParent,
                      Object _dataObject,
                      Rectangle _dataRange);
}
