/*
 * Base IDataPainter that caches one rendered image together with its location on the canvas.
 * ChartPaintListener stores the image through setImage after buffered painting and redraws it with
 * applyImage while the part needs no repaint.
 */
package com.nortaro.xfa.chart.core;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;

public abstract class DataPainter implements IDataPainter {

    Image image;
    Point location;

    public final void setImage(Point loc, Image img) {
        image = img;
        location = loc;
    }

    public final Image getImage() {
        return image;
    }

    public final void applyImage(GC gc) {
    	
    	// A painter that has never cached an image draws nothing.
    	if(image == null){
    		return;
    	}
    	
        gc.drawImage(image, location.x, location.y);

    }

    /**
     * Frees the cached image's native resources; ChartPaintListener calls this before building a
     * new one.
     */
    public final void disposeImage() {

        if (image != null) {
            image.dispose();
        }

    }

    public abstract void paint(GC gc, Object e, Rectangle drawRegion);

    public abstract void initialize(PaintEvent e, Rectangle client);
}
