/*
 * Turns an ExtendedTable into a grid of printable page blocks. prepareToPrint runs a fixed chain
 * once until invalidated. It builds the row index list and the printed columns, then measures
 * default row heights from font metrics. Next, the subclass's sizeForPrinting sets printed widths,
 * and row heights grow for wrapped columns. Finally, paginate cuts the columns into page-wide
 * ranges, each repeating the row header columns, and the rows into page-long ranges. It then
 * builds one PrintedTableBlock per pair. printTable maps a page number to a block according to the
 * pagination mode. dispose releases the fonts and colours the table holds.
 */
package com.nortaro.xfa.printing.table;

import com.nortaro.xfa.extendedtable.view.ExtendedTable;
import com.nortaro.xfa.printing.IPrintMedium;
import com.nortaro.xfa.printing.PrintingStatusAware;
import com.nortaro.xfa.printing.WrappedText;

import java.util.ArrayList;
import java.util.Arrays;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;

public abstract class PrintedTable extends CommonTableSupport implements PrintingStatusAware {
    public final static boolean DEBUG = false;

    /**
     * May be null; only isPrintingCancelled consults it.
     */
    private PrintingStatusAware mParentStatusAware;

    // cell types
    final public static char CELL_TYPE_BODY = 0;
    final public static char CELL_TYPE_ROW_HEADER = 0x01;
    final public static char CELL_TYPE_COL_HEADER = 0x02;
    final public static char CELL_TYPE_UNDEFINED = 0x270F;

    // pagination
    public static final short PAGINATION_MODE_ACROSS = 0;
    /**
     * Across numbers pages along a band of rows first; down numbers pages down a band of columns
     * first (see getBlockForPage).
     */
    public static final short PAGINATION_MODE_DOWN = 1;
    /**
     * Indexed by the mode value: 0 is across, 1 is down.
     */
    public static final String[] PAGINATION_MODE_NAMES = new String[] {"paginate across", "paginate down"};

    // columns' formatting
    protected PrintedTableColumn[] mColumns;

    // row height adjustment
    protected int[] mOriginalRowIndeces;
    private boolean mUseRowNumberHeaders = false; //Whether to print the original row indeces as a column
    private String  mRowNumberHeaderName = ""; //The string to display as the column name if we are using row index.
    /**
     * One entry per displayed row, set by generateDefaultRowHeights and raised by
     * generateFinalRowHeights; paginate stacks these to fill pages.
     */
    protected float[] mRowHeights;
    /**
     * Height of one text line per row, used as the unit when a wrapped cell needs several lines.
     */
    protected float[] mRowSingleLineHeights;
    /**
     * Zero when the table has no column headers or they are hidden.
     */
    protected float mHeaderRowHeight;
    protected boolean mDisplayingColumnHeaders = true;
    protected boolean mDisplayingBodyCells = true;

    // blocks stuff
    protected int mPageLengthCount, mPageWidthCount;
    /**
     * Indexed [row band][column range], i.e. [page down][page across].
     */
    protected PrintedTableBlock[][] mBlocks;

    // cell renderers
    protected PrintedTableCellRenderer mColumnHeaderCellRenderer;
    protected PrintedTableCellRenderer mBodyCellRenderer;

    // grid renderer
    protected PrintedTableGridRenderer mGridRenderer;

    // justification
    protected boolean mHeightJustified = false, mWidthJustified = true;

    // fonts
    protected Font mBodyFont;
    protected Font mRowHeaderFont;
    protected Font mColHeaderFont;
    protected Font mSelectedBodyFont;

    protected Color mSelectedBodyTextColor;
    protected Color mSelectedOverlayColor = null;
    protected boolean mHilitingSelected = false;
    protected boolean mForceOnePageWide = false;
    /**
     * Guards prepareToPrint so the chain runs once; invalidatePrintingPreparations clears it.
     */
    private boolean mPreparedForPrinting = false;
    private short mPaginationMode = PAGINATION_MODE_ACROSS;

