/*
 * Client-supplied table source that DefaultTableDataModel wraps. It gives the base column count,
 * names, widths, classes and comparators, reads, writes and verifies cell values by row and
 * column, and returns the row object that contributed columns read from; setInput hands it new
 * data.
 */
package com.nortaro.xfa.extendedtable.model;

import java.util.Comparator;

public interface ITableDataModel {

    public abstract int getTableColumnCount();

    public abstract String getTableColumnName(int col);

    public abstract int getTableRowCount();

    public abstract Object getCellValueAt(int row, int col);

    public abstract void setCellValueAt(int row, int col, Object value);

    public abstract int getTableColumnWidth(int col);

    public abstract Class getColumnClass(int col);

    public abstract Comparator getColumnComparator(int col);

    public abstract boolean verifyCellValueAt(Object value, int row, int col);

    void setInput(Object input);

    Object getRowObject(int row);


}
