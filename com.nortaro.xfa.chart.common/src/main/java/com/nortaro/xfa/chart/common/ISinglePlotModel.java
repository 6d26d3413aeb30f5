/*
 * Declares the model of one plot: its series and trace names, a loading lifecycle through init,
 * unloadData, isLoaded and reclaimMemory, and stored X and Y data bounds. The Y getters take a
 * bAutoOff flag. It also covers peak selection, raw or analyzed data checks, and display modes
 * such as scale-to-max-Y and legend visibility.
 */
package com.nortaro.xfa.chart.common;

import com.nortaro.xfa.chart.common.model.ChartSeriesData;

import java.util.List;

public interface ISinglePlotModel{

	List<ChartSeriesData> extractAllSeries();
	
	List<String> getTraceNames();
	List<IPlotDataSeries> getSeries();
	
	boolean isControl();
	
	void init(boolean loadData);

	double getPlotDataMax_X();
	double getPlotDataMax_Y(boolean bAutoOff);
	double getPlotDataMin_X();
	double getPlotDataMin_Y(boolean bAutoOff);
	double getSizingCurveMax_Y(boolean bAutoOff);
	
	void setPlotDataMax_X(double val);
	void setPlotDataMax_Y(double val);
	void setPlotDataMin_X(double val);
	void setPlotDataMin_Y(double val);
	void setSizingCurveMax_Y(double val);

	boolean hasRawData();
	boolean hasAnalyzedData();
	
	void unloadData(boolean keepEmpty);
	
	boolean isLoaded();

	int getOrder();

	void setPeakSelection(Object selected);

	double selectPeaks();

	void reclaimMemory();

	boolean isScaleToMaxYMode();

	boolean isShowLegend();
	
}