    /**
     * Constructor <br>
     * parentStatusAware may be null.
     */
    public PrintedTable(ExtendedTable table, PrintingStatusAware parentStatusAware,
        Font bodyFont, Font columnFont) {
        super(table);

        this.mParentStatusAware = parentStatusAware;

        mBodyFont = bodyFont;

        // row headers and selected body cells default to the body font
        mSelectedBodyFont = mBodyFont;
        mRowHeaderFont = mBodyFont;
        // The column header font is the only font not defaulted to the body font.
        mColHeaderFont = columnFont;

        // Column headers start shown only when the model actually has column header rows.
        setDisplayingColumnHeaders(extendedTable.getViewModel().getColumnHeaderRows() >0  );
        makeDefaultRenderers();
    }
    
    public void displayRowNumbers(String displayName) {
        mUseRowNumberHeaders = true;
        mRowNumberHeaderName = displayName;
    }
    
    final protected void makeDefaultRenderers() {
        // One renderer instance serves both body cells and column headers until either setter
        // replaces it.
        PrintedTableCellRenderer r = new PrintedTableStdCellRenderer();
        setBodyCellRenderer(r);
        setColumnHeaderCellRenderer(r); // default to the same renderer

        mGridRenderer = new PrintedTableStdGridRenderer();
    }

    /**
     * The order is required: the row list sizes the height arrays, and columns must exist before
     * sizing. Sizing sets the printed widths that wrapping measures against, and final heights
     * feed pagination. pageMargins is used as the first-page area and rawPageBounds as the area
     * for later pages.
     */
    public synchronized void prepareToPrint(IPrintMedium medium, Rectangle pageMargins, Rectangle rawPageBounds) {
        if (!mPreparedForPrinting) {
            // the medium's graphics are used to measure the text
            Graphics g = medium.createGraphics();

            generateRowsFromTable();
            generateColumnsFromTable();

            generateDefaultRowHeights(g);
            sizeForPrinting(medium, pageMargins, rawPageBounds);
            generateFinalRowHeights(g);
            paginate(pageMargins, rawPageBounds);
            mPreparedForPrinting = true;
        }
    }

    /**
     * The next prepareToPrint rebuilds rows, columns, heights and blocks from scratch.
     */
    public synchronized void invalidatePrintingPreparations() {
        mPreparedForPrinting = false;
    }

    // override to specify the columns' printed sizes
    protected abstract void sizeForPrinting(IPrintMedium medium, Rectangle pageMargins, Rectangle rawPageBounds);

    // override here to do specialized processing on some columns - override of the
    // populate of formatting a column.
    protected PrintedTableColumn makeTableColumn(int col) {
        return new PrintedTableColumn(this, col);
    }

    protected void generateDefaultRowHeights(Graphics g) {
        float defaultHeight = getRowHeightForFont(mBodyFont, g);
        // Arrays are sized by getDisplayedRowCount, so generateRowsFromTable must already have
        // run.
        mRowHeights = new float[getDisplayedRowCount()];
        mRowSingleLineHeights = new float[mRowHeights.length];
        Arrays.fill(mRowHeights, defaultHeight);
        Arrays.fill(mRowSingleLineHeights, defaultHeight);
        // paginate adds this height to each block only when column headers are displayed.
        if (hasColumnHeaders() && isDisplayingColumnHeaders()) {
            mHeaderRowHeight = getRowHeightForFont(mColHeaderFont, g);
        } else {
            mHeaderRowHeight = 0;
        }
    }
    
