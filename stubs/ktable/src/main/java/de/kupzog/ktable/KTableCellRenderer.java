package de.kupzog.ktable;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;

/**
 * Draws one cell of a KTable (stand-in, see KTable). <code>rect</code> is the inside of the cell;
 * its right and bottom grid lines lie just outside it, at x + width and y + height.
 */
public interface KTableCellRenderer {

	public int getOptimalWidth(GC gc, int col, int row, Object content, boolean fixed, KTableModel model);

	public void drawCell(GC gc, Rectangle rect, int col, int row, Object content, boolean focus,
			boolean fixed, boolean clicked, KTableModel model);
}
