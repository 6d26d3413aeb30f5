/*
 * Gives the sizing table the same XML round trip as the sample table, but under a
 * sizing-table-settings root. getXML builds a document with that root, has TableSetting.addToXML
 * fill in appVersion, the base and font fields and the columns, then serializes it. setXML parses
 * the string, puts the cursor on the root, reads the optional-column flag and hands off to
 * TableSetting.parseXML. Any exception comes back as DataAccessException.
 */
package com.nortaro.xfa.core.domain.settings;

import com.nortaro.xfa.core.domain.DataAccessException;
import com.nortaro.xfa.library.util.IElementCursor;
import com.nortaro.xfa.library.util.XmlUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Table setting stored under a sizing-table-settings root element.
 */
public class SizingTableSetting extends TableSetting {

	/*
	 * SizingTable Setting
	 */
	private static final long serialVersionUID = -3562949660016351481L;
	private static final String SIZING_TABLE_SETTING_TAG	= "sizing-table-settings";
    public final static String EXTENSION_ID = "com.nortaro.xfa.core.domain.settings.SizingTableSetting";
	
	public SizingTableSetting() {
	}
	
	public SizingTableSetting(long id_) {
		super(id_);
	}
	
	/**
	 * TableSetting.clone gives the copy its own cloned column objects.
	 */
	public Object clone() {
		return super.clone();
	}

	public String getExtensionID() {
		return EXTENSION_ID;
	}

	public String getXML() throws DataAccessException
	{
		Document doc = XmlUtil.createDocument();
		Element element = doc.createElement(SIZING_TABLE_SETTING_TAG);
		doc.appendChild( element );

		addToXML(doc, element);

		return writeDocumentToString(doc);
	}

	public void setXML(String xml_) throws DataAccessException
	{
		try
		{
			Document document = XmlUtil.readString(xml_);
			IElementCursor cursor = XmlUtil.createElementCursor(document);
			cursor.setCursorTo(SIZING_TABLE_SETTING_TAG);
			
	        // This is read before parseXML, which leaves the cursor among the column elements. The
	        // dirty mark this setter sets is cleared when parseXML finishes.
	        setShowOptionalColumns(cursor.getAttributeAsBoolean(SHOW_OPTIONAL_COLUMNS_TAG));

	        // Reads the base fields and the columns, appends the columns to the current list, then
	        // clears the dirty flags.
	        super.parseXML(cursor);
		}
		catch(Exception e)
		{
			throw new DataAccessException(e);
		}

	}
}