    /**
     * Each row's height becomes the larger of its current height and wrapped line count times its
     * single-line height; e.g. a cell wrapping to 3 lines at 12 per line lifts the row to 36. When
     * no column wraps, the defaults stay as they are.
     */
    protected void generateFinalRowHeights(Graphics g) {
        boolean wrapping = false;
        for (int c=0; c < mColumns.length; c++) {
            if (mColumns[c].isWrapped()) {
                wrapping = true;
                break;
            }
        }
        if (!wrapping) return;
        
        for (int row=0; row < mRowHeights.length; row++) {
            for (int col=0; col < mColumns.length; col++) {
                PrintedTableColumn column = mColumns[col];
                // Null cells are skipped, so they never raise a row's height.
                if (column.isWrapped() && (getBodyCellData(row, col) != null)) {
                    WrappedText wt = getWrappedCellText(g, column, row, getBodyCellData(row, col).toString(), true);
                    float newHeight = wt.getLineCount() * mRowSingleLineHeights[row];
                    mRowHeights[row] = Math.max(mRowHeights[row], newHeight);
                }
            }
        }
    }

    protected WrappedText getWrappedCellText(Graphics g, PrintedTableColumn column, int row, String text, boolean useBodyFont) {
        WrappedText wt = new WrappedText(text);
        Font fnt = useBodyFont ? getBodyFont() : getColHeaderFont();
        // Wrapping width is the column's printed width, so sizeForPrinting must have set it first.
        wt.wrap(column.getPrintedWidth(), g, fnt);
        return wt;
    }
    
    protected float getRowHeightForFont(Font f, Graphics g) {
        // The previous font is restored when there was one, so measuring leaves the Graphics font
        // unchanged.
        Font prevFont = g.getFont();
        g.setFont(f);
        float fontHeight = g.getFontMetrics().getHeight();
        if (prevFont != null) {
            g.setFont(prevFont);
        }
        // Adds 20% leading to the font height; e.g. a 15-unit font gives 18.
        return 1.2f * fontHeight;
    }

    protected float getCharWidthForFont(Font f, Graphics g) {
        // Unlike getRowHeightForFont, this leaves the new font set on the Graphics.
        g.setFont(f);
        return 1.2f * g.getFontMetrics().getAverageCharWidth();
    }

    /**
     * Construct list of Columns to show in the PrintedTable
     */
    protected void generateColumnsFromTable() {
        // Order of the result: the optional row-number column, then one column per model row
        // header column, then body columns that pass filterColumn. The first two kinds are not
        // filtered.
        ArrayList columns = new ArrayList();

        if (mUseRowNumberHeaders) {
            //add a special row header that just supplies a row number
            PrintedTableRowNumberColumn rn = new PrintedTableRowNumberColumn(this, mRowNumberHeaderName);
            columns.add(rn); 
        }
        
        if (extendedTable.getViewModel().getRowHeaderColumns() > 0) {
            for (int r=0; r < extendedTable.getViewModel().getRowHeaderColumns(); r++) {
                PrintedTableRowHeaderColumn rowHeaderColumn =
                     new PrintedTableRowHeaderColumn(this,"",r);
                columns.add(rowHeaderColumn);
            }
        }
        int colCount = getColumnCount();

        for (int c = 0; c < colCount; c++) {
            PrintedTableColumn column = makeTableColumn(c);

            // Min, max and current on-screen widths are all set to the model's width, so the
            // on-screen width is fixed.
            column.setOnScreenMaxWidth(extendedTable.getViewModel().getColumnWidth(c));
            column.setOnScreenMinWidth(extendedTable.getViewModel().getColumnWidth(c));
            column.setOnScreenWidth(extendedTable.getViewModel().getColumnWidth(c));


            if (filterColumn(column)) {
                columns.add(column);
            }
        }

        mColumns = (PrintedTableColumn[]) columns.toArray(new PrintedTableColumn[0]);
    }

    // return if true, the item is included in the columns to display
    protected boolean filterColumn(PrintedTableColumn column) {
        return true;
    }

    /**
     * Construct references to the rows info.
     */
    protected void generateRowsFromTable() {
        // Displayed row i maps to table row i for every body row, in order.
        ArrayList originalRowIndeces = new ArrayList();

        for (int r = 0; r < getRowCount(); r++) {
            originalRowIndeces.add(new Integer(r));
        }

        mOriginalRowIndeces = new int[originalRowIndeces.size()];

        for (int i = 0; i < mOriginalRowIndeces.length; i++) {
            mOriginalRowIndeces[i] = ((Integer) originalRowIndeces.get(i)).intValue();
        }
    }

