/*
 * Holds the layout of one table column: ids, names, width, visibility, position, sort order and
 * category. The object is a DataObject whose setters mark it dirty. The owning TableSetting
 * creates an empty column element and calls addXML to fill it. On load it builds a fresh instance
 * for each column element and calls parseXML with the cursor on that element. addXML and parseXML
 * share the nine attribute names, so a saved column reads back field for field.
 */
package com.nortaro.xfa.core.domain.settings;

import com.nortaro.xfa.core.domain.DataObject;
import com.nortaro.xfa.library.util.IElementCursor;
import com.nortaro.xfa.library.util.XmlUtil;

import java.io.Serializable;

import org.w3c.dom.Element;

/**
 * Layout of one table column, stored as attributes on a column element; each field maps to exactly
 * one attribute.
 */
public class TableColumnSetting extends DataObject implements Cloneable, Serializable, ITableColumnSetting {
	private static final long serialVersionUID = -2739846749468216189L;
	/**
	 * Each tag is used by both addXML and parseXML. Renaming one means XML saved under the old
	 * name no longer fills that field.
	 */
	private static final String NAME_TAG				= "name";
	private static final String ID_TAG					= "column-id";
	private static final String TABLE_ID_TAG			= "table-id";
	private static final String DISPLAY_NAME_TAG		= "display-name";
	private static final String WIDTH_TAG				= "width";	
	private static final String HIDDEN_TAG				= "hidden";
	private static final String COLUMN_ORDER_TAG		= "column-order";
	private static final String SORT_ORDER_TAG			= "sort-order";
	private static final String CATEGORY_TAG			= "category";

    private String columnID = "";
	private String tableID = "";
    /**
     * TableSetting.containsColumnByName calls equals on this value, so a column whose name is set
     * to null makes that lookup throw NullPointerException.
     */
    private String columnName = "";
    private String displayName = "";
    /**
     * The width defaults to 0 until it is set or parsed.
     */
    private int columnWidth;
    private boolean hidden;
    /**
     * The order is saved as column-order and is kept apart from the column's position in
     * TableSetting's list, which follows document order.
     */
    private int order;
    /**
     * Starts as null, unlike the other strings; equals treats two nulls as equal.
     */
    private String sortOrder;
    /**
     * The category defaults to 1, but parseXML overwrites it with whatever the cursor returns for
     * the category attribute.
     */
    private int category = 1;
	
	/**
	 * Compares all nine fields without calling super.equals, so DataObject state plays no part in
	 * equality.
	 */
	public boolean equals( Object obj_ )
    {
    	if ( this == obj_ ) return true;
        if( !( obj_ instanceof TableColumnSetting ) ) return false;
        TableColumnSetting compare = (TableColumnSetting)obj_;
        
        
        
        // The int and boolean fields are compared with != first. The String fields then use a
        // null-safe check in which null equals only null.
        if( this.columnWidth != compare.columnWidth) return false;
        if( this.hidden != compare.hidden) return false;
        if( this.order != compare.order) return false;
        
        
        // For example, with "" on one side and null on the other, equals returns false here.
        if( this.columnID != null ? !this.columnID.equals(compare.columnID) : compare.columnID != null)
        	return false;
        if( this.columnName != null ? !this.columnName.equals(compare.columnName) : compare.columnName != null)
        	return false;
        if( this.displayName != null ? !this.displayName.equals(compare.displayName) : compare.displayName != null)
        	return false;
        if( this.sortOrder != null ? !this.sortOrder.equals(compare.sortOrder) : compare.sortOrder != null)
        	return false;
        if( this.category != compare.category )
        	return false;
        if( this.tableID != null ? !this.tableID.equals(compare.tableID) : compare.tableID != null)
        	return false;

        return true;
    }
	
