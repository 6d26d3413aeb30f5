/*
 * Routes each public accessor to the matching doGet or doSet method and keeps user-set column
 * widths in a map, falling back to getInitialColumnWidth; row heights always come from
 * getInitialRowHeight.
 */
package de.kupzog.ktable;

import java.util.HashMap;

/**
 * Base model (stand-in, see KTable): the public accessors delegate to the doGet... methods of the
 * subclass, and column widths set by the user are kept here.
 */
public abstract class KTableDefaultModel implements KTableModel {

	private HashMap<Integer, Integer> columnWidths = new HashMap<Integer, Integer>();

	public KTableDefaultModel() {
	}

	public abstract Object doGetContentAt(int col, int row);

	public abstract void doSetContentAt(int col, int row, Object value);

	public abstract KTableCellEditor doGetCellEditor(int col, int row);

	public abstract KTableCellRenderer doGetCellRenderer(int col, int row);

	public abstract int doGetRowCount();

	public abstract int doGetColumnCount();

	public abstract int getInitialColumnWidth(int col);

	public abstract int getInitialRowHeight(int row);

	public String doGetTooltipAt(int col, int row) {
		return null;
	}

	public Object getContentAt(int col, int row) {
		return doGetContentAt(col, row);
	}

	public void setContentAt(int col, int row, Object value) {
		doSetContentAt(col, row, value);
	}

	public String getTooltipAt(int col, int row) {
		return doGetTooltipAt(col, row);
	}

	public KTableCellEditor getCellEditor(int col, int row) {
		return doGetCellEditor(col, row);
	}

	public KTableCellRenderer getCellRenderer(int col, int row) {
		return doGetCellRenderer(col, row);
	}

	public int getRowCount() {
		return doGetRowCount();
	}

	public int getColumnCount() {
		return doGetColumnCount();
	}

	public int getColumnWidth(int col) {
		Integer width = columnWidths.get(col);
		return width != null ? width.intValue() : getInitialColumnWidth(col);
	}

	public void setColumnWidth(int col, int width) {
		columnWidths.put(col, width);
	}

	public int getRowHeight(int row) {
		return getInitialRowHeight(row);
	}

	public int getFixedRowCount() {
		return getFixedHeaderRowCount() + getFixedSelectableRowCount();
	}

	public int getFixedColumnCount() {
		return getFixedHeaderColumnCount() + getFixedSelectableColumnCount();
	}

	public boolean isFixedCell(int col, int row) {
		return col < getFixedColumnCount() || row < getFixedRowCount();
	}
}
