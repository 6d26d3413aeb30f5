/*
 * Table data model for a column-preferences table, filled from a TableSetting passed to setInput.
 * It keeps the same record objects in two lists. The complete list holds every column in sorted
 * order. The displayed list drops rows whose category is not 1 when optional columns are hidden.
 * Cell edits and row moves change the displayed list. syncPartialSettingsToCompleteSettings folds
 * its order back into the complete list, and updateTableSetting then writes hide flags, sort
 * orders and column order into the TableSetting.
 */
package com.nortaro.xfa.ui.views.table.preferences;

import com.nortaro.xfa.core.domain.settings.ITableColumnSetting;
import com.nortaro.xfa.core.domain.settings.TableSetting;
import com.nortaro.xfa.core.domain.utilities.TableColumnSettingSorter;
import com.nortaro.xfa.extendedtable.model.DefaultTableDataModel;
import com.nortaro.xfa.extendedtable.model.ITableDataModel;
import com.nortaro.xfa.extendedtable.model.TableSettings;
import com.nortaro.xfa.extendedtable.view.ExtendedTable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;

public class PreferenceTableSettingsModel implements ITableDataModel {

	private TableSetting tableSetting;
	/**
	 * Displayed rows; the table reads and edits this list by row index.
	 */
	List<PreferenceTableSettingsRecord> tableSettings = new ArrayList<PreferenceTableSettingsRecord>();
	/**
	 * Holds every row from the last setInput; because the records are shared with tableSettings,
	 * flag edits show in both lists.
	 */
	List<PreferenceTableSettingsRecord> completeTableSettings = new ArrayList<PreferenceTableSettingsRecord>();
	String columns[] = { "Column Name", "Show", "Sort Order" };
	Object tableData;

	DefaultTableDataModel dataModel;

	/**
	 * Chooses which merge syncPartialSettingsToCompleteSettings performs.
	 */
	boolean optionalColumnShow = true;

	public void setDataModel(DefaultTableDataModel dataModel) {
		this.dataModel = dataModel;
	}

	public List<PreferenceTableSettingsRecord> getSettings() {
		return tableSettings;
	}

	public void setSettings(List<PreferenceTableSettingsRecord> tableSettings) {
		this.tableSettings = tableSettings;
	}

	/**
	 * input must be a TableSetting, or the cast fails.
	 */
	public void setInput(Object input) {
		this.tableSetting = (TableSetting) input;

		setSettings(new ArrayList<PreferenceTableSettingsRecord>());

		List<ITableColumnSetting> cols = new ArrayList<ITableColumnSetting>(
				tableSetting.getColumns());

		Collections.sort(cols, new TableColumnSettingSorter());

		for (int i = 0; i < cols.size(); i++) {
			PreferenceTableSettingsRecord rec = new PreferenceTableSettingsRecord();
			getSettings().add(rec);
			rec.setName(cols.get(i).getColumnName());
			rec.setHide(new Boolean(cols.get(i).isHidden()));
			rec.setOrder(cols.get(i).getSortOrder());
			rec.setCategory(cols.get(i).getCategory());
		}

		// The complete list is copied before optional rows are filtered out, so it keeps every
		// column.
		completeTableSettings.clear();
		completeTableSettings.addAll(getSettings());

		if (!tableSetting.isShowOptionalColumns()) {

			// keep only category 1 rows
			for (int i = getSettings().size() - 1; i >= 0; i--) {
				if (getSettings().get(i).getCategory() != 1) {
					getSettings().remove(i);
				}
			}
		}

		// The null check lets setInput run before setDataModel has been called.
		if (dataModel != null && dataModel.getRowCount() > 0) {
			dataModel.setCellValueAt(0, 0, null);
		}

	}

	public int getTableColumnCount() {
		return 3;
	}

	public String getTableColumnName(int col) {
		return columns[col];
	}

	public Object getRowObject(int row) {
		return getSettings().get(row);
	}

	public int getTableRowCount() {
		return getSettings().size();
	}

	public Object getCellValueAt(int row, int col) {
		if (col == 0) {
			return getSettings().get(row).getName();
		}
		if (col == 1) {
			return getSettings().get(row).getShow();
		}
		if (col == 2) {
			return getSettings().get(row).getOrder();
		}
		return "";
	}

	/**
	 * Column 0 is read-only, and column 1 takes a Boolean show flag. Column 2 maps "Ascending" to
	 * "A" and "Descending" to "D", and stores any other string unchanged.
	 */
	public void setCellValueAt(int row, int col, Object value) {
		if (col == 0) {
			return;
		}
		if (col == 1) {
			getSettings().get(row).setShow((Boolean) value);
		} else if (col == 2) {
			if (value.equals("Ascending")) {
				getSettings().get(row).setOrder("A");
			} else if (value.equals("Descending")) {
				getSettings().get(row).setOrder("D");
			} else {
				getSettings().get(row).setOrder((String) value);
			}
		}
	}

