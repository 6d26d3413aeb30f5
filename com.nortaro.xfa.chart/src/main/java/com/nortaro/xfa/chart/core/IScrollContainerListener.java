package com.nortaro.xfa.chart.core;

/**
 * Told by a chart's horizontal slider when it appears (true) or disappears (false).
 */
public interface IScrollContainerListener {
    /**
     * Notifies that the horizontal scroll bar of the invoking chart was shown (true)
     * or hidden (false).
     * @param _invokingChart
     * @param _hScrollSize
     */
    public void scrollContainerChanged(Chart _invokingChart, boolean _hScrollSize);

    public void synchronize(com.nortaro.xfa.chart.core.Chart invokingChart);

}
