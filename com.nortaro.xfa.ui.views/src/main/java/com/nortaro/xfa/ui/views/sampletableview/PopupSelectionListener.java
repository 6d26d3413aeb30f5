/*
 * Sets the table's context menu on each cell selection. The menu comes from the view part for the
 * column's popup context, but only when the column offers a context menu and the first selected
 * row's sample is mutable. In every other case the table gets no menu.
 */
package com.nortaro.xfa.ui.views.sampletableview;

import com.nortaro.xfa.core.domain.sample.ISample;
import com.nortaro.xfa.extendedtable.model.TableColumnContribution;
import com.nortaro.xfa.extendedtable.view.ExtendedTable;
import com.nortaro.xfa.ui.views.IViewPartMenu;

import de.kupzog.ktable.KTableCellSelectionListener;

public class PopupSelectionListener implements KTableCellSelectionListener {

	private IViewPartMenu viewPart;
	private ExtendedTable table;

	public PopupSelectionListener(IViewPartMenu viewPart, ExtendedTable table) {
		this.viewPart = viewPart;
		this.table = table;
	}

	/** Headers and row numbers have no menu: a cell's menu does not carry over to them. */
	public void fixedCellSelected(int col, int row, int statemask) {
		table.setMenu(null);
	}

	public void cellSelected(int col, int row, int statemask) {

		final TableColumnContribution tableColumnContribution = table.getViewModel().getTableColumnContribution(col);
		if (tableColumnContribution != null && tableColumnContribution.hasContextMenu()) {

			int[] rows = table.getSelectedRows();
			// Only the first selected row decides the menu, even when several rows are selected.
			int index = rows[0];

			ISample sample = (ISample) table.getDataModel().getTableDataModel().getRowObject(index);

			// Immutable samples get no menu, even in a column that offers one.
			if (!sample.isImmutable()) {
				table.setMenu(viewPart.getMenu(tableColumnContribution.getPopupContext()));
			} else {
				table.setMenu(null);
			}
		} else {
			table.setMenu(null);
		}

	}

}
