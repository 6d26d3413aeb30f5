/*
 * An SWT composite that frames a task pane: a title row with a narrow expander button, an optional
 * header strip, a body for task elements and a footer strip, each strip painting its own slice of
 * one shared background image. The constructors build the widgets, set the container's own width
 * hint and then pass the container to GATaskPaneXModel, which loads contributions and sets up the
 * pane. Toggling the expander switches the width between widthHint and COLLAPSED_WIDTH, pushes the
 * expanded flag down the whole element tree and relayouts the shell. The container also acts as
 * the root ITaskElement, so focus marking, lookup by id and color, font and transparency changes
 * all walk the tree recursively from here.
 */
package com.nortaro.ga.shared.ui.taskpane;

import com.nortaro.ga.shared.resource.manager.ResourceManager;
import com.nortaro.ga.shared.resource.manager.SWTResourceManager;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.IAction;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * The TaskPaneContainer wraps the contents with a title line, and then displays
 * an expander bar to the right of the container.
 * 
 */
public class TaskPaneContainer extends Composite implements ITaskPaneContainer {

	public static final int COMPOSITING_ALPHA_ACTIVE = 0x00;
	public static final int COMPOSITING_ALPHA_NONE = 0xFF;
	public static final int COMPOSITING_ALPHA_ENABLED = 0x60;
	public static final int COMPOSITING_ALPHA_DISABLED = 0xA0;
	/**
	 * Width hint applied to this container while collapsed, in place of widthHint.
	 */
	public final static int COLLAPSED_WIDTH = 67;

	private CLabel lblExpander;
	private CLabel clblTaskPaneTitle;
	private Composite clblTaskPaneFooter;
	private Composite cmpTaskPaneBody;
	private Composite clblTaskPaneHeader;

	/**
	 * Width hint used while expanded; setWidthHint clamps it to SWT.DEFAULT or above.
	 */
	private int widthHint = 200;
	private String titleLabel = "TaskPane Title";
	private Image titleImage;
	private Image headerImage;
	private Image footerImage;
	private Image collapsedTitleImage;
	private Image collapsedHeaderImage;
	private Image collapsedFooterImage;
	private Image backgroundImage;
	private boolean expanded = true;
	/**
	 * Read by initialize, so it must be assigned before initialize runs; when false,
	 * clblTaskPaneHeader stays null.
	 */
	private boolean showTaskPaneHeader = true;

	/**
	 * Only the direct children; nested elements are reached through each child's own getTaskItems.
	 */
	private ArrayList<ITaskElement> taskItems = new ArrayList<ITaskElement>();

	/**
	 * Cached bounds of backgroundImage, set in the same call that sets the image, so the paint
	 * listeners read it only when the image is non-null.
	 */
	private Rectangle backgroundBound;
	private IAction titleAction;

	/**
	 * This is the constructor that should be used when creating a task pane
	 * container
	 * 
	 * @param parent
	 * @param style
	 */
	public TaskPaneContainer(Composite parent, int style) {
		super(parent, style | SWT.DOUBLE_BUFFERED);
		// Widgets are created before the contribution model receives this container, so its setup
		// can use the task area and title.
		initialize();
		setDataForLayout(widthHint);
		loadContributions();
	}

	/**
	 * Creates the container, optionally without the header area.
	 * 
	 * @param parent
	 * @param style
	 * @param showTaskPaneHeader
	 */
	public TaskPaneContainer(Composite parent, int style, boolean showTaskPaneHeader) {
		super(parent, style | SWT.DOUBLE_BUFFERED);
		// Stored before initialize so the header strip is created or skipped accordingly.
		this.showTaskPaneHeader = showTaskPaneHeader;
		initialize();
		setDataForLayout(widthHint);
		loadContributions();
	}

	private void loadContributions() {
		GATaskPaneXModel xModel = new GATaskPaneXModel();
		xModel.loadContributions();
		xModel.setupTaskPane(this);
	}

	@Override
	public void dispose() {
		// The static resource manager is disposed before the widget tree itself.
		ResourceManager.dispose();
		super.dispose();
	}

