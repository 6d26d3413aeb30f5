/*
 * Callback given the row object and model column index after each successful cell write.
 */
package com.nortaro.xfa.extendedtable.model;

public interface ITableChangeListener {
	public void cellValueChanged(Object row, int column);
	

}
