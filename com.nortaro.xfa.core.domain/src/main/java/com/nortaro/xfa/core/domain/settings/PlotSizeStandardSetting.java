/*
 * Holds two boolean plot options, whether sizes are editable and whether the sizing curve is
 * shown, and round-trips them through a one-element XML document that carries both as attributes
 * on its root. getXML builds the document and passes it to the inherited writeDocumentToString.
 * setXML reads the document back and wraps any failure in DataAccessException. The setters mark
 * the object dirty, but revertToDefault, setXML and update assign the fields directly and leave
 * the dirty flag as it was.
 */
package com.nortaro.xfa.core.domain.settings;

import com.nortaro.xfa.core.domain.DataAccessException;
import com.nortaro.xfa.library.util.IElementCursor;
import com.nortaro.xfa.library.util.XmlUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class PlotSizeStandardSetting extends AbstractPlotSettingElement {
	static private final long serialVersionUID = 7124340049720028811L;

	private final static String SIZE_MATCH_TAG = "size-match-section";

	private final static String EDIT_SIZES_TAG = "edit-sizes";

	private final static String SHOW_CURVE_TAG = "show-curve";

	private boolean editSizeStandard = false;
	private boolean showSizingCurve = true;
	public final static String ELEMENT_ID = "com.nortaro.xfa.core.domain.settings.PlotSizeStandardSetting";

	/**
	 * Equal only to a PlotSizeStandardSetting whose superclass state and both flags match, and a
	 * subclass instance also passes the instanceof check.
	 */
	public boolean equals(Object obj) {
		if (this == obj)
			return true;

		if (!(obj instanceof PlotSizeStandardSetting))
			return false;
		if(!super.equals(obj))
			return false;
		PlotSizeStandardSetting pss = (PlotSizeStandardSetting) obj;

		if (editSizeStandard != pss.editSizeStandard)
			return false;
		if (showSizingCurve != pss.showSizingCurve)
			return false;
		return true;
	}

	public Object clone() {
		return super.clone();
	}

	public boolean isEditSizeStandard() {
		return editSizeStandard;
	}

	public void setEditSizeStandard(boolean editSizeStandard_) {
		editSizeStandard = editSizeStandard_;
		setDataDirty(true);
	}

	public boolean isShowSizingCurve() {
		return showSizingCurve;
	}

	public void setShowSizingCurve(boolean showSizingCurve_) {
		showSizingCurve = showSizingCurve_;
		setDataDirty(true);
	}

	/**
	 * Restores the field initialiser values, false and true, without marking the object dirty.
	 */
	public void revertToDefault() {
		editSizeStandard = false;
		showSizingCurve = true;
	}

	public String getXML() throws DataAccessException {
		Document doc = XmlUtil.createDocument();
		Element size_match_section = doc.createElement(SIZE_MATCH_TAG);
		doc.appendChild(size_match_section);

		XmlUtil.addAttribute(size_match_section, EDIT_SIZES_TAG,
				editSizeStandard);
		XmlUtil.addAttribute(size_match_section, SHOW_CURVE_TAG, showSizingCurve);

		return writeDocumentToString(doc);
	}

	/**
	 * Any exception thrown while reading the string or querying the cursor is rethrown as a
	 * DataAccessException that wraps it.
	 */
	public void setXML(String xml_) throws DataAccessException {
		try {
			Document document = XmlUtil.readString(xml_);
			IElementCursor cursor = XmlUtil.createElementCursor(document);

			cursor.setCursorTo(SIZE_MATCH_TAG);
			editSizeStandard = cursor.getAttributeAsBoolean(EDIT_SIZES_TAG);
			showSizingCurve = cursor.getAttributeAsBoolean(SHOW_CURVE_TAG);

		} catch (Exception e) {
			throw new DataAccessException(e);
		}

	}

	public void update(IPlotSettingElement target_) {
		// Throws ClassCastException if target_ is another setting type, and writes the target's
		// fields directly.
		PlotSizeStandardSetting target = (PlotSizeStandardSetting) target_;
		target.id = id;
		target.comments = comments;
		target.editSizeStandard = editSizeStandard;
		target.showSizingCurve = showSizingCurve;
		//This doesn't need to set as DirtyData()
	}

}
