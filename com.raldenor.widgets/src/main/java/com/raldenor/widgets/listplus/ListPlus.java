package com.raldenor.widgets.listplus;

import com.raldenor.internal.Assert;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;

/**
 * Scrolled wrapper around a ListBodyComposite. On each resize the body is given the client width
 * and the sum of all item heights.
 */
public class ListPlus extends ScrolledComposite {

	ListBodyComposite body;
	private IListPlusStrategy strategy;
	
	/**
	 * @param parent
	 * @param style
	 */
	public ListPlus(Composite parent, int style) {
		// A vertical bar and border are always added. Scrolling moves 10 pixels per line and 50
		// per page.
		super(parent, style | SWT.V_SCROLL | SWT.BORDER);
		getVerticalBar().setIncrement(10);
		getVerticalBar().setPageIncrement(50);

		body = new ListBodyComposite(this, style);
		setContent(body);
		
		this.addControlListener(new ControlAdapter(){
			public void controlResized(ControlEvent e){
				// width follows the client area, height fits all items
				Point p = body.computeSize(getClientArea().width, SWT.DEFAULT);
				body.setSize(p);
			}
		});
		// A listener, not a dispose() override, so the strategy is also released when the list
		// goes with its parent. Nothing to release if no strategy was ever set.
		this.addDisposeListener(new DisposeListener(){
			public void widgetDisposed(DisposeEvent e){
				if (strategy != null) {
					strategy.dispose();
				}
			}
		});
	}
	
	/**
	 * @param item
	 * @param beforeIndex
	 */
	void createItem(ListItem item, int beforeIndex) {
		// The strategy must be set before the first item is added. checkItem runs here and again
		// in body.createItem.
		Assert.isNotNull(strategy, "Must set strategy before adding items.");
		strategy.checkItem(item);
		body.createItem(item, beforeIndex);
		this.redraw();
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.swt.widgets.Control#setFont(org.eclipse.swt.graphics.Font)
	 */
	public void setFont(Font font) {
		super.setFont(font);
		body.setFont(font);
		// Clears cached heights in strategies such as ControlPanelListPlusStrategy. Without a
		// strategy, setStrategy passes the font later.
		if (strategy != null) {
			strategy.fontChanged(font);
		}
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.swt.widgets.Control#setBackground(org.eclipse.swt.graphics.Color)
	 */
	public void setBackground(Color color){
		super.setBackground(color);
		body.setBackground(color);
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.swt.widgets.Control#setForeground(org.eclipse.swt.graphics.Color)
	 */
	public void setForeground(Color color){
		super.setForeground(color);
		body.setForeground(color);
	}
	
	/**
	 * @return the current strategy
	 */
	public IListPlusStrategy getStrategy() {
		return strategy;
	}

	/**
	 * @param strategy the strategy used to size and paint the items
	 */
	public void setStrategy(IListPlusStrategy strategy) {
		this.strategy = strategy;
		// The body gets the strategy first; then the strategy learns its surface and the current
		// font, so any cached measurement starts fresh.
		body.setStrategy(strategy);
		strategy.setDrawingSurface(body);
		strategy.fontChanged(body.getFont());
	}

	/* (non-Javadoc)
	 * @see org.eclipse.swt.widgets.Control#computeSize(int, int, boolean)
	 */
	public Point computeSize(int wHint, int hHint, boolean changed) {
		// Returns the hints unchanged, so SWT.DEFAULT (-1) comes back as is and the layout has to
		// supply a real size.
		return new Point(wHint, hHint);
	}
	
	/**
	 * @param listen
	 */
	public void addSelectionListener(SelectionListener listen){
		body.addSelectionListener(listen);
	}
	
	public void removeSelectionListener(SelectionListener listen){
		body.removeSelectionListener(listen);
	}
	
	/**
	 * @return the focus item
	 */
	public ListItem getFocus() {
		return body.getFocus();
	}

	/**
	 * @param selection
	 */
	public void setSelection(ListItem[] selection) {
		body.setSelection(selection);
	}

	public ListItem getItem(int index) {
		return body.getItem(index);
	}

	/**
	 * @return All the items.
	 */
	public ListItem[] getItems() {
		return body.getItems();
	}

	/**
	 * @return all selected items!
	 */
	public ListItem[] getSelection() {
		return body.getSelection();
	}

	/**
	 * @return the index of the first selected item.
	 */
	public int getSelectionIndex() {
		return body.getSelectionIndex();
	}

	/**
	 * @return indices of all the selected items.
	 */
	public int[] getSelectionIndices() {
		return body.getSelectionIndices();
	}

	/**
	 * @param item
	 * @return the index of an item
	 */
	public int indexOf(ListItem item) {
		return body.indexOf(item);
	}

	/**
	 * @param index of remove item!
	 */
	public void remove(int index) {
		body.remove(index);
		// Setting the content again makes ScrolledComposite lay out the body anew after an item is
		// removed.
		setContent(body);
	}

	/**
	 * @param item to remove
	 */
	public void remove(ListItem item) {
		body.remove(item);
		setContent(body);
	}
	
	public void removeAll() {
		body.removeAll();
		this.setContent(body);
	}

	/**
	 * @param index
	 * @return true if index is a selected item.
	 */
	public boolean isSelected(int index){
		return body.isSelected(index);
	}

	public void reveal(int index){
		body.reveal(index);
	}
	
	/**
	 * @param item
	 */
	public void reveal(ListItem item) {
		body.reveal(item);
	}
}
