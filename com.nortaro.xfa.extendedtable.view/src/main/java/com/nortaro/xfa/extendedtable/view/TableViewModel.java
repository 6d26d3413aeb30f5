package com.nortaro.xfa.extendedtable.view;

import com.nortaro.xfa.extendedtable.model.DefaultTableDataModel;
import com.nortaro.xfa.extendedtable.model.TableColumnContribution;
import com.nortaro.xfa.extendedtable.model.TransformationManager;

import de.kupzog.ktable.KTableCellEditor;
import de.kupzog.ktable.KTableCellRenderer;
import de.kupzog.ktable.KTableDefaultModel;
import de.kupzog.ktable.renderers.DefaultCellRenderer;
import de.kupzog.ktable.renderers.FixedCellRenderer;

import java.util.Comparator;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;

/**
 * Table Model for the extended table.  Handles the mapping between the data model (interface through 
 * the View and the model.
 *
 */
public class TableViewModel extends KTableDefaultModel
{
	private final FixedCellRenderer rowHeaderRenderer = new FixedCellRenderer(260);
	private ExtendedTable table;
	private TransformationManager transformationManager = null;
	private boolean editingAllowed = true;
	private DefaultTableDataModel tableDataModel = null;
	private ReadOnlyRenderer readOnlyRenderer;
	private DefaultCellRenderer defaultRenderer = new DefaultCellRenderer(4);
	private ExtendedTextCellRenderer extendedTextCellRenderer;
	private GC tempGC;
	private Image tempImage;


	public TableViewModel(ExtendedTable table, DefaultTableDataModel tableDataModel) {
		this.table = table;
		extendedTextCellRenderer = new ExtendedTextCellRenderer(4, table);
		this.tableDataModel = tableDataModel;
		transformationManager = this.tableDataModel.getTransformationManager();
		transformationManager.setTableModel(this.tableDataModel);
		rowHeaderRenderer.setAlignment(55);

		// This 1x1 image and its GC exist only so renderers can measure text width for tooltips
		// outside a paint event. This object owns both, and dispose() must release them.
		tempImage = new Image(table.getDisplay(), 1, 1);
		tempGC = new GC(tempImage);
		
		rowHeaderRenderer.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		table.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
	}
	
	public void dispose(){
		tempImage.dispose();
		tempGC.dispose();
		this.defaultRenderer = null;
	}
	
	
    /**
	 * Get the tableDataModel.
	 * @return the tableDataModel
	 */
	public DefaultTableDataModel getDataModel() {
		return tableDataModel;
	}

	
	public void initColumnModel(){
		getDataModel().initColumnModel();
	}
	
	
	
	public Object getTransformedTableColumnName(int column){
		int newColumn = column;
		if (transformationManager != null) newColumn = transformationManager.getNewColumnIndex(column);
		// Out-of-range mapped columns get fallbacks instead of failing: an empty name here, width
		// 100, String.class and a null comparator in the sibling methods.
		if ((newColumn < 0) || (newColumn >= getDataModel().getTableColumnCount())) return "";
		return getDataModel().getTableColumnName(newColumn);
	}
	
	public int getTransformedTableColumnCount(){
		int count = getDataModel().getTableColumnCount();
		int c = count;
		if (transformationManager != null) c =  transformationManager.getNewColumnCount(count);
		return c;
	}

	
	public int getTransformedTableRowCount(){
		int count = getDataModel().getTableRowCount();
    	int r = count;
		if (transformationManager != null) r =  transformationManager.getNewRowCount(count);
		return r;
	}
	

	public Rectangle getTransformedCellRect(int row, int col){
		int r = row;
		int c = col;
		
		if (transformationManager != null){
			r =  transformationManager.getNewRowIndex(row);	
	        c = transformationManager.getNewColumnIndex(col);
		}

		return table.getCellRect(c, r);
	}

