/*
 * Turns the column state of an ExtendedTable into one editable TableSettingsRecord per data-model
 * column, and writes edited records back to that table. setInput reads names, sort state, hidden
 * state and filter choices from the source table. The settings table then reads and edits those
 * records through the ITableDataModel methods, which expose four fixed columns. applyTableSettings
 * refreshes the source table, then hides rows, hides columns and sorts it. Records are matched to
 * source columns only by list position, so the list must keep the column order setInput built.
 */
package com.nortaro.xfa.extendedtable.view;

import com.nortaro.xfa.extendedtable.model.ITableDataModel;
import com.nortaro.xfa.extendedtable.model.TableSettingsRecord;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

public class TableSettingsDataModel implements ITableDataModel {

    /**
     * Sentinel filter value meaning no row filtering; setInput puts it first in every record's
     * filter values, and applyTableSettings skips any record whose filter equals it.
     */
    public static final String ANY_FILTER = "<Any>";

    /**
     * One record per source column, in data-model column order, so a row index of the settings
     * table equals a source column index.
     */
    List<TableSettingsRecord> tableSettings = new ArrayList<TableSettingsRecord>();

    String[] columns = new String [] {"Column Name", "Show/Hide", "Sort Order", "Filter" };

    ExtendedTable table;

    Object tableData;

    /**
     * Rebuilds the records from scratch, so a list returned earlier by getTableSettings no longer
     * reflects this model; data must be an ExtendedTable or the cast fails.
     */
    public void setInput(Object data) {
        tableSettings = new ArrayList<TableSettingsRecord>();
        table = (ExtendedTable) data;

        int columnCount = table.getDataModel().getTableColumnCount();
        int[] sortColumns = table.getDataModel().getSortColumns();
        int[] sortOrder = table.getDataModel().getSortOrder();
        for(int x=0; x<columnCount; x++) {
            TableSettingsRecord record = new TableSettingsRecord();
            record.setName(table.getDataModel().getTableColumnName(x));

            int rowCount = table.getDataModel().getTableRowCount();
            if(sortColumns != null && sortOrder != null && (sortColumns.length == sortOrder.length)) {
                for(int y=0; y<sortColumns.length; y++ ) {
                    // Is this column sorted?
                    int transformedTableColumnCount = table.getViewModel().getTransformedTableColumnCount();
                    // sortColumns holds view positions, so this column's position among the
                    // transformed headers (header row 0) is found by name and compared; a column
                    // absent from the view never matches. Example: with view headers Name, Age and
                    // sortColumns {1}, sortOrder {0}, the Age record gets "D".
                    int column = -1;
                    for (int z=0;z<transformedTableColumnCount;z++){
                        String transformedTableColumnName = (String) table.getViewModel().getColumnheaderValue(0, z);
                        if(transformedTableColumnName.equals(record.getName())){
                            column = z;
                            break;
                        }
                    }
                    if(column != -1 && sortColumns[y] == column){
                        // 0 marks a descending sort
                        if(sortOrder[y] == 0)
                            record.setOrder("D");
                        else
                            record.setOrder("A");
                    }
                }
            }

            // Filter choices are "<Any>" followed by every cell value of this column in row order,
            // converted with toString, so a repeated value appears repeatedly.
            record.getFilterValues().add(ANY_FILTER);
            for(int y=0; y<rowCount; y++ ) {
                String value = table.getDataModel().getCellValueAt(y, x).toString();
                record.getFilterValues().add(value);
            }
            tableSettings.add(record);

            // A column whose name is missing from the transformed headers is not shown, so its
            // record is marked hidden; otherwise hide keeps the record's default.
            int transformedTableColumnCount = table.getViewModel().getTransformedTableColumnCount();
            int column = -1;
            for (int z=0;z<transformedTableColumnCount;z++){
                String transformedTableColumnName = (String) table.getViewModel().getColumnheaderValue(0, z);
                if(transformedTableColumnName.equals(record.getName())){
                    column = z;
                    break;
                }
            }
            
            // Is this column hidden?
            if(column == -1){
                record.setHide(new Boolean(true));
            }    
        }
    }

