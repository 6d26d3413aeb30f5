/*
 * Supplies a fixed-width column that prints one-based row numbers down a printed table, under a
 * single title as its column header. Sizing works as in the row header column: computeDesiredSize
 * calls computeDataWidth, which measures "9999" with the body cell renderer and sets the minimum,
 * maximum, current and desired widths to one value. Unlike the row header column, cell text comes
 * from the physical row index itself rather than from the table painter, so numbers follow printed
 * order.
 */
package com.nortaro.xfa.printing.table;

import com.nortaro.xfa.printing.IPrintMedium;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Rectangle;

public class PrintedTableRowNumberColumn extends PrintedTableColumn {
    //------------------------------ Fields ------------------------------

    // the descriptive name in the upper left corner of the row headers
    protected String mColumnName;

    //------------------------------ Constructors ------------------------------

    public PrintedTableRowNumberColumn(PrintedTable tablePainter, String columnName) {
        super(tablePainter, -1);

        mIsRowHeader = true;
        mColumnName = columnName;
        mSizeFixed = true;
    }

    //-------------------------- Other Methods --------------------------

    public void computeDesiredSize(IPrintMedium media) {
        mDesiredPrintedWidth = computeDataWidth(media, true);
    }

    public float computeDataWidth(IPrintMedium media, boolean showAllData) {
        Graphics gr = media.createGraphics();

        float rowHeight = mTablePainter.computeDefaultBodyRowHeight(gr);
        // The width is sized for a four-character sample, so row numbers up to 9999 match the
        // measured text.
        Rectangle dataRect =
                getBodyCellRenderer().computeDataArea("9999", media, this, -1, rowHeight, PrintedTable.CELL_TYPE_BODY);
        mRawDataWidth = dataRect.width;
        float width = dataRect.width;
        // A header wider than the sample widens the column: a sample of 24 and a header of 60 give
        // 60.
        if (showAllData) {
            width = Math.max(width, mRawHeaderWidth);
        }
        mMinPrintedWidth = width;
        mMaxPrintedWidth = width;
        mPrintedWidth = width;

        // using the same width for both min and max effectively turns off auto-resize
        // for this column
        mDesiredPrintedWidth = width;
        mSizeFixed = true;
        return Math.min(mMaxPrintedWidth, Math.max(width, mMinPrintedWidth));
    }

    /**
     * Returns the same title for every column index.
     */
    public Object getColumnHeaderCellData(int physcialColumnIndex) {
        return mColumnName;
    }

    public Object getRowHeaderCellData(int physcialRowIndex) {
        // Physical index 0 prints as "1", index 41 as "42".
        return Integer.toString(physcialRowIndex + 1);
    }

    public Object getBodyCellData(int physcialRowIndex) {
        return Integer.toString(physcialRowIndex + 1);
    }

    /**
     * Selection still uses the original row index, even though the printed number is physical.
     */
    public boolean isCellSelected(int physcialRowIndex) {
        return mTablePainter.isRowSelected(originalRowIndex(physcialRowIndex));
    }
}
