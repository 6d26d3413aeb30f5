/*
 * Tests that table settings keep their name, columns, optional-column flag and font through XML,
 * and that changes to the flag or to a column mark the setting dirty.
 */
package com.nortaro.xfa.core.domain.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TableSettingTest {

	private static void addColumn(TableSetting ts, String name, int order, int category) {
		TableColumnSetting c = new TableColumnSetting();
		c.setColumnName(name);
		c.setColumnID(name);
		c.setTableID("t");
		c.setDisplayName(name);
		c.setSortOrder("");
		c.setOrder(order);
		c.setCategory(category);
		ts.addColumn(c);
	}

	@Test
	public void optionalColumnFlagAndColumnsSurviveXml() throws Exception {
		// Each flag value is run against both table setting subclasses, so both must write and
		// read the flag.
		for (boolean show : new boolean[] { true, false }) {
			TableSetting[] pair = { new SizingTableSetting(), new SampleTableSetting() };
			for (TableSetting ts : pair) {
				ts.setName("Layout");
				addColumn(ts, "Dye", 0, 1);
				addColumn(ts, "Area", 1, 2);
				ts.setShowOptionalColumns(show);

				// Making the reader by reflection gives the same subclass as the writer. That
				// subclass needs a public no-argument constructor.
				TableSetting read = (TableSetting) ts.getClass().newInstance();
				read.setXML(ts.getXML());
				assertEquals(show, read.isShowOptionalColumns());
				assertEquals(ts.getColumns(), read.getColumns());
				assertEquals("Layout", read.getName());
				assertFalse(read.isDataDirty());
				((TableColumnSetting) read.getColumns().get(1)).setHidden(true);
				// A change to a single column must also mark the setting that holds it dirty.
				assertTrue(read.isDataDirty());
			}
		}
	}

	@Test
	public void optionalColumnToggleMarksSettingDirty() {
		TableSetting ts = new SizingTableSetting();
		// The dirty bit is cleared first, so only the toggle can make the setting dirty.
		ts.clearDirtyBit();
		ts.setShowOptionalColumns(!ts.isShowOptionalColumns());
		assertTrue(ts.isDataDirty());
	}

	@Test
	public void fontSurvivesXml() throws Exception {
		TableSetting ts = new SampleTableSetting();
		ts.setFontName("Arial");
		ts.setFontSize(9);
		TableSetting read = new SampleTableSetting();
		read.setXML(ts.getXML());
		assertEquals("Arial", read.getFontName());
		assertEquals(9, read.getFontSize());
		assertFalse(read.isDataDirty());
	}
}
