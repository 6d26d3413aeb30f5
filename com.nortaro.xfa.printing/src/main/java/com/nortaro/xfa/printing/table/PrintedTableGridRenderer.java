/*
 * Draws a block's grid; PrintedTableBlock.print calls it after all cells.
 */
package com.nortaro.xfa.printing.table;

import org.eclipse.draw2d.Graphics;

public interface PrintedTableGridRenderer
{
	public void renderGrid(Graphics g,PrintedTableBlock tb);
	
}