	public void setTransformedCellValueAt(int row, int col, Object value){
		
		int r = row;
		int c = col;
		
		if (transformationManager != null){
			r = transformationManager.getNewRowIndex(row);
			c =  transformationManager.getNewColumnIndex(col);
		}
		
		// Bounds are checked after the transformation, so out-of-range indexes are ignored rather
		// than passed to the data model.
		if (!shouldContinue(r, c)) return;
		
		Object oldValue = getDataModel().getCellValueAt(r, c);
		boolean doIt = true;
		// The write is skipped when the new value equals the stored one. A null stored value
		// always leads to a write.
		if (oldValue != null) if (oldValue.equals(value)) doIt = false;
		
		if (doIt) getDataModel().setCellValueAt(r, c, value);

		if ((oldValue != null) && (value != null) && !oldValue.equals(value)) {}
	}
	
  	
	private  boolean shouldContinue(int i, int j) {

		if ((j < 0) || (j >= getDataModel().getTableColumnCount())) return false;  
		if ((i < 0) || (i >= getDataModel().getTableRowCount())) return false;  
		return true;
	}
	
	public int getTransformedTableColumnWidth(int col){
		int index = col;
		if (transformationManager != null) index =  transformationManager.getNewColumnIndex(col);
		if ((index < 0) || (index >= getDataModel().getTableColumnCount())) return 100;
		return getDataModel().getTableColumnWidth(index);
	}
	
	
	public Class getTransformedColumnClass(int col){
		int index = col;
		if (transformationManager != null) index =  transformationManager.getNewColumnIndex(col);

		if ((index < 0) || (index >= getDataModel().getTableColumnCount())) return String.class;
		return getDataModel().getColumnClass(index);
	}
	
	public Comparator getTransformedColumnComparator(int col){
		int index = col;
		if (transformationManager != null) index =  transformationManager.getNewColumnIndex(col);
		
		if ((index < 0) || (index >= getDataModel().getTableColumnCount())) return null;
		return getDataModel().getColumnComparator(index);
	}

	
	
	
	
	
	
	// **********************************************************
	// KTableModel Interface Implementation
	// ********************************************************** 
	
	/**
     * @return true if the row header contains the row numbers; false otherwise.
     */
    public boolean isRowNumberInHeader() {
    	// Row numbers appear in the header only in GRID style, matching getFixedHeaderColumnCount.
    	if (table.getTableStyle() == ExtendedTable.GRID) return true;
        return false;
    }



    //Fixed cell (header cell) count
    public int getRowHeaderColumns() {
    	return table.getModel().getFixedHeaderColumnCount();
    }



    public int getColumnHeaderRows() {
    	return table.getModel().getFixedHeaderRowCount();
    }


    //Returns the data cell content for KTable
    public Object getValueAt(int col, int row) {
    	return table.getDataModel().getTransformedCellValueAt(col, row);
    }

    public Object getRowheaderValue(int row, 
    		int col) {
    	
    	// The caller's row excludes the header rows, so the fixed header row count is added to get
    	// a KTable row index.
    	row = row + table.getModel().getFixedHeaderRowCount();
    	
        // the row/col of the cell includes the headers:
	    if (!isFixedCell(col, row)) return null;
	    return table.getModel().getContentAt(col, row);
    }

    public Object getColumnheaderValue(int row, int col) {
    	// The caller's column excludes the header columns, so the fixed header column count is
    	// added to get a KTable column index.
    	col = col + table.getModel().getFixedHeaderColumnCount();

    	// the row/col of the cell includes the headers:
        if (!isFixedCell(col, row)) return null;
	    return table.getModel().getContentAt(col, row);
    }


