/*
 * Creates chart container actions and performs them on an ISinglePlotModel.
 */
package com.nortaro.xfa.chart.common;

public interface IViewService{

	Object createChartContainerAction(Object source);
	void performChartContainerAction(Object actionEvent, ISinglePlotModel model);
	
}
