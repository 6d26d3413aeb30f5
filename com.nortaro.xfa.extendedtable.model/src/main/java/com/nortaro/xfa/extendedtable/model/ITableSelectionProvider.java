/*
 * Supplies the current cell selection list; init runs as soon as the provider is attached.
 */
package com.nortaro.xfa.extendedtable.model;

import java.util.List;

public interface ITableSelectionProvider {
	public void init();
	public List getSelection();
	
}