    /**
     * Maps a displayed row index (0 to getDisplayedRowCount())
     * to the row index in the table
     */
    public int originalRowIndex(int inRowIndex) {
        // Valid only after generateRowsFromTable; an index outside the displayed rows throws.
        return mOriginalRowIndeces[inRowIndex];
    }

    /**
     * Get the # of rows to show
     */
    public int getDisplayedRowCount() {
        return mOriginalRowIndeces.length;
    }

    public void setPaginationMode(short mode) {
        // A value other than the two mode constants makes getBlockForPage throw once there are
        // pages.
        mPaginationMode = mode;
    }

    // true if the row is visible in the table
    protected boolean filterRow(int row) {
        return getExtendedTable().isRowVisible(row);
    }

    /**
     * create mBlocks and return the page count.
     *
     * @param firstPageRect -
     *            area for the first page
     * @param pageRect -
     *            area for the following pages
     */
    protected int paginate(Rectangle firstPageRect, Rectangle pageRect) {
        double singlePageWidth;

        // The narrower of the two page widths is used so every column range fits either kind of
        // page.
        singlePageWidth = Math.min(firstPageRect.width, pageRect.width);

        // 1. CHUNK BY HORIZONTAL; first get the set of columns with their
        // leading row header columns and their total widths
        ArrayList rowHeaderColumns = new ArrayList();
        ArrayList columnsRemaining = new ArrayList();

        // Columns are split by their row-header flag, so row header columns are kept apart and
        // repeated on every page across.
        for (int i = 0; i < mColumns.length; i++) {
            PrintedTableColumn column = mColumns[i];
            if (column.isRowHeader()) {
                rowHeaderColumns.add(column);
            } else {
                columnsRemaining.add(column);
            }
        }

        // get a list of columns to start paginating with
        PaginationColumnRange range;
        ArrayList pageWidthRanges = new ArrayList();

        if (mForceOnePageWide) {
            // Forced mode makes a single range holding every column, whatever its total width.
            range = new PaginationColumnRange(rowHeaderColumns, columnsRemaining);
            pageWidthRanges.add(range.getColumnList());
        } else {
            range = new PaginationColumnRange(rowHeaderColumns);
            // Greedy fill: each range gets the row headers plus at least one body column, even if
            // that alone is too wide, then more while the total stays within the page. E.g. page
            // 500, headers 100, columns 200, 150, 100 give ranges headers+200+150 (450) and
            // headers+100.
            for (int c = 0; c < columnsRemaining.size();) {
                // add one column then add more after it if the total width
                // doesn't go over the page width
                range.addColumn((PrintedTableColumn) columnsRemaining.get(c++));
                while (c < columnsRemaining.size()
                    && ((range.getPrintedWidth() + ((PrintedTableColumn) columnsRemaining
                        .get(c)).getPrintedWidth()) <= singlePageWidth)) {
                    range.addColumn((PrintedTableColumn) columnsRemaining.get(c++));
                }
    
                pageWidthRanges.add(range.getColumnList());
                range = new PaginationColumnRange(rowHeaderColumns);
            }
        }

        // With no body columns and no forcing, no range is made and this is 0.
        mPageWidthCount = pageWidthRanges.size();

        // 2. CHUNK BY VERTICAL; just vertical chunking
        ArrayList pageLengthRanges = new ArrayList();

        int r = 0;
        PaginationRowRange rowRange;
        // Only the first band uses the first page's height; the others use pageRect's height.
        double pageHeight = firstPageRect.height;

        while (r < mRowHeights.length) {
            int r1 = r;
            float tableBlockHeight = 0;

            // column headers on for all Blocks
            if (mDisplayingColumnHeaders) {
                // column header row
                tableBlockHeight += mHeaderRowHeight;
            }

            // Rows are added while the running height, header included, stays within the page.
            while (r < mRowHeights.length && ((tableBlockHeight + mRowHeights[r]) <= pageHeight)) {
                tableBlockHeight += mRowHeights[r++];
            }

            // handle rows too large to fit on a single page (at the current
            // font sizes)
            if (r1 == r) {
                r++;
            }

            // The range is inclusive, so the end is r - 1.
            rowRange = new PaginationRowRange(r1, r - 1);

            pageLengthRanges.add(rowRange);

            pageHeight = pageRect.height;

            // Assigned inside the loop, so with zero rows it is not assigned here.
            mPageLengthCount = pageLengthRanges.size();
        }

        int a = 0;
        int b = 0;

        // combine the column Sets with the rows
        mBlocks = new PrintedTableBlock[pageLengthRanges.size()][pageWidthRanges.size()];

        // prepare blocks
        for (b = 0; b < pageWidthRanges.size(); b++) {
            PrintedTableColumn[] columns = (PrintedTableColumn[]) pageWidthRanges.get(b);

            for (a = 0; a < pageLengthRanges.size(); a++) {
                rowRange = (PaginationRowRange) pageLengthRanges.get(a);
                // set page size constraint(s)
                Rectangle pageArea = pageRect;
                // Every block in the first row band is formatted for the first-page area,
                // whichever column range it holds.
                if (a == 0) {
                    pageArea = firstPageRect;
                }

                // makeBlock is the hook for subclasses to supply their own block type.
                PrintedTableBlock block = makeBlock(columns, rowRange.from, rowRange.to);
                block.formatForArea(pageArea);

                mBlocks[a][b] = block;
            }
        }

        return getPageCount();
    }

