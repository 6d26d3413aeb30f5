/*
 * Holds three independent show flags for RNA QC information in the plot, all true by default.
 * getXML writes them as the show-qc1, show-qc2 and show-qc3 attributes on a single rna-qc-section
 * element, and setXML reads the same attributes back. Setters mark the element dirty.
 * revertToDefault and update write the fields directly, with update pushing the flags plus id and
 * comments into another instance.
 */
package com.nortaro.xfa.core.domain.settings;

import com.nortaro.xfa.core.domain.DataAccessException;
import com.nortaro.xfa.library.util.IElementCursor;
import com.nortaro.xfa.library.util.XmlUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Settings for showing RNA QC information in the plot.
 */
public class PlotRnaQcSetting extends AbstractPlotSettingElement
{

	private static final long serialVersionUID = 8728588093847228410L;

	/**
	 * Each QC tag names the attribute for one flag below, in number order; RNA_QC_TAG is the
	 * element that carries them.
	 */
	private static final String QC1_TAG = "show-qc1";
	private static final String RNA_QC_TAG = "rna-qc-section";
	private static final String QC2_TAG = "show-qc2";
	private static final String QC3_TAG = "show-qc3";

	private boolean showRnaQC118sAnd28s = true;

	private boolean showRnaQC2FragmentRange = true;

	private boolean showRnaQC3FragmentRange = true;

	public PlotRnaQcSetting() {}

	/**
	 * Equal only when the superclass state and all three flags match.
	 */
	public boolean equals( Object o )
	{
		if( this == o ) return true;

		if( !( o instanceof PlotRnaQcSetting ) ) return false;
		if( !super.equals( o ) ) return false;

		PlotRnaQcSetting psp = (PlotRnaQcSetting)o;

		if( this.showRnaQC118sAnd28s != psp.showRnaQC118sAnd28s ) return false;

		if( this.showRnaQC2FragmentRange != psp.showRnaQC2FragmentRange ) return false;

		if( this.showRnaQC3FragmentRange != psp.showRnaQC3FragmentRange ) return false;

		return true;
	}

	public Object clone()
	{
		return (PlotRnaQcSetting)super.clone();
	}


	/**
	 * @return the showRnaQC118sAnd28s
	 */
	public boolean isShowRnaQC118sAnd28s()
	{
		return showRnaQC118sAnd28s;
	}


	/**
	 * @param showRnaQC118sAnd28s the showRnaQC118sAnd28s to set
	 */
	public void setShowRnaQC118sAnd28s( boolean showRnaQC118sAnd28s )
	{
		this.showRnaQC118sAnd28s = showRnaQC118sAnd28s;
		this.setDataDirty( true );
	}


	/**
	 * @return the showRnaQC2FragmentRange
	 */
	public boolean isShowRnaQC2FragmentRange()
	{
		return showRnaQC2FragmentRange;
	}


	/**
	 * @param showRnaQC2FragmentRange the showRnaQC2FragmentRange to set
	 */
	public void setShowRnaQC2FragmentRange( boolean showRnaQC2FragmentRange )
	{
		this.showRnaQC2FragmentRange = showRnaQC2FragmentRange;
		this.setDataDirty( true );
	}


	/**
	 * @return the showRnaQC3FragmentRange
	 */
	public boolean isShowRnaQC3FragmentRange()
	{
		return showRnaQC3FragmentRange;
	}


	/**
	 * @param showRnaQC3FragmentRange the showRnaQC3FragmentRange to set
	 */
	public void setShowRnaQC3FragmentRange( boolean showRnaQC3FragmentRange )
	{
		this.showRnaQC3FragmentRange = showRnaQC3FragmentRange;
		this.setDataDirty( true );
	}


	/**
	 * Restores the same values as the field initializers, without going through the setters.
	 */
	public void revertToDefault()
	{
		this.showRnaQC118sAnd28s = true;
		this.showRnaQC2FragmentRange = true;
		this.showRnaQC3FragmentRange = true;
	}


	/**
	 * Builds a new document whose only element is the root, with one boolean attribute per flag.
	 */
	public String getXML() throws DataAccessException
	{
		Document document = XmlUtil.createDocument();
		Element root = document.createElement( RNA_QC_TAG );

		document.appendChild( root );

		XmlUtil.addAttribute( root, QC1_TAG, showRnaQC118sAnd28s );

		XmlUtil.addAttribute( root, QC2_TAG, showRnaQC2FragmentRange );

		XmlUtil.addAttribute( root, QC3_TAG, showRnaQC3FragmentRange );

		return writeDocumentToString(document);
	}


	/**
	 * Flags are read in order, so if a later attribute read throws, the earlier flags keep their
	 * new values and the failure surfaces as a DataAccessException.
	 */
	public void setXML(String xml)
		throws DataAccessException
	{
		try
		{
			IElementCursor cursor = XmlUtil.createElementCursor( XmlUtil.readString(xml) );

			cursor.setCursorTo( RNA_QC_TAG );

			showRnaQC118sAnd28s = cursor.getAttributeAsBoolean( QC1_TAG );

			showRnaQC2FragmentRange = cursor.getAttributeAsBoolean( QC2_TAG );

			showRnaQC3FragmentRange = cursor.getAttributeAsBoolean( QC3_TAG );
		}
		catch ( Exception ex )
		{
			throw new DataAccessException( ex );
		}
	}

	/**
	 * The given element must be a PlotRnaQcSetting or the cast throws ClassCastException.
	 */
	public void update( IPlotSettingElement plotSetting )
	{
		PlotRnaQcSetting psp = (PlotRnaQcSetting)plotSetting;

		psp.id = id;
		psp.comments = comments;
		psp.showRnaQC118sAnd28s = showRnaQC118sAnd28s;
		psp.showRnaQC2FragmentRange = showRnaQC2FragmentRange;
		psp.showRnaQC3FragmentRange = showRnaQC3FragmentRange;
	}
}
