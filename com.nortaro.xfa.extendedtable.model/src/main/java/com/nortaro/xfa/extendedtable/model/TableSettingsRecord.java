/*
 * Carries one column's saved view settings (name, id, hidden flag, sort order, filter and filter
 * values), which TableSettings matches to model columns by name.
 */
package com.nortaro.xfa.extendedtable.model;

import java.util.TreeSet;

public class TableSettingsRecord {
	/**
	 * TableSettings compares order against this value; any other non-empty order sorts as
	 * descending.
	 */
	public static final String ASCENDING="A";
	public static final String DESCENDING="D";
			
	public static final String ANY_FILTER="<Any>";
	
	private String name;	//Column name
	private String columnId;
	private Boolean hide = new Boolean(false);
	/**
	 * An empty string means the column takes no part in sorting.
	 */
	private String order = "";	// A or D
	private String filter = ANY_FILTER;
	private TreeSet<String> filterValues = new TreeSet();
	
	public TableSettingsRecord(){}
	
	/**
	 * Assigns through the setters, with hide boxed to a Boolean.
	 */
	public TableSettingsRecord(String columnId, String name, boolean hide, String order, String filter){
		this.setColumnId(columnId);
		this.setName(name);
		this.setHide(hide);
		this.setOrder(order);
		this.setFilter(filter);
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setColumnId(String columnId) {
		this.columnId = columnId;
	}

	public String getColumnId() {
		return columnId;
	}
	
	
	public void setHide(Boolean hide) {
		this.hide = hide;
	}

	public Boolean getHide() {
		return hide;
	}

	public void setOrder(String order) {
		this.order = order;
	}

	public String getOrder() {
		return order;
	}
	
	public void setFilter(String filter) {
		this.filter = filter;
	}

	public String getFilter() {
		return filter;
	}

	public void setFilterValues(TreeSet<String> filterValues) {
		this.filterValues = filterValues;
	}

	public TreeSet<String> getFilterValues() {
		return filterValues;
	}

}
