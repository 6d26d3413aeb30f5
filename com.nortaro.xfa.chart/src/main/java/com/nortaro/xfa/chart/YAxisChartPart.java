/*
 * A y axis part that uses a YAxisEventHandler and a YAxisDataProvider. Its bounds take the full
 * available height, and its width equals the horizontal padding, which is set for example from a
 * label's drawn width.
 */
package com.nortaro.xfa.chart;

import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;

public class YAxisChartPart extends AxisChartPart {

    public YAxisChartPart(Composite parent) {
        super(parent);
        setEventHandler(new YAxisEventHandler(this));
    }

    @Override
    AxisDataProvider createDataProvider() {
        return new YAxisDataProvider();
    }

    @Override
    public Rectangle getBounds(Rectangle boundsAvailable) {
        return new Rectangle(boundsAvailable.x, boundsAvailable.y, this
                .getPadHorizontal(), boundsAvailable.height);
    }

}
