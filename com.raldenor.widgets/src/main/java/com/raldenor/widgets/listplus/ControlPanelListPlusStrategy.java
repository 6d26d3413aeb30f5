/*
 * Sizes and paints list items as centred tiles: an optional image centred horizontally, with the
 * text line centred below it, framed by a double rectangle when selected or a single one while
 * hovered. The height is computed from the first item measured and cached until fontChanged clears
 * the flag, so every item is given that same height. setDrawingSurface must be called before
 * painting, since it stores the composite whose width the painting uses and creates the blended
 * selection color that dispose releases.
 */
package com.raldenor.widgets.listplus;

import com.raldenor.internal.GCPlus;
import com.raldenor.internal.GraphicUtils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;

public class ControlPanelListPlusStrategy implements IListPlusStrategy {
	private Composite parent;
	/**
	 * True until the first computeHeight call and again after fontChanged; while false, the cached
	 * height is returned for every item, whether or not it has an image.
	 */
	private boolean calcHeight = true;
	private int height = 0;

	/**
	 * Vertical gaps above the image, between image and text, and below the text. With a 32-pixel
	 * image and a 15-pixel font height an item is 8 + 32 + 5 + 15 + 11 = 71 pixels; without an
	 * image it is 5 + 15 + 11 = 31.
	 */
	private int hMargin1 = 8;
	private int hMargin2 = 5;
	private int hMargin3 = 11;

	private Color selectedColor;

	public ControlPanelListPlusStrategy(){};

	public int computeHeight(ListItem item, GCPlus gc, int wHint) {
		if(calcHeight){
			if(item.getImage() != null)
				height = hMargin1 + item.getImage().getBounds().height + 
				hMargin2 + gc.getFontMetrics().getHeight() + hMargin3;
			else height =  hMargin2 + gc.getFontMetrics().getHeight() + hMargin3;
			calcHeight = false;
		}
		return height;
	}

	public void paintItem(ListItem item, GCPlus gc, boolean selected, boolean focused, boolean hovering) {
		int x=0, y=0, itemHeight = 0;

		// The height is recomputed for this item rather than read from the cache, so the drawn
		// frame follows this item's own image.
		if(item.getImage() != null)
			itemHeight = hMargin1 + item.getImage().getBounds().height + hMargin2 + 
			gc.getFontMetrics().getHeight() + hMargin3;
		else itemHeight =  hMargin2 + gc.getFontMetrics().getHeight() + hMargin3;

		Color back = gc.getBackground();
		Color fore = gc.getForeground();
		if(selected){
			// Clears the whole row with the current background, then fills an area inset by 3
			// pixels and draws two nested borders in the list selection color; both colors are
			// restored afterwards for the text.
			gc.fillRectangle(0,0, parent.getSize().x, itemHeight);
			gc.setBackground(selectedColor);
			gc.fillRectangle(3,3, parent.getSize().x - 7, itemHeight - 7);
			gc.setForeground(parent.getDisplay().getSystemColor(SWT.COLOR_LIST_SELECTION));
			gc.drawRectangle(3,3, parent.getSize().x - 7, itemHeight - 7);
			gc.drawRectangle(4,4, parent.getSize().x -9, itemHeight - 9);
			gc.setBackground(back);
			gc.setForeground(fore);
		}
		else{
			gc.fillRectangle(0,0, parent.getSize().x, itemHeight);
			if(hovering){
				gc.setForeground(parent.getDisplay().getSystemColor(SWT.COLOR_LIST_SELECTION));
				gc.drawRectangle(3,3,parent.getSize().x - 7, itemHeight - 7);
				gc.setForeground(fore);
			}
		}
		if(item.getImage() != null){
			Image img = item.getImage();
			// A 32-pixel-wide image on a 200-pixel-wide surface starts at x = (200 - 32) / 2 = 84.
			x = (parent.getSize().x - img.getBounds().width) / 2;
			y = hMargin1;
			gc.drawImage(img, 0,0,img.getBounds().width, img.getBounds().height,
					x,y, img.getBounds().width, img.getBounds().height);			
		}

		// The text is shortened to the surface width minus 7, then centred using the measured
		// extent of the shortened string.
		String text = gc.getShortString(item.getText(), parent.getSize().x - 7);
		if(item.getImage() != null)
			y = hMargin1 + item.getImage().getBounds().height + hMargin2;
		else y = hMargin2;
		x = (parent.getSize().x - gc.textExtent(text).x) / 2;
		gc.drawString(text,x,y,true);		
	}

	public void checkItem(ListItem item) {}

	public void setDrawingSurface(Composite c) {
		this.parent = c;
		// Disposes the color made for an earlier surface before blending a new one from this
		// surface's display.
		if(selectedColor != null) selectedColor.dispose();
		selectedColor = GraphicUtils.createNewBlendedColor(c.getDisplay().getSystemColor(
				SWT.COLOR_LIST_BACKGROUND),c.getDisplay().getSystemColor(SWT.COLOR_TITLE_BACKGROUND_GRADIENT), 85);
	}

	public boolean isHoverReady() { return true;}

	public void dispose(){
		if(selectedColor != null) selectedColor.dispose();
		selectedColor = null;
	}

	public void fontChanged(Font newFont) {
		calcHeight = true;
	}
}
