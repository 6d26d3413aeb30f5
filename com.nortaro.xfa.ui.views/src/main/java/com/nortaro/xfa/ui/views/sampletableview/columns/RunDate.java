/*
 * Supplies a date renderer for the run-date column, built around the table once init is called.
 */
package com.nortaro.xfa.ui.views.sampletableview.columns;

import com.nortaro.xfa.extendedtable.view.ExtendedDateCellRenderer;
import com.nortaro.xfa.extendedtable.view.ExtendedTable;
import com.nortaro.xfa.extendedtable.view.TableViewColumn;

import de.kupzog.ktable.KTableCellRenderer;

public class RunDate extends TableViewColumn {

	ExtendedDateCellRenderer renderer;
	
	ExtendedTable table;

	
	@Override
	public KTableCellRenderer getRenderer() {
		// Returns null until init has created the renderer.
		return renderer;
	}

	
	@Override
	public void init(ExtendedTable source) {
		table = source;

		renderer = new ExtendedDateCellRenderer(table);
		
	}

}
