/*
 * Propagates a horizontal scroll of one chart to the other charts and proxies managed by a
 * ChartLayouter. setViewRange first records the source chart's full range and the new window in
 * the layouter. It then scrolls the other selected charts and finally updates the matching chart
 * proxies.
 */
package com.nortaro.xfa.chart.core;

import com.nortaro.xfa.chart.common.geom.Double2DPoint;

import java.util.Enumeration;
import java.util.Iterator;

public class LayoutScrollListener implements ScrollListener {

    Chart chart;
    ChartLayouter layouter;

    public LayoutScrollListener(Chart _chart, ChartLayouter _layouter)
    {
        this.chart = _chart;
        this.layouter = _layouter;
    }
    public void setViewRange(Double2DPoint _newRange)
    {
        layouter.setLastRange(chart.getHorizontalSlider().getRange());

        layouter.setLastDisplayRange(_newRange);

        // May be null; the source then counts as selected for the rules below.
        ChartContainer sourceContainer = layouter.getChartContainer(chart);
        Iterator itera = layouter.getChartContainerList().iterator();
        while (itera.hasNext())
        {
            ChartContainer container = (ChartContainer) itera.next();
            if (container.getChart() != chart)
            {
                // hide the horizontal slider of the other selected charts and scroll them along
                if(container.isSelected())
                {
                    // An unselected source scrolls alone, so the other selected charts are left
                    // untouched.
                    if(sourceContainer!=null && !sourceContainer.isSelected())
                    {
                        continue;
                    }
                    // Followers lose their own slider and are scrolled from the source's full
                    // range to the new window; the scroll image is shown only when that window
                    // differs from the full range.
                    container.getChart().setHorizontalSliderVisible(false);
                    if(!chart.getHorizontalSlider().getRange().equals(_newRange))
                    {
                        container.showScrollImage();
                        container.getChart().scrollHorizontal(chart.getHorizontalSlider().getRange(),_newRange);
                    }
                    else
                    {
                        container.hideScrollImage();
                        container.getChart().scrollHorizontal(chart.getHorizontalSlider().getRange(),_newRange);
                    }
                }
            }
        }
        //if the source is proxy update proxy
        if(sourceContainer!=null && !sourceContainer.isSelected())
        {
            // An unselected source updates only its own proxy; the else branch gives every
            // selected proxy the source's full range and the new window.
            ChartProxy proxy = sourceContainer.getProxy();
            proxy.setHorizontalRange(chart.getHorizontalSlider().getRange());
            proxy.setHorizontalDisplayRange(_newRange);
        }
        else
        {
            //update all selected proxies
            Enumeration chartEnum = layouter.getChartProxies().keys();
            while (chartEnum.hasMoreElements())
            {
                ChartProxy proxy = layouter.getChartProxies().get(chartEnum.nextElement());
                if(proxy.isSelected())
                {
                    proxy.setHorizontalRange(chart.getHorizontalSlider().getRange());
                    proxy.setHorizontalDisplayRange(_newRange);
                }
            }
        }
	}

}
