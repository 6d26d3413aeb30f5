/*
 * Filter stage of the table transformation chain: it keeps a hidden flag for each model column and
 * model row, plus index arrays that map positions to model indexes. Hiding a column reads the
 * column's model index from the table model's column list, sets that flag and removes the column
 * from the list, while hiding a row only sets a flag. doViewTransformation resets every flag to
 * visible and sizes the arrays from the model's current counts, so it must run before any hide
 * call. A column snapshot is taken lazily before the first hide and is cleared on each reset.
 */
package com.nortaro.xfa.extendedtable.model;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class FilterTransformationLayer extends TransformationLayer {

    // boolean array index corresponds to the original model index;
    // a true entry marks a hidden column.
    private boolean[] columnFilter;
    /**
     * Hidden flag per model row, sized by initFilters; row indexes past that size throw.
     */
    private boolean[] rowFilter;
    /**
     * Maps view rows to model rows; initFilters and showAllRows fill it as identity.
     */
    private int[] rowIndex;
    /**
     * Maps positions to model columns; initFilters sets identity, moveColumn swaps entries and
     * buildColIndex rewrites the front.
     */
    private int[] colIndex;
    // snapshot of the column model taken before columns are hidden
    private Hashtable<Integer, TableModelColumn> columns;


    public int getType() {
        return LayerConstants.FILTER_TRANSFORMATION_LAYER;
    }

    public void doViewTransformation() {
        initFilters();

    }

    public void undoViewTransformation() {
    }

    public void initFilters() {
        // Clearing the snapshot lets the next prepareColumns capture the column list as it stands
        // after the reset.
        columns = null;
        int colCount = getTableModel().getTableColumnCount();
        columnFilter = new boolean[colCount];
        colIndex = new int[colCount];
        initFilter(columnFilter, colIndex, colCount);

        int rowCount = this.getTableModel().getTableRowCount();
        rowFilter = new boolean[rowCount];
        rowIndex = new int[rowCount];
        initFilter(rowFilter, rowIndex, rowCount);

    }

    private void initFilter(boolean[] filter, int[] indices, int count) {
        for (int i = 0; i < count; i++) {
            filter[i] = false;
            indices[i] = i;
        }
    }

    public Hashtable<Integer, TableModelColumn> getColumns() {
        return columns;
    }

    public void prepareColumns() {
        // The snapshot is taken once per reset, so later removals from the live column list leave
        // it unchanged; positions with no column are skipped.
        if (columns == null) {
            int count = this.getTableModel().getTableColumnCount();
            columns = new Hashtable<>(count);
            for (int i = 0; i < count; i++) {
                TableModelColumn col = this.getTableModel().getColumn(i);

                if (col != null)
                    columns.put(new Integer(i), col);
            }
        }

    }

    public void moveColumn(int fromIndex, int toIndex) {
        int[] indices = colIndex;
        Hashtable<Integer, TableModelColumn> col = columns;
        // Swaps the two entries rather than shifting, e.g. colIndex [0,1,2] with move(0,2) becomes
        // [2,1,0]; the snapshot, if taken, is swapped the same way.
        int i = indices[fromIndex];
        indices[fromIndex] = indices[toIndex];
        indices[toIndex] = i;

        if (col != null) {
            TableModelColumn fromModelCol = col.get(new Integer(fromIndex));

            TableModelColumn toModelCol = col.get(new Integer(toIndex));
            col.put(new Integer(fromIndex), toModelCol);
            col.put(new Integer(toIndex), fromModelCol);
        }
    }


    /**
     * @param index.        Index of column hidden
     * @param isTableView - Not implemented ignored
     */

    public void hideColumn(int index, boolean isTableView) {
        prepareColumns();
        // index is a position in the live column list and the flag is set by model index, e.g.
        // with list [0,1,2,3], hiding position 1 flags model 1, the list becomes [0,2,3], and
        // hiding position 1 again flags model 2.
        TableModelColumn col = this.getTableModel().getColumn(index);
        int modelIndex = col.getModelIndex();

        columnFilter[modelIndex] = true;

        this.getTableModel().removeColumn(col);
    }

    /**
     * @param isTableView - Not implemented -> ignored.
     */
    public void hideColumns(int[] indices, boolean isTableView) {
        prepareColumns();
        List<TableModelColumn> list = new ArrayList<TableModelColumn>();

        // All columns are looked up before any is removed, so one removal does not shift the
        // positions of the rest; positions with no column are skipped.
        for (int x = 0; x < indices.length; x++) {
            int i = indices[x];
            TableModelColumn col = this.getTableModel().getColumn(i);
            list.add(col);
        }

        for (TableModelColumn col : list) {
            if (col != null) {
                int index = col.getModelIndex();

                columnFilter[index] = true;

                this.getTableModel().removeColumn(col);
            }
        }
    }

    public int[] getHiddenColumns() {

        List<Integer> hiddenColumnList = new ArrayList<Integer>();

        for (int i = 0; i < columnFilter.length; i++) {
            if (columnFilter[i])
                hiddenColumnList.add(new Integer(i));
        }
        int count = hiddenColumnList.size();
        int[] hiddenColumns;
        // Returns null, not an empty array, when nothing is hidden.
        if (count == 0)
            return null;
        else {
            hiddenColumns = new int[count];
            for (int i = 0; i < hiddenColumns.length; i++) {
                hiddenColumns[i] = (hiddenColumnList.get(i)).intValue();
            }
        }
        return hiddenColumns;
    }

    public void hideRow(int index, boolean isTableView) {
        // View rows go through rowIndex first, because the flags are kept by model row.
        if (isTableView)
            index = getOriginalIndex(index, true);
//		mark the row as hidden
        rowFilter[index] = true;

    }

    public void hideRows(int[] indices, boolean isTableView) {
        for (int x = 0; x < indices.length; x++) {
            int i = indices[x];
            if (isTableView)
                i = getOriginalIndex(i, true);
//			mark the row as hidden
            rowFilter[i] = true;
        }

    }

    public int getOriginalIndex(int index, boolean isRow) {

        int[] rowI = rowIndex;
        int[] colI = colIndex;
        if (isRow) {

            // Indexes past the end are clamped to the last entry, e.g. length 3 and index 7 read
            // entry 2; negative indexes are not clamped.
            if (index > rowI.length - 1)
                index = rowI.length - 1;
            int indexOfRow = rowI[index];
            return indexOfRow;
        } else {

            if (index > colI.length - 1)
                index = colI.length - 1;
            int indexOfModelColumn = colI[index];

            return indexOfModelColumn;
        }

    }

    public void buildColIndex() {
        int count = 0;
        prepareColumns();
        // Writes the model index of each visible column, in ascending model order, to the front of
        // colIndex, e.g. flags [F,T,F] fill positions 0 and 1 and leave later entries as they
        // were; each visible model index needs a snapshot entry.
        for (int i = 0; i < columnFilter.length; i++) {
            if (!columnFilter[i]) {
                TableModelColumn col = columns.get(new Integer(i));
                colIndex[count] = col.getModelIndex();
                count++;
            }

        }
    }

    public int getNewColumnIndex(int index) {

// 		index is the view index

        TableModelColumn col = this.getTableModel().getColumn(index);

        // When the model has no column at that position the index passes through unchanged;
        // otherwise the view position maps to that column's model index.
        if (col == null)
            return index;
        return col.getModelIndex();

    }

    public int getNewRowIndex(int index) {

        // Row mapping is identity in this layer; hidden rows show up only in the row count.
        return index;
    }

    public int getNewRowCount(int count) {
        return filterRowColCount(count, rowFilter);
    }

    private int filterRowColCount(int count, boolean[] filter) {
        if (filter == null)
            return count;
        int hiddenCount = 0;
        // The visible count is the input minus the true flags, e.g. 10 rows with 3 hidden give 7;
        // a null filter from before initFilters returns the count unchanged.
        for (int i = 0; i < filter.length; i++) {
            if (filter[i]) hiddenCount++;
        }

        return count - hiddenCount;
    }

    public int getNewColumnCount(int count) {
        return filterRowColCount(count, columnFilter);
    }

    public void showAllRows() {

        // Only rows are reset; hidden columns stay hidden.
        for (int i = 0; i < rowFilter.length; i++) {
            rowFilter[i] = false;
            rowIndex[i] = i;
        }
    }

    public int getHiddenRowCount() {
        int count = 0;
        // 0 before initFilters has sized the array.
        if (rowFilter == null)
            return 0;
        for (int i = 0; i < rowFilter.length; i++) {
            if (rowFilter[i])
                count++;
        }
        return count;
    }
}
