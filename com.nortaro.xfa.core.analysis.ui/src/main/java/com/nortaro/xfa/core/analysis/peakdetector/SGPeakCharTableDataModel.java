/*
 * Shows the per-dye peak settings held by an SGParameter as an editable grid and writes edits back
 * to that parameter. The grid has five rows (half width, polynomial degree, window size, slope
 * start, slope stop) and six columns (the row name, then one column per dye). The constructor runs
 * addData, which reads each setting for dye indexes 1 to 5 into one SGPeakCharRowObject per row in
 * m_data, and then hands m_data to the anonymous ITableDataModel. That model keeps an array of the
 * same row objects, so an accepted cell edit changes the row in m_data, and saveValues then
 * converts every row back into the parameter. setTable must be called before refresh or sort,
 * since both dereference m_table.
 */
package com.nortaro.xfa.core.analysis.peakdetector;

import com.nortaro.xfa.extendedtable.model.DefaultTableDataModel;
import com.nortaro.xfa.extendedtable.model.ITableDataModel;
import com.nortaro.xfa.extendedtable.view.ExtendedTable;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class SGPeakCharTableDataModel {
	ExtendedTable m_table = null;
	/**
	 * Backing list of row objects that saveValues reads from, so it must hold SGPeakCharRowObject
	 * instances whose titles match the title constants below.
	 */
	private List m_data = new ArrayList();
	SGParameter m_SGParameterDataObj = null;
	
	/**
	 * Each dye index is both that dye's column number in the grid (Blue is column 1, Orange is
	 * column 5) and the dye argument passed to the SGParameter getters and setters, so changing
	 * one value moves both.
	 */
	public static final int BLUE_DYE_INDEX = 1;
	public static final int GREEN_DYE_INDEX = 2;
	public static final int YELLOW_DYE_INDEX = 3;
	public static final int RED_DYE_INDEX = 4;
	public static final int ORANGE_DYE_INDEX = 5;
	
	/**
	 * Titles are stored in each row and matched case-insensitively by saveValues and
	 * isParsableValue to choose the setter and the number type, so changing a title string changes
	 * which parameter a row writes to.
	 */
	public static String PEAK_THRESHOLD = "Peak Threshhold";
	public static String PEAK_HALF_WIDTH = "Minimum Peak Half Width";
	public static String POLY_DEGREE = "Polynomial Degree";
	public static String PEAK_WINDOW_SIZE = "Peak Window Size";
	public static String PEAK_SLOPE_START = "Peak Slope Start";
	public static String PEAK_SLOPE_STOP = "Peak Slope Stop";
	
	public SGPeakCharTableDataModel(SGParameter sgParameter){
		m_SGParameterDataObj = sgParameter;
		init();
	}
	
	/**
	 * Built as an instance field initializer, so it already exists when the constructor body calls
	 * init, which gives it m_data.
	 */
	DefaultTableDataModel tableDataModel = new DefaultTableDataModel(
			new ITableDataModel() {
			  // Array taken from the list given to setInputData, holding the same row objects, so
			  // edits made through it reach m_data; it is null until the first setInput, and until
			  // then the table reports zero rows.
			  Object[] rowObjects;

				public String getTableColumnName(int col) {
					if(col == 0){
						return new java.lang.String("Name");
					}
					else if(col == 1){
						return new java.lang.String("Blue");
					}
					else if(col == 2){
						return new java.lang.String("Green");
					}
					else if(col == 3){
						return new java.lang.String("Yellow");
					}
					else if(col == 4){
						return new java.lang.String("Red");
					}
					else if(col == 5){
						return new java.lang.String("Orange");
					}
					return new java.lang.String("");

				}

				// Derived from getColumns, so the count is 6 and must stay in step with the column
				// names above and with getColumnWidths.
				public int getTableColumnCount() {
					return getColumns().length;
				}

				public int getTableRowCount() {
					if(rowObjects == null){
						return 0;
					}
					return rowObjects.length;
				}

				public Object getRowObject(int row) {
					return null;
				}

				// getObjectValue returns the element unchanged, so rowObj is the row itself;
				// columns 1 to 5 map to the dye getters, and any other column yields an empty
				// string.
				public Object getCellValueAt(int row, int col) {
					SGPeakCharRowObject rowObj = (SGPeakCharRowObject)getObjectValue(rowObjects[row], col);
					if(row == 0 || row == 1 || row == 2 ){
						if(col == 0) return rowObj.getTitle();
						if(col == 1) return rowObj.getBlueValue();
						if(col == 2) return rowObj.getGreenValue();
						if(col == 3) return rowObj.getYellowValue();
						if(col == 4) return rowObj.getRedValue();
						if(col == 5) return rowObj.getOrangeValue();
						
						return new String("");
					}					
					if(col == 0) return rowObj.getTitle();
					if(col == 1) return rowObj.getBlueValue();
					if(col == 2) return rowObj.getGreenValue();
					if(col == 3) return rowObj.getYellowValue();
					if(col == 4) return rowObj.getRedValue();
					if(col == 5) return rowObj.getOrangeValue();
					
					// nothing found for user selected index, so return empty value
	        		return new String("");
				}

				public Class getColumnClass(int col) {
					return String.class;
				}

				public Comparator getColumnComparator(int col) {
					return null;
				}

				// Example: on the Polynomial Degree row, "3" in column 2 passes Integer.parseInt
				// and becomes the green value, while "3.5" is dropped without notice; on the Peak
				// Slope Start row, "3.5" passes Double.parseDouble. Column 0 sets nothing but
				// still reaches saveValues, and a value that is not a String fails the cast.
				public void setCellValueAt(int row, int col, Object value) {
					SGPeakCharRowObject rowObj = (SGPeakCharRowObject)rowObjects[row];
					String val = (String)value;
					if(col >= 1 && col <= 5 && !isParsableValue(rowObj.getTitle(), val)) return;
					if(col == 1) rowObj.setBlueValue(val);
					if(col == 2) rowObj.setGreenValue(val);
					if(col == 3) rowObj.setYellowValue(val);
					if(col == 4) rowObj.setRedValue(val);
					if(col == 5) rowObj.setOrangeValue(val);
					saveValues();
				}

				public boolean verifyCellValueAt(Object value, int row, int col) {
					return false;
				}

				// Indexes getColumnWidths directly, so a column above 5 throws
				// ArrayIndexOutOfBoundsException.
				public int getTableColumnWidth(int col) {
					return getColumnWidths()[col];
				}

				public void setInput(Object input) {
					setInputData((List)input);
				}

				public void setInputData(List data) {
					rowObjects = data.toArray();
				}

				
			});

	public void setTable(ExtendedTable table){
		m_table = table;		
	}
	
	/**
	 * Set the input for this table model
	 * 
	 * @param data
	 *            a list containing the row objects to be used
	 *            as input
	 */
	public void setInputData(List data) {
		// Replaces the list that saveValues writes from; the refresh that follows needs setTable
		// to have been called.
		m_data = data;
		refresh();
	}
	
	/**
	 * Sorts the table by the first data column
	 *  
	 */
	public void sort() {
		// Passes column 1, the Blue column, to the table's sort, and needs m_table to be set
		// already.
		m_table.sortColumns(new int[] { 1 }, new int[] { 1 }, true);
	}
	
	/**
	 * Refreshes the display with current data
	 *  
	 */
	public void refresh() {
		// Pushes m_data into whatever data model the table holds at this moment, which need not be
		// tableDataModel, and then redraws.
		m_table.getDataModel().setInput(m_data);
		m_table.refreshTable();
	}
	
    public List getData() {
        return m_data;
    }

	/**
	 * The row order set by addData is the display order; saveValues does not rely on it because it
	 * matches rows by title.
	 */
	private void init(){	
		addData();
		tableDataModel.setInput(m_data);		
	}

	/**
	 * The half width, degree and window rows are built from int values, and the two slope rows
	 * from double values, which is the same split that isParsableValue and saveValues use.
	 */
	private void addData(){
		int bluePeakHalfWidth = m_SGParameterDataObj.getMinWidth(BLUE_DYE_INDEX);
		int greenPeakHalfWidth = m_SGParameterDataObj.getMinWidth(GREEN_DYE_INDEX);
		int yellowPeakHalfWidth = m_SGParameterDataObj.getMinWidth(YELLOW_DYE_INDEX);
		int redPeakHalfWidth = m_SGParameterDataObj.getMinWidth(RED_DYE_INDEX);
		int orangePeakHalfWidth = m_SGParameterDataObj.getMinWidth(ORANGE_DYE_INDEX);
		SGPeakCharRowObject rObj = new SGPeakCharRowObject(
				PEAK_HALF_WIDTH,
				bluePeakHalfWidth, greenPeakHalfWidth, yellowPeakHalfWidth, redPeakHalfWidth, orangePeakHalfWidth);
		m_data.add(rObj);
		
				
		int blueDegree = m_SGParameterDataObj.getDegree(BLUE_DYE_INDEX);
		int greenDegree = m_SGParameterDataObj.getDegree(GREEN_DYE_INDEX);
		int yellowDegree = m_SGParameterDataObj.getDegree(YELLOW_DYE_INDEX);
		int redDegree = m_SGParameterDataObj.getDegree(RED_DYE_INDEX);
		int orangeDegree = m_SGParameterDataObj.getDegree(ORANGE_DYE_INDEX);
		rObj = new SGPeakCharRowObject(
				POLY_DEGREE,
				blueDegree, greenDegree, yellowDegree, redDegree, orangeDegree);
		m_data.add(rObj);

		int blueWindow = m_SGParameterDataObj.getWindow(BLUE_DYE_INDEX);
		int greenWindow = m_SGParameterDataObj.getWindow(GREEN_DYE_INDEX);
		int yellowWindow = m_SGParameterDataObj.getWindow(YELLOW_DYE_INDEX);
		int redWindow = m_SGParameterDataObj.getWindow(RED_DYE_INDEX);
		int orangeWindow = m_SGParameterDataObj.getWindow(ORANGE_DYE_INDEX);
		rObj = new SGPeakCharRowObject(
				PEAK_WINDOW_SIZE,
				blueWindow, greenWindow, yellowWindow, redWindow, orangeWindow);
		m_data.add(rObj);
		
				
		double blueTauB = m_SGParameterDataObj.getTauB(BLUE_DYE_INDEX);
		double greenTauB = m_SGParameterDataObj.getTauB(GREEN_DYE_INDEX);
		double yellowTauB = m_SGParameterDataObj.getTauB(YELLOW_DYE_INDEX);
		double redTauB = m_SGParameterDataObj.getTauB(RED_DYE_INDEX);
		double orangeTauB = m_SGParameterDataObj.getTauB(ORANGE_DYE_INDEX);
		rObj = new SGPeakCharRowObject(
				PEAK_SLOPE_START,
				blueTauB, greenTauB, yellowTauB, redTauB, orangeTauB);
		m_data.add(rObj);

		double blueTauE = m_SGParameterDataObj.getTauE(BLUE_DYE_INDEX);
		double greenTauE = m_SGParameterDataObj.getTauE(GREEN_DYE_INDEX);
		double yellowTauE = m_SGParameterDataObj.getTauE(YELLOW_DYE_INDEX);
		double redTauE = m_SGParameterDataObj.getTauE(RED_DYE_INDEX);
		double orangeTauE = m_SGParameterDataObj.getTauE(ORANGE_DYE_INDEX);
		rObj = new SGPeakCharRowObject(
				PEAK_SLOPE_STOP,
				blueTauE, greenTauE, yellowTauE, redTauE, orangeTauE);
		m_data.add(rObj);		
	}
	
	
	public String[] getColumns() {
		return new String[] { "Name", "Blue", "Green", "Yellow", "Red", "Orange"  };
	}

	public int[] getColumnWidths() {
		// One width per column, indexed in the same way as getColumns.
		return new int[] { 140, 40, 70, 80, 40, 60  };
	}
	

	public Object getObjectValue(Object element, int columnIndex) {
		//It's the same Object, so just return this...
		return element;
	}

	public String getText(Object element, int columnIndex) {
		return element.toString();
	}
	
	/**
	 * Returns null for anything that is not a List.
	 */
	public Object[] getElements(Object parent) {
        if (parent instanceof List)
            return ((List)parent).toArray();
        return null;
	}

	public void doSetCellValue(int row, int column, Object value) {
	}

	/**
	 * Checks that the text parses the way saveValues will convert it for the row with this title.
	 */
	private boolean isParsableValue(String title, String val) {
		try {
			// Only the two slope rows accept decimals; every other title, including one that
			// matches no constant, must parse as an int.
			if(title.equalsIgnoreCase(PEAK_SLOPE_START) || title.equalsIgnoreCase(PEAK_SLOPE_STOP)){
				Double.parseDouble(val);
			}
			else{
				Integer.parseInt(val);
			}
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * Writes all five rows on every call, not just the edited cell: for each row it picks the
	 * setter by title, converts each dye value to Integer or Double, and passes it with that dye's
	 * index. A row whose title matches none of the five constants is skipped.
	 */
	public void saveValues() {
		int count = 0;
        if (m_data != null) {
        	count = m_data.size();
        }
        for (int idx = 0; idx < count; idx++) {
    		SGPeakCharRowObject rowObj = (SGPeakCharRowObject)m_data.get(idx);
    		String title = rowObj.getTitle();
    		if(title.equalsIgnoreCase(PEAK_HALF_WIDTH)){
               	Integer val = new Integer(rowObj.getBlueValue());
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
    		else if(title.equalsIgnoreCase(POLY_DEGREE)){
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
    		else if(title.equalsIgnoreCase(PEAK_WINDOW_SIZE)){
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
    		else if(title.equalsIgnoreCase(PEAK_SLOPE_START)){
               	Double val = new Double(rowObj.getBlueValue());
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
    		else if(title.equalsIgnoreCase(PEAK_SLOPE_STOP)){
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
	
	//Data Access for the ExtendedTable
	public DefaultTableDataModel getTableModel() {
		// The same instance for the lifetime of this object; the editor installs it on the table
		// with setDataModel.
		return tableDataModel;
	}

	public SGParameter getSGParameterDataObj() {
		return m_SGParameterDataObj;
	}	
}
