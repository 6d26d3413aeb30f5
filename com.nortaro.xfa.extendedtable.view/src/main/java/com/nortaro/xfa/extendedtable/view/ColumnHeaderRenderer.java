/*
 * Draws the header cells of an ExtendedTable on screen and for printing, adding an up or down
 * arrow plus a small sort-order number when a sort indicator is attached. Sort state comes from
 * the ISortIndicator given to setSortController, after the table column is shifted by the model's
 * fixed header column count. drawCellContent shrinks the text area so the arrow sits at the right
 * edge. printCell places the arrow right after the text when it fits and scales it to the device
 * DPI, swapping in a device font and restoring the fonts afterwards.
 */
package com.nortaro.xfa.extendedtable.view;

import com.nortaro.xfa.extendedtable.model.ISortIndicator;

import de.kupzog.ktable.KTableModel;
import de.kupzog.ktable.renderers.FixedCellRenderer;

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
 * renderer for column headers. 
 * This implementation has the following additional features:
 * 	supports showing sorting arrows
 * 
 */

public class ColumnHeaderRenderer extends FixedCellRenderer implements ISortIndicator, PrintableCellRenderer {
	ExtendedTable table; 
	/**
	 * Null means no sort is shown: getSortType then returns 'E' and getSortOrder returns -1.
	 */
	private ISortIndicator sortIndicator;

	public ColumnHeaderRenderer( int style, ExtendedTable tab ) {
		super( style | 4 );
		table=tab;
		// Header background is white regardless of the style passed in.
		this.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
	}

	public char getSortType(int col){
		// Fixed header columns are subtracted so the indicator gets a zero-based data column; with
		// one fixed column, table column 3 becomes 2. Columns inside the fixed area give 'E'.
		int columnNumber=col - table.getModel().getFixedHeaderColumnCount();
		if(sortIndicator != null && columnNumber >= 0 ) 
			return sortIndicator.getSortType( columnNumber);
		else return 'E';
	}
   
	public int getSortOrder(int col){
		if(sortIndicator != null){
			int columnNumber=col - table.getModel().getFixedHeaderColumnCount();
			return sortIndicator.getSortOrder( columnNumber);
		}
		else return -1;   
	}

	public void setSortController(ISortIndicator  s){
		sortIndicator=s;   
	}
	
	public void removeSortController() {
		sortIndicator=null;
	}

	/**
	 * Draws the header text with the sort arrow and sort order number, if sorted.
	 */
	
	protected void drawCellContent( GC gc, Rectangle rect, int col, int row, Object content,
			KTableModel model, Color fixedBgColor, Color fixedFgColor) 
	{

	   // first fill the background so that we don't have
	   // to worry about the background later on
		gc.fillRectangle(rect);
		Rectangle rectNew = new Rectangle(rect.x, rect.y, rect.width, rect.height );
		int recwd=rectNew.width;
		Image img=null;
		int imgx=0, imgy=0;
		int imgwd=0;
		// 'A' picks the up arrow and 'D' the down arrow; 'E' or any other value draws plain text.
		char sortType=getSortType(col);
		int sortOrder=getSortOrder(col);

		if(sortType!='E'){
			if(sortType=='A'){
				img=IMAGE_ARROWUP;   
			}
			else if(sortType=='D'){
				img=IMAGE_ARROWDOWN;                 
			}
			else img=null;
		}
		if(img!=null){
			Rectangle rec=img.getBounds();
			imgwd=rec.width;
			// The arrow reserves its width plus 16 pixels; with a cell 100 wide and a 16-pixel
			// arrow the text keeps 68 and the arrow starts at x+68.
			rectNew.width= rectNew.width-imgwd-16;
			imgx=rectNew.x+rectNew.width;
			// Centers the arrow vertically; a 20-high cell with a 10-high image gives y+5.
			imgy=rectNew.y+ rectNew.height/2 - img.getBounds().height/2;
		}
		drawCellContent( gc, rectNew, content.toString(),
	             null, fixedFgColor, fixedBgColor);
		// now draw the sort arrow (to the right)
		if( img != null ) {
			// Repaints the strip after the text before drawing the arrow; in the example above its
			// width is min(16+8, 100-68-1) = 24.
			gc.fillRectangle(rectNew.x+rectNew.width, rectNew.y,
				Math.min(img.getBounds().width+8, recwd-rectNew.width-1), rectNew.height);
			gc.drawImage( img, imgx,imgy );
			// Do numbering
			FontData[] fontData = gc.getFont().getFontData();
			for(int ix=0;ix<fontData.length;ix++){
				// The order number uses a 6-point copy of the GC font; the copy is disposed and
				// the old font restored right after drawing.
				fontData[ix].setHeight(6);               
			}
			Font oldFont = gc.getFont();
			Font f = new Font(Display.getCurrent(),fontData);
			gc.setFont(f);
			gc.drawText(String.valueOf(sortOrder), imgx+10, imgy-5);      
			f.dispose();
			gc.setFont(oldFont);
		}
	}
	
