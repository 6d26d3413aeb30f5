/*
 * Models a collapsible group of task items and builds its SWT composite: a beveled title label,
 * then one label per TaskItem child, stacked in a single grid column. Expanded state lives in the
 * model and is pushed into the composite when it exists. Collapsing rotates the title, clears its
 * text, hides every nested item and turns the width hint into a height hint. While collapsed, a
 * mouse-down on the composite opens a tool shell beside the title with fresh labels for the items.
 * A click or shell deactivation hides that shell, and the next click reuses it.
 */
package com.nortaro.ga.shared.ui.taskpane;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

public class TaskPaneGroup extends BaseTaskElement {

	public static final int COLLAPSED_WIDTH = 67;
	/**
	 * Null until createControl or setTaskPaneComposite runs; setters that reach the composite
	 * check for null, so earlier calls only store their value.
	 */
	private TaskPaneGroupComposite tpg;

	/**
	 * SWT.DEFAULT (-1) lets the grid layout compute the size; setWidthHint raises anything smaller
	 * to it.
	 */
	private int widthHint = SWT.DEFAULT;

	private String titleLabel = "TaskPane Title"; //$NON-NLS-1$
	private Image titleImage;
	private Image collapsedTitleImage;

	private boolean expanded = true;

	private ArrayList<ITaskElement> taskItems = new ArrayList<ITaskElement>();

	public TaskPaneGroup() {
		setContainer(true);
	}

	@Override
	public Control createControl(Composite parent) {
		tpg = new TaskPaneGroupComposite(parent, SWT.NONE);
		// The composite is always built in the expanded layout, so a collapse requested before the
		// control existed is replayed here now that tpg is set.
		if (!expanded)
			setExpanded(false);
		return tpg;
	}

	public void setTaskPaneComposite(TaskPaneGroupComposite tpgc) {
		tpg = tpgc;
	}

	@Override
	public Control getControl() {
		return tpg;
	}

	@Override
	public Control getControl(int paneId) {
		// Only pane 0 exists for a group; any other id throws.
		if (paneId == 0) {
			return getControl();
		} else {
			throw new UnsupportedOperationException();
		}
	}

	public int getWidthHint() {
		return widthHint;
	}

	public void setWidthHint(int widthHint) {
		// For example -5 becomes -1, while 0 and positive values are kept as given.
		if (widthHint < SWT.DEFAULT)
			widthHint = SWT.DEFAULT;

		this.widthHint = widthHint;
		if (tpg != null)
			tpg.setDataForLayout(widthHint);
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
		if (tpg == null)
			return;

		// Items are updated before the title and layout change, so adjustTaskItemsHeight sees
		// their new state during the relayout below.
		setExpanded(getTaskItems(), expanded);
		if (expanded) {
			tpg.clblTaskPaneTitle.setRotated(false, SWT.LEFT);
			tpg.clblTaskPaneTitle.setText(titleLabel);
		} else {
			tpg.clblTaskPaneTitle.setRotated(true, SWT.LEFT);
			// Only the text is cleared; the title image set in initialize stays, and the text is
			// restored from titleLabel on expand.
			tpg.clblTaskPaneTitle.setText("");
		}
		// setDataForLayout reads isExpanded(), which is why the field is assigned at the top
		// before the composite is touched.
		tpg.setDataForLayout(widthHint);
		tpg.layout(true, true);
	}

	/**
	 * Walks the item tree depth first, giving each item the flag, the opposite floating state and
	 * matching visibility. Every item must be a BaseTaskElement or the cast throws
	 * ClassCastException; a null child list ends the branch.
	 */
	private void setExpanded(List<ITaskElement> items, boolean expanded) {
		if (items != null) {
			for (ITaskElement item : items) {
				item.setExpanded(expanded);
				item.setFloating(!expanded);
				((BaseTaskElement) item).setVisible(expanded);
				setExpanded(item.getTaskItems(), expanded);
			}
		}
	}

	public Image getTitleImage() {
		return titleImage;
	}

	public void setTitleImage(Image titleImage) {
		// Only stored; the composite reads the image once in initialize, so setting it after
		// createControl does not change the title.
		this.titleImage = titleImage;
	}

