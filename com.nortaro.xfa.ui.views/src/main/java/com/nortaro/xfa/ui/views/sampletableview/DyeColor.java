/*
 * Table column that shows a sample's dye as a colored icon, mapping single-letter cell values to
 * five images loaded once in the constructor. Its renderer draws the base cell with empty text,
 * paints the focus background itself, picks the icon for the cell content and centers it. Printing
 * follows the same steps but scales the icon to the printer's resolution. dispose releases the
 * five images.
 */
package com.nortaro.xfa.ui.views.sampletableview;

import com.nortaro.xfa.extendedtable.view.ImageRenderer;
import com.nortaro.xfa.extendedtable.view.TableViewColumn;
import com.nortaro.xfa.ui.views.ViewPlugin;

import de.kupzog.ktable.KTableCellRenderer;
import de.kupzog.ktable.KTableModel;
import de.kupzog.ktable.renderers.DefaultCellRenderer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;

public class DyeColor extends TableViewColumn {

	ImageRenderer imageRenderer;
	/**
	 * Indexes 0 to 4 hold the icons for B, G, R, O and Y, in that order.
	 */
	Image[] images = new Image[5];

	public DyeColor() {
		Image image1 = ViewPlugin.getImageDescriptor("newicons/Blue.png").createImage();
		Image image2 = ViewPlugin.getImageDescriptor("newicons/Green.png").createImage();
		Image image3 = ViewPlugin.getImageDescriptor("newicons/Red.png").createImage();
		Image image4 = ViewPlugin.getImageDescriptor("newicons/Orange.png").createImage();
		Image image5 = ViewPlugin.getImageDescriptor("newicons/Yellow.png").createImage();
		images[0] = image1;
		images[1] = image2;
		images[2] = image3;
		images[3] = image4;
		images[4] = image5;
		imageRenderer = new ImageRenderer() {

			public void drawCell(GC gc, Rectangle rect, int col, int row, Object content, boolean focus,
					boolean fixed, boolean clicked, KTableModel model) {

				// The base cell is drawn with empty content and no focus, so only the icon and the
				// focus fill below appear.
				super.drawCell(gc, rect, col, row, "", false, fixed, clicked, model);

				if (focus) {
					gc.setBackground(DefaultCellRenderer.COLOR_BGROWFOCUS);
					// The fill extends one pixel past the cell on the right and at the bottom.
					gc.fillRectangle(new Rectangle(rect.x, rect.y, rect.width + 1, rect.height + 1));
				}

				DyeColor.this.setContentImage(content);

				// Centers the icon: in a cell 40 wide at x 0, a 16 pixel icon is drawn at x 12.
				gc
						.drawImage(getImage(), rect.x + rect.width / 2 - getImage().getBounds().width / 2, rect.y
								+ rect.height / 2 - getImage().getBounds().height / 2);

			}

			public void printCell(GC gc, Device printer, Rectangle rect, int col, int row, Object content,
					boolean focus, boolean fixed, boolean clicked, KTableModel m) {

				gc.setBackground(printer.getSystemColor(SWT.COLOR_WHITE));

				// The font is saved here and restored at the end of printing.
				Font font = super.getFont();

				// Cleared so that the base cell below does not draw the last row's icon unscaled.
				setImage(null);
				super.drawCell(gc, rect, col, row, "", false, fixed, clicked, m);

				if (focus) {
					gc.setBackground(DefaultCellRenderer.COLOR_BGROWFOCUS);
					gc.fillRectangle(new Rectangle(rect.x, rect.y, rect.width + 1, rect.height + 1));
				}

				DyeColor.this.setContentImage(content);

				if (getImage() == null) {

				} else {
					try {
						Point input = new Point(0, 0);
						input.x = getImage().getImageData().width;
						input.y = getImage().getImageData().height;
						Point zoom = new Point(0, 0);
						Point dpi = printer.getDPI();
						// Scales by DPI / 96. At 300 dpi a 16 px icon prints at 50 px, at 72 dpi
						// at 12 px.
						zoom.x = ((input.x * 100) / 100) * dpi.x / 96;
						zoom.y = ((input.y * 100) / 100) * dpi.y / 96;
						gc.drawImage(getImage(), 0, 0, input.x, input.y, rect.x + rect.width / 2 - zoom.x / 2, rect.y
								+ rect.height / 2 - zoom.y / 2, zoom.x, zoom.y);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				super.setFont(font);
			}
		};

		// The renderer starts with images[0] before any cell is drawn.
		imageRenderer.setImage(images[0]);
	}

	protected void setContentImage(Object content) {
		// Unknown values fall back to images[0], the same icon as B.
		if ((content.equals("B"))) {
			imageRenderer.setImage(images[0]);
		} else if ((content.equals("G"))) {
			imageRenderer.setImage(images[1]);
		} else if ((content.equals("R"))) {
			imageRenderer.setImage(images[2]);
		} else if ((content.equals("O"))) {
			imageRenderer.setImage(images[3]);
		} else if ((content.equals("Y"))) {
			imageRenderer.setImage(images[4]);
		} else {
			imageRenderer.setImage(images[0]);
		}
	}

	public KTableCellRenderer getRenderer() {
		return imageRenderer;
	}

	public void dispose() {
		images[0].dispose();
		images[1].dispose();
		images[2].dispose();
		images[3].dispose();
		images[4].dispose();
		images = null;
	}
}
