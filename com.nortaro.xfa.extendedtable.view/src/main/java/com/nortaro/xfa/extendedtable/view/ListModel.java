/*
 * Single-column table data model backed by an in-memory list of strings, where row i shows item i
 * and every column reports the same width. The list-style methods edit that list directly, and the
 * table-model methods read it back.
 */
package com.nortaro.xfa.extendedtable.view;

import com.nortaro.xfa.extendedtable.model.ITableDataModel;

import java.util.ArrayList;
import java.util.Comparator;

class ListModel implements ITableDataModel {

	ArrayList<String> list = new ArrayList<String>();
	int columnWidth = 40;

	public void add(String string) {
		list.add(string);
	}
	
	public void setColumnWidth(int width) {
		this.columnWidth = width;
	}

	/**
	 * Removes only the first string equal to the argument.
	 */
	public void remove(String string) {
		list.remove(string);
	}

	/**
	 * Replaces the item at i by removing it and then inserting the new string at the same index,
	 * so i must lie within the list.
	 */
	public void setItem(int i, String string) {
		list.remove(i);
		list.add(i, string);
	}

	public void removeAll() {
		list.clear();
	}

	public void remove(int i) {
		list.remove(i);
	}

	/**
	 * Removes items from i inclusive to j exclusive; other copies of those strings elsewhere in
	 * the list are kept.
	 */
	public void remove(int i, int j) {
		for (int k=j-1; k>=i; k--) {
			list.remove(k);
		}
	}

	public int indexOf(String string, int i) {
		return list.indexOf(string);
	}

	public int indexOf(String string) {
		return list.indexOf(string);
	}

	public String getItem(int i) {
		return list.get(i);
	}

	public int getItemCount() {
		return list.size();
	}

	/**
	 * Appends to the items already present; it does not clear them first.
	 */
	public void setItems(String[] strings) {
		for (String s : strings) {
			list.add(s);
		}
	}

	public String[] getItems() {
		return list.toArray(new String[] {});
	}

	public void add(String string, int i) {
		list.add(i, string);
	}

	public int getTableColumnCount() {
		return 1;
	}

	public String getTableColumnName(int column) {
		return "";
	}

	public int getTableRowCount() {
		return list.size();
	}

	/**
	 * The column index is not used; every column returns the row's string.
	 */
	public Object getCellValueAt(int row, int column) {
		return list.get(row);
	}

	public void setCellValueAt(int row, int column, Object value) {
		
	}

	public int getTableColumnWidth(int column) {
		return columnWidth;
	}

	public Class getColumnClass(int column) {
		return String.class;
	}

	public Comparator getColumnComparator(int column) {
		return null;
	}

	public boolean verifyCellValueAt(Object newVal, int row, int col) {
		return false;
	}

	public void setInput(Object input) {
		
	}

	public Object getRowObject(int row) {
		return list.get(row);
	}

}