	public void printCell(GC gc, Device device, Rectangle rect,int col, int row, Object content,boolean focus,
			boolean fixed, boolean clicked,KTableModel model){

		int recwd=rect.width;
		Image img=null;
		int imgx=0, imgy=0;
		char sortType=getSortType(col);
		int sortOrder=getSortOrder(col);

		if(sortType!='E'){
			if(sortType=='A'){
				img=IMAGE_ARROWUP;   
			}
			else if(sortType=='D'){
				img=IMAGE_ARROWDOWN;                 
			}
			else img=null;
		}
		if(img!=null){
			Rectangle rec=img.getBounds();
			// txtwd is where the text ends plus an 11-pixel margin. If that is left of the right
			// edge minus 8, the arrow follows the text and the text keeps full width; for x=0,
			// width 100 and text 40 the arrow goes at 51. Otherwise the text area shrinks by the
			// arrow width plus 8.
			int txtwd=rect.x+11+gc.stringExtent(content.toString()).x;
			imgx=rect.x+ rect.width-8;
			if(txtwd < imgx){
				imgx=txtwd;   
			}
			else{
				rect.width -=(rec.width+8);
			}
			imgy=rect.y+ rect.height/2 - img.getBounds().height/2;
			// When even the shrunk area is too narrow for the arrow, the width is given back and
			// no arrow or number is drawn.
			if(rect.width+4 < rec.width){//column too small
				rect.width +=(rec.width+8);
				img=null;
			}
		}

		Font oldRendererFont=this.getFont();
		Font oldGCFont = gc.getFont();
		// The renderer's own font is preferred over the GC's; a font with the same name, height
		// and style is created on the print device. The fonts are restored and this copy is
		// disposed at the end.
		Font actualFont = oldRendererFont != null ? oldRendererFont : oldGCFont;
		Font drawFont = new Font(device, actualFont.getFontData()[0].getName(),
				actualFont.getFontData()[0].getHeight(),actualFont.getFontData()[0].getStyle());
		// set the GC drawing font to the new font (important for the font size computation during the
		// drawText() and stringExtent() calls!)
		this.setFont( drawFont );
		gc.setFont( drawFont );
		drawCellContent(gc,rect,content.toString(),null,getForeground(),getBackground());

		if( img != null  ) {
			gc.fillRectangle(rect.x+rect.width, rect.y,
					Math.min(img.getBounds().width+8, recwd-rect.width-1), rect.height);
			Point srcSize=new Point(0,0);
			srcSize.x=img.getImageData().width;
			srcSize.y=img.getImageData().height;

			Point maxSize=new Point(0,0);
			Point screensize =device.getDPI();  // scale the image to the printer resolution
			int percent=100;
			// The image is scaled by DPI/96; at 600 DPI a 16 px arrow prints 100 units wide, at 72
			// DPI 12.
			maxSize.x= srcSize.x * percent /100 *screensize.x/96;
			maxSize.y= srcSize.y * percent /100*screensize.y/96;        
			gc.drawImage( img,0, 0, srcSize.x, srcSize.y,imgx+4, imgy ,maxSize.x,maxSize.y);        

			// Do numbering
			FontData[] fontData = gc.getFont().getFontData();
			for(int ix=0;ix<fontData.length;ix++){
				fontData[ix].setHeight(6);               
			}
			Font f = new Font(device,fontData);
			gc.setFont(f);
			// The number sits after the scaled image, raised by half the small font's height.
			gc.drawText(String.valueOf(sortOrder), imgx+maxSize.x+10, imgy-gc.getFontMetrics().getHeight()/2); 
			f.dispose();
			gc.setFont(oldGCFont);
		}
		gc.setFont(oldGCFont);
		drawFont.dispose();
		this.setFont( actualFont );
	}

}
