package com.nortaro.ga.shared.ui.workbench;

import static org.junit.Assert.assertEquals;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuCreator;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.junit.Test;

/**
 * A press anywhere on a pulldown button of the toolbars opens its drop-down menu.
 */
public class GAWorkbenchToolBarTest {
	private int menusAsked;
	private int runs;

	@Test
	public void pressOnPulldownButtonOpensItsMenu() {
		Shell shell = new Shell(Display.getDefault());
		try {
			Action pulldown = new Action("Help", IAction.AS_DROP_DOWN_MENU) {
				public void run() {
					runs++;
				}
			};
			pulldown.setMenuCreator(new IMenuCreator() {
				public Menu getMenu(Control parent) {
					menusAsked++;
					return new Menu(parent);
				}

				public Menu getMenu(Menu parent) {
					return null;
				}

				public void dispose() {
				}
			});
			Action push = new Action("Preferences") {
				public void run() {
					runs++;
				}
			};
			ToolBarManager manager = new ToolBarManager(SWT.FLAT);
			manager.add(pulldown);
			manager.add(push);
			ToolBar toolBar = manager.createControl(shell);

			GAWorkbenchToolBar.openDropDown(toolBar.getItem(0));
			assertEquals(1, menusAsked);
			assertEquals(0, runs);
			// a push button is left to its own click
			GAWorkbenchToolBar.openDropDown(toolBar.getItem(1));
			assertEquals(1, menusAsked);
			assertEquals(0, runs);
		} finally {
			shell.dispose();
		}
	}
}
