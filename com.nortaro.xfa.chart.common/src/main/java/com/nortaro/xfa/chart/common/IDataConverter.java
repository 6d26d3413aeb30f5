/*
 * Declares conversion between double data values and int values, for single values, arrays over a
 * point range and untyped coordinate objects, with inverse revert calls and checks against valid
 * ranges.
 */
package com.nortaro.xfa.chart.common;

public interface IDataConverter {

	void convertData(Object vx, Object vy);

	void convertData(double[] originalData, int[] convertedData, int startIndex, int firstPoint, int lastPoint);
	
	int convertData(double d, int startIndex);
	
	double revertData(int startIndex, int i);
	
	void convertData(Object vx, Object vy, int startIndex);
	
	void revertData(Object vx, Object vy);

	void revertData(Object vx, Object vy, int firstPoint);

	boolean isInValidRange(Object pointYObj);

	Object getValidDataRanges();
}
