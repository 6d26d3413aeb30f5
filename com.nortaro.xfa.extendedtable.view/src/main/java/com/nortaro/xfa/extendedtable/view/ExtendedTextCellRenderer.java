package com.nortaro.xfa.extendedtable.view;

import de.kupzog.ktable.KTableModel;
import de.kupzog.ktable.renderers.TextCellRenderer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;

/**
 * Text renderer that decorates each cell by the kind of editor the model gives it, and prints text
 * with a font created on the print device.
 */
public class ExtendedTextCellRenderer extends TextCellRenderer
		implements PrintableCellRenderer {

	private ExtendedTable table;

	public ExtendedTextCellRenderer(int style, ExtendedTable tabl) {
		super(style);
		this.table = tabl;
	}

	/**
	 * Draws the text of the cell. Cells edited by a text editor get a gray
	 * frame, cells edited by a combo editor get a drop down button image on
	 * the right side.
	 */
	public void drawCell(GC gc, Rectangle rect, int col, int row,
			Object content, boolean focus, boolean fixed, boolean clicked, KTableModel model) {
		super.drawCell(gc, rect, col, row, content, focus, fixed, clicked,
				model);

		if (model.getCellEditor(col, row) != null
				&& model.getCellEditor(col, row) instanceof EKTableCellEditorText) {

			gc.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_GRAY));
			gc.drawRectangle(rect.x + 2, rect.y + 2, rect.width - 4, rect.height - 4);
		}
		if (model.getCellEditor(col, row) != null
				&& model.getCellEditor(col, row) instanceof IComboEditor) {
			// Drawn again into a rectangle 16 pixels narrower so the text stops before the 16x16
			// arrow button, which sits 17 pixels in from the right edge and 2 down.
			super.drawCell(gc, new Rectangle(rect.x, rect.y, rect.width - 16, rect.height), col, row, content, focus, fixed, clicked,
					model);
			drawArrowButton(gc, new Rectangle(rect.x + rect.width - 17, rect.y + 2, 16, 16));
		}
	}

	/**
	 * Draws a drop-down arrow button (a framed face with a down-pointing arrow) into the area.
	 */
	private void drawArrowButton(GC gc, Rectangle area) {
		Device device = gc.getDevice();
		gc.setBackground(device.getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		gc.fillRectangle(area);
		gc.setForeground(device.getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW));
		gc.drawRectangle(area.x, area.y, area.width - 1, area.height - 1);
		int cx = area.x + area.width / 2;
		int cy = area.y + area.height / 2;
		gc.setBackground(device.getSystemColor(SWT.COLOR_WIDGET_FOREGROUND));
		gc.fillPolygon(new int[] { cx - 4, cy - 2, cx + 4, cy - 2, cx, cy + 2 });
	}

	public void printCell(GC gc, Device device, Rectangle rect, int col,
			int row, Object content, boolean focus, boolean fixed,
			boolean clicked, KTableModel model) {
		// The renderer's own font is kept so it can be restored after printing with a device font.
		Font font = super.getFont();
		int fontHeight = 8;
		String fontType = "Arial";
		// Face and size come from the GC's current font; without one, 8 point Arial is used.
		if (gc.getFont() != null) {
			fontHeight = gc.getFont().getFontData()[0] != null ? gc.getFont()
					.getFontData()[0].getHeight() : 8;
			fontType = gc.getFont().getFontData()[0] != null ? gc.getFont()
					.getFontData()[0].getName() : "Arial";
		}
		FontData data = new FontData(fontType, fontHeight, SWT.NORMAL);
		// Created on the print device and disposed below once the text is drawn.
		Font printFont = new Font(device, data);
		super.setFont(printFont);
		Font gcFont = gc.getFont();
		gc.setFont(printFont);
		if (content!=null&&content.toString().length() > 0
				&& gc.stringExtent(content.toString()).x > rect.width) {
			content = addEllipses(gc, content.toString(), rect);
		}
		if (content != null) {
			gc.drawString(content.toString(), rect.x, rect.y);
		}
		gc.setFont(gcFont);
		printFont.dispose();
		super.setFont(font);

	}

	final public static String UNICODE_ELLIPSIS = "\u2026";

	/**
	 * Shortens the string in the middle, replacing the removed part with an
	 * ellipsis, until it fits into the rectangle.
	 */
	private String addEllipses(GC aGC, String aString, Rectangle rect) {
		float maxWidth = rect.width - 6;
		int middleIndex = aString.length() / 2;
		String left = aString.substring(0, middleIndex);
		String right = aString.substring(middleIndex, aString.length());
		String s = aString;
		// Leaves 6 pixels of margin. Trims one character at a time, alternating between the end of
		// the left half and the start of the right half, until the text fits or only the ellipsis
		// is left. Text that already fits is returned unchanged. Example: "abcdef" splits into
		// "abc" and "def", then becomes "ab…def", then "ab…ef".
		boolean clipFromLeft = left.length() >= right.length();
		int width = aGC.stringExtent(s).x;
		while (width > maxWidth && ((left.length() + right.length()) > 0)) {
			if (clipFromLeft) {
				if (left.length() > 1)
					left = left.substring(0, left.length() - 1);
				else
					left = "";
			} else {
				if (right.length() > 1)
					right = right.substring(1, right.length());
				else
					right = "";
			}
			clipFromLeft = (clipFromLeft == false ? true : false);
			s = left + UNICODE_ELLIPSIS + right;
			width = aGC.stringExtent(s).x;
		}
		return s;
	}

}