	/**
	 * This method initializes this
	 * 
	 */
	private void initialize() {
		// Two columns: the title and expander share the first row, and the header, body and footer
		// each span both columns below it.
		GridLayout gridLayoutTaskPaneContainer = new GridLayout();
		gridLayoutTaskPaneContainer.numColumns = 2;
		gridLayoutTaskPaneContainer.marginBottom = 0;
		gridLayoutTaskPaneContainer.marginTop = 1;
		gridLayoutTaskPaneContainer.marginHeight = 0;
		gridLayoutTaskPaneContainer.marginLeft = 2;
		gridLayoutTaskPaneContainer.marginRight = 2;
		gridLayoutTaskPaneContainer.verticalSpacing = 0;
		gridLayoutTaskPaneContainer.horizontalSpacing = 0;
		gridLayoutTaskPaneContainer.marginWidth = 0;
		this.setLayout(gridLayoutTaskPaneContainer);

		GridData gridData1 = new GridData(SWT.FILL, SWT.CENTER, true, false);
		gridData1.heightHint = 28;
		clblTaskPaneTitle = new BeveledLabel(this, SWT.NONE);
		clblTaskPaneTitle.setLayoutData(gridData1);
		clblTaskPaneTitle.setText(this.titleLabel);
		// A double click also delivers mouse-down events first, so the title action (if set) runs
		// before the pane toggles.
		clblTaskPaneTitle.addMouseListener(new org.eclipse.swt.events.MouseAdapter() {

			@Override
			public void mouseDoubleClick(org.eclipse.swt.events.MouseEvent e) {
				checkState();
			}

			@Override
			public void mouseDown(org.eclipse.swt.events.MouseEvent e) {
				if (TaskPaneContainer.this.titleAction != null) {
					TaskPaneContainer.this.titleAction.run();
				}
			}
		});

		lblExpander = new BeveledLabel(this, SWT.CENTER);
		lblExpander.setFont(SWTResourceManager.getFont("Arial", 9, SWT.NORMAL));
		lblExpander.addMouseListener(new org.eclipse.swt.events.MouseAdapter() {
			@Override
			public void mouseUp(org.eclipse.swt.events.MouseEvent e) {
				checkState();
			}
		});
		lblExpander.setText("<");
		// Frames the arrow with a square sized from the width of '<'; for a 15-pixel-wide label
		// and a character width of 6, xPad is 7 - 6 = 1 and the frame is drawn 2 pixels in from
		// the container's client-area x, 10 wide and 12 high.
		lblExpander.addPaintListener(new PaintListener() {
			@Override
			public void paintControl(PaintEvent e) {
				Control source = (Control) e.widget;
				Rectangle bounds = TaskPaneContainer.this.getClientArea();
				int w = e.gc.getCharWidth('<');
				int xPad = source.getSize().x / 2 - w;
				int yPad = source.getSize().y / 2 - w;
				e.gc.setForeground(e.display.getSystemColor(SWT.COLOR_DARK_GRAY));
				e.gc.drawRectangle(bounds.x + xPad + 1, bounds.y + yPad, w * 2 - 2, w * 2);
			}
		});
		GridData gridData = new GridData(SWT.LEFT, SWT.FILL, false, false);
		// Fixed narrow second column so the title takes the remaining width.
		gridData.widthHint = 15;
		lblExpander.setLayoutData(gridData);

		lblExpander.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_DARK_GRAY));

		if (showTaskPaneHeader) {
			// NO_BACKGROUND leaves the paint listener responsible for every pixel of the strip.
			clblTaskPaneHeader = new Composite(this, SWT.DOUBLE_BUFFERED | SWT.NO_BACKGROUND);

			clblTaskPaneHeader.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
			clblTaskPaneHeader.addPaintListener(new PaintListener() {
				@Override
				public void paintControl(PaintEvent e) {
					e.gc.setAdvanced(true);
					if (backgroundImage != null) {
						Rectangle r = TaskPaneContainer.this.clblTaskPaneHeader.getBounds();
						// Copies the part of the background image that lies under the header's
						// position in this container, so the header, body and footer slices line
						// up into one continuous picture.
						e.gc.drawImage(backgroundImage, r.x, r.y, r.width, r.height, 0, 0, r.width, r.height);
					}

					// The header image is chosen by the current expanded state and drawn at the
					// left edge, from the top of the damaged area.
					if (isExpanded() && headerImage != null) {
						e.gc.drawImage(headerImage, 0, e.y);
					} else if (!isExpanded() && collapsedHeaderImage != null) {
						e.gc.drawImage(collapsedHeaderImage, 0, e.y);
					}
				}
			});
		}

		cmpTaskPaneBody = new Composite(this, SWT.DOUBLE_BUFFERED);
		cmpTaskPaneBody.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));

		cmpTaskPaneBody.setLayout(new GridLayout());
		cmpTaskPaneBody.addPaintListener(new PaintListener() {
			@Override
			public void paintControl(PaintEvent e) {
				if (backgroundImage != null) {
					Rectangle r = TaskPaneContainer.this.cmpTaskPaneBody.getBounds();
					e.gc.setAdvanced(true);
					// When the body reaches past the image, the source region is cut down to what
					// remains of the image and stretched; for a 200x400 image and a body at (0,30)
					// sized 250x500, w = 200 and h = 370, so a 200x370 region is scaled to
					// 250x500.
					if (r.x + r.width > backgroundBound.width || r.y + r.height > backgroundBound.height) {
						int w = Math.abs(backgroundBound.width - r.x);
						int h = Math.abs(backgroundBound.height - r.y);
						e.gc.drawImage(backgroundImage, r.x, r.y, w, h, 0, 0, r.width, r.height);
					} else {
						e.gc.drawImage(backgroundImage, r.x, r.y, r.width, r.height, 0, 0, r.width, r.height);
					}
				}
			}
		});

		clblTaskPaneFooter = new Composite(this, SWT.DOUBLE_BUFFERED | SWT.NO_BACKGROUND);

		clblTaskPaneFooter.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		clblTaskPaneFooter.addPaintListener(new PaintListener() {
			@Override
			public void paintControl(PaintEvent e) {
				e.gc.setAdvanced(true);
				if (backgroundImage != null) {
					Rectangle r = TaskPaneContainer.this.clblTaskPaneFooter.getBounds();
					if (r.x + r.width > backgroundBound.width || r.y + r.height > backgroundBound.height) {
						int w = Math.abs(backgroundBound.width - r.x);
						int h = Math.abs(backgroundBound.height - r.y);
						// In the overflow case the source starts 2h above the footer's y; for a
						// 400-high image and a footer at y = 420, h = 20, so a 20-pixel band
						// starting at y = 380 is drawn.
						e.gc.drawImage(backgroundImage, r.x, r.y - 2 * h, w, h, 0, 0, r.width, r.height);
					} else {
						e.gc.drawImage(backgroundImage, r.x, r.y, r.width, r.height, 0, 0, r.width, r.height);
					}
				}

				if (isExpanded() && footerImage != null) {
					e.gc.drawImage(footerImage, 0, e.y);
				} else if (!isExpanded() && collapsedFooterImage != null) {
					e.gc.drawImage(collapsedFooterImage, 0, e.y);
				}
			}
		});
		// The painted slice depends on the footer's position, so a move must repaint it even
		// without a size change.
		clblTaskPaneFooter.addListener(SWT.Move, new Listener() {
			@Override
			public void handleEvent(Event event) {
				clblTaskPaneFooter.redraw();
			}
		});
	}

	/**
	 * Flips the state and the arrow, showing ">" while collapsed and "<" while expanded, then
	 * delegates to setExpanded.
	 */
	private void checkState() {
		if (expanded) {
			lblExpander.setText(">");
			setExpanded(false);
		} else {
			lblExpander.setText("<");
			setExpanded(true);
		}
	}

	/**
	 * Only a missing GridData or an existing GridData is handled; any other layout data is left
	 * untouched. A fresh GridData fills both directions.
	 */
	private void setDataForLayout(int width) {
		Object layoutData = this.getLayoutData();
		if (layoutData == null) {
			GridData gd = new GridData(GridData.FILL_BOTH);
			gd.widthHint = width;
			this.setLayoutData(gd);
		} else if (layoutData instanceof GridData) {
			GridData gd = (GridData) layoutData;
			gd.widthHint = width;
			this.setLayoutData(gd);
		}
	}

	@Override
	public int getWidthHint() {
		return widthHint;
	}

	@Override
	public void setWidthHint(int widthHint) {
		// Anything below SWT.DEFAULT becomes SWT.DEFAULT, which means no width hint.
		if (widthHint < SWT.DEFAULT) {
			widthHint = SWT.DEFAULT;
		}
		this.widthHint = widthHint;
		setDataForLayout(widthHint);
	}

	@Override
	public Image getBackgroundImage() {
		return getElementBackgroundImage();
	}

	@Override
	public Image getElementBackgroundImage() {
		return backgroundImage;
	}

	@Override
	public void setBackgroundImage(Image backgroundImage) {
		setElementBackgroundImage(backgroundImage);
	}

	@Override
	public void setElementBackgroundImage(Image backgroundImage) {
		if (backgroundImage == null) {
			return;
		}
		this.backgroundImage = backgroundImage;
		backgroundBound = this.backgroundImage.getBounds();
		redraw();
	}

	@Override
	public boolean isUseGradient() {
		return false;
	}

	@Override
	public void setUseGradient(boolean useGradient) {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean isExpanded() {
		return expanded;
	}

	@Override
	public void setExpanded(boolean expanded) {
		// The title text is cleared while collapsed and restored from titleLabel on expand, so
		// titleLabel is the source of truth for the text.
		this.expanded = expanded;
		setExpanded(this.getTaskItems(), expanded);
		if (expanded) {
			setDataForLayout(widthHint);
			clblTaskPaneTitle.setText(this.titleLabel);
		} else {
			setDataForLayout(COLLAPSED_WIDTH);
			clblTaskPaneTitle.setText("");
		}
		// Child flags and this container's width hint are updated first, so the layout of the
		// shell holding this container and all its descendants sees the new state.
		getShell().layout(true, true);
	}

	@Override
	public boolean isFloating() {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setFloating(boolean floating) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Image getFooterImage() {
		return footerImage;
	}

	@Override
	public void setFooterImage(Image footerImage) {
		// The footer strip is sized exactly to the image, so the image must be non-null here.
		this.footerImage = footerImage;
		GridData gridData = (GridData) clblTaskPaneFooter.getLayoutData();
		Rectangle r = footerImage.getBounds();
		gridData.heightHint = r.height;
		gridData.widthHint = r.width;
		clblTaskPaneFooter.setLayoutData(gridData);
	}

	@Override
	public Image getHeaderImage() {
		return headerImage;
	}

	@Override
	public void setHeaderImage(Image headerImage) {
		this.headerImage = headerImage;
		// Requires the header strip, which exists only when the container was created with
		// showTaskPaneHeader true, and a non-null image.
		GridData gridData = (GridData) clblTaskPaneHeader.getLayoutData();
		Rectangle r = headerImage.getBounds();
		gridData.heightHint = r.height;
		gridData.widthHint = r.width;
		clblTaskPaneHeader.setLayoutData(gridData);
		// TODO TASKPANE adjust title label based on image size
	}

	@Override
	public Image getTitleImage() {
		return titleImage;
	}

	@Override
	public void setTitleImage(Image titleImage) {
		this.titleImage = titleImage;
		clblTaskPaneTitle.setImage(titleImage);
		// TODO TASKPANE adjust layout data
	}

	@Override
	public String getTitleLabel() {
		return titleLabel;
	}

	@Override
	public void setTitleLabel(String titleLabel) {
		this.titleLabel = titleLabel;
		clblTaskPaneTitle.setText(titleLabel);
	}

	@Override
	public void setTitleAction(IAction action) {
		this.titleAction = action;
	}

	@Override
	public Image getCollapsedFooterImage() {
		return collapsedFooterImage;
	}

	@Override
	public void setCollapsedFooterImage(Image collapsedFooterImage) {
		// Only stored; it is drawn on the footer's next paint while collapsed.
		this.collapsedFooterImage = collapsedFooterImage;
	}

	@Override
	public Image getCollapsedHeaderImage() {
		return collapsedHeaderImage;
	}

	@Override
	public void setCollapsedHeaderImage(Image collapsedHeaderImage) {
		this.collapsedHeaderImage = collapsedHeaderImage;
	}

	@Override
	public Image getCollapsedTitleImage() {
		return collapsedTitleImage;
	}

	@Override
	public void setCollapsedTitleImage(Image collapsedTitleImage) {
		this.collapsedTitleImage = collapsedTitleImage;
	}

	@Override
	public Composite getFooterWidget() {
		return clblTaskPaneFooter;
	}

	@Override
	public Composite getHeaderWidget() {
		return clblTaskPaneHeader;
	}

	@Override
	public CLabel getTitleWidget() {
		return clblTaskPaneTitle;
	}

	@Override
	public Composite getTaskArea() {
		return cmpTaskPaneBody;
	}

	@Override
	public ArrayList<ITaskElement> getTaskItems() {
		// Returns the live list, so changes made through it affect the container directly.
		return taskItems;
	}

	@Override
	public void addTaskItem(ITaskElement element) {
		taskItems.add(element);
		// The parent link is what lets focus marking also highlight the enclosing element.
		element.setParentElement(this);
	}

	@Override
	public void addTaskItem(int index, ITaskElement element) {
		taskItems.add(index, element);
		element.setParentElement(this);
	}

	@Override
	public boolean removeTaskItem(ITaskElement element) {
		// The parent is cleared even when the element is not in the list; the return value tells
		// whether it was removed.
		element.setParentElement(null);
		return taskItems.remove(element);
	}

	@Override
	public ITaskElement removeTaskItem(int index) {
		// An index outside the list makes ArrayList.remove throw rather than return null.
		ITaskElement element = taskItems.remove(index);
		if (element != null) {
			element.setParentElement(null);
		}
		return element;
	}

	@Override
	public void finalizeSetup() {
		// Wires focus marking to the direct task items whose control is not a Composite; call once
		// after all items are added, since each call adds another pair of listeners.
		for (final ITaskElement ti : taskItems) {
			if (ti.getControl() instanceof Composite) {
				// composite controls get no focus listeners
			} else {
				ti.getControl().addListener(SWT.MouseDown, new Listener() {
					@Override
					public void handleEvent(Event event) {
						setFocus(ti);
					}
				});
				ti.getControl().addListener(SWT.FocusOut, new Listener() {
					@Override
					public void handleEvent(Event event) {
						setFocus(ti);
					}
				});
			}
		}
	}

	@Override
	public void setFocus(ITaskElement ti) {
		// Focus is recomputed over the whole tree from the root, then the client area is redrawn
		// at once so every element repaints its focus state.
		ITaskElement root = this.getRoot();
		setFocus(ti, root.getTaskItems());
		Rectangle bounds = this.getClientArea();
		root.getControl().redraw(bounds.x, bounds.y, bounds.width, bounds.height, true);
	}

	private void setFocus(ITaskElement ti, List<ITaskElement> list) {
		if (list != null) {
			for (ITaskElement element : list) {
				// An element is marked focused when it is the target or the target's direct
				// parent; for an item inside a group, the item and that group are marked and all
				// others cleared, and only one level up is marked.
				element.setHasFocus(ti == element || element == ti.getParentElement());
				setFocus(ti, element.getTaskItems());
			}
		}
	}

	/**
	 * Depth-first walk that stops at elements whose getTaskItems returns null.
	 */
	private void setExpanded(List<ITaskElement> list, boolean expanded) {
		if (list != null) {
			for (ITaskElement element : list) {
				element.setExpanded(expanded);
				setExpanded(element.getTaskItems(), expanded);
			}
		}
	}

	@Override
	public ITaskElement getRoot() {
		return this;
	}

	@Override
	public Control createControl(Composite parent) {
		return this;
	}

	@Override
	public Control getControl() {
		return this;
	}

	@Override
	public Control getControl(int style) {
		// Only SWT.None is accepted; any other style throws.
		if (style == SWT.None) {
			return getControl();
		} else {
			throw new UnsupportedOperationException();
		}
	}

	@Override
	public ITaskElement getParentElement() {
		return null;
	}

	@Override
	public void setParentElement(ITaskElement parent) {
	}

	@Override
	public ITaskElement getElement(int index) {
		// Out-of-range indexes yield null instead of an exception.
		if (index < 0) {
			return null;
		}

		List<ITaskElement> list = this.getTaskItems();
		if (index >= list.size()) {
			return null;
		}
		return list.get(index);
	}

	@Override
	public ITaskElement getElement(String id) {
		if (id == null || id.trim().length() == 0) {
			return null;
		}

		return getElement(getTaskItems(), id);
	}

	/**
	 * Depth-first, case-insensitive search in list order that returns the first match; it descends
	 * only into TaskPaneGroup elements, so children of other element types are not searched.
	 */
	private ITaskElement getElement(List<ITaskElement> list, String id) {
		ITaskElement te = null;
		for (ITaskElement element : list) {
			if (element.getId() != null && element.getId().equalsIgnoreCase(id)) {
				return element;
			}
			if (element instanceof TaskPaneGroup) {
				TaskPaneGroup group = (TaskPaneGroup) element;
				te = getElement(group.getTaskItems(), id);
				if (te != null) {
					return te;
				}
			}
		}
		return te;
	}

	@Override
	public void doAction() {
		throw new UnsupportedOperationException();
	}

	@Override
	public void doHighlight() {
	}

	@Override
	public String getId() {
		return null;
	}

	@Override
	public void setId(String id) {
	}

	@Override
	public boolean isActionable() {
		return false;
	}

	@Override
	public boolean isContainer() {
		return true;
	}

	@Override
	public boolean isHasFocus() {
		return false;
	}

	@Override
	public void setActionable(boolean actionable) {
	}

	@Override
	public void setActiveBackground(org.eclipse.swt.graphics.Color background) {
	}

	@Override
	public void setActiveFont(Font font) {
	}

	@Override
	public void setActiveForeground(org.eclipse.swt.graphics.Color foreground) {
	}

	@Override
	public void setContainer(boolean isContainer) {
	}

	@Override
	public void setDisabledBackground(org.eclipse.swt.graphics.Color background) {
	}

	@Override
	public void setDisabledFont(Font font) {
	}

	@Override
	public void setDisabledForeground(org.eclipse.swt.graphics.Color foreground) {
	}

	@Override
	public void setHasFocus(boolean focus) {
	}

	@Override
	public boolean isTransparent() {
		return false;
	}

	@Override
	public void setTransparent(boolean transparent) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setTransparent(ITaskElement elements, final boolean transparency) {
		// A null argument applies the flag to every top-level item and their descendants; passing
		// this container itself would throw, since its own setTransparent does.
		if (elements != null) {
			elements.setTransparent(transparency);
			List<ITaskElement> es = elements.getTaskItems();
			if (es != null) {
				for (ITaskElement element : es) {
					setTransparent(element, transparency);
				}
			}
		} else {
			for (ITaskElement element : this.taskItems) {
				setTransparent(element, transparency);
			}
		}
	}

	@Override
	public void setForeground(ITaskElement elements, org.eclipse.swt.graphics.Color normal, org.eclipse.swt.graphics.Color active, org.eclipse.swt.graphics.Color disabled) {
		// The normal, active and disabled colors are applied to the element and to everything
		// beneath it.
		if (elements != null) {
			elements.setForeground(normal);
			elements.setActiveForeground(active);
			elements.setDisabledForeground(disabled);
			List<ITaskElement> es = elements.getTaskItems();
			if (es != null) {
				for (ITaskElement element : es) {
					setForeground(element, normal, active, disabled);
				}
			}
		} else {
			for (ITaskElement element : this.taskItems) {
				setForeground(element, normal, active, disabled);
			}
		}
	}

	@Override
	public void setBackground(ITaskElement elements, org.eclipse.swt.graphics.Color normal, org.eclipse.swt.graphics.Color active, org.eclipse.swt.graphics.Color disabled) {
		// Same walk as setForeground: the three colors go to the given element and all its
		// descendants, or to every top-level item and their descendants when the element is null.
		if (elements != null) {
			elements.setBackground(normal);
			elements.setActiveBackground(active);
			elements.setDisabledBackground(disabled);
			List<ITaskElement> es = elements.getTaskItems();
			if (es != null) {
				for (ITaskElement element : es) {
					setBackground(element, normal, active, disabled);
				}
			}
		} else {
			for (ITaskElement element : this.taskItems) {
				setBackground(element, normal, active, disabled);
			}
		}
	}

	@Override
	public void setFont(ITaskElement elements, Font normal, Font active, Font disabled) {
		// The normal, active and disabled fonts are propagated in the same way, with null meaning
		// the whole tree below this container.
		if (elements != null) {
			elements.setFont(normal);
			elements.setActiveFont(active);
			elements.setDisabledFont(disabled);
			List<ITaskElement> es = elements.getTaskItems();
			if (es != null) {
				for (ITaskElement element : es) {
					setFont(element, normal, active, disabled);
				}
			}
		} else {
			for (ITaskElement element : this.taskItems) {
				setFont(element, normal, active, disabled);
			}
		}
	}

}