	public String doGetTooltipAt(int col, int row)
	{
		String cellToolTip = "";
		
		if ((col == 0) && (row == 0)){
			// The top-left corner only has a tooltip in GRID style, where it acts as the settings
			// cell.
			if (table.getTableStyle() == ExtendedTable.GRID) return "Table Settings";
		}
		
		if ((table.getTableStyle() == ExtendedTable.GRID) || (table.getTableStyle() == ExtendedTable.TABLE)){
			if ((col == 0) && (table.getTableStyle() == ExtendedTable.GRID)){
				if (row == 0) return "";
				return getDataModel().getTransformedTableRowHeaderTooTip(row-getFixedRowCount());
			}
			else if ((row == 0) && (table.getAutoToolTip())){
				// column header tooltip
				cellToolTip = getDataModel().getTransformedTableColumnToolTip(col - getFixedColumnCount());
				if ((cellToolTip == null) || (cellToolTip.length() == 0)){
	    			Rectangle cellRectangle = table.getCellRect(col, row);
	    		    
	    			KTableCellRenderer cellRenderer = table.getCellRenderer(col);
	    		    if (cellRenderer == null) cellRenderer = defaultRenderer;
	    		    
	    		    String val = (String) getTransformedTableColumnName(col - getFixedColumnCount());
	    		    
	    		    // The header tooltip shows the full column name only when the renderer's
	    		    // preferred width is wider than the cell, that is, when the name is drawn cut
	    		    // off. Otherwise the tooltip stays empty.
	    		    if (cellRenderer.getOptimalWidth(tempGC, col, row, val, true, this) > cellRectangle.width) cellToolTip = val;
	    		    else cellToolTip = "";
				}
				return cellToolTip;
			}
		}
			
		//
		// Data Cell Tooltip
		if (table.getAutoToolTip()){
			cellToolTip = getDataModel().getTransformedCellToolTipAt(row - getFixedHeaderRowCount(), col - getFixedHeaderColumnCount());
   			if ((cellToolTip == null) || (cellToolTip.length() == 0)){
    			Rectangle cellRectangle = table.getCellRect(col, row);
    			KTableCellRenderer cellRenderer = table.getCellRenderer(col);
    		    if (cellRenderer == null) cellRenderer = defaultRenderer;
    		    
    		    Object cellValue = getDataModel().getTransformedCellValueAt(row -  getFixedHeaderRowCount(), col - getFixedHeaderColumnCount());
    		    String val = (cellValue == null) ? "" : cellValue.toString();
    		    
    		    // Same truncation test for data cells. The value's toString() is shown only when
    		    // it does not fit the current column width.
    		    if (cellRenderer.getOptimalWidth(tempGC, col, row, val, true, this) > cellRectangle.width) cellToolTip = val;
    		    else cellToolTip = "";
   			}
		}
		
		return cellToolTip;
	}

	public TableColumnContribution getTableColumnContribution(int col) {
		col = col - getFixedColumnCount();
		
		// A negative column here means a fixed header column, which has no column contribution.
		if (col < 0) return null;
		
		int newCol = col;
		
		if (transformationManager != null) newCol = transformationManager.getNewColumnIndex(col);
			
        return getDataModel().getColumnContribution(newCol);
	}



	public Object doGetContentAt(int col, int row) {
		// put the headers up
		if ((table.getTableStyle() == ExtendedTable.GRID) || (table.getTableStyle() == ExtendedTable.TABLE)){
			if ((col == 0) && (table.getTableStyle() == ExtendedTable.GRID)){
				if (row == 0) {
					return "";
				}
				else return row;
			}
			else {
				if (row == 0) return getTransformedTableColumnName(col - getFixedColumnCount());
			}
		}
		
        // fetch the data model value
        return getDataModel().getTransformedCellValueAt(row -  getFixedHeaderRowCount(), col - getFixedHeaderColumnCount());
	}




	public void doSetContentAt(int col, int row, Object value)
	{
        setTransformedCellValueAt(row -  getFixedHeaderRowCount(), col - getFixedHeaderColumnCount(), value);
        return;
	}

	public KTableCellEditor getTransformedCellEditor(int row, int col)
	{
		int r = row;
		int c = col;
		
		if (transformationManager != null){
			r = transformationManager.getNewRowIndex(row);
			c =  transformationManager.getNewColumnIndex(col);
		}
		if (!table.getEditingAllowed()) return null;
		if (getDataModel().isReadOnly(r, c)) return null;
		return table.getCellEditor(c);
		
	}

	public KTableCellEditor doGetCellEditor(int col, int row) {
		// Editing can be disabled in two places: this model's flag here, and the table's flag
		// checked in getTransformedCellEditor. Both must allow it before an editor is returned.
		if (row >= getFixedHeaderRowCount() && col >= getFixedHeaderColumnCount() && editingAllowed)
			return getTransformedCellEditor(row - getFixedHeaderRowCount(), col - getFixedHeaderColumnCount());
		else
			return null;
	}
	
