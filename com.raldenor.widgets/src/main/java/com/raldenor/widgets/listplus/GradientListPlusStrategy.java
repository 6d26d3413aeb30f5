/*
 * Paints every item as a fixed 36-pixel row with a vertical gradient, a 32-pixel-wide image slot
 * at the left and text starting at x = 38. The two gradient colors are blended once in the
 * constructor, which reads Display.getCurrent() and so needs a thread with a current Display;
 * selected rows use the system yellow and dark yellow instead. Hover redraws are declined, and
 * setDrawingSurface must come before painting because the row width is read from that composite.
 */
package com.raldenor.widgets.listplus;

import com.raldenor.internal.GCPlus;
import com.raldenor.internal.GraphicUtils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

public class GradientListPlusStrategy implements IListPlusStrategy {
	private Composite parent;
	private Color color, shadowColor;
	private Color selectedColor;
	private Color selectedShadowColor;

	/**
	 * The intermediate blend c only seeds the two gradient colors and is disposed at once; color
	 * and shadowColor are kept until dispose.
	 */
	public GradientListPlusStrategy(){
		Color c = GraphicUtils.createNewBlendedColor(
				Display.getCurrent().getSystemColor(SWT.COLOR_LIST_SELECTION),
				Display.getCurrent().getSystemColor(SWT.COLOR_LIST_BACKGROUND), 33);
		color = GraphicUtils.createNewBlendedColor(c,Display.getCurrent().getSystemColor(SWT.COLOR_WHITE), 90);
		shadowColor = GraphicUtils.createNewBlendedColor(c,Display.getCurrent().getSystemColor(SWT.COLOR_BLACK),90);
		c.dispose();
	}

	public int computeHeight(ListItem item, GCPlus gc, int wHint) {
		return 36;
	}

	public void paintItem(ListItem item, GCPlus gc, boolean selected, boolean focused, boolean hovering) {
		int x=0, y=0;

		gc.getBackground();
		Color fore = gc.getForeground();
		gc.setBackground(color);
		Color shadowC,mainC;
		if(selected){
			shadowC = parent.getDisplay().getSystemColor(SWT.COLOR_DARK_YELLOW);
			mainC = Display.getCurrent().getSystemColor(SWT.COLOR_YELLOW);
		}
		else {
			mainC = color;
			shadowC = shadowColor;
		}
		// With vertical set to true, fillGradientRectangle runs from the foreground at the top to
		// the background at the bottom, so mainC is the top color and shadowC the bottom one.
		gc.setBackground(shadowC);
		gc.setForeground(mainC);
		gc.fillGradientRectangle(0,0,parent.getSize().x, 36, true);
		if(focused){
			gc.drawFocus(0,0,parent.getSize().x, 36);
		}
		if(item.getImage() != null){
			Image img = item.getImage();
			x+=3;
			// Centres the image in a 32-pixel slot starting at x = 3: a 16 by 16 image lands at x
			// = 3 + 8 = 11 and y = (36 - 16) / 2 = 10.
			x+= (32 - img.getBounds().width) / 2;
			y = (36 - img.getBounds().height) / 2;
			gc.drawImage(img, 0,0,img.getBounds().width, img.getBounds().height, x,y,
					img.getBounds().width, img.getBounds().height);			
		}

		x = 38;
		// Centres one text line vertically, so a 16-pixel font height gives y = 10; the text is
		// shortened to the width left after x = 38.
		y = (36 - gc.getFontMetrics().getHeight()) / 2;
		gc.setForeground(fore);
		String text = gc.getShortString(item.getText(), parent.getSize().x - x);
		gc.drawString(text, x, y, true);
	}

	public void checkItem(ListItem item) {}

	public void setDrawingSurface(Composite c){
		parent = c;
	}

	public boolean isHoverReady() {
		return false;
	}

	public void dispose() {
		color.dispose();
		shadowColor.dispose();
	}

	public void fontChanged(Font newFont) {}
}
