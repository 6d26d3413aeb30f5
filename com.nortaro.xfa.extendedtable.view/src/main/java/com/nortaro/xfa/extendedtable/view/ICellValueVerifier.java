package com.nortaro.xfa.extendedtable.view;

/**
 * Pluggable check that decides whether a value may be stored in one cell.
 */
public interface ICellValueVerifier {

	/**
	 * Verifies the newVal is a valid value for the cell at [row:col]
	 * @param newVal
	 * @param row
	 * @param col
	 * @param table
	 */
	public boolean verify(Object newVal, int row, int col, ExtendedTable table);
	
}
