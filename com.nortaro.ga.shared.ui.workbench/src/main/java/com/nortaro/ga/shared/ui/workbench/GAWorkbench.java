/*
 * Builds and styles a custom Eclipse workbench window. createWindowContents splits the shell into
 * a global toolbar row, a sash form holding a launch page and a perspective page, and a global
 * status bar. postWindowOpen recolors the cool bar toolbars and switches their actions to text. It
 * also wraps pulldown menu creators so that a press on a toolbar opens a merged menu.
 * postWindowOpen uses workbenchToolBar, so createWindowContents must run first, and
 * showLaunchPage/showPerspectivePage likewise need workbenchForm. Colors are created lazily from
 * the theme or system colors and released in dispose.
 */
package com.nortaro.ga.shared.ui.workbench;

import com.nortaro.ga.shared.ui.workbench.presentation.GAWorkbenchTheme;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuCreator;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.SubContributionItem;
import org.eclipse.jface.action.ToolBarContributionItem;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Sash;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PerspectiveAdapter;
import org.eclipse.ui.application.IActionBarConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.internal.PluginAction;

/**
 * Restriction warnings are suppressed because postWindowOpen casts to the internal PluginAction
 * class.
 */
@SuppressWarnings("restriction")
public class GAWorkbench implements IGAWorkbench {
	/**
	 * Source of the action bars, the window and the page composite that createGAPerspectiveArea
	 * embeds.
	 */
	private IWorkbenchWindowConfigurer configurer;

	private Shell shell;
	private Color workbenchBackground;
	private Color toolbarBackground;
	private Color tabBackground;
	/**
	 * Two colors, white at index 0 and gray at index 1, built on first call to
	 * getStatusBarBackground.
	 */
	private Color statusBarBackground[];
	private Color pageStatusBarBackground[];
	private GAWorkbenchToolBar workbenchToolBar;
	private PageStatusBar pageStatusBar;
	private PageToolBar pageToolBar;
	private GATaskPane taskPane;
	/**
	 * These three flags are read only by createWorkArea, so they must be set before
	 * createWindowContents to have any effect.
	 */
	private boolean showPageStatusBar = true;
	private boolean showPageToolBar = true;
	private boolean showTaskPane = true;
	private GAWorkbenchStatusBar statusBar;
	/**
	 * When false, postWindowOpen leaves the cool bar and right toolbar untouched.
	 */
	private boolean customize = true;
	private boolean active = false;
	/**
	 * Single listener notified before the entries of workbenchListenerList.
	 */
	private GAWorkbenchListener workbenchListener;
	private List<GAWorkbenchListener> workbenchListenerList = new ArrayList<GAWorkbenchListener>();
	/**
	 * No-op status bar returned by getPageStatusBar when no PageStatusBar was created, so callers
	 * never receive null.
	 */
	private IPageStatusBar nullStatusBar;
	/**
	 * These three flags are copied into the PageStatusBar when createPageStatusBar builds it.
	 */
	private boolean showPageStatus = true;
	private boolean showPageStep = true;
	private boolean showHowDoI = true;
	/**
	 * Supplies the RGB values for the themed colors; disposed together with them in dispose.
	 */
	private GAWorkbenchTheme theme = new GAWorkbenchTheme();
	private ILaunchPage launchPage;
	/**
	 * Both pages are children of workbenchForm; which one is maximized decides what the user sees.
	 */
	private Composite perspectivePageComposite;
	private Composite launchPageComposite;
	private SashForm workbenchForm;
	private boolean showTaskpaneHeader = true;
	private Color pageToolBarBackground;
	/**
	 * Kept so getWorkAreaLocation can report where the page area sits on screen.
	 */
	private Composite pageHolderComposite;

	/**
	 * Set while a toolbar press is opening a drop-down; cleared by an asyncExec after pending
	 * events run.
	 */
	private boolean processing = false;

	public GAWorkbench(IWorkbenchWindowConfigurer configurer) {
		this.configurer = configurer;
		setNullPageStatusBar();
	}

	/**
	 * A caller-supplied PageToolBar is reused by createGAPageToolbar instead of a new one being
	 * built.
	 */
	public GAWorkbench(IWorkbenchWindowConfigurer configurer,
			PageToolBar pageToolBar) {
		this.configurer = configurer;
		this.pageToolBar = pageToolBar;
		setNullPageStatusBar();
	}

