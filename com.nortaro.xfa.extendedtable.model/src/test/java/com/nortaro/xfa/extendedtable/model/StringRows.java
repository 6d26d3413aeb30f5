/*
 * Serves the table model tests with a String[][] kept by reference, so setCellValueAt writes into
 * the caller's array and getRowObject hands out the row array itself. Column 1 reports Number as
 * its class and every other column String. Widths are fixed at 60, no comparator is supplied, and
 * every value passes verification.
 */
package com.nortaro.xfa.extendedtable.model;

import java.util.Comparator;

/**
 * Test helper, shared through this bundle's test jar: a table of strings whose second column
 * holds numbers, edited in place.
 */
public class StringRows implements ITableDataModel {
	private final String[] names;
	private final String[][] rows;

	public StringRows(String[] names, String[][] rows) {
		this.names = names;
		this.rows = rows;
	}

	public int getTableColumnCount() {
		return names.length;
	}

	public String getTableColumnName(int col) {
		return names[col];
	}

	public int getTableRowCount() {
		return rows.length;
	}

	public Object getCellValueAt(int row, int col) {
		return rows[row][col];
	}

	public void setCellValueAt(int row, int col, Object value) {
		// A value that is not a String throws ClassCastException here.
		rows[row][col] = (String) value;
	}

	public int getTableColumnWidth(int col) {
		return 60;
	}

	public Class getColumnClass(int col) {
		return col == 1 ? Number.class : String.class;
	}

	public Comparator getColumnComparator(int col) {
		return null;
	}

	public boolean verifyCellValueAt(Object value, int row, int col) {
		return true;
	}

	public void setInput(Object input) {
	}

	public Object getRowObject(int row) {
		return rows[row];
	}
}
