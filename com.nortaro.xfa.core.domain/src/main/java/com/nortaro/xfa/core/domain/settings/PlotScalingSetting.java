/*
 * Holds the plot scaling options as plain fields and moves them to and from XML, where they are
 * attributes of a single scaling-section element. getXML and setXML both walk DYE_SCALE_TAGS by
 * index, so tag i always pairs with dyeScaleFactors[i]. The constructor and revertToDefault set
 * the starting values without marking the object dirty, the individual setters mark it dirty, and
 * setXML and update write fields directly without touching the flag. clone and update copy the
 * factor array so that the two objects never share it.
 */
package com.nortaro.xfa.core.domain.settings;

import com.nortaro.xfa.core.domain.DataAccessException;
import com.nortaro.xfa.library.util.IElementCursor;
import com.nortaro.xfa.library.util.XmlUtil;

import java.util.Arrays;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Plot setting for axis scaling: Y and X scale modes (1 = each plot individually, 2 = all plots
 * to the maximum), the Y zoom value, the X view mode (1 = full view, 2 = range view) and range,
 * the X axis unit (1 = scans, 2 = base pairs), the offscale indicator and one scale factor per
 * dye. All values are stored as attributes of a single scaling-section element.
 */
public class PlotScalingSetting extends AbstractPlotSettingElement {

	private static final long serialVersionUID = -3350264413796470315L;

	public final static String ELEMENT_ID = "com.nortaro.xfa.core.domain.settings.PlotScalingSetting";

	private final static String SCALING_TAG = "scaling-section";
	private final static String Y_SCALE_MODE_TAG = "y-scale-mode";
	private final static String Y_SCALE_VALUE_TAG = "y-scale-value";
	private final static String X_SCALE_MODE_TAG = "x-scale-mode";
	private final static String X_VIEW_MODE_TAG = "x-view-mode";
	private final static String X_VIEW_START_TAG = "x-view-start";
	private final static String X_VIEW_END_TAG = "x-view-end";
	private final static String X_AXIS_MODE_TAG = "x-axis-mode";
	private final static String SHOW_OFFSCALE_TAG = "show-offscale";
	/**
	 * The order must match the dyeScaleFactors slots and the fixed indexes 0 to 4 used by the
	 * colour accessors below.
	 */
	private final static String[] DYE_SCALE_TAGS = { "blue-scale", "green-scale", "yellow-scale", "red-scale", "orange-scale" };

	private int yAxisScaleMode;
	private int yAxisScaleToUseValue;
	private int xAxisScaleMode;
	private int xAxisViewMode;
	private double xAxisRangeViewStart;
	private double xAxisRangeViewEnd;
	private int xAxisMode;
	private boolean showOffscale;
	/**
	 * Blue, green, yellow, red, orange.
	 */
	private double[] dyeScaleFactors = new double[5];

