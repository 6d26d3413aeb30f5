/*
 * Stand-in for a class of the outside com.raldenor widget library, which is not available.
 * Written from its callers in this program; only the members they use.
 */
package com.raldenor.internal;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;

/**
 * Wraps a GC and moves every drawing down by a settable y offset, so an item can be painted as if
 * its top were at y = 0.
 */
public class GCPlus {
	private static final String ELLIPSIS = "...";

	private GC gc;
	private int yOffset;

	public GCPlus(GC gc) {
		this.gc = gc;
	}

	public void setYOffset(int yOffset) {
		this.yOffset = yOffset;
	}

	public FontMetrics getFontMetrics() {
		return gc.getFontMetrics();
	}

	public Color getBackground() {
		return gc.getBackground();
	}

	public Color getForeground() {
		return gc.getForeground();
	}

	public void setBackground(Color color) {
		gc.setBackground(color);
	}

	public void setForeground(Color color) {
		gc.setForeground(color);
	}

	public void fillRectangle(int x, int y, int width, int height) {
		gc.fillRectangle(x, y + yOffset, width, height);
	}

	public void drawRectangle(int x, int y, int width, int height) {
		gc.drawRectangle(x, y + yOffset, width, height);
	}

	public void fillGradientRectangle(int x, int y, int width, int height, boolean vertical) {
		gc.fillGradientRectangle(x, y + yOffset, width, height, vertical);
	}

	public void drawFocus(int x, int y, int width, int height) {
		gc.drawFocus(x, y + yOffset, width, height);
	}

	public void drawImage(Image image, int srcX, int srcY, int srcWidth, int srcHeight,
			int destX, int destY, int destWidth, int destHeight) {
		gc.drawImage(image, srcX, srcY, srcWidth, srcHeight, destX, destY + yOffset, destWidth,
				destHeight);
	}

	public Point textExtent(String text) {
		return gc.textExtent(text);
	}

	public void drawString(String text, int x, int y, boolean transparent) {
		gc.drawString(text, x, y + yOffset, transparent);
	}

	/**
	 * Returns the text as is when it fits the width, else its longest start that fits with "..."
	 * appended.
	 */
	public String getShortString(String text, int width) {
		if (text == null || gc.textExtent(text).x <= width)
			return text;
		int end = text.length();
		while (end > 0 && gc.textExtent(text.substring(0, end) + ELLIPSIS).x > width)
			end--;
		return text.substring(0, end) + ELLIPSIS;
	}
}