	public IWorkbenchWindowConfigurer getWindowConfigurer() {
		return configurer;
	}

	public Shell getShell() {
		return shell;
	}

	/**
	 * Does nothing before createWindowContents has stored the shell, because the recursive helper
	 * returns at once on null.
	 */
	public void setSashBackground() {
		setSashBackground(getShell(), getWorkbenchBackground());
	}

	public IActionBarConfigurer getActionBarConfigurer() {
		return configurer.getActionBarConfigurer();
	}

	public void postWindowOpen() {
		if (customize) {

			// Shared by every coolbar toolbar; registered once per toolbar, so a press on a
			// pulldown's body opens its menu whether or not an action set adds menus.
			MouseListener processingListener = new MouseListener() {

				public void mouseDoubleClick(MouseEvent e) {
				}

				public void mouseUp(MouseEvent e) {
				}

				public void mouseDown(MouseEvent e) {
					// The flag makes a press that arrives while the drop-down opens return, so
					// the menu is not opened again.
					if (processing) {
						return;
					}
					processing = true;
					// The cast holds because this listener is added only to cool bar ToolBar
					// controls.
					ToolBar tb = (ToolBar) e.widget;
					// getItem returns null when the press lands between items, in which case the
					// flag is cleared at once.
					ToolItem ti = tb.getItem(new Point(e.x, e.y));
					if (ti != null && ti.getParent() != null) {
						GAWorkbenchToolBar.openDropDown(ti);

						// allow processing again once pending events are handled
						e.display.asyncExec(new Runnable() {
							public void run() {
								processing = false;
							}
						});
						return;
					}
					processing = false;
				}
			};

			// Read once here so every toolbar below gets the same themed Color instance.
			Color toolbarBackground = getToolbarBackground();
			setSashBackground();

			IWorkbenchWindowConfigurer windowConfigurer = getWindowConfigurer();
			// For each top-level menu wrapped in a SubContributionItem, every cool bar toolbar is
			// recolored and its action whose id equals the menu's id gets a merged menu creator.
			for (IContributionItem item : windowConfigurer
					.getActionBarConfigurer().getMenuManager().getItems()) {
				if (item instanceof SubContributionItem
						&& ((SubContributionItem) item).getInnerItem() instanceof MenuManager) {
					MenuManager menuManager = (MenuManager) ((SubContributionItem) item)
							.getInnerItem();

					for (IContributionItem item2 : windowConfigurer
							.getActionBarConfigurer().getCoolBarManager()
							.getItems()) {
						if (item2 instanceof ToolBarContributionItem) {
							ToolBarManager tbmgr = (ToolBarManager) ((ToolBarContributionItem) item2)
									.getToolBarManager();
							// A disposed toolbar control is skipped for recoloring, yet its menu
							// creator is still wrapped.
							if (tbmgr.getControl() != null
									&& !tbmgr.getControl().isDisposed()) {
								tbmgr.getControl()
										.setBackground(toolbarBackground);
								tbmgr.getControl().getParent()
										.setBackground(toolbarBackground);
							}
							insertActionMenus(tbmgr, menuManager,
									processingListener);
						}
					}
				}
			}

			// Second pass over the cool bar: turns on chevrons, attaches the press listener, sets
			// white foregrounds and forces text on action items.
			for (IContributionItem item : windowConfigurer
					.getActionBarConfigurer().getCoolBarManager().getItems()) {
				if (item instanceof ToolBarContributionItem) {
					ToolBarContributionItem toolBarContributionItem = (ToolBarContributionItem) item;
					toolBarContributionItem.setUseChevron(true);
					ToolBarManager tbmgr = (ToolBarManager) toolBarContributionItem
							.getToolBarManager();
					if (tbmgr.getControl() != null) {
						// Removing before adding keeps the listener registered once even if
						// insertActionMenus already added it to this toolbar.
						tbmgr.getControl().removeMouseListener(processingListener);
						tbmgr.getControl().addMouseListener(processingListener);
						tbmgr.getControl().setBackground(toolbarBackground);
						tbmgr.getControl().getParent()
								.setBackground(toolbarBackground);

						tbmgr.getControl().setForeground(
								tbmgr.getControl().getDisplay()
										.getSystemColor(SWT.COLOR_WHITE));
						tbmgr.getControl()
								.getParent()
								.setForeground(
										tbmgr.getControl()
												.getDisplay()
												.getSystemColor(
														SWT.COLOR_WHITE));
						;
						// Only tool items hosting a control get the white foreground; plain items
						// take it from the toolbar.
						for (ToolItem ti : tbmgr.getControl().getItems()) {
							if (ti.getControl() != null) {
								ti.getControl()
										.setForeground(
												tbmgr.getControl()
														.getDisplay()
														.getSystemColor(
																SWT.COLOR_WHITE));
								;
							}
						}
					}
					for (IContributionItem item2 : tbmgr.getItems()) {
						if (item2 instanceof ActionContributionItem) {
							ActionContributionItem actionContributionItem = (ActionContributionItem) item2;
							actionContributionItem
									.setMode(ActionContributionItem.MODE_FORCE_TEXT);
							// Each PluginAction is sent an empty StructuredSelection.
							if (actionContributionItem.getAction() instanceof PluginAction) {
								PluginAction action = (PluginAction) actionContributionItem
										.getAction();
								if (action != null) {
									action.selectionChanged(new StructuredSelection());
								}
							}
						}
					}
				}
			}
			// The forced update rebuilds the items so the new text mode and chevrons take effect.
			windowConfigurer.getActionBarConfigurer().getCoolBarManager()
					.update(true);

			// The right-hand toolbar gets the same chevrons, background and text mode, but no
			// press listener or white foreground.
			for (IContributionItem item : workbenchToolBar
					.getRightToolBarManager().getItems()) {
				if (item instanceof ToolBarContributionItem) {
					ToolBarContributionItem toolBarContributionItem = (ToolBarContributionItem) item;
					toolBarContributionItem.setUseChevron(true);
					ToolBarManager tbmgr = (ToolBarManager) toolBarContributionItem
							.getToolBarManager();
					if (tbmgr.getControl() != null) {
						tbmgr.getControl().setBackground(toolbarBackground);
						tbmgr.getControl().getParent()
								.setBackground(toolbarBackground);
					}
					for (IContributionItem item2 : tbmgr.getItems()) {
						if (item2 instanceof ActionContributionItem) {
							ActionContributionItem actionContributionItem = (ActionContributionItem) item2;
							actionContributionItem
									.setMode(ActionContributionItem.MODE_FORCE_TEXT);
						}
					}
				}
			}
			workbenchToolBar.getRightToolBarManager().update(true);
			// Skipped when there is no pageToolBar; needs the window to have an active page
			// with a perspective.
			if (pageToolBar != null) {
				pageToolBar.refresh(getWindowConfigurer().getWindow()
						.getActivePage().getPerspective().getId());
			}
			// The text-mode toolbars are taller than when the shell was first laid out.
			getShell().layout(true, true);
			// A perspective reset rebuilds the cool bar, whose resizes lay the shell out while it
			// is being laid out; once the reset completes the whole shell is laid out again.
			getWindowConfigurer().getWindow().addPerspectiveListener(new PerspectiveAdapter() {
				public void perspectiveChanged(IWorkbenchPage page, IPerspectiveDescriptor perspective, String changeId) {
					if (IWorkbenchPage.CHANGE_RESET_COMPLETE.equals(changeId))
						getShell().layout(true, true);
				}
			});
		}
	}

