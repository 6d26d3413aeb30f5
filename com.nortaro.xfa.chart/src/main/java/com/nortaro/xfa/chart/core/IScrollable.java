/*
 * Accepts a full scrollable range and the visible part of it.
 */
package com.nortaro.xfa.chart.core;

import com.nortaro.xfa.chart.common.geom.Double2DPoint;

public interface IScrollable {
    public void setRange (Double2DPoint _range);
    public void setDisplayRange (Double2DPoint _range);
}
