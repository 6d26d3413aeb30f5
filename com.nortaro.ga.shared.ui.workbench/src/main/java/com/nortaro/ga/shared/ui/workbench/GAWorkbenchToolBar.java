/*
 * Builds the window's top bar: a two-column grid with the workbench cool bar on the left and a
 * flat tool bar of extra actions on the right, over a painted background with a rounded double
 * outline. A resize listener keeps the height hints of the cool bar and its parent in step with
 * the cool bar's real height, then lays out the ancestors again. createControl must run before
 * setRightToolBarActions, because it replaces the right tool bar manager with the one whose
 * control is shown.
 */
package com.nortaro.ga.shared.ui.workbench;

import java.util.List;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.ContributionManager;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.CoolBar;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public class GAWorkbenchToolBar {
	public static final int COOLBAR_HEIGHT = 26;
	public static final int COOLBAR_BORDER_WIDTH = 8;
	private Control coolBar;
	private Color background;
	/**
	 * Holds the shell client size seen at the last cool bar resize. Because it starts at 400 by
	 * 400, the first resize only adjusts heights if the shell really has that size.
	 */
	private Point lastShellSize = new Point(400, 400);
	private GAWorkbench workbench;
	private ToolBarManager rightToolbarManager = new ToolBarManager(SWT.FLAT);
	/**
	 * Blocks re-entry into mouseDown while a drop-down is being opened.
	 */
	private boolean processing = false;

	public GAWorkbenchToolBar(final GAWorkbench workbench) {
		this.workbench = workbench;
		setBackground(workbench.getToolbarBackground());
	}

	public GAWorkbench getGAWorkbench() {
		return workbench;
	}

	public void setBackground(Color color) {
		this.background = color;
	}

	public void createControl(final Composite parent) {
		final Composite coolBarComposite = parent;
		GridLayout gridLayout = new GridLayout(2, false);
		gridLayout.marginTop = 4;
		gridLayout.marginBottom = 4;
		gridLayout.marginHeight = 0;
		gridLayout.marginLeft = 4;
		gridLayout.marginRight = 4;
		gridLayout.horizontalSpacing = 0;
		gridLayout.verticalSpacing = 0;
		gridLayout.marginWidth = 0;
		coolBarComposite.setLayout(gridLayout);
		coolBarComposite.addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {
				Rectangle r = coolBarComposite.getClientArea();
				e.gc.setAntialias(SWT.ON);
				e.gc.setForeground(background);
				e.gc.setBackground(background);
				e.gc.fillRectangle(r.x, r.y, r.width, r.height);
				e.gc.setForeground(e.display
						.getSystemColor(SWT.COLOR_GRAY));
				// Draws a gray outline inset by one pixel and a white one inset by two inside it,
				// both with 7-pixel corner arcs, giving the bar a bevelled edge.
				e.gc.drawRoundRectangle(r.x + 1, r.y + 1, r.width - 2,
						r.height - 2, 7, 7);
				e.gc.setForeground(e.display
						.getSystemColor(SWT.COLOR_WHITE));
				e.gc.drawRoundRectangle(r.x + 2, r.y + 2, r.width - 4,
						r.height - 4, 7, 7);
				e.gc.setForeground(e.display
						.getSystemColor(SWT.COLOR_GRAY));
			}
		});
		// The configurer's control must be a CoolBar, or this cast fails.
		coolBar = (CoolBar) getGAWorkbench().getWindowConfigurer()
				.createCoolBarControl(coolBarComposite);
		GridData gridData = new GridData(GridData.FILL_BOTH);
		gridData.heightHint = COOLBAR_HEIGHT;
		coolBar.setLayoutData(gridData);
		coolBar.addListener(SWT.Resize, new Listener() {
			@Override
			public void handleEvent(Event event) {
				Control control = (Control) event.widget;
				Rectangle rect = workbench.getShell().getClientArea();
				// Only a resize of the cool bar itself (shell size unchanged) adjusts the height
				if (lastShellSize.x == rect.width
						&& lastShellSize.y == rect.height) {
					// Example: the cool bar wraps to a second row and grows to 52 pixels while the
					// shell is unchanged. Its hint becomes 52 and the parent's hint becomes 60.
					// The parent must carry GridData layout data for this cast to work.
					GridData gridData = (GridData) control.getLayoutData();
					gridData.heightHint = control.getSize().y;
					GridData cbGridData = (GridData) coolBarComposite
							.getLayoutData();
					cbGridData.heightHint = control.getSize().y
							+ COOLBAR_BORDER_WIDTH;
					relayout(control);
				}
				lastShellSize.x = rect.width;
				lastShellSize.y = rect.height;
			}
		});
		// Takes the cool bar's style bits as well, so the right tool bar shares its style flags.
		rightToolbarManager = new ToolBarManager(SWT.FLAT
				| coolBar.getStyle());
		rightToolbarManager.createControl(coolBarComposite).setBackground(
				background);
		MouseListener listener = new MouseListener() {

			@Override
			public void mouseDoubleClick(MouseEvent e) {
			}

			@Override
			public void mouseUp(MouseEvent e) {
			}

			@Override
			public void mouseDown(MouseEvent e) {
				if (processing)
					return;
				processing = true;
				final ToolBar toolBar = (ToolBar) e.widget;
				// getItem returns null when the press falls between items.
				final ToolItem item = toolBar.getItem(new Point(e.x, e.y));
				if (item == null || item.getParent() == null) {
					processing = false;
					return;
				}
				openDropDown(item);
				// The flag is cleared only after events already queued have run, so a press
				// queued while the drop-down opens cannot re-enter.
				e.display.asyncExec(new Runnable() {

					@Override
					public void run() {
						processing = false;
					}
				});
				return;
			}
		};
		rightToolbarManager.getControl().addMouseListener(listener);
	}

	/**
	 * Opens the menu of a drop-down item as a click on its arrow does, so a press anywhere on a
	 * pulldown button shows its drop-down. Other items are left to their own click.
	 */
	static void openDropDown(ToolItem item) {
		if ((item.getStyle() & SWT.DROP_DOWN) == 0)
			return;
		Rectangle r = item.getBounds();
		Event event = new Event();
		event.detail = SWT.ARROW;
		event.x = r.x;
		event.y = r.y + r.height;
		// Example: an item with bounds (10, 2, 24, 22) reports the press at (10, 24), its
		// bottom-left corner. That point lies just below the item, where a drop-down listener can
		// place its menu.
		item.notifyListeners(SWT.Selection, event);
	}

	public void setRightToolBarActions(List<ActionContributionItem> actions) {
		for (ActionContributionItem action : actions) {
			rightToolbarManager.add(action);
			// Forced text mode shows each action's label even when it has an image; update(true)
			// then rebuilds the tool bar items.
			action.setMode(ActionContributionItem.MODE_FORCE_TEXT);
		}
		rightToolbarManager.update(true);
	}

	public IContributionItem[] getRightToolBarActions() {
		return rightToolbarManager.getItems();
	}

	/**
	 * Walks up to the root first, then on the way back lays out each ancestor whose bounds did not
	 * change. A parent whose bounds did change is left alone, because its resize already lays it
	 * out.
	 */
	private void relayout(Control control) {
		Composite parent = control.getParent();
		if (parent == null) {
			return;
		}
		Rectangle lastBounds = parent.getBounds();
		relayout(parent);
		if (lastBounds.equals(parent.getBounds())) {
			parent.layout(true);
		}
	}

	public Control getControl() {
		return coolBar;
	}

	public ContributionManager getRightToolBarManager() {
		return rightToolbarManager;
	}

	public void dispose() {
	}
}
