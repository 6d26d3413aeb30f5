package com.nortaro.xfa.extendedtable.view;

import de.kupzog.ktable.KTableModel;

import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;

/**
 * Renderers implementing this draw a cell onto a printer GC; the device supplies fonts, colors and
 * resolution for that target.
 */
public interface PrintableCellRenderer {

	/**
	 * To prevent a cell from being drawn, override this and
	 * set the foreground, background of the GC to nothing
	 * @param gc
	 * @param display
	 * @param rect
	 * @param col
	 * @param row
	 * @param content
	 * @param focus
	 * @param fixed
	 * @param clicked
	 * @param model
	 */
	void printCell(GC gc, Device display, Rectangle rect, int col, int row, Object content,
			boolean focus, boolean fixed, boolean clicked, KTableModel model);
	
	
}
