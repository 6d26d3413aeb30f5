/*
 * Holds the items, their cached heights, the selection, the focus item and the hovered index, and
 * hands all sizing and painting to the strategy. computeSize fills heights, which paint,
 * findItemNumber and reveal then read, so it has to run after items change before hit-testing and
 * revealing match the items. Mouse clicks and the up and down arrows move the focus, scroll it
 * into view and update the selection, and new selections notify listeners with the owning ListPlus
 * as the event's widget. A strategy must be set before mouse events arrive, since the hover
 * handlers call it without a null check.
 */
package com.raldenor.widgets.listplus;

import com.raldenor.internal.GCPlus;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Canvas holding and painting the list items; used as the content
 * of the ListPlus scrolled composite.
 */
public class ListBodyComposite extends Canvas {
	private ListPlus list;
	private IListPlusStrategy strategy;
	/**
	 * Items in display order, matched by index to heights after computeSize. selectedItems keeps
	 * the order in which items were selected, and its first entry anchors shift-range selection.
	 */
	private ArrayList items = new ArrayList();
	private ArrayList selectedItems = new ArrayList();
	private ListItem focus;
	private ArrayList heights = new ArrayList(); // all item heights.  Set on sizing.
	private int hovering = -1; // which item is being hovered.  Set on mouse move.
	private ArrayList selectListeners = new ArrayList();
	
	public ListBodyComposite(Composite parent, int style) {
		// SWT.NO_BACKGROUND leaves clearing to the strategies, which fill their own rows.
		super(parent, SWT.NO_BACKGROUND);
		this.list = (ListPlus)parent;
		
		this.addPaintListener(new PaintListener(){
			public void paintControl(PaintEvent event) {
				paint(event);
			}
		});
		this.addMouseListener(new MouseListener(){
			public void mouseDoubleClick(MouseEvent e) {}
			public void mouseDown(MouseEvent e) {
				ListItem item = findItem(e.x, e.y);
				if(item == null)return;
				// A non-left click on an item that is already selected leaves focus and selection
				// unchanged, so right-clicking inside a multiple selection keeps it intact.
				if(e.button != 1 && selectedItems.contains(item)) return;
				focus = item;
				reveal(focus);
				updateSelection(item, e.stateMask);
			}
			public void mouseUp(MouseEvent e) {}
		});
		this.addKeyListener(new KeyListener() {
			public void keyPressed(KeyEvent e) {
				if(e.keyCode == SWT.ARROW_UP) {
					// Arrow keys do nothing until a click has set a focus item, and a step past
					// either end is ignored.
					if(focus != null) {
						int item = items.indexOf(focus);
						if(item > 0){
							focus = (ListItem)items.get(--item);
							reveal(focus);
							updateSelection(focus, e.stateMask);
						}
					}
				}
				else if(e.keyCode == SWT.ARROW_DOWN) {
					if(focus != null) {
						int item = items.indexOf(focus);
						if(item <items.size()-1){
							focus = (ListItem)items.get(++item);
							reveal(focus);
							updateSelection(focus, e.stateMask);
						}
					}
				}
			}
			public void keyReleased(KeyEvent e) {
			}
		});
		this.addListener(SWT.Traverse, new Listener(){
			public void handleEvent(Event e) {
				// Sets doit for escape, return, tab and page traversal so those keys traverse;
				// other details keep their default.
				switch(e.detail){
            	case SWT.TRAVERSE_ESCAPE:
            	case SWT.TRAVERSE_RETURN:
            	case SWT.TRAVERSE_TAB_PREVIOUS:
            	case SWT.TRAVERSE_TAB_NEXT:
            	case SWT.TRAVERSE_PAGE_PREVIOUS:
            	case SWT.TRAVERSE_PAGE_NEXT:
            		e.doit = true;
            	}
			}
		});
		// Focus changes repaint because the focused flag passed to paintItem depends on
		// isFocusControl.
		this.addListener(SWT.FocusIn, new Listener(){
			public void handleEvent(Event e) {
				redraw();
			}
		});
		this.addListener(SWT.FocusOut, new Listener(){
			public void handleEvent(Event e) {
				redraw();
			}
		});
		this.addMouseTrackListener(new MouseTrackListener(){
			public void mouseEnter(MouseEvent e) {
				int item = findItemNumber(e.x, e.y);
				if(item != hovering){
					hovering = item;
					if(strategy.isHoverReady())
						redraw();
				}
			}
			public void mouseExit(MouseEvent e) {
				hovering = -1;
				if(strategy.isHoverReady())
					redraw();
			}
			public void mouseHover(MouseEvent e) {}
		});
		this.addMouseMoveListener(new MouseMoveListener() {
			public void mouseMove(MouseEvent e) {
				// Repaints only when the hovered index changes and the strategy wants hover
				// feedback; a point below all items gives heights.size(), which matches no painted
				// item.
				int item = findItemNumber(e.x, e.y);
				if(item != hovering){
					hovering = item;
					if(strategy.isHoverReady())
						redraw();
				}
			}
		});
	}
	
