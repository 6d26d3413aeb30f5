/*
 * Stand-in for a class of the outside com.raldenor widget library, which is not available.
 * Written from its callers in this program; only the members they use.
 */
package com.raldenor.widgets;

import com.raldenor.widgets.group.RectangleGroupStrategy;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.Listener;

/**
 * Collapsible group: a title painted by its strategy, and a body composite below it for the
 * children. A click on the title expands or collapses the body.
 */
public class PGroup extends Canvas {
	private RectangleGroupStrategy strategy;
	private Composite body;
	private String text;
	private Image image;
	private boolean expanded = true;
	private boolean hover;

	public PGroup(Composite parent, RectangleGroupStrategy strategy) {
		super(parent, SWT.DOUBLE_BUFFERED);
		this.strategy = strategy;
		strategy.setGroup(this);
		body = new Composite(this, SWT.NONE);
		setLayout(new GroupLayout());
		Listener listener = new Listener() {
			public void handleEvent(Event e) {
				switch (e.type) {
				case SWT.Paint:
					PGroup.this.strategy.paint(e.gc, isFocusControl(), hover);
					break;
				case SWT.MouseDown:
					if (e.button == 1 && inTitle(e.y))
						setExpanded(!expanded);
					break;
				case SWT.MouseMove:
				case SWT.MouseEnter:
				case SWT.MouseExit:
					boolean over = e.type != SWT.MouseExit && inTitle(e.y);
					if (over != hover) {
						hover = over;
						redraw();
					}
					break;
				}
			}
		};
		int[] types = { SWT.Paint, SWT.MouseDown, SWT.MouseMove, SWT.MouseEnter, SWT.MouseExit };
		for (int i = 0; i < types.length; i++)
			addListener(types[i], listener);
	}

	private boolean inTitle(int y) {
		return y >= 0 && y < strategy.computeTitleHeight();
	}

	public RectangleGroupStrategy getStrategy() {
		return strategy;
	}

	/**
	 * @return the composite that holds the group's children
	 */
	public Composite getBody() {
		return body;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
		redraw();
	}

	public Image getImage() {
		return image;
	}

	public void setImage(Image image) {
		this.image = image;
		layout();
		redraw();
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
		body.setVisible(expanded);
		getParent().layout();
		redraw();
	}

	// body below the title, across the whole width
	private class GroupLayout extends Layout {
		protected Point computeSize(Composite composite, int wHint, int hHint, boolean flushCache) {
			int titleHeight = strategy.computeTitleHeight();
			Point size = body.computeSize(wHint, SWT.DEFAULT, flushCache);
			return new Point(size.x, titleHeight + (expanded ? size.y : 0));
		}

		protected void layout(Composite composite, boolean flushCache) {
			Rectangle area = composite.getClientArea();
			int titleHeight = strategy.computeTitleHeight();
			body.setBounds(0, titleHeight, area.width, Math.max(0, area.height - titleHeight));
		}
	}
}
