/*
 * Builds a three-item ListPlus in a shell, feeds synthetic left-button presses to its body and
 * checks the selected indices and how many selection events fired after a plain, a Shift and a
 * Ctrl click.
 */
package com.raldenor.widgets.listplus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/**
 * Clicks on the owner-drawn list select items and report the selected index.
 */
public class ListPlusTest {
	private int notified;
	private int lastIndex = -1;

	@Test
	public void clicksSelectItems() {
		Shell shell = new Shell(Display.getDefault());
		try {
			ListPlus list = new ListPlus(shell, SWT.NONE);
			list.setStrategy(new ControlPanelListPlusStrategy());
			for (int i = 0; i < 3; i++)
				new ListItem(list, SWT.NONE, "Task " + i);
			list.setSize(150, 400);
			list.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					notified++;
					lastIndex = ((ListPlus) e.getSource()).getSelectionIndex();
				}
			});
			// Height of one item, assuming equal rows: the body's preferred height at width 150
			// split over the three items; y = row + 1 hits item 1 just below its top.
			int row = list.body.computeSize(150, SWT.DEFAULT).y / 3;

			click(list, row + 1, 0);
			assertEquals(1, lastIndex);
			// shift extends from the first selected item
			click(list, 2 * row + 1, SWT.SHIFT);
			assertArrayEquals(new int[] { 1, 2 }, list.getSelectionIndices());
			// ctrl takes a selected item out without notifying
			click(list, row + 1, SWT.CTRL);
			assertArrayEquals(new int[] { 2 }, list.getSelectionIndices());
			// Only the plain click and the Shift click notified.
			assertEquals(2, notified);
		} finally {
			shell.dispose();
		}
	}

	/**
	 * Sends a MouseDown straight to the body's listeners, with no MouseUp after it.
	 */
	private static void click(ListPlus list, int y, int stateMask) {
		Event e = new Event();
		e.button = 1;
		e.x = 10;
		e.y = y;
		e.stateMask = stateMask;
		list.body.notifyListeners(SWT.MouseDown, e);
	}
}
