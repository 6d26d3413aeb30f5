/*
 * Shows a model's tasks grouped by category, and runs or refreshes them as the workbench selection
 * changes. The constructor sets up fonts, colours and images and registers selection listeners.
 * createContents must run next: it fetches the model from UIModelMgr under VIEW_ID and builds the
 * widgets. In LIST style each category is a stacked label, and the active one opens into a
 * clickable task list; clicking another label makes it active by disposing and rebuilding all
 * children. FLAT style stacks every category as a collapsible, animated section inside a
 * vertically scrolled panel, with a button that narrows the whole view.
 */
package com.nortaro.xfa.ui.taskview;

import com.nortaro.xfa.ui.model.UIModelMgr;
import com.nortaro.xfa.ui.taskview.model.ITaskViewModel;
import com.nortaro.xfa.ui.taskview.model.ProxyTaskAction;
import com.raldenor.internal.GraphicUtils;
import com.raldenor.widgets.PGroup;
import com.raldenor.widgets.PLink;
import com.raldenor.widgets.group.RectangleGroupStrategy;
import com.raldenor.widgets.listplus.ControlPanelListPlusStrategy;
import com.raldenor.widgets.listplus.ListItem;
import com.raldenor.widgets.listplus.ListPlus;
import com.raldenor.widgets.toggle.ImageToggleStrategy;

import java.util.Collection;
import java.util.Iterator;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;

public class GroupedTaskView extends Composite {
	
	/**
	 * Style values for the constructor; createGroupTaskPanel and setDefaults compare only against
	 * LIST, so any other value behaves as FLAT.
	 */
	public static final int LIST = 0;
	public static final int FLAT = 1;
	
	/**
	 * Key under which createContents looks up the ITaskViewModel in UIModelMgr.
	 */
	public static final String VIEW_ID =
		"com.nortaro.xfa.ui.taskview.GroupedTaskView";

	private Font inactiveGroupFont;
	private Font activeGroupFont;
	private Image defaultImg;
	private Color inactiveGroupColor1;
	private Color inactiveGroupColor2;
	private Color activeGroupColor1;
	private Color activeGroupColor2;
	/**
	 * A single gradient stop for the two-colour CLabel backgrounds, so the blend runs across the
	 * whole label.
	 */
	private int percents[];

	/**
	 * 150 in LIST style and 200 otherwise; used as the width hint and minimum width, and restored
	 * when the flat panel is expanded again.
	 */
	private int width;
	
	//LIST or FLAT
	private int taskPanelStyle = 0;
	
	private Image collapse;
	private Image expand;
	private Color TASKPANEL_COLOR_GRADIENT_1;
	private Color TASKPANEL_COLOR_GRADIENT_2;
	private Color TASKPANEL_TITLE_ACTIVE_COLOR;
	private Color TASKLISTPANEL_COLOR_BACKGROUND;
	/**
	 * Toggle icons handed to each section's ImageToggleStrategy in FLAT style.
	 */
	private Image upImage;
	private Image downImage;
	/**
	 * Fixed at 25: the title height of each flat section, the height a collapsed section shrinks
	 * to, and part of every section's computed height.
	 */
	private int taskPanelTitleHeight;
	/**
	 * Assigned only in createContents; the selection listeners and every build method read it, so
	 * createContents must run before they fire.
	 */
	private ITaskViewModel model;
	/**
	 * Grey copy of defaultImg, shown for tasks whose action is disabled in the LIST style task
	 * list.
	 */
	private Image disabledImg;
	private Color TASKPANEL_TITLE_GRADIENT_COLOR;
	private Color TASKPANEL_TITLE_INACTIVE_TEXT_COLOR;
	/**
	 * Remembered so the border painter is added only once, although createListGroupTaskPanel runs
	 * again on every rebuild.
	 */
	private PaintListener borderListener;
	
