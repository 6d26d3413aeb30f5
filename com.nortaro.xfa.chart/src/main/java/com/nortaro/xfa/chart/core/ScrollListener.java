/*
 * Callback that receives the new visible range after a horizontal scroll.
 */
package com.nortaro.xfa.chart.core;

import com.nortaro.xfa.chart.common.geom.Double2DPoint;

public interface ScrollListener
{
    public void setViewRange(Double2DPoint aRange);
}