	void paint(PaintEvent e) {
		Font f = e.gc.getFont();
		Color back = e.gc.getBackground();
		Color fore = e.gc.getForeground();
		
		int yOffset = 0, i = 0;
		GCPlus gcPlus = new GCPlus(e.gc);
		for(Iterator iter = items.iterator(); iter.hasNext();){
			ListItem item = (ListItem) iter.next();
			// yOffset is the sum of all earlier heights, so a strategy draws each item from y = 0;
			// the third of three 36-pixel rows starts at 72.
			if(i > 0) yOffset += ((Integer)heights.get(i-1)).intValue();
			gcPlus.setYOffset(yOffset);
			strategy.paintItem(item, gcPlus, selectedItems.contains(item), focus == item && isFocusControl(), i == hovering);
			//reset
			e.gc.setFont(f);
			// Font and colors are restored after each item so one row's settings do not carry into
			// the next.
			e.gc.setBackground(back);
			e.gc.setForeground(fore);
			i++;
		}
	}
	
	public Point computeSize(int wHint, int hHint, boolean changed) {
		int width = wHint;
		// With no width hint the current width is used.
		if(width == SWT.DEFAULT) width = getSize().x;
		int height = 0, i = 0;
		// Rebuilds heights from scratch, one entry per item, with a temporary GC disposed before
		// returning; the result is the width and the sum of the heights, so three 36-pixel rows
		// give a height of 108.
		heights.clear();
		GC gc = new GC(this);
		GCPlus gcPlus = new GCPlus(gc);
		Integer newHeight;
		for(Iterator iter = items.iterator(); iter.hasNext();){
			ListItem item = (ListItem) iter.next();
			newHeight = new Integer(strategy.computeHeight(item, gcPlus, width));
			heights.add(newHeight);
			height += newHeight.intValue();
			i++;
		}
		gc.dispose();
		return new Point(width, height);
	}

	public void createItem(ListItem item, int beforeIndex) {
		strategy.checkItem(item);
		// -1 appends and any other index inserts before that position; the new item has no heights
		// entry until the next computeSize.
		if(beforeIndex == -1) items.add(item);
		else items.add(beforeIndex, item);
		redraw();
	}
	
	public void setBackground(Color color){
		super.setBackground(color);
	}

	/**
	 * @param x
	 * @param y
	 * @return the index of the item at the given point.  Used by MouseListener and mouse tracking. 
	 */
	public int findItemNumber(int x, int y) {
		int height = 0, i = 0;
		// A y on a boundary belongs to the lower item: with heights 36 and 36, y = 35 gives 0 and
		// y = 36 gives 1. Below all items the result is heights.size(). x is ignored.
		for(i = 0; i < heights.size(); i++){
			height += ((Integer)heights.get(i)).intValue();
			if(y < height){
				break;
			}
		}
		return i;
	}
	
	/**
	 * @param x
	 * @param y
	 * @return the item at the given point, or the first item if the point is below all items.
	 */
	public ListItem findItem(int x, int y) {
		if(items.isEmpty()) return null;
		int i = findItemNumber(x, y);
		if(i > items.size()-1) i = 0;
		return (ListItem)items.get(i);
	}
	
	/**
	 * Updates selectedItems for the given item and modifier keys.
	 */
	public void updateSelection(ListItem item, int stateMask){
		boolean shift = false, ctrl = false;
		if((stateMask & SWT.SHIFT) == SWT.SHIFT) shift = true;
		if((stateMask & SWT.CTRL) == SWT.CTRL) ctrl = true;
		
		// A plain click or arrow replaces the selection, shift selects the range from the first
		// selected item to the target, and ctrl toggles the target. Listeners hear only of items
		// that become selected, never of removals.
		if(!shift && !ctrl){
			selectedItems.clear();
			selectedItems.add(item);
			fireListeners(item);
		}
		else if(shift){
			// Shift with nothing selected changes nothing and skips the redraw.
			if(selectedItems.size() == 0) return;
			ArrayList old = new ArrayList(selectedItems);
			ListItem first = (ListItem)selectedItems.get(0);
			selectedItems.clear();
			int max = Math.max(items.indexOf(first), items.indexOf(item));
			int min = Math.min(items.indexOf(first), items.indexOf(item));
			// The anchor stays first so later shift moves measure from it: with the anchor at
			// index 5 and the target at 2, the selection becomes 5, 2, 3, 4.
			selectedItems.add(first);
			for(int i = min; i <= max; i++){
				if(!selectedItems.contains(items.get(i)))
					selectedItems.add(items.get(i));
			}
			// Fires once for each item in the new range that was not selected before.
			for(Iterator iter = selectedItems.iterator(); iter.hasNext();){
				ListItem element = (ListItem) iter.next();
				if(!old.contains(element))
					fireListeners(element);
			}
		}
		else if(ctrl){
			if(selectedItems.contains(item)){
				selectedItems.remove(item);
			}
			else{
				selectedItems.add(item);
				fireListeners(item);
				}
		}
		redraw();
	}
	
