/*
 * Stores an ordered list of per-column records and applies them to a DefaultTableDataModel.
 * Matched columns are reordered to follow the list, then hidden or sorted as each record says, and
 * columns that no record names are moved to the end and hidden. The list given to the constructor
 * or setter is held by reference, so addRecord and removeRecord change the caller's list too.
 */
package com.nortaro.xfa.extendedtable.model;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

public class TableSettings {
	private List<TableSettingsRecord> list = new ArrayList<TableSettingsRecord>();
	private boolean lock = false;
	
	public TableSettings(){
	}
	
	public TableSettings(List<TableSettingsRecord> list){
		this.list = list;
	}
	
	public List<TableSettingsRecord>  getTableSettings(){
		return list;
	}
	public void setTableSettings(List<TableSettingsRecord> list){
		this.list = list;
	}
	
	public void addRecord(TableSettingsRecord record){
		list.add(record);
	}
	public void removeRecord(TableSettingsRecord record){
		list.remove(record);
	}
	
	public void lockFirstColumn(boolean lock){
		this.lock = lock;
	}
	public boolean isFirstColumnLocked(){
		return lock;
	}
	
	/**
	 * Every record must have a non-null hide and order, since both are dereferenced below. A null
	 * or empty list returns before the refresh and leaves the model untouched.
	 */
	public void applySettings(DefaultTableDataModel tableModel){
		if(list == null || list.size() == 0){
			return;
		}
		
		//Flush out old model
		tableModel.refresh();
		
		//Determine columns in each list
		List modelColumns = new ArrayList();	//Integer column indexes
		// Parallel to modelColumns: entry k is the record that matched column modelColumns[k].
		List tableColumns = new ArrayList();	//TableSettingsRecord
		List newModel = null;
		
		int colCount = tableModel.getTableColumnCount();
		for(int i=0; i<list.size();i++){
			TableSettingsRecord setting = list.get(i);
			for(int j=0;j<colCount;j++){
				// Only the first column whose name equals the record's name is taken. A record
				// naming no column is dropped, and two records naming the same column add it
				// twice.
				if(tableModel.getColumnName(j).equals(setting.getName())){
					
					modelColumns.add(new Integer(j));
					tableColumns.add(setting);
					
					break;
				}
			}
		}
		
		//Establish column order
		newModel = new ArrayList();
		for(int i=0;i<modelColumns.size();i++){
			newModel.add(tableModel.getColumn(((Integer) modelColumns.get(i)).intValue()));
		}
		//Do unspecied columns
		for(int i=0;i<colCount;i++){
			// contains(i) boxes i to an Integer, so it matches the Integer entries by value.
			if(!modelColumns.contains(i)){
			   		newModel.add(tableModel.getColumn(i));
				
			}
		}
		tableModel.setColumnModel(newModel);
		
		//Do sorting and hiding
		List sortColumns = new ArrayList();
		List directions = new ArrayList();
		List indexList = new ArrayList();
		TreeSet filterSet = new TreeSet();
		
		// curColumn is a matched record's position in the new column order and is used for hiding.
		// curNonHiddenColumn counts only non-hidden matched columns, giving the position once
		// hidden ones are gone, and is used for sorting. Example: records X(hidden), Y(order A),
		// Z(order D) give hide index 0 and sort indexes 0 and 1 with directions 1 and 0.
		int curColumn = 0;
		int curNonHiddenColumn = 0;
		for(Iterator it = tableColumns.iterator();it.hasNext();){
			TableSettingsRecord setting = (TableSettingsRecord) it.next();
			String sort = setting.getOrder();
			boolean hide = setting.getHide().booleanValue();
			
			//Do sorting
			if(!hide){
				// An empty order means unsorted; "A" gives direction 1 and any other non-empty
				// value gives 0.
				if(sort.length() > 0){
					if(sort.equals(TableSettingsRecord.ASCENDING)){
						directions.add(new Integer(1));
					}
					else {
						directions.add(new Integer(0));
					}
					sortColumns.add(new Integer(curNonHiddenColumn));
				}
				curNonHiddenColumn++;
			}
			
			//Do hiding
			if(hide){
				indexList.add(new Integer(curColumn));
			}
			
			curColumn++;
		}
		
		// Columns without a record, placed after the matched ones, are hidden.
		for(int i=modelColumns.size();i<colCount;i++){
			indexList.add(new Integer(i));
		}
		
		int[] actualIndexes;
		if(indexList.size() > 0){
			actualIndexes = new  int[indexList.size()];
			for(int i=0;i<indexList.size();i++){
				actualIndexes[i] = ((Integer) indexList.get(i)).intValue();
			}
			// Hiding runs before sorting, which fits the sort indexes being counted over
			// non-hidden columns only.
			tableModel.hideColumns(actualIndexes, true);
		}
		
		if(sortColumns.size() > 0){
			actualIndexes = new int[sortColumns.size()];
			int[] sortDirs = new int[sortColumns.size()];
			for(int i=0; i<sortColumns.size();i++){
				actualIndexes[i] = ((Integer) sortColumns.get(i)).intValue();
				sortDirs[i] = ((Integer)directions.get(i)).intValue();
			}
			tableModel.sortColumns(actualIndexes, sortDirs, null, null, true);
		}
		
	}
	
}
