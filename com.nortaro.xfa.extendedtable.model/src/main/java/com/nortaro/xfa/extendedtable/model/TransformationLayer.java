/*
 * Base type for one view transformation that the manager chains with others. Each layer reports a
 * type, applies and reverses its effect, and maps indexes and counts; the defaults pass values
 * through unchanged.
 */
package com.nortaro.xfa.extendedtable.model;

public abstract class TransformationLayer {
	
	/**
	 * Set by TransformationManager.setLayer before doViewTransformation runs; getLayer and
	 * getTableModel depend on it.
	 */
	private TransformationManager transformationManager;

	public void setTransformationManager(TransformationManager transformationManager) {
		this.transformationManager = transformationManager;
	}
	
	public abstract int getType();
	
	public abstract void doViewTransformation();
	public abstract void undoViewTransformation();
	
	//Helper methods
	public TransformationLayer getLayer(int layerType){		
		Integer intType = new Integer(layerType);
		if(!this.transformationManager.getLayers().containsKey(intType)){
			return null;
		}
		return (TransformationLayer) this.transformationManager.getLayers().get(intType);
	}
	
	public DefaultTableDataModel getTableModel(){
		return transformationManager.getModel();
	}
	
	/**
	 * Identity mappings; the manager calls these from the highest layer type down to the lowest to
	 * turn view values into data values.
	 */
	public int getNewColumnIndex(int newIndex) {
		return newIndex;
	}
	
	public int getNewRowIndex(int newIndex) {
		return newIndex;
	}
	
	public int getNewRowCount(int newCount) {
		return newCount;
	}
	
	public int getNewColumnCount(int newCount) {
		return newCount;
	}
}