	public void setStrategy(IListPlusStrategy strategy){
		this.strategy = strategy;
	}
	
	public void addSelectionListener(SelectionListener listen){
		selectListeners.add(listen);
	}
	
	public void removeSelectionListener(SelectionListener listen){
		selectListeners.remove(listen);
	}
	
	/**
	 * @return the focus item
	 */
	public ListItem getFocus() {
		return focus;
	}

	/**
	 * @param selection
	 */
	public void setSelection(ListItem[] selection) {
		// Replaces the selection without firing listeners or moving the focus; null is ignored,
		// while an empty array clears the selection.
		if(selection == null) return;
		selectedItems.clear();
		for(int i = 0; i < selection.length; i++){
			selectedItems.add(selection[i]);
		}
		redraw();
	}

	public ListItem getItem(int index) {
		return (ListItem)items.get(index);
	}

	/**
	 * @return All the items.
	 */
	public ListItem[] getItems() {
		return (ListItem[])items.toArray(new ListItem[items.size()]);
	}

	/**
	 * @return all selected items!
	 */
	public ListItem[] getSelection() {
		return (ListItem[]) selectedItems.toArray(new ListItem[selectedItems.size()]);
	}

	/**
	 * @return the index of the first selected item.
	 */
	public int getSelectionIndex() {
		return indexOf((ListItem)selectedItems.get(0));
	}

	/**
	 * @return indices of all the selected items.
	 */
	public int[] getSelectionIndices() {
		// Returns null, not an empty array, when nothing is selected; indices follow selection
		// order, not list order.
		if(selectedItems.size() < 1) return null;
		int[] indices = new int[selectedItems.size()];
		int i = 0;
		for(Iterator iter = selectedItems.iterator(); iter.hasNext();){
			ListItem element = (ListItem) iter.next();
			indices[i] = indexOf(element);
			i++;
		}
		return indices;
	}

	/**
	 * @param item
	 * @return the index of an item
	 */
	public int indexOf(ListItem item) {
		return this.items.indexOf(item);
	}

	public void remove(int index){
		remove((ListItem)items.get(index));
	}

	public void remove(ListItem item){
		// The heights entry for the removed item stays until the next computeSize.
		items.remove(item);
		selectedItems.remove(item);
		if(focus == item) focus = null;
		redraw();
	}

	public void removeAll() {
		items.clear();
		selectedItems.clear();
		focus = null;
		list.redraw();
	}

	/**
	 * @param index
	 * @return true if index is a selected item.
	 */
	public boolean isSelected(int index) {
		return selectedItems.contains(getItem(index));
	}

	public void reveal(int index){
		reveal((ListItem)items.get(index));
	}
	
	public void reveal(ListItem item) {
		// y1 is the item's top (the sum of heights before it) and y2 its bottom, so with 36-pixel
		// rows index 2 spans 72 to 108. An item not in the list gives index -1 and leaves both at
		// 0.
		int y1 = 0, y2 = 0, max = items.indexOf(item);

		for(int i = 0; i <= max; i++) {
			y2 += ((Integer)heights.get(i)).intValue();
			if(i < max) y1 += ((Integer)heights.get(i)).intValue();
		}

		int currentY1 = list.getOrigin().y;
		int currentY2 = currentY1 + list.getClientArea().height;

		// The origin moves only when the item is out of view: to its top when above, or so its
		// bottom meets the viewport bottom when below.
		if(y1 < currentY1) {
			list.setOrigin(0, y1);
		} else if(y2 > currentY2) {
			list.setOrigin(0, (y2 - list.getClientArea().height));
		}
	}
	
	// Notifies listeners with a SelectionEvent whose widget is the ListPlus.
	private void fireListeners(ListItem selected) {
		Event e = new Event();
		e.widget = list;
		SelectionEvent se = new SelectionEvent(e);
		se.item = selected;
		// Calls widgetSelected in registration order; widgetDefaultSelected is not called here.
		for(Iterator iter = selectListeners.iterator(); iter.hasNext();){
			SelectionListener element = (SelectionListener) iter.next();
			element.widgetSelected(se);
		}
	}
}
