/*
 * Table column drawing each sample's status as one of six centred icons, through a single image
 * renderer that getRenderer returns directly. The cell value is an Integer index into the icon
 * array; the constructor loads the icons and sets the first as default, init only picks the white
 * background, and dispose frees the icons. Screen drawing fills the cell with that background and,
 * when focused, the focus colour before the icon, while printing scales the icon to the printer's
 * resolution.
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

public class Status extends TableViewColumn {
    ImageRenderer imageRenderer;
    /**
     * Indexed by the status value 0 to 5; any larger value maps to index 0.
     */
    Image[] images = new Image[6];
    Color bgColor;

    public Status() {
    	
        images[0] = ViewPlugin.getImageDescriptor("newicons/methodIssue(16).png").createImage(); //$NON-NLS-1$
        images[1] = ViewPlugin.getImageDescriptor("newicons/NeedsAnalysis.png").createImage(); //$NON-NLS-1$
        images[2] = ViewPlugin.getImageDescriptor("newicons/Analyzed.png").createImage(); //$NON-NLS-1$
        images[3] = ViewPlugin.getImageDescriptor("newicons/fileCorrupt(16).png").createImage(); //$NON-NLS-1$
        images[4] = ViewPlugin.getImageDescriptor("newicons/fileLocked(16).png").createImage(); //$NON-NLS-1$
        images[5] = ViewPlugin.getImageDescriptor("newicons/fileNotFound(16).png").createImage(); //$NON-NLS-1$
        imageRenderer = new ImageRenderer() {
            @Override
            public void drawCell(GC gc, Rectangle rect, int col, int row, Object value, boolean focus, boolean fixed, boolean clicked, KTableModel model) {
                super.drawCell(gc, rect, col, row, "", false, fixed, clicked, model); //$NON-NLS-1$
                // bgColor is only set by init, so screen drawing expects init to have run first.
                gc.setBackground(bgColor);
                gc.fillRectangle(rect);
    	        if (focus)
    	        {
    	            gc.setBackground(DefaultCellRenderer.COLOR_BGROWFOCUS);
    	            gc.fillRectangle(new Rectangle(rect.x, rect.y, rect.width+1, rect.height+1));
    	        }

                // Picks this row's icon; any value from 0 upward selects a loaded icon, which the
                // unchecked draw below relies on.
                setContentImage(value);

                // Centres the icon: in a 30x18 cell at (0,0) a 16x16 icon is drawn at (7,1).
                gc.drawImage(getImage(), rect.x + rect.width / 2 - getImage().getBounds().width / 2, rect.y + rect.height / 2 - getImage().getBounds().height / 2);
            }
            
            @Override
			public void printCell(GC gc, Device printer, Rectangle printerRect, int col, int row, Object value, boolean focus, boolean fixed, boolean clicked, KTableModel model) {
            	// Printing uses the printer's white instead of bgColor and saves the font to
            	// restore once the cell is done.
            	gc.setBackground(printer.getSystemColor(SWT.COLOR_WHITE));
            	Font fontBackup=super.getFont();
            	// Cleared so that the base cell below does not draw the last row's icon unscaled.
            	setImage(null);
                super.drawCell(gc, printerRect, col, row, "", false, fixed, clicked, model); //$NON-NLS-1$
    	        if (focus)
    	        {
    	            gc.setBackground(DefaultCellRenderer.COLOR_BGROWFOCUS);
    	            gc.fillRectangle(new Rectangle(printerRect.x, printerRect.y, printerRect.width+1, printerRect.height+1));
    	        }

                setContentImage(value);

                if (getImage()!=null) {
                    try {
                    	// Scale the image by the printer resolution relative to 96 dpi.
                    	int SIZE_PERCENT=100;
                    	Point size=new Point(0,0);
                    	size.x=getImage().getImageData().width;
                    	size.y=getImage().getImageData().height;
                    	Point imageSize=new Point(0, 0);
                        Point ppi=printer.getDPI();
                        // Same scaling as the sizing quality column: the icon size times dpi /
                        // 96, e.g. 16 px at 300 dpi gives 50, at 72 dpi 12.
                        imageSize.x=size.x*SIZE_PERCENT/100*ppi.x/96;
                        imageSize.y=size.y*SIZE_PERCENT/100*ppi.y/96;
                        // The full icon is stretched to the dpi-scaled size and centred in the
                        // printer cell; a failure is only printed to the error stream.
                        gc.drawImage(getImage(), 0, 0, size.x, size.y, printerRect.x + printerRect.width / 2 - imageSize.x / 2, printerRect.y + printerRect.height / 2 - imageSize.y / 2, imageSize.x, imageSize.y);
                    } catch (Exception e) {
						e.printStackTrace();
					}
	            }	
    	        super.setFont(fontBackup);
            }

            
        };

        // Default icon until the first cell is drawn.
        imageRenderer.setImage(images[0]);
    }
    
    protected void setContentImage(Object value) {
        // The value must be an Integer: other types throw ClassCastException, null throws
        // NullPointerException on unboxing, and a negative index throws
        // ArrayIndexOutOfBoundsException; e.g. 9 shows the same icon as 0.
        int index=(Integer) value;   	
    	if (index>images.length-1)
        	imageRenderer.setImage(images[0]); // unknown status falls back to the method issue icon
    	else
        	imageRenderer.setImage(images[index]);
    }
    

    @Override
    public KTableCellRenderer getRenderer() {
        return imageRenderer;
    }

    @Override
    public void init(ExtendedTable table) {
    	// Called once the table exists, because the system colour comes from the table's display.
    	bgColor = table.getDisplay().getSystemColor(SWT.COLOR_WHITE);
    }

	public void dispose() {
		// Frees every icon, then drops the array, so the renderer may not draw afterwards.
		for (Image image:images)
			image.dispose();
		images=null;
		bgColor=null;
	}
}
