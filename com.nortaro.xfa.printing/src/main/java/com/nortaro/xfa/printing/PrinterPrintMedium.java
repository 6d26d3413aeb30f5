package com.nortaro.xfa.printing;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.SWTGraphics;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.printing.Printer;

/**
 * Draws on an SWT Printer. The GC and the Graphics are created on first use and shared by every
 * later call.
 */
public class PrinterPrintMedium implements IPrintMedium {
    /**
     * Printer to which this medium is connected
     */
    private Printer printer;
    /**
     * graphics instance to be used for printing
     */
    private Graphics graphics;
    /**
     * SWT graphics context for the printer
     */
    private GC gc;

    public PrinterPrintMedium(Printer printer) {
        this.printer = printer;
    }

    /**
     * @see IPrintMedium#getClientArea()
     * 
     * @return a rectangle, which is the printable area of the printer's page.
     */
    public Rectangle getClientArea() {
        return this.printer.getClientArea();
    }

    /**
     * @see IPrintMedium#getDPI()
     * 
     * @return a point, containing the pair (horizontal DPI, vertical DPI), where DPI indicates the number of dots per
     *         inch for this PrintMedium.
     */
    public Point getDPI() {
        return this.printer.getDPI();
    }

    /**
     * @see IPrintMedium#createGC()
     * 
     * @return an SWT GC which can be used to draw on this medium.
     */
    public GC createGC() {
        // Every call returns the same GC, so drawing state set by one caller carries over to the
        // next.
        if (this.gc == null) {
            this.gc = new GC(this.printer);
        }

        return this.gc;
    }

    /**
     * @see IPrintMedium#createGraphics()
     * 
     * @return a Graphics object (org.eclipse.draw2d.Graphics) which can be used to draw on this medium.
     */
    public Graphics createGraphics() {
        // Wraps the shared GC, so the Graphics and the GC draw through the same context.
        if (this.graphics == null) {
            this.graphics = new SWTGraphics(this.createGC());
            // GTK's printer GC reports a 1x1 clipping, which the Graphics takes as its clip; the
            // whole page is the clip.
            this.graphics.setClip(new org.eclipse.draw2d.geometry.Rectangle(this.printer.getBounds()));
        }

        return this.graphics;
    }

    @Override
    public Device getDevice() {
        return printer;
    }

    /**
     * @see IPrintMedium#dispose()
     */
    public void dispose() {
        if (this.graphics != null) {
            this.graphics.dispose();
            this.graphics = null;
        }
        if (this.gc != null) {
            this.gc.dispose();
            this.gc = null;
        }
    }
}