    /**
     * Should be called after prepareToPrint(...)
     * has been called to prepare mRowHeight
     */
    public float getRowHeight(int i) {
        // Valid only after prepareToPrint has filled the heights.
        return mRowHeights[i];
    }

    public float getRowSingleLineHeight(int i) {
        return mRowSingleLineHeights[i];
    }

    /**
     * Draws one of the page blocks
     */
    public void printTable(IPrintMedium medium, Rectangle clip, int pageNum) {
        PrintedTableBlock block = getBlockForPage(pageNum);

        // A page number with no block prints nothing.
        if (block != null)
            block.print(medium, clip);
    }
    
    public int getPageCount() {
        return mPageLengthCount * mPageWidthCount;
    }

    public boolean isPrintingCancelled() {
        // Without a parent, printing is never cancelled.
        return (mParentStatusAware != null) ? mParentStatusAware.isPrintingCancelled() : false;
    }

    /**
     * Get the block to be printed for a given page.
     * @param pageNum
     */
    public PrintedTableBlock getBlockForPage( int pageNum) {
        // Across example with 3 pages wide and 4 long: page 7 gives across 1, down 2. Down mode:
        // page 7 gives down 3, across 1. A number beyond the grid, or no bands at all, gives null.
        int pageWest = 0, pageDown = 0;
        PrintedTableBlock block = null;

        if (mPageLengthCount > 0) {
            switch ( mPaginationMode ) {
            case PAGINATION_MODE_ACROSS:
                pageWest = pageNum % mPageWidthCount;
                pageDown = pageNum / mPageWidthCount;
                break;
            case PAGINATION_MODE_DOWN:
                pageDown = pageNum % mPageLengthCount;
                pageWest = pageNum / mPageLengthCount;
                break;
            default:
                throw new UnsupportedOperationException("ERROR: pagination mode must always be a legal value");
            }
            // N.B.: pageNum could be outOfRange - must test for it.
            if ((pageDown < mPageLengthCount) && (pageWest < mPageWidthCount)) {
                block = mBlocks[pageDown][pageWest];
            }
        }
        return block;
    }
    
