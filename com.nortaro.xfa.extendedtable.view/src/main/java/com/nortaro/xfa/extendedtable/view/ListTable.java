/*
 * ExtendedTable subclass offering list-style index methods that map onto selecting, reading or
 * clearing whole rows.
 */
package com.nortaro.xfa.extendedtable.view;

import org.eclipse.swt.widgets.Composite;

class ListTable extends ExtendedTable {

	public ListTable(Composite parent) {
		super(parent, 1073874692);
	}

	public void showSelection() {
	}

	public void select(int index) {
		this.selectRows(new int[] { index }, true);
	}

	public void setTopIndex(int index) {
		this.selectRows(new int[] { index }, true);
	}

	public int getItemHeight() {
		return this.getModel().getRowHeight(0);
	}

	/**
	 * Returns the first selected row, or 0 when no row is selected.
	 */
	public int getSelectionIndex() {
		int[] rows = this.getSelectedRows();
		if (rows == null || rows.length==0) {
			return 0;
		} else {
			return rows[0];
		}
	}

	public void deselectAll() {
		this.clearSelection();
	}

	public void deselect(int i) {
		this.clearSelection();
	}

	public void setSelection(int i) {
		this.selectRows(new int[] { i }, true);
	}

	/**
	 * The table's data model must wrap a ListModel; any other model makes this cast throw.
	 */
	public void setColumnWidth(int width) {
		((ListModel)getDataModel().getTableDataModel()).setColumnWidth(width);
	}
	
}