	public int getTableColumnWidth(int col) {
		switch (col) {
		case 0:
			return 100;

		default:
			return 80;
		}
	}

	public Class getColumnClass(int col) {
		return null;
	}

	public Comparator getColumnComparator(int col) {
		return null;
	}

	public boolean verifyCellValueAt(Object value, int row, int col) {
		return false;
	}

	/**
	 * Out-of-range indices are ignored. Removing then inserting moves the record: with [a,b,c],
	 * from 0 to 2 gives [b,c] then [b,c,a].
	 */
	protected void moveRow(int from, int to) {
		if (from == to)
			return;
		if ((from >= getSettings().size()) || (from < 0))
			return;
		if ((to >= getSettings().size()) || (to < 0))
			return;

		PreferenceTableSettingsRecord tempCol = getSettings().get(from);
		getSettings().remove(from);
		getSettings().add(to, tempCol);

		// dataModel must already be set, since it is used here without a null check.
		dataModel.setCellValueAt(to, 0, tempCol);
	}

	/**
	 * Syncs first so the order of the displayed list is not lost when that list is rebuilt from
	 * the complete list.
	 */
	protected void showOptionalRows(boolean show) {
		syncPartialSettingsToCompleteSettings();

		getSettings().clear();
		getSettings().addAll(completeTableSettings);

		if (show == false) {

			for (int i = getSettings().size() - 1; i >= 0; i--) {
				if (getSettings().get(i).getCategory() != 1) {
					getSettings().remove(i);
				}
			}
		}

		dataModel.refresh();
		dataModel.setCellValueAt(0, 0, null);
	}

	/**
	 * With the flag true, the complete list is replaced by the displayed list's contents, so its
	 * order becomes the displayed order.
	 */
	private void syncPartialSettingsToCompleteSettings() {
		if (optionalColumnShow) {
			completeTableSettings.clear();
			completeTableSettings.addAll(getSettings());
		} else {
			// category 1 rows come from the partial list in order, the others stay as they were
			List<PreferenceTableSettingsRecord> merged = new ArrayList<PreferenceTableSettingsRecord>(
					completeTableSettings.size());

			// Each category-1 slot takes the next displayed row. For example, complete [A(1),
			// B(2), C(1)] and displayed [C, A] merge to [C, B, A].
			int optionalCount = 0;
			for (int i = 0; i < completeTableSettings.size(); i++) {
				if (completeTableSettings.get(i).getCategory() == 1) {
					merged.add(getSettings().get(optionalCount++));
				} else {
					merged.add(completeTableSettings.get(i));
				}
			}

			completeTableSettings = merged;
		}

	}

	/**
	 * Columns are matched to records by name. Each match takes the record's hide flag and sort
	 * order and is placed in complete-list order.
	 */
	protected Object updateTableSetting() {
		syncPartialSettingsToCompleteSettings();

		List<ITableColumnSetting> cols = tableSetting.getColumns();
		List<ITableColumnSetting> sortedCols = new ArrayList<ITableColumnSetting>(
				cols.size());

		for (int i = 0; i < completeTableSettings.size(); i++) {
			String colName = completeTableSettings.get(i).getName();
			for (int j = 0; j < cols.size(); j++) {
				if (cols.get(j).getColumnName().equals(colName)) {
					cols.get(j).setHidden(
							completeTableSettings.get(i).getHide());
					cols.get(j).setSortOrder(
							completeTableSettings.get(i).getOrder());
					sortedCols.add(cols.get(j));
					break;
				}
			}
		}

		// Columns without a matching record are left out when the list returned by getColumns() is
		// refilled.
		cols.clear();
		cols.addAll(sortedCols);

		return tableSetting;
	}

	public List<PreferenceTableSettingsRecord> getTableSettings() {
		syncPartialSettingsToCompleteSettings();

		return completeTableSettings;
	}

	protected void applyTableSettings(List<PreferenceTableSettingsRecord> list,
			ExtendedTable table) {
		TableSettings settings = new TableSettings();
		for (PreferenceTableSettingsRecord rec : getSettings()) {
			settings.addRecord(rec);
		}

		// If the table's model rejects the settings, an info dialog is shown instead of applying
		// them. The table is redrawn either way.
		if (table.getDataModel().setTableSettings(settings)) {
			table.getDataModel().applySettings();
		} else {
			MessageDialog.openInformation(table.getShell(), "Info",
					"Invalid Table Settings");
		}

		table.redraw();

	}
}
