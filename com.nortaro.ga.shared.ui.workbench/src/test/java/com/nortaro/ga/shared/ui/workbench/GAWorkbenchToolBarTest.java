/*
 * Builds a workbench toolbar in a real shell, with one pulldown action and one push action on its
 * right toolbar, then sends raw mouse-down events to each button. The menu creator counts the
 * menus asked of it and both actions count their runs, so the asserts show whether a press opened
 * the menu or ran an action. The shell is disposed at the end whatever happens.
 */
package com.nortaro.ga.shared.ui.workbench;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuCreator;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.CoolBar;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.junit.Test;

/**
 * A press anywhere on a pulldown button of the right toolbar opens its drop-down menu.
 */
public class GAWorkbenchToolBarTest {
	/**
	 * Counts getMenu(Control) calls on the pulldown's menu creator.
	 */
	private int menusAsked;
	/**
	 * Shared by both actions; a mouse-down alone is expected to run neither.
	 */
	private int runs;

	@Test
	public void pressOnPulldownButtonOpensItsMenu() {
		Display display = Display.getDefault();
		final Shell shell = new Shell(display);
		try {
			// The window configurer only has to make the cool bar, and the window only to hold it.
			IWorkbenchWindowConfigurer configurer = (IWorkbenchWindowConfigurer) Proxy.newProxyInstance(
					getClass().getClassLoader(), new Class[] { IWorkbenchWindowConfigurer.class },
					new InvocationHandler() {
						// Answers every configurer method with a new cool bar whose parent is the
						// first argument, so each call is expected to pass a Composite first.
						public Object invoke(Object proxy, Method method, Object[] args) {
							return new CoolBar((Composite) args[0], SWT.FLAT);
						}
					});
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
			// The anonymous subclass supplies the test shell as the workbench's shell.
			GAWorkbenchToolBar workbenchToolBar = new GAWorkbenchToolBar(new GAWorkbench(configurer) {
				public Shell getShell() {
					return shell;
				}
			});
			workbenchToolBar.createControl(new Composite(shell, SWT.NONE));
			workbenchToolBar.setRightToolBarActions(Arrays.asList(new ActionContributionItem(pulldown),
					new ActionContributionItem(push)));
			ToolBar toolBar = ((ToolBarManager) workbenchToolBar.getRightToolBarManager()).getControl();
			// Packing lays out the items so that getBounds gives real positions to press.
			toolBar.pack();

			// Index 0 is the pulldown, first in the list: one menu asked for and no run.
			press(toolBar, 0);
			assertEquals(1, menusAsked);
			assertEquals(0, runs);
			// a push button is left to its own click
			press(toolBar, 1);
			assertEquals(1, menusAsked);
			assertEquals(0, runs);
		} finally {
			shell.dispose();
		}
	}

	private static void press(ToolBar toolBar, int index) {
		Event event = new Event();
		event.button = 1;
		// Two pixels inside the item's top-left corner, so the point falls on that item.
		event.x = toolBar.getItem(index).getBounds().x + 2;
		event.y = toolBar.getItem(index).getBounds().y + 2;
		// Only a MouseDown is sent, never a Selection event.
		toolBar.notifyListeners(SWT.MouseDown, event);
		// lets the toolbar take the next press
		while (toolBar.getDisplay().readAndDispatch()) {
		}
	}
}