	/**
	 * All fields are ints, booleans or Strings, so no field needs copying after super.clone.
	 */
	public Object clone() {
		// TableSetting.clone casts this result to ITableColumnSetting for each column, which gives
		// every cloned table its own column objects.
		return super.clone();
    }
	
	public String getColumnID() {
		return this.columnID;
	}
	
	public void setColumnID( String columnID_) {
		this.columnID = columnID_;
		// This marks only the column. TableSetting.isDataDirty checks each column to find this
		// mark, and TableSetting.clearDirtyBit clears it.
		setDataDirty(true);
	}
	
	public String getColumnName() {
		return columnName;
	}
	
	public void setColumnName( String name_ ) {
		columnName = name_ ;
		setDataDirty(true);
	}
	
	public int getColumnWidth() {
		return columnWidth;
	}
	
	public void setColumnWidth( int width_ ) {
		columnWidth = width_;
		setDataDirty(true);
	}

	public String getDisplayName() {
		return displayName;
	}
	
	public void setDisplayName( String display_name_ ) {
		displayName = display_name_;
		setDataDirty(true);
	}
	
	public boolean isHidden() {
		return hidden;
	}
	
	public void setHidden( boolean hidden_ ) {
		hidden = hidden_;
		setDataDirty(true);
	}
	
	public String getTableID() {
		return tableID;
	}
	
	public void setTableID(String tableID) {
		this.tableID = tableID;
		setDataDirty(true);
	}
	
	public int getOrder() {
		return order;
	}
	
	public void setOrder(int order) {
		this.order = order;
		setDataDirty(true);
	}
	
	public String getSortOrder() {
		return sortOrder;
	}
	
	public void setSortOrder(String sortOrder) {
		this.sortOrder = sortOrder;
		setDataDirty(true);
	}
	
	public int getCategory() {
		return category;
	}
	
	public void setCategory(int category) {
		this.category = category;
		setDataDirty(true);
	}
	
	/**
	 * Writes onto an element the caller has already created; parseXML must read the same attribute
	 * names.
	 */
	public void addXML( Element element ) 
	{
		// parseXML reads every attribute by name, so the order of these calls does not affect
		// loading.
		XmlUtil.addAttribute(element, NAME_TAG, columnName);
		XmlUtil.addAttribute(element, ID_TAG, columnID);
		XmlUtil.addAttribute(element, TABLE_ID_TAG, tableID);		
		XmlUtil.addAttribute(element, DISPLAY_NAME_TAG, displayName);	
		// The int overload is used for width, column-order and category, and parseXML reads them
		// back with getAttributeAsInt.
		XmlUtil.addAttribute(element, WIDTH_TAG, columnWidth);
		XmlUtil.addAttribute(element, HIDDEN_TAG, hidden );
		XmlUtil.addAttribute(element, COLUMN_ORDER_TAG, order);
		XmlUtil.addAttribute(element, SORT_ORDER_TAG, sortOrder);
		XmlUtil.addAttribute(element, CATEGORY_TAG, category);
	}
	
	/**
	 * Reads from the cursor's current element. Fields are assigned directly, so nothing is marked
	 * dirty here.
	 */
	public void parseXML( IElementCursor cursor )
	{
		// The cursor must already be on a column element. TableSetting.parseXML advances it with
		// nextElement after each call.
		columnName = cursor.getAttributeAsString( NAME_TAG );
		columnID = cursor.getAttributeAsString(ID_TAG);
		tableID = cursor.getAttributeAsString(TABLE_ID_TAG);
		displayName = cursor.getAttributeAsString(DISPLAY_NAME_TAG);
		columnWidth = cursor.getAttributeAsInt( WIDTH_TAG );
		hidden = cursor.getAttributeAsBoolean( HIDDEN_TAG );
		order = cursor.getAttributeAsInt( COLUMN_ORDER_TAG );
		sortOrder = cursor.getAttributeAsString( SORT_ORDER_TAG );
		category = cursor.getAttributeAsInt( CATEGORY_TAG );
	}


}
