/*
 * Abstracts a print target: its client area, DPI, SWT device, factories for GC and draw2d
 * graphics, and disposal.
 */
package com.nortaro.xfa.printing;

import org.eclipse.draw2d.Graphics;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;

public interface IPrintMedium {

    Rectangle getClientArea();

    Point getDPI();

    GC createGC();

    Graphics createGraphics();

    Device getDevice();

    void dispose();
}
