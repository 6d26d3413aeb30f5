/*
 * Paints a table cell as a solid swatch of the color packed into its Integer content, after
 * letting the default renderer draw an empty, unselected cell beneath it.
 */
package com.nortaro.xfa.ui.views.plotview.preferences.colordialog;

import de.kupzog.ktable.KTableModel;
import de.kupzog.ktable.renderers.DefaultCellRenderer;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

public class CustomColorCellRenderer extends DefaultCellRenderer {
	
	Composite parent;

	public CustomColorCellRenderer(Composite composite) {
		super(4);
		parent = composite;
	}

	public void drawCell(GC gc, Rectangle rect, int row, int col, Object content, boolean selected, boolean fixed, boolean focusCell, KTableModel model)
	{
		int r=0;
		int g=0;
		int b=0;
		
		// Bits 16–23 give red, 8–15 green and 0–7 blue, so 0xFF3366CC yields 51, 102, 204, and the
		// top byte is ignored.
		int colorValue = (Integer)content;
		r= (colorValue >> 16) & 0xff;
		g = (colorValue >> 8) & 0xff;
		b= (colorValue >> 0) & 0xff;
		
		gc.setBackground(COLOR_BGROWFOCUS); 
		gc.fillRectangle(new Rectangle(rect.x, rect.y, rect.width + 1, rect.height + 1));
		super.drawCell(gc,
			      rect, row, col, "", false, fixed, focusCell, model);
		
		// A new Color is made for each paint and disposed below, because SWT colors hold native
		// resources.
		Color color = new Color(Display.getCurrent(), r,g,b);
		Color backcolor = gc.getBackground();
		gc.setBackground(color);
		gc.fillRectangle(rect.x, rect.y, rect.width, rect.height);

		gc.setBackground(backcolor);
		color.dispose();
	}
}
