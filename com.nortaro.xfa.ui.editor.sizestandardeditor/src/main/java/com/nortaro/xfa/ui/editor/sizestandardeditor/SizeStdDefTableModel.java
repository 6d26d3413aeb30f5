/*
 * Holds the size values of one size standard and exposes them to an extended table through a
 * one-column data model. The constructor wraps each stored value in an unselected row object;
 * adding or deleting a row updates both the row list and the size standard's value list, then
 * reloads the table input and re-sorts. setTable must be called before sort, refresh, addRow or
 * deleteRow, since they all use the table field.
 */
package com.nortaro.xfa.ui.editor.sizestandardeditor;

import com.nortaro.xfa.core.domain.parameters.ISizeStandard;
import com.nortaro.xfa.extendedtable.model.DefaultTableDataModel;
import com.nortaro.xfa.extendedtable.model.ITableDataModel;
import com.nortaro.xfa.extendedtable.view.ExtendedTable;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class SizeStdDefTableModel {

	ISizeStandard sizeStandard;
	private List<SizeDataObject> data = new ArrayList<SizeDataObject>();
	private List<Double> definitions = new ArrayList<Double>();
	private String[] columnNames = {"Sizes"};
	ExtendedTable table;
	DefaultTableDataModel tableDataModel = new DefaultTableDataModel(new ITableDataModel(){
	
	
		// Array snapshot of the rows taken by setInput; later changes to the row list appear only
		// after the list is passed in again.
		Object[] rowObjects;
		@Override
		public String getTableColumnName(int colIndex) {
			if (colIndex == 0)
				return columnNames[0];
			else
				return new String("");
		}

		@Override
		public Object getRowObject(int rowIndex) {
			if (this.rowObjects == null)
			{
				return null;
			}
			if (rowIndex < 0 || rowIndex >= this.rowObjects.length)
				return null;
			return this.rowObjects[rowIndex];
		}

		public void setInputData(List<String> rowObjects) {
			this.rowObjects = rowObjects.toArray(); 			
		}

		@Override
		public int getTableColumnCount()
		{
			return getColumns().length;
		}

		@Override
		public int getTableRowCount()
		{
			if (this.rowObjects == null)
				return 0;
			else
				return this.rowObjects.length;
		}

		public Object getCellValueAt(int rowIndex, int columnIndex) {
			SizeDataObject dataObj = ((SizeDataObject) (getObjectValue(rowObjects[rowIndex], columnIndex)));
			// Column 0 shows the size as text, for example 250.5 becomes "250.5"; every other
			// column is blank.
			if (columnIndex == 0)
				return dataObj.getDoubleValue().toString();
			else
				return new String("");
		}

		
		@Override
		public void setCellValueAt(int rowIndex, int columnIndex, Object value)
		{
			SizeDataObject dataObj = (SizeDataObject) rowObjects[rowIndex];
			// A column 0 value must be a Boolean; it sets the row's selected flag rather than its
			// size.
			if ( columnIndex == 0)
				dataObj.setSelected((Boolean)value);
			
		}
		@Override
		public int getTableColumnWidth(int colIndex)
		{
			return getColumnWidths()[colIndex];
		}

		@Override
		public Class getColumnClass(int columnIndex)
		{
			if (columnIndex == 0)
				return Number.class;
			else
				return String.class;
		}

		@Override
		public Comparator getColumnComparator(int columnIndex)
		{
			return null;

		}

		@Override
		public boolean verifyCellValueAt(Object editorCellEditValue,int rowIndex, int columnIndex) {
			return false;
		}

		@SuppressWarnings("unchecked")
		@Override
		public void setInput(Object input) {
			setInputData((List<String>) input);
		}
		
		
	});
	
	public SizeStdDefTableModel(ISizeStandard sizeStandard) {
		this.sizeStandard = sizeStandard;
		init();
	}

	private void init(){
		// A null list is replaced by a new empty one that is also stored on the size standard, so
		// later additions and deletions edit the list the size standard holds.
		definitions = sizeStandard.getSizeStdDefinition();
		if (definitions == null)
		{
			definitions = new ArrayList<Double>();
			sizeStandard.setSizeStdDefinition(definitions);
		}
		int defSize = (definitions != null ? definitions.size() : 0);
		for(int i =0; i < defSize; i++){

			Double s = definitions.get(i);
			SizeDataObject d = new SizeDataObject(false, s);
			data.add(d);
		}
		tableDataModel.setInput(data);
	}
	
	public void setTable(ExtendedTable table)
	{
		this.table = table;
	}
	
	public void sort() {
		table.sortColumns(new int[]{0}, new int[]{1}, true);
		table.redraw();
	}
	public void refresh()
	{
		table.getDataModel().setInput(data);
		table.clearSelection();
		table.refreshTable();
	}
	
	public boolean isValidSizeStdDefinition(String definition){
		boolean valid = true;
		// A non-numeric string makes the Double constructor throw NumberFormatException.
		// Duplicates compare by value, so "100" is rejected when a row already holds 100.0.
		Double newdef = new Double(definition);
		int size = (data != null ? data.size() : 0);
		for(int i =0; i< size; i++)
		{
			if(data.get(i).getDoubleValue().equals(newdef))
			{
				valid = false;
				break;
			}
		}
		return valid;
	}

	public String[] getColumns() {
		return columnNames;
	}


	public Object getObjectValue(Object element, int columnIndex) {
		return element;
	}


	public int[] getColumnWidths() {
	
		return new int[] { 100 };
	}
	
	public void addRow(String definition){
		SizeDataObject row = new SizeDataObject(false,definition);
		data.add(row);
		definitions.add(new Double(definition));
		// refresh comes before sort: it reloads the row list and clears the selection, then sort
		// reorders the reloaded rows.
		refresh();
		sort();
	}
	
	public void deleteRow(SizeDataObject data){
		this.data.remove(data);
		Double d = data.getDoubleValue();
		// Removes the first value equal to the row's size from the definitions list, matching by
		// Double equality rather than by position.
		definitions.remove(d);
		refresh();
		sort();
	}
	
	public  DefaultTableDataModel  getTableModel()
	{
		return tableDataModel;
	}
	
	public boolean isEmpty()
	{
		return definitions.isEmpty();
	}
}
