/*
 * Holds the plot's pane arrangement. There is a layout style, single pane or checker-board, with
 * pane counts for the main plot area, and a matching style and counts for the controls area, plus
 * whether the controls sit at the top. Setters mark the element dirty, while revertToDefault,
 * setXML and update write the fields directly. getXML turns the fields into a layout-section
 * document with pane-layout and controls child elements, and setXML reads the same tags back, so
 * the tag constants must match on both sides. update pushes this object's values into another
 * instance of the same class.
 */
package com.nortaro.xfa.core.domain.settings;

import com.nortaro.xfa.core.domain.DataAccessException;
import com.nortaro.xfa.library.util.IElementCursor;
import com.nortaro.xfa.library.util.XmlUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Settings for the plot layout.
 */
public class PlotLayoutSetting extends AbstractPlotSettingElement
{

	private static final long serialVersionUID = -1015912243211143472L;

	/**
	 * Layout codes stored in paneLayout and cntrlPaneLayout; they are not indexes into
	 * PANE_LAYOUTS, since the mapping goes through layoutToString and stringToLayout.
	 */
	public static final int PANE_SINGLE_PANE = 1;
	public static final int PANE_CHECKER_BOARD = 2;

	/**
	 * XML names for the two layouts; index 0 is the single-pane name and index 1 the checker-board
	 * name, and both converters rely on that order.
	 */
	private static final String[] PANE_LAYOUTS = new String[] {
			"single",
			"checker-board" };

	/**
	 * Root element name of the document built by getXML; setXML reads only the pane-layout and
	 * controls elements beneath it.
	 */
	private static final String LAYOUT_TAG = "layout-section";

	private static final String PANE_LAYOUT_TAG = "pane-layout";
	private static final String PANE_STYLE_TAG = "layout";
	private static final String SINGLE_PANES_TAG = "num-single-panes";
	private static final String CHECKER_PANES_X_TAG = "num-x-panes";
	private static final String CHECKER_PANES_Y_TAG = "num-y-panes";

	private static final String CONTROLS_AT_TOP_TAG = "at-top";
	private static final String CONTROL_PANES_TAG = "num-panes";

	private static final String CNTRL_PANE_STYLE_TAG = "control-layout";
	private static final String CNTRL_CHECKER_PANES_X_TAG = "control-num-x-panes";
	private static final String CNTRL_CHECKER_PANES_Y_TAG = "control-num-y-panes";

	private static final String CONTROLS_TAG = "controls";

	/**
	 * These initial values match revertToDefault: one single pane, a 2 by 2 checker-board,
	 * controls at top with one pane and a 2 by 2 control checker-board, so change both places
	 * together.
	 */
	private int paneLayout = PANE_SINGLE_PANE;

	private int cntrlPaneLayout = PANE_SINGLE_PANE;

	private int numPaneSinglePane = 1;
	private int numXPaneCheckerBoard = 2;
	private int numYPaneCheckerBoard = 2;

	private boolean controlsAtTop = true;
	private int numPaneControl = 1;

	private int numCntrlXPaneCheckerBoard = 2;
	private int numCntrlYPaneCheckerBoard = 2;

	public static final String ELEMENT_ID = "com.nortaro.xfa.core.domain.settings.PlotLayoutSetting";

	public PlotLayoutSetting() {}

	/**
	 * Equal only when the superclass state matches and all nine layout fields match; the
	 * instanceof test also rejects null.
	 */
	public boolean equals( Object o )
	{
		if( this == o ) return true;

		if( !( o instanceof PlotLayoutSetting ) ) return false;
		if( !super.equals( o ) ) return false;

		PlotLayoutSetting pls = (PlotLayoutSetting)o;

		if( controlsAtTop != pls.controlsAtTop ) return false;
		if( numPaneControl != pls.numPaneControl ) return false;
		if( numPaneSinglePane != pls.numPaneSinglePane ) return false;
		if( numXPaneCheckerBoard != pls.numXPaneCheckerBoard ) return false;
		if( numYPaneCheckerBoard != pls.numYPaneCheckerBoard ) return false;
		if( paneLayout != pls.paneLayout ) return false;
		if( cntrlPaneLayout != pls.cntrlPaneLayout ) return false;
		if( numCntrlXPaneCheckerBoard != pls.numCntrlXPaneCheckerBoard ) return false;
		if( numCntrlYPaneCheckerBoard != pls.numCntrlYPaneCheckerBoard ) return false;

		return true;
	}

	/**
	 * Delegates to the superclass clone and narrows the result to this type.
	 */
	public Object clone()
	{
		return (PlotLayoutSetting)super.clone();
	}

	public boolean isControlsAtTop()
	{
		return controlsAtTop;
	}

	/**
	 * @param controlsAtTop The controlsAtTop to set.
	 */
	public void setControlsAtTop( boolean controlsAtTop )
	{
		this.controlsAtTop = controlsAtTop;
		// Every pane setter flags the data dirty after assigning.
		this.setDataDirty( true );
	}