	public IWorkbenchWindowConfigurer getConfigurer() {
		return configurer;
	}

	public void setShowTaskPane(boolean showTaskPane) {
		this.showTaskPane = showTaskPane;
	}

	public void setShowPageStatusBar(boolean showPageStatusBar) {
		this.showPageStatusBar = showPageStatusBar;
	}

	public void setShowTaskpaneHeader(boolean showTaskpaneHeader) {
		this.showTaskpaneHeader = showTaskpaneHeader;
	}

	public void setShowPageToolBar(boolean showPageToolBar) {
		this.showPageToolBar = showPageToolBar;
	}

	public void setLaunchPage(ILaunchPage launchPage) {
		this.launchPage = launchPage;
	}

	public ILaunchPage getLaunchPage() {
		return launchPage;
	}

	public void createWindowContents(Shell shell) {
		this.shell = shell;
		// Create the window contents
		GridLayout layout = getDefaultLayout();
		shell.setLayout(layout);

		createGlobalToolBarArea(shell);
		createWorkArea(shell);
		createGlobalStatusBarArea(shell);
	}

	/**
	 * Does nothing without a launch page, and returns early when the launch page is already
	 * maximized so listeners are not notified twice.
	 */
	public void showLaunchPage() {
		if (getLaunchPage() != null) {
			if (workbenchForm.getMaximizedControl() == launchPageComposite) {
				return;
			}
			workbenchForm.setMaximizedControl(launchPageComposite);
			if (workbenchListener != null) {
				workbenchListener.launchPageActivated(this);
			}
			for (GAWorkbenchListener listener : workbenchListenerList) {
				listener.launchPageActivated(this);
			}
		}
	}

