/*
 * Holds one column's print sizing and draws its header and body cells through cell renderers,
 * falling back to the table's renderers when the column has none. Cell data comes from the owning
 * PrintedTable by the original column index and a row index mapped through originalRowIndex.
 * Sizing runs in order: computeFixedWidths stores the raw header width, then computeDesiredSize
 * may call computeDataWidth, which measures every displayed row and folds that header width in.
 * The printed width is set from outside and is what wrapping uses.
 */
package com.nortaro.xfa.printing.table;

import com.nortaro.xfa.extendedtable.model.DefaultTableDataModel;
import com.nortaro.xfa.printing.IPrintMedium;
import com.nortaro.xfa.printing.PrintingLayoutConstants;
import com.nortaro.xfa.printing.PrintingPlugin;
import com.nortaro.xfa.printing.WrappedText;

import java.util.Iterator;
import java.util.List;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Point;

/**
 * Represents all the drawable information for a column in the PrintedTable This includes computing its own size and
 * rendering itself
 * 
 */
public class PrintedTableColumn implements PrintingLayoutConstants
{
	/**
	 * The maximum starts unbounded and the minimum at 1, so by default the clamps only keep a
	 * measured width from falling below 1.
	 */
	protected float mMaxPrintedWidth = Float.MAX_VALUE;
	protected float mMinPrintedWidth = 1;
	protected float mDesiredPrintedWidth;
	protected float mPrintedWidth;
	protected float mOnScreenMinWidth;
	protected float mOnScreenMaxWidth;
	protected float mOnScreenWidth;
	protected float mRawHeaderWidth;
	protected float mRawDataWidth;
	
	
	protected boolean mSizeToData;

	protected int mOriginalColumnIndex;
	protected boolean mIsRowHeader;
	protected boolean mSizeFixed;
	protected PrintedTable mTablePainter;
	
	protected float  mPrintingOriginX;
	protected float  mPrintingOriginY;
	protected boolean mWrapped;

	DefaultTableDataModel model;
	
	protected byte mBodyOverFlowPolicy; 
	protected byte mHeaderOverFlowPolicy;
	
	
	protected PrintedTableCellRenderer mHeaderCellRenderer;
	protected PrintedTableCellRenderer mBodyCellRenderer;

	public PrintedTableColumn(PrintedTable pt, int originalColumnIndex)
	{
		mBodyOverFlowPolicy = ABBREVIATED_CENTER;
		mHeaderOverFlowPolicy = ABBREVIATED_RIGHT;
		mTablePainter = pt;
		mOriginalColumnIndex = originalColumnIndex;
		// Stays -1 until setPrintedWidth is called.
		mPrintedWidth = -1;
		 // The data model is read once here and used only for the selection check; pt must be
		 // non-null, since getTablePainter returns it.
		 model = getTablePainter().getExtendedTable().getDataModel();
		
	}

	public void computeDesiredSize(IPrintMedium printer)
	{
		// Sizing to data gives the measured width, header included, clamped into [min, max]; for
		// example min 1, max 200 and data 250 give 200. Otherwise the on-screen width is taken as
		// it is, with no clamping.
		if (mSizeToData)
			 mDesiredPrintedWidth = Math.min(mMaxPrintedWidth, Math.max(computeDataWidth(printer,true),mMinPrintedWidth));
		else
			mDesiredPrintedWidth = mOnScreenWidth;
	}

	public void computeFixedWidths(IPrintMedium printer) 
	{
		if (mTablePainter.hasColumnHeaders())
		{
			mRawHeaderWidth = computeColumHeaderWidth(printer,0);			
		}
		else
			mRawHeaderWidth = 0;
	}

	
	
