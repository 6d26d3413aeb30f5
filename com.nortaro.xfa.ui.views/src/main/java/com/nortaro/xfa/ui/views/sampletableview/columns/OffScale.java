/*
 * Renders the off-scale column as a centered status icon chosen from the cell's numeric text, both
 * on screen and when printed. One shared ImageRenderer serves every cell, so each draw first sets
 * its image from the current content through setContentImage, and the printed icon is scaled to
 * the printer's resolution. The icons are created in the constructor and disposed in dispose, and
 * init supplies the white background that the screen path fills with.
 */
package com.nortaro.xfa.ui.views.sampletableview.columns;

import com.nortaro.xfa.extendedtable.view.ExtendedTable;
import com.nortaro.xfa.extendedtable.view.ImageRenderer;
import com.nortaro.xfa.extendedtable.view.TableViewColumn;
import com.nortaro.xfa.ui.views.ViewPlugin;

import de.kupzog.ktable.KTableCellRenderer;
import de.kupzog.ktable.KTableModel;
import de.kupzog.ktable.renderers.DefaultCellRenderer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;

public class OffScale extends TableViewColumn {

	ImageRenderer imageRenderer;
	/**
	 * Indexes used by setContentImage: 0 for a value of 0 and 2 for a value of 1.
	 */
	Image[] images = new Image[3];
	Color bgColor;
    		
	public OffScale() {
		Image passImage = ViewPlugin.getImageDescriptor("newicons/pass(16).png").createImage();
		Image failImage = ViewPlugin.getImageDescriptor("newicons/fail(16).png").createImage();
		Image checkImage = ViewPlugin.getImageDescriptor("newicons/check(16).png").createImage();

		images[0] = passImage;
		images[1] = failImage;
		images[2] = checkImage;
		
		imageRenderer = new ImageRenderer() {
		
			@Override
			public void drawCell(GC gc, Rectangle rect, int col, int row, Object content, boolean fixed, boolean clicked, boolean printing, KTableModel model) {
				
				// The base cell is drawn with empty content and fixed set to false, so no text
				// appears, and it is then painted over with the background.
				super.drawCell(gc, rect, col, row, "", false, clicked, printing, model);

				gc.setBackground(bgColor);
				gc.fillRectangle(rect);
		
				if (fixed) {
					gc.setBackground(DefaultCellRenderer.COLOR_BGROWFOCUS);
					// Fixed cells are filled with the row-focus colour, one pixel wider and taller
					// than the cell.
					gc.fillRectangle(new Rectangle(rect.x, rect.y, rect.width+1, rect.height+1));
				}

				setContentImage((String)content);
				
				if (getImage() != null) {
		            // Centers the icon: in a 100x20 cell at (0,0), a 16x16 icon is drawn at
		            // (42,2).
		            gc.drawImage(getImage(), rect.x + (rect.width/2) - (getImage().getBounds().width/2), rect.y + (rect.height/2) - getImage().getBounds().height/2);
				}
			}
		
			@Override
			public void printCell(GC gc, Device printerDevice, Rectangle rect, int col, int row, Object content, boolean fixed, boolean clicked, boolean printing, KTableModel model) {

				// save styles
	            gc.setBackground(printerDevice.getSystemColor(SWT.COLOR_WHITE));
				
	            Font font = super.getFont();
				// Cleared so that the base cell below does not draw the last row's icon unscaled.
				setImage(null);
				super.drawCell(gc, rect, col, row, "", false, clicked, printing, model);
				
				if (fixed) {
					gc.setBackground(DefaultCellRenderer.COLOR_BGROWFOCUS);
					gc.fillRectangle(new Rectangle(rect.x, rect.y, rect.width+1, rect.height+1));
				}
		
				setContentImage((String)content);

				if (getImage() != null) {
					try {
						Point cellSize = new Point(0,0);
						cellSize.x = getImage().getImageData().width;
						cellSize.y = getImage().getImageData().height;
						Point zoomedCellSize = new Point(0,0);
						Point presentationDPI = printerDevice.getDPI();
                		// Scales from 96 DPI. A 16-pixel image prints 100 wide at 600 DPI and 12
                		// wide at 72 DPI.
                		zoomedCellSize.x = (cellSize.x * 100/100) * presentationDPI.x / 96;
                		zoomedCellSize.y = (cellSize.y * 100/100) * presentationDPI.y / 96;
                		// The whole source image is stretched to the zoomed size and centered on
                		// the cell in the same way as on screen.
                		gc.drawImage(getImage(), 0, 0, cellSize.x, cellSize.y, rect.x+(rect.width/2) - (zoomedCellSize.x/2), rect.y+(rect.height/2) - (zoomedCellSize.y/2), zoomedCellSize.x, zoomedCellSize.y);
                	} catch (Exception e) {
                		e.printStackTrace();
                	}
				} else {
					super.drawCell(gc, rect, col, row, "", false, clicked, printing, model);
				}
				
				// Puts back the font saved before drawing.
				super.setFont(font);
            	
			}
		};

		imageRenderer.setImage(null);
	}

	private void setContentImage(String content) {
		
		// Null or empty content draws nothing; any other text must parse as a number, or
		// Double.valueOf throws NumberFormatException.
		if (content == null || (content != null && content.length() == 0)) {
			imageRenderer.setImage(null);
		} else {

			double val = Double.valueOf(content).doubleValue();

			// The comparison is exact: "0" and "0.0" match, while 0.5 or any value other than 0 or
			// 1 gives no icon.
			if (val == 0) {
				imageRenderer.setImage(images[0]);
			} else if (val == 1) {
				imageRenderer.setImage(images[2]);
			} else {
				imageRenderer.setImage(null);
			}
		}
	}
	
	public void init(ExtendedTable source) {
		bgColor = source.getDisplay().getSystemColor(SWT.COLOR_WHITE);
	}

	public KTableCellRenderer getRenderer() {
		return imageRenderer;
	}

	public void dispose() {
		images[0].dispose();
		images[1].dispose();
		images[2].dispose();
		images = null;
		bgColor = null;
	}
}