	/**
	 * 
	 * @param parent
	 * @param style LIST or FLAT
	 */
	public GroupedTaskView(Composite parent, int style) {
		// The style is stored before setDefaults because setDefaults picks the width from it.
		super(parent, SWT.NONE);	
		this.taskPanelStyle = style;
		setDefaults();
		addListeners();
	}
	
	public void createContents() {
		model = (ITaskViewModel)UIModelMgr.getInstance().getModel(VIEW_ID); 
		createGroupTaskPanel();
	}
	
	/**
	 * For every page of the active workbench window, registers a listener that passes the new
	 * selection to each task's delegate and then rebuilds the panel so changed enablement shows.
	 */
	void addListeners() {		
		// handle the selection of objects in various views and then
		// do the enablement of the tasks
		IWorkbenchPage[] pages = PlatformUI
				.getWorkbench().getActiveWorkbenchWindow().getPages();
		if (pages != null) {
			for (int i = 0; i < pages.length; i++) {
				final IWorkbenchPage page = pages[i];
				final ISelectionListener listener = new ISelectionListener() {
					public void selectionChanged(IWorkbenchPart part,
							ISelection selection) {												
						System.out
						.println(" from task view selection changed");	
						Collection cats = model.getCategories();
						Iterator iter = cats.iterator();
						while(iter.hasNext()) {
							String cat = (String)iter.next();
							Collection tasks = model.getTasks(cat);
							Iterator titer = tasks.iterator();
							while(titer.hasNext()) {
								// Assumes the model's task collections hold ProxyTaskAction
								// instances; a different element type fails this cast.
								ProxyTaskAction action = (ProxyTaskAction)titer.next();
								action.getDelegate().selectionChanged(action, selection);
						
							}
						}
						//redraw the panel so that any enablement can take effect
						setActiveGroupIndex(getActiveGroupIndex());						
					}
				};
				page.addSelectionListener(listener);
				// One dispose listener per page unregisters that page's listener, so pages stop
				// calling into this widget once it is gone.
				addDisposeListener(new DisposeListener() {
					public void widgetDisposed(DisposeEvent event) {
						page.removeSelectionListener(listener);
					}
				});
			}
		}
		
		// Frees the fonts, colours and images that setDefaults created.
		addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent event) {
				onDispose(event);
			}
		});
	}	
	
	void createGroupTaskPanel() {

		if(getTaskPanelStyle() == LIST) {
			createListGroupTaskPanel();
		}
		else {
			createFlatGroupTaskPanel();
		}
	}
	
	/**
	 * Stores the index in the model, disposes every child, builds the panel again from the model
	 * and lays it out; the selection listener calls this with the current index purely to rebuild.
	 */
	public void setActiveGroupIndex(int index) {
		model.setActiveGroupIndex(index);
		// SWT getChildren returns a fresh array, so disposing children inside this loop does not
		// disturb the iteration.
		Control children[] = this.getChildren();
		for(int i=0;i<children.length;++i) {
			Control child = children[i];
			child.dispose();
		}
		createGroupTaskPanel();
		layout();
	}
	
	public int getActiveGroupIndex() {
		return model.getActiveGroupIndex();
	}
	
	/**
	 * Creates every font, colour and image this view uses; each one is released in onDispose, so a
	 * resource added here needs a matching dispose there.
	 */
	void setDefaults() {
		Display display = getDisplay();
		inactiveGroupFont = new Font(display, "Tahoma", 8, SWT.BOLD);
		activeGroupFont = new Font(display, "Tahoma", 10, SWT.BOLD);
		defaultImg = ImageDescriptor.createFromFile(GroupedTaskView.class, "icons/All.gif").createImage();
		inactiveGroupColor1 = new Color(display, 196, 223, 255);
		inactiveGroupColor2 = new Color(display, 96, 159, 255);
		activeGroupColor1 = new Color(display, 110, 150, 214);
		activeGroupColor2 = new Color(display, 36, 68, 157);
		percents = new int[] { 100 };
		collapse = ImageDescriptor.createFromFile(GroupedTaskView.class, "icons/collapseTaskPane.gif").createImage();
		expand = ImageDescriptor.createFromFile(GroupedTaskView.class, "icons/expandTaskPane.gif").createImage();
	    upImage = ImageDescriptor.createFromFile(GroupedTaskView.class, "icons/up.gif").createImage(); 
		downImage = ImageDescriptor.createFromFile(GroupedTaskView.class, "icons/down.gif").createImage();
		TASKPANEL_COLOR_GRADIENT_1 = new Color(display, 97, 140, 220);
		TASKPANEL_COLOR_GRADIENT_2 = new Color(display, 95,111, 200);
		TASKPANEL_TITLE_ACTIVE_COLOR = new Color(display, 2, 72, 176);
		TASKLISTPANEL_COLOR_BACKGROUND = new Color(display, 202, 215, 249);
		TASKPANEL_TITLE_GRADIENT_COLOR = new Color(display, 29, 103, 226);
		TASKPANEL_TITLE_INACTIVE_TEXT_COLOR = new Color(display, 4, 105, 230);
		disabledImg = new Image(display, defaultImg, SWT.IMAGE_GRAY);
		
		if(getTaskPanelStyle() == LIST) {
			this.width = 150;
		}
		else {
			this.width = 200;
		}
		
		this.taskPanelTitleHeight = 25;
	}
	
	/**
	 * Walks the categories in model order. The active index gets the active label and task list in
	 * place, and every other category gets a clickable label. Example: categories A, B, C with
	 * active index 1 give label A, active B with its tasks, then label C. An index outside the
	 * range leaves all labels inactive with no task list.
	 */
	void createInactiveGroups() {		
		Collection names = model.getCategories();					
		int activeIndex = getActiveGroupIndex();		
		Iterator iter = names.iterator();
		int i = 0;
		while(iter.hasNext()) {
			
			if(activeIndex == i) {			
				createActiveGroup();
				// The name is skipped here because createActiveGroup finds the active name itself
				// by walking the categories.
				iter.next();
				++i;				
				continue;		
			}

			GridData gd = new GridData(SWT.FILL, SWT.FILL, true, false);
			gd.heightHint = 30;
			
			CLabel label = new CLabel(this, SWT.NONE);
			String name = (String)iter.next();
			// The mouse handler reads the category name back from this key to work out the new
			// active index.
			label.setData("GROUP",name);
			label.setImage(defaultImg);			
			label.setText(name);
			label.setData("COLLAPSED",new Boolean(true));
			label.setLayoutData(gd);						
			label.setFont(inactiveGroupFont);
			label.setForeground(label.getDisplay().getSystemColor(SWT.COLOR_BLACK));
			Color inactiveGroupColors[] = { inactiveGroupColor1, inactiveGroupColor2 };
			label.setBackground(inactiveGroupColors, percents, true);
			
			// Draws a line along the top and bottom edges of each inactive label.
			label.addPaintListener(new PaintListener() {
				public void paintControl(PaintEvent e) {
					CLabel panel = (CLabel) e.getSource();
					Rectangle rect = panel.getBounds();							
					e.gc.setForeground(panel.getDisplay().getSystemColor(
							SWT.COLOR_TITLE_BACKGROUND));
					e.gc.drawLine(0, 0, rect.width, 0);
					e.gc.drawLine(0, rect.height, rect.width, rect.height);
				}
			});
			
			// Turns the clicked name into its position in the category order. If names repeat,
			// each match triggers a rebuild and the last match stays active.
			label.addMouseListener(new MouseAdapter() {
				public void mouseDown(MouseEvent e) {					
					CLabel label = (CLabel)e.getSource();
					String activeGroup = (String)label.getData("GROUP");
					Collection groups = model.getCategories();	
					Iterator iter = groups.iterator();
					int i = 0;
					while(iter.hasNext()) {
						String groupName = (String)iter.next();
						if(activeGroup.equals(groupName)) {
							setActiveGroupIndex(i);
						}
						++i;
					}
					
				}
			});
			
			++i;
			
		}		
	}
	
	/**
	 * Builds the active category's label and a ListPlus holding one item per task. Disabled
	 * actions show the grey icon. A selection is mapped back to its action by position, so the
	 * model must return tasks in the same order on both walks.
	 */
	void createActiveGroup() {
		
		String groupName = "";
		Iterator iter = model.getCategories().iterator();
		int cnt=0;
		while(iter.hasNext()) {
			// When the active index is past the end, the walk stops on the last category name;
			// with no categories the name stays empty.
			groupName = (String)iter.next();
			if(cnt == getActiveGroupIndex()) {
				break;
			}
			++cnt;
		}
		
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, false);
		gd.heightHint = 30;
		
		CLabel label = new CLabel(this, SWT.NONE);
		label.setText(groupName);
		label.setData("COLLAPSED",new Boolean(true));
		label.setLayoutData(gd);
		label.setForeground(label.getDisplay().getSystemColor(SWT.COLOR_WHITE));			
		label.setFont(activeGroupFont);
		label.addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {
				CLabel panel = (CLabel) e.getSource();
				Rectangle rect = panel.getBounds();
				// Places the group icon near the right edge, 30 pixels from the right and 25 from
				// the bottom.
				e.gc.drawImage(defaultImg, rect.width - 30, rect.height - 25);
				e.gc.setForeground(panel.getDisplay().getSystemColor(
						SWT.COLOR_TITLE_BACKGROUND));
				e.gc.drawLine(0, 0, rect.width, 0);
				e.gc.drawLine(0, rect.height, rect.width, rect.height);
			}
		});		
		Color activeGroupColors[] = { activeGroupColor1, activeGroupColor2 };
		label.setBackground(activeGroupColors, percents, true);	
				
		// FILL_BOTH lets the task list take all remaining vertical space below the labels.
		gd = new GridData(GridData.FILL_BOTH);
		gd.heightHint = 30;
		
		ListPlus filler = new ListPlus(this, SWT.NONE);
		filler.setLayoutData(gd);
		filler.setBackground(filler.getDisplay().getSystemColor(SWT.COLOR_WHITE));		
		
		ControlPanelListPlusStrategy listStrategy = new ControlPanelListPlusStrategy();
		
		filler.setStrategy(listStrategy);
		// The selection handler reads the category name from here to fetch the same task
		// collection.
		filler.setData(groupName);
		
		Collection tasks = model.getTasks(groupName);
		Iterator taskIterator = tasks.iterator();
		while(taskIterator.hasNext()) {
			Action action = (Action)taskIterator.next();
			ListItem listItem = new ListItem(filler,SWT.NONE);
			
			if(!action.isEnabled()) {
				listItem.setImage(disabledImg);
			}
			else {
				listItem.setImage(defaultImg);
			}
			listItem.setText(action.getText());
			listItem.setData(action);
			
		}
		
		filler.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {				
				ListPlus lp = (ListPlus)e.getSource();
				// The selection index is counted against the model's task order, matching the
				// order used to add the list items.
				int index = lp.getSelectionIndex();
				String groupName = (String)lp.getData();
				IAction action = null;
				
				// find the action at the selected index
				Collection tasks = model.getTasks(groupName);
				Iterator taskIterator = tasks.iterator();				
				int i = 0;
				while(taskIterator.hasNext()) {
					action = (IAction)taskIterator.next();
					if(i == index) {
						break;
					}
					++i;
				}
				
				// Disabled tasks stay in the list but do nothing when selected.
				if(action.isEnabled()) {
					action.run();
				}						
				
			}
		});
		
	}
		
	int getTaskPanelStyle() {
		return this.taskPanelStyle;
	}
	
	/**
	 * Sets GridData on this composite itself, so the parent is expected to use GridLayout. The
	 * single column with no vertical spacing stacks the labels edge to edge.
	 */
	void createListGroupTaskPanel() {							                
        
		GridData gd = new GridData(SWT.BEGINNING, SWT.FILL, false, true);



		gd.minimumWidth = width;			
		gd.horizontalIndent = 1;
		gd.widthHint = width;
		setLayoutData(gd);	
		GridLayout gridLayout = new GridLayout(1, true);
		gridLayout.marginWidth = 1;
		gridLayout.marginHeight = 0;
		gridLayout.verticalSpacing = 0;
		setLayout(gridLayout);
		//render the main border
		if(borderListener == null) addPaintListener(borderListener = new PaintListener() {
			public void paintControl(PaintEvent event) {
				Composite panel = (Composite)event.getSource();
						Rectangle rect = panel.getBounds();
						event.gc.setForeground(panel.getDisplay().getSystemColor(SWT.COLOR_TITLE_BACKGROUND));
						event.gc.drawRectangle(0, 0, rect.width - 1, rect.height - 1);
					}
			});					
		createInactiveGroups();	
	}

	/**
	 * Fills this composite with a vertical ScrolledComposite whose content panel uses FormLayout.
	 * Each section is attached below the previous one, so the sections form a single column.
	 */
	void createFlatGroupTaskPanel() {

        GridData gd = new GridData(SWT.BEGINNING, SWT.FILL, false, true);
		gd.minimumWidth = width;		
		gd.horizontalIndent = 1;
		gd.widthHint = width;		
		setLayoutData(gd);
		setLayout(new FillLayout());

		final ScrolledComposite scroller = new ScrolledComposite(this, SWT.V_SCROLL);
		final Composite taskPanel = new Composite(scroller, SWT.DOUBLE_BUFFERED);		
		scroller.setContent(taskPanel);
		scroller.setBackground(this.TASKPANEL_COLOR_GRADIENT_2);
		// Paints the vertical gradient over the scroller's client area and asks the content panel
		// to redraw.
		scroller.addPaintListener(new PaintListener() {
				public void paintControl(PaintEvent e) {
					Composite panel = (Composite)e.getSource();
					Rectangle rect = panel.getClientArea();   
					e.gc.setForeground(TASKPANEL_COLOR_GRADIENT_1);
					e.gc.setBackground(TASKPANEL_COLOR_GRADIENT_2);
					e.gc.fillGradientRectangle(0,0,rect.width,rect.height,true);
                    //repaint the task panel over the new background
					taskPanel.redraw();
				}
		});
		
//		the collapse button		
		Label label = new Label(taskPanel,SWT.NONE);		
		// The button starts at the top right, 10 pixels from the edge, in the not-collapsed state.
		label.setImage(collapse);
		label.setData("COLLAPSED", new Boolean(false));
		FormData data1 = new FormData();
		data1.top = new FormAttachment(taskPanel, 5, SWT.TOP); 
		data1.right = new FormAttachment(100, -10);
		data1.height = 16;
		data1.width = 16;
		label.setLayoutData(data1);
		
		// Toggles between a 36 pixel strip, with the button moved to the left, and the full width.
		// The GridData change only takes effect after the parent lays out again. The cast relies
		// on the GridData set earlier in this method.
		label.addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent e ) {
						Label label = (Label)e.getSource();
						boolean isCollapsed = ((Boolean)label.getData("COLLAPSED")).booleanValue();
						FormData fd = (FormData)label.getLayoutData();						
						GridData gd = (GridData)getLayoutData();											 
						if(!isCollapsed) {
							label.setImage(expand);
							label.setData("COLLAPSED", new Boolean(true));							
							gd.widthHint = 36;
							fd.right = null;
							fd.left = new FormAttachment(0,3);		
							label.getParent().layout();
						}else {
							label.setImage(collapse);
							label.setData("COLLAPSED", new Boolean(false));							
							gd.widthHint = width;
							fd.right = new FormAttachment(100, -10);		
							fd.left = null;
							label.getParent().layout();
						}
						getParent().layout();		                
            }
        });		
		
		taskPanel.setBackground(this.TASKPANEL_COLOR_GRADIENT_2);		
		// Uses the scroller's bounds rather than its own, so the gradient spans the visible area
		// just as the scroller's gradient does.
		taskPanel.addPaintListener(new PaintListener() {														
			public void paintControl(PaintEvent e) {
				ScrolledComposite panel = scroller;
				Rectangle rect = panel.getBounds();
				e.gc.setForeground(TASKPANEL_COLOR_GRADIENT_1);
				e.gc.setBackground(TASKPANEL_COLOR_GRADIENT_2);
				e.gc.fillGradientRectangle(0,0,rect.width,rect.height,true);
			}			
		});
		
