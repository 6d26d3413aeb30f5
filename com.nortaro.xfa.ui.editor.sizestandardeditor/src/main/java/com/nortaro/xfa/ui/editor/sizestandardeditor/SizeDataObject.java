/*
 * Holds one size value both as the text given and as its Double form, together with a selection
 * flag.
 */
package com.nortaro.xfa.ui.editor.sizestandardeditor;

/**
 * A size value, kept as text and as a number, with a selection flag.
 */
public class SizeDataObject {
	private boolean selected = false;
	private String strValue = null;
	private Double doubleValue = null;
	
	public SizeDataObject(boolean selected, String data) {
		this.selected = selected;
		strValue = data;
		// new Double(String) throws NumberFormatException for text such as "abc"; the text "100.5"
		// gives 100.5.
		doubleValue = new Double(data);
	}
	
	public SizeDataObject(boolean selected, Double data) {
		this.selected = selected;
		doubleValue = data;
		// The text comes from Double.toString, so 50 gives "50.0"; null data throws
		// NullPointerException.
		strValue = data.toString(); 
	}
	
	public boolean getSelected() {
		return selected;
	}
	
	public String getStringValue() {
		return strValue;
	}
	
	public Double getDoubleValue() {
		return doubleValue;
	}
	
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	
	/**
	 * Each setter changes only its own field; the other form of the value is not updated.
	 */
	public void setStringValue(String data) {
		strValue = data;
	}
	
	public void setDoubleValue(String data) {
		doubleValue = new Double(data);
	}
	
	public void setDoubleValue(Double data) {
		doubleValue = data;
	}

}
