/*
 * Base class for persisted table layouts: a font name and size, a show-optional-columns flag and
 * an ordered list of column settings, with subclasses supplying getXML and setXML. addToXML writes
 * this state as attributes plus one child element per column. parseXML reads it back and then
 * clears the dirty bit. Dirty tracking covers the columns too: isDataDirty is true when any column
 * is dirty, and clearDirtyBit also clears every column. clone replaces the copied list reference
 * with a new list of cloned columns.
 */
package com.nortaro.xfa.core.domain.settings;

import com.nortaro.xfa.core.domain.DataAccessException;
import com.nortaro.xfa.core.domain.IDataObject;
import com.nortaro.xfa.core.domain.NamedDataObject;
import com.nortaro.xfa.library.util.IElementCursor;
import com.nortaro.xfa.library.util.XmlUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public abstract class TableSetting extends NamedDataObject implements IPersistentSetting {
	
	private static final long serialVersionUID = -1239110737643439960L;
	
    /**
     * Both constructors call init, which overwrites these values with "Times New Roman", size 12
     * and an empty column list.
     */
    protected String fontName = "";
    protected int fontSize;
    protected List<ITableColumnSetting> columns;

    private final static String APP_VERSION_TAG = "appVersion";
	private final static String COLUMN_TAG = "column";

	private final static String FONT_NAME_TAG = "font";
	private final static String FONT_SIZE_TAG = "font-size";
	public final static String SHOW_OPTIONAL_COLUMNS_TAG = "show-optional-column";
    
	private boolean showOptionalColumns = false;
    
	public TableSetting()
	{
		init();
	}
	
	public TableSetting( long id_ )
	{
		super( id_ );
		init();
	}
	
    /**
     * Columns are compared with List.equals, element by element in order, so the same columns in a
     * different order make the settings unequal.
     */
    public boolean equals( Object obj_ )
    {
    	if ( this == obj_ ) return true;
        if( !( obj_ instanceof TableSetting ) ) return false;
        if(!super.equals(obj_))
        	return false;
        TableSetting tableSetting = (TableSetting)obj_;
        
        if( this.fontSize != tableSetting.fontSize) return false;
        if( this.columns != null ? !this.columns.equals(tableSetting.columns) : tableSetting.columns != null)
        	return false;
        if( this.fontName != null ? !this.fontName.equals(tableSetting.fontName) : tableSetting.fontName != null)
        	return false;

        return true;
    }
    
	/**
	 * super.clone copies only the reference to columns, so a new list of cloned elements is put in
	 * its place; a null list stays null in the clone.
	 */
	public Object clone() {
		TableSetting ts = (TableSetting)super.clone();
		if(columns != null)
		{
			ts.columns = new ArrayList<ITableColumnSetting>(columns.size());
			for(int i = 0; i < columns.size(); i++)
			{
				ts.columns.add((ITableColumnSetting)columns.get(i).clone());
			}
		}
		return ts;
    }
    
    /**
     * Calling init again discards the existing columns without marking the object dirty.
     */
    public void init()
    {
    	this.fontName = "Times New Roman";
    	this.fontSize = 12;
    	this.columns = new ArrayList<ITableColumnSetting>();
    }
    
    public void setFontName( String fontName_ ) {
    	fontName = fontName_;
    	setDataDirty(true);
    }
    
    public String getFontName() {
    	return fontName;
    }
    
    public void setFontSize( int fontSize_ ) {
    	fontSize = fontSize_;
    	setDataDirty(true);
    }
    
    public int getFontSize() {
    	return fontSize;
    }
    
    /**
     * Returns the live list, and changes made through it do not set this object's dirty flag.
     */
    public List<ITableColumnSetting> getColumns() {
    	return columns;
    }
    
    public void setColumns( List<ITableColumnSetting> columns_ ) {
    	columns = columns_;
		setDataDirty(true);
   }
    
    public void addColumn( ITableColumnSetting column_ ) {
    	columns.add( column_ );
		setDataDirty(true);
    }
    
    /**
     * Returns true at the first column whose name equals column_, and false for a null or empty
     * list.
     */
    public boolean containsColumnByName( String column_ )
	{
		if ( columns != null )
		{
			Iterator<ITableColumnSetting> iter = columns.iterator();
			while( iter.hasNext() )
			{
				if ( iter.next().getColumnName().equals( column_ ) )
				{
					return true;
				}
			}
		}
		
		return false;
	}
    
    /**
     * Matches columns by ID in the same way as the lookup by name.
     */
    public boolean containsColumnByID( String id_ )
	{
		if ( columns != null )
		{
			Iterator<ITableColumnSetting> iter = columns.iterator();
			while( iter.hasNext() )
			{
				ITableColumnSetting curSetting = iter.next();
				if ( curSetting.getColumnID().equals( id_ ) )
				{
					return true;
				}
			}
		}
		
		return false;
	}
	
    public abstract String getXML() throws DataAccessException;

    public abstract void setXML(String xml_) throws DataAccessException;

	/**
	 * Writes an appVersion child with value 1 and the base class content, then the font, size and
	 * flag attributes on element_, then one column child per list entry in list order.
	 */
	protected void addToXML(Document doc_, Element element_ )
	throws DataAccessException
	{
		XmlUtil.addChildTextElement( doc_, element_, APP_VERSION_TAG, 1L );
		
		super.addToXML( doc_ );
		XmlUtil.addAttribute( element_, FONT_NAME_TAG, fontName );
		XmlUtil.addAttribute( element_, FONT_SIZE_TAG, fontSize );
		XmlUtil.addAttribute( element_, SHOW_OPTIONAL_COLUMNS_TAG, showOptionalColumns);
		Iterator<ITableColumnSetting> iter = columns.iterator();
		while ( iter.hasNext() )
		{
			ITableColumnSetting column = iter.next();
			Element columnElement = XmlUtil.addEmptyChildElement( doc_, element_, COLUMN_TAG );
			column.addXML( columnElement );
		}
	}

	/**
	 * setFontName, setFontSize and addColumn all mark the object dirty, so the clearDirtyBit call
	 * at the end is needed to leave freshly loaded settings clean. Columns are appended to the
	 * existing list rather than replacing it.
	 */
	@Override
	public void parseXML(IElementCursor cursor_)
	{
		setFontName( cursor_.getAttributeAsString( FONT_NAME_TAG ) );
		setFontSize( cursor_.getAttributeAsInt( FONT_SIZE_TAG ) );
		//parse base class
		super.parseXML( cursor_ );
		
		//columns
		int numColumns = cursor_.getTagCount( COLUMN_TAG, null );
		//need to reset cursor after this call
		cursor_.setCursorTo( COLUMN_TAG );
		// numColumns bounds the loop; each column is parsed at the current cursor position, and
		// then the cursor moves to the next column element.
		for( int i = 0; i< numColumns; i++ )
		{
			TableColumnSetting column = new TableColumnSetting();
			column.parseXML( cursor_ );
			addColumn( column );
			cursor_.nextElement( COLUMN_TAG );
		}
		
		clearDirtyBit();			
	}	

	/**
	 * Wraps any exception from the XML writer in a DataAccessException with a fixed message.
	 */
	protected String writeDocumentToString( Document doc_ )
	throws DataAccessException
	{
		try {
			return XmlUtil.writeDocumentToString(doc_);
		} catch (Exception e) {
			throw new DataAccessException("Unable to create XML", e);
		}
	}

	public boolean isShowOptionalColumns() {
		return showOptionalColumns;
	}

	public void setShowOptionalColumns(boolean showOptionalColumns) {
        this.showOptionalColumns = showOptionalColumns;
		setDataDirty(true);
	}

    /**
     * Stops at the first dirty column. Each column is cast to IDataObject, so a column
     * implementation that is not an IDataObject throws ClassCastException.
     */
    @Override
    public boolean isDataDirty()
    {
        boolean dirty = super.isDataDirty();
        
        Iterator<ITableColumnSetting> iter = columns.iterator();
		while ( iter.hasNext() )
		{
			ITableColumnSetting column = iter.next();
			if( ((IDataObject) column).isDataDirty())
			{
				dirty = true;
				break;
			}
		}
        
        return dirty;
    }

	/**
	 * Clears this object's flag and then each column's flag, using the same cast.
	 */
	@Override
	public void clearDirtyBit()
	{
		super.clearDirtyBit();
		
		Iterator<ITableColumnSetting> iter = columns.iterator();
		while ( iter.hasNext() )
		{
			ITableColumnSetting column = iter.next();
			((IDataObject) column).clearDirtyBit();
		}	
	}
	
}
