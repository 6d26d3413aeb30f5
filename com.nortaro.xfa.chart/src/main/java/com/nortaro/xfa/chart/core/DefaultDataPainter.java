/*
 * Draws a black rectangle one pixel inside the area passed to initialize, once for each element
 * painted. initialize must run first, because it sets the area and the color.
 */
package com.nortaro.xfa.chart.core;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;

public class DefaultDataPainter extends DataPainter {

    Rectangle clientArea;
    Display display;
    Color color;

    public DefaultDataPainter() {
    }

    public void initialize(PaintEvent e, Rectangle globalClientArea) {

        clientArea = globalClientArea;
        display = e.display;

        color = display.getSystemColor(SWT.COLOR_BLACK);
    }

    public void paint(GC gc, Object o, Rectangle cliArea) {

        gc.setForeground(color);

        // Example: area (0,0,100,50) gives a rectangle at (1,1) that is 98 wide and 48 high.
        gc.drawRectangle(
                clientArea.x + 1,
                clientArea.y + 1,
                clientArea.width - 2,
                clientArea.height - 2);
    }
}
