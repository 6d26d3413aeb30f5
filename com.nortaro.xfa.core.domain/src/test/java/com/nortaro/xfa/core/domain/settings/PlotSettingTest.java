/*
 * Tests PlotSetting's XML round trip, deep clone, update into a target, value comparison and dirty
 * tracking through its elements. Each test looks elements up by id and edits them, then checks the
 * effect on the whole setting.
 */
package com.nortaro.xfa.core.domain.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PlotSettingTest {

	private static PlotScalingSetting scaling(PlotSetting ps) {
		return (PlotScalingSetting) ps.getPlotSettingElementById(PlotScalingSetting.ELEMENT_ID);
	}

	/**
	 * Looks the element up by the class's full name, so it finds it only while
	 * PlotColorsSetting.ELEMENT_ID equals that name.
	 */
	private static PlotColorsSetting colors(PlotSetting ps) {
		return (PlotColorsSetting) ps.getPlotSettingElementById(PlotColorsSetting.class.getName());
	}

	@Test
	public void xmlRoundTripKeepsNameAndEveryElement() throws Exception {
		PlotSetting ps = PlotSetting.getDefault();
		ps.setName("Review");
		scaling(ps).setXAxisMode(1);
		scaling(ps).setXAxisRangeViewEnd(420.5);
		scaling(ps).setDyeRedScaleFactor(2.5);
		scaling(ps).setShowOffscale(true);
		colors(ps).setDyeGreenSelected(false);
		((PlotRawDataSetting) ps.getPlotSettingElementById(PlotRawDataSetting.ELEMENT_ID))
				.setRawDataArrangement(PlotRawDataSetting.RAW_DATA_WITH_ANALYZED_DATA);
		((PlotLabelSetting) ps.getPlotSettingElementById(PlotLabelSetting.ELEMENT_ID)).setLabelingFontSize(14);

		// A fresh setting already holds all six elements. setXML only overwrites those whose id
		// appears in the XML.
		PlotSetting read = new PlotSetting();
		read.setXML(ps.getXML());

		assertEquals("Review", read.getName());
		assertEquals(ps, read);
		assertEquals(1, scaling(read).getXAxisMode());
		assertEquals(420.5, scaling(read).getXAxisRangeViewEnd(), 0);
		assertEquals(2.5, scaling(read).getDyeRedScaleFactor(), 0);
		assertTrue(scaling(read).isShowOffscale());
		assertFalse(colors(read).isDyeGreenSelected());
		// setXML clears the dirty bits of the setting and of every element, so the values it just
		// read do not count as edits.
		assertFalse(read.isDataDirty());
		assertEquals(PlotSetting.EXTENSION_ID, read.getExtensionID());
	}

	@Test
	public void elementsMissingFromXmlKeepDefaults() throws Exception {
		PlotSetting read = new PlotSetting();
		// The XML has no element children, so the loop in setXML reads nothing and every element
		// keeps its constructor defaults.
		read.setXML("<plot-setting><file-version>1</file-version><name>Old</name></plot-setting>");
		assertEquals("Old", read.getName());
		assertEquals(PlotSetting.getDefault().getPlotSettingElementById(PlotScalingSetting.ELEMENT_ID), scaling(read));
		assertTrue(read.getPlotSettingElementById(PlotSizeStandardSetting.ELEMENT_ID) instanceof PlotSizeStandardSetting);
		assertTrue(read.getPlotSettingElementById(PlotLayoutSetting.ELEMENT_ID) instanceof PlotLayoutSetting);
	}

	@Test
	public void cloneIsDeepAndUpdateCopiesIntoTarget() {
		PlotSetting original = PlotSetting.getDefault();
		PlotSetting copy = (PlotSetting) original.clone();
		scaling(copy).setDyeBlueScaleFactor(3);
		// clone copies each element, so editing the copy's scaling leaves the original's scale
		// factor at 1.0.
		assertNotSame(scaling(original), scaling(copy));
		assertEquals(1.0, scaling(original).getDyeBlueScaleFactor(), 0);
		// compareValue compares the element lists, so the one changed scale factor makes the copy
		// differ.
		assertFalse(original.compareValue(copy));

		PlotSetting project = PlotSetting.getDefault();
		project.setName("Project");
		// update goes from copy into project. The project keeps its own name but takes the copy's
		// element values.
		copy.update(project);
		assertEquals("Project", project.getName());
		assertEquals(3.0, scaling(project).getDyeBlueScaleFactor(), 0);
	}

	@Test
	public void elementChangeMakesSettingDirty() {
		PlotSetting ps = PlotSetting.getDefault();
		// The constructor ends with clearDirtyBit, so a new default setting starts clean.
		assertFalse(ps.isDataDirty());
		colors(ps).setShowLegend(false);
		// Only the colors element was marked, but isDataDirty also checks every element.
		assertTrue(ps.isDataDirty());
		ps.clearDirtyBit();
		assertFalse(ps.isDataDirty());
	}

	@Test
	public void controlLayoutChangeIsDetected() {
		PlotSetting original = PlotSetting.getDefault();
		PlotSetting copy = (PlotSetting) original.clone();
		((PlotLayoutSetting) copy.getPlotSettingElementById(PlotLayoutSetting.ELEMENT_ID))
				.setCntrlPaneLayout(PlotLayoutSetting.PANE_CHECKER_BOARD);
		// The layout change is found through the elements' equals, which compareValue uses.
		assertFalse(original.compareValue(copy));
	}

	@Test
	public void controlLayoutChangeMakesSettingDirty() {
		PlotSetting ps = PlotSetting.getDefault();
		PlotLayoutSetting layout = (PlotLayoutSetting) ps.getPlotSettingElementById(PlotLayoutSetting.ELEMENT_ID);
		layout.setCntrlPaneLayout(PlotLayoutSetting.PANE_CHECKER_BOARD);
		// Each of the three layout setters is checked on its own, with the bits cleared in
		// between.
		assertTrue(ps.isDataDirty());
		ps.clearDirtyBit();
		layout.setNumCntrlXPaneCheckerBoard(3);
		assertTrue(ps.isDataDirty());
		ps.clearDirtyBit();
		layout.setNumCntrlYPaneCheckerBoard(3);
		assertTrue(ps.isDataDirty());
	}
}
