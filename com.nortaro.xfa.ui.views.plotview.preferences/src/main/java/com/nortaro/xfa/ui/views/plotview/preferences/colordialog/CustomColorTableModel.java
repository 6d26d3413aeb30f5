/*
 * Holds the rows of the color table, one ColorRow per packed color with a zero-based index, and
 * exposes them to the table through an anonymous ITableDataModel wrapped in a
 * DefaultTableDataModel. The adapter snapshots the list into an array on setInput and calls back
 * into getColumns, getText, setText and verifyValue for headers and cells. Replacing the list
 * through setColorsValues, setColors or the listener calls refreshModel, which feeds the new list
 * to the adapter and notifies observers and model listeners.
 */
package com.nortaro.xfa.ui.views.plotview.preferences.colordialog;

import com.nortaro.xfa.extendedtable.model.DefaultTableDataModel;
import com.nortaro.xfa.extendedtable.model.ITableDataModel;
import com.nortaro.xfa.ui.model.IModelListener;
import com.nortaro.xfa.ui.model.ViewModel;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class CustomColorTableModel extends ViewModel {
	
	public static final String cCOLNUM = "Trace No.";
	public static final String cCOLOR = "Color";

	String[] columnNames = {cCOLNUM, cCOLOR};
	int[] columnWidths = { 5 * 10, 5 * 10};
	
	public static final int cIDX_COLNUM = 0;
	public static final int cIDX_COLOR = 1;
	
	List<ColorRow>mColors = new ArrayList<ColorRow>();
	
	
	
	
	public class ColorRow{
		int rowNum;
		int color;
		
		public ColorRow(int rowNum, int color){
			this.rowNum = rowNum;
			this.color = color;
		}

		public int getColor() {
			return color;
		}

		public void setColor(int color) {
			this.color = color;
		}

		public int getRowNum() {
			return rowNum;
		}

		public void setRowNum(int rowNum) {
			this.rowNum = rowNum;
		}
	}
	
	DefaultTableDataModel tableDataModel = new DefaultTableDataModel(null, new ITableDataModel() {

		// Array copy of the list taken in setInput; rows added to the list later stay invisible
		// until refreshModel runs.
		Object[] rowObjects;
		
		public void setInput(Object inputData) {
			rowObjects = getElements(inputData);
		}
		
		// Header text comes from getColumns, so it reads "Trace #" and "Color".
		public String getTableColumnName(int col) {
			return getColumns()[col];
		}
		
		public int getTableColumnCount() {
			if(getColumns() == null){
				return 0;
			}
			return getColumns().length;
		}
		
		public int getTableRowCount() {
			if(rowObjects == null){
				return 0;
			}
			return rowObjects.length;
		}
		
		public Object getRowObject(int rowNum) {
			if (rowObjects==null) return null;
			return rowObjects[rowNum];
		}
		
		public Object getCellValueAt(int rowNum, int colNum) {
			Object object = getRowObject(rowNum);
			if (object==null) return null;
			Object value = getText(object, colNum);
			if (value==null) value="";
			return value;
		}
		
		public void setCellValueAt(int rowNum, int colNum, Object value) {
			Object object = getRowObject(rowNum);
			if (object==null) {
				return;
			}
			setText(object, colNum, value);
		}
		
		public int getTableColumnWidth(int col) {
			return getColumnWidths()[col];
		}
		
		public Class getColumnClass(int col) {
			return String.class;
		}
		
		public Comparator getColumnComparator(int col) {
			return null;
		}
		
		// Always false in the shown model, because verifyValue returns false.
		public boolean verifyCellValueAt(Object newValue, int row, int col) {
			Object object = getRowObject(row);
			if (object==null) {
				return false;
			}
			return verifyValue(object, col, newValue);
		}});
	
	/**
	 * Builds the rows and sets the input without notifying anyone.
	 */
	public CustomColorTableModel(int[] colors){
		initColors(colors);
		tableDataModel.setInput(mColors);
	}

	public CustomColorTableModel() {
	}

	
	public DefaultTableDataModel getTableDataModel(){
		return tableDataModel;
	}
	
	public void viewSelectionChanged(Object eventArgs, int changeType) {
	}

	public Object getViewData() {
		return mColors;
	}

	public void modelDataChanged(Object eventArgs, int changeType) {
		if(changeType == CHANGED){
			setChanged();
			notifyObservers(mColors);
		}
	}

	/**
	 * A null list leaves the table and listeners untouched.
	 */
	public void refreshModel() {
		if(mColors== null){
			return;
		}
		tableDataModel.setInput(mColors);
		setChanged();
		notifyObservers(mColors);
		notifyModelDataChange(mColors, SET);
	}

	public String[] getColumns() {
		return new String[]{"Trace #", "Color"};
	}

	public Object[] getElements(Object inputElement) {
		if(inputElement instanceof List){
			return ((List)inputElement).toArray();
		}
		return null;
	}

	public Object getText(Object element, int columnIndex) {
		if(element instanceof ColorRow){
			ColorRow cr = (ColorRow)element;
			switch (columnIndex) {
			case cIDX_COLNUM:
				// Trace numbers are shown one-based, so row 0 reads 1.
				return new Integer(cr.getRowNum()+1);

			case cIDX_COLOR:
				return new Integer(cr.getColor());
			}
		}
		// Unknown elements or columns yield an empty string.
		return "";
	}

	public boolean verifyValue(Object element,
			int columnIndex, Object newValue) {

		return false;
	}

	public void setText(Object element, int columnIndex,
			Object newName) {
		
		// Only the color column is writable, and the value must be an Integer or the cast throws.
		if(element instanceof ColorRow){
			ColorRow cr = (ColorRow)element;
			switch (columnIndex) {
			case cIDX_COLOR:
				cr.setColor((Integer)newName);
				break;
			}
		}
	}

	public void createModel(String name) {
	}

	public int[] getColumnWidths() {
		return new int[]{60,30};
	}
	
	/**
	 * Appends to the current list, so calling it twice doubles the rows; colors must not be null.
	 */
	public void initColors(int[] colors){
		ColorRow colorRow = null;
		for(int i=0;i<colors.length;i++){
			colorRow = new ColorRow(i, colors[i]);
			mColors.add(colorRow);
		}
	}
	
	/**
	 * A null array is ignored; otherwise the rows are rebuilt from index 0 and the table
	 * refreshed.
	 */
	public void setColorsValues(int[] colors){
		if(colors != null){
			ColorRow colorRow = null;
			mColors = new ArrayList<ColorRow>();
			for(int i=0;i<colors.length;i++){
				colorRow = new ColorRow(i, colors[i]);
				mColors.add(colorRow);
			}
			refreshModel();
		}
	}
	
	public List<ColorRow> getColors(){
		return mColors;
	}

	public void setColors(List<ColorRow> colors){
		mColors = colors;
		refreshModel();
	}

	public class  NavigatorModelListener implements IModelListener{
		public void viewSelectionChanged(ViewModel model, Object selection) {
			mColors = (List<ColorRow>)selection;
			refreshModel();
		}

		/**
		 * Only SET replaces the list, but every status triggers a refresh.
		 */
		public void modelDataChanged(ViewModel model, int status, Object data) {
			if(status == SET){
				mColors= (List<ColorRow>)data;
			}
			refreshModel();
		}
	}
	
}
