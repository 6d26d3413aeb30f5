package com.nortaro.xfa.extendedtable.model;

/**
 * The Class TableColumn.
 */
public class TableColumn {
	
	/** The modelindex. */
	int modelIndex;

	/**
	 * Instantiates a new table column.
	 * 
	 * @param modelIndex the model index
	 */
	public TableColumn(int modelIndex) {
		// Index of this column in the data model, used to look up its class and comparator.
		this.modelIndex = modelIndex;
	}

	/**
	 * Gets the model index.
	 * 
	 * @return the modelindex
	 */
	public int getModelIndex() {
		return modelIndex;
	}
}
