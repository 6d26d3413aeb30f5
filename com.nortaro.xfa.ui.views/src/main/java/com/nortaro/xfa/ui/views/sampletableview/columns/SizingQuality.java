/*
 * Table column showing a sizing quality value as a centred pass, fail or check icon or as text,
 * decided on every draw and print from the current project's display-as-images flag. The
 * constructor loads three icons and builds an image renderer; init builds the text renderer that
 * getRenderer returns, so getRenderer yields null until init has run. The text renderer hands the
 * cell to the image renderer when images are on, and otherwise draws the model's tooltip text on
 * screen or the sample's sizing quality value when printing. dispose frees the icons and nulls the
 * array the renderers read, so no drawing may follow it.
 */
package com.nortaro.xfa.ui.views.sampletableview.columns;

import com.nortaro.xfa.core.domain.sample.IProject;
import com.nortaro.xfa.core.domain.sample.ISample;
import com.nortaro.xfa.extendedtable.view.ExtendedTable;
import com.nortaro.xfa.extendedtable.view.ExtendedTextCellRenderer;
import com.nortaro.xfa.extendedtable.view.ImageRenderer;
import com.nortaro.xfa.extendedtable.view.TableViewColumn;
import com.nortaro.xfa.ui.model.ApplicationModel;
import com.nortaro.xfa.ui.model.UIModelMgr;
import com.nortaro.xfa.ui.model.sampletable.SampleTableModel;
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

public class SizingQuality extends TableViewColumn {
    ImageRenderer imageRenderer;
    ExtendedTextCellRenderer textCellRenderer;
    /**
     * Icons chosen by setContentImage: index 0 for value 1, index 1 for value 2, index 2 for value
     * 4; they are owned here and freed in dispose.
     */
    Image[] images = new Image[3];
    /**
     * White, set in init; the screen path fills each cell with it before the focus highlight and
     * icon.
     */
    Color bgColor;
    ExtendedTable table;

    public SizingQuality() {
        images[0] = ViewPlugin.getImageDescriptor("newicons/pass(16).png").createImage(); //$NON-NLS-1$
        images[1] = ViewPlugin.getImageDescriptor("newicons/fail(16).png").createImage(); //$NON-NLS-1$
        images[2] = ViewPlugin.getImageDescriptor("newicons/check(16).png").createImage(); //$NON-NLS-1$
        
        imageRenderer = new ImageRenderer() {
            @Override
            public void drawCell(GC gc, Rectangle rect, int col, int row, Object value, boolean focus, boolean fixed, boolean clicked, KTableModel model) {
                // The base cell is drawn with empty text and no focus, so this override alone
                // paints background, focus highlight and icon.
                super.drawCell(gc, rect, col, row, "", false, fixed, clicked, model); //$NON-NLS-1$
                gc.setBackground(bgColor);
                gc.fillRectangle(rect);
    	        if (focus)
    	        {
    	            gc.setBackground(DefaultCellRenderer.COLOR_BGROWFOCUS);
    	            gc.fillRectangle(new Rectangle(rect.x, rect.y, rect.width+1, rect.height+1));
    	        }

    	        // The flag is re-read from the project on each draw, so changing the project
    	        // setting takes effect on the next repaint.
    	        setRenderImage(((ApplicationModel) UIModelMgr.getInstance().getModel(ApplicationModel.class.getName())).getProject().isDisplayQVAsImages());
    	        if (isRenderImage()) {
    		        setContentImage((String) value);   
                    if (getImage()!=null) {
                    	// Centres the icon: for a 40x20 cell at (0,0) and a 16x16 icon it is drawn
                    	// at (12,2).
                    	gc.drawImage(getImage(), rect.x + rect.width / 2 - getImage().getBounds().width / 2, rect.y + rect.height / 2 - getImage().getBounds().height / 2);
    	            }	
    	        }
            }
            
            @Override
			public void printCell(GC gc, Device printer, Rectangle printerRect, int col, int row, Object value, boolean focus, boolean fixed, boolean clicked, KTableModel model) {
            	// Printing takes white from the printer device instead of bgColor, and the font is
            	// saved here to be restored after the cell is printed.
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

    	        setRenderImage(((ApplicationModel) UIModelMgr.getInstance().getModel(ApplicationModel.class.getName())).getProject().isDisplayQVAsImages());
    	        if (isRenderImage()) {
    		        setContentImage((String) value);
                    if (getImage()!=null) {
                        try {
                        	// Scale the image by the printer resolution relative to 96 dpi.
                        	int SIZE_PERCENT=100;
                        	Point size=new Point(0,0);
                        	// Source size comes from the icon's image data, so the whole icon is
                        	// the source rectangle of the scaled draw below.
                        	size.x=getImage().getImageData().width;
                        	size.y=getImage().getImageData().height;
                        	Point imageSize=new Point(0, 0);
                            Point ppi=printer.getDPI();
                            // 600 dpi gives a factor of 6.25, so a 16-pixel icon prints 100
                            // printer pixels wide, 12 at 72 dpi; SIZE_PERCENT at 100 adds no
                            // further scaling.
                            imageSize.x=size.x*SIZE_PERCENT/100*ppi.x/96;
                            imageSize.y=size.y*SIZE_PERCENT/100*ppi.y/96;
                            // Draws the full icon stretched to the scaled size and centred in the
                            // printer cell, e.g. 100x100 in a 300x120 cell at (0,0) lands at
                            // (100,10).
                            gc.drawImage(getImage(), 0, 0, size.x, size.y, printerRect.x + printerRect.width / 2 - imageSize.x / 2, printerRect.y + printerRect.height / 2 - imageSize.y / 2, imageSize.x, imageSize.y);
                        } catch (Exception e) {
							// A failed draw is only printed to the error stream, leaving the cell
							// without its icon.
							e.printStackTrace();
						}
    	            }	
                    else {
                    	// With images on but no icon for this value, the base cell is drawn again
                    	// with empty text.
                    	super.drawCell(gc, printerRect, col, row, "", false, fixed, clicked, model); //$NON-NLS-1$
                    }
    	        }
    	        super.setFont(fontBackup);
            }
          
        };

        // No icon until a value is drawn; the render flag set here from the project is overwritten
        // on each draw or print anyway.
        imageRenderer.setImage(null);

        IProject project=((ApplicationModel) UIModelMgr.getInstance().getModel(ApplicationModel.class.getName())).getProject();
        
        imageRenderer.setRenderImage(project.isDisplayQVAsImages());
    }