	public float computeDataWidth(IPrintMedium printer,boolean useHeader)
	{
		Graphics g = printer.createGraphics();
		float w = 0;
		
		// One default row height is computed and passed to every cell measurement in the loop.
		float defaultCellHeight = mTablePainter.computeDefaultBodyRowHeight(g);
		
		// Null cells are skipped; with no rows or all nulls, w stays 0 and the result becomes the
		// minimum width.
		mRawDataWidth  = 0;
		for (int i = 0; i < mTablePainter.getDisplayedRowCount(); i++)
        {
           	Object d = isRowHeader() ? getRowHeaderCellData(i) : getBodyCellData(i);
           	if (d!=null)
           	{
           		Rectangle da = getBodyCellRenderer().computeDataArea(d,printer,this , i, defaultCellHeight,PrintedTable.CELL_TYPE_BODY);
           		w = Math.max(w, da.width);
           	}
       }
		
		// Keeps the widest body data alone, before the header and clamping are applied.
		mRawDataWidth  = w;
		
		// Example: data 80, header 120, min 1 and max 100 give 120, then 100 after the clamp.
		if (useHeader)
			w = Math.max(w,mRawHeaderWidth);
		
	
		return Math.min(mMaxPrintedWidth, Math.max(w, mMinPrintedWidth));
	}
	 

	public float computeColumHeaderWidth(IPrintMedium printer,int headerLine)
	{
		Object d = getColumnHeaderCellData(headerLine);

		// Header cells are measured with row -1 and the column-header cell type, against the
		// default header row height.
		Rectangle da = getHeaderCellRenderer().computeDataArea(d,printer,this ,-1, mTablePainter.computeDefaultHeaderRowHeight(printer.createGraphics()),PrintedTable.CELL_TYPE_COL_HEADER);
		
		return Math.min(mMaxPrintedWidth, Math.max(da.width, mMinPrintedWidth));
	}
	
	
	public double getFixedWidth(Graphics g)
	{
		return mPrintedWidth;
	}

	public float getDesiredWidth()
	{
		return mDesiredPrintedWidth;
	}


	public void renderColumnHeaderCell(Rectangle r, float singleLineHeight,IPrintMedium printer,int columnIndex,int headerLine)
	{
		Object d = getColumnHeaderCellData(headerLine);
		getHeaderCellRenderer().renderCell(d,r,singleLineHeight,printer, -1, columnIndex,this, -1,PrintedTable.CELL_TYPE_COL_HEADER);
	}

	
	public void renderBodyCell(Rectangle r, float singleLineHeight, IPrintMedium printer, int row,int rowInBlock,int indexInBlockColumn)
	{
		
		Object d = null;
		
	  	int availableLines = 9999;
	  	if (isRowHeader() )
		{
	  		d = getRowHeaderCellData(row);
			
			
		}
		else
		{
			d = getBodyCellData(row);
		}
		
		// Wrapping uses the column's printed width, not the width the block gave the cell, and
		// hands the renderer the wrapped lines in place of the original object; null data is
		// passed on as null.
		if (isWrapped())
		{
			if (d != null)
			{
				WrappedText text = new WrappedText(d.toString());
				text.wrap(getPrintedWidth(), printer.createGraphics(), mTablePainter.getBodyFont());
				d = text.getWrappedLines();
			}
		}
		// Row-header columns render with the row-header type, which getOverflowPloicy maps to the
		// header overflow policy.
		char renderFlags = (isRowHeader()) ? PrintedTable.CELL_TYPE_ROW_HEADER: PrintedTable.CELL_TYPE_BODY;
		// The renderer gets both the row's position in the block and the absolute row index.
		getBodyCellRenderer().renderCell(d,r,singleLineHeight,printer,rowInBlock, indexInBlockColumn,this, row,renderFlags);
	}

	public PrintedTableCellRenderer getHeaderCellRenderer()
	{
		// A renderer set on this column overrides the table's; setting it back to null restores
		// the fallback.
		PrintedTableCellRenderer ctr = mHeaderCellRenderer;
		if (ctr == null)
		{
			ctr = mTablePainter.getColumnHeaderCellRenderer();
		}
		return ctr;
	}

	
	public void setHeaderCellRenderer(PrintedTableCellRenderer headerCellRenderer)
	{
		mHeaderCellRenderer = headerCellRenderer;
	}

