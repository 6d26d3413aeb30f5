/*
 * Lays out and prints one slice of a table: an inclusive row range across a fixed set of columns,
 * placed in a rectangle. The constructor wraps each column with a width of its own for this block.
 * formatForArea copies the area, rebuilds those widths from the columns' printed widths and, when
 * the table asks, justifies them to the area width; it then gathers header and row heights and may
 * scale them to the area height. print needs formatForArea to have run first, since it compares
 * against the stored area; it reformats when given a new area, draws each column top to bottom,
 * then passes the block to the table's grid renderer.
 */
package com.nortaro.xfa.printing.table;

import com.nortaro.xfa.printing.IPrintMedium;

import java.util.ArrayList;

import org.eclipse.draw2d.geometry.Rectangle;

public class PrintedTableBlock
{
   protected int mOriginX;
   protected int mOriginY;
   
   protected int mStartRow;
   protected int mEndRow;
   
   protected Rectangle mArea;

   protected float[] mRowHeights;
   protected float[] mRowSingleLineHeights;
   
   protected float mHeaderRowHeight;

   protected ColumnInBlock[] mBlockColumns;
   
   
   protected PrintedTable mPrintedTable;
   
   /**
    * Holds the width a column takes in this block, starting at its printed width, so justification
    * can adjust it without changing the PrintedTableColumn itself.
    */
   public class ColumnInBlock
   {
      
      
      protected float	mColumnWidthInBlock;
      protected PrintedTableColumn	mColumn;
      
      public ColumnInBlock(PrintedTableColumn column)
      {
         mColumn = column;
         mColumnWidthInBlock = column.getPrintedWidth();
      }
      
      
      public PrintedTableColumn getColumn()
      {
         return mColumn;
      }
      public void setColumn(PrintedTableColumn column)
      {
         mColumn = column;
      }
      public float getColumnWidthInBlock()
      {
         return mColumnWidthInBlock;
      }
      public void setColumnWidthInBlock(float columnWidthInBlock)
      {
         mColumnWidthInBlock = columnWidthInBlock;
      }
	/**
	 * Adds dw to the width; dw is negative when the block is narrower than its columns' printed
	 * widths.
	 */
	public void deltaColumnWidthInBlock(float dw)
	{
		mColumnWidthInBlock+=dw;

	}
   }
   /**
    * Keeps one ColumnInBlock per given column, in the same order; startRow and endRow are both
    * included.
    */
   public PrintedTableBlock(PrintedTable pt,PrintedTableColumn[] cols, int startRow, int endRow)
   {
	  mPrintedTable = pt;
      mStartRow = startRow;
      mEndRow = endRow;
      ArrayList biCols = new ArrayList();
      for(int i=0;i<cols.length;i++)
         biCols.add(new ColumnInBlock(cols[i]));
      mBlockColumns = (ColumnInBlock[])biCols.toArray(new ColumnInBlock[0]);
   }

   protected void formatForArea(Rectangle area)
   {
      // The area is copied, so later changes to the caller's rectangle do not move the block; the
      // origin only resets when the area differs.
      if ((mArea == null) || !mArea.equals(area))
      {
         mArea = new Rectangle(area.x, area.y, area.width, area.height);
         mOriginX = mArea.x;
         mOriginY = mArea.y;
         
      }
      
      // Widths are rebuilt from printed widths on every call, so formatting again does not pile up
      // earlier adjustments.
      computeFinalColumnWidths(mPrintedTable.isWidthJustified());
      
      // now compute the row heights
      float totalHeight=0;
      // The header height joins the total only when headers are shown; otherwise mHeaderRowHeight
      // keeps its previous value, which is zero at first.
      if (mPrintedTable.hasColumnHeaders() && isDisplayingColumnHeaders())
      {	  
    	  mHeaderRowHeight = mPrintedTable.getHeaderRowHeight();	
    	  totalHeight+=mHeaderRowHeight;
    	  
      }
      
      // The row range is inclusive: rows 5 to 9 give 5 entries, with index 0 holding row 5.
      mRowHeights = new float[1 + mEndRow - mStartRow];
      mRowSingleLineHeights = new float[mRowHeights.length];
      for (int i=0;i<mRowHeights.length;i++)
      {
         mRowHeights [i] = mPrintedTable.getRowHeight(i + mStartRow);
         mRowSingleLineHeights [i] = mPrintedTable.getRowSingleLineHeight(i + mStartRow);
         totalHeight+=mRowHeights[i];
      }
      
      
      
      if (mPrintedTable.isHeightJustified())
    	  justifyRowHeights(totalHeight);
   }
   
