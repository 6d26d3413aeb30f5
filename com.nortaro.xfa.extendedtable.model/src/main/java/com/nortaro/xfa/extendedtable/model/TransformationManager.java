/*
 * Holds at most one transformation layer per integer type and chains them to map indexes and
 * counts between the view and the DefaultTableDataModel. setLayer attaches and applies a layer,
 * removeLayer undoes it, and refresh undoes and reapplies each in ascending type order. Index and
 * count queries pass through the layers from the highest type to the lowest, using a cached sorted
 * key list. Counts stay cached until a hide, show or refresh clears them. Sort and hide requests
 * go to the sort or filter layer and return false when it is absent.
 */
package com.nortaro.xfa.extendedtable.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public class TransformationManager {

	/**
	 * Type values double as chain order: the filter layer (1) sits below the sort layer (2).
	 */
	public static final int LAYER_TYPE_SORT = 2;
	public static final int LAYER_TYPE_FILTER = 1;
	private Hashtable<Integer,TransformationLayer> layers = new Hashtable(5);

	public static final int TRANSFORM_COLUMN_INDEX = 1;
	public static final int TRANSFORM_ROW_INDEX = 2;
	public static final int TRANSFORM_ROW_COUNT = 3;
	public static final int TRANSFORM_COL_COUNT = 4;
	int viewType;
	private DefaultTableDataModel model;
	/**
	 * Sorted layer keys, built lazily by applyModelTransorm and set to null whenever the set of
	 * layers may have changed.
	 */
	private List layerList;
	
	/**
	 * A value of -1 means not cached; any other value is returned as is by the count getters.
	 */
	int rowCount = -1;
	int colCount = -1;
	
	public void setTableModel(DefaultTableDataModel model) {
		this.model = model;
	}
	
	/**
	 * A second layer of an existing type is rejected with false and the first is kept. The manager
	 * is attached before doViewTransformation because the layer's helpers read it.
	 */
	public boolean setLayer(TransformationLayer layer){
		this.layerList = null;
		
		Integer type = new Integer(layer.getType());
		if(this.layers.containsKey(type)){
			return false;
		}
		layer.setTransformationManager(this);
		this.layers.put(type, layer);
		layer.doViewTransformation();
		
		return true;
	}
	
	public boolean removeLayer(int layerType){
		this.layerList = null;
		
		Integer intType = new Integer(layerType);
		if(!this.layers.containsKey(intType)){
			return false;
		}
		
		TransformationLayer layer = this.layers.get(intType);
		// Undone while still registered, so the layer can still reach its siblings through the
		// manager.
		layer.undoViewTransformation();
		this.layers.remove(intType);
		return true;
	}

	public DefaultTableDataModel getModel() {
		return model;
	}

	public Hashtable getLayers() {
		return this.layers;
	}

	public void refresh() {
		//Undo all, then redo all
		//Both will be done in order
		List keys = Collections.list(this.layers.keys());			
		// Ascending order: the filter layer is undone and redone before the sort layer.
		Collections.sort(keys);
		for(int i=0; i<keys.size();i++){
			Integer key = (Integer) keys.get(i);
			TransformationLayer layer = layers.get(key);
			layer.undoViewTransformation();
			layer.doViewTransformation();
		}
		clearCountCache();
		this.layerList = null;
	}
	
	private void clearCountCache(){
		rowCount = -1;
		colCount = -1;
	}
	
	public boolean isRowMoveAllowed(){
		SortTransformationLayer layer = this.getSTLayer();
		if(layer == null){
			return false;
		}
		return layer.canMoveRow();
	}
	
	/**
	 * This method does the transformations to an internal index that will be used by the view framework.
	 * For row and column indexes, the view framework will do indexing by the increasing internal indexes 
	 * towards the outer visible indexes of the view.  However the resulting internal indexes will be used
	 * to retrieve data using the opposite process:  INDEXES SET BY THE VIEW FRAMEWORK WILL BE TRANSFORMED
	 * INTO INTERNAL INDEXES TOWARDS THE CORE MODEL DATA.
	 */
	public int applyModelTransorm(int index, int transType) {
		if(this.layerList == null){
			List keys = Collections.list(this.layers.keys());		
			Collections.sort(keys);
			this.layerList = keys;
		}
		
		//Work backwards - from View to Data.
		//MUST be handled in order previously established.
	    for (int i=this.layerList.size()-1;i>=0;i--) {
	    	Integer key = (Integer) layerList.get(i);
	    	TransformationLayer layer = this.layers.get(key);
	      	switch(transType) { 
		      	case TRANSFORM_COLUMN_INDEX:
		      		index = layer.getNewColumnIndex(index);
		      		break;
		      	case TRANSFORM_ROW_INDEX:
		      		index = layer.getNewRowIndex(index);	
		      		break;
		      	case TRANSFORM_ROW_COUNT:
		      		index = layer.getNewRowCount(index);	
		      		break;
		      	case TRANSFORM_COL_COUNT:
		      		index = layer.getNewColumnCount(index);	
		      		break;
		      	default: 
		      		break;
	        } 
	    }
		return index;
	}
	
	public int getNewColumnIndex (int index) {
		return applyModelTransorm(index, TRANSFORM_COLUMN_INDEX);
	}
	
	public int getNewRowIndex (int index) {
		return applyModelTransorm(index, TRANSFORM_ROW_INDEX);
	}
	
	public int getNewRowCount (int count) {
		// The first call's result is kept, and later calls return it whatever count they pass.
		// Example: 10 mapped to 8 once means a later call with 12 still returns 8 until the cache
		// is cleared.
		if(rowCount == -1){
			rowCount = applyModelTransorm(count, TRANSFORM_ROW_COUNT);	
		}
		return rowCount;
	}
	
	public int getNewColumnCount (int count) {
		if(colCount == -1){
			colCount = applyModelTransorm(count, TRANSFORM_COL_COUNT);	
		}
		return colCount;
	}
	
	public boolean sortColumn(int tableColIndex, Comparator comparator, Class type, boolean useOriginal){
		SortTransformationLayer layer = this.getSTLayer();
		if(layer == null){
			return false;
		}
		// The type and comparator arguments are passed to the layer in the reverse order from this
		// method's parameters.
		layer.sortColumn(tableColIndex, type, comparator, useOriginal);
		return true;
	}	
	
	public boolean sortColumn(int tableColIndex, boolean useOriginal, boolean staySorted){
		SortTransformationLayer layer = this.getSTLayer();
		if(layer == null){
			return false;
		}
		layer.sort(tableColIndex, useOriginal, staySorted);
		return true;
	}
	
	public SortTransformationLayer getSTLayer(){
		Integer key = new Integer(LAYER_TYPE_SORT);
		if(!layers.containsKey(key)){
			return null;
		}
		return (SortTransformationLayer) layers.get(key);
	}
	
	public boolean sortColumns(int[] tableColIndexes, int[] direction, Comparator[] comparators, Class[] types, boolean useOriginal){
		SortTransformationLayer layer = this.getSTLayer();
		if(layer == null){
			return false;
		}
		layer.sortColumns(tableColIndexes, direction, types, comparators, useOriginal);
		return true;
	}
	
	
	private FilterTransformationLayer getFTLayer(){
		Integer key = new Integer(LAYER_TYPE_FILTER);
		if(!layers.containsKey(key)){
			return null;
		}
		return (FilterTransformationLayer) layers.get(key);
	}
	
	public boolean hideColumns(int[] tableColIndexes, boolean hide){
		FilterTransformationLayer layer = this.getFTLayer();
		if(layer == null){
			return false;
		}
		// After the filter layer changes, the sort layer's indicator is cleared and the cached
		// counts are reset, since the visible column count may differ.
		layer.hideColumns(tableColIndexes, hide);
		
		//Remove sort icon
		if(this.layers.containsKey(new Integer(LAYER_TYPE_SORT))){
			SortTransformationLayer stLayer = (SortTransformationLayer) this.layers.get(new Integer(LAYER_TYPE_SORT));
			stLayer.clearSortIndicator();
		}
		
		clearCountCache();
			
		return true;
	}
	
	public boolean hideColumn(int tableColindex, boolean hide){
		int[] cols = new int[1];
		cols[0] = tableColindex;
		return this.hideColumns(cols, hide);
	}
	
	public void columnMoved(int fromIndex, int toIndex){
		// Equal indexes need no work; otherwise only the sort layer is told of the move.
		if(fromIndex == toIndex){
			return;
		}
		SortTransformationLayer tManager = (SortTransformationLayer) getLayer(TransformationManager.LAYER_TYPE_SORT);
		if(tManager != null){
			tManager.moveColumn(fromIndex, toIndex);
		}
	}
	
	public boolean hideRow(int rowIndex, boolean hide){
		int[] rows = new int[1];
		rows[0] = rowIndex;
		return this.hideRows(rows, hide);
	}
	
	public boolean hideRows(int[] rowIndexes, boolean hide){
		FilterTransformationLayer layer = this.getFTLayer();
		if(layer == null){
			return false;
		}
		layer.hideRows(rowIndexes, hide);
		
		//Update sorting layer
		if(this.layers.containsKey(new Integer(LAYER_TYPE_SORT))){
			SortTransformationLayer stLayer = (SortTransformationLayer) this.layers.get(new Integer(LAYER_TYPE_SORT));
			
			// The sort layer takes the same row indexes as Integers in a Vector.
			Vector list = new Vector(rowIndexes.length);
			for(int i=0;i<rowIndexes.length;i++){
				list.add(new Integer(rowIndexes[i]));
			}
			stLayer.removeRows(list);
		}
		this.clearCountCache();
			
		return true;
	}
	
	public TransformationLayer getLayer(int layerType){
		Integer intType = new Integer(layerType);
		if(!this.layers.containsKey(intType)){
			return null;
		}
		TransformationLayer layer = this.layers.get(intType);
		
		return layer;
	}
	
	public int getHiddenRowCount(){
		FilterTransformationLayer flayer = (FilterTransformationLayer)this.getLayer(TransformationManager.LAYER_TYPE_FILTER);
		if(flayer != null){
			return flayer.getHiddenRowCount();
		}
		// Without a filter layer no rows can be hidden.
		return 0;
	}
	
	public void showAllRows(){
		FilterTransformationLayer flayer = (FilterTransformationLayer)this.getLayer(TransformationManager.LAYER_TYPE_FILTER);
		if(flayer == null){
			return;
		}
		flayer.showAllRows();
		
		SortTransformationLayer slayer = (SortTransformationLayer)this.getLayer(TransformationManager.LAYER_TYPE_SORT);	//Used to initialize row index lists
		if(slayer != null){
			// The sort layer's row lists are rebuilt after the filter layer shows every row again.
			slayer.initSortColumns();
		}
		
		// Reset internal count cache
		this.clearCountCache();
	}
}
