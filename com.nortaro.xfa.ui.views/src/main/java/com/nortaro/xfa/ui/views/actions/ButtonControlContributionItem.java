/*
 * Builds a small toolbar composite whose content depends on the style field: a push, check or
 * toggle SWT button, or a label beside a flat arrow button whose drop-down menu is built from the
 * menu contributions. createControl allocates the theme background, calls the create method for
 * the style, then gives the button a font one point smaller, applies the enabled flag and tooltip,
 * and calls setButtonState and then the subclass's associateListeners. Mouse track listeners draw
 * a one-pixel outline around the button, and the label when present, in white on enter, and redraw
 * it in a background colour on exit. The font and background colour belong to this item and are
 * released on the next createControl or in dispose.
 */
package com.nortaro.xfa.ui.views.actions;

import com.nortaro.ga.shared.ui.workbench.GAPlatform;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.ControlContribution;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuCreator;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;

/**
 * Toolbar contribution showing a push button, check box, toggle or drop-down
 * button, depending on its style.
 */
public abstract class ButtonControlContributionItem extends
		ControlContribution {
	
	protected String label;
	/**
	 * Holds an IAction style constant or AS_TOGGLE_ITEM, and createControl's switch picks the
	 * widget from it.
	 */
	protected int style = IAction.AS_PUSH_BUTTON;
	/**
	 * Created only by createDropDownControl; for every other style it stays null, which the hover
	 * listeners check before using it.
	 */
	Label buttonLabel;
	protected Button button;
	protected Composite comp;
	protected boolean enabled = true;
	IMenuCreator menuCreator;

	/**
	 * Only entries that are IAction or IContributionItem reach the drop-down menu; entries of any
	 * other type are skipped.
	 */
	Object[] menuContributions;
	/**
	 * Selects createToggle in createControl's switch; the switch would not compile if it matched
	 * one of the IAction constants used there.
	 */
	public static final int AS_TOGGLE_ITEM = 11;
	public String tooltipText;
	/**
	 * Rebuilt each time the menu creator is asked for a menu; null before the first request and
	 * after the creator's dispose.
	 */
	private MenuManager dropDownMenuMgr;
	Font font;
	Color background;

	public ButtonControlContributionItem() {
		super("");
	}

	/**
	 * Only stores the values; no widget exists until createControl, which applies enabled to the
	 * button.
	 */
	public ButtonControlContributionItem(String id, int style, String label,
			boolean enabled) {
		super(id);
		this.label = label;
		this.style = style;
		this.enabled = enabled;

	}
	
	/**
	 * Expects comp to have been created by createControl; lays out the label and a 16x16 arrow
	 * button in two columns that are not forced to equal width.
	 */
	protected Control createDropDownControl() {
		GridLayout defaultLayout = getDefaultLayout();
		defaultLayout.horizontalSpacing = 3;
		defaultLayout.numColumns = 2;
		defaultLayout.makeColumnsEqualWidth = false;
		comp.setLayout(defaultLayout);
		
		buttonLabel = new Label(comp, SWT.NONE);
		buttonLabel.setBackground(comp.getBackground());
		buttonLabel.setText(label);
		GridData labelData = new GridData();
		buttonLabel.setLayoutData(labelData);
		 
		button = new Button(comp, SWT.ARROW | SWT.FLAT);
		button.setAlignment(SWT.DOWN);
		GridData buttonData = new GridData();
		button.setText("Hello");
		buttonData.widthHint = 16;
		buttonData.heightHint = 16;
		button.setLayoutData(buttonData);

		// Replaces menuCreator each time the control is built, so getMenuCreator returns the
		// creator from the latest build.
		createMenuCreator();
		if (buttonLabel != null) {
			buttonLabel.addMouseTrackListener(new MouseTrackAdapter() {
				public void mouseExit(MouseEvent e) {
					Rectangle borderRect = button.getBounds();
					Rectangle labelRect = null;
					if (buttonLabel != null) {
						labelRect = buttonLabel.getBounds();
					}
					int pad = 0;
					// Example: label at x 2 with width 40 and button width 16 give width 16 + 40 +
					// 1 = 57, and a rectangle at x 1, one pixel above the button, 58 wide.
					int xPos = labelRect == null ? borderRect.x : labelRect.x;
					int width = labelRect == null ? borderRect.width
							: borderRect.width + labelRect.width + 1;
					Rectangle rect = new Rectangle(xPos - 1, borderRect.y - 1,
							width + 1, borderRect.height + 1);
					// Draws straight onto comp rather than in a paint listener; the GC is disposed
					// once the outline is drawn.
					GC gc = new GC(comp);
					// Exit draws the same rectangle in comp's background to hide the outline that
					// mouseEnter drew.
					gc.setForeground(comp.getBackground());
					gc.drawRectangle(rect);
					gc.dispose();

				}

				public void mouseEnter(MouseEvent e) {
					Rectangle borderRect = button.getBounds();
					Rectangle labelRect = null;
					if (buttonLabel != null) {
						labelRect = buttonLabel.getBounds();
					}
					int pad = 0;
					int xPos = labelRect == null ? borderRect.x : labelRect.x;
					int width = labelRect == null ? borderRect.width
							: borderRect.width + labelRect.width + 1;
					Rectangle rect = new Rectangle(xPos - 1, borderRect.y - 1,
							width + 1, borderRect.height + 1);
					GC gc = new GC(comp);
					gc.setForeground(comp.getDisplay()
							.getSystemColor(SWT.COLOR_WHITE));
					gc.drawRectangle(rect);
					if (buttonLabel != null) {
						// The tooltip is reapplied on every enter, so a value set later through
						// setTooltipText shows on the next hover.
						buttonLabel.setToolTipText(tooltipText);
					}
					getButton().setToolTipText(tooltipText);
					gc.dispose();
				}
			});

		}

		return comp;
	}
	
	protected Control createPushButton() {
		GridLayout defaultLayout = getDefaultLayout();
		 
		comp.setLayout(defaultLayout);
		button = new Button(comp, SWT.PUSH);
		button.setBackground(comp.getBackground());
		button.setText(label);
		GridData data = new GridData();
		data.heightHint = 16;
		data.widthHint = 16;

		if (label != null && !label.equals("")) {
			// The width is measured with a GC on the display, before createControl gives the
			// button its smaller font; for example, a 25-pixel label gives a width hint of 30.
			GC gc = new GC(comp.getDisplay());
			Point extent = gc.stringExtent(label);
			if (extent != null) {
				data.widthHint = extent.x + 5;
			}
			gc.dispose();
		}

		if (getButton().getImage() != null) {
			data.widthHint = 21;
		}
		button.setLayoutData(data);
		return comp;
	}
	
	protected Control createToggle() {
		GridLayout defaultLayout = getDefaultLayout();
		 
		comp.setLayout(defaultLayout);

		// These margins are set after setLayout but still apply, because comp holds this same
		// layout object.
		defaultLayout.marginTop = 2;
		defaultLayout.marginBottom = 0;
		defaultLayout.marginHeight = 0;
		defaultLayout.marginLeft = 0;
		defaultLayout.marginRight = 0;

		button = new Button(comp, SWT.TOGGLE);

		button.setText(label);
		button.setAlignment(SWT.CENTER);
		GridData data = new GridData();
		data.heightHint = 20;
		data.widthHint = 20;
		button.setLayoutData(data);
		return comp;
	}

	protected Control createCheckBox() {
		GridLayout defaultLayout = getDefaultLayout();
		defaultLayout.numColumns = 2;
		defaultLayout.makeColumnsEqualWidth = false;
		comp.setLayout(defaultLayout);
		button = new Button(comp, SWT.CHECK);

		button.setText(label);
		button.setAlignment(SWT.CENTER);
		GridData data = new GridData();
		button.setLayoutData(data);
		return comp;
	}

	 
	/**
	 * The create methods depend on comp, so it is built before the switch; the font, enabled
	 * state, tooltip and listeners are applied after it because they need the button.
	 */
	protected Control createControl(Composite parent) {
		final Composite parentC = parent;
		// A new Color is allocated on each createControl call; the previous one is released here
		// and the last one in dispose().
		if (background != null) {
			background.dispose();
		}
		// The colour comes from the current theme's "PageToolBarBackground" entry and is also used
		// for the button.
		background = new Color(Display.getCurrent(), GAPlatform.getInstance()
				.getCurrent().getTheme().getRGB("PageToolBarBackground"));
		comp = new Composite(parent, SWT.NONE);
		
		comp.setBackground(background);

		switch(style) {
			case IAction.AS_PUSH_BUTTON:
				createPushButton();
				break;
			case IAction.AS_CHECK_BOX: 
				createCheckBox();
				break;
			case AS_TOGGLE_ITEM:
				createToggle();
				break;
			case IAction.AS_DROP_DOWN_MENU:
				createDropDownControl();
				break;
		}

		 
		/*
		 * Use a font one point smaller than the button's default font.
		 */
		Font previousFont = font;
		// Copies the first FontData of the button's font with its height reduced by one; for
		// example, a 9-point font becomes 8 points.
		font = new Font(button.getDisplay(), button.getFont().getFontData()[0]
				.getName(),
				button.getFont().getFontData()[0].getHeight() - 1, button
						.getFont().getFontData()[0].getStyle());
		button.setFont(font);
		// The previous font is disposed only after the new one is set, so the button never holds a
		// disposed font.
		if (previousFont != null) {
			previousFont.dispose();
		}

		button.setBackground(background);
		button.setEnabled(enabled);

		if (tooltipText != null) {

			comp.setToolTipText(tooltipText);
			this.getButton().setToolTipText(tooltipText);
		}

		// setButtonState runs before associateListeners, so subclass listeners are attached after
		// the initial state is set.
		setButtonState();

		associateListeners();

		// Unlike the label's listener, this one starts the outline two pixels left of the label;
		// with the label at x 2, xPos is 0 and the rectangle starts at x -1.
		button.addMouseTrackListener(new MouseTrackAdapter() {
			public void mouseExit(MouseEvent e) {
				Rectangle borderRect = button.getBounds();
				Rectangle labelRect = null;
				if (buttonLabel != null) {
					labelRect = buttonLabel.getBounds();
				}
				int pad = 0;
				int xPos = labelRect == null ? borderRect.x
						: labelRect.x - 2;
				int width = labelRect == null ? borderRect.width
						: borderRect.width + labelRect.width + 1;
				Rectangle rect = new Rectangle(xPos - 1, borderRect.y - 1,
						width + 1, borderRect.height + 1);
				GC gc = new GC(comp);
				// Exit erases with the parent's background rather than comp's.
				gc.setForeground(parentC.getBackground());
				gc.drawRectangle(rect);
				gc.dispose();

			}

			public void mouseEnter(MouseEvent e) {
				Rectangle borderRect = button.getBounds();
				Rectangle labelRect = null;
				if (buttonLabel != null) {
					labelRect = buttonLabel.getBounds();
				}
				int pad = 0;
				int xPos = labelRect == null ? borderRect.x
						: labelRect.x - 2;
				int width = labelRect == null ? borderRect.width
						: borderRect.width + labelRect.width + 1;
				Rectangle rect = new Rectangle(xPos - 1, borderRect.y - 1,
						width + 1, borderRect.height + 1);
				GC gc = new GC(comp);
				gc.setForeground(parentC.getDisplay().getSystemColor(
						SWT.COLOR_WHITE));
				gc.drawRectangle(rect);

				getButton().setToolTipText(tooltipText);

				gc.dispose();
			}
		});
		return comp;
	}

	/**
	 * Has no effect before createControl, and the image is not stored, so a later createControl
	 * builds a button without it.
	 */
	public void setImage(Image image) {
		if (getButton() != null) {
			getButton().setImage(image);
		}
	}

	/**
	 * Creates the menu creator for the drop down button. Each time a menu is
	 * requested, a new menu manager is built from the menu contributions.
	 */
	protected void createMenuCreator() {
		menuCreator = new IMenuCreator() {
			private void createDropDownMenuMgr() {
				// The previous manager is emptied and disposed before a new one replaces it.
				if (dropDownMenuMgr != null) {
					dropDownMenuMgr.removeAll();
					dropDownMenuMgr.dispose();
				}
				dropDownMenuMgr = new MenuManager();
				dropDownMenuMgr.removeAll();
				if (menuContributions != null) {
					for (int i = 0; i < menuContributions.length; i++) {
						if (menuContributions[i] instanceof IAction) {
							dropDownMenuMgr.add(((IAction) menuContributions[i]));
						} else if (menuContributions[i] instanceof IContributionItem) {
							dropDownMenuMgr.add(((IContributionItem) menuContributions[i]));
						}
					}
				}
			}

			public Menu getMenu(Control parent) {
				createDropDownMenuMgr();
				return dropDownMenuMgr.createContextMenu(parent);
			}
			
			// Fills a new SWT menu directly from the freshly built manager's items, appending each
			// at index -1.
			public Menu getMenu(Menu parent) {
				createDropDownMenuMgr();
				Menu swtMenu = new Menu(parent);
				IContributionItem[] items = dropDownMenuMgr.getItems();
				for (int i = 0; i < items.length; i++) {
					IContributionItem contItem = items[i];
					// action items are filled through a new contribution item
					if (items[i] instanceof ActionContributionItem) {
						contItem = new ActionContributionItem(
								((ActionContributionItem) items[i]).getAction());
					}
					contItem.fill(swtMenu, -1);
				}
				return swtMenu;
			}

			// Nulls the manager so later calls such as addContributionsToDropDownMenu do nothing
			// until a menu is requested again.
			public void dispose() {
				if (dropDownMenuMgr != null) {
					dropDownMenuMgr.dispose();
					dropDownMenuMgr = null;
				}
			}
		};

	}

	/**
	 * Refills only an existing manager; before the first menu request, or after the creator's
	 * dispose, it does nothing.
	 */
	public void addContributionsToDropDownMenu() {
		if (dropDownMenuMgr != null) {
			dropDownMenuMgr.removeAll();
			if (menuContributions != null) {
				for (int i = 0; i < menuContributions.length; i++) {
					if (menuContributions[i] instanceof IAction) {
						dropDownMenuMgr.add(((IAction) menuContributions[i]));
					} else if (menuContributions[i] instanceof IContributionItem) {
						dropDownMenuMgr
								.add(((IContributionItem) menuContributions[i]));
					}
				}
			}
		}
	}

	public Button getButton() {
		return button;
	}

	/**
	 * Changes only the field; widgets already built keep their text until createControl runs
	 * again.
	 */
	protected void setText(String label) {
		this.label = label;
	}

	/**
	 * Leaves the enabled field unchanged, so a later createControl goes back to the constructor's
	 * value.
	 */
	protected void setEnabled(boolean enabled) {
		if (button != null) {
			button.setEnabled(enabled);
		}
	}

	protected Object[] getMenuContributions() {
		return menuContributions;
	}

	protected void setMenuContributions(Object[] menuContributions) {
		this.menuContributions = menuContributions;
	}

	public Label getButtonLabel() {
		return buttonLabel;
	}

	public void setButtonLabel(Label buttonLabel) {
		this.buttonLabel = buttonLabel;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public int getStyle() {
		return style;
	}

	public void setStyle(int style) {
		this.style = style;
	}

	/**
	 * Called by createControl once the button exists and setButtonState has run.
	 */
	public abstract void associateListeners();

	/**
	 * Use this method to set the button's state after it has been created.
	 */
	protected void setButtonState() {

	}

	public IMenuCreator getMenuCreator() {
		return menuCreator;
	}

	public MenuManager getDropDownMenuMgr() {
		return dropDownMenuMgr;
	}
	
	/**
	 * Stored only; it takes effect on the next createControl or the next time the mouse enters the
	 * button.
	 */
	public void setTooltipText(String tooltipText) {
		this.tooltipText = tooltipText;
	}
	
	/**
	 * Returns a new layout on each call, so callers can change it without affecting other items;
	 * marginHeight and marginWidth are 0, so only the side margins add space.
	 */
	protected GridLayout getDefaultLayout() {
		 GridLayout defaultLayout = new GridLayout();
		 defaultLayout.marginTop = 2;
		 defaultLayout.marginBottom = 2;
		 defaultLayout.marginHeight = 0;
		 defaultLayout.marginLeft = 2;
		 defaultLayout.marginRight = 2;
		 defaultLayout.horizontalSpacing = 0;
		 defaultLayout.verticalSpacing = 0;
		 defaultLayout.marginWidth = 0;
		 
		 return defaultLayout;
	}
	
	/**
	 * Releases the font and colour this item allocated.
	 */
	public void dispose() {
		if (font != null) {
			font.dispose();
		}
		if (background != null) {
			background.dispose();
		}
		super.dispose();
	}
}