	public PrintedTableCellRenderer getBodyCellRenderer()
	{
		PrintedTableCellRenderer ctr = mBodyCellRenderer;
		if (ctr == null)
		{
			ctr = mTablePainter.getBodyCellRenderer();
		}
		return ctr;
	}


	public void setBodyCellRenderer(PrintedTableCellRenderer cellRenderer)
	{
		mBodyCellRenderer = cellRenderer;
	}

	
/**
 * Header data is fetched per header line for this column's original index.
 */
public Object getColumnHeaderCellData(int headerLine) 
{
	 return mTablePainter.getColumnHeaderCellData(headerLine, mOriginalColumnIndex);
}
	
	public Object getRowHeaderCellData(int row) 
	{
		// Callers pass displayed row numbers; the mapping to the model row happens here.
		return mTablePainter.getRowHeaderCellData(originalRowIndex(row), mOriginalColumnIndex);
	}
	
	public Object getBodyCellData(int row)
	{
		return mTablePainter.getBodyCellData(originalRowIndex(row), mOriginalColumnIndex);
	}
	
	public boolean isCellSelected(int pRow)
	{
		boolean ret = false;
		
		// A null selection list means nothing is selected and false is returned.
		List cellSelection = model.getCellSelection();
		
		if(cellSelection != null)
		{
			Iterator iter = cellSelection.iterator();
			
			while(iter.hasNext())
			{
				Point p = (Point) iter.next();
				
				// Selection points are compared one higher than the indexes: original row 0 in
				// column 2 matches a point with x 3 and y 1. The loop stops at the first match.
				if(p.y == originalRowIndex(pRow) + 1 && p.x - 1 == mOriginalColumnIndex)
				{
					ret = true; break;
				}
			}
		}
		
		
		return ret;
	}
	
	/**
	 * Delegates to the table, so every data lookup in this class shares its row mapping.
	 */
	public final int originalRowIndex(int pRow)
	{
		return mTablePainter.originalRowIndex(pRow);
	}


	public int getOriginalColumnIndex()
	{
		return mOriginalColumnIndex;
	}


	public float getMinPrintedWidth()
	{
		return mMinPrintedWidth;
	}


	public void setMinPrintedWidth(float minPrintedWidth)
	{
		mMinPrintedWidth = minPrintedWidth;
	}


	public float getMaxPrintedWidth()
	{
		return mMaxPrintedWidth;
	}


	public void setMaxPrintedWidth(float maxPrintedWidth)
	{
		mMaxPrintedWidth = maxPrintedWidth;
	}

	public boolean isSizeToData()
	{
		return mSizeToData;
	}


	public void setSizeToData(boolean sizeToData)
	{
		mSizeToData = sizeToData;
	}


	public double getOnScreenWidth()
	{
		return mOnScreenWidth;
	}


	public void setOnScreenWidth(float onScreenWidth)
	{
		mOnScreenWidth = onScreenWidth;
	}


	public float getDesiredPrintedWidth()
	{
		return mDesiredPrintedWidth;
	}


	public void setDesiredPrintedWidth(float desiredPrintedWidth)
	{
		mDesiredPrintedWidth = desiredPrintedWidth;
	}


	public float getPrintedWidth()
	{
		return mPrintedWidth;
	}


	public void setPrintedWidth(float printedWidth)
	{
		mPrintedWidth = printedWidth;
	}


	public boolean isWrapped()
	{
		return mWrapped;
	}


	public void setWrapped(boolean wrapped)
	{
		mWrapped = wrapped;
	}


	public float getOnScreenMaxWidth()
	{
		return mOnScreenMaxWidth;
	}


	public void setOnScreenMaxWidth(float onScreenMaxWidth)
	{
		mOnScreenMaxWidth = onScreenMaxWidth;
	}


