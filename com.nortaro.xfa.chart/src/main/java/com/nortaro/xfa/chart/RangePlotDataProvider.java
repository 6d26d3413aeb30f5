/*
 * Holds the interval series shown by range parts. It replaces its list with the one carried by
 * ChartSeriesData only for the range type and ignores all other input.
 */
package com.nortaro.xfa.chart;

import com.nortaro.xfa.chart.common.IPlotDataSeries;
import com.nortaro.xfa.chart.common.model.ChartSeriesData;
import com.nortaro.xfa.chart.common.model.PlotDataSeries;
import com.nortaro.xfa.chart.core.DataProvider;

import java.util.ArrayList;
import java.util.List;

public class RangePlotDataProvider extends DataProvider {

	List<IPlotDataSeries> rangeSeries = new ArrayList<IPlotDataSeries>();
	
	public RangePlotDataProvider() {
		 
	}
	
	public Object[] getElements() {
		return new Object[]{ rangeSeries};
	}

	public void setData(Object obj) {
		if(obj instanceof ChartSeriesData) {
			ChartSeriesData csData = (ChartSeriesData)obj;
			switch(csData.getType()) {
				case ChartSeriesData.SERIES_RANGE : rangeSeries = (List<IPlotDataSeries>)csData.getSeriesData();
						break;
				default: break;
			}
		}
	}

	public void initialize() {
		
	}
	
	protected List<IPlotDataSeries> getSeries() {
		return rangeSeries;
	}
	
	/**
	 * Appends one series of five intervals, each x value a start and the matching y value its end,
	 * e.g. 100 to 200 and 250 to 300.
	 */
	private void testFakeData() {
		double[] x = new double[5];
		double[] y = new double[5];
		x[0] = 100.0;  y[0] = 200;
		x[1] = 250.0;  y[1] = 300;
		x[2] = 300.0;  y[2] = 400;
		x[3] = 500.0;  y[3] = 600;
		x[4] = 700.0;  y[4] = 800;
		
		PlotDataSeries p = new PlotDataSeries(x, y,null);
		rangeSeries.add(p);
	}
}