	/**
	 * Same rules as showLaunchPage, but maximizes the perspective page and fires
	 * perspectivePageActivated.
	 */
	public void showPerspectivePage() {
		if (getLaunchPage() != null) {
			if (workbenchForm.getMaximizedControl() == perspectivePageComposite) {
				return;
			}
			workbenchForm.setMaximizedControl(perspectivePageComposite);
			if (workbenchListener != null) {
				workbenchListener.perspectivePageActivated(this);
			}
			for (GAWorkbenchListener listener : workbenchListenerList) {
				listener.perspectivePageActivated(this);
			}
		}
	}

	/**
	 * Affects only a PageStatusBar created afterwards; an existing one keeps its flags.
	 */
	public void setPageStatusBarFlags(boolean showPageStatus,
			boolean showPageStep, boolean showHowDoI) {
		this.showPageStatus = showPageStatus;
		this.showPageStep = showPageStep;
		this.showHowDoI = showHowDoI;
	}

	/**
	 * Delegates to workbenchToolBar, which exists only after createWindowContents.
	 */
	public void setRightToolBarActions(List<ActionContributionItem> list) {
		workbenchToolBar.setRightToolBarActions(list);
	}

	public IContributionItem[] getRightToolBarActions() {
		return workbenchToolBar.getRightToolBarActions();
	}

	/**
	 * Created once on the current Display from the theme, so the first call must be on the UI
	 * thread; later calls return the same instance.
	 */
	public Color getWorkbenchBackground() {
		if (workbenchBackground == null) {
			workbenchBackground = new Color(Display.getCurrent(),
					theme.getRGB("WorkbechBackground"));
		}
		return workbenchBackground;
	}

	public Color getToolbarBackground() {
		if (toolbarBackground == null) {
			toolbarBackground = new Color(Display.getCurrent(),
					theme.getRGB("ToolBarBackground"));
		}
		return toolbarBackground;
	}

	/**
	 * Each entry is a new Color copied from a system color, so dispose can free these without
	 * touching the system colors.
	 */
	public Color[] getStatusBarBackground() {
		if (statusBarBackground == null) {
			statusBarBackground = new Color[] {
					new Color(Display.getCurrent(), Display.getCurrent()
							.getSystemColor(SWT.COLOR_WHITE).getRGB()),
					new Color(Display.getCurrent(), Display.getCurrent()
							.getSystemColor(SWT.COLOR_GRAY).getRGB()) };
		}
		return statusBarBackground;
	}

	/**
	 * Returns system white only if no page toolbar was built; createGAPageToolbar replaces this
	 * field with a themed color.
	 */
	public Color getPageToolBarBackground() {
		if (pageToolBarBackground == null) {
			pageToolBarBackground = Display.getCurrent().getSystemColor(
					SWT.COLOR_WHITE);
		}
		return pageToolBarBackground;
	}

	public Color[] getPageStatusBarBackground() {
		if (pageStatusBarBackground == null) {
			pageStatusBarBackground = new Color[] {
					new Color(Display.getCurrent(), Display.getCurrent()
							.getSystemColor(SWT.COLOR_WHITE).getRGB()),
					new Color(Display.getCurrent(), Display.getCurrent()
							.getSystemColor(SWT.COLOR_GRAY).getRGB()) };
		}
		return pageStatusBarBackground;
	}

	public void setCustomizeWorkbench(boolean customize) {
		this.customize = customize;
	}

	/**
	 * Falls back to nullStatusBar when the page status bar is hidden or not yet created.
	 */
	public IPageStatusBar getPageStatusBar() {
		if (pageStatusBar == null) {
			return nullStatusBar;
		}
		return pageStatusBar;
	}

	public IPageToolBar getPageToolBar() {
		return pageToolBar;
	}