	/**
	 * @return Returns the numPaneSinglePane.
	 */
	public int getNumPaneSinglePane()
	{
		return numPaneSinglePane;
	}

	/**
	 * @param numPaneSinglePane The numPaneSinglePane to set.
	 */
	public void setNumPaneSinglePane( int numPaneSinglePane )
	{
		this.numPaneSinglePane = numPaneSinglePane;
		this.setDataDirty( true );
	}

	/**
	 * @return Returns the numXPaneChecker board.
	 */
	public int getNumXPaneCheckerBoard()
	{
		return numXPaneCheckerBoard;
	}

	/**
	 * @param numXPaneCheckerBoard The numXPaneChecker board to set.
	 */
	public void setNumXPaneCheckerBoard( int numXPaneCheckerBoard )
	{
		this.numXPaneCheckerBoard = numXPaneCheckerBoard;
		this.setDataDirty( true );
	}

	/**
	 * @return Returns the numYPaneChecker board.
	 */
	public int getNumYPaneCheckerBoard()
	{
		return numYPaneCheckerBoard;
	}

	/**
	 * @param numYPaneCheckerBoard The numYPaneChecker board to set.
	 */
	public void setNumYPaneCheckerBoard( int numYPaneCheckerBoard )
	{
		this.numYPaneCheckerBoard = numYPaneCheckerBoard;
		this.setDataDirty( true );
	}

	/**
	 * @return Returns the paneLayout.
	 */
	public int getPaneLayout()
	{
		return paneLayout;
	}

	/**
	 * @param paneLayout The paneLayout to set.
	 */
	public void setPaneLayout( int paneLayout )
	{
		this.paneLayout = paneLayout;
		this.setDataDirty( true );
	}

	/**
	 * @return Returns the numPaneControl.
	 */
	public int getNumPaneControl()
	{
		return numPaneControl;
	}

	/**
	 * @param numPaneControl The numPaneControl to set.
	 */
	public void setNumPaneControl( int numPaneControl )
	{
		this.numPaneControl = numPaneControl;
		this.setDataDirty( true );
	}

	/**
	 * Restores the same values as the field initializers, writing the fields directly rather than
	 * through the setters.
	 */
	public void revertToDefault()
	{
		paneLayout = PANE_SINGLE_PANE;
		numPaneSinglePane = 1;
		numXPaneCheckerBoard = 2;
		numYPaneCheckerBoard = 2;
		controlsAtTop = true;
		numPaneControl = 1;
		cntrlPaneLayout = PANE_SINGLE_PANE;
		numCntrlXPaneCheckerBoard = 2;
		numCntrlYPaneCheckerBoard = 2;
	}

	/**
	 * Builds a fresh document on each call, with one empty pane-layout element holding the main
	 * layout as attributes and one empty controls element holding the control settings. With
	 * defaults, pane-layout has layout single, num-single-panes 1, and num-x-panes and num-y-panes
	 * 2.
	 */
	public String getXML() throws DataAccessException
	{
		Document document = XmlUtil.createDocument();
		Element root = document.createElement( LAYOUT_TAG );

		document.appendChild( root );

		Element paneLayoutTag = XmlUtil.addEmptyChildElement(
				document, root, PANE_LAYOUT_TAG );
		XmlUtil.addAttribute( paneLayoutTag, PANE_STYLE_TAG,
				layoutToString( paneLayout ) );
		XmlUtil.addAttribute( paneLayoutTag, SINGLE_PANES_TAG, numPaneSinglePane );
		XmlUtil.addAttribute( paneLayoutTag, CHECKER_PANES_X_TAG, numXPaneCheckerBoard );
		XmlUtil.addAttribute( paneLayoutTag, CHECKER_PANES_Y_TAG, numYPaneCheckerBoard );

		Element cntrlsTag = XmlUtil.addEmptyChildElement(
				document, root, CONTROLS_TAG );

		XmlUtil.addAttribute( cntrlsTag, CONTROLS_AT_TOP_TAG, controlsAtTop );
		XmlUtil.addAttribute( cntrlsTag, CNTRL_PANE_STYLE_TAG, layoutToString( cntrlPaneLayout ) );
		XmlUtil.addAttribute( cntrlsTag, CONTROL_PANES_TAG, numPaneControl );
		XmlUtil.addAttribute( cntrlsTag, CNTRL_CHECKER_PANES_X_TAG, numCntrlXPaneCheckerBoard );
		XmlUtil.addAttribute( cntrlsTag, CNTRL_CHECKER_PANES_Y_TAG, numCntrlYPaneCheckerBoard );

		return writeDocumentToString(document);
	}