    public PrintedTableColumn[] getColumns() {
        return mColumns;
    }

    public PrintedTableColumn getColumnAt(int column) {
        return mColumns[column];
    }

    // this creation of a block of Printable table elements can be overridden
    // in subclasses so as to construct block subclasses
    public PrintedTableBlock makeBlock( PrintedTableColumn[] columns,
        int startRow, int endRow) {
        return new PrintedTableBlock(this, columns, startRow, endRow);
    }
    /**
     * To compute the default cell height, call this as the baseline for the
     * defaultHeight. If column metrics use something else, they should have
     * their own defaultHeight.
     */
    public float computeDefaultBodyRowHeight(Graphics g) {
        // Same measure as generateDefaultRowHeights, with 20% leading over the body font height.
        return getRowHeightForFont(mBodyFont, g);
    }

    public float computeDefaultHeaderRowHeight(Graphics g) {
        return getRowHeightForFont(mColHeaderFont, g);
    }

    public PrintedTableCellRenderer getColumnHeaderCellRenderer() {
        return mColumnHeaderCellRenderer;
    }

    /**
     * Specify the cellRenderer to use for column headers.
     */
    public void setColumnHeaderCellRenderer(PrintedTableCellRenderer h) {
        mColumnHeaderCellRenderer = h;
    }

    public PrintedTableCellRenderer getBodyCellRenderer() {
        return mBodyCellRenderer;
    }

    /**
     * Specify the cellRenderer to use for all body cells.
     */
    public void setBodyCellRenderer(PrintedTableCellRenderer h) {
        mBodyCellRenderer = h;
    }

    public PrintedTableGridRenderer getGridRenderer() {
        return mGridRenderer;
    }

    public void setGridRenderer(PrintedTableGridRenderer gridRenderer) {
        mGridRenderer = gridRenderer;
    }

    public boolean isWidthJustified() {
        return mWidthJustified;
    }

    public void setWidthJustified(boolean flag) {
        mWidthJustified = flag;
    }

    public boolean isHeightJustified() {
        return mHeightJustified;
    }

    public void setHeightJustified(boolean flag) {
        mHeightJustified = flag;
    }

    public float getHeaderRowHeight () {
    	return mHeaderRowHeight;    	
    }

    public Font getBodyFont() {
        return mBodyFont;
    }
    
    public void setBodyFont(Font f) {
        // Row heights already measured keep the old font until invalidatePrintingPreparations and
        // a new prepareToPrint. Row header and selected fonts copied from the body font in the
        // constructor are not changed.
        mBodyFont = f;
    }
    
    public Font getSelectedBodyFont() {
        return mSelectedBodyFont;
    }

    public void setSelectedBodyFont(Font bf) {
        mSelectedBodyFont = bf;
    }

    public void setSelectedBodyTextColor(Color color) {
        mSelectedBodyTextColor = color;
    }

    public Color getSelectedBodyTextColor() {
        return mSelectedBodyTextColor;
    }

    public Color getSelectedOverlayColor() {
        return mSelectedOverlayColor;
    }

    public void setSelectedOverlayColor(Color color) {
        mSelectedOverlayColor = color;
    }

    public boolean isHilitingSelected() {
        return mHilitingSelected;
    }

    public void setHilitingSelected(boolean yes) {
        mHilitingSelected = yes;
    }

    public Font getRowHeaderFont() {
        return mRowHeaderFont;
    }

    public void setRowHeaderFont(Font rf) {
        mRowHeaderFont = rf;
    }

    public Font getColHeaderFont() {
        return mColHeaderFont;
    }

    public void setColHeaderFont(Font cf) {
        mColHeaderFont = cf;
    }

    public boolean isDisplayingColumnHeaders() {
        return mDisplayingColumnHeaders;
    }

    public void setDisplayingColumnHeaders(boolean showColumnHeaders) {
        mDisplayingColumnHeaders = showColumnHeaders;
    }