//		one collapsible section per category, stacked vertically
		final FormLayout layout = new FormLayout();		
		taskPanel.setLayout(layout);		
		
		Collection groups = model.getCategories();
		Composite section = null;
		int size = 0;		
		Iterator iter = groups.iterator();		
		while(iter.hasNext()) {
			String groupName = (String)iter.next();
			Collection tasks = model.getTasks(groupName);
			// Each task gets 25 pixels plus one title height; for example 3 tasks give 3 * 25 + 25
			// = 100.
			int sectionHeight = (tasks.size() * 25) + taskPanelTitleHeight;
			section = createSection(section, taskPanel, groupName, sectionHeight,model.getTasks(groupName));	
			size += sectionHeight;
		}

		// Adds at least 100 below the sum of the section heights to leave room for the gaps. These
		// are 30 above the first section and 15 above each later one.
		taskPanel.setSize(200, size + Math.max(100, 15 + 15 * groups.size()));
		taskPanel.layout();		
		
	}
	
	/**
	 * One animation step, run on the UI thread through asyncExec. It waits 5 ms, then sets both
	 * the FormData height and the actual size of a section. It lays out the parent so the sections
	 * attached below follow.
	 */
	class InvokeLater implements Runnable {
		Control control;
		Point p;
		public InvokeLater(Control control, Point size) {
			this.control = control;
			p = size;						
		}
		
		public void run() {
			try {Thread.sleep(5);} catch(Exception e) {}
			FormData fd = (FormData)control.getLayoutData();
			fd.height = p.y;				
			control.setSize(p.x, p.y);
			control.getParent().layout();							
		}
	}

	
	/**
	 * Builds one section holding a PGroup with a link per task and returns it, so the caller can
	 * attach the next section below. A null control marks the first section, which is attached 30
	 * pixels below the panel top. Later sections sit 15 pixels below the previous one, inset 15
	 * pixels on each side.
	 */
	public Composite createSection(Control control,
			final Composite taskPanel,
			String name,int height,
			Collection tasks) {
		
		final int sectionHeight = height;		
		Composite section = new Composite(taskPanel, SWT.NONE);
		section.setLayout(new FillLayout());
		section.setBounds(0,0,200,sectionHeight);
		section.setSize(200, sectionHeight);
		
		FormData data1 = new FormData();
        int style = 0;
		int gap = 15;
		ImageToggleStrategy toggleStrategy = new ImageToggleStrategy(upImage,downImage) {
			// While hovered, a 40 alpha overlay in the current background colour is drawn across
			// the title, inset 5 pixels on each side.
			public void paint(Widget widget, GC gc, boolean state, boolean hasFocus,boolean hover) {				
				super.paint(widget,gc,state,hasFocus,hover);
				PGroup panel = (PGroup)widget;
				Rectangle rect = panel.getBounds();
				if(hover) {
					gc.setAlpha(40);		
					gc.fillRectangle(5, 0, rect.width -10, taskPanelTitleHeight);
				}			
					
			}
		};
		
		RectangleGroupStrategy groupStrategy = new RectangleGroupStrategy(toggleStrategy,136) {											  
			public int computeTitleHeight() {
				return taskPanelTitleHeight;
			}
			
			// Fills the body, then a rounded title bar blended into a horizontal gradient from x
			// 15. Finally it draws the text, icon and body border. With a title height of 25 the
			// text sits at (28, 8) and the icon at (4, 7).
			public void paintGroup(GC gc) {																								
					//the first group gets the active title colours
					PGroup panel = getGroup();								
					Rectangle rect = panel.getBounds();	
					boolean isFirst = ((Boolean)panel.getData("FIRST")).booleanValue();
					int taskPanelTitleHeight = computeTitleHeight();
					
					gc.setBackground(TASKLISTPANEL_COLOR_BACKGROUND);
					gc.fillRectangle(0,taskPanelTitleHeight,rect.width, rect.height+ 20);
					
					if(!isFirst) {
						gc.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
						GraphicUtils.fillRoundRectangle(
								gc, 0, 0, rect.width, taskPanelTitleHeight, 
								TASKPANEL_COLOR_GRADIENT_1, true, false);					
						gc.setBackground(TASKLISTPANEL_COLOR_BACKGROUND);
						GraphicUtils.fillRoundRectangle(
								gc, rect.width - 20, 0, 20, taskPanelTitleHeight, 
								TASKPANEL_COLOR_GRADIENT_1, true, false);					
						gc.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
						gc.fillGradientRectangle(15, 0, rect.width -20, taskPanelTitleHeight, false);
					}
					else {																								
						gc.setBackground(TASKPANEL_TITLE_ACTIVE_COLOR);
						GraphicUtils.fillRoundRectangle(
								gc, 0, 0, rect.width, taskPanelTitleHeight, 
								TASKPANEL_COLOR_GRADIENT_1, true, false);					
						gc.setBackground(TASKPANEL_TITLE_GRADIENT_COLOR);
						GraphicUtils.fillRoundRectangle(
								gc, rect.width - 20, 0, 20, taskPanelTitleHeight, 
								TASKPANEL_COLOR_GRADIENT_1, true, false);					
						gc.setForeground(TASKPANEL_TITLE_ACTIVE_COLOR);
						gc.setBackground(TASKPANEL_TITLE_GRADIENT_COLOR);
						gc.fillGradientRectangle(15, 0, rect.width -20, taskPanelTitleHeight, false);
					}					
										
					if(!isFirst) {
						gc.setForeground(TASKPANEL_TITLE_INACTIVE_TEXT_COLOR);
					}
					else {
						gc.setForeground(panel.getDisplay().getSystemColor(SWT.COLOR_WHITE));
					}										
					gc.drawString(panel.getText(), 28, 3 + (taskPanelTitleHeight / 5),true);
					gc.setForeground(panel.getDisplay().getSystemColor(SWT.COLOR_WHITE));
					gc.drawImage(panel.getImage(), 4, 2 +  (taskPanelTitleHeight / 5));
					gc.drawRectangle(0,taskPanelTitleHeight, rect.width - 1, rect.height - taskPanelTitleHeight - 1);	
					
				};				
			};
			
			PGroup pGroup = new PGroup(section, groupStrategy);
			// The collapse handler reads both values from the section: whether it is collapsed and
			// its full expanded height.
			section.setData("STATE_COLLAPSED", new Boolean(false));
			section.setData("HEIGHT",new Integer(sectionHeight));	
						               
		
			pGroup.setImage(defaultImg);			                
			pGroup.setText(name);
			pGroup.setFont(inactiveGroupFont);	

			// Only the first section has no predecessor, so it alone is marked FIRST and drawn
			// with the active title colours.
			if(control == null) {
				control = taskPanel;
				style = SWT.TOP;
				gap = 30;
				pGroup.setData("FIRST",new Boolean(true));
			}
			else {
				style = SWT.BOTTOM;
				pGroup.setData("FIRST",new Boolean(false));
			}

			
			data1.left = new FormAttachment(0,15);
			data1.top = new FormAttachment(control, gap, style);
			data1.right = new FormAttachment(100, -15);
			data1.height = sectionHeight;		
			data1.width = 200;
			section.setLayoutData(data1);
			
			pGroup.setBackground(TASKPANEL_COLOR_GRADIENT_1);		

			Composite groupBody = pGroup.getBody();				
			groupBody.setBackground(TASKLISTPANEL_COLOR_BACKGROUND);
			//render all the children
			GridLayout bodyLayout = new GridLayout(1, true);
		    groupBody.setLayout(bodyLayout);
		    bodyLayout.marginWidth = 5;
			bodyLayout.marginHeight = 10;
			bodyLayout.verticalSpacing = 4;
			control = null;
			Iterator iter = tasks.iterator();
			
			while(iter.hasNext()) {
				PLink link = new PLink(groupBody, 36);				
				// The model's tasks are expected to be ProxyTaskAction instances; each link keeps
				// its action as data.
				ProxyTaskAction action = (ProxyTaskAction)iter.next();				
				link.setText(action.getText());
				link.setImage(defaultImg);				
				link.setToolTipText(link.getText());
				link.setData(action);
				link.setForeground(link.getActiveColor());
				link.setBackground(TASKLISTPANEL_COLOR_BACKGROUND);
				control = (Composite)link;				
			}
			
		// Animates the section in up to five queued steps, each kept between the title height and
		// the full height, then queues the final size. Example, full height 100 while expanded:
		// dec is 20, giving steps 100, 80, 60, 40; 20 is below 25 and stops the loop, and the last
		// step is 25. Expanding from 25: dec is -20, giving 25, 45, 65, 85, with 105 stopping the
		// loop and a final step of 100.
		pGroup.addMouseListener(new MouseAdapter(){
			public void mouseDown(MouseEvent e) {
			    Composite panel = ((PGroup)e.getSource()).getParent();	
				boolean collapsed = ((Boolean)panel.getData("STATE_COLLAPSED")).booleanValue();
				int sectionHeight = ((Integer)panel.getData("HEIGHT")).intValue();
				
				Point p = panel.getSize();								
				int cnt = 5; 
				int dec = p.y / cnt;
				if(collapsed) {
					dec = (-1 * sectionHeight) / cnt;
					p.y = taskPanelTitleHeight;
				}
				
				for(int i=0;i<cnt;++i) {										
					if(p.y - (dec * i) > sectionHeight || p.y - (dec * i) < taskPanelTitleHeight) {
						break;
					}
					Display.getCurrent().asyncExec(new InvokeLater(panel, new Point(p.x, p.y - (dec * i))));					
				}
				// The flag flips as soon as the steps are queued, before they run, so the next
				// click reverses from the new state.
				if(!collapsed) {
					panel.setData("STATE_COLLAPSED", new Boolean(true));											
					Display.getCurrent().asyncExec(new InvokeLater(panel, new Point(p.x, taskPanelTitleHeight)));
				}
				else {
					panel.setData("STATE_COLLAPSED", new Boolean(false));					
					Display.getCurrent().asyncExec(new InvokeLater(panel, new Point(p.x, sectionHeight)));
				}				
			}
		});
		return section;
	}
			
	/**
	 * Disposes each font, colour and image made in setDefaults; the model and its actions are left
	 * alone.
	 */
	void onDispose(DisposeEvent event) {
		inactiveGroupFont.dispose();
		activeGroupFont.dispose();
		defaultImg.dispose();
		inactiveGroupColor1.dispose();
		inactiveGroupColor2.dispose();
		activeGroupColor1.dispose();
		activeGroupColor2.dispose();		
		collapse.dispose();
		expand.dispose();
		TASKPANEL_COLOR_GRADIENT_1.dispose();
		TASKPANEL_COLOR_GRADIENT_2.dispose();
		TASKPANEL_TITLE_ACTIVE_COLOR.dispose();
		TASKLISTPANEL_COLOR_BACKGROUND.dispose();
		TASKPANEL_TITLE_GRADIENT_COLOR.dispose();
		TASKPANEL_TITLE_INACTIVE_TEXT_COLOR.dispose();
		disabledImg.dispose();
	    upImage.dispose(); 
		downImage.dispose();		
	}
	
}
