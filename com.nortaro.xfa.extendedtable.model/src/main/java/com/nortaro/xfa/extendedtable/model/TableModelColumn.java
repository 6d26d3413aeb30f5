/*
 * Holds one column's fixed index into the underlying data model, set once at construction.
 */
package com.nortaro.xfa.extendedtable.model;

public class TableModelColumn {
	int modelIndex;
	
	public TableModelColumn(int modelIndex){
		this.modelIndex = modelIndex;
	}
	
	public int getModelIndex(){
		return this.modelIndex;
	}
}
