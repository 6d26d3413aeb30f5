package com.raldenor.widgets.listplus;

import com.raldenor.internal.GCPlus;

import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Composite;

/**
 * Sizing and painting policy for a ListPlus. setDrawingSurface and fontChanged are called when the
 * strategy is installed. paintItem gets a GCPlus already offset so the item's top is at y = 0.
 */
public interface IListPlusStrategy {
	
	/**
	 * Given the width hint, return the height of the item.
	 * 
	 * @param item
	 * @param gc
	 * @param wHint
	 * @return height of item.
	 */
	public abstract int computeHeight(ListItem item, GCPlus gc, int wHint);
	
	/**
	 * Start painting item at top of gc
	 * @param item
	 * @param gc
	 * @param selected
	 * @param focused
	 * @param hovering
	 */
	public abstract void paintItem(ListItem item, GCPlus gc, boolean selected, boolean focused, boolean hovering);
	
	/**
	 * Called for each item before it is added to the list.
	 * 
	 * @param item
	 */
	public abstract void checkItem(ListItem item);
	
	/**
	 * Sets the composite the items are painted on.
	 * 
	 * @param c
	 */
	public abstract void setDrawingSurface(Composite c);

	/**
	 * @return true if the client wants the holding widget to repaint when the mouse
	 * hovers over a new item.
	 */
	public abstract boolean isHoverReady();
	
	/**
	 * Method called by ListPlus when disposed.
	 * 
	 */
	public abstract void dispose();
	
	/**
	 * Method called when the font changes.
	 * 
	 * @param newFont the new font.
	 */
	public abstract void fontChanged(Font newFont);
}
