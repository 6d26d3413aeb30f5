package com.nortaro.ga.shared.ui.taskpane;

import com.nortaro.ga.shared.resource.manager.ResourceManager;
import com.nortaro.ga.shared.resource.manager.SWTResourceManager;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * BaseTaskElement is the base class for all widgets added to the task panel.
 */
public abstract class BaseTaskElement implements ITaskElement {

	/**
	 * unique ID tied to this element.
	 */
	protected String id;

	/** Whether this element currently owns user focus */
	private boolean hasFocus = false;

	/** Whether this element is currently "floating" above its parent */
	private boolean floating = false;

	/** Whether this element is a widget that can take actions */
	private boolean actionable = true;

	/** Whether this element can contain other ITaskElements */
	private boolean container = true;

	/** Whether this element is displayed or not */
	private boolean visible = true;

	/** The ITaskElement that wraps this element, if applicable */
	protected ITaskElement parentElement;

	/**
	 * Whether the background of this element is transparent. Default is "true".
	 */
	private boolean transparent = true;

	/**
	 * Background image for the element. Assumption is background image is same
	 * for both inactive and active. This image can be used for buttons,
	 * headers, etc.
	 */
	protected Image backgroundImage;

	/** Default foreground for the element */
	protected Color defaultFG = ResourceManager.getColor(1);

	/** Foreground color used for when task element has the focus. */
	protected Color activeFG = defaultFG;

	/** Default foreground for a disabled task element. */
	protected Color disabledFG = ResourceManager.getColor(15);

	/** Default background for the element */
	protected Color defaultBG = ResourceManager.getColor(16);

	/** Background color used for when task element has the focus. */
	protected Color activeBG = defaultBG;

	/** Default background for a disabled task element. */
	protected Color disabledBG = ResourceManager.getColor(16);

	/** Default font for the element */
	protected Font defaultFont = SWTResourceManager.getFont("Arial", 8, SWT.NORMAL);

	/** Active font for the element */
	protected Font activeFont = defaultFont;

	/** Disabled font for the element */
	protected Font disabledFont = defaultFont;

	/**
	 * Constructor.
	 */
	public BaseTaskElement() {
		// Delegates so both constructors share one path; with no parent the element is its own
		// root.
		this(null);
	}

