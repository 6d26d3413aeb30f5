/*
 * Tests sorting, hiding, export, saved column settings and contributed columns on
 * DefaultTableDataModel over four string rows. A class-wide hook builds an extension registry
 * without OSGi and installs it as the default, so models built with a table ID find the
 * contributed column. Before each test the rows are rebuilt, wrapped in StringRows and wired.
 * Every check then reads the view row by row through the column helper, except where the
 * underlying array is inspected directly. Because StringRows writes into the same array, edits
 * made through the model show up in rows.
 */
package com.nortaro.xfa.extendedtable.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.nortaro.xfa.library.exporter.TABFileExporter;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.Arrays;

import org.eclipse.core.runtime.ContributorFactorySimple;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.core.runtime.spi.IRegistryProvider;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Sorting, hiding, export, saved column settings and contributed columns of the table model,
 * wired to its layers as the view model wires it.
 */
public class DefaultTableDataModelTest {
	/**
	 * The same key object goes to createRegistry and to each addContribution, as the registry
	 * requires.
	 */
	private static final Object TOKEN = new Object();

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Rebuilt before each test, because some tests change entries in place.
	 */
	private String[][] rows;
	private DefaultTableDataModel model;

	/** A registry without OSGi holding this bundle's plugin.xml and one contributed column. */
	@BeforeClass
	public static void registry() throws Exception {
		final IExtensionRegistry registry = RegistryFactory.createRegistry(null, TOKEN, null);
		// The path is relative, so the tests must run with the bundle folder as the working
		// directory.
		registry.addContribution(new FileInputStream("plugin.xml"),
				ContributorFactorySimple.createContributor("com.nortaro.xfa.extendedtable.model"), false, "m", null, TOKEN);
		// Contributes one column for table ID T with width 55, whose data class is FirstLetter
		// named by its class name.
		String xml = "<plugin><extension point=\"com.nortaro.xfa.extendedtable.model.tableDataColumn\">"
				+ "<column TableId=\"T\" ColumnID=\"first\" ColumnName=\"First\" ColumnWidth=\"55\" DataClass=\""
				+ FirstLetter.class.getName() + "\"/></extension></plugin>";
		registry.addContribution(new ByteArrayInputStream(xml.getBytes()),
				ContributorFactorySimple.createContributor("test"), false, "t", null, TOKEN);
		// Code that asks RegistryFactory for the default registry now gets this one.
		RegistryFactory.setDefaultRegistryProvider(new IRegistryProvider() {
			public IExtensionRegistry getRegistry() {
				return registry;
			}
		});
	}

	/** A contributed column showing the first letter of the row's name. */
	public static class FirstLetter extends TableDataColumn {
		/**
		 * The row is the String[] that StringRows.getRowObject returns; "bb" gives "b".
		 */
		public Object getValue(Object row) {
			return ((String[]) row)[0].substring(0, 1);
		}

		public void setValue(Object row, Object value) {
			((String[]) row)[0] = value + ((String[]) row)[0].substring(1);
		}
	}

	@Before
	public void setUp() {
		rows = new String[][] { { "bb", "10", "x", "1" }, { "aa", "2", "y", "2" }, { "bc", "1", "z", "3" },
				{ "ab", "30", "w", "4" } };
		// The column names match the four positions in each row: name, size, type, lane.
		model = wire(new DefaultTableDataModel(new StringRows(new String[] { "name", "size", "type", "lane" }, rows)));
	}

	/**
	 * Every model under test, including the one built with a table ID, goes through these four
	 * steps in this order before use.
	 */
	private DefaultTableDataModel wire(DefaultTableDataModel m) {
		m.getTransformationManager().setTableModel(m);
		m.refresh();
		m.applyFilterView();
		m.applySortView();
		return m;
	}

	/** The view's values of one column, top to bottom. */
	private String column(int col) {
		// Joins the values with spaces and trims the trailing one, giving for example "aa ab bb
		// bc".
		StringBuilder s = new StringBuilder();
		for (int r = 0; r < model.getRowCount(); r++)
			s.append(model.getValueAt(r, col)).append(' ');
		return s.toString().trim();
	}

