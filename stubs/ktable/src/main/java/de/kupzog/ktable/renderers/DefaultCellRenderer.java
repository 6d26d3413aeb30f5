package de.kupzog.ktable.renderers;

import de.kupzog.ktable.KTableCellRenderer;
import de.kupzog.ktable.KTableModel;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;

/**
 * Plain cell renderer of a KTable (stand-in, see KTable): fills the cell, draws its content as
 * text and the grid lines at its right and bottom edges. SWT.BOLD and SWT.ITALIC in the style
 * give the text that font style.
 */
public class DefaultCellRenderer implements KTableCellRenderer {

	/** Background of selected cells. */
	public static Color COLOR_BGROWFOCUS = new Color(Display.getDefault(), 206, 221, 242);

	/** Alignment value that centres the content horizontally (and vertically). */
	private static final int ALIGN_CENTER = 7;

	protected int m_Style;
	private int alignment;
	private Font font;
	private Color foreground;
	private Color background;

	public DefaultCellRenderer(int style) {
		m_Style = style;
	}

	public int getStyle() {
		return m_Style;
	}

	public void setStyle(int style) {
		m_Style = style;
	}

	public void setAlignment(int alignment) {
		this.alignment = alignment;
	}

	/** The font set on this renderer, or null when the table's font is used. */
	public Font getFont() {
		return font;
	}

	public void setFont(Font font) {
		this.font = font;
	}

	public Color getForeground() {
		return foreground;
	}

	public void setForeground(Color foreground) {
		this.foreground = foreground;
	}

	public Color getBackground() {
		return background;
	}

	public void setBackground(Color background) {
		this.background = background;
	}

	public int getOptimalWidth(GC gc, int col, int row, Object content, boolean fixed, KTableModel model) {
		Font old = gc.getFont();
		Font styled = setTextFont(gc);
		int width = gc.textExtent(content == null ? "" : content.toString()).x + 8;
		gc.setFont(old);
		if (styled != null)
			styled.dispose();
		return width;
	}

	public void drawCell(GC gc, Rectangle rect, int col, int row, Object content, boolean focus,
			boolean fixed, boolean clicked, KTableModel model) {
		drawCellContent(gc, rect, content == null ? "" : content.toString(), null, foreground,
				focus ? COLOR_BGROWFOCUS : background);
		drawGridLines(gc, rect, Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW));
	}

	/**
	 * Fills rect with bg (the list background when null) and draws the image and the text in fg;
	 * the GC keeps bg as its background afterwards. The default colours are the display's, also
	 * when the GC is a printer's (a printer has no list colours).
	 */
	protected void drawCellContent(GC gc, Rectangle rect, String text, Image img, Color fg, Color bg) {
		Device device = Display.getDefault();
		gc.setBackground(bg != null ? bg : device.getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		gc.fillRectangle(rect);
		int x = rect.x + 3;
		if (img != null) {
			Rectangle bounds = img.getBounds();
			gc.drawImage(img, x, rect.y + (rect.height - bounds.height) / 2);
			x += bounds.width + 3;
		}
		Font old = gc.getFont();
		Font styled = setTextFont(gc);
		gc.setForeground(fg != null ? fg : device.getSystemColor(SWT.COLOR_LIST_FOREGROUND));
		Point extent = gc.textExtent(text);
		if ((alignment & ALIGN_CENTER) == ALIGN_CENTER)
			x = rect.x + (rect.width - extent.x) / 2;
		gc.drawText(text, x, rect.y + (rect.height - extent.y) / 2, true);
		gc.setFont(old);
		if (styled != null)
			styled.dispose();
	}

	/**
	 * Puts this renderer's font on the GC; returns the bold or italic font made for the style,
	 * which the caller disposes, or null.
	 */
	private Font setTextFont(GC gc) {
		Font base = font != null ? font : gc.getFont();
		int fontStyle = m_Style & (SWT.BOLD | SWT.ITALIC);
		if (fontStyle == 0) {
			gc.setFont(base);
			return null;
		}
		FontData[] data = base.getFontData();
		for (FontData fd : data)
			fd.setStyle(fd.getStyle() | fontStyle);
		Font styled = new Font(gc.getDevice(), data);
		gc.setFont(styled);
		return styled;
	}

	protected void drawGridLines(GC gc, Rectangle rect, Color color) {
		int right = rect.x + rect.width;
		int bottom = rect.y + rect.height;
		gc.setForeground(color);
		gc.drawLine(right, rect.y, right, bottom);
		gc.drawLine(rect.x, bottom, right, bottom);
	}
}
