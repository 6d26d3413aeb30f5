package de.kupzog.ktable.renderers;

import de.kupzog.ktable.KTableModel;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;

/**
 * Renderer of the fixed (header) cells of a KTable (stand-in, see KTable), in the widget colours
 * unless others are set. Subclasses draw the inside through drawCellContent; the arrow images
 * mark ascending and descending sort.
 */
public class FixedCellRenderer extends DefaultCellRenderer {

	public static final Image IMAGE_ARROWUP = createArrow(true);
	public static final Image IMAGE_ARROWDOWN = createArrow(false);

	public FixedCellRenderer(int style) {
		super(style);
	}

	public void drawCell(GC gc, Rectangle rect, int col, int row, Object content, boolean focus,
			boolean fixed, boolean clicked, KTableModel model) {
		Device device = Display.getDefault();
		Color bg = getBackground() != null ? getBackground() : device.getSystemColor(SWT.COLOR_WIDGET_BACKGROUND);
		Color fg = getForeground() != null ? getForeground() : device.getSystemColor(SWT.COLOR_WIDGET_FOREGROUND);
		gc.setBackground(bg);
		drawCellContent(gc, rect, col, row, content, model, bg, fg);
		drawGridLines(gc, rect, device.getSystemColor(SWT.COLOR_WIDGET_DARK_SHADOW));
	}

	protected void drawCellContent(GC gc, Rectangle rect, int col, int row, Object content,
			KTableModel model, Color bg, Color fg) {
		drawCellContent(gc, rect, content == null ? "" : content.toString(), null, fg, bg);
	}

	/** A 9 x 5 triangle in dark grey on a transparent ground, pointing up or down. */
	private static Image createArrow(boolean up) {
		PaletteData palette = new PaletteData(new RGB[] { new RGB(255, 255, 255), new RGB(80, 80, 80) });
		ImageData data = new ImageData(9, 5, 1, palette);
		data.transparentPixel = 0;
		for (int y = 0; y < 5; y++) {
			for (int x = 4 - y; x <= 4 + y; x++)
				data.setPixel(x, up ? y : 4 - y, 1);
		}
		return new Image(Display.getDefault(), data);
	}
}
