/*
 * Shows five kinds of per-dye peak detection settings from an SGParameter as table rows and writes
 * them back on request. addData, run from the constructor through init, builds one row each for
 * minimum half width, polynomial degree and window size (int values) and for slope start and slope
 * stop (double values read through getTauB and getTauE). saveValues walks m_data and picks the
 * setter family by row title. Unlike SGPeakDetectorTableModel, editing a cell does not call
 * saveValues, so the parameter object changes only when saveValues is called. setTable must come
 * before setInputData, sort or refresh, which all use m_table.
 */
package com.nortaro.xfa.core.analysis.peakdetector;

import com.nortaro.xfa.extendedtable.model.DefaultTableDataModel;
import com.nortaro.xfa.extendedtable.model.ITableDataModel;
import com.nortaro.xfa.extendedtable.view.ExtendedTable;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 *  A data model for the peak detection parameter 
 */
public class SGTableDataModel {
	ExtendedTable m_table;
	private List m_data = new ArrayList();
	
	SGParameter m_SGParameterDataObj = null;
	
	// Column count and dye indices
	private static final int NUMCOL = 2;
	/**
	 * Dye indexes passed to every getter and setter on the parameter object; their order matches
	 * columns 1 to 5.
	 */
	public static final int BLUE_DYE_INDEX = 0;
	public static final int GREEN_DYE_INDEX = 1;
	public static final int YELLOW_DYE_INDEX = 2;
	public static final int RED_DYE_INDEX = 3;
	public static final int ORANGE_DYE_INDEX = 4;
	
	
	
	// Row names
	public static String PEAK_THRESHOLD = "Peak Threshhold";
	/**
	 * saveValues matches row titles against these, ignoring case, so the titles must stay distinct
	 * from one another.
	 */
	public static String PEAK_HALF_WIDTH = "Minimum Peak Half Width";
	public static String POLY_DEGREE = "Polynomial Degree";
	public static String PEAK_WINDOW_SIZE = "Peak Window Size";
	public static String PEAK_SLOPE_START = "Peak Slope Start";
	public static String PEAK_SLOPE_STOP = "Peak Slope Stop";
	
	/**
	 * Instantiates the peak detection table model for the given parameter object
	 */
	public SGTableDataModel( SGParameter m_SGParameterDataObj ) 
	{
		this.m_SGParameterDataObj = m_SGParameterDataObj;
		
		// A null parameter object makes addData throw a NullPointerException here.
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
		// First row
		 int blueValue = m_SGParameterDataObj.getMinWidth(BLUE_DYE_INDEX);
		   int greenValue = m_SGParameterDataObj.getMinWidth(GREEN_DYE_INDEX);
		   int yellowValue = m_SGParameterDataObj.getMinWidth(YELLOW_DYE_INDEX);
		   int redValue = m_SGParameterDataObj.getMinWidth(RED_DYE_INDEX);
		   int orangeValue = m_SGParameterDataObj.getMinWidth(ORANGE_DYE_INDEX);
		   
		   // The row order built here, half width, degree, window, slope start, slope stop, is the
		   // order of the rows in the table.
		   SGPeakCharRowObject rowObj = new SGPeakCharRowObject(PEAK_HALF_WIDTH, 
				 blueValue, greenValue, yellowValue, redValue, orangeValue);
  		  m_data.add(rowObj);
  		  
  		  
  		  // Second row
  		blueValue = m_SGParameterDataObj.getDegree(BLUE_DYE_INDEX);
		greenValue = m_SGParameterDataObj.getDegree(GREEN_DYE_INDEX);
		yellowValue = m_SGParameterDataObj.getDegree(YELLOW_DYE_INDEX);
		redValue = m_SGParameterDataObj.getDegree(RED_DYE_INDEX);
		orangeValue = m_SGParameterDataObj.getDegree(ORANGE_DYE_INDEX);
		   
		   rowObj = new SGPeakCharRowObject(POLY_DEGREE, 
				 blueValue, greenValue, yellowValue, redValue, orangeValue);
  		  m_data.add(rowObj);
  		  
  		  // third row
  		blueValue = m_SGParameterDataObj.getWindow(BLUE_DYE_INDEX);
		greenValue = m_SGParameterDataObj.getWindow(GREEN_DYE_INDEX);
		yellowValue = m_SGParameterDataObj.getWindow(YELLOW_DYE_INDEX);
		redValue = m_SGParameterDataObj.getWindow(RED_DYE_INDEX);
		orangeValue = m_SGParameterDataObj.getWindow(ORANGE_DYE_INDEX);
		   
		   rowObj = new SGPeakCharRowObject(PEAK_WINDOW_SIZE, 
				 blueValue, greenValue, yellowValue, redValue, orangeValue);
  		  m_data.add(rowObj);
		  
  		  
  		// Fourth row
  		double blueValue1 = m_SGParameterDataObj.getTauB(BLUE_DYE_INDEX);
		double greenValue1 = m_SGParameterDataObj.getTauB(GREEN_DYE_INDEX);
		double yellowValue1 = m_SGParameterDataObj.getTauB(YELLOW_DYE_INDEX);
		double redValue1 = m_SGParameterDataObj.getTauB(RED_DYE_INDEX);
		double orangeValue1 = m_SGParameterDataObj.getTauB(ORANGE_DYE_INDEX);
		   
		   // The slope rows use the row object's double constructor, because getTauB and getTauE
		   // return doubles.
		   rowObj = new SGPeakCharRowObject(PEAK_SLOPE_START, 
				 blueValue1, greenValue1, yellowValue1, redValue1, orangeValue1);
  		  m_data.add(rowObj);
			  
  		 // Fifth row
  		blueValue1 = m_SGParameterDataObj.getTauE(BLUE_DYE_INDEX);
		greenValue1 = m_SGParameterDataObj.getTauE(GREEN_DYE_INDEX);
		yellowValue1 = m_SGParameterDataObj.getTauE(YELLOW_DYE_INDEX);
		redValue1 = m_SGParameterDataObj.getTauE(RED_DYE_INDEX);
		orangeValue1 = m_SGParameterDataObj.getTauE(ORANGE_DYE_INDEX);
		   
		   rowObj = new SGPeakCharRowObject(PEAK_SLOPE_STOP, 
				 blueValue1, greenValue1, yellowValue1, redValue1, orangeValue1);
  		  m_data.add(rowObj);
	}

	

