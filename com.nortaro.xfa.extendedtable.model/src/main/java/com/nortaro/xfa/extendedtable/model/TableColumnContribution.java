/*
 * Describes one table column contributed through an extension element: setters record its name,
 * width, location, default visibility, category and popup context, and two factory methods build
 * the column's data and view objects from the element's "DataClass" and "ViewClass" attributes.
 * The data object gets the stored name, width and id copied onto it, so the setters must run
 * before getDataContribution for their values to reach it. If either factory fails, it logs the
 * error against the contributor's bundle and returns null.
 */
package com.nortaro.xfa.extendedtable.model;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;

/**
 * One column contributed through an extension; location defaults to Integer.MAX_VALUE and category
 * to 1 when the extension gives none.
 */
public class TableColumnContribution {
	/**
	 * The element is the source for both factory methods and names the bundle used for error logs.
	 */
	private IConfigurationElement element;
	private String tableId;
	private String columnId;
	private int location = Integer.MAX_VALUE;
	private boolean defaultHidden = false;
	private String columnName;
	/**
	 * Stays 0 until setColumnWidth is called, and that 0 is then passed to setWidth.
	 */
	private int columnWidth;
	private String popupContext;
	private int category = 1;
	
	public TableColumnContribution(IConfigurationElement element, String tableId, String columnId) {
		super();
		this.element = element;
		this.tableId = tableId;
		this.columnId = columnId;
	}

	public String getTableId() {
		return tableId;
	}

	public String getColumnId() {
		return columnId;
	}
	
	public Object getDataContribution() {
		try {
			// Any failure, including a created class that is not a TableDataColumn, yields null
			// instead of an exception.
			TableDataColumn column = (TableDataColumn) element.createExecutableExtension("DataClass");
			column.setColumnName(getColumnName());
			column.setWidth(getColumnWidth());
			column.setColumnId(getColumnId());
			return column;
		} catch (Exception e) {
			// The contributor's name serves both as the bundle to log to and as the status plug-in
			// id.
			String pluginId = element.getContributor().getName();
			Platform.getLog(Platform.getBundle(pluginId)).log(new Status(IStatus.ERROR, pluginId,
					"Could not create data column " + getColumnId() + " for table " + getTableId(), e));
			return null;
		}
	}

	/**
	 * Each call creates a new view object, and unlike the data contribution nothing is set on it
	 * here.
	 */
	public Object getViewContribution() {
		try {
			return element.createExecutableExtension("ViewClass");
		} catch (Exception e) {
			String pluginId = element.getContributor().getName();
			Platform.getLog(Platform.getBundle(pluginId)).log(new Status(IStatus.ERROR, pluginId,
					"Could not create view column " + getColumnId() + " for table " + getTableId(), e));
			return null;
		}
	}

	public void setLocation(int location) {
		this.location = location;
	}

	public int getLocation() {
		return location;
	}

	public void setDefaultHidden(boolean defaultHidden) {
		this.defaultHidden = defaultHidden;
	}

	public boolean isDefaultHidden() {
		return defaultHidden;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	public String getColumnName() {
		return columnName;
	}

	public void setColumnWidth(int columnWidth) {
		this.columnWidth = columnWidth;
	}

	public int getColumnWidth() {
		return columnWidth;
	}

	public boolean hasContextMenu() {
		// Only null counts as having no context menu.
		return popupContext != null;
	}

	public void setPopupContext(String popupContext) {
		this.popupContext = popupContext;
	}

	public String getPopupContext() {
		// Throws when no popup context was set; callers check hasContextMenu() first.
		if ( !hasContextMenu() ) {
			throw new RuntimeException("No menu context created.");
		}
		return popupContext;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public int getCategory() {
		return category;
	}
		
}
