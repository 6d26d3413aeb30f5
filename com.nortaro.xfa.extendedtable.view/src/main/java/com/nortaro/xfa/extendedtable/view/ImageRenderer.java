/*
 * Renders a cell as a single image centred in it, or as plain text when image mode is off.
 * drawCell paints the screen version, and printCell paints the printer version, scaling the image
 * from 96 dpi to the device resolution. The image and the mode are held by the renderer itself, so
 * every cell it draws in image mode shows the same image.
 */
package com.nortaro.xfa.extendedtable.view;

import de.kupzog.ktable.KTableModel;
import de.kupzog.ktable.renderers.DefaultCellRenderer;
import de.kupzog.ktable.renderers.TextCellRenderer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;

public class ImageRenderer extends TextCellRenderer implements PrintableCellRenderer {

	private Image image;

	public ImageRenderer() {
		super(32);
	}

	public void drawCell(GC gc, Rectangle rect, int col, int row,
			Object content, boolean focus, boolean fixed,
			boolean clicked, KTableModel model) {
		// The cell is first flooded with the row-focus colour, one pixel beyond its size on each
		// axis, and then the base renderer draws an empty, unfocused cell over it.
		gc.setBackground(DefaultCellRenderer.COLOR_BGROWFOCUS);
		gc.fillRectangle(new Rectangle(rect.x, rect.y, rect.width + 1,
				rect.height + 1));
		super.drawCell(gc, rect, col, row, "", false, fixed, clicked, model);
		if (focus) {
			gc.setBackground(DefaultCellRenderer.COLOR_BGROWFOCUS);
			gc.fillRectangle(new Rectangle(rect.x, rect.y, rect.width + 1,
					rect.height + 1));
		}
		// Centres the image: in a 20 by 10 cell at x 0, y 0, a 16 by 16 image is drawn at (2, -3),
		// so an image taller than the cell overflows it evenly above and below.
		if (this.isRenderImage()) {
			if (getImage()!=null)
				gc
					.drawImage(
							getImage(),
							rect.x + rect.width / 2 - getImage().getBounds().width
									/ 2,
							rect.y
									+ rect.height
									/ 2
									- getImage().getBounds().height / 2);
		} else {
			// In text mode the content is drawn on top, always without focus.
			super.drawCell(gc, rect, col, row, content, false, fixed, clicked,
					model);
		}
	}

	public void setImage(Image img) {
		this.image = img;
	}

	public Image getImage() {
		return this.image;
	}

	public void printCell(GC gc, Device device, Rectangle rect, int col,
			int row, Object content, boolean focus, boolean fixed,
			boolean clicked, KTableModel model) {
		gc.setBackground(device.getSystemColor(SWT.COLOR_WHITE));
		// The base renderer's font is saved here and put back once printing is done.
		Font font = super.getFont();
		super.drawCell(gc, rect, col, row, "", false, fixed, clicked, model);
		if (focus) {
			gc.setBackground(DefaultCellRenderer.COLOR_BGROWFOCUS);
			gc.fillRectangle(new Rectangle(rect.x, rect.y, rect.width + 1,
					rect.height + 1));
		}
		if (this.isRenderImage() && getImage()!=null) {
			// Draws the whole image stretched to its scaled size and centred on the cell; any
			// failure is printed and the cell is left without the image.
			try {
				Point pt = new Point(0, 0);
				pt.x = getImage().getImageData().width;
				pt.y = getImage().getImageData().height;
				Point docPt = new Point(0, 0);
				Point dpi = device.getDPI();
				// Scales from 96 dpi to the device resolution; 300 dpi makes a 16 pixel image span
				// 50 device pixels, 72 dpi 12.
				docPt.x = pt.x * 100 / 100 * dpi.x / 96;
				docPt.y = pt.y * 100 / 100 * dpi.y / 96;
				gc
						.drawImage(
								getImage(),
								0,
								0,
								pt.x,
								pt.y,
								rect.x + rect.width / 2 - docPt.x
										/ 2, rect.y + rect.height / 2 - docPt.y / 2,
								docPt.x, docPt.y);
			} catch (Exception ie) {
				ie.printStackTrace();
			}
		} else if (!this.isRenderImage()) {
			super.drawCell(gc, rect, col, row, content, false, fixed, clicked,
					model);
		}
		super.setFont(font);
	}

	boolean renderAsImage = true;
	public boolean isRenderImage() {
		return renderAsImage;
	}

	public void setRenderImage(boolean renderAsImage) {
		this.renderAsImage = renderAsImage;
	}

}