   /**
    * Scales the header and every row by one ratio so the header and body rows fill the area
    * height. For example, a height of 300 and a header and rows totalling 200 multiply each by 1.5.
    */
   protected void justifyRowHeights(float totalHeight)
   {
	   float r=(float)mArea.height/totalHeight;
	   mHeaderRowHeight*=r;
	   for(int i=0;i<mRowHeights.length;i++)
		   mRowHeights[i]*=r;
   }
   
   protected void computeFinalColumnWidths(boolean justify)
   {
      
      float totalWidth = 0;
      
      // start from the printed widths
      for(int i=0;i<mBlockColumns.length;i++)
      {
         float w = mBlockColumns[i].getColumn().getPrintedWidth();
         mBlockColumns[i].setColumnWidthInBlock(w);
         totalWidth+=w;
      }
      
      // now distribute left over space
      
      float leftOver = (float)mArea.width - totalWidth;
      if (justify && leftOver != 0)
      {
    	  deltaColumnWidths(leftOver);
      }
      
     
  }


	/**
	 * Spare space first brings columns below their desired width up to it, and only what remains
	 * is spread by justifyColumns. A shortfall passes unchanged through trimColumnsAboveLimits, so
	 * justifyColumns takes all of it.
	 */
	protected void deltaColumnWidths(float leftOver)
	{
		float availableWidth = leftOver;
		 
		if (leftOver>0)
		{
			ArrayList canIncrease = getNonOptimalColumns();
			
			float leftoverSpace = fillNonOptimalColumns(canIncrease,availableWidth);
		 
			if (leftoverSpace!=0)
				justifyColumns(leftoverSpace);
		}
		else
		{
			leftOver = trimColumnsAboveLimits(leftOver);
			if (leftOver!=0)
				justifyColumns(leftOver);
		}
	}


	private float trimColumnsAboveLimits(float leftOver)
	{
		return leftOver;
	}

	/**
	 * Splits width evenly over the columns not fixed in size, or over all columns when every one
	 * is fixed; for example, 30 over three flexible columns adds 10 to each and leaves fixed
	 * columns alone.
	 */
	void justifyColumns(float width)
	{
		float fixedWidth = 0;
		float flexibleWidth=0;
		int numFixed = 0;
		int numFlexible =0;
		
		for(int i=0;i<mBlockColumns.length;i++)
		{
			 PrintedTableColumn col = mBlockColumns[i].getColumn();
			 if (col.isSizeFixed())
			 {
				 fixedWidth+=col.getPrintedWidth();
				 numFixed++;
			 }
			 else
			 {
				 flexibleWidth+=col.getPrintedWidth();
				 numFlexible++;
			 }
		}
		
		if (numFlexible > 0)
		{
			float inc = width / (float)numFlexible;
			for(int i=0;i<mBlockColumns.length;i++)
			{
				 if (!mBlockColumns[i].getColumn().isSizeFixed())
					 mBlockColumns[i].deltaColumnWidthInBlock(inc);

			}
		}
		else
		{
			float inc = width / mBlockColumns.length;
			for(int i=0;i<mBlockColumns.length;i++)
				mBlockColumns[i].deltaColumnWidthInBlock(inc);
		}
	}


	/**
	 * Collects, in block order, the columns whose block width is still below their desired width.
	 */
	protected ArrayList getNonOptimalColumns()
	{
		ArrayList canIncrease = new ArrayList();
		for(int i=0;i<mBlockColumns.length;i++)
		{
			if (mBlockColumns[i].getColumn().getDesiredWidth() > mBlockColumns[i].getColumnWidthInBlock())
				canIncrease.add(mBlockColumns[i]);
		}
		return canIncrease;
	}