	public KTableCellRenderer getTransformedCellRenderer(int r, int c)
	{
		int row = r;
		int col = c;
		
		if (transformationManager != null){
			row = transformationManager.getNewRowIndex(r);
			col =  transformationManager.getNewColumnIndex(c);
		}
		
		// A cell is drawn read-only when editing is switched off on the table or the data model
		// marks the cell read-only. The wrapper is applied only when the column has its own
		// renderer.
		if ((!table.getEditingAllowed()) || (getDataModel().isReadOnly(row, col))){
			
			KTableCellRenderer r2 = table.getCellRenderer(col);
			if (r2 != null){
				// One ReadOnlyRenderer is created lazily and shared by all cells. setRenderer
				// re-points it on every call, so it reflects the column of the most recent
				// request.
				if (readOnlyRenderer == null) readOnlyRenderer = new ReadOnlyRenderer(table.getDisplay().getSystemColor(SWT.COLOR_DARK_YELLOW), table.getDisplay());
				readOnlyRenderer.setRenderer(r2);
				return readOnlyRenderer;
			}
		}
		KTableCellRenderer cr = table.getCellRenderer(col);
		// Columns without a registered renderer fall back to the extended text renderer, including
		// read-only cells.
		if (cr == null) return extendedTextCellRenderer;
		return cr;
	}
	
	public KTableCellRenderer doGetCellRenderer(int col, int row) {

		if (isFixedCell(col, row)){
			// this is a fixed cell, either row header, column header or row-col-header
			if (row == 0) return table.getHeaderRenderer(); // the column header row, including the top-left corner
			// renderer for the fixed (frozen) row-header cells
			return rowHeaderRenderer;
		}
		else
			return getTransformedCellRenderer(row - getFixedHeaderRowCount(), col - getFixedHeaderColumnCount());
	}
	
	public int getInitialColumnWidth(int col)
	{
		// width of the row header:
		// a bit tricky: we find out the space needed for displaying the highest row number:
		if (table.getTableStyle() == ExtendedTable.GRID && col == 0)
		{
			 // The row-number column is sized from the digit count of the total row count. For
			 // example, 1234 rows gives 4 * 14 = 56 pixels. With 5 rows, 1 * 14 = 14 is raised to
			 // the 20-pixel minimum.
			 int width =  String.valueOf(super.getRowCount()).length() * 14;
			 if (width < 20) width = 20;
			 return width;

		}
		else{
			 return getTransformedTableColumnWidth(col - getFixedHeaderColumnCount());
		}
	}

	public int getInitialRowHeight(int row)
	{
		// The header row starts taller (24) than data rows (20).
		if (row == 0) return 24;
		else return 20;
	}

    public int doGetRowCount() {
        return getTransformedTableRowCount() + getFixedHeaderRowCount();
    }

    public int doGetColumnCount() {
        return getTransformedTableColumnCount() + getFixedHeaderColumnCount();
    }

	/**
	 * KTable passes (col, row), but the transformed helpers take (row, col). Swap the arguments
	 * here, then swap them back when calling table.getCellRect.
	 */
	public Rectangle getCellRect(int col, int row){
        return getTransformedCellRect(row, col);
	}
	
	
	@Override
	public int getFixedHeaderRowCount() {
	    // one row header (title row)
		if ((table.getTableStyle() == ExtendedTable.GRID) || (table.getTableStyle() == ExtendedTable.TABLE)) return 1;
		return 0;
	}

	@Override
	public int getFixedHeaderColumnCount() {
	    // one column header (for the row number)
		if (table.getTableStyle() == ExtendedTable.GRID) return 1;
	    return 0;
	}

	@Override
	public int getFixedSelectableRowCount() {
        return 0;
	}

	@Override
	public int getFixedSelectableColumnCount() {
        return 0;
	}


	@Override
	public boolean isColumnResizable(int col) {
		return true;
	}

	@Override
	public boolean isRowResizable(final int row) {
         return false;
	}

	//todo - reimplement these so that we don't use "magic numbers." 
	@Override
	public int getRowHeightMinimum() {
        return 20;
	}
	
	@Override
	public int getRowHeight(int row) {
        return 20;
	}
	
	
	/**
	 * Check the data model for a cell which matches the text within the 
	 * given column.
	 * 
	 * @param text
	 * @param column
	 * @return true if the cell contains the text, false otherwise.
	 */
	private boolean isMatch(int row, int column, String text){
		Object cellValue = getDataModel().getCellValueAt(row, column);
		if (cellValue instanceof String){
			if (((String) cellValue).toUpperCase().indexOf(text) >= 0){
				return true;
			}
		}
		return false;
	}

