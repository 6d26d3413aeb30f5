/*
 * Stand-in for a class of the outside com.raldenor widget library, which is not available.
 * Written from its callers in this program; only the members they use.
 */
package com.raldenor.widgets.group;

import com.raldenor.widgets.PGroup;
import com.raldenor.widgets.toggle.ImageToggleStrategy;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;

/**
 * Sizes and paints the title of a PGroup: a rectangle in the group's colours holding its image and
 * text, then the toggle on top.
 */
public class RectangleGroupStrategy {
	private static final int MARGIN = 4;

	private ImageToggleStrategy toggleStrategy;
	private PGroup group;

	/**
	 * @param style the library's style bits; this stand-in draws one plain shape and ignores them
	 */
	public RectangleGroupStrategy(ImageToggleStrategy toggleStrategy, int style) {
		this.toggleStrategy = toggleStrategy;
	}

	/** Called by the PGroup that uses this strategy. */
	public void setGroup(PGroup group) {
		this.group = group;
	}

	public PGroup getGroup() {
		return group;
	}

	/**
	 * @return the title height: the taller of the image and the font, plus margins
	 */
	public int computeTitleHeight() {
		GC gc = new GC(group);
		int height = gc.getFontMetrics().getHeight();
		gc.dispose();
		if (group.getImage() != null)
			height = Math.max(height, group.getImage().getBounds().height);
		return height + 2 * MARGIN;
	}

	/**
	 * Paints the title area and a border around the group.
	 */
	public void paintGroup(GC gc) {
		Point size = group.getSize();
		int titleHeight = computeTitleHeight();
		gc.fillRectangle(0, 0, size.x, titleHeight);
		int x = MARGIN;
		if (group.getImage() != null) {
			gc.drawImage(group.getImage(), x, (titleHeight - group.getImage().getBounds().height) / 2);
			x += group.getImage().getBounds().width + MARGIN;
		}
		if (group.getText() != null)
			gc.drawString(group.getText(), x, (titleHeight - gc.getFontMetrics().getHeight()) / 2, true);
		gc.drawRectangle(0, 0, size.x - 1, size.y - 1);
	}

	/**
	 * Paints the group's title, then its toggle.
	 */
	public void paint(GC gc, boolean hasFocus, boolean hover) {
		paintGroup(gc);
		if (toggleStrategy != null)
			toggleStrategy.paint(group, gc, group.isExpanded(), hasFocus, hover);
	}
}
