package de.kupzog.ktable.renderers;

import de.kupzog.ktable.KTableModel;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;

/**
 * Renderer of Boolean KTable cells (stand-in, see KTable): a check box, ticked for true.
 */
public class CheckableCellRenderer extends DefaultCellRenderer {

	public CheckableCellRenderer(int style) {
		super(style);
	}

	public void drawCell(GC gc, Rectangle rect, int col, int row, Object content, boolean focus,
			boolean fixed, boolean clicked, KTableModel model) {
		super.drawCell(gc, rect, col, row, "", focus, fixed, clicked, model);
		if (!(content instanceof Boolean))
			return;
		Device device = gc.getDevice();
		int size = Math.min(10, rect.height - 4);
		int x = rect.x + (rect.width - size) / 2;
		int y = rect.y + (rect.height - size) / 2;
		gc.setBackground(device.getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		gc.fillRectangle(x, y, size, size);
		gc.setForeground(device.getSystemColor(SWT.COLOR_WIDGET_DARK_SHADOW));
		gc.drawRectangle(x, y, size, size);
		if (((Boolean) content).booleanValue()) {
			gc.setForeground(device.getSystemColor(SWT.COLOR_LIST_FOREGROUND));
			gc.setLineWidth(2);
			gc.drawPolyline(new int[] { x + 2, y + size / 2, x + size / 2 - 1, y + size - 2, x + size - 2, y + 2 });
			gc.setLineWidth(1);
		}
	}
}
