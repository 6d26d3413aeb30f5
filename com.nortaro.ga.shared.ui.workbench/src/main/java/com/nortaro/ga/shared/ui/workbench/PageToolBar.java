/*
 * Fills a toolbar with actions contributed to the pageToolBar extension point for one perspective
 * id, with a header label beside it. createControl must run first. It creates the model, registers
 * a listener on the active window's selection service, and builds the composites and an empty
 * ToolBarManager. refresh(id) throws that manager away and builds a new one with the id's actions
 * in their order, shows the id's label in the header and lays the row out again. Each selection
 * change then goes through notifySelection to every action's enablement check and delegate.
 * Disposing the container removes the listener and disposes the manager.
 */
package com.nortaro.ga.shared.ui.workbench;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeMap;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * This is the class used to create the global page toolbar.
 * Its buttons are contributed per perspective through the pageToolBar extension point.
 * The toolbar manager is disposed together with the toolbar composite.
 * 
 */


public class PageToolBar implements IPageToolBar {

	/**
	 * Read in createControl and again in refresh, so it has to be set before createControl.
	 */
	protected Color background;
	
	protected GAWorkbench workbench;
	
	public PageToolBar(GAWorkbench workbench) {
		super();
		this.workbench = workbench;
	}
	
	public GAWorkbench getGAWorkbench() { return workbench; }
	
	public void setBackground(Color color) {
		this.background = color;
	}
	public Color getBackground() {
		return background;
	}
	
	/**
	 * Reads the extension registry lazily, on its first getContributingPerspectives call.
	 */
	protected PerspectiveActionViewModel model;

	protected ToolBarManager manager;

	protected Composite pageToolbarComposite;
	
	/**
	 * The model sets these while reading the registry: the label of the last newly seen
	 * perspective entry whose label is non-empty.
	 */
	protected String headerLabel= "";
	protected boolean showHeader = false;
	protected Label headerTextLabel;
	protected Composite toolBarComposite;
	
