package com.nortaro.xfa.chart.core;

import com.nortaro.xfa.chart.common.IPlotDataSeries;

import java.util.List;

import org.eclipse.swt.widgets.Composite;

/**
 * Use for placing custom UI Stuff on the chart
 * 
 */
public abstract class ChartContainerAction {
	
	/*
	 * Called once when ChartContainerAction is created
	 */
	public abstract void create( ChartContainer cc );
	
	/*
	 * Called once when ChartContainerAction is added to a Chart
	 */
	public abstract void create( Chart chart, Composite chartComposite );
	
	/*
	 * Called every time the container should redraw based on range
	 */
	public void redraw( ) {
		
	}
	
	/**
	 * Does nothing by default. Override only when the action holds something to release.
	 */
	public void dispose() {
		
	}
	
	/**
	 * Implementer of this object should not hold on to any references to the preparedData passed in, because 
	 * memory recovery is dependent on the objects not being referenced outside of their chart.
	 * @param dataSeries - list of all data series to be used in this ChartContainer
	 */
	public abstract void setData ( List<IPlotDataSeries> dataSeries ) ;
}
