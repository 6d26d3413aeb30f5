/*
 * Holds a single model index, set at construction and read back unchanged.
 */
package com.nortaro.xfa.extendedtable.model;

public class SortObject {
	
	private int modelIndex;
	
	
	public SortObject(int modelIndex) {	
		this.modelIndex = modelIndex;
			
	}
	
	
	public int getModelIndex() {
		return this.modelIndex;
	}
	
	

}