	public IGATaskPane getTaskPane() {
		return taskPane;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public IGAWorkbenchTheme getTheme() {
		return theme;
	}

	/**
	 * Colors are freed only if created and not already disposed; child bars are disposed and
	 * nulled so a second call skips them.
	 */
	protected void dispose() {
		theme.dispose();
		if (workbenchBackground != null && !workbenchBackground.isDisposed()) {
			workbenchBackground.dispose();
		}

		if (toolbarBackground != null && !toolbarBackground.isDisposed()) {
			toolbarBackground.dispose();
		}

		if (tabBackground != null && !tabBackground.isDisposed()) {
			tabBackground.dispose();
		}

		if (pageToolBarBackground != null
				&& !pageToolBarBackground.isDisposed()) {
			pageToolBarBackground.dispose();
		}

		if (statusBarBackground != null) {
			for (Color c : statusBarBackground) {
				if (c != null && !c.isDisposed()) {
					c.dispose();
				}
			}
		}
		if (pageStatusBarBackground != null) {
			for (Color c : pageStatusBarBackground) {
				if (c != null && !c.isDisposed()) {
					c.dispose();
				}
			}
		}

		if (workbenchToolBar != null) {
			workbenchToolBar.dispose();
			workbenchToolBar = null;
		}
		if (pageStatusBar != null) {
			pageStatusBar.dispose();
			pageStatusBar = null;
		}
		if (pageToolBar != null) {
			pageToolBar.dispose();
			pageToolBar = null;
		}
		if (taskPane != null) {
			taskPane.dispose();
			taskPane = null;
		}
		if (launchPage != null) {
			launchPage.dispose();
		}
	}

	protected GAWorkbenchListener getWorkbenchListener() {
		return workbenchListener;
	}

	public void setWorkbenchListener(GAWorkbenchListener workbenchListener) {
		this.workbenchListener = workbenchListener;
	}

	/**
	 * ArrayList accepts duplicates, so a listener added twice is notified twice; remove drops only
	 * the first occurrence.
	 */
	public void addWorkbenchListener(GAWorkbenchListener workbenchListener) {
		workbenchListenerList.add(workbenchListener);
	}

	public void removeWorkbenchListener(GAWorkbenchListener workbenchListener) {
		workbenchListenerList.remove(workbenchListener);
	}

	/**
	 * Attaches the press listener to the toolbar and replaces the menu creator of each action
	 * whose id equals the menu manager's id. The new creator returns a context menu built from
	 * menuManager instead of the action's own menu.
	 */
	private void insertActionMenus(final ToolBarManager toolBarManager,
			final MenuManager menuManager, MouseListener mouseListener) {

		final ToolBar toolBar = toolBarManager.getControl();

		int count = 0;

		if (toolBar != null) {
			toolBar.removeMouseListener(mouseListener);
			toolBar.addMouseListener(mouseListener);
		}

		count++;

		for (IContributionItem item : toolBarManager.getItems()) {
			if (item instanceof ActionContributionItem
					&& ((ActionContributionItem) item).getAction().getId() != null
					&& ((ActionContributionItem) item).getAction().getId()
							.equals(menuManager.getId())) {
				final IMenuCreator creator = ((ActionContributionItem) item)
						.getAction().getMenuCreator();
				((ActionContributionItem) item).getAction().setMenuCreator(
						new IMenuCreator() {

							public void dispose() {
							}

							// Builds the old creator's menu only to harvest its items, then
							// disposes it, since the menu actually returned comes from
							// menuManager.
							public Menu getMenu(Control parent) {
								if (creator != null) {
									Menu menuOld = creator.getMenu(parent);
									if (menuOld != null
											&& menuOld.getData() instanceof MenuManager) {
										MenuManager oldManager = (MenuManager) menuOld
												.getData();
										for (IContributionItem item : oldManager
												.getItems()) {
											// An old item is copied only if menuManager neither
											// holds it nor holds an item with its id; e.g. old
											// items a and b with menuManager already holding a
											// adds only b.
											if (!Arrays.asList(menuManager.getItems()).contains(item)
													&& (item.getId() == null
															|| menuManager.find(item.getId()) == null)) {
												menuManager.add(item);
											}
										}
									}
									if (menuOld != null) {
										menuOld.dispose();
									}
								}
								return menuManager.createContextMenu(parent);
							}

							// Returns null, so this action offers no cascading submenu form.
							public Menu getMenu(Menu parent) {
								return null;
							}
						});
			}
		}
	}

	private void createGlobalToolBarArea(Composite windowComposite) {
		Composite globalActionArea = new Composite(windowComposite, SWT.NONE);
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		// Fixed 34-pixel row; the toolbar inside is built by GAWorkbenchToolBar.
		data.heightHint = 34;
		globalActionArea.setLayoutData(data);
		workbenchToolBar = new GAWorkbenchToolBar(this);
		workbenchToolBar.createControl(globalActionArea);
	}

	private void createGAPageToolbar(Composite pageHolder) {
		Composite pageActionArea = new Composite(pageHolder, SWT.NONE);
		// Replaces any lazily created pageToolBarBackground with the theme color before the
		// toolbar is built.
		pageToolBarBackground = new Color(shell.getDisplay(), getTheme()
				.getRGB("PageToolBarBackground"));
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		data.heightHint = 34;
		pageActionArea.setLayoutData(data);
		pageActionArea.setBackground(getWorkbenchBackground());
		if (pageToolBar == null) {
			pageToolBar = new PageToolBar(this);
		}
		pageToolBar.setBackground(pageToolBarBackground);
		pageToolBar.createControl(pageActionArea);
	}

	private void createPageStatusBar(Composite pageHolder) {
		Composite pageStatusArea = new Composite(pageHolder, SWT.NONE);
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		data.heightHint = 30;
		pageStatusArea.setLayoutData(data);
		pageStatusBar = new PageStatusBar(this);
		// The flags are applied before createControl so the control is built with them.
		pageStatusBar.setConfigurationFlags(showPageStatus, showPageStep,
				showHowDoI);
		pageStatusBar.createControl(pageStatusArea);
	}

	private void createGATaskPane(Composite windowComposite) {
		Composite taskPaneComposite = new Composite(windowComposite, SWT.NONE);
		// Fills vertically in the first column of the two-column work area, to the left of the
		// page holder.
		taskPaneComposite.setLayoutData(new GridData(GridData.FILL_VERTICAL));
		taskPane = new GATaskPane(this);
		taskPane.setShowTaskPaneHeader(showTaskpaneHeader);
		taskPane.createControl(taskPaneComposite);
	}

	/**
	 * Builds the sash form, then inside the perspective page a two-column grid holding the
	 * optional task pane and the page holder. The page holder stacks the page status bar, page
	 * toolbar and perspective area in that order. Without a task pane the page holder sits alone
	 * in the first column.
	 */
	private void createWorkArea(Composite windowComposite) {
		Color toolbarBackground = getToolbarBackground();
		workbenchForm = new SashForm(windowComposite, SWT.NONE);
		GridData workbenchFormData = new GridData(SWT.FILL, SWT.FILL, true,
				true, 1, 1);
		workbenchForm.setLayoutData(workbenchFormData);

		launchPageComposite = new Composite(workbenchForm, SWT.NONE);
		GridLayout launchPageLayout = getDefaultLayout();
		launchPageComposite.setLayout(launchPageLayout);

		perspectivePageComposite = new Composite(workbenchForm, SWT.NONE);
		GridLayout perspectivePageLayout = getDefaultLayout();
		perspectivePageComposite.setLayout(perspectivePageLayout);

		if (getLaunchPage() != null) {
			getLaunchPage().createContents(getWindowConfigurer().getWindow(),
					launchPageComposite);
			// With weights 1000000 and 1 the launch page takes all but about one millionth of the
			// width until a show method maximizes one page.
			workbenchForm.setWeights(new int[] { 1000000, 1 });
		} else {
			// Without a launch page the perspective page is maximized and stays so, since the show
			// methods then do nothing.
			workbenchForm.setMaximizedControl(perspectivePageComposite);
		}

		Composite windowComposite2 = new Composite(perspectivePageComposite,
				SWT.NONE);
		GridData workAreaData = new GridData(SWT.FILL, SWT.FILL, true, true, 1,
				1);
		windowComposite2.setLayoutData(workAreaData);
		windowComposite2.setBackground(toolbarBackground);
		GridLayout workAreaLayout = getDefaultLayout();
		workAreaLayout.numColumns = 2;
		workAreaLayout.marginTop = 1;
		workAreaLayout.makeColumnsEqualWidth = false;
		windowComposite2.setLayout(workAreaLayout);
		if (showTaskPane) {
			createGATaskPane(windowComposite2);
		}

		pageHolderComposite = new Composite(windowComposite2, SWT.NONE);
		GridData pageHolderData = new GridData(SWT.FILL, SWT.FILL, true, true,
				1, 1);
		pageHolderComposite.setLayoutData(pageHolderData);
		GridLayout pageHolderLayout = getDefaultLayout();
		pageHolderLayout.marginBottom = 1;
		pageHolderComposite.setLayout(pageHolderLayout);
		if (showPageStatusBar) {
			createPageStatusBar(pageHolderComposite);
		}

		if (showPageToolBar) {
			createGAPageToolbar(pageHolderComposite);
		}
		createGAPerspectiveArea(pageHolderComposite);
	}

	/**
	 * Wraps the configurer's page composite in a FillLayout composite inside a 4-pixel margin
	 * painted with the workbench background.
	 */
	private void createGAPerspectiveArea(Composite windowComposite) {
		Color workbenchBackground = getWorkbenchBackground();
		Composite pageComposite = new Composite(windowComposite, SWT.NONE);
		GridData workAreaData = new GridData(SWT.FILL, SWT.FILL, true, true, 1,
				1);
		GridLayout workAreaLayout = getDefaultLayout();
		workAreaLayout.marginTop = 4;
		workAreaLayout.marginBottom = 4;
		workAreaLayout.marginLeft = 4;
		workAreaLayout.marginRight = 4;
		pageComposite.setLayout(workAreaLayout);
		pageComposite.setLayoutData(workAreaData);
		pageComposite.setBackground(workbenchBackground);
		Composite localpageComposite = new Composite(pageComposite, SWT.NONE);
		GridData localpageData = new GridData(SWT.FILL, SWT.FILL, true, true, 1,
				1);
		localpageComposite.setLayoutData(localpageData);
		FillLayout localLayout = new FillLayout();
		localpageComposite.setLayout(localLayout);
		configurer.createPageComposite(localpageComposite).setBackground(
				workbenchBackground);

		localpageComposite.setBackground(workbenchBackground);
	}

	private void createGlobalStatusBarArea(Composite windowComposite) {
		Composite statusArea = new Composite(windowComposite, SWT.NONE);
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		// Fixed 20-pixel row for the global status bar.
		data.heightHint = 20;
		statusArea.setLayoutData(data);
		statusBar = new GAWorkbenchStatusBar(this);
		statusBar.createControl(statusArea);
	}

	/**
	 * Every method ignores its arguments, so status calls made while no page status bar exists are
	 * silently dropped.
	 */
	private void setNullPageStatusBar() {
		nullStatusBar = new IPageStatusBar() {

			public void setStepMessage(String message) {
			}

			public void setStatusMessage(String message) {
			}

			public void setStatusMessage(String message, Color color) {
			}
		};
	}

	/**
	 * Walks every descendant depth-first, recoloring each Sash; it returns null in every case and
	 * is used only for this side effect.
	 */
	private Composite setSashBackground(Composite composite, Color color) {
		if (composite == null) {
			return null;
		}
		Control[] children = composite.getChildren();
		for (Control c : children) {
			if (c instanceof Sash) {
				c.setBackground(color);
			}
			if (c instanceof Composite) {
				setSashBackground((Composite) c, color);
			}
		}

		return null;
	}

	/**
	 * Zero margins and spacing; callers raise individual values where they want a gap.
	 */
	private GridLayout getDefaultLayout() {
		GridLayout defaultLayout = new GridLayout();
		defaultLayout.marginTop = 0;
		defaultLayout.marginBottom = 0;
		defaultLayout.marginHeight = 0;
		defaultLayout.marginLeft = 0;
		defaultLayout.marginRight = 0;
		defaultLayout.horizontalSpacing = 0;
		defaultLayout.verticalSpacing = 0;
		defaultLayout.marginWidth = 0;
		return defaultLayout;
	}

	/**
	 * Only takes effect for the page toolbar if called before createWindowContents builds it.
	 */
	public void setPageToolBar(PageToolBar pageToolBar) {
		this.pageToolBar = pageToolBar;
	}

	public Color getTabBackground() {
		if (tabBackground == null) {
			tabBackground = new Color(Display.getCurrent(), theme.getRGB("TabBackground"));
		}
		return tabBackground;
	}

	/**
	 * Gives the page holder's top-left corner in display coordinates, or (20, 20) before the work
	 * area exists.
	 */
	public Point getWorkAreaLocation() {
		Point pgPoint = new Point(20, 20);
		if (pageHolderComposite != null) {
			pgPoint = pageHolderComposite.toDisplay(0, 0);
		}
		return pgPoint;
	}
}
