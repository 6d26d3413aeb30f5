/*
 * Adapts an ExtendedTable's view model for printing by reporting counts and coordinates for the
 * body only, with header rows and columns subtracted from the model's totals. Cell bounds are
 * copied from SWT rectangles into draw2d rectangles. Values, header values and selection are read
 * from the table or its view model on each call, so nothing is cached here.
 */
package com.nortaro.xfa.printing.table;

import com.nortaro.xfa.extendedtable.view.ExtendedTable;

import org.eclipse.draw2d.geometry.Rectangle;

public class CommonTableSupport {

    /**
     * Each query reads this table's view model at call time, so results follow later changes to
     * the table.
     */
    protected ExtendedTable extendedTable;

    public CommonTableSupport(ExtendedTable table) {
        this.extendedTable = table;
    }

    public int getRowCount() {
        // Example: a model of 12 rows, 2 of them column-header rows, gives 10 body rows.
        return extendedTable.getViewModel().doGetRowCount() - extendedTable.getViewModel().getColumnHeaderRows();
    }

    public int getColumnCount() {
        return extendedTable.getViewModel().doGetColumnCount() - extendedTable.getViewModel().getRowHeaderColumns();
    }

    public Rectangle getOnScreenBodyCellBounds(int row, int col) {
        // getCellRect takes the column first, then the row, the reverse of this method's parameter
        // order.
        org.eclipse.swt.graphics.Rectangle rect = extendedTable.getViewModel().getCellRect(col, row);
        return new Rectangle(rect.x, rect.y, rect.width, rect.height);
    }

    public Rectangle getOnScreenRowHeaderCellBounds(int row) {
        // The row header bounds are read from column 0 of the model.
        org.eclipse.swt.graphics.Rectangle rect = extendedTable.getViewModel().getCellRect(0, row);
        return new Rectangle(rect.x, rect.y, rect.width, rect.height);
    }

    public Object getBodyCellData(int row, int col) {
        return extendedTable.getViewModel().getValueAt(row, col);
    }
    
    public Object getRowHeaderCellData(int row, int col) {
        return extendedTable.getViewModel().getRowheaderValue(row, col);
    }
    
    public Object getColumnHeaderCellData(int row, int col) {
        return extendedTable.getViewModel().getColumnheaderValue(row, col);
    }

    public boolean isCellSelected (int row, int col) {
        // Body coordinates are shifted by the fixed header counts, and the table takes the column
        // first; e.g. body cell row 3, col 1 with one fixed header row and one fixed header column
        // is queried as (2, 4).
        return extendedTable.isCellSelected(col + extendedTable.getViewModel().getFixedHeaderColumnCount(), row + extendedTable.getViewModel().getFixedHeaderRowCount());
    }
   
    public boolean isRowSelected(int row) {
        // get the selection from the extended table layer
        int[] selrows = extendedTable.getSelectedRows();
        // Linear scan of the selected row indices; an empty selection gives false.
        for (int r=0; r < selrows.length; r++) {
            if (row == selrows[r]) return true;
        }
        return false;
    }
    
    public boolean hasRowHeaders() {
        if (0 < extendedTable.getViewModel().getRowHeaderColumns() ) {
            return true;
        }
        return false;
    }
    
    public boolean hasColumnHeaders ()  {
        if (0 < extendedTable.getViewModel().getColumnHeaderRows()) {
            return true;
        }
        return false;
    }

    public ExtendedTable getExtendedTable() {
        return extendedTable;
    }


}