	/**
	 * Constructor.
	 * 
	 * @param parent
	 *            Optional parent element to set.
	 */
	public BaseTaskElement(ITaskElement parent) {
		this.parentElement = parent;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public boolean isHasFocus() {
		return hasFocus;
	}

	public void setHasFocus(boolean hasFocus) {
		this.hasFocus = hasFocus;
	}

	public boolean isActionable() {
		return actionable;
	}

	public void setActionable(boolean actionable) {
		this.actionable = actionable;
	}

	public boolean isContainer() {
		return this.container;
	}

	public void setContainer(boolean isContainer) {
		this.container = isContainer;
	}

	public abstract boolean isExpanded();

	public abstract void setExpanded(boolean expand);

	public boolean isFloating() {
		return floating;
	}

	public void setFloating(boolean floating) {
		this.floating = floating;
	}

	/**
	 * Returns true if the ITaskElement is enabled and false if disabled.
	 */
	public boolean isEnabled() {
		// Before createControl has produced a control, the element counts as disabled.
		if (this.getControl() == null)
			return false;
		else
			return this.getControl().isEnabled();
	}

	/**
	 * Enables or disables the ITaskElement. Disabling a TaskPane section header
	 * will cause ALL TaskPane elements contained in the section to become
	 * disabled.
	 * 
	 * @param enabled
	 *            if true, enable the element. Otherwise, disable.
	 */
	public void setEnabled(boolean enabled) {

		// Only possible when a control exists; child items follow the same state
		if (this.getControl() != null) {

			// Order matters: the control takes the new state first, then each child recurses
			// through its own setEnabled, and only then is one redraw requested so the repaint
			// shows the final state.
			this.getControl().setEnabled(enabled);

			// A null item list is treated as having no children.
			if (this.getTaskItems() != null)
				for (ITaskElement item : this.getTaskItems())
					item.setEnabled(enabled);

			this.getControl().redraw();
		}
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	/**
	 * Delegates to getElementBackgroundImage().
	 */
	public Image getBackgroundImage() {
		return getElementBackgroundImage();
	}

	public Image getElementBackgroundImage() {
		return backgroundImage;
	}

	/**
	 * Delegates to setElementBackgroundImage(Image).
	 */
	public void setBackgroundImage(Image image) {
		setElementBackgroundImage(image);
	}

	public void setElementBackgroundImage(Image backgroundImage) {
		this.backgroundImage = backgroundImage;
	}

	public ITaskElement getParentElement() {
		return parentElement;
	}

	public void setParentElement(ITaskElement parentElement) {
		this.parentElement = parentElement;
	}

	/**
	 * Gets a handle to a child task view item by sequential index. It is up to
	 * the implementer to define how index values map to view items
	 * 
	 * @param index
	 *            The index to search by
	 * @return An ITaskElement whose index matches the search criteria, or null
	 *         if not found
	 */
	public ITaskElement getElement(int index) {

		// A negative index returns null rather than throwing.
		if (index < 0) {
			return null;
		}

		List<ITaskElement> elements = getTaskItems();
		// An index at or past the end returns null; with 3 items, index 3 gives null.
		if (index >= elements.size()) {
			return null;
		} else {
			return elements.get(index);
		}
	}

	/**
	 * Gets a handle to a child task view item by id. It is up to the
	 * implementer to define how id values map to view items
	 * 
	 * @param id
	 *            The id to search by
	 * @return An ITaskElement whose id matches the search criteria, or null if
	 *         not found
	 */
	public ITaskElement getElement(String id) {

		// A null, empty or whitespace-only id returns null without searching.
		if ((id == null) || (id.trim().length() == 0)) {
			return null;
		}

		for (ITaskElement e : getTaskItems()) {
			// The comparison ignores case, so "Run" matches "RUN"; when ids repeat, the first
			// match in list order wins.
			if (e.getId().equalsIgnoreCase(id))
				return e;
		}
		return null;
	}

	/** Creates a control (e.g. child object) belonging to the element's parent */
	public abstract Control createControl(Composite parent);

	/**
	 * Gets and returns the native OS control wrapped by the ITaskElement
	 */
	public abstract Control getControl();

	public abstract Control getControl(int swtParentComponentId);

	public abstract List<ITaskElement> getTaskItems();

	/**
	 * Sets user focus to the ITaskElement
	 */
	public void setFocus(ITaskElement element) {
		// The request is forwarded to the topmost element of the parent chain; the root itself
		// does nothing here unless its class overrides this method.
		ITaskElement root = getRoot();
		if (root != this)
			root.setFocus(element);
	}

	/**
	 * Gets the root ITaskElement of the parent hierarchy.
	 * 
	 * @return The root ITaskElement
	 */
	public ITaskElement getRoot() {

		// Walks parent links upward and keeps the last non-null one; for A -> B -> C with C
		// parentless, A and B both return C. Parent links must not form a cycle, or the loop never
		// ends.
		ITaskElement prev = getParentElement(), cur = null;
		if (prev == null) {
			return this;
		}

		while (prev != null) {
			cur = prev;
			prev = prev.getParentElement();
		}
		return cur;
	}

	/** Executes the element's action (click, return key, etc.) */
	public abstract void doAction();

	public void setActiveBackground(Color color) {
		this.activeBG = color;
	}

	public void setActiveFont(Font font) {
		this.activeFont = font;
	}

	public void setActiveForeground(Color color) {
		this.activeFG = color;
	}

	public void setBackground(Color color) {
		this.defaultBG = color;
	}

	public void setDisabledBackground(Color color) {
		this.disabledBG = color;
	}

	public void setDisabledFont(Font disabledFont) {
		this.disabledFont = disabledFont;
	}

	public void setDisabledForeground(Color disabledFG) {
		this.disabledFG = disabledFG;
	}

	public void setFont(Font font) {
		this.defaultFont = font;
	}

	public void setForeground(Color color) {
		this.defaultFG = color;
	}

	public boolean isTransparent() {
		return transparent;
	}

	public void setTransparent(boolean transparent) {
		this.transparent = transparent;
	}

	/**
	 * Sets the foreground, background and font based on whether the element
	 * has focus, is enabled or is disabled.
	 * 
	 */
	public void setSuperAttributes() {
		// Focus outranks enabled state, so a focused but disabled element gets the active colors
		// and font. An element without a control counts as disabled and gets the disabled set.
		if (isHasFocus()) {
			this.setForeground(activeFG);
			this.setBackground(activeBG);
			this.setFont(activeFont);
		} else if (isEnabled()) {
			this.setForeground(defaultFG);
			this.setBackground(defaultBG);
			this.setFont(defaultFont);
		} else if (isEnabled() == false) {
			this.setForeground(disabledFG);
			this.setBackground(disabledBG);
			this.setFont(disabledFont);
		}
	}

}
