/*
 * Holds whether raw data is shown in the plot and how it is arranged relative to analyzed data,
 * coded as 1, 2 or 3. getXML writes both values as attributes on a single raw-data-section
 * element, and setXML reads them back, mapping the arrangement code to and from a short name.
 * Setters mark the element dirty, and update pushes both fields plus id and comments into another
 * instance.
 */
package com.nortaro.xfa.core.domain.settings;

import com.nortaro.xfa.core.domain.DataAccessException;
import com.nortaro.xfa.library.util.IElementCursor;
import com.nortaro.xfa.library.util.XmlUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Settings for showing raw data in the plot.
 */
public class PlotRawDataSetting extends AbstractPlotSettingElement
{

	private static final long serialVersionUID = -5691357902037297787L;

	private boolean showRawData = true;

	/**
	 * Arrangement codes held in rawDataArrangement; the default is ANALYZED_DATA.
	 */
	public static final int RAW_DATA_ONLY = 1;
	public static final int RAW_DATA_WITH_ANALYZED_DATA = 2;
	public static final int ANALYZED_DATA = 3;

	private static final String RAW_DATA_TAG = "raw-data-section";

	private static final String SHOW_TAG = "show";
	private static final String SHOW_HOW_TAG = "show-how";

	/**
	 * Names written to the show-how attribute, one for each arrangement code.
	 */
	private static final String RAW_AND_ANALYZED_STRING = "raw-analyzed";
	private static final String ANALYZED_STRING = "analyzed";
	private static final String RAW_ONLY_STRING = "only";

	private int rawDataArrangement = ANALYZED_DATA;

	public static final String ELEMENT_ID = "com.nortaro.xfa.core.domain.settings.PlotRawDataSetting";

	public PlotRawDataSetting() {}

	/**
	 * Equal only when the superclass state, the arrangement code and the show flag all match.
	 */
	public boolean equals( Object o )
	{
		if( this == o ) return true;

		if( !( o instanceof PlotRawDataSetting ) ) return false;
		if( !super.equals( o ) ) return false;

		PlotRawDataSetting prds = (PlotRawDataSetting)o;

		if( this.rawDataArrangement !=
			prds.rawDataArrangement ) return false;

		if( this.showRawData !=	prds.showRawData ) return false;

		return true;
	}

	public Object clone()
	{
		return (PlotRawDataSetting)super.clone();
	}

	/**
	 * @return the rawDataArrangement
	 */
	public int getRawDataArrangement()
	{
		return rawDataArrangement;
	}

	/**
	 * @param rawDataArrangement the rawDataArrangement to set
	 */
	public void setRawDataArrangement( int rawDataArrangement )
	{
		this.rawDataArrangement = rawDataArrangement;
		this.setDataDirty( true );
	}

	/**
	 * @return the showRawData
	 */
	public boolean isShowRawData()
	{
		return showRawData;
	}

	/**
	 * @param showRawData the showRawData to set
	 */
	public void setShowRawData( boolean showRawData )
	{
		this.showRawData = showRawData;
		this.setDataDirty( true );
	}

	public void revertToDefault()
	{
		this.showRawData = true;
		this.rawDataArrangement = ANALYZED_DATA;
	}

	public String getXML() throws DataAccessException
	{
		Document document = XmlUtil.createDocument();
		Element root = document.createElement( RAW_DATA_TAG );

		document.appendChild( root );

		// The root element holds both settings as attributes, show and show-how, with no child
		// elements.
		XmlUtil.addAttribute( root, SHOW_TAG, showRawData );

		XmlUtil.addAttribute( root, SHOW_HOW_TAG, arrangementToString(rawDataArrangement) );

		return writeDocumentToString(document);
	}

	/**
	 * Maps 1 to only, 2 to raw-analyzed and 3 to analyzed by switching on the current arrangement
	 * field; any other code yields null.
	 */
	private String arrangementToString( int arrangement )
	{
		switch( rawDataArrangement )
		{
			case RAW_DATA_ONLY: return RAW_ONLY_STRING;
			case RAW_DATA_WITH_ANALYZED_DATA: return RAW_AND_ANALYZED_STRING;
			case ANALYZED_DATA: return ANALYZED_STRING;
		}

		return null;
	}

	/**
	 * Any parse or read failure becomes a DataAccessException; if the show-how read fails after
	 * the show read succeeds, showRawData already holds the new value.
	 */
	public void setXML(String xml)
		throws DataAccessException
	{
		try
		{
			IElementCursor cursor = XmlUtil.createElementCursor( XmlUtil.readString(xml) );

			cursor.setCursorTo( RAW_DATA_TAG );

			showRawData = cursor.getAttributeAsBoolean( SHOW_TAG );

			rawDataArrangement = stringToArrangement( cursor.getAttributeAsString(SHOW_HOW_TAG));
		}
		catch ( Exception ex )
		{
			throw new DataAccessException( ex );
		}
	}

	/**
	 * "raw-analyzed" gives 2 and "analyzed" gives 3, while "only" and any unrecognized name give
	 * RAW_DATA_ONLY, so a bad name does not fail the read.
	 */
	private int stringToArrangement( String temp )
	{
		if ( temp.equals(RAW_AND_ANALYZED_STRING) )
			return RAW_DATA_WITH_ANALYZED_DATA;
		if ( temp.equals(ANALYZED_STRING) )
			return ANALYZED_DATA;

		return RAW_DATA_ONLY;
	}

	/**
	 * Pushes this object's values into the given element, which must be a PlotRawDataSetting or
	 * the cast throws ClassCastException; the target's dirty flag is not set here.
	 */
	public void update( IPlotSettingElement plotSetting )
	{
		PlotRawDataSetting prds = (PlotRawDataSetting)plotSetting;

		prds.id = id;
		prds.comments = comments;
		prds.showRawData = showRawData;
		prds.rawDataArrangement = rawDataArrangement;
	}
}
