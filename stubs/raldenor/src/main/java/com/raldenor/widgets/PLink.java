/*
 * Stand-in for a class of the outside com.raldenor widget library, which is not available.
 * Written from its callers in this program; only the members they use.
 */
package com.raldenor.widgets;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Hyperlink label: an image and a text in the foreground colour, shown in the active colour and
 * underlined while the mouse is over it.
 */
public class PLink extends Canvas {
	private static final int GAP = 4;

	private String text = "";
	private Image image;
	private boolean hover;

	/**
	 * @param style the library's style bits; this stand-in draws one plain link and ignores them
	 */
	public PLink(Composite parent, int style) {
		super(parent, SWT.NONE);
		setCursor(getDisplay().getSystemCursor(SWT.CURSOR_HAND));
		Listener listener = new Listener() {
			public void handleEvent(Event e) {
				if (e.type == SWT.Paint) {
					paint(e.gc);
				} else {
					hover = e.type == SWT.MouseEnter;
					redraw();
				}
			}
		};
		addListener(SWT.Paint, listener);
		addListener(SWT.MouseEnter, listener);
		addListener(SWT.MouseExit, listener);
	}

	/**
	 * @return the colour of an active (hovered) link
	 */
	public Color getActiveColor() {
		return getDisplay().getSystemColor(SWT.COLOR_BLUE);
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text == null ? "" : text;
		redraw();
	}

	public Image getImage() {
		return image;
	}

	public void setImage(Image image) {
		this.image = image;
		redraw();
	}

	private void paint(GC gc) {
		Point size = getSize();
		int x = 0;
		if (image != null) {
			Rectangle r = image.getBounds();
			gc.drawImage(image, 0, (size.y - r.height) / 2);
			x = r.width + GAP;
		}
		Point extent = gc.textExtent(text);
		int y = (size.y - extent.y) / 2;
		gc.setForeground(hover ? getActiveColor() : getForeground());
		gc.drawString(text, x, y, true);
		if (hover)
			gc.drawLine(x, y + extent.y - 1, x + extent.x, y + extent.y - 1);
	}

	public Point computeSize(int wHint, int hHint, boolean changed) {
		GC gc = new GC(this);
		Point size = gc.textExtent(text);
		gc.dispose();
		if (image != null) {
			Rectangle r = image.getBounds();
			size.x += r.width + GAP;
			size.y = Math.max(size.y, r.height);
		}
		return new Point(wHint == SWT.DEFAULT ? size.x : wHint, hHint == SWT.DEFAULT ? size.y : hHint);
	}
}