	/**
	 * New objects start from the same values revertToDefault sets.
	 */
	public PlotScalingSetting() {
		revertToDefault();
	}

	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof PlotScalingSetting))
			return false;
		if (!super.equals(obj))
			return false;
		PlotScalingSetting pss = (PlotScalingSetting) obj;
		// The scalar doubles use ==, while Arrays.equals treats NaN as equal to NaN and 0.0 as
		// unequal to -0.0. The superclass check runs first.
		return yAxisScaleMode == pss.yAxisScaleMode
			&& yAxisScaleToUseValue == pss.yAxisScaleToUseValue
			&& xAxisScaleMode == pss.xAxisScaleMode
			&& xAxisViewMode == pss.xAxisViewMode
			&& xAxisRangeViewStart == pss.xAxisRangeViewStart
			&& xAxisRangeViewEnd == pss.xAxisRangeViewEnd
			&& xAxisMode == pss.xAxisMode
			&& showOffscale == pss.showOffscale
			&& Arrays.equals(dyeScaleFactors, pss.dyeScaleFactors);
	}

	public Object clone() {
		PlotScalingSetting pss = (PlotScalingSetting) super.clone();
		// Gives the copy its own array, so a dye setter on one object does not alter the other.
		pss.dyeScaleFactors = dyeScaleFactors.clone();
		return pss;
	}

	/**
	 * Does not call setDataDirty, like the other elements.
	 */
	public void revertToDefault() {
		// Defaults are Y mode 1 with value 1000, X mode 1, view mode 1 over the range 0 to 500,
		// axis mode 2, offscale off and every dye factor 1.0.
		yAxisScaleMode = 1;
		yAxisScaleToUseValue = 1000;
		xAxisScaleMode = 1;
		xAxisViewMode = 1;
		xAxisRangeViewStart = 0;
		xAxisRangeViewEnd = 500;
		xAxisMode = 2;
		showOffscale = false;
		Arrays.fill(dyeScaleFactors, 1.0);
	}

	/**
	 * Each value becomes an attribute of one root element, and the five dye factors follow the
	 * other attributes in tag order.
	 */
	public String getXML() throws DataAccessException {
		Document doc = XmlUtil.createDocument();
		Element section = doc.createElement(SCALING_TAG);
		doc.appendChild(section);

		XmlUtil.addAttribute(section, Y_SCALE_MODE_TAG, yAxisScaleMode);
		XmlUtil.addAttribute(section, Y_SCALE_VALUE_TAG, yAxisScaleToUseValue);
		XmlUtil.addAttribute(section, X_SCALE_MODE_TAG, xAxisScaleMode);
		XmlUtil.addAttribute(section, X_VIEW_MODE_TAG, xAxisViewMode);
		XmlUtil.addAttribute(section, X_VIEW_START_TAG, xAxisRangeViewStart);
		XmlUtil.addAttribute(section, X_VIEW_END_TAG, xAxisRangeViewEnd);
		XmlUtil.addAttribute(section, X_AXIS_MODE_TAG, xAxisMode);
		XmlUtil.addAttribute(section, SHOW_OFFSCALE_TAG, showOffscale);
		for (int i = 0; i < DYE_SCALE_TAGS.length; i++)
			XmlUtil.addAttribute(section, DYE_SCALE_TAGS[i], dyeScaleFactors[i]);

		return writeDocumentToString(doc);
	}

	/**
	 * Every attribute is required; any failure is rethrown as DataAccessException.
	 */
	public void setXML(String xml_) throws DataAccessException {
		// Values are assigned as they are read, so if a later attribute is missing, the fields
		// read before it keep their new values when the DataAccessException is thrown. The dirty
		// flag is not set.
		try {
			IElementCursor cursor = XmlUtil.createElementCursor(XmlUtil.readString(xml_));
			cursor.setCursorTo(SCALING_TAG);
			yAxisScaleMode = cursor.getAttributeAsInt(Y_SCALE_MODE_TAG);
			yAxisScaleToUseValue = cursor.getAttributeAsInt(Y_SCALE_VALUE_TAG);
			xAxisScaleMode = cursor.getAttributeAsInt(X_SCALE_MODE_TAG);
			xAxisViewMode = cursor.getAttributeAsInt(X_VIEW_MODE_TAG);
			xAxisRangeViewStart = cursor.getAttributeAsDouble(X_VIEW_START_TAG);
			xAxisRangeViewEnd = cursor.getAttributeAsDouble(X_VIEW_END_TAG);
			xAxisMode = cursor.getAttributeAsInt(X_AXIS_MODE_TAG);
			showOffscale = cursor.getAttributeAsBoolean(SHOW_OFFSCALE_TAG);
			for (int i = 0; i < DYE_SCALE_TAGS.length; i++)
				dyeScaleFactors[i] = cursor.getAttributeAsDouble(DYE_SCALE_TAGS[i]);
		} catch (Exception e) {
			throw new DataAccessException(e);
		}
	}

	/**
	 * target_ must be a PlotScalingSetting. Fields are assigned directly, so the target's dirty
	 * flag is left as it was.
	 */
	public void update(IPlotSettingElement target_) {
		// A target of another type fails this cast with ClassCastException before any field is
		// copied.
		PlotScalingSetting target = (PlotScalingSetting) target_;
		target.id = id;
		target.comments = comments;
		target.yAxisScaleMode = yAxisScaleMode;
		target.yAxisScaleToUseValue = yAxisScaleToUseValue;
		target.xAxisScaleMode = xAxisScaleMode;
		target.xAxisViewMode = xAxisViewMode;
		target.xAxisRangeViewStart = xAxisRangeViewStart;
		target.xAxisRangeViewEnd = xAxisRangeViewEnd;
		target.xAxisMode = xAxisMode;
		target.showOffscale = showOffscale;
		// Copying the array keeps target and source from sharing the factors.
		target.dyeScaleFactors = dyeScaleFactors.clone();
	}

	public int getYAxisScaleMode() {
		return yAxisScaleMode;
	}

	public void setYAxisScaleMode(int yAxisScaleMode) {
		this.yAxisScaleMode = yAxisScaleMode;
		setDataDirty(true);
	}

	public int getYAxisScaleToUseValue() {
		return yAxisScaleToUseValue;
	}

	public void setYAxisScaleToUseValue(int yAxisScaleToUseValue) {
		this.yAxisScaleToUseValue = yAxisScaleToUseValue;
		setDataDirty(true);
	}

	public int getXAxisScaleMode() {
		return xAxisScaleMode;
	}

	public void setXAxisScaleMode(int xAxisScaleMode) {
		this.xAxisScaleMode = xAxisScaleMode;
		setDataDirty(true);
	}

	public int getXAxisViewMode() {
		return xAxisViewMode;
	}

	public void setXAxisViewMode(int xAxisViewMode) {
		this.xAxisViewMode = xAxisViewMode;
		setDataDirty(true);
	}

	public double getXAxisRangeViewStart() {
		return xAxisRangeViewStart;
	}

	public void setXAxisRangeViewStart(double xAxisRangeViewStart) {
		this.xAxisRangeViewStart = xAxisRangeViewStart;
		setDataDirty(true);
	}

	public double getXAxisRangeViewEnd() {
		return xAxisRangeViewEnd;
	}

	public void setXAxisRangeViewEnd(double xAxisRangeViewEnd) {
		this.xAxisRangeViewEnd = xAxisRangeViewEnd;
		setDataDirty(true);
	}

	public int getXAxisMode() {
		return xAxisMode;
	}

	public void setXAxisMode(int xAxisMode) {
		this.xAxisMode = xAxisMode;
		setDataDirty(true);
	}

	public boolean isShowOffscale() {
		return showOffscale;
	}

	public void setShowOffscale(boolean showOffscale) {
		this.showOffscale = showOffscale;
		setDataDirty(true);
	}

	public double getDyeBlueScaleFactor() {
		return dyeScaleFactors[0];
	}

	public void setDyeBlueScaleFactor(double factor) {
		setDyeScaleFactor(0, factor);
	}

	public double getDyeGreenScaleFactor() {
		return dyeScaleFactors[1];
	}

	public void setDyeGreenScaleFactor(double factor) {
		setDyeScaleFactor(1, factor);
	}

	public double getDyeYellowScaleFactor() {
		return dyeScaleFactors[2];
	}

	public void setDyeYellowScaleFactor(double factor) {
		setDyeScaleFactor(2, factor);
	}

	public double getDyeRedScaleFactor() {
		return dyeScaleFactors[3];
	}

	public void setDyeRedScaleFactor(double factor) {
		setDyeScaleFactor(3, factor);
	}

	public double getDyeOrangeScaleFactor() {
		return dyeScaleFactors[4];
	}

	public void setDyeOrangeScaleFactor(double factor) {
		setDyeScaleFactor(4, factor);
	}

	/**
	 * The index is not checked; the callers shown pass only 0 to 4, matching blue through orange.
	 */
	private void setDyeScaleFactor(int index, double factor) {
		dyeScaleFactors[index] = factor;
		setDataDirty(true);
	}
}