	/**
	 * Search the data model for rows which match search text within the
	 * said column.  The return value is a sorted array of the matching
	 * row indexes, from the start of the data model.
	 * 
	 * If text is null or 0 length, or column is invalid then null is returned.
	 * 
	 * @param text
	 * @param column
	 * @return Indexes of rows matching the search.
	 */
	public int[] findRows(String text, int column){
		Vector rows = new Vector();
		if ((text == null) || (text.length() <= 0)) return null;
		if (column == -1) return null;
		
		int rowCount = getTransformedTableRowCount();
		for (int i=0;i<rowCount;i++){
			
			text = text.toUpperCase();
			if (isMatch(i, column, text)){
				rows.add(new Integer(i));
			}
		}
		// No matches yields null, not an empty array, so callers must check for null.
		if (rows.size() <= 0) return null;
		
		int[] indexes = new int[rows.size()];
		int size = rows.size();
		for (int i=0;i<size;i++){
			indexes[i] = ((Integer)rows.get(i)).intValue();
		}
		
		return indexes;
		
	}


	/**
	 * Search the data for the text that matches with the data value within the
	 * data model. The return value is the index of the first row, from the
	 * given start point, which matches the criteria.
	 * 
	 * If text is null or 0 length, or column is invalid then -1 is returned.
	 * 
	 * @param text
	 * @param column
	 * @return Index of the row matching the search, or -1 if not found.
	 */
	public int findRow(String text, int column, int startPoint)
	{
		if ((text == null) || (text.length() <= 0)) return -1;
		if (column == -1) return -1;

		int rowCount = getTransformedTableRowCount();
		text = text.toUpperCase();
		for (int i = startPoint; i < rowCount; i++)
		{
			if (isMatch(i, column, text)) { return i;}
		}

		return -1;

	}
	
	/**
	 * Search the data for the text that matches with the data value within the
	 * data model. The return value is the index of the first row, from the
	 * given start point, which matches the criteria.
	 * 
	 * If text is null or 0 length, or column is invalid then -1 is returned.
	 * 
	 * The user can search backwards and a negative find is indicated by -1 as a return value.
	 * 
	 * @param text
	 * @param column
	 * @param backward
	 * @return Index of the row matching the search, or -1 if not found.
	 */
	public int findRow(String text, int column, int startPoint, boolean backward){
		if (!backward) return findRow(text, column, startPoint);
		
		if ((text == null) || (text.length() <= 0)) return -1;
		if (column == -1) return -1;
		
		text = text.toUpperCase();
		
		// The backward search includes startPoint itself and stops at row 0.
		for (int i=startPoint; i >= 0;i--){
			if (isMatch(i, column, text)){
				return i;
			}
		}
		
		return -1;
		
		
	}
	
	public void setEditingAllowed(boolean b){
		editingAllowed = b;
	}
	
	public boolean getEditingAllowed(){
		return editingAllowed;
	}

	public boolean verifyValueAt(Object value, int row, int col) {
        return transformedVerifyValueAt(value, row - getFixedHeaderRowCount(), col - getFixedHeaderColumnCount());		
	}
	
	private boolean transformedVerifyValueAt(Object value, int r, int c){
		
		int row = r;
		int col = c;
		
		if (transformationManager != null){
			row = transformationManager.getNewRowIndex(r);
			col =  transformationManager.getNewColumnIndex(c);
		}
		
		if ((col < 0) || (col >= getDataModel().getTableColumnCount())) return false;  
		if ((row < 0) || (row >= getDataModel().getTableRowCount())) return false;  
	
	    return getDataModel().verifyCellValueAt(value, row, col);
	}

	public Object getRowObject(int row) {
        return getTransformedRowObject(row -  getFixedHeaderRowCount());
	}

	public Object getTransformedRowObject(int r) {
		int row = r;
		if (transformationManager != null){
			row = transformationManager.getNewRowIndex(r);
		}
		return getDataModel().getTableDataModel().getRowObject(row);
	}


	


}
