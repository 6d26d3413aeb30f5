/*
 * Stand-in for a class of the outside com.raldenor widget library, which is not available.
 * Written from its callers in this program; only the members they use.
 */
package com.raldenor.internal;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.RGB;

/**
 * Colour and shape helpers.
 */
public class GraphicUtils {

	/**
	 * Returns a new colour made of ratio percent of c1 and the rest of c2. The caller disposes it.
	 */
	public static Color createNewBlendedColor(Color c1, Color c2, int ratio) {
		RGB a = c1.getRGB(), b = c2.getRGB();
		return new Color(c1.getDevice(), blend(a.red, b.red, ratio), blend(a.green, b.green, ratio),
				blend(a.blue, b.blue, ratio));
	}

	private static int blend(int v1, int v2, int ratio) {
		return (v1 * ratio + v2 * (100 - ratio)) / 100;
	}

	/**
	 * Fills the rectangle with the gc's background and rounds the chosen corners by painting them
	 * in the parent's background. The gc's background is kept.
	 */
	public static void fillRoundRectangle(GC gc, int x, int y, int width, int height,
			Color parentBackground, boolean roundTop, boolean roundBottom) {
		gc.fillRectangle(x, y, width, height);
		Color back = gc.getBackground();
		gc.setBackground(parentBackground);
		int right = x + width;
		if (roundTop) {
			cutCorner(gc, x, y, 1, 1);
			cutCorner(gc, right - 1, y, -1, 1);
		}
		if (roundBottom) {
			cutCorner(gc, x, y + height - 1, 1, -1);
			cutCorner(gc, right - 1, y + height - 1, -1, -1);
		}
		gc.setBackground(back);
	}

	// paints the pixels outside a corner of radius 3: 3 in the outer row, then 1, then 1
	private static void cutCorner(GC gc, int cx, int cy, int dx, int dy) {
		gc.fillRectangle(Math.min(cx, cx + 2 * dx), cy, 3, 1);
		gc.fillRectangle(cx, cy + dy, 1, 1);
		gc.fillRectangle(cx, cy + 2 * dy, 1, 1);
	}
}
