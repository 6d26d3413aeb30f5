/*
 * Holds a plot's color choices: five per-dye flags and an "all dyes" flag, a dye mode, overlay and
 * legend switches, an array of custom series colors and a color mode. getXML writes each field as
 * a child of one color-section element, and setXML reads the same tags back in the same order.
 * update copies the state into another instance of this class. Each setter marks the object dirty.
 * revertToDefault, setXML and update assign the fields directly.
 */
package com.nortaro.xfa.core.domain.settings;

import com.nortaro.xfa.core.domain.DataAccessException;
import com.nortaro.xfa.library.util.IElementCursor;
import com.nortaro.xfa.library.util.XmlUtil;

import java.awt.Color;
import java.util.Arrays;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class PlotColorsSetting extends AbstractPlotSettingElement {

	private static final long serialVersionUID = -907878397466472106L;
	
	public static final String ELEMENT_ID = "com.nortaro.xfa.core.domain.settings.PlotColorsSetting";

	/**
	 * All six dye flags start true, and revertToDefault sets them back to true.
	 */
	private boolean dyeBlueSelected = true;
	
	private boolean dyeGreenSelected = true;
	
	private boolean dyeYellowSelected = true;
	
	private boolean dyeRedSelected = true;
	
	private boolean dyeOrangeSelected = true;

	private boolean dyeAllSelected = true;

	public static final int DYE_MODE_COMBINE_DYE = 1;
	
	public static final int DYE_MODE_SEPARATE_DYE = 2;
	
	/**
	 * Holds DYE_MODE_COMBINE_DYE (1) or DYE_MODE_SEPARATE_DYE (2). Only these two values survive
	 * an XML round trip unchanged.
	 */
	private int dyeMode = DYE_MODE_COMBINE_DYE;
	
	private boolean overlay = false;
	
	private boolean showLegend = true;
	
	//////////////////////////////
	// Custom Series Colors
	//////////////////////////////
	
	public static final int COLOR_NONE = 0x00;  

	public static int[] CUSTOM_COLOR_DEFAULTS = null;

	static {
		// Sixteen default colors, given as RGB components and packed into ints once, when the
		// class loads.
		Color customColorDefaults[] = new Color[] {
				new Color(51, 112, 235), new Color(12, 209, 40), new Color(0, 0, 0), new Color(255, 8, 6),
				new Color(255, 153, 51), new Color(128, 128, 128), new Color(153, 102, 0), new Color(242, 8, 132),
				new Color(63, 179, 250), new Color(28, 181, 46), new Color(179, 0, 179), new Color(255, 102, 148),
				new Color(227, 232, 40), new Color(194, 151, 230), new Color(28, 238, 143), new Color(153, 255, 255)};
		
		int[] defaults = new int[customColorDefaults.length];
		for(int i = 0; i < defaults.length; i++) {
			// getRGB packs the color as ARGB with the alpha set to 255, so new Color(0, 0, 0)
			// becomes 0xFF000000.
			defaults[i] = customColorDefaults[i].getRGB();
		}
		
		CUSTOM_COLOR_DEFAULTS = defaults;
	}
		
	/**
	 * New instances hold a reference to the CUSTOM_COLOR_DEFAULTS array itself, not a copy.
	 * getCustomColors, revertToDefault and update also pass arrays on by reference.
	 */
	public int[] customColors = CUSTOM_COLOR_DEFAULTS;

	public static final int COLOR_MODE_STANDARD  = 0x00;
	public static final int COLOR_MODE_CUSTOM = 0x01;
		

	/////////////////////////////
	// XML Tags
	/////////////////////////////
	private static final String COLOR_TAG = "color-section";
	private static final String BLUE_SELECTED_TAG = "blue-dye-selected";
	private static final String GREEN_SELECTED_TAG = "green-dye-selected";
	private static final String YELLOW_SELECTED_TAG = "yellow-dye-selected";
	private static final String RED_SELECTED_TAG = "red-dye-selected";
	private static final String ORANGE_SELECTED_TAG = "orange-dye-selected";
	private static final String ALL_SELECTED_TAG = "all-dyes-selected";
	private static final String DYE_MODE_TAG = "dye-mode";
	private static final String SHOW_LEGEND_TAG = "show-legend";
	private static final String OVERLAY_TAG = "overlay";
	private static final String CUSTOM_COLORS_TAG = "custom-colors";
	private static final String COLOR_MODE_TAG = "custom-color-mode";
	
	///////////////////
	// Dye Modes
	///////////////////
	private static final String COMBINED = "combined";
	private static final String SEPARATE = "separate";

	/**
	 * Set to COLOR_MODE_STANDARD or COLOR_MODE_CUSTOM. The XML form stores only whether the value
	 * equals COLOR_MODE_CUSTOM.
	 */
	private int colorMode = COLOR_MODE_STANDARD;

	@Override
	public Object clone() {
		return (PlotColorsSetting) super.clone();
	}

	@Override
	public boolean equals(Object o) {
		if(this == o) return true;
		if(!(o instanceof PlotColorsSetting)) return false;
		// Defers to the parent's equality on the inherited fields before comparing the color
		// fields.
		if(!super.equals(o)) return false;
		
		PlotColorsSetting pcs = (PlotColorsSetting) o;
		
		if(colorMode != pcs.colorMode) return false;
		if(dyeAllSelected != pcs.dyeAllSelected) return false;
		if(dyeBlueSelected != pcs.dyeBlueSelected) return false;
		if(dyeGreenSelected != pcs.dyeGreenSelected) return false;
		if(dyeMode != pcs.dyeMode) return false;
		if(dyeOrangeSelected != pcs.dyeOrangeSelected) return false;
		if(dyeRedSelected != pcs.dyeRedSelected) return false;
		if(dyeYellowSelected != pcs.dyeYellowSelected) return false;
		if(showLegend != pcs.showLegend) return false;
		if(overlay != pcs.overlay) return false;
		// Compares the custom colors by content, so two distinct arrays holding the same ints
		// count as equal.
		if(!Arrays.equals(customColors, pcs.customColors)) return false;
		
		return true;
	}
	
	
	
	public int getColorMode() {
		return this.colorMode;
	}
	
	public void setColorMode(int colorMode) {
		this.colorMode = colorMode;
		this.setDataDirty(true);
	}
	
	public int[] getCustomColors() {
        return customColors;
	}
	
	public void setCustomColors(int[] customColors) {
		this.customColors = customColors;
		this.setDataDirty(true);
	}
	
	public boolean isDyeAllSelected() {
		return dyeAllSelected;
	}

	public void setDyeAllSelected(boolean dyeAllSelected) {
		this.dyeAllSelected = dyeAllSelected;
		this.setDataDirty(true);
	}

	public boolean isDyeBlueSelected() {
		return dyeBlueSelected;
	}

	public void setDyeBlueSelected(boolean dyeBlueSelected) {
		this.dyeBlueSelected = dyeBlueSelected;
		this.setDataDirty(true);
	}

	public boolean isDyeGreenSelected() {
		return dyeGreenSelected;
	}

	public void setDyeGreenSelected(boolean dyeGreenSelected) {
		this.dyeGreenSelected = dyeGreenSelected;
		this.setDataDirty(true);
	}

	public int getDyeMode() {
		return dyeMode;
	}

	public void setDyeMode(int dyeMode) {
		this.dyeMode = dyeMode;
		this.setDataDirty(true);
	}	
	
	public boolean isOverlay() {
		return overlay;
	}

	public void setOverlay(boolean overlay) {
		this.overlay = overlay;
		this.setDataDirty(true);
	}

	public boolean isDyeOrangeSelected() {
		return dyeOrangeSelected;
	}

	public void setDyeOrangeSelected(boolean dyeOrangeSelected) {
		this.dyeOrangeSelected = dyeOrangeSelected;
		this.setDataDirty(true);
	}

	public boolean isDyeRedSelected() {
		return dyeRedSelected;
	}

	public void setDyeRedSelected(boolean dyeRedSelected) {
		this.dyeRedSelected = dyeRedSelected;
		this.setDataDirty(true);
	}

	public boolean isDyeYellowSelected() {
		return dyeYellowSelected;
	}

	public void setDyeYellowSelected(boolean dyeYellowSelected) {
		this.dyeYellowSelected = dyeYellowSelected;
		this.setDataDirty(true);
	}


	public boolean isShowLegend() {
		return showLegend;
	}

	public void setShowLegend(boolean showLegend) {
		this.showLegend = showLegend;
		this.setDataDirty(true);
	}					

	@Override
	public void revertToDefault() {
		dyeBlueSelected = true;
		dyeGreenSelected = true;
		dyeYellowSelected = true;
		dyeRedSelected = true;
		dyeOrangeSelected = true;
		dyeAllSelected = true;
		dyeMode = DYE_MODE_COMBINE_DYE;
		overlay = false;
		showLegend = true;
		customColors = CUSTOM_COLOR_DEFAULTS;
		colorMode = COLOR_MODE_STANDARD;
	}
	
	@Override
	public String getXML() throws DataAccessException {
		Document doc = XmlUtil.createDocument();
		
		Element topEl = doc.createElement(COLOR_TAG);
		doc.appendChild(topEl);
		
		XmlUtil.addChildTextElement(doc, topEl, BLUE_SELECTED_TAG, dyeBlueSelected);
		XmlUtil.addChildTextElement(doc, topEl, GREEN_SELECTED_TAG, dyeGreenSelected);
		XmlUtil.addChildTextElement(doc, topEl, YELLOW_SELECTED_TAG, dyeYellowSelected);
		XmlUtil.addChildTextElement(doc, topEl, RED_SELECTED_TAG, dyeRedSelected);
		XmlUtil.addChildTextElement(doc, topEl, ORANGE_SELECTED_TAG, dyeOrangeSelected);
		XmlUtil.addChildTextElement(doc, topEl, ALL_SELECTED_TAG, dyeAllSelected);
		XmlUtil.addChildTextElement(doc, topEl, DYE_MODE_TAG, dyeModeToString(dyeMode));
		XmlUtil.addChildTextElement(doc, topEl, SHOW_LEGEND_TAG, showLegend);
		XmlUtil.addChildTextElement(doc, topEl, OVERLAY_TAG, overlay);
		XmlUtil.addChildTextElement(doc, topEl, CUSTOM_COLORS_TAG, customColors);
		// Written as a boolean, so any colorMode other than COLOR_MODE_CUSTOM (for example 5)
		// reads back as COLOR_MODE_STANDARD.
		XmlUtil.addChildTextElement(doc, topEl, COLOR_MODE_TAG, colorMode == COLOR_MODE_CUSTOM);

		return writeDocumentToString(doc);
	}
	
	/**
	 * Maps 1 to "combined" and 2 to "separate". Any other value is written as "unknown".
	 */
	private String dyeModeToString(int i) {
		String str = "unknown";
		switch (i) {
			case DYE_MODE_COMBINE_DYE:
				str = COMBINED;
				break;
			case DYE_MODE_SEPARATE_DYE:
				str = SEPARATE;
				break;
		}
		return str;
	}

	@Override
	public void setXML(String xml) throws DataAccessException {
		try {
			// Parsing errors and tag lookup errors are both caught below and wrapped. Fields are
			// assigned one at a time, so a failure on a later tag leaves the earlier fields
			// already overwritten.
			IElementCursor cursor = XmlUtil.createElementCursor(XmlUtil.readString(xml));
			
			dyeBlueSelected = cursor.getBoolean(BLUE_SELECTED_TAG);
			dyeGreenSelected = cursor.getBoolean(GREEN_SELECTED_TAG);
			dyeYellowSelected = cursor.getBoolean(YELLOW_SELECTED_TAG);
			dyeRedSelected = cursor.getBoolean(RED_SELECTED_TAG);
			dyeOrangeSelected = cursor.getBoolean(ORANGE_SELECTED_TAG);
			dyeAllSelected = cursor.getBoolean(ALL_SELECTED_TAG);
			// A null dye-mode string throws inside stringToDyeMode, and the catch below wraps that
			// error as a DataAccessException.
			dyeMode = stringToDyeMode(cursor.getString(DYE_MODE_TAG));
			showLegend = cursor.getBoolean(SHOW_LEGEND_TAG);
			overlay = cursor.getBoolean(OVERLAY_TAG);
			customColors = cursor.getIntArray(CUSTOM_COLORS_TAG);
			// Rebuilds the int mode from the stored boolean: true gives COLOR_MODE_CUSTOM and
			// false gives COLOR_MODE_STANDARD.
			colorMode = cursor.getBoolean(COLOR_MODE_TAG) ? COLOR_MODE_CUSTOM : COLOR_MODE_STANDARD;
		} catch (Exception e) {
			throw new DataAccessException(e);
		}
	}
	
	/**
	 * Only the exact text "combined" gives DYE_MODE_COMBINE_DYE. Anything else, including
	 * "unknown", gives DYE_MODE_SEPARATE_DYE, so a dyeMode of 3 saved as "unknown" comes back as
	 * 2.
	 */
	private int stringToDyeMode(String s){
		return s.equals(COMBINED) ? DYE_MODE_COMBINE_DYE : DYE_MODE_SEPARATE_DYE;	
	}

	@Override
	public void update(IPlotSettingElement baseElement) {
		// Throws ClassCastException if the target is not a PlotColorsSetting. The id, the comments
		// and every color field are copied, but the name and primary key are not, and the target
		// is not marked dirty.
		PlotColorsSetting sps = (PlotColorsSetting)baseElement;
		
		sps.id = this.id;
		sps.comments = this.comments;
		
		sps.dyeBlueSelected = this.dyeBlueSelected;
		sps.dyeGreenSelected = this.dyeGreenSelected;
		sps.dyeYellowSelected = this.dyeYellowSelected;
		sps.dyeRedSelected = this.dyeRedSelected;
		sps.dyeOrangeSelected = this.dyeOrangeSelected;
		sps.dyeAllSelected = this.dyeAllSelected;
		sps.dyeMode = this.dyeMode;
		sps.showLegend = this.showLegend;
		sps.overlay = this.overlay;
		// The target ends up holding the same array object as this instance, so later changes made
		// to the array's elements are seen through both.
		sps.customColors = this.customColors;
		sps.colorMode = this.colorMode;
	}
}
