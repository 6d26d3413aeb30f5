/*
 * Builds and sizes a printed version of an ExtendedTable. makePrintedTable creates the printer
 * fonts and colors, builds the painter and adds a row number column when the view model has no row
 * header columns or keeps row numbers out of the header. makeTableColumn makes each data column an
 * XFAPrintedTableColumn. sizeForPrinting then walks all columns: it marks which ones may be wide,
 * computes fixed and desired widths and sets the printed and minimum widths. When showAllData is
 * off, potentially wide columns are capped by a width derived from the body font.
 */
package com.nortaro.xfa.printing.table;

import com.nortaro.xfa.extendedtable.view.ExtendedTable;
import com.nortaro.xfa.printing.IPrintMedium;
import com.nortaro.xfa.printing.PrintingStatusAware;
import com.nortaro.xfa.printing.PrintingUtil;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.printing.Printer;

public class XFAPrintedTable extends PrintedTable {

    private boolean DEBUG_IFA_LAYOUT = false;

    //======================================= Attributes ====================================

    public static final boolean TRUNCATE_TO_SCREEN_COLUMN_WIDTH = false;
    public static final int FIXED_TRUCATED_COLUMN_CHARS = 40;
    public static final boolean DEBUG = true;
    protected boolean mShowAllData;

    //==================================== Constructor ========================================

    public XFAPrintedTable(ExtendedTable table, PrintingStatusAware statusAware,
            Font headerFont, Font normalFont, boolean showAllData)
    {
        super(table, statusAware, headerFont, normalFont);
        mShowAllData = showAllData;
    }

    //======================================= Resize methods ======================================

    protected void sizeForPrinting(IPrintMedium media, Rectangle printSize, Rectangle foldLine)
    {
        Graphics gr = media.createGraphics();
        // Both arrays stay empty when extendedTable is null. managedOverflowColumns is never
        // filled here, so no column gets the abbreviated-center policy on this path.
        int potentiallyWideArray[] = new int[0];
        int managedOverflowColumns[] = new int[0];
        if (extendedTable != null ) {
           // Lists every column index, so every XFA column is marked potentially wide.
           potentiallyWideArray = new int[this.getColumnCount()];
           for (int i = 0; i < this.getColumnCount(); i++) {
               potentiallyWideArray[i] = i;
           }
        }
        // The cap for potentially wide columns is a quarter of the width PrintingUtil reports for
        // 160 in the body font, so 800 gives 200.
        float lastColumnMinWidth = PrintingUtil.getPixelWidth(gr, getBodyFont(), 160)/4.0F;
        PrintedTableColumn columns[] = getColumns();
        for (int i = 0; i<columns.length; i++)
        {
            XFAPrintedTableColumn column = null;
            final PrintedTableColumn c = columns[i];
            if (columns[i] instanceof XFAPrintedTableColumn) {
                column = (XFAPrintedTableColumn) columns[i];
            }
            if (column != null) {
              column.initCustomColumnAtributes(potentiallyWideArray, managedOverflowColumns);
            }
            c.computeFixedWidths(media);
            c.setSizeToData(true); // auto-fit true to data initially...
            c.computeDesiredSize(media);
            // This must follow computeDesiredSize, because getColumnSizedWidth reads the desired
            // width that call sets.
            c.setPrintedWidth(getColumnSizedWidth(c, lastColumnMinWidth));
            // The header's raw width becomes the lower limit for any later resizing.
            c.setMinPrintedWidth(c.getRawHeaderWidth());
            // Only XFA columns are unlocked for resizing. Row header and row number columns keep
            // the fixed size their own sizing set.
            if (column!=null)
                column.setSizeFixed(false);

            if (DEBUG_IFA_LAYOUT) {
                c.dumpAtrributes();
            }

        }
    }

