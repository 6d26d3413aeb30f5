/*
 * Stores two sizing-table options as int codes, which peaks the table includes and whether
 * selected peaks are shown or hidden, and serialises them as words on a single root element.
 * Conversion is lenient in both directions. On write, any code other than the "all" or "show"
 * constant maps to the other word. On read, any string other than those two words maps to the
 * other code. The setters mark the object dirty, while revertToDefault, setXML and update assign
 * the fields directly.
 */
package com.nortaro.xfa.core.domain.settings;

import com.nortaro.xfa.core.domain.DataAccessException;
import com.nortaro.xfa.library.util.IElementCursor;
import com.nortaro.xfa.library.util.XmlUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class PlotSizeTableSetting extends AbstractPlotSettingElement {
	static private final long serialVersionUID = -2572516669261160536L;
	/*
	 * item :  sizing table includes...
	 */
	public static final int SIZING_TABLE_ALL_PEAKS = 1;
	public static final int SIZING_TABLE_LABELLED_PEAKS = 2;
	
	/**
	 * Defaults to including all peaks, and the setter accepts any int without a range check.
	 */
	private int sizingTableShowPeak = SIZING_TABLE_ALL_PEAKS;

	/*
	 * item :  filter selected peaks in table
	 */
	public static final int SIZING_TABLE_SHOW_SELECTED_PEAKS = 1;
	public static final int SIZING_TABLE_HIDE_SELECTED_PEAKS = 2;
	private static final String SHOW_SELECTED_PEAKS_STRING = "show";
	private static final String HIDE_SELECTED_PEAKS_STRING = "hide";
	private static final String ALL_PEAKS_STRING = "all";
	private static final String LABELED_PEAKS_STRING = "labeled-only";
	private static final String SIZE_TABLE_TAG= "size-table-section";
	private static final String TABLE_SHOW_TAG= "show";
	private static final String TABLE_FILTER_TAG= "filter-selected-peaks";


	/**
	 * Defaults to showing selected peaks. Its value 1 equals SIZING_TABLE_ALL_PEAKS, so a code
	 * passed to the wrong setter is not detected.
	 */
	private int sizingTableFilterPeak = SIZING_TABLE_SHOW_SELECTED_PEAKS;
	
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof PlotSizeTableSetting))
			return false;
		if(!super.equals(obj))
			return false;
		PlotSizeTableSetting sts = (PlotSizeTableSetting) obj;

		if (sizingTableFilterPeak != sts.sizingTableFilterPeak)
			return false;
		if (sizingTableShowPeak != sts.sizingTableShowPeak)
			return false;
		return true;
	}
	public Object clone() {
		return super.clone();
	}

	public int getSizingTableFilterPeak() {
		return sizingTableFilterPeak;
	}
	public void setSizingTableFilterPeak(int filterPeak_) {
		sizingTableFilterPeak = filterPeak_;
		setDataDirty(true);
	}
	
	public int getSizingTableShowPeak() {
		return sizingTableShowPeak;
	}
	public void setSizingTableShowPeak(int showPeak_) {
		sizingTableShowPeak = showPeak_;
		setDataDirty(true);
	}

	public void revertToDefault() {
		sizingTableShowPeak = SIZING_TABLE_ALL_PEAKS;
		sizingTableFilterPeak = SIZING_TABLE_SHOW_SELECTED_PEAKS;
	}

	public String getXML() throws DataAccessException {
		Document doc = XmlUtil.createDocument();
		Element sizing_table_section = doc.createElement(SIZE_TABLE_TAG);
		doc.appendChild(sizing_table_section);
		
		XmlUtil.addAttribute(sizing_table_section, TABLE_SHOW_TAG, showToString(sizingTableShowPeak));
		XmlUtil.addAttribute(sizing_table_section, TABLE_FILTER_TAG, filterToString(sizingTableFilterPeak));
		
		return writeDocumentToString(doc);
	}

	/**
	 * Only SIZING_TABLE_SHOW_SELECTED_PEAKS yields "show"; any other int, such as 2 or an
	 * out-of-range 5, yields "hide".
	 */
	private String filterToString(int filterPeak_) {
		String strFilter = null; 
		if(filterPeak_ == SIZING_TABLE_SHOW_SELECTED_PEAKS)
		{
			strFilter = SHOW_SELECTED_PEAKS_STRING;
		}
		else
		{
			strFilter = HIDE_SELECTED_PEAKS_STRING;
		}
		return strFilter;
	}
	
	/**
	 * Uses the same pattern for inclusion: 1 gives "all" and any other value gives "labeled-only".
	 */
	private String showToString(int filterPeak_) {
		String strFilter = null; 
		if(filterPeak_ == SIZING_TABLE_ALL_PEAKS)
		{
			strFilter = ALL_PEAKS_STRING;
		}
		else
		{
			strFilter = LABELED_PEAKS_STRING;
		}
		return strFilter;
	}	
	/**
	 * Any exception during parsing or conversion is wrapped in DataAccessException. The show field
	 * is assigned first, so if converting the filter attribute fails, the object keeps the new
	 * show value and the old filter value.
	 */
	public void setXML(String xml_) throws DataAccessException {
		try {
			Document document = XmlUtil.readString(xml_);
			IElementCursor cursor = XmlUtil.createElementCursor(document);
			cursor.setCursorTo(SIZE_TABLE_TAG);
			sizingTableShowPeak = stringToShow(cursor.getAttributeAsString(TABLE_SHOW_TAG));
			sizingTableFilterPeak = stringToFilter(cursor.getAttributeAsString(TABLE_FILTER_TAG));
		} catch (Exception e) {
			throw new DataAccessException(e);
		}

	}

	/**
	 * Only an exact, case-sensitive match on "show" gives SHOW_SELECTED; "Show", "hide" or any
	 * other text gives HIDE_SELECTED.
	 */
	private int stringToFilter(String filter_) {
		int iFilter = SIZING_TABLE_HIDE_SELECTED_PEAKS;
		if(filter_.equals(SHOW_SELECTED_PEAKS_STRING))
			iFilter = SIZING_TABLE_SHOW_SELECTED_PEAKS;
		return iFilter;
	}
	
	/**
	 * Only "all" gives ALL_PEAKS; "labeled-only" or any other text gives LABELLED_PEAKS.
	 */
	private int stringToShow(String show_) {
		int iShow = SIZING_TABLE_LABELLED_PEAKS;
		if(show_.equals(ALL_PEAKS_STRING))
			iShow = SIZING_TABLE_ALL_PEAKS;
		return iShow;
	}
	
	/**
	 * Throws ClassCastException for other setting types, and copies straight into the target's
	 * fields, so the target's dirty flag is untouched.
	 */
	public void update(IPlotSettingElement target_) {
		PlotSizeTableSetting target = (PlotSizeTableSetting) target_;
		target.id = id;
		target.comments = comments;
		target.sizingTableShowPeak = sizingTableShowPeak;
		target.sizingTableFilterPeak = sizingTableFilterPeak;
		//This doesn't need to set as DirtyData()
	}

}
