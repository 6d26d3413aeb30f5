/*
 * Supplies a fixed-width row header column for a printed table, taking its cells from the table
 * painter's row header data at one row header column number. The constructor marks the column as a
 * row header of fixed size. computeDesiredSize sizes it through computeDataWidth, which measures a
 * sample string with the body cell renderer and sets the minimum, maximum, current and desired
 * widths to one value. Header, row header and body cell lookups all go to the table painter, and
 * selection follows the row's original index.
 */
package com.nortaro.xfa.printing.table;

import com.nortaro.xfa.printing.IPrintMedium;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;

public class PrintedTableRowHeaderColumn extends PrintedTableColumn {
    //------------------------------ Fields ------------------------------

    // the descriptive name in the upper left corner of the row headers
    protected String mColumnName;
    private int mRowHeaderColumnNumber;

    //------------------------------ Constructors ------------------------------

    public PrintedTableRowHeaderColumn(PrintedTable tablePainter, String columnName, int rowHeaderColumnNumber) {
        // Passes -1 as the original column index, the same value the row number column uses.
        super(tablePainter, -1);

        mIsRowHeader = true;
        mColumnName = columnName;
        mSizeFixed = true;
        mRowHeaderColumnNumber = rowHeaderColumnNumber;
    }

    //-------------------------- Other Methods --------------------------

    public void computeDesiredSize(IPrintMedium media) {
        mDesiredPrintedWidth = computeDataWidth(media, true);
    }

    public float computeDataWidth(IPrintMedium media, boolean showAllData) {
        Graphics gr = media.createGraphics();
        gr.setForegroundColor(media.getDevice().getSystemColor(SWT.COLOR_BLACK));

        // The painter's default body row height is the height given to the renderer when it
        // measures the sample.
        float rowHeight = mTablePainter.computeDefaultBodyRowHeight(gr);
        // Measures the fixed string "9999" rather than the real header values, so the width fits
        // four characters whatever the row headers hold.
        Rectangle dataRect =
                getBodyCellRenderer().computeDataArea("9999", media, this, -1, rowHeight, PrintedTable.CELL_TYPE_BODY);
        mRawDataWidth = dataRect.width;
        float width = dataRect.width;
        // With showAllData a wider header wins: data 30 and header 45 give 45. computeDesiredSize
        // always passes true.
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
        // Minimum and maximum both equal width, so this clamp returns width unchanged.
        return Math.min(mMaxPrintedWidth, Math.max(width, mMinPrintedWidth));
    }

    public Object getColumnHeaderCellData(int physcialColumnIndex) {
        return mTablePainter.getColumnHeaderCellData(physcialColumnIndex, mOriginalColumnIndex);
    }

    public Object getRowHeaderCellData(int physcialRowIndex) {
        return mTablePainter.getRowHeaderCellData(physcialRowIndex, mRowHeaderColumnNumber);
    }

    /**
     * Body cells repeat the row header data, so the column prints the same value whether it is
     * drawn as a header or as a body cell.
     */
    public Object getBodyCellData(int physcialRowIndex) {
        return mTablePainter.getRowHeaderCellData(physcialRowIndex, mRowHeaderColumnNumber);
    }

    /**
     * Selection is looked up by the original row index, converted from the physical index.
     */
    public boolean isCellSelected(int physcialRowIndex) {
        return mTablePainter.isRowSelected(originalRowIndex(physcialRowIndex));
    }
}
