package com.nortaro.xfa.chart.core;

import org.eclipse.swt.graphics.Rectangle;

/**
 *
 * This class represents a default chart component. It draws a border for the client area used by the chart.
 *
 */
public class DefaultChartPart extends ChartPart {

    /**
     * The provider is not initialized here, so the part paints nothing until initialize or setData
     * supplies elements.
     */
    public DefaultChartPart() {

        this.setDataProvider(new DefaultDataProvider());
        this.setDataPainter(new DefaultDataPainter());
        this.setEventHandler(new DefaultPartEventHandler());

    }

    /**
     * Fills whatever region it is given, which is the area left after the pinned parts.
     */
    public Rectangle getBounds(Rectangle drawRegion) {

        return drawRegion;

    }
}
