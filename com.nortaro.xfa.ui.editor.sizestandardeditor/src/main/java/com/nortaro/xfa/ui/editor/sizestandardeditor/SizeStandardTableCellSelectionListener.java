/*
 * Forwards clicks on a table's fixed header cells to the owning size standard editor, passing
 * column, row and state mask unchanged, while clicks on ordinary cells do nothing.
 */
package com.nortaro.xfa.ui.editor.sizestandardeditor;

import com.nortaro.xfa.extendedtable.view.ExtendedTable;

import de.kupzog.ktable.KTableCellSelectionListener;

public class SizeStandardTableCellSelectionListener  implements KTableCellSelectionListener{

	ExtendedTable table;
	SizeStandardEditor sizeStandardEditor;
	int lastSelectionIndex = -1; 
	boolean isRowSelection =true;
	public SizeStandardTableCellSelectionListener(ExtendedTable table,SizeStandardEditor sizeStandardEditor)
	{
		this.table = table;
		this.sizeStandardEditor = sizeStandardEditor;
	}
	
	//selection of ordinary cells is ignored
	public void cellSelected(int col, int row, int statemask) {
	}
	public void fixedCellSelected(int col, int row, int statemask) {
		sizeStandardEditor.setSelectedSizesText(col, row, statemask);
	}



}
