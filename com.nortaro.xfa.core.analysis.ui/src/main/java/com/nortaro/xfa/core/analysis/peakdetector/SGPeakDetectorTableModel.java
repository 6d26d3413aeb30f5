/*
 * Shows the per-dye minimum peak heights held by an SGParameter as a one-row editable table, and
 * writes edited cells back into that parameter object. The constructor stores the parameter and
 * calls init, which fills m_data through addData and then passes the list to tableDataModel. That
 * works because Java runs instance field initializers, tableDataModel included, before the
 * constructor body. Each cell edit goes through the wrapped ITableDataModel's setCellValueAt,
 * which changes the row object and then calls saveValues, so the parameter object is updated on
 * every edit. setTable must be called before sort or refresh, because both use m_table.
 */
package com.nortaro.xfa.core.analysis.peakdetector;

import com.nortaro.xfa.core.domain.DomainConstants;
import com.nortaro.xfa.extendedtable.model.DefaultTableDataModel;
import com.nortaro.xfa.extendedtable.model.ITableDataModel;
import com.nortaro.xfa.extendedtable.view.ExtendedTable;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class SGPeakDetectorTableModel {

	/**
	 * Table handle set by setTable; it stays null until then, and sort and refresh need it.
	 */
	ExtendedTable m_table;
	/**
	 * Rows shared by addData, saveValues and refresh; the wrapped model keeps an array of the same
	 * row objects, so edits made through it show up here.
	 */
	private List<SGPeakCharRowObject> m_data = new ArrayList<SGPeakCharRowObject>();

	SGParameter m_SGParameterDataObj = null;


	// Row names
	public static String PEAK_THRESHOLD = "Peak Threshhold";

	/**
	 * Instantiates the peak threshold table model for the given parameter object
	 */
	public SGPeakDetectorTableModel( SGParameter m_SGParameterDataObj )
	{
		// A null parameter object makes addData throw a NullPointerException during construction.
		this.m_SGParameterDataObj = m_SGParameterDataObj;

		init();
	}

	private void init()
	{
		addData();

		tableDataModel.setInput(m_data);
	}

//	-------------------------------------------------------------------------
// 	add data to list
	//-------------------------------------------------------------------------
	private void addData()
	{
		   // Each value is read by dye index; the order blue, green, yellow, red, orange matches
		   // table columns 1 to 5.
		   int blue = m_SGParameterDataObj.getMinHeight(DomainConstants.Dye.BLUE.dyeIndex());
		   int green = m_SGParameterDataObj.getMinHeight(DomainConstants.Dye.GREEN.dyeIndex());
		   int yellow = m_SGParameterDataObj.getMinHeight(DomainConstants.Dye.YELLOW.dyeIndex());
		   int red = m_SGParameterDataObj.getMinHeight(DomainConstants.Dye.RED.dyeIndex());
		   int orange = m_SGParameterDataObj.getMinHeight(DomainConstants.Dye.ORANGE.dyeIndex());

		   // saveValues finds this row by its PEAK_THRESHOLD title, so a row with any other title
		   // would never be written back.
		   SGPeakCharRowObject rowObj = new SGPeakCharRowObject(PEAK_THRESHOLD,
				 blue, green, yellow, red, orange);

		  m_data.add(rowObj);
	}



	//----------------------------------------------------------------------------
	// Set table handle
	//----------------------------------------------------------------------------
	public void setTable(ExtendedTable table)
	{
		this.m_table = table;
	}

	//----------------------------------------------------------------------------
	//----------------------------------------------------------------------------
	public void sort()
	{
		m_table.sortColumns((new int[]{1}), (new int[]{1}), true);
	}
	//----------------------------------------------------------------------------
	//----------------------------------------------------------------------------
	public void refresh()
	{
		// Passing m_data to the table's current data model rebuilds its row array from the list
		// before the table is redrawn.
		m_table.getDataModel().setInput(m_data);
		m_table.refreshTable();
	}
	// -------------------------------------------------------------------------
	// Get Property List
	// -------------------------------------------------------------------------
	public List getData()
	{
		return m_data;
	}

	// Column headers
	public String[] getColumns()
	{
		return new String[] {"Name", "Blue",
				"Green", "Yellow", "Red", "Orange"};
	}

	// text in each cell
	public String getText(Object obj, int column)
	{
		// The column is ignored; every cell's text is the row object's toString.
		return obj.toString();
	}

	// Value of each cell
	public Object getObjectValue(Object obj, int column)
	{
		return obj;
	}

	// Width of each column
	public int[] getColumnWidths()
	{
		// Indexed by column number in the same order as getColumns; getTableColumnWidth reads this
		// array directly, so a column index above 5 throws ArrayIndexOutOfBoundsException.
		return new int[] {110, 65, 65, 65, 65, 65};
	}

	// Elements of a list input
	public Object[] getElements(Object inputElement) 
	{
		// Only a List input yields elements; any other input, null included, returns null.
		if( inputElement instanceof java.util.List )
		{
			return ((java.util.List)inputElement).toArray();
		}

		return null;    	
	}

	//----------------------------------------------------------------------------
	// Set the  value in the underlying domain objects that models the table
	//----------------------------------------------------------------------------
	public void doSetCellValue( int row, int col, Object value )
	{
	}
	/**
	 *  Saves table values to domain obj
	 */
	public void saveValues()
	{
		int numRows = 0;
		// A null list is treated as having zero rows, so nothing is saved.
		if( m_data != null )
		{
			numRows = m_data.size();
		}

		// Now get the values of corresponding row 
		for (int i = 0; i < numRows; i++)
		{
			// Rows are matched by title ignoring case, so "peak threshhold" would also match.
			SGPeakCharRowObject rowObj = m_data.get(i);

			// If row is the peak threshold row
			if(rowObj.getTitle().equalsIgnoreCase(PEAK_THRESHOLD))
			{
				// Save the value of each dye into domain obj
				Integer val = new Integer(rowObj.getBlueValue());
				// new Integer takes either an int or a numeric String; a String that is not an
				// integer throws NumberFormatException, and the dyes after the failing one are not
				// written.
				m_SGParameterDataObj.setMinHeight(DomainConstants.Dye.BLUE.dyeIndex(), val);
				val = new Integer(rowObj.getGreenValue());
				m_SGParameterDataObj.setMinHeight(DomainConstants.Dye.GREEN.dyeIndex(), val);
				val = new Integer(rowObj.getYellowValue());
				m_SGParameterDataObj.setMinHeight(DomainConstants.Dye.YELLOW.dyeIndex(), val);
				val = new Integer(rowObj.getRedValue());
				m_SGParameterDataObj.setMinHeight(DomainConstants.Dye.RED.dyeIndex(), val);
				val = new Integer(rowObj.getOrangeValue());
				m_SGParameterDataObj.setMinHeight(DomainConstants.Dye.ORANGE.dyeIndex(), val);
			}
		}
	}


	//-------------------------------------------------------------------------
	//  table Elements
	//-------------------------------------------------------------------------
	DefaultTableDataModel tableDataModel = new DefaultTableDataModel(
			new ITableDataModel() 
			{
				// Array copy of the input list's references, filled by setInputData and read by
				// the row count, getter and setter below.
				Object[] rowObjects;

				public void setInputData(List<String> list) {
					// toArray copies references only, so setCellValueAt changes the same row
					// objects that m_data holds and saveValues then sees.
					rowObjects = list.toArray();
				}

				public void setInput(Object input) {
					setInputData((List) input);
				}
				public int getTableColumnCount() {
					// Always six columns: the name column and one per dye.
					return getColumns().length;
				}

				public Object getRowObject(int viewRow) {
					// Returns null for every row.
					return null;
				}
				public String getTableColumnName(int col) {
					// Names match getColumns; any index outside 0 to 5 gets an empty name.
					if( col == 0 )
						return new String("Name");
					else if( col == 1 )
						return new String("Blue");
					else if( col == 2 )
						return new String("Green");
					else if( col == 3 )
						return new String("Yellow");
					else if( col == 4 )
						return new String("Red");
					else if( col == 5 )
						return new String("Orange");
					else
						return new String("");
				}

				public int getTableColumnWidth(int col) {
					return getColumnWidths()[col];
				}

				public int getTableRowCount() {
					// Before any input has been set the table has zero rows.
					if (rowObjects == null)
						return 0;
					else
						return rowObjects.length;
				}

				// getObjectValue returns its argument unchanged, so the cast applies to the stored
				// row object itself.
				public Object getCellValueAt(int row, int col) {
					// Now get the corresponding row object
					SGPeakCharRowObject rowObj = (SGPeakCharRowObject)getObjectValue(rowObjects[row], col);
					if( col == 0 )
						return rowObj.getTitle();
					else if( col == 1 )
						return rowObj.getBlueValue();
					else if( col == 2 )
						return rowObj.getGreenValue();
					else if( col == 3 )
						return rowObj.getYellowValue();
					else if( col == 4 )
						return rowObj.getRedValue();
					else if( col == 5 )
						return rowObj.getOrangeValue();
					else
						return new String("");
				}
				public void setCellValueAt(int row, int col, Object value) {
					// Now get the corresponding row object
					SGPeakCharRowObject rowObj = (SGPeakCharRowObject)rowObjects[row];
					// The edited value must be a String, or the cast throws ClassCastException; an
					// edit to column 0 changes nothing, so the row title can't be edited.
					String val = (String) value;
					if( col == 1 )
						rowObj.setBlueValue(val);
					if( col == 2 )
						rowObj.setGreenValue(val);
					if( col == 3 )
						rowObj.setYellowValue(val);
					if( col == 4 )
						rowObj.setRedValue(val);
					if( col == 5 )
						rowObj.setOrangeValue(val);
					// Writes every row back to the parameter object right after each single-cell
					// edit.
					saveValues();
				}
				public Class getColumnClass(int col) {
					// Every column is reported as String, which matches the String cast in
					// setCellValueAt.
					return String.class;
				}

				public boolean verifyCellValueAt(Object obj, int row, int col) {
					return false;
				}

				public Comparator getColumnComparator(int col) {
					// No column has a comparator; null is returned for every index.
					return null;
				}
			});

	/**
	 * @return the tableDataModel
	 */
	public DefaultTableDataModel getTableModel() {
		return tableDataModel;
	}

	/**
	 * @return the m_SGParameterDataObj
	 */
	public SGParameter getSGParameterDataObj() {
		return m_SGParameterDataObj;
	}

}
