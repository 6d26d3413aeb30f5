/*
 * Holds the list of plot series a line chart paints. It swaps in the list carried by
 * ChartSeriesData for the all, line and second-curve types and ignores any other input.
 */
package com.nortaro.xfa.chart;

import com.nortaro.xfa.chart.common.IPlotDataSeries;
import com.nortaro.xfa.chart.common.model.ChartSeriesData;
import com.nortaro.xfa.chart.core.DataProvider;

import java.util.ArrayList;
import java.util.List;

public class LinePlotDataProvider extends DataProvider {

	List<IPlotDataSeries> plotSeries = new ArrayList<IPlotDataSeries>();
	
	public LinePlotDataProvider() {
		 
	}
	
	public Object[] getElements() {
		return new Object[]{ plotSeries};
	}

	public void setData(Object obj) {
		if(obj instanceof ChartSeriesData) {
			ChartSeriesData csData = (ChartSeriesData)obj;
			switch(csData.getType()) {
				case ChartSeriesData.SERIES_ALL:
				case ChartSeriesData.SERIES_LINE:
				case ChartSeriesData.SERIES_2ND_CURVE: plotSeries = (List<IPlotDataSeries>)csData.getSeriesData();
						break;
				default: break;
			}
		}
	}

	public void initialize() {
		
	}
	
	protected List<IPlotDataSeries> getSeries() {
		return plotSeries;
	}
	
	/**
	 * Moves a series already in the list to its end, so anything iterating the list in order
	 * reaches it last; a null or absent series leaves the list unchanged.
	 */
	public void setLastPaintSeries(IPlotDataSeries theSeries){
		if(theSeries != null && plotSeries.contains(theSeries) ) {
			plotSeries.remove(theSeries);
			plotSeries.add(theSeries);
		}
	}
}
