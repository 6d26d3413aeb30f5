/*
 * Builds a chart part for area plots by giving the base ChartPart an area data provider, an area
 * data painter and an area event handler, and it shrinks the space it is allocated by the padding
 * inset.
 */
package com.nortaro.xfa.chart;

import com.nortaro.xfa.chart.common.geom.Inset;
import com.nortaro.xfa.chart.core.ChartPart;

import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;

public class AreaChartPart extends ChartPart {
    public Inset padding = new Inset();

    public AreaChartPart(Composite parent) {
        super();
        AreaPlotDataProvider pvd = new AreaPlotDataProvider();
        setDataProvider(pvd);

        AreaPlotDataPainter dataPainter = new AreaPlotDataPainter(this, null);
        setDataPainter(dataPainter);

        AreaPlotEventHandler eventHandler = new AreaPlotEventHandler(this);
        setEventHandler(eventHandler);

    }

    @Override
    public Rectangle getBounds(Rectangle origSpaceSizeAllocated) {
        // For example, padding of 5 on the left and right and 2 on the top and bottom turns an
        // allocation of (0,0,100,50) into (5,2,90,46); padding wider than the allocation gives a
        // negative width or height.
        return new Rectangle(origSpaceSizeAllocated.x + padding.left,
                origSpaceSizeAllocated.y + padding.top,
                origSpaceSizeAllocated.width - padding.left - padding.right,
                origSpaceSizeAllocated.height - padding.top - padding.bottom);
    }

}
