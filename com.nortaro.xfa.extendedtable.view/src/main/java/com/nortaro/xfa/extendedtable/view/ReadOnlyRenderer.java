/*
 * Wraps another cell renderer and draws its cells under a faint tint of a fixed colour. Width
 * measuring and printing are passed straight to the wrapped renderer, so setRenderer must be
 * called before the table draws or measures a cell.
 */
package com.nortaro.xfa.extendedtable.view;

import de.kupzog.ktable.KTableCellRenderer;
import de.kupzog.ktable.KTableModel;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;

public class ReadOnlyRenderer implements KTableCellRenderer,
		PrintableCellRenderer {

	KTableCellRenderer renderer;
	Color color;
	Display display;

	public ReadOnlyRenderer(Color color, Display display) {
		this.color = color;
		this.display = display;
	}

	public void setRenderer(KTableCellRenderer renderer) {
		this.renderer = renderer;
	}

	public int getOptimalWidth(GC gc, int col, int row, Object content,
			boolean fixed, KTableModel model) {
		return renderer.getOptimalWidth(gc, col, row, content, fixed, model);
	}

	public void drawCell(GC gc, Rectangle rect, int col, int row,
			Object content, boolean focus, boolean fixed, boolean clicked,
			KTableModel model) {
		// The cell is drawn offscreen: the current screen pixels are copied in, the wrapped
		// renderer draws at the origin, a fill of the colour at alpha 20 is laid over it, and the
		// result is drawn back. The image and its GC are disposed on every call.
		Image img = new Image(display, rect.width + 1, rect.height + 1);
		GC gc2 = new GC(img);
		gc.copyArea(img, rect.x, rect.y);
		renderer.drawCell(gc2, new Rectangle(0, 0, rect.width, rect.height),
				col, row, content, focus, fixed, clicked, model);
		gc2.setAlpha(20);
		gc2.setBackground(this.color);
		gc2.fillRectangle(1, 1, rect.width, rect.height);
		gc.drawImage(img, rect.x, rect.y);
		gc2.dispose();
		img.dispose();

	}

	public void printCell(GC gc, Device device, Rectangle rect, int col,
			int row, Object content, boolean focus, boolean fixed,
			boolean clicked, KTableModel model) {
		// If the wrapped renderer cannot print, the cell stays blank on paper.
		if (renderer instanceof PrintableCellRenderer) {
			((PrintableCellRenderer) renderer).printCell(gc, device, rect, col,
					row, content, focus, fixed, clicked, model);
		}
	}

}