	/**
	 * Parses the string, then reads the pane-layout and controls attributes into the fields one at
	 * a time. Any failure outside the inner try is rethrown as DataAccessException, and fields
	 * assigned before the failure keep their new values.
	 */
	public void setXML(String xml) throws DataAccessException
	{
		try {
			IElementCursor cursor =
				XmlUtil.createElementCursor( XmlUtil.readString(xml) );

			cursor.setCursorTo( PANE_LAYOUT_TAG );
			paneLayout = stringToLayout( cursor.getAttributeAsString( PANE_STYLE_TAG ) );
			numPaneSinglePane = cursor.getAttributeAsInt( SINGLE_PANES_TAG );
			numXPaneCheckerBoard = cursor.getAttributeAsInt( CHECKER_PANES_X_TAG );
			numYPaneCheckerBoard = cursor.getAttributeAsInt( CHECKER_PANES_Y_TAG );

			cursor.setCursorTo( CONTROLS_TAG );
			controlsAtTop = cursor.getAttributeAsBoolean( CONTROLS_AT_TOP_TAG );
			cntrlPaneLayout = stringToLayout( cursor.getAttributeAsString( CNTRL_PANE_STYLE_TAG ) );
			numPaneControl = cursor.getAttributeAsInt( CONTROL_PANES_TAG );
			// If the X count reads and the Y count fails, X takes the new value while Y keeps its
			// current one.
			try{
				numCntrlXPaneCheckerBoard = cursor.getAttributeAsInt( CNTRL_CHECKER_PANES_X_TAG );
				numCntrlYPaneCheckerBoard = cursor.getAttributeAsInt( CNTRL_CHECKER_PANES_Y_TAG );
			}catch ( Exception ex ){
				// optional attributes; keep current values if missing
			}
		}
		catch ( Exception ex ) {
			throw new DataAccessException( ex );
		}
	}

	/**
	 * Only the checker-board name yields PANE_CHECKER_BOARD; "single" or an unknown name such as
	 * "grid" falls back to PANE_SINGLE_PANE.
	 */
	private int stringToLayout( String s )
	{
		if ( s.equals(PANE_LAYOUTS[1]) )
			return PANE_CHECKER_BOARD;

		return PANE_SINGLE_PANE;
	}

	/**
	 * Inverse of stringToLayout for known codes: 2 gives the checker-board name, while 1 and any
	 * other value such as 0 give the single name, so an unknown code reads back as single pane.
	 */
	private String layoutToString(int layout) {
		switch (layout) {
		case PANE_CHECKER_BOARD:
			return PANE_LAYOUTS[1];
		default:
			return PANE_LAYOUTS[0];
		}
	}

	/**
	 * @return the cntrlPaneLayout
	 */
	public int getCntrlPaneLayout()
	{
		return cntrlPaneLayout;
	}

	/**
	 * @param cntrlPaneLayout the cntrlPaneLayout to set
	 */
	public void setCntrlPaneLayout( int cntrlPaneLayout )
	{
		this.cntrlPaneLayout = cntrlPaneLayout;
		this.setDataDirty( true );
	}

	/**
	 * @return the numCntrlXPaneCheckerBoard
	 */
	public int getNumCntrlXPaneCheckerBoard()
	{
		return numCntrlXPaneCheckerBoard;
	}

	/**
	 * @param numCntrlXPaneCheckerBoard the numCntrlXPaneCheckerBoard to set
	 */
	public void setNumCntrlXPaneCheckerBoard( int numCntrlXPaneCheckerBoard )
	{
		this.numCntrlXPaneCheckerBoard = numCntrlXPaneCheckerBoard;
		this.setDataDirty( true );
	}

	/**
	 * @return the numCntrlYPaneCheckerBoard
	 */
	public int getNumCntrlYPaneCheckerBoard()
	{
		return numCntrlYPaneCheckerBoard;
	}

	/**
	 * @param numCntrlYPaneCheckerBoard the numCntrlYPaneCheckerBoard to set
	 */
	public void setNumCntrlYPaneCheckerBoard( int numCntrlYPaneCheckerBoard )
	{
		this.numCntrlYPaneCheckerBoard = numCntrlYPaneCheckerBoard;
		this.setDataDirty( true );
	}

	/**
	 * Copies this object's id, comments and every layout field into the given element. That
	 * element must be a PlotLayoutSetting or the cast throws ClassCastException, and because the
	 * fields are written directly, the target's dirty flag is not set here.
	 */
	public void update( IPlotSettingElement plotSetting )
	{
		PlotLayoutSetting psl = (PlotLayoutSetting)plotSetting;

		psl.id = id;
		psl.comments = comments;
		psl.paneLayout = paneLayout;
		psl.numPaneSinglePane = numPaneSinglePane;
		psl.numXPaneCheckerBoard = numXPaneCheckerBoard;
		psl.numYPaneCheckerBoard = numYPaneCheckerBoard;
		psl.controlsAtTop = controlsAtTop;
		psl.cntrlPaneLayout = cntrlPaneLayout;
		psl.numPaneControl = numPaneControl;
		psl.numCntrlXPaneCheckerBoard = numCntrlXPaneCheckerBoard;
		psl.numCntrlYPaneCheckerBoard = numCntrlYPaneCheckerBoard;
	}
}