	/**
	 * Each pass offers every waiting column an equal share but only widens those the share carries
	 * to their desired width, charging just what they used. For example, 30 over two columns at 50
	 * that want 55 and 100 caps the first at 55 for a cost of 10, leaving 25, and the next pass
	 * stops without progress. The second phase gives whole gaps that fit; the last phase shares
	 * the rest equally, so the second column ends at 75 and 0 is returned. A positive result means
	 * no column stayed below its desired width.
	 */
	private float fillNonOptimalColumns(ArrayList canIncrease,float leftOver)
	{
	
		boolean progress = true;
		ArrayList done = new ArrayList();
		while ((canIncrease.size() > 0) && (leftOver > 0) && progress)
		{
			progress = false;
			float incrementSize = leftOver / (float)(canIncrease.size());
			for(int i=0;i<canIncrease.size();i++)
			{
			    ColumnInBlock bic = (ColumnInBlock)canIncrease.get(i);
			    PrintedTableColumn col = bic.getColumn();
				float w = bic.getColumnWidthInBlock() + incrementSize;
				if (col.getDesiredWidth() <= w)
				{
					float dw = w - col.getDesiredWidth();
					bic.setColumnWidthInBlock(col.getDesiredWidth());
					done.add(bic);
					progress = true;
					leftOver-=incrementSize - dw; 
				}
			}
			canIncrease.removeAll(done);
			done.clear();
		}

		// if any column still wants some space
		if ((canIncrease.size() > 0)  && (leftOver > 0))
		{
			// first try each column seperately
			boolean chunks = false;
			for(int i=0;i<canIncrease.size();i++)
			{
				ColumnInBlock bic = (ColumnInBlock)canIncrease.get(i);
				PrintedTableColumn col = bic.getColumn();
				if (col.getDesiredWidth() <= bic.getColumnWidthInBlock() + leftOver)
				{
					float dw = col.getDesiredWidth() - bic.getColumnWidthInBlock();
					bic.setColumnWidthInBlock(col.getDesiredWidth());
					done.add(bic);
					chunks = true;
					leftOver-=dw;
				}
			}
			canIncrease.removeAll(done);
			done.clear();
		}
		
		if ((canIncrease.size() > 0)  && (leftOver > 0))
		{
				float inc = leftOver / canIncrease.size();
				for(int i=0;i<canIncrease.size();i++)
					((ColumnInBlock)canIncrease.get(i)).deltaColumnWidthInBlock(inc);
				leftOver = 0;
		}
		
		return leftOver;
	}
  
   

   /**
    * Integer casts drop fractions in each cell, so x and y advance by truncated widths and
    * heights. Body cells receive both the table row (j + mStartRow) and the row within the block
    * (j); when body cells are hidden, y does not advance.
    */
   public void print(IPrintMedium printer,Rectangle area)
   {
	   if (!mArea.equals(area))
		   formatForArea(area);
	   
	   int x = mOriginX;
	   for(int i=0;i<mBlockColumns.length;i++)
       {
           int y = mOriginY;
           
           int w = (int)mBlockColumns [i].mColumnWidthInBlock;
           
           if (this.isDisplayingColumnHeaders())
           {
               Rectangle cellArea = new Rectangle(x,y,w,(int)mHeaderRowHeight);
               mBlockColumns [i].mColumn.
               renderColumnHeaderCell(cellArea, mHeaderRowHeight, printer, i, 0);
               y += (int)mHeaderRowHeight;
           }
           
           for(int j=0;j<mRowHeights.length;j++)
           {
               if (isDisplayingBodyCells())
               {
            	       float rh = mRowHeights [j];
                       Rectangle cellArea = new Rectangle(x,y,w,(int)rh);
                   
            	       mBlockColumns [i].mColumn.
                       renderBodyCell(cellArea, mRowSingleLineHeights [j], printer, j + mStartRow , j, i );

                   y += (int)rh; 
               }
           }
           x+=w;
       }
      // The grid is drawn after all cells, on graphics taken from the printer, and is skipped when
      // the table has no grid renderer.
      PrintedTableGridRenderer gr = mPrintedTable.getGridRenderer(); 
      if (gr != null)
    	  gr.renderGrid(printer.createGraphics(), this);
   }

  
   
   public boolean isDisplayingColumnHeaders()
   {
      return mPrintedTable.isDisplayingColumnHeaders();
   }


   public boolean isDisplayingBodyCells()
   {
      return mPrintedTable.isDisplayingBodyCells();
   }
   
   
   public int getStartRow()
   {
      return mStartRow;
   }


   public int getEndRow()
   {
      return mEndRow;
   }


   public Rectangle getArea()
   {
      return mArea;
   }
   
   /**
    * These getters return the block's own arrays, so a caller's edits change what print draws.
    */
   public float[] getRowHeights()
   {
      return mRowHeights;
   }

   public ColumnInBlock[] getBlockColumns()
   {
      return mBlockColumns;
   }
   
   public float getHeaderRowHeight()
   {
      return mHeaderRowHeight;
   }
   
   public PrintedTable getPrintedTable()
   {
	   return mPrintedTable;
   }
   
 
}
