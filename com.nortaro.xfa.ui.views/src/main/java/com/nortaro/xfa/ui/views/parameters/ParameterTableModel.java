/*
 * Table data model that shows a list of INamedDataObject rows in three read-only string columns:
 * name, last-saved date and description. Row indexes map straight onto dataList, which setInput
 * either replaces with the caller's list or empties. Reads outside the row range return null, and
 * setCellValueAt ignores edits, so data changes only through setData and addData.
 */
package com.nortaro.xfa.ui.views.parameters;

import com.nortaro.xfa.core.domain.INamedDataObject;
import com.nortaro.xfa.extendedtable.model.ITableDataModel;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class ParameterTableModel implements ITableDataModel {

	List<INamedDataObject> dataList = new ArrayList<INamedDataObject>(1);
	/**
	 * Labels and widths are matched by index to the COL_ constants below.
	 */
	public String[] columnLables = new String[] {"Name", "Last Saved", "Description"};
	private int[] columnWidths = { 200, 200, 300};

	public static final int COL_NAME = 0;
	public static final int COL_SAVED_DATE=1;
	public static final int COL_DESCRIPTION=2;
	
	
	public void setData(int row, INamedDataObject data) {
		dataList.set(row, data);
	}

	public void addData(INamedDataObject data) {
		dataList.add(data);
	}
	
	@Override
	public int getTableColumnCount() {
		return columnLables.length;
	}

	@Override
	public String getTableColumnName(int column) {
		if (column > columnLables.length-1 || column<0) {
			return "";
		}
		return columnLables[column];
	}

	@Override
	public int getTableRowCount() {
		if (dataList==null) {
			return 0;
		}
		return dataList.size();
	}

	@Override
	public Object getCellValueAt(int row, int column) {
		if (row > dataList.size()-1 || row<0) {
			return null;
		}
		return getCellValueAt(dataList.get(row), column);
	}
	
	private Object getCellValueAt(INamedDataObject param, int column) {
		// Returned for a null row object and for any column outside 0..2; for example, column 5
		// gives an empty string.
		String val="";
		if (param==null) {
			return val;
		}
		switch (column) {
		case COL_NAME:
			val = param.getName();
			break;
		case COL_SAVED_DATE:
			val = param.getModifiedDate().toString();
			break;
		case COL_DESCRIPTION:
			val = (param.getComments() != null) ? param.getComments() : "";
			break;
		}
		return val;
	}

	@Override
	public void setCellValueAt(int row, int column, Object value) {
	}

	@Override
	public int getTableColumnWidth(int column) {
		if (column < 0 || column >= columnWidths.length) {
			return 0;
		}
		return columnWidths[column];
	}

	@Override
	public Class getColumnClass(int column) {
		return String.class;
	}

	@Override
	public Comparator getColumnComparator(int column) {
		return null;
	}

	@Override
	public boolean verifyCellValueAt(Object value, int row, int column) {
		// Returns true only when value equals the current cell text or both are null; a bad row or
		// column gives false.
		if (column < 0 || column >= columnWidths.length) {
			return false;
		}
		if (row > dataList.size()-1 || row<0) {
			return false;
		}
		Object val = getCellValueAt(row, column);
		if (val==null) {
			if (value==null) {
				return true;
			} else {
				return false;
			}
		} else if (value==null) {
			return false;
		}
		return val.equals(value);
	}

	@Override
	public void setInput(Object input) {
		// A null input empties the current list in place. Any other input must be a List of
		// INamedDataObject and is kept rather than copied, so addData and setData change the
		// caller's list.
		if (input == null) {
			dataList.clear();
		}
		else {
			dataList = (List<INamedDataObject>) input;
		}
	}

	@Override
	public Object getRowObject(int row) {
		// The row must be within 0..getTableRowCount()-1, because there is no range check here.
		return dataList.get(row);
	}

}
