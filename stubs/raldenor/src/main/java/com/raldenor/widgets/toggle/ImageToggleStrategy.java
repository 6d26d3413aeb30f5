/*
 * Stand-in for a class of the outside com.raldenor widget library, which is not available.
 * Written from its callers in this program; only the members they use.
 */
package com.raldenor.widgets.toggle;

import com.raldenor.widgets.PGroup;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Widget;

/**
 * Paints the expand/collapse toggle of a PGroup as one of two images, at the right end of the
 * group's title, centred vertically.
 */
public class ImageToggleStrategy {
	private static final int MARGIN = 6;

	private Image expandedImage;
	private Image collapsedImage;

	/**
	 * @param expandedImage shown while the group is expanded
	 * @param collapsedImage shown while the group is collapsed
	 */
	public ImageToggleStrategy(Image expandedImage, Image collapsedImage) {
		this.expandedImage = expandedImage;
		this.collapsedImage = collapsedImage;
	}

	/**
	 * @param widget the PGroup
	 * @param state true when the group is expanded
	 */
	public void paint(Widget widget, GC gc, boolean state, boolean hasFocus, boolean hover) {
		PGroup group = (PGroup) widget;
		Image image = state ? expandedImage : collapsedImage;
		if (image == null)
			return;
		Rectangle r = image.getBounds();
		int x = group.getSize().x - r.width - MARGIN;
		int y = (group.getStrategy().computeTitleHeight() - r.height) / 2;
		gc.drawImage(image, x, y);
		if (hasFocus)
			gc.drawFocus(x - 1, y - 1, r.width + 2, r.height + 2);
	}
}
