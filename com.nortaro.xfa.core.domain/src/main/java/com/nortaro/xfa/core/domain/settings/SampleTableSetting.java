/*
 * Converts a table layout to and from XML under a sample-table-settings root. getXML makes a new
 * document with that root, has TableSetting.addToXML write appVersion, the base fields, the font
 * attributes and one column child per column, then serializes it. setXML parses the string, moves
 * the cursor to the root, reads the optional-column flag and passes the cursor to
 * TableSetting.parseXML. Any failure is rethrown as DataAccessException.
 */
package com.nortaro.xfa.core.domain.settings;

import com.nortaro.xfa.core.domain.DataAccessException;
import com.nortaro.xfa.library.util.IElementCursor;
import com.nortaro.xfa.library.util.XmlUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Table setting stored under a sample-table-settings root element.
 */
public class SampleTableSetting extends TableSetting {

	/*
	 * SampleTable Setting
	 */
	private static final long serialVersionUID = -5947938678010657456L;
	/**
	 * getXML writes and setXML looks up this same tag, so the two must stay in step.
	 */
	private static final String SAMPLE_TABLE_SETTING_TAG	= "sample-table-settings";
    public final static String EXTENSION_ID = "com.nortaro.xfa.core.domain.settings.SampleTableSetting";
    
	public SampleTableSetting(){
	}
	
	/**
	 * The base constructor calls init, so the new setting starts with the default font and an
	 * empty column list.
	 */
	public SampleTableSetting(long id_) {
		super(id_);
	}

	public Object clone() {
		return super.clone();
	}
	
	public String getXML() throws DataAccessException
	{
		Document doc = XmlUtil.createDocument();
		Element element = doc.createElement(SAMPLE_TABLE_SETTING_TAG);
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
			cursor.setCursorTo(SAMPLE_TABLE_SETTING_TAG);
			
	        // Read while the cursor is still on the root element, before parseXML moves it to the
	        // column elements.
	        setShowOptionalColumns(cursor.getAttributeAsBoolean(SHOW_OPTIONAL_COLUMNS_TAG));
	        
	        super.parseXML(cursor);
		}
		catch(Exception e)
		{
			throw new DataAccessException(e);
		}

	}
	public String getExtensionID() {
		return EXTENSION_ID;
	}
}
