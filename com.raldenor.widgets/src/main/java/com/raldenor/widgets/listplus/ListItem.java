/*
 * Represents one entry of a ListPlus: each constructor sets the text and image where given, then
 * registers the item through the list's createItem, which asserts that a strategy has been set.
 * The index forms insert before that position and the others pass -1 to append. dispose removes
 * the item from the list before the Item itself is disposed.
 */
package com.raldenor.widgets.listplus;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Widget;

public class ListItem extends Item {
	private ListPlus parent;
	
	public ListItem(Widget p, int style) {
		super(p, style);
		// The cast requires the parent widget to be a ListPlus.
		parent = (ListPlus)p;
		parent.createItem(this, -1);
	}

	public ListItem(Widget p, int style, int index) {
		super(p, style, index);
		parent = (ListPlus)p;
		parent.createItem(this, index);
	}

	public ListItem(Widget p, int style, int index, String text) {
		super(p, style, index);
		// Text and image are set before createItem so the strategy's checkItem sees them.
		setText(text);
		parent = (ListPlus)p;
		parent.createItem(this, index);
	}

	public ListItem(Widget p, int style, int index, String text, Image image) {
		super(p, style, index);
		setText(text);
		setImage(image);
		parent = (ListPlus)p;
		parent.createItem(this, index);
	}
	
	public ListItem(Widget p, int style, String text){
		super(p, style);
		setText(text);
		parent = (ListPlus)p;
		parent.createItem(this, -1);
	}
	
	public ListItem(Widget p, int style, String text, Image image){
		super(p, style);
		setText(text);
		setImage(image);
		parent = (ListPlus)p;
		parent.createItem(this, -1);
	}
	
	public void dispose() {
		parent.remove(this);
		super.dispose();
	}
}
