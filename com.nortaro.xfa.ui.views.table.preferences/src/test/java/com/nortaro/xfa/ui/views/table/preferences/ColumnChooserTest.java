/*
 * Builds SampleTableSetting columns in code and checks what the column chooser saves back into
 * them. The first test opens the whole PreferenceTableSettingsView on a shell, selects two rows
 * and presses the Move Down label. The second test joins the models as the view does, without
 * widgets, and drives add, move, remove and sort calls directly. Each test compares the setting's
 * columns after updateTableSetting.
 */
package com.nortaro.xfa.ui.views.table.preferences;

import static org.junit.Assert.assertEquals;

import com.nortaro.xfa.core.domain.settings.ITableColumnSetting;
import com.nortaro.xfa.core.domain.settings.SampleTableSetting;
import com.nortaro.xfa.core.domain.settings.TableColumnSetting;
import com.nortaro.xfa.extendedtable.model.DefaultTableDataModel;
import com.nortaro.xfa.library.TestRegistry;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.junit.Test;

/**
 * The column chooser of the table settings pages: the available and selected lists share one model
 * of the setting's columns, and what is moved, shown, hidden and sorted there is what the page
 * saves.
 */
public class ColumnChooserTest {

	/**
	 * The chooser's buttons are CLabels that react to MouseDown. There is no early return, so
	 * every label with this text is pressed.
	 */
	private static void press(Composite parent, String text) {
		for (Control c : parent.getChildren()) {
			if (c instanceof CLabel && text.equals(((CLabel) c).getText())) {
				c.notifyListeners(SWT.MouseDown, null);
			} else if (c instanceof Composite) {
				press((Composite) c, text);
			}
		}
	}

	@Test
	public void moveDownKeepsTwoSelectedColumnsInTheirOrder() throws Exception {
		TestRegistry.install();
		SampleTableSetting setting = new SampleTableSetting();
		String[] names = { "Status", "Sample File", "Sample Name", "Size Standard" };
		for (int i = 0; i < names.length; i++) {
			TableColumnSetting column = new TableColumnSetting();
			column.setColumnName(names[i]);
			column.setCategory(1);
			column.setOrder(i);
			column.setSortOrder("");
			setting.addColumn(column);
		}
		Shell shell = new Shell(Display.getDefault());
		try {
			Composite composite = new Composite(shell, SWT.NONE);
			composite.setLayout(new GridLayout(3, false));
			PreferenceTableSettingsView view = new PreferenceTableSettingsView(setting);
			view.open(composite, new FormToolkit(shell.getDisplay()));

			// select Sample File and Sample Name, then Move Down
			view.selectedTable.selectRows(new int[] { 1, 2 }, true);
			press(composite, "Move Down");

			// Writes the view's column order back into the setting that is checked next.
			view.updateTableSetting();
			StringBuilder saved = new StringBuilder();
			for (ITableColumnSetting column : setting.getColumns()) {
				saved.append(column.getColumnName()).append(", ");
			}
			assertEquals("Status, Size Standard, Sample File, Sample Name, ", saved.toString());
		} finally {
			shell.dispose();
		}
	}

	@Test
	public void choicesGoBackIntoTheSettingsColumns() {
		SampleTableSetting setting = new SampleTableSetting();
		String[] names = { "Status", "Sample Name", "Comment" };
		for (int i = 0; i < names.length; i++) {
			TableColumnSetting column = new TableColumnSetting();
			column.setColumnName(names[i]);
			column.setCategory(1);
			column.setOrder(i);
			// Only Comment is hidden, so it is the single row in the available list.
			column.setHidden(i == 2);
			column.setSortOrder("");
			setting.addColumn(column);
		}
		// as PreferenceTableSettingsView.open joins them
		PreferenceTableSettingsModel model = new PreferenceTableSettingsModel();
		model.setInput(setting);
		model.setDataModel(new DefaultTableDataModel(model));
		AvailableColumnsModel available = new AvailableColumnsModel(model);
		SelectedColumnsModel selected = new SelectedColumnsModel(model);
		assertEquals(1, available.getTableRowCount());

		// Add Selected >> the hidden column, Move Up, << Remove Selected the first, sort descending
		available.addSelected(new int[] { 0 });
		selected.recreateModel();
		selected.moveRow(2, 1);
		selected.removeSelected(new int[] { 0 });
		selected.recreateModel();
		selected.setCellValueAt(1, 2, "Descending");
		available.recreateModel();
		assertEquals("Status", available.getCellValueAt(0, 0));

		model.updateTableSetting();
		StringBuilder saved = new StringBuilder();
		for (ITableColumnSetting column : setting.getColumns()) {
			saved.append(column.getColumnName()).append(column.isHidden() ? "-" : "+").append(column.getSortOrder()).append(' ');
		}
		// Status is saved hidden and stays first, Comment and Sample Name are shown, and
		// "Descending" is saved as "D".
		assertEquals("Status- Comment+ Sample Name+D ", saved.toString());
	}
}
