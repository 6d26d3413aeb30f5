/*
 * Pairs an untyped series payload with an int type code, one of the SERIES_ constants 1 to 5;
 * neither the code nor the payload's class is checked here.
 */
package com.nortaro.xfa.chart.common.model;

public class ChartSeriesData{

	public final static int SERIES_ALL = 1;
	public final static int SERIES_LINE = 2;
	public final static int SERIES_AREA = 3;
	public final static int SERIES_RANGE = 4;
	public final static int SERIES_2ND_CURVE = 5;

	public ChartSeriesData(int type, Object data){
		this.type = type;
		this.seriesData = data;
	}
	
	private Object seriesData;
	
	public Object getSeriesData() {
		return seriesData;
	}

	public void setSeriesData(Object seriesData) {
		this.seriesData = seriesData;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	private int type;
	
}