    private float getColumnSizedWidth(PrintedTableColumn c, float lastColumnMinWidth) {

        // Non-XFA columns keep their desired width, and so does every column when showAllData is
        // on. Otherwise a wide column is limited to the cap: with a cap of 200 and a desired width
        // of 350 it gets 200.
        float result = c.getDesiredPrintedWidth();
        if (c instanceof XFAPrintedTableColumn) {
            XFAPrintedTableColumn xlcol = (XFAPrintedTableColumn) c;
            if (!mShowAllData) {
                if (xlcol.isPotentiallyWide()) {
                    result =  Math.min(lastColumnMinWidth, xlcol.getDesiredWidth());
                }
            }
        }

          return result;
      }

    public static XFAPrintedTable makePrintedTable(final Printer printer, ExtendedTable table, PrintingStatusAware pss, boolean hilitingSelected) {
        // Both fonts start null, so the two checks always create Arial fonts on the printer
        // device: 10 point for the header and 8 point for the body.
        Font headerFont = null;
        Font normalFont = null;
        boolean showAllData = true;
        if (headerFont == null)
        {
            FontData fontData = new FontData("Arial", 10, SWT.NORMAL);
            headerFont = new Font(printer, fontData);

        }
        if (normalFont == null)
        {
            FontData fontData =new FontData("Arial", 8, SWT.NORMAL);
            normalFont = new Font(printer, fontData);
        }
        XFAPrintedTable tablePainter = new XFAPrintedTable(table, pss,normalFont, headerFont, showAllData);
        tablePainter.setPaginationMode((short) 0);
        tablePainter.setHilitingSelected(hilitingSelected);
        tablePainter.setSelectedBodyTextColor(printer.getSystemColor(SWT.COLOR_BLACK));
        // The selection overlay is a blue color created on the printer device.
        tablePainter.setSelectedOverlayColor(new org.eclipse.swt.graphics.Color(printer,0,0,180));
        // Adds a row number column titled "Row Header" when there are no row header columns or the
        // row numbers are not shown in them.
        if (table.getViewModel().getRowHeaderColumns() == 0 ||
            !table.getViewModel().isRowNumberInHeader()) {
            tablePainter.displayRowNumbers("Row Header");
        }
        return tablePainter;
    }

    /**
     * Each data column becomes an XFAPrintedTableColumn, which the instanceof checks in
     * sizeForPrinting need before they apply the wide-column logic.
     */
    protected PrintedTableColumn makeTableColumn(int originalColumnIndex) { return new XFAPrintedTableColumn(this, originalColumnIndex); }

    /**
     * A data column that carries a potentially-wide flag, set by matching its original column
     * index against the list that sizeForPrinting passes in.
     */
    public static class XFAPrintedTableColumn extends PrintedTableColumn {

          //------------------------------ Attributes ----------------------------

          boolean mIsPotentiallyWide = false;

          //------------------------------ Constructor ----------------------------

          public XFAPrintedTableColumn(PrintedTable table, int originalColumnIndex) {

              super(table, originalColumnIndex);
          }

         protected void initCustomColumnAtributes(int[] potentiallyWideArray, int[] managedOverflow) {
              // The flag is reset first, so a column missing from the list ends up not wide even
              // if an earlier call marked it.
              mIsPotentiallyWide = false;
              for (int i = 0; i < potentiallyWideArray.length; i++) {
                  if (potentiallyWideArray[i] == this.getOriginalColumnIndex()) {
                      mIsPotentiallyWide = true;
                      break;
                  }
              }
              // A match in the managed list switches body overflow to ABBREVIATED_CENTER. Without
              // a match the current policy is left unchanged.
              for (int i = 0; i < managedOverflow.length;  i++) {
                  if (managedOverflow[i] == this.getOriginalColumnIndex() ) {
                     this.setBodyOverFlowPolicy(ABBREVIATED_CENTER);
                     break;
                  }
              }
          }

          public boolean isPotentiallyWide() {
              return mIsPotentiallyWide;
          }

          public void setPotentiallyWide(boolean isPotentiallyWide) {
              mIsPotentiallyWide = isPotentiallyWide;
          }



          public void dumpAtrributes() {
              super.dumpAtrributes();
          }

      }


}
