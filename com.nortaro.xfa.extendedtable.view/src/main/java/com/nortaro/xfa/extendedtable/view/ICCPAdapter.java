/*
 * Declares five no-argument actions: cut, copy, paste, copy with header, and fill-down.
 */
package com.nortaro.xfa.extendedtable.view;

public interface ICCPAdapter {

	public void cut();

	public void paste();
	
	public void copy();
	
	public void copyWithHeader();

	public void fillDown();	
	
}