	@Test
	public void sortsByColumnsInPriorityOrder() {
		// name ascending, then size (numbers) descending
		model.sortColumns(new int[] { 0, 1 }, new int[] { 1, 0 }, null, null, true);
		assertEquals("aa ab bb bc", column(0));
		// The directions are now reversed: 0 makes name descend, so the order is bc bb ab aa.
		model.sortColumns(new int[] { 0, 1 }, new int[] { 0, 1 }, null, null, true);
		assertEquals("bc bb ab aa", column(0));
		model.sortColumns(new int[] { 1 }, new int[] { 1 }, null, null, true);
		// Size is sorted as numbers; as strings the order would be 1 10 2 30.
		assertEquals("1 2 10 30", column(1));
		// A new sort replaces the earlier sort columns rather than adding to them.
		assertArrayEquals(new int[] { 1 }, model.getSortColumns());
	}

	@Test
	public void sortKeepsNaNSizesTogetherForTheNextColumn() {
		rows[1][1] = "NaN";
		rows[3][1] = "NaN";
		// size ascending, then name ascending; the two NaN rows tie on size
		model.sortColumns(new int[] { 1, 0 }, new int[] { 1, 1 }, null, null, true);
		// Sizes are now bb 10, aa NaN, bc 1, ab NaN. The NaN rows tie on size, come first, and are
		// ordered by name as aa then ab, followed by bc (1) and bb (10).
		assertEquals("aa ab bc bb", column(0));
	}

	@Test
	public void exportsVisibleRowsAndColumnsInViewOrder() throws Exception {
		// Size descending gives ab 30, bb 10, aa 2, bc 1.
		model.sortColumns(new int[] { 1 }, new int[] { 0 }, null, null, true);
		model.hideColumns(new int[] { 2, 3 }, true);
		// Row 0 here is a view row: after the sort that is ab, which is missing from the export.
		model.hideRows(new int[] { 0 }, true);
		File file = folder.newFile("t.txt");
		new TABFileExporter().exportToFile(model.getExportable(), file);
		assertEquals(Arrays.asList("name\tsize", "bb\t10", "aa\t2", "bc\t1"), Files.readAllLines(file.toPath()));
	}

	@Test
	public void settingsOrderHideAndSortColumnsByName() {
		TableSettings settings = new TableSettings();
		// Records are listed in the column order wanted, size first; the boolean marks the column
		// hidden, so type is hidden.
		settings.addRecord(new TableSettingsRecord(null, "size", false, TableSettingsRecord.DESCENDING, null));
		settings.addRecord(new TableSettingsRecord(null, "name", false, "", null));
		settings.addRecord(new TableSettingsRecord(null, "type", true, "", null));
		// "lane" has no record, so it is hidden too
		model.setTableSettings(settings);
		model.applySettings();
		assertEquals(2, model.getColumnCount());
		assertEquals("size", model.getColumnName(0));
		assertEquals("name", model.getColumnName(1));
		// Size, now column 0, descends as set in its record.
		assertEquals("30 10 2 1", column(0));
	}

	@Test
	public void settingsNamingAnUnknownColumnAreRefused() {
		TableSettings settings = new TableSettings();
		settings.addRecord(new TableSettingsRecord(null, "size", false, "", null));
		settings.addRecord(new TableSettingsRecord(null, "colour", false, "", null));
		// One unknown column name makes the whole settings object refused, and none is kept.
		assertFalse(model.setTableSettings(settings));
		assertNull(model.getTableSettings());
	}

	@Test
	public void contributedColumnFollowsTheModelsOwn() {
		// The table ID T selects the contributed column, which follows the four own columns at
		// index 4.
		model = wire(new DefaultTableDataModel("T", new StringRows(new String[] { "name", "size", "type", "lane" }, rows)));
		assertEquals(5, model.getTableColumnCount());
		assertEquals("First", model.getTableColumnName(4));
		assertEquals(55, model.getTableColumnWidth(4));
		assertEquals(4, model.getColumn("first"));
		// No sort is applied, so row 1 is rows[1], "aa"; FirstLetter replaces its first letter,
		// giving "ca".
		model.setCellValueAt(1, 4, "c");
		assertEquals("ca", rows[1][0]);
		model.sortColumns(new int[] { 4 }, new int[] { 1 }, null, null, true);
		// The first letters are b, c, b, a, and sorting them ascending gives a b b c.
		assertEquals("a b b c", column(4));
	}
}