    /**
     * Maps the text to an icon by numeric value: null or empty, and any number other than 1, 2 or
     * 4, clear the icon, so "1.0" shows pass and "3" shows none. Text that is not a number makes
     * Double.valueOf throw NumberFormatException.
     */
    private void setContentImage(String value) {
        if (value == null || value.length() == 0) {
        	imageRenderer.setImage(null);
        } else if (Double.valueOf(value).doubleValue() == 1) {
        	imageRenderer.setImage(images[0]); //Success
        } else if (Double.valueOf(value).doubleValue() == 2) {
        	imageRenderer.setImage(images[1]);
        } else if (Double.valueOf(value).doubleValue() == 4) {
        	imageRenderer.setImage(images[2]);
        } else {
        	imageRenderer.setImage(null);
        }
    }

    @Override
    public void init(ExtendedTable table) {
    	// The background colour and table are refreshed on every init call, while the text
    	// renderer is built only on the first.
    	bgColor = table.getDisplay().getSystemColor(SWT.COLOR_WHITE);
    	this.table=table;
        if (textCellRenderer==null) {
            textCellRenderer = new ExtendedTextCellRenderer(32, this.table) {
    	        @Override
    	        public void drawCell(GC gc, Rectangle rect, int col, int row, Object value, boolean focus, boolean fixed, boolean clicked, KTableModel model) {
    	        	// On screen the text drawn is the model's tooltip for the cell, not the cell
    	        	// value passed in.
    	        	String sValue = model.getTooltipAt(col, row);
    	            IProject project=((ApplicationModel) UIModelMgr.getInstance().getModel(ApplicationModel.class.getName())).getProject();
    	            imageRenderer.setRenderImage(project.isDisplayQVAsImages());
    	            if (imageRenderer.isRenderImage()) {
    	            	// The raw cell value goes to the image renderer, which casts it to String
    	            	// in setContentImage.
    	            	imageRenderer.drawCell(gc, rect, col, row, value, focus, fixed, clicked, model);
    	            }
    	            else {
    	            	super.drawCell(gc, rect, col, row, sValue, focus, fixed, clicked, model);
    	            }
    	        }
    	        
    	        @Override
    			public void printCell(GC gc, Device printer, Rectangle printerRect, int col, int row, Object value, boolean focus, boolean fixed, boolean clicked, KTableModel model) {
    	        	// For printing, the sample is taken from the sample table model by the row
    	        	// index as given, and a missing analysis result or quality metrics gives empty
    	        	// text.
    	        	ISample sample=((ISample)((SampleTableModel) UIModelMgr.getInstance().getModel(SampleTableModel.class.getName())).getTableDataModel().getRowObject(row));
    	        	String sValue;
    	        	if (sample.getAnalysisResult()!=null && sample.getAnalysisResult().getSampleQualityMetrics()!=null)
    	        		sValue = String.valueOf(sample.getAnalysisResult().getSampleQualityMetrics().getSizingQualityValue());
    	        	else
    	        		sValue="";
    	        	if (sValue==null)
    	        		sValue="";
    	        	// The font is saved and restored around both print paths, so printing leaves
    	        	// the renderer's font as it found it.
    	        	Font fontBackup=super.getFont();
    	            IProject project=((ApplicationModel) UIModelMgr.getInstance().getModel(ApplicationModel.class.getName())).getProject();
    	            imageRenderer.setRenderImage(project.isDisplayQVAsImages());
    	            if (imageRenderer.isRenderImage()) {
    	            	imageRenderer.printCell(gc, printer, printerRect, col, row, value, focus, fixed, clicked, model);
    	            }
    	            else {
    	            	super.printCell(gc, printer, printerRect, col, row, sValue, focus, fixed, clicked, model);
    	            }
        	        super.setFont(fontBackup);
					
				}
            };
        } 
    }

    @Override
    public KTableCellRenderer getRenderer() {
        return textCellRenderer;
    }


	/**
	 * Releases the three icons and drops the array and colour references.
	 */
	public void dispose() {
		images[0].dispose();
		images[1].dispose();
		images[2].dispose();
		images=null;
		bgColor=null;
	}
	
}