	public void createControl(Composite container) {
		this.toolBarComposite = container;
		
		//add selection listeners for dynamic menu updates.
		model = new PerspectiveActionViewModel();
		addListeners(toolBarComposite);
		
		
		
		// Two columns: the header label, then the composite that holds the toolbar control.
		GridLayout layout = new GridLayout(2, false);
		layout.marginTop = 8;
		layout.marginBottom = 4;
		layout.marginHeight = 0;
		layout.marginLeft = 10;
		layout.marginRight = 8;
		layout.horizontalSpacing = 3;
		layout.verticalSpacing = 0;
		layout.marginWidth = 0;
		toolBarComposite.setLayout(layout);

		headerTextLabel = new Label(toolBarComposite, SWT.NONE);
		
		GridData gd = new GridData(GridData.FILL_VERTICAL);
		gd.verticalIndent = 4;
		headerTextLabel.setLayoutData(gd);
		headerTextLabel.setBackground(getBackground());
		
		
		//create the control for the toolbars.
		pageToolbarComposite = new Composite(toolBarComposite, SWT.NONE);
		
		pageToolbarComposite.setBackground(getBackground());
		
		GridLayout gl = new GridLayout(1, false);
		gl.marginTop = 0;
		gl.marginBottom = 0;
		gl.marginHeight = 0;
		gl.marginLeft = 0;
		gl.marginRight = 10;
		gl.horizontalSpacing = 5;
		gl.verticalSpacing = 0;
		gl.marginWidth = 0;
		pageToolbarComposite.setLayout(gl);
		
		GridData pgtbData = new GridData(GridData.FILL_BOTH);
		
		pageToolbarComposite.setLayoutData(pgtbData);
		
		// The rounded fill starts 4 pixels in and is drawn 100 pixels taller than the area, so
		// only its top corners show. A line in the composite's own color is drawn 3 pixels above
		// the bottom. For a height of 40, the fill spans y 4 to 144, clipped at 40, and the line
		// sits at y 37.
		toolBarComposite.addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent event) {
				Composite c = (Composite) event.widget;
				Rectangle r = toolBarComposite.getClientArea();
				
				event.gc.setAntialias(SWT.ON);
				event.gc.setBackground(getBackground());
				event.gc.fillRoundRectangle(r.x + 4, r.y + 4, r.width-9, r.height+100, 10, 10);
				
				event.gc.setForeground(c.getBackground());
				event.gc.drawLine(r.x + 4, r.y + r.height - 3, r.x + r.width - 5, r.y + r.height - 3);
			}
		});
		
		
		
		// Starts empty; the first refresh replaces it.
		manager = new ToolBarManager(SWT.FLAT | SWT.RIGHT);
		
		manager.createControl(pageToolbarComposite);
		 manager.getControl().setBackground(getBackground());
		
	}
	
	//Keep up to any changes in the selection of the workbench pages.
	protected void addListeners(Composite container) {
		// Needs an active workbench window. Its selection service follows every page, also the
		// ones opened later.
		final IWorkbenchWindow win = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		// Forwards every selection from any part of the window, with no filtering by part.
		final ISelectionListener selectionListener = new ISelectionListener() {
			public void selectionChanged(IWorkbenchPart part, ISelection selection) {
				notifySelection(selection);
			}
		};
		win.getSelectionService().addSelectionListener(selectionListener);
		
		// Removing the listener stops the window from calling into a disposed toolbar. onDispose
		// then releases the manager.
		container.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				win.getSelectionService().removeSelectionListener(selectionListener);
				onDispose(e);
			}
		});
	}
	
	//Apply the selection changes to the valid listeners on the action delegates.
	private void notifySelection(ISelection selection) {
		// Walks every contributing perspective, not only the one on display. Calling getDelegate
		// can create delegates, so the first selection event instantiates the delegate classes of
		// all contributed actions.
		Set<String> ids = model.getContributingPerspectives();
		String perspectiveId = "";
		Iterator<String> it = ids.iterator();
		while (it.hasNext()) {
			
			perspectiveId = it.next().toString();
			Collection<IAction> tasks = model.getTasks(perspectiveId);
			Iterator<IAction> it2 = tasks.iterator();
			ProxyTaskAction task; 
			while (it2.hasNext()) {
				// The cast holds because the model only stores ProxyTaskAction instances.
				task = (ProxyTaskAction) it2.next();
				task.applyEnablementCriteria(selection);
				task.getDelegate().selectionChanged(task, selection);
			}
		}
	}
	
	//Dispose the toolbar manager once the composite is disposed.
	void onDispose(DisposeEvent e) {
		// manager is null until createControl has run.
		if (manager != null) {
			manager.dispose();
		}
	}

	
	//Once the user has selected a different tool, calling refresh will get all actions
	//for the perspective and it will create a new set of actions and update those actions
	//on the workbench.
	public void refresh(String perspectiveId) {
		// A null id keeps the current manager and its items. The steps after this block then only
		// re-apply the background, lay the row out again and refresh enablement.
		if (perspectiveId != null) {
			if (manager != null) {
				// Emptying and disposing the old manager drops its toolbar control, so
				// pageToolbarComposite holds only the one built below.
				manager.removeAll();
				manager.dispose();
			}
			
			manager = new ToolBarManager(SWT.FLAT | SWT.RIGHT);
			Collection<String> results = model.getContributingPerspectives();
			
			String currentId;
			
			// No label is stored when the id is unknown or was contributed without one; the header
			// is then blanked.
			String label =model.getLabelMap().get(perspectiveId);
			if(label != null) {
				headerTextLabel.setText(label);
			}
			else {
				headerTextLabel.setText("");
			}
			
			
			// Only the entry whose id matches is added. Each action first gets an empty selection
			// so its delegate starts with nothing selected. An action that throws is printed and
			// left out, and the rest are still added.
			for (Iterator<String> i = results.iterator(); i.hasNext();) {
				currentId = i.next();
				Collection<IAction> actions = model.getTasks(currentId);
				if (currentId.equals(perspectiveId)) {
					IAction action;
					for (Iterator<IAction> j = actions.iterator(); j.hasNext();) {
						try {
							action = j.next();
							((ProxyTaskAction) action).getDelegate().selectionChanged(action, new StructuredSelection());
							final ActionContributionItem aci = new ActionContributionItem(action);
							manager.add(aci);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
			// MODE_FORCE_TEXT shows each action's label next to its icon.
			for(IContributionItem item : manager.getItems()) {
				if(item instanceof ActionContributionItem) {
					((ActionContributionItem)item).setMode(ActionContributionItem.MODE_FORCE_TEXT);
				}
			}
		}
		manager.createControl(pageToolbarComposite);
		manager.getControl().setBackground(getBackground());
		
		// Only the header label changed size, so only it is passed for re-layout.
		toolBarComposite.layout(new Control[]{ headerTextLabel });
		getGAWorkbench().setSashBackground();
		
		//force the action enablement to be updated.
		notifySelection(null);
		
		// Forces the toolbar items to redraw with the enablement states set just above.
		manager.update(true);
	}
	
	public void dispose() {}
	
	
	/**
	 * Actions contributed per perspective, ordered by their order attribute.
	 *
	 */
	public class PerspectiveActionViewModel {
		/**
		 * Maps each perspective id to its actions keyed by order, so values() come back sorted. If
		 * two children share an order, the later one replaces the earlier: orders "2", "x" and ""
		 * become 2, 0 and 0, so the third child replaces the second.
		 */
		private Hashtable<String, TreeMap<Integer, IAction>> model;
		private Hashtable<String, String> labelMap;
		
		public Hashtable<String, String> getLabelMap() { return labelMap; }
		
		/**
		 * The registry is read once; later calls return the cached live key set, so extensions
		 * added afterwards are not picked up.
		 */
		public Set<String> getContributingPerspectives() {
			if (model == null) {

				model = new Hashtable<String, TreeMap<Integer,IAction>>();
				labelMap = new Hashtable<String, String>();
				

				IExtensionRegistry registry = Platform.getExtensionRegistry();
				IConfigurationElement[] elements = registry.getConfigurationElementsFor("com.nortaro.ga.shared.ui.workbench.pageToolBar");
				if (elements != null) {
					
					for (int i = 0; i < elements.length; i++) {
						//grab the attributes
						IConfigurationElement[] children = elements[i].getChildren();
						// An element with no children creates no entry, so its perspective never
						// shows up among the ids.
						if (children == null) {
							System.out.println("No actions");
						} else if (children.length != 0) {

							// Elements that share an id merge into one map, and only the first
							// one's label is kept.
							TreeMap<Integer,IAction> actions = model.get(elements[i].getAttribute("id"));
							if (actions == null) {
								actions = new TreeMap<Integer,IAction>();
								
								String label = elements[i].getAttribute("label");
								if(label != null && label.length() > 0) {
									showHeader = true;
									headerLabel = label;
								}
								
								model.put(elements[i].getAttribute("id"), actions);
								labelMap.put(elements[i].getAttribute("id"), label);
							}

							for (int j = 0; j < children.length; j++) {
								try {
									String id = children[j].getAttribute("id");
									String sOrder = children[j].getAttribute("order");
									Integer order = new Integer(0);
									if (sOrder != null && sOrder.length() > 0) {
										try {
											// A value that does not parse falls back to order 0.
											order = Integer.valueOf(sOrder);
										} catch (Exception numEx) {
											order = new Integer(0);
										}
									}
									String label = children[j].getAttribute("label");
									String sEnabled = children[j].getAttribute("enabled");
									String icon = children[j].getAttribute("icon");
									String disIcon = children[j].getAttribute("disabledIcon");

									String nameSpace = elements[i].getNamespace();

									String enClass = children[j].getAttribute("enablementClassName");

									String style = children[j].getAttribute("style");
									// 1 and 4 are the values of IAction.AS_PUSH_BUTTON and
									// IAction.AS_DROP_DOWN_MENU. Only "pulldown" picks the
									// drop-down style, which makes JFace ask the action for its
									// menu creator.
									int styleInt = 1;
									if (style != null && style.length() > 0 && style.equals("pulldown")) {
										styleInt = 4;
									}

									// The "class" attribute of the child is resolved only when the
									// delegate is first needed.
									ProxyTaskAction action = new ProxyTaskAction(children[j], "class", styleInt, label);

									// Only the literal "false" disables; any other value leaves
									// the action enabled.
									if (sEnabled != null && sEnabled.equals("false")) {
										action.setEnabled(false);
									}
									action.setId(id);
									action.setText(label);
									action.setToolTipText(label);
									// The icon path is resolved against the plugin that
									// contributed the element.
									action.setImageDescriptor(AbstractUIPlugin.imageDescriptorFromPlugin(nameSpace, icon));
									if (disIcon != null && disIcon.trim().length() > 0) {
										action.setDisabledImageDescriptor(AbstractUIPlugin.imageDescriptorFromPlugin(nameSpace, disIcon));
									}
									action.setEnablementClass(enClass);
									actions.put(order, action);
								} catch (Exception ce) {
									System.out.println("error creating the executable action.");
									ce.printStackTrace();
								}
							}
						}
					}
				}
			}
			return model.keySet();
		}
		/**
		 * An unknown id yields an empty list rather than null. The TreeMap values come back in
		 * ascending order.
		 */
		public Collection<IAction> getTasks(String perspectiveId) {
			TreeMap<Integer,IAction> actions = model.get(perspectiveId);
			if (actions == null) {
				return new ArrayList<IAction>();
			} else {
				return actions.values();
			}
		}
		
	}







	

	










	

	
}
