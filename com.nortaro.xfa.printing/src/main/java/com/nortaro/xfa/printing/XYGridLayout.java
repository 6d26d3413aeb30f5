/*
 * Splits a rectangular page area into a header strip, a footer strip and the body between them,
 * then divides the body into a grid of equal cells separated by fixed gaps. The constructor stores
 * the grid settings and calls computeAreas once, so the header, body and footer strips are fixed
 * from then on. getBodyArea reads the row and column counts on every call, so setNumRows and
 * setNumCols change the cells without the strips being recomputed.
 */
package com.nortaro.xfa.printing;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PrecisionRectangle;
import org.eclipse.draw2d.geometry.Rectangle;

public class XYGridLayout extends AbstractPrintingLayout 
{
    protected PrecisionRectangle mHeaderArea;
    protected PrecisionRectangle mFooterArea;
    protected int mNumRows;
    protected int mNumCols;
    protected float mFooterHeight;
    /**
     * Gap between neighbouring columns, added along x by getBodyArea.
     */
    protected float mVerticalSeperator;
    /**
     * Gap between neighbouring rows, added along y by getBodyArea.
     */
    protected float mHorizontalSeperator;
    
    
    
    public XYGridLayout(PrecisionRectangle totalArea, int numRows, int numCols, float headerHeight, float footerHeight,
            float horizontal, float vertical)
    {
    	super(totalArea, headerHeight,horizontal);
        mNumRows = numRows;
        mNumCols = numCols;
        mFooterHeight = footerHeight;
        mVerticalSeperator = vertical;
        mHorizontalSeperator = horizontal;
        computeAreas();
    }

    public int getNumRows()
    {
        return mNumRows;
    }

    public void setNumRows(int numRows)
    {
        mNumRows = numRows;
    }

    public int getNumCols()
    {
        return mNumCols;
    }

    public void setNumCols(int numCols)
    {
        mNumCols = numCols;
    }

    protected void computeAreas()
    {
        float left = mTotalArea.x;
        float top = mTotalArea.y;
        float width = mTotalArea.width;
        float height = mTotalArea.height;

        // The body runs from the header's bottom to footer height above the total bottom, and the
        // footer takes whatever height remains, so the three strips tile the total area; the
        // corners pass through draw2d Point, which holds whole-number coordinates.
        mHeaderArea = new PrecisionRectangle(new Rectangle(new Point(left, top),
                new Point(left + width, top + mHeaderHeight)));
        mBodyArea = new PrecisionRectangle(new Rectangle(new Point(left, top + mHeaderHeight), new Point(left + width, top
                + mHeaderHeight + height - mHeaderHeight - mFooterHeight)));
        mFooterArea = new PrecisionRectangle(new Rectangle(new Point(left, top + mHeaderHeight + mBodyArea.height), new Point(
                left + width, top + mHeaderHeight + mBodyArea.height + height - mHeaderHeight - mBodyArea.height)));
    }

    /* Assumes first row and column is 1,1 */
    public PrecisionRectangle getBodyArea(int row, int column)
    {
        // Each cell gets an equal share of the body size left after the gaps: a body 300 high with
        // 3 rows and a gap of 10 gives (300 - 20) / 3 = 93.33; zero rows or columns give a
        // non-finite size rather than an exception.
        double cellHeight = (mBodyArea.height - (mNumRows - 1) * mHorizontalSeperator) / mNumRows;
        double cellWidth = (mBodyArea.width - (mNumCols - 1) * mVerticalSeperator) / mNumCols;

        // In that example row 2 starts 10 + 93.33 = 103.33 below the body top; an index below 1 or
        // above the count places the cell outside the body.
        double top = (row - 1) * mHorizontalSeperator + (row - 1) * cellHeight;
        double left = (column - 1) * mVerticalSeperator + (column - 1) * cellWidth;

        top = mBodyArea.y + top;
        left = mBodyArea.x + left;

        return new PrecisionRectangle(new Rectangle(new Point(left, top), new Point(left + cellWidth, top + cellHeight)));
    }
    
    
    public PrecisionRectangle getHeaderArea()
    {
        return mHeaderArea;
    }
    
    public PrecisionRectangle getFooterArea()
    {
        return mFooterArea;
    }
  
    
       
}
