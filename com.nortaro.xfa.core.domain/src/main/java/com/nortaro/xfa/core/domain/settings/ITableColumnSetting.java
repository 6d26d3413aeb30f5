package com.nortaro.xfa.core.domain.settings;

import com.nortaro.xfa.core.domain.DataAccessException;
import com.nortaro.xfa.library.util.IElementCursor;

import org.w3c.dom.Element;

/**
 * Display settings for one table column: identity, width, visibility, position, sort and category.
 * The column reads and writes itself as XML.
 */
public interface ITableColumnSetting {
	
	public Object clone();

	/**
	 * Gets the columnID 
	 * @return the columnID
	 */
	public String getColumnID();

	/**
	 * Sets the columnID 
	 * @param column_id the columnID
	 */
	public void setColumnID(String column_id);

	/**
	 * Gets the columnName 
	 * @return the columnName
	 */
	public String getColumnName();

	/**
	 * Sets the columnName
	 * @param column_name the columnName
	 */
	public void setColumnName(String column_name);

	/**
	 * Gets the columnWidth
	 * @return the columnWidth
	 */
	public int getColumnWidth();

	/**
	 * Sets the columnWidth
	 * @param column_width the columnWidth
	 */
	public void setColumnWidth(int column_width);

	/**
	 * Gets the displayName 
	 * @return the displayName
	 */
	public String getDisplayName();

	/**
	 * Sets the displayName
	 * @param display_name the displayName
	 */
	public void setDisplayName(String display_name);

	/**
	 * Gets the hidden 
	 * @return the hidden
	 */
	public boolean isHidden();

	/**
	 * Sets the hidden 
	 * @param hidden the hidden
	 */
	public void setHidden(boolean hidden);

	/**
	 * Gets the tableID 
	 * @return the tableID
	 */
	public String getTableID();

	/**
	 * Sets the tableID
	 * @param table_id the tableID
	 */
	public void setTableID(String table_id);

	/**
	 * Gets the tableOrder
	 * @return the tableOrder
	 */
	public int getOrder();

	/**
	 * Sets the tableOrder
	 * @param table_order the tableOrder
	 */
	public void setOrder(int table_order);

	/**
	 * Gets the tableSort
	 * @return the tableSort
	 */
	public String getSortOrder();
	
	/**
	 * Sets the tableSort
	 * @param table_sort the tableSort
	 */
	public void setSortOrder(String table_sort);
	
	/**
	 * Gets the column category
	 * @return the category
	 */
	public int getCategory();
	
	/**
	 * Sets the column category
	 * @param category the category
	 */
	public void setCategory(int category);

	
	/**
	 * Read counterpart of addXML. Keep the tag names the same in both, or stored columns will not
	 * read back; failures surface as DataAccessException.
	 */
	public void parseXML(IElementCursor elementCursor) throws DataAccessException;
	
	
	/**
	 * Write counterpart of parseXML. Unlike parseXML, it declares no checked exception.
	 */
	public void addXML(Element columnSettingsEl);
	
}