    public boolean isDisplayingBodyCells() {
        return mDisplayingBodyCells;
    }

    public void setDisplayingBodyCells(boolean showBodyCells) {
        mDisplayingBodyCells = showBodyCells;
    }

    public boolean isForceOnePageWide() {
        return mForceOnePageWide;
    }

    public void setForceOnePageWide(boolean yes) {
        // Read only by paginate, so it takes effect at the next preparation.
        mForceOnePageWide = yes;
    }

    /**
     * Propagates the column sizing of the master PrintedTable
     * into this table's columns.
     */
    protected void sizeForPrintingFromTable(PrintedTable masterTable) {
        // Settings are copied by position, so column i here takes column i of the master. Extra
        // master columns are ignored.
        if (masterTable.getColumns().length < getColumns().length) {
            throw new IllegalArgumentException("The master table must have >= the number of columns in this table.");
        }

        PrintedTableColumn[] columns = getColumns();

        for (int i = 0; i < columns.length; i++) {
            PrintedTableColumn masterColumn = masterTable.getColumns()[i];
            PrintedTableColumn column = columns[i];

            column.setSizeToData(masterColumn.isSizeToData());
            column.setMinPrintedWidth(masterColumn.getMinPrintedWidth());
            column.setMaxPrintedWidth(masterColumn.getMaxPrintedWidth());
            column.setDesiredPrintedWidth(masterColumn.getDesiredPrintedWidth());
            column.setPrintedWidth(masterColumn.getPrintedWidth());
            column.setSizeFixed(masterColumn.isSizeFixed());
            column.setRowHeader(masterColumn.isRowHeader());
            column.setWrapped(masterColumn.isWrapped());
            column.setBodyOverFlowPolicy(masterColumn.getBodyOverFlowPolicy());
        }
    }

    /**
     * Fonts passed to the constructor are disposed too, so callers must not use them afterwards.
     * The row header and selected body fonts may be the same object as the body font.
     */
    public void dispose() {
        if (mBodyFont != null)
            mBodyFont.dispose();
        if (mRowHeaderFont != null)
            mRowHeaderFont.dispose();
        if (mColHeaderFont != null)
            mColHeaderFont.dispose();
        if (mSelectedBodyFont != null)
            mSelectedBodyFont.dispose();

        if (mSelectedBodyTextColor != null)
            mSelectedBodyTextColor.dispose();
        if (mSelectedOverlayColor != null)
            mSelectedOverlayColor.dispose();
    }

    /**
     * Collects columns with a running total of their printed widths. Row header columns go in
     * first, so every page across starts with them.
     */
    class PaginationColumnRange {
        public PaginationColumnRange(ArrayList rowHeaderColumns) {
            this(rowHeaderColumns, null);
        }

        public PaginationColumnRange(ArrayList rowHeaderColumns, ArrayList someColumns) {
            columns.addAll(rowHeaderColumns);
            if (someColumns != null) {
                columns.addAll(someColumns);
            }

            // Sums the widths of the columns given to the constructor.
            for (int i = 0; i < columns.size(); i++) {
                PrintedTableColumn column = (PrintedTableColumn) columns.get(i);
                printedWidth += column.getPrintedWidth();
            }
        }

        public void addColumn(PrintedTableColumn column) {
            columns.add(column);
            printedWidth += column.getPrintedWidth();
        }

        public PrintedTableColumn[] getColumnList() {
            return (PrintedTableColumn[]) columns.toArray(new PrintedTableColumn[0]);
        }

        /**
         * Field initializers run before the constructor body, so this list exists when the
         * constructor adds to it.
         */
        private ArrayList columns = new ArrayList();

        public float getPrintedWidth() {
            return printedWidth;
        }

        private float printedWidth;
    }

    /**
     * Inclusive range of displayed row indices for one page band.
     */
    class PaginationRowRange {
        public int from, to;

        public PaginationRowRange(int from, int to) {
            this.from = from;
            this.to = to;
        }
    }
}