	public double getOnScreenMinWidth()
	{
		return mOnScreenMinWidth;
	}


	public void setOnScreenMinWidth(float onScreenMinWidth)
	{
		mOnScreenMinWidth = onScreenMinWidth;
	}


	public boolean isSizeFixed()
	{
		return mSizeFixed;
	}


	public void setSizeFixed(boolean sizeFixed)
	{
		mSizeFixed = sizeFixed;
	}



	

	public double getPrintingOriginY()
	{
		return mPrintingOriginY;
	}


	public void setPrintingOriginY(float printingOriginY)
	{
		mPrintingOriginY = printingOriginY;
	}

	public double getPrintingOriginX()
	{
		return mPrintingOriginX;
	}

	public void setPrintingOriginX(float printingOriginX)
	{
		mPrintingOriginX = printingOriginX;
	}

	public boolean isRowHeader()
	{
		return mIsRowHeader;
	}

	public void setRowHeader(boolean isRowHeader)
	{
		mIsRowHeader = isRowHeader;
	}

	
	public PrintedTable getTablePainter()
	{
		return mTablePainter;
	}
	
	public byte getBodyOverFlowPolicy()
	{
		return mBodyOverFlowPolicy;
	}

	public void setBodyOverFlowPolicy(byte bodyOverFlowPolicy)
	{
		mBodyOverFlowPolicy = bodyOverFlowPolicy;
	}

	public byte getHeaderOverFlowPolicy()
	{
		return mHeaderOverFlowPolicy;
	}

	public void setHeaderOverFlowPolicy(byte headerOverFlowPolicy)
	{
		mHeaderOverFlowPolicy = headerOverFlowPolicy;
	}
	
	public float getRawDataWidth()
	{
		return mRawDataWidth;
	}

	public float getRawHeaderWidth()
	{
		return mRawHeaderWidth;
	}
	
	/**
	 * Logs the sizing fields and the fixed and size-to-data flags; the overflow policies and
	 * wrapping are not logged.
	 */
	public void dumpAtrributes()
	{
	   PrintingPlugin.getDefault().log("      mMaxPrintedWidth = " + mMaxPrintedWidth);
	   PrintingPlugin.getDefault().log("      mMinPrintedWidth = " + mMinPrintedWidth);
	   PrintingPlugin.getDefault().log("      mDesiredPrintedWidth = " + mDesiredPrintedWidth);
	   PrintingPlugin.getDefault().log("      mPrintedWidth = " + mPrintedWidth);
	   PrintingPlugin.getDefault().log("      mOnScreenMinWidth = " + mOnScreenMinWidth);
	   PrintingPlugin.getDefault().log("      mOnScreenMaxWidth = " + mOnScreenMaxWidth);
	   PrintingPlugin.getDefault().log("      mOnScreenWidth = " + mOnScreenWidth);
	   PrintingPlugin.getDefault().log("      mRawHeaderWidth = " + mRawHeaderWidth);
	   PrintingPlugin.getDefault().log("      mRawDataWidth = " + mRawDataWidth);

	   PrintingPlugin.getDefault().log("      mSizeFixed = " + mSizeFixed);
	   PrintingPlugin.getDefault().log("      mSizeToData = " + mSizeToData);

	}
	
	/**
	 * Both header types use the header policy and body cells the body policy; any other flag falls
	 * back to ABBREVIATED_RIGHT.
	 */
	public byte getOverflowPloicy(char renderFlags)
	{
		byte overflow = ABBREVIATED_RIGHT;
		switch (renderFlags)
		{
		
		case PrintedTable.CELL_TYPE_COL_HEADER:
			overflow = getHeaderOverFlowPolicy();
			break;
		case PrintedTable.CELL_TYPE_ROW_HEADER:
			overflow = getHeaderOverFlowPolicy();
			break;
		case PrintedTable.CELL_TYPE_BODY:
			overflow = getBodyOverFlowPolicy();
			break;
		}
	return overflow;
	}

}