	public String getTitleLabel() {
		return titleLabel;
	}

	public void setTitleLabel(String titleLabel) {
		// Read by initialize and by each setExpanded(true); a change made while the control exists
		// shows only at the next expand.
		this.titleLabel = titleLabel;
	}

	public Image getCollapsedTitleImage() {
		return collapsedTitleImage;
	}

	public void setCollapsedTitleImage(Image collapsedTitleImage) {
		this.collapsedTitleImage = collapsedTitleImage;
	}

	@Override
	public Image getBackgroundImage() {
		return getElementBackgroundImage();
	}

	@Override
	public Image getElementBackgroundImage() {
		// use the parent image
		if (backgroundImage == null && parentElement != null) {
			backgroundImage = parentElement.getElementBackgroundImage();
			if (backgroundImage == null) {
				return null;
			}
		}
		return backgroundImage;
	}

	public ArrayList<ITaskElement> getTaskItems() {
		return taskItems;
	}

	public void addTaskItem(ITaskElement taskItem) {
		// Setting the parent lets background lookups climb to this group. Labels are built only in
		// the composite constructor, so items added afterwards get no control.
		taskItems.add(taskItem);
		taskItem.setParentElement(this);
	}

	public void addTaskItem(int index, ITaskElement taskItem) {
		taskItems.add(index, taskItem);
		taskItem.setParentElement(this);
	}

	public void removeTaskItem(ITaskElement taskItem) {
		taskItems.remove(taskItem);
		taskItem.setParentElement(null);
	}

	public void removeTaskItem(int index) {
		// ArrayList.remove(int) throws IndexOutOfBoundsException for a bad index; the null check
		// covers null entries held in the list.
		ITaskElement taskItem = taskItems.remove(index);
		if (taskItem != null) {
			taskItem.setParentElement(null);
		}
	}

	public boolean isUseGradient() {
		// Gradient drawing is fixed off and the setter rejects any value.
		return false;
	}

	public void setUseGradient(boolean useGradient) {
		throw new UnsupportedOperationException();
	}

	public void doHighlight() {
	}

	@Override
	public void doAction() {
		throw new UnsupportedOperationException();
	}

	// TaskPaneGroupComposite
	public class TaskPaneGroupComposite extends Composite {

		private GridLayout gridLayout;
		private BeveledLabel clblTaskPaneTitle;

		private Shell infoPopup;

		private Canvas canvasPopup;

		private String popupChar = ">"; //$NON-NLS-1$

		public TaskPaneGroupComposite(Composite parent, int style) {
			// NO_BACKGROUND is paired with a paint listener that fills the whole client area
			// itself; DOUBLE_BUFFERED avoids flicker while that happens.
			super(parent, style | SWT.NO_BACKGROUND | SWT.DOUBLE_BUFFERED);
			this.initialize();

			this.addPaintListener(paintListener);
			this.addListener(SWT.MouseDown, showPopupListener);

			// Runs after initialize because it uses gridLayout, and item labels are built after
			// the title so they sit below it in the one-column grid.
			setDataForLayout(TaskPaneGroup.this.widthHint);
			buildTaskItems();
		}

		private void initialize() {
			gridLayout = new GridLayout();
			gridLayout.numColumns = 1;
			this.setLayout(gridLayout);
			// Because layout data is already set here, setDataForLayout in the constructor takes
			// the GridData branch rather than creating new data.
			this.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, true, false));

			GridData gd = new GridData(GridData.FILL, GridData.CENTER, true, false);
			gd.widthHint = SWT.DEFAULT;
			// The title row is a fixed 28 pixels high; its width follows the column.
			gd.heightHint = 28;