	/**
	 * Sets table handle
	 */
	public void setTable(ExtendedTable table)
	{
		this.m_table = table;
	}
	
	//----------------------------------------------------------------------------
	//----------------------------------------------------------------------------
	public void setInputData(List<String> data)
	{
		// Replaces the row list and refreshes, so m_table must already be set; saveValues casts
		// each element to SGPeakCharRowObject, so the list must hold row objects despite its
		// declared element type.
		m_data = data;
		refresh();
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
		// Passes the current list to whatever data model the table holds now, then redraws.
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
    	// Indexed by column number in the order of getColumns; a column index above 5 throws
    	// ArrayIndexOutOfBoundsException.
    	return new int[] {120, 40, 70, 80, 40, 40};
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
		// A null list counts as zero rows, so nothing is written.
		if( m_data != null )
		{
			numRows = m_data.size();
		}
		
		// Now get the values of corresponding row 
		for (int i = 0; i < numRows; i++)
		{
			// Each element must be an SGPeakCharRowObject, or the cast throws ClassCastException.
			SGPeakCharRowObject rowObj = (SGPeakCharRowObject)m_data.get(i);
			
			// The else-if chain lets a row match at most one setter family; a row whose title
			// matches none is skipped.
			String rowType = rowObj.getTitle();
			
			// If row == "Minimum Peak Half Width"
			if(rowType.equalsIgnoreCase(PEAK_HALF_WIDTH))
			{
				// Save the value of each dye into domain obj
				Integer val = new Integer(rowObj.getBlueValue());
				// new Integer accepts an int or a numeric String; a non-integer String throws
				// NumberFormatException and stops the save partway through.
				m_SGParameterDataObj.setMinWidth(BLUE_DYE_INDEX, val);
				val = new Integer(rowObj.getGreenValue());
				m_SGParameterDataObj.setMinWidth(GREEN_DYE_INDEX, val);
				val = new Integer(rowObj.getYellowValue());
				m_SGParameterDataObj.setMinWidth(YELLOW_DYE_INDEX, val);
				val = new Integer(rowObj.getRedValue());
				m_SGParameterDataObj.setMinWidth(RED_DYE_INDEX, val);
				val = new Integer(rowObj.getOrangeValue());
				m_SGParameterDataObj.setMinWidth(ORANGE_DYE_INDEX, val);
			}
			
			// If row == "Degree"
			else if(rowType.equalsIgnoreCase(POLY_DEGREE))
			{
				// Save the value of each dye into domain obj
				Integer val = new Integer(rowObj.getBlueValue());
				m_SGParameterDataObj.setDegree(BLUE_DYE_INDEX, val);
				val = new Integer(rowObj.getGreenValue());
				m_SGParameterDataObj.setDegree(GREEN_DYE_INDEX, val);
				val = new Integer(rowObj.getYellowValue());
				m_SGParameterDataObj.setDegree(YELLOW_DYE_INDEX, val);
				val = new Integer(rowObj.getRedValue());
				m_SGParameterDataObj.setDegree(RED_DYE_INDEX, val);
				val = new Integer(rowObj.getOrangeValue());
				m_SGParameterDataObj.setDegree(ORANGE_DYE_INDEX, val);
			}
			
			// If row == "Window"
			else if(rowType.equalsIgnoreCase(PEAK_WINDOW_SIZE))
			{
				// Save the value of each dye into domain obj
				Integer val = new Integer(rowObj.getBlueValue());
				m_SGParameterDataObj.setWindow(BLUE_DYE_INDEX, val);
				val = new Integer(rowObj.getGreenValue());
				m_SGParameterDataObj.setWindow(GREEN_DYE_INDEX, val);
				val = new Integer(rowObj.getYellowValue());
				m_SGParameterDataObj.setWindow(YELLOW_DYE_INDEX, val);
				val = new Integer(rowObj.getRedValue());
				m_SGParameterDataObj.setWindow(RED_DYE_INDEX, val);
				val = new Integer(rowObj.getOrangeValue());
				m_SGParameterDataObj.setWindow(ORANGE_DYE_INDEX, val);
			}
			
			// If row == "Slope Start"
			else if(rowType.equalsIgnoreCase(PEAK_SLOPE_START))
			{
				// Save the value of each dye into domain obj
				Double val = new Double(rowObj.getBlueValue());
				// new Double accepts a double or a numeric String, so the slope rows keep
				// fractional values, for example 0.5, that the Integer rows above could not.
				m_SGParameterDataObj.setTauB(BLUE_DYE_INDEX, val);
				val = new Double(rowObj.getGreenValue());
				m_SGParameterDataObj.setTauB(GREEN_DYE_INDEX, val);
				val = new Double(rowObj.getYellowValue());
				m_SGParameterDataObj.setTauB(YELLOW_DYE_INDEX, val);
				val = new Double(rowObj.getRedValue());
				m_SGParameterDataObj.setTauB(RED_DYE_INDEX, val);
				val = new Double(rowObj.getOrangeValue());
				m_SGParameterDataObj.setTauB(ORANGE_DYE_INDEX, val);
			}
			
			// If row == "Slope Stop"
			else if(rowType.equalsIgnoreCase(PEAK_SLOPE_STOP))
			{
				// Save the value of each dye into domain obj
				Double val = new Double(rowObj.getBlueValue());
				m_SGParameterDataObj.setTauE(BLUE_DYE_INDEX, val);
				val = new Double(rowObj.getGreenValue());
				m_SGParameterDataObj.setTauE(GREEN_DYE_INDEX, val);
				val = new Double(rowObj.getYellowValue());
				m_SGParameterDataObj.setTauE(YELLOW_DYE_INDEX, val);
				val = new Double(rowObj.getRedValue());
				m_SGParameterDataObj.setTauE(RED_DYE_INDEX, val);
				val = new Double(rowObj.getOrangeValue());
				m_SGParameterDataObj.setTauE(ORANGE_DYE_INDEX, val);
			}
		}
	}
	
	
	//-------------------------------------------------------------------------
	//  table Elements
	//-------------------------------------------------------------------------
	DefaultTableDataModel tableDataModel = new DefaultTableDataModel(
			new ITableDataModel() 
			{
				// Row array that the row count, cell getter and cell setter read; it is null until
				// assigned, and the row count reports zero while it is null.
				Object[] rowObjects;

				public void setInput(Object input) {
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
					// Same names as getColumns; any index outside 0 to 5 gets an empty name.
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
					// Reads the outer getColumnWidths array directly, so the index must be 0 to 5.
					return getColumnWidths()[col];
				}

				public int getTableRowCount() {
					if (rowObjects == null)
						return 0;
					else
						return rowObjects.length;
				}

				public Object getCellValueAt(int row, int col) {
					// Column 0 shows the row title and columns 1 to 5 show the dye values.
					SGPeakCharRowObject rowObj = (SGPeakCharRowObject)rowObjects[row];
					// Any column past 5 gets an empty string instead of an exception.
					if( col == 0 )
						return rowObj.getTitle();
					if( col == 1 )
						return rowObj.getBlueValue();
					if( col == 2 )
						return rowObj.getGreenValue();
					if( col == 3 )
						return rowObj.getYellowValue();
					if( col == 4 )
						return rowObj.getRedValue();
					if( col == 5 )
						return rowObj.getOrangeValue();
					return "";
				}
				public void setCellValueAt(int row, int col, Object value) {
					 // Now get the corresponding row object 
					SGPeakCharRowObject rowObj = (SGPeakCharRowObject)rowObjects[row];
					// The value must be a String, or the cast throws ClassCastException; column 0
					// is ignored, and nothing is saved until saveValues is called.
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
