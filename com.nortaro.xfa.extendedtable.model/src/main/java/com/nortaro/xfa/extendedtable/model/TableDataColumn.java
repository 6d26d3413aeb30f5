package com.nortaro.xfa.extendedtable.model;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Comparator;

/**
 * The Class TableDataColumn.
 */
public abstract class TableDataColumn {
	
	/** The column name. */
	private String columnName;
	
	/** The width. */
	private int width = 100;
	
	/** The column class. */
	private Class columnClass = String.class;
	
	/** The comparator. */
	private Comparator comparator = null;
	
	/** The message. */
	private Object message;
	
	private String columnId;
	/**
	 * Only one listener is held, and setting another replaces it.
	 */
	private PropertyChangeListener listener;

	/**
	 * Gets the value.
	 *
	 * @param rowObject the row object
	 * @return the value
	 */
	abstract public Object getValue(Object rowObject);
	
	/**
	 * Gets the formatted value.
	 *
	 * @param rowObject the row object
	 * @return the formatted value
	 */
	public Object getFormattedValue(Object rowObject) {
		// Defaults to the raw value, so subclasses that need display formatting override this.
		return getValue(rowObject);
	}

	/**
	 * Gets the column tool tip.
	 *
	 * @return the column tool tip
	 */
	public String getColumnToolTip() {
		return "";
	}
	
	/**
	 * Gets the tool tip.
	 *
	 * @param rowObject the row object
	 * @return the tool tip
	 */
	public String getToolTip(Object rowObject) {
		return "";
	}

	/**
	 * Sets the value.
	 *
	 * @param rowObject the row object
	 * @param value the value
	 * @throws Exception the exception
	 */
	abstract public void setValue(Object rowObject, Object value)  throws Exception ;

	/**
	 * Verify value.
	 *
	 * @param originalValue the original value
	 * @param modiefiedValue the modiefied value
	 * @return true, if successful
	 */
	public boolean verifyValue(Object originalValue, Object modiefiedValue) {
		/**
		 * Please override this method to verify the new value.
		 */
		return true;
	}
	
	/**
	 * Gets the last message.
	 *
	 * @return the last message
	 */
	public Object getLastMessage() {
		// Returns whatever was last stored through setLastMessage; nothing here clears it.
		return message;
	}
	
	/**
	 * Sets the last message.
	 *
	 * @param message the new last message
	 */
	public void setLastMessage(Object message)  {
		this.message = message;
	}

	/**
	 * Sets the column name.
	 *
	 * @param name the new column name
	 */
	public void setColumnName(String name) {
		this.columnName  = name;
	}
	
	/**
	 * Gets the column name.
	 *
	 * @return the column name
	 */
	public String getColumnName() {
		return columnName;
	}
	
	/**
	 * Sets the width.
	 *
	 * @param width the new width
	 */
	public void setWidth(int width) {
		this.width = width;
	}
	
	/**
	 * Gets the width.
	 *
	 * @return the width
	 */
	public int getWidth() {
		return width;
	}
	
	/**
	 * Sets the column class.
	 *
	 * @param columnClass the new column class
	 */
	public void setColumnClass(Class columnClass) {
		this.columnClass = columnClass;
	}
	
	/**
	 * Gets the column class.
	 *
	 * @return the column class
	 */
	public Class getColumnClass() {
		return columnClass;
	}
	
	/**
	 * Sets the comparator.
	 *
	 * @param comparator the new comparator
	 */
	public void setComparator(Comparator comparator) {
		this.comparator = comparator;
	}
	
	/**
	 * Gets the comparator.
	 *
	 * @return the comparator
	 */
	public Comparator getComparator() {
		return comparator;
	}

	public void setColumnId(String columnId) {
		this.columnId = columnId;
	}
	
	public String getColumnId() {
		return columnId;
	}

	/**
	 * Handle event.
	 *
	 * @param rowObject the row object
	 * @param event the event
	 */
	public void handleEvent(Object rowObject, int event) {
	}
	
	public void setPropertyChangeListener(PropertyChangeListener listener) {
		this.listener = listener;
	}

	public void propertyChanged(String property, Object oldValue, Object newValue) {
		// With no listener set, no event is created or sent.
		if ( listener != null ) {
			PropertyChangeEvent event = new PropertyChangeEvent(this, property, oldValue, newValue);
			listener.propertyChange(event);
		}
	}
	
}
