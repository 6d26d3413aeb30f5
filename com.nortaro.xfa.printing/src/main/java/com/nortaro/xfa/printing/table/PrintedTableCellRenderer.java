package com.nortaro.xfa.printing.table;

import com.nortaro.xfa.printing.IPrintMedium;
import com.nortaro.xfa.printing.PrintingLayoutConstants;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Font;

/**
 * Renders and measures the cells of a printed table
 *
 */
public interface PrintedTableCellRenderer extends PrintingLayoutConstants
{
	/**
	 * Render the data within a cell using a given medium
	 * @param data data value that should be rendered
	 * @param area rectangle in the medium that the cell should fill
	 * @param singleLineHeight the height of a single unwrapped line in the cell
	 * @param printer the printing medium
	 * @param rowInBlock the row within the printed block, or -1 for a column header cell
	 * @param columnInBlock the index of the column within the printed block
	 * @param printedColumn the printed column which is rendering the data
	 * @param row the row in the table, or -1 for a column header cell
	 * @param renderFlags 0 for body cells, 1 for row header cells, 2 for column header cells
	 */
	void renderCell(Object data,Rectangle area, float singleLineHeight, IPrintMedium printer, int rowInBlock, int columnInBlock,PrintedTableColumn printedColumn, int row, char renderFlags);
	 
	/**
	 * Given an input size for a cell, compute the size required to show that data, assuming 
	 * no wrapping and the entire cell is used during rendering.
	 * @param data  the data value
	 * @param printer the printing medium
	 * @return The entire area if all data were shown
	 */
	Rectangle computeDataArea(Object data, IPrintMedium printer,PrintedTableColumn pc, int i, float defaultCellHeight,char renderFlags);
	
	
	/**
	 * What is the initial font that will be used to compute the cell size
	 * @return the Font
	 */
	Font getFont();
	
	/**
	 * Takes no cell, data or medium, so one value covers every cell this renderer draws.
	 */
	float getMinXMargin();
	
	
	/**
	 * Like the horizontal value, this is fixed per renderer rather than per cell.
	 */
	float getMinYMargin();

}