    /**
     * Applies the records in three steps: row filtering, then column hiding, then sorting. Each
     * record's position in the list is taken as its source data-model column index.
     */
    public void applyTableSettings (List<TableSettingsRecord> records, ExtendedTable table){
        
        // Reset the data model before applying the settings
        table.getDataModel().refresh();
        
        List<Integer> sortColumns = new ArrayList<Integer>();
        List<Integer> sortOrder = new ArrayList<Integer>();
        List<Integer> hiddenColumns = new ArrayList<Integer>();
        SortedSet<Integer> filteredRows = new TreeSet<Integer>();
        
        int collumnIndex=0;
        for (TableSettingsRecord tableSettingsRecord : records) {
            
            String order = tableSettingsRecord.getOrder(); 
            boolean hide = tableSettingsRecord.getHide(); 
            String filter = tableSettingsRecord.getFilter(); 
            
            // Hidden columns are never sorted, and any non-empty order other than "A", including
            // "D", sorts descending.
            if(!hide && order.length() > 0){
                // 1 = ascending, 0 = descending
                if(order.equals("A"))
                    sortOrder.add(new Integer(1));
                else
                    sortOrder.add(new Integer(0));
                sortColumns.add(new Integer(collumnIndex));
            }
            
            if(hide)
                hiddenColumns.add(collumnIndex);

            // Rows returned by findRows for every filtered column go into one sorted set, so a row
            // matched by several filters counts once.
            if(!filter.equals(ANY_FILTER)){
                int[] rowsToHide = table.findRows(filter, collumnIndex);
                if(rowsToHide != null){
                    for (int i = 0; i < rowsToHide.length; i++) {
                        filteredRows.add(new Integer(rowsToHide[i]));
                    }
                }
            }
            collumnIndex++;
        }
        
        // The collected rows are the ones kept, and every other transformed row is hidden.
        // Example: 5 rows and matches {1, 3} give rowsToHide {0, 2, 4}. If no filter matched any
        // row, the set is empty and nothing is hidden.
        if(filteredRows.size() > 0){
          int rowsToHide[] = new int[table.getViewModel().getTransformedTableRowCount() - filteredRows.size()];
          int rowCount = table.getViewModel().getTransformedTableRowCount();
          int found=0;
          for (int i=0; i< rowCount; i++) {
              if(!filteredRows.contains(new Integer(i))){
                  rowsToHide[found] = i; 
                  found++;
              }
          }
          if(rowsToHide.length > 0)
              table.hideRows(rowsToHide, true);
        }
        
        if(hiddenColumns.size() > 0){
            int[] columnsToHide = new int[hiddenColumns.size()]; 
            for (int i = 0; i < hiddenColumns.size(); i++) {
                columnsToHide[i] = hiddenColumns.get(i);
            }
            table.hideColumns(columnsToHide, true);
        }

        // Sorting runs after hiding, so each sort column's data-model index is turned by name into
        // its current view position, and is used unchanged if the name is not found. Example: with
        // columns A, B, C, B hidden and C sorted, index 2 becomes view position 1.
        if(sortColumns.size() > 0){
            int[] sortColumnArray = new int[sortColumns.size()]; 
            int[] sortOrderArray = new int[sortColumns.size()]; 
            for (int i = 0; i < sortColumns.size(); i++) {
                int transformedTableColumnCount = table.getViewModel().getTransformedTableColumnCount();
                int column = sortColumns.get(i).intValue();
                int found = -1;
                String name = table.getDataModel().getTableColumnName(column);
                for (int y=0;y<transformedTableColumnCount;y++){
                    String transformedTableColumnName = (String) table.getViewModel().getTransformedTableColumnName(y);
                    if(transformedTableColumnName.equals(name)){
                        found = y;
                        break;
                    }
                }
                if(found != -1)
                    column = found;
                
                sortColumnArray[i] = column;
                sortOrderArray[i] = sortOrder.get(i).intValue();
            }
            table.sortColumns(sortColumnArray, sortOrderArray, true);
        }
    }

    public int getTableColumnCount() {
        return 4;
    }

    public String getTableColumnName(int columnIndex) {
         return columns[columnIndex];
    }
    public int getTableRowCount() {
        return tableSettings.size();
    }

    public Object getRowObject(int rowIndex) {
        return null;
    }

    /**
     * Settings columns 0 to 3 show the name, hide flag, sort order and filter of the record in
     * that row; any other column yields an empty string.
     */
    public Object getCellValueAt(int rowIndex, int columnIndex) {
       if(columnIndex == 0)
            return tableSettings.get(rowIndex).getName();
        else if(columnIndex == 1)
            return tableSettings.get(rowIndex).getHide();
        else if(columnIndex == 2)
            return tableSettings.get(rowIndex).getOrder();
        else if(columnIndex == 3)
            return tableSettings.get(rowIndex).getFilter();
        else
            return "";
    }

    /**
     * Column 0, the name, cannot be edited. Values are cast directly, so column 1 needs a Boolean
     * and columns 2 and 3 need Strings, matching the checkbox, combo and text editors set up by
     * TableSettingsView.
     */
    public void setCellValueAt(int rowIndex, int columnIndex, Object dataObj) {
        if(columnIndex == 0){
             // do nothing
        }else if(columnIndex == 1){
            TableSettingsRecord record = tableSettings.get(rowIndex);
            record.setHide((Boolean)dataObj);
        }else if(columnIndex == 2){
            TableSettingsRecord record = tableSettings.get(rowIndex);
            record.setOrder((String)dataObj);
        }else if(columnIndex == 3){
            TableSettingsRecord record = tableSettings.get(rowIndex);
            record.setFilter((String)dataObj);
        }
    }

    public Class getColumnClass(int columnIndex) {
        return null;
    }

    public boolean verifyCellValueAt(Object dataObj, int rowIndex, int columnIndex) {
        return false;
    }

    public int getTableColumnWidth(int col) {
        return 100;
    }

    public Comparator getColumnComparator(int column) {
        return null;
    }

    /**
     * Returns the live list, so edits made through setCellValueAt reach the caller until setInput
     * replaces the list.
     */
    public List<TableSettingsRecord> getTableSettings() {
        return tableSettings;
    }
}
