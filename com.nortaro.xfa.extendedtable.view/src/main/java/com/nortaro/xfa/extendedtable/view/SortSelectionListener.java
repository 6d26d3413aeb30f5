/*
 * Sorts the table when an Alt-click lands on a column header and the sort layer enables sorting;
 * ordinary cell clicks do nothing. Listeners registered for selection changes are told after each
 * sort.
 */
package com.nortaro.xfa.extendedtable.view;

import com.nortaro.xfa.extendedtable.model.SortTransformationLayer;

import de.kupzog.ktable.KTableCellSelectionListener;

import java.util.Vector;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;

public class SortSelectionListener implements KTableCellSelectionListener {
	ExtendedTable table;
	SortTransformationLayer stl;

	public SortSelectionListener(ExtendedTable table,
			SortTransformationLayer layer) {
		this.table = table;
		this.stl = layer;
	}

	public void cellSelected(int col, int row, int statemask) {
		// nothing
	}

	public void fixedCellSelected(int col, int row, int statemask) {
		boolean shift = (statemask & SWT.SHIFT) != 0;
		boolean alt = (statemask & SWT.ALT) != 0;

		// Header columns before the fixed header column count are ignored; other columns are
		// turned into data column indices, so with one such column a click on column 3 sorts data
		// column 2.
		if (col - table.getModel().getFixedHeaderColumnCount() >= 0) {
			col -= table.getModel().getFixedHeaderColumnCount();
			if (alt) {
				if (alt && stl.enableSort()) {
					// add this column to the existing sort order
					if (alt && shift) {
						// Alt+Shift moves the column to the end of the sort order: with order [2,
						// 0], clicking column 2 gives [0, 2].
						if (stl.getSortColumnOrder().contains(new Integer(col))) {
							stl.getSortColumnOrder().remove(new Integer(col));
						}
						stl.getSortColumnOrder().add(new Integer(col));
						table.sort(col, true, true);
						table.redraw();
					} else {
						// sort by this column only
						stl.setSortColumnOrder(new Vector<Integer>());
						stl.getSortColumnOrder().add(new Integer(col));
						table.sort(col, true, false);
						table.redraw();
					}
					if (table.getSelectionListeners().size() > 0) {
						for (ISelectionChangedListener listener : table
								.getSelectionListeners())
							listener.selectionChanged(new SelectionChangedEvent(
									table, new EKStructuredSelection(table)));
					}

				}
			}
		}
	}

}