			clblTaskPaneTitle = new BeveledLabel(this, SWT.NONE);
			clblTaskPaneTitle.setLayoutData(gd);
			clblTaskPaneTitle.setText(titleLabel);
			clblTaskPaneTitle.setImage(titleImage);
			clblTaskPaneTitle.setDrawBorder(true);
		}

		/**
		 * Expanded, the hint sets width with 5 px row spacing; collapsed, it moves into the height
		 * with no spacing. For example a hint of 200 when collapsed gives widthHint -1 and
		 * heightHint 200.
		 */
		private void setDataForLayout(int widthHint) {
			Object layoutData = getLayoutData();
			if (layoutData == null) {
				GridData gd = new GridData(GridData.FILL_BOTH);
				gd.widthHint = widthHint;
				setLayoutData(gd);
			} else if (layoutData instanceof GridData) {
				GridData gd = (GridData) layoutData;
				if (TaskPaneGroup.this.isExpanded()) {
					gd.widthHint = widthHint;
					gd.heightHint = SWT.DEFAULT;
					gridLayout.verticalSpacing = 5;
				} else {
					gd.widthHint = SWT.DEFAULT;
					gd.heightHint = widthHint;
					gridLayout.verticalSpacing = 0;
				}
				// Item hints are changed before setLayoutData so the caller's following layout
				// pass sees both changes together.
				adjustTaskItemsHeight();
				setLayoutData(gd);
			}
		}

		private void buildTaskItems() {
			for (ITaskElement taskElement : taskItems) {
				if (taskElement instanceof TaskItem) {
					TaskItem taskItem = (TaskItem) taskElement;
					// Only TaskItem elements get a label; other element kinds add nothing to the
					// composite.
					TaskItem.TaskItemLabel lbl = (TaskItem.TaskItemLabel) taskItem.createControl(this);
					lbl.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));
				}
			}
		}

		/**
		 * Adjusts the TaskItems height/width, based on the current expanded/collapsed state.
		 * Called from setDataForLayout().
		 */
		private void adjustTaskItemsHeight() {
			Control taskItemSwtControl = null;
			for (ITaskElement taskElement : taskItems) {
				if (taskElement instanceof TaskItem) {
					TaskItem taskItem = (TaskItem) taskElement;
					// Items without a control are skipped; the rest must carry GridData, which
					// buildTaskItems supplies.
					taskItemSwtControl = (TaskItem.TaskItemLabel) taskItem.getControl();
					
					if (taskItemSwtControl == null) {
						continue;
					}
					GridData gdTaskItemControl = (GridData) taskItemSwtControl.getLayoutData();

					if (TaskPaneGroup.this.isExpanded()) {
						gdTaskItemControl.heightHint = SWT.DEFAULT;
						gdTaskItemControl.widthHint = SWT.DEFAULT;

					} else {
						// A zero size hides the label inside the collapsed column without
						// disposing it, so expanding can restore it.
						gdTaskItemControl.heightHint = 0;
						gdTaskItemControl.widthHint = 0;
					}
				}
			}
		}

		@Override
		public void dispose() {

			this.removePaintListener(paintListener);
			// Listeners are detached before the popup and item labels are torn down, so no handler
			// runs against half-disposed widgets.
			this.removeListener(SWT.MouseDown, showPopupListener);
			if (infoPopup != null) {
				infoPopup.removeShellListener(shellDeactivated);
				infoPopup.removeListener(SWT.MouseDown, hidePopupListener);
			}

			for (ITaskElement taskElement : taskItems) {
				if (taskElement instanceof TaskItem) {
					TaskItem taskItem = (TaskItem) taskElement;
					// The labels returned by getControl(1) carry hidePopupListener, so it is
					// removed from each before the popup goes.
					TaskItem.TaskItemLabel tilbl = (TaskItem.TaskItemLabel) taskItem.getControl(1);
					if (tilbl == null)
						continue;
					tilbl.removeListener(SWT.MouseDown, hidePopupListener);
				}
			}

			if (infoPopup != null) {
				// The popup is closed and disposed here; the dispose listener added in
				// showPopupTasks checks isDisposed, so it does not dispose it a second time.
				infoPopup.close();
				infoPopup.dispose();
				infoPopup = null;
			}

			paintListener = null;

			super.dispose();
		}

		PaintListener paintListener = new PaintListener() {
			@Override
			public void paintControl(PaintEvent pe) {
				// A disabled group greys both the title text and the marker drawn below; enabled
				// resets the title to its default colour.
				if (!isEnabled()) {
					clblTaskPaneTitle.setForeground(pe.display.getSystemColor(SWT.COLOR_GRAY));
					pe.gc.setForeground(pe.display.getSystemColor(SWT.COLOR_GRAY));
				} else {
					clblTaskPaneTitle.setForeground(null);
				}

				paintBackground(pe);
				paintFocus(pe);

				// Draws the popup marker near the right edge: with a width of 67 and a character
				// width of 7, x is 53, the text starts at 54 and the box runs from 52, 12 wide and
				// 14 high.
				if (!expanded) {
					Rectangle rc = getClientArea();
					int textWidth = pe.gc.getCharWidth(popupChar.charAt(0));

					int x = getSize().x - 2 * textWidth;

					if (!isHasFocus()) {
						pe.gc.setForeground(pe.display.getSystemColor(SWT.COLOR_WHITE));
					} else {
						pe.gc.setForeground(pe.display.getSystemColor(SWT.COLOR_DARK_GRAY));
					}
					pe.gc.drawText(popupChar, (x + 1), rc.y + 4, true);
					pe.gc.drawRectangle(x - 1, rc.y + 5, textWidth * 2 - 2, textWidth * 2);
				}

				// Without a background image the group gets a plain grey one-pixel border.
				if (getElementBackgroundImage() == null) {
					Rectangle rc = getClientArea();
					pe.gc.setForeground(pe.display.getSystemColor(SWT.COLOR_GRAY));
					pe.gc.drawRectangle(rc.x, rc.y, rc.width - 1, rc.height - 1);
				}
			}
		};

		Listener showPopupListener = new Listener() {
			@Override
			public void handleEvent(Event event) {
				showPopupTasks(TaskPaneGroupComposite.this);
			}
		};

		Listener hidePopupListener = new Listener() {
			@Override
			public void handleEvent(Event event) {
				hidePopupTasks();
			}
		};

		ShellAdapter shellDeactivated = new ShellAdapter() {
			@Override
			public void shellDeactivated(ShellEvent e) {
				hidePopupTasks();
			}
		};

		private void paintBackground(PaintEvent pe) {
			if (isHasFocus()) {
				pe.gc.setBackground(activeBG);
				pe.gc.fillRectangle(getClientArea());
				paintFocus(pe);

			} else if (getElementBackgroundImage() != null && isTransparent()) {
				Rectangle bounds = getBounds();
				Rectangle parentBounds = getParent().getBounds();
				bounds.x += parentBounds.x;
				bounds.y += parentBounds.y;

				pe.gc.drawImage(getElementBackgroundImage(), bounds.x, bounds.y, bounds.width,
						bounds.height, 0, 0, bounds.width, bounds.height);

				pe.gc.setForeground(getDisplay().getSystemColor(SWT.COLOR_GRAY));
				pe.gc.drawRectangle(getClientArea());
				if (isEnabled()) {
					pe.gc.setAlpha(TaskPaneContainer.COMPOSITING_ALPHA_ENABLED);
					pe.gc.setBackground(getDisplay().getSystemColor(SWT.COLOR_DARK_GRAY));
				} else {
					pe.gc.setAlpha(TaskPaneContainer.COMPOSITING_ALPHA_DISABLED);
					pe.gc.setBackground(getDisplay().getSystemColor(SWT.COLOR_GRAY));
				}
				pe.gc.fillRectangle(getClientArea());

			} else {
				if (isEnabled()) {
					pe.gc.setBackground(defaultBG);
				} else {
					pe.gc.setBackground(disabledBG);
				}
				pe.gc.fillRectangle(getClientArea());
			}
		}

		private void paintFocus(PaintEvent pe) {
			if (!isHasFocus()) {
				if (isEnabled()) {
					// Unfocused and enabled, the title gets a white-to-grey gradient ending at 100
					// percent, with direction chosen by isExpanded().
					clblTaskPaneTitle.setBackground(
							new Color[]{getDisplay().getSystemColor(SWT.COLOR_WHITE),
									getDisplay().getSystemColor(SWT.COLOR_GRAY)},
							new int[]{100}, isExpanded());
				}
				return;
			}

			if (isEnabled()) {
				// Focused, the title stays white to the midpoint (50) and then runs to the list
				// selection colour at 100.
				clblTaskPaneTitle.setBackground(
						new Color[]{getDisplay().getSystemColor(SWT.COLOR_WHITE),
								getDisplay().getSystemColor(SWT.COLOR_WHITE),
								getDisplay().getSystemColor(SWT.COLOR_LIST_SELECTION)},
						new int[]{50, 100}, isExpanded());
			}
			Rectangle rc = getClientArea();
			pe.gc.setForeground(pe.display.getSystemColor(SWT.COLOR_DARK_GRAY));
			pe.gc.drawRectangle(rc.x, rc.y, rc.width - 1, rc.height - 1);
		}

		PaintListener canvasPaintListener = new PaintListener() {
			@Override
			public void paintControl(PaintEvent pe) {
				Canvas c = (Canvas) pe.widget;
				Rectangle rc = c.getClientArea();
				pe.gc.setBackground(activeBG);
				pe.gc.fillRectangle(getClientArea());
			}
		};

		protected void showPopupTasks(Control popupTarget) {
			// popup only while the target is shown and the group is collapsed
			if (!popupTarget.isVisible() || expanded)
				return;

			// reuse an existing popup
			if (infoPopup != null) {
				// The target may have moved since last time, so the location is recomputed before
				// showing again.
				calculateLocation(popupTarget);
				infoPopup.setVisible(true);
				return;
			}

			// Owned by the target's shell and kept on top; TOOL makes it a small utility window.
			infoPopup = new Shell(popupTarget.getShell(), SWT.ON_TOP | SWT.TOOL);
			final Shell popup = infoPopup;
			// Ties the popup's lifetime to this composite so the shell is freed even if dispose()
			// is not the path that tears it down.
			TaskPaneGroupComposite.this.addListener(SWT.Dispose, new Listener() {
				@Override
				public void handleEvent(Event event) {
					if (!popup.isDisposed())
						popup.dispose();
				}
			});
			infoPopup.setLayout(new FillLayout());
			infoPopup.addShellListener(shellDeactivated);
			infoPopup.addListener(SWT.MouseDown, hidePopupListener);

			canvasPopup = new Canvas(infoPopup, SWT.NONE);

			canvasPopup.setLayout(new GridLayout());

			TaskItem.TaskItemLabel lbl;

			for (ITaskElement taskElement : taskItems) {
				if (taskElement instanceof TaskItem) {
					TaskItem taskItem = (TaskItem) taskElement;
					// Builds a second label per item, parented to the popup canvas; the item is
					// then flagged floating, visible and expanded so that label draws fully.
					lbl = (TaskItem.TaskItemLabel) taskItem.createControl(canvasPopup);
					GridData gdn = new GridData(SWT.RIGHT, SWT.CENTER, false, false);
					lbl.setLayoutData(gdn);
					lbl.addListener(SWT.MouseDown, hidePopupListener);
					taskItem.setFloating(true);
					taskItem.setVisible(true);
					taskItem.setExpanded(true);
				}
			}

			infoPopup.layout(true, true);
			// pack sizes the popup to its labels before the height is overridden below.
			infoPopup.pack();

			Point popupSize = infoPopup.getSize();
			// Width comes from pack while height matches the collapsed group, so the popup lines
			// up with it.
			infoPopup.setSize(popupSize.x, popupTarget.getSize().y);
			calculateLocation(popupTarget);

			infoPopup.open();
		}

		private void calculateLocation(Control popupTarget) {
			Point shellLoc = popupTarget.getLocation();					//location relative to the parent
			Point loc = popupTarget.toDisplay(popupTarget.getLocation());	//convert to display pos
			// toDisplay takes coordinates relative to the target, so subtracting getLocation
			// leaves the target's display origin. For example an origin at (300, 120) and a
			// 60-pixel title put the popup at x 367, y 120 plus the border width.
			loc.x = loc.x - shellLoc.x + clblTaskPaneTitle.getClientArea().width + 7;			//to the right of the title
			loc.y = loc.y - shellLoc.y + popupTarget.getBorderWidth();
			infoPopup.setLocation(loc);
		}

		/**
		 * Hides rather than disposes, so the next showPopupTasks reuses the same shell and labels.
		 */
		public void hidePopupTasks() {
			if (infoPopup != null) {
				infoPopup.setVisible(false);
			}
		}

	}
}
