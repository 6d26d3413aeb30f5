/*
 * Hosts a PlotView inside an Eclipse view, gives it its own undo history, and swaps the toolbar
 * contents by plot mode. The constructor sets up the undo context, and createPartControl then
 * builds the plot, context menus, undo and redo handlers, the mode table and the data combo, in
 * that order. Modes come from the viewMode extension point, keyed by display name in
 * modeNameToElement. Activating a mode disposes the earlier mode items, creates new ones from the
 * modeActionAssociations extension point, appends them to the toolbar's additions group, and
 * pushes the matching display mode into the shared PlotPreferenceModel. The data combo and the
 * size label popup entries both follow that model and the current peak selection.
 */
package com.nortaro.xfa.ui.views.plotview;

import com.nortaro.xfa.chart.XYChart;
import com.nortaro.xfa.core.domain.parameters.ISizeStandard;
import com.nortaro.xfa.core.domain.sample.IPeak;
import com.nortaro.xfa.core.domain.sample.ISample;
import com.nortaro.xfa.core.domain.settings.PlotRawDataSetting;
import com.nortaro.xfa.core.domain.settings.PlotSetting;
import com.nortaro.xfa.core.domain.settings.PlotSizeStandardSetting;
import com.nortaro.xfa.printing.views.plotview.actions.PrintPlotViewAction;
import com.nortaro.xfa.ui.model.AsyncObserver;
import com.nortaro.xfa.ui.model.UIModelMgr;
import com.nortaro.xfa.ui.model.plot.SelectablePeak;
import com.nortaro.xfa.ui.model.preferences.IModeUpdateListener;
import com.nortaro.xfa.ui.model.preferences.IPlotActionUpdateListener;
import com.nortaro.xfa.ui.model.preferences.PlotPreferenceModel;
import com.nortaro.xfa.ui.views.AsyncObserverTask;
import com.nortaro.xfa.ui.views.ModeElement;
import com.nortaro.xfa.ui.views.actions.ButtonControlContributionItem;
import com.nortaro.xfa.ui.views.actions.ComboControlContribution;
import com.nortaro.xfa.ui.views.actions.SeparatorContribution;
import com.nortaro.xfa.ui.views.plotview.actions.DataModeComboContribution;
import com.nortaro.xfa.ui.views.plotview.actions.SizeLabelAddAction;
import com.nortaro.xfa.ui.views.plotview.actions.SizeLabelDeleteAction;
import com.nortaro.xfa.ui.views.plotview.actions.SizeLabelReplaceAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.eclipse.core.commands.operations.AbstractOperation;
import org.eclipse.core.commands.operations.IOperationHistory;
import org.eclipse.core.commands.operations.IUndoContext;
import org.eclipse.core.commands.operations.ObjectUndoContext;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.operations.RedoActionHandler;
import org.eclipse.ui.operations.UndoActionHandler;
import org.eclipse.ui.part.ViewPart;

/**
 * Implements IPartListener so that, once registered on the page in createPartControl, partOpened
 * can bring the toolbar into line with the preference model; every other listener callback is
 * final and empty.
 */
public class PlotViewPart extends ViewPart implements IPartListener {
	/**
	 * Context menu ids registered with the site; SIZE_EDITING_CONTEXT_MENU is also the starting
	 * activePopupContext, so getMenu hands out menuMgr until the context is changed.
	 */
	public static final String SIZE_EDITING_CONTEXT_MENU = "com.nortaro.xfa.ui.views.plotview.sizeEditingContextMenu";
	public static final String PEAK_EDITING_CONTEXT_MENU = "com.nortaro.xfa.ui.views.plotview.peakEditingContextMenu";
	/**
	 * Fixed id given to the delete action so removeSizeLabelMenus can remove it from the popup by
	 * id.
	 */
	public static final String SIZE_LABEL_DELETE_ACTION_ID = "com.nortaro.xfa.ui.views.plotview.actions.sizeLabelDeleteAction";

	// View ID for this part
	public static final String ID = "com.nortaro.xfa.ui.sampleview.views.PlotView";
	/**
	 * Mode ids compared with ModeElement.getModeId() in updatePreferenceModelForMode and
	 * getPlotPreferenceMode; they must equal the id attribute of the viewmode extensions for this
	 * view.
	 */
	public static final String SIZE_EDIT_MODE = "com.nortaro.xfa.ui.views.plotviewMode.editsizestandard";
	public static final String VIEW_MODE = "com.nortaro.xfa.ui.views.plotviewMode.view";
	public static final String LABEL_MODE = "com.nortaro.xfa.ui.views.plotviewMode.label";
	public static final String PEAK_EDIT_MODE = "com.nortaro.xfa.ui.views.plotviewMode.editpeaks";
	public static final String RAW_MODE = "com.nortaro.xfa.ui.views.plotviewMode.raw";

	/**
	 * Display names returned by getModeElementNameFromPreference; synchPlotMode looks them up in
	 * modeNameToElement, which is keyed by each extension's name attribute, so the two must match
	 * exactly.
	 */
	public static final String MODENAME_EDIT_SIZE = "Edit Size Standards";
	public static final String MODENAME_RAW = "Raw Data View";
	public static final String MODENAME_VIEW = "View";
	public static final String MODENAME_EDIT_PEAKS = "Edit Peaks";
	public static final String MODENAME_LABEL = "Labelling";

	PlotView plotView;
	/**
	 * Popup manager for the size editing context, registered in createPartControl and rebuilt on
	 * every opening by its menu listener.
	 */
	MenuManager menuMgr;
	MenuManager customMenuManager;
	UndoActionHandler undoAction;
	RedoActionHandler redoAction;

	/**
	 * Entries added by initSizeLabelMenus, kept so removeSizeLabelMenus can take them out before
	 * the next rebuild.
	 */
	MenuManager sizeLabelAddMenuManager;
	IAction sizeLabelDeleteAction;
	MenuManager sizeLabelReplaceMenuManager;

	/**
	 * Undo context owned by this view instance; operations run through executeUndoableOperation
	 * carry it, and the undo and redo handlers and clearOperationHistory all work by it.
	 */
	IUndoContext  undoContext;
	IOperationHistory  operationHistory; 

	/**
	 * Context id that getMenu uses to choose or create a menu manager.
	 */
	private String activePopupContext = SIZE_EDITING_CONTEXT_MENU;

	private XYChart activeChart;
	/**
	 * Cache of menu managers keyed by popup context id, filled lazily by getMenu and seeded with
	 * the peak editing menu in createPartControl.
	 */
	private HashMap<String, MenuManager> menuMap = new HashMap<String, MenuManager>();
	// maps from mode name in the combo to the ModeElement object
	private HashMap<String, ModeElement> modeNameToElement = new HashMap<String, ModeElement>();
	/**
	 * Shared model fetched from UIModelMgr in createPartControl; it stays null until that runs.
	 */
	PlotPreferenceModel preferenceModel;

	/**
	 * Toolbar combo that chooses how raw and analyzed data are shown. It hears the preference
	 * model both as a plot action listener and as an observer, and sends its own choices out
	 * through setRawDataArrangement. Its setup reads plotView, so it can only be created after
	 * createPartControl has built the view.
	 */
	public class RawDataArrangementContribution extends ComboControlContribution implements IPlotActionUpdateListener,
	AsyncObserver   {
		PlotPreferenceModel preferenceModel;
		public RawDataArrangementContribution() {
			// Its own handle on the shared model, fetched with the same key as the outer field, so
			// dispose can unregister both listener roles.
			preferenceModel = (PlotPreferenceModel)UIModelMgr.getInstance().getModel("com.nortaro.xfa.ui.model.preferences.PlotPreferenceModel");
			preferenceModel.addAsyncObserver(this);
			preferenceModel.addPlotActionUpdateListener(this);
		}

		@Override
		protected void associateListeners() {
			// The combo is stored in the outer dataCombo field; items are added in the index order
			// that the listener below and updateCombo rely on.
			dataCombo = getCombo();
			dataCombo.add("Raw");
			dataCombo.add("Analyzed");
			dataCombo.add("Raw & Analyzed");

			dataCombo.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					// Index to arrangement code: index 0 (Raw) sets 1, index 1 (Analyzed) sets 3,
					// index 2 (Raw & Analyzed) sets 2; updateCombo applies the reverse mapping.
					switch (dataCombo.getSelectionIndex()) {
					case 0:
						setRawDataArrangement(1);
						break;
					case 1:
						setRawDataArrangement(3);
						break;
					case 2:
						setRawDataArrangement(2); 
						break;
					default: break;
					}
				}
			});
			// The starting selection comes from the plot processor's current setting, so an
			// arrangement of 3 shows index 1.
			int index = plotView.getPlotProcessor().getPlotRawDataStg().getRawDataArrangement();
			updateCombo(index);
		}

		@Override
		public void actionInvoked(Object source, Object info) {
			// Returns early when the notification came from a RawDataArrangementContribution.
			if (source instanceof RawDataArrangementContribution)
				return;
			// info is cast to PlotSetting and its raw data element is looked up by class name id;
			// any other info type throws ClassCastException.
			PlotSetting ps = (PlotSetting) info;
			PlotRawDataSetting prds = (PlotRawDataSetting)ps.getPlotSettingElementById("com.nortaro.xfa.core.domain.settings.PlotRawDataSetting");
			updateCombo(prds.getRawDataArrangement());
		}

		/**
		 * Codes other than 1, 2 and 3 leave the current selection unchanged.
		 */
		private void updateCombo(int oo) {
			switch (oo) {
			case 2:
				dataCombo.select(2);
				break;
			case 1:
				dataCombo.select(0);
				break;
			case 3:
				dataCombo.select(1);
				break;
			default: break;
			}	
		}

		@Override
		public void update(Observable o, Object arg) {
			// The combo is not touched from the notifying thread; an AsyncObserverTask carrying
			// the observable, the argument and this contribution is queued on the UI thread with
			// asyncExec.
			Display display = PlatformUI.getWorkbench().getDisplay();
			display.asyncExec(new AsyncObserverTask(o, arg, this));
		}
		@Override
		public void dispose() {
			// Unregisters both roles that the constructor registered.
			super.dispose();
			if (preferenceModel != null) {
				preferenceModel.removePlotActionUpdateListener(this);
				preferenceModel.deleteObserver(this);
			}
		}
		@Override
		public void asyncUpdate(Observable o, Object arg) {
			// Same lookup and mapping as actionInvoked; arg must be a PlotSetting holding a
			// PlotRawDataSetting element.
			int oo = ((PlotRawDataSetting)((PlotSetting)arg).getPlotSettingElementById("com.nortaro.xfa.core.domain.settings.PlotRawDataSetting")).getRawDataArrangement();
			updateCombo(oo);
		}


	}

	/**
	 * Builds the undo context at construction so it exists before createPartControl creates the
	 * undo and redo handlers.
	 */
	public PlotViewPart() {
		super();
		initializeOperationHistory();

	}

	/**
	 * Takes a mode id, not a display name; an id matching none of the five constants returns -1.
	 */
	public static int getPlotPreferenceMode(String modeName) {
		int mode = -1;
		if (modeName.equals(PlotViewPart.VIEW_MODE)) {
			mode = 	PlotPreferenceModel.VIEW_MODE;
		} else if (modeName.equals(PlotViewPart.RAW_MODE)) {
			mode = PlotPreferenceModel.RAW_MODE;	
		} else if (modeName.equals(PlotViewPart.LABEL_MODE)) {
			mode =  PlotPreferenceModel.LABEL_PEAKS_MODE;
		} else if (modeName.equals(PlotViewPart.PEAK_EDIT_MODE)) {
			mode =  PlotPreferenceModel.EDIT_PEAKS_MODE;
		} else if (modeName.equals(PlotViewPart.SIZE_EDIT_MODE)) {
			mode =  PlotPreferenceModel.EDIT_SIZESTANDARD_MODE;
		}
		return mode;
	}

	/**
	 * maps a display mode of the plot preference model to the name of the matching mode element.
	 */
	public static String getModeElementNameFromPreference(int mode) {
		// An unknown mode yields a name that is not a key of modeNameToElement.
		switch (mode) {
		case PlotPreferenceModel.VIEW_MODE:
			return MODENAME_VIEW;
		case PlotPreferenceModel.EDIT_SIZESTANDARD_MODE:
			return MODENAME_EDIT_SIZE;
		case PlotPreferenceModel.LABEL_PEAKS_MODE:
			return MODENAME_LABEL;
		case PlotPreferenceModel.EDIT_PEAKS_MODE:
			return MODENAME_EDIT_PEAKS;
		case PlotPreferenceModel.RAW_MODE:
			return MODENAME_RAW;
		default:
			return "invalid mode";
		}
	}

	private void initializeOperationHistory() {
		// The context is tied to this part object, so each open plot view keeps its own undo
		// stack, capped at 10000 operations, inside the shared workbench history.
		undoContext = new ObjectUndoContext(this, "com.nortaro.xfa.ui.views.plotview");
		operationHistory = PlatformUI.getWorkbench().getOperationSupport().getOperationHistory();
		operationHistory.setLimit(undoContext, 10000);	
	}

	public void clearOperationHistory() {
		// Clears the undo and redo operations held under this view's context.
		operationHistory.dispose(undoContext, true, true, false);
	}
	public IOperationHistory getOperationHistory() {
		return operationHistory;
	}
	public IUndoContext getUndoContext() {
		return undoContext;
	}

	/**
	 * This is a callback that will allow us to create the viewer and initialize
	 * it.
	 */
	public void createPartControl(Composite parent) {
		// Fetched first because the mode handling and the data combo created below both use it.
		preferenceModel = (PlotPreferenceModel)UIModelMgr.getInstance().getModel("com.nortaro.xfa.ui.model.preferences.PlotPreferenceModel");
		plotView = new PlotView(parent);
		plotView.createContents();
		plotView.setViewPart(this);

		// Create the popup menu
		menuMgr = new MenuManager("PopupMenu");
		// Registering under the additions separator lets contributions declared for this menu id
		// by other plug-ins appear in the menu.
		menuMgr.add(new Separator("additions"));
		getSite().registerContextMenu(SIZE_EDITING_CONTEXT_MENU, menuMgr, plotView.getPlotContainer());
		// Runs each time the popup opens; removing first keeps entries from earlier openings from
		// piling up.
		menuMgr.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager manager) {
				// Establish the context for the popup menu as the conditions
				// may have changed if the selection has been modified and the
				// mouse button has not been released.
				removeSizeLabelMenus(manager);
				initSizeLabelMenus(manager, plotView.getPlotContainer().getSelection());
			}
		});
		// The peak editing menu is registered now rather than at the first right click, so that its
		// actions already hear a range selected before that menu is first opened.
		MenuManager peakMenuMgr = new MenuManager("EditMenus");
		peakMenuMgr.add(new Separator("additions"));
		getSite().registerContextMenu(PEAK_EDITING_CONTEXT_MENU, peakMenuMgr, plotView.getPlotContainer());
		// Seeding menuMap makes getMenu reuse this manager instead of registering a second one
		// under the same id.
		menuMap.put(PEAK_EDITING_CONTEXT_MENU, peakMenuMgr);

		PrintPlotViewAction contr = plotView.getPrintAction();
		// Routes the workbench Print command to the plot's print action while this view is active.
		getViewSite().getActionBars().setGlobalActionHandler(ActionFactory.PRINT.getId(), contr);

		// Order matters: the undo and redo handlers need undoContext, createModeContributions must
		// fill modeNameToElement before any synchPlotMode lookup, and the data combo reads
		// plotView, which now exists.
		createGlobalActionHandlers();
		contributeToActionBars();
		// now for the mode configurer
		createModeContributions();
		addModeComboToToolBar();
		// As a part listener, this view gets partOpened calls, which run synchPlotMode and fill
		// the toolbar for the current mode.
		if (this.getViewSite().getPage() != null)
			this.getViewSite().getPage().addPartListener(this);
		plotView.synchronize();
	}

	/**
	 * method to make certain that the plot actions (and views) are consistent with the mode in the
	 * plot view preference model.
	 */
	public void synchPlotMode() {
		// Goes from preference constant to display name to ModeElement; for example
		// EDIT_PEAKS_MODE gives "Edit Peaks", which must be the name of a registered viewmode
		// extension.
		String modeName = getModeElementNameFromPreference(preferenceModel.getCurrentDisplayMode());
		ModeElement me = modeNameToElement.get(modeName);
		this.activatePlotMode(me);
	}

	/**
	 * the plot view supports a number of modes, each of which has different plot control actions.  These modes are
	 * configurable by plug-in, using the configuration data defined by the com.nortaro.xfa.ui.views.viewMode
	 * extension point.
	 * 
	 */
	private void createModeContributions() {
		// Only viewmode elements whose view_id equals ID are kept; the display name is the map
		// key, so two modes with the same name leave only the later one mapped.
		List modeNames = new ArrayList<String>();
		IExtensionRegistry registry = Platform.getExtensionRegistry();
		if (registry != null) {
			IExtensionPoint point = registry.getExtensionPoint("com.nortaro.xfa.ui.views.viewMode");
			if (point != null) {
				IExtension[] extensions = point.getExtensions();
				for (int i = 0; i < extensions.length; i++) {
					IConfigurationElement[] elements = extensions[i]
					                                              .getConfigurationElements();
					for (int j = 0; j < elements.length; j++) {
						try {
							if ("viewmode".equals(elements[j].getName())) { //$NON-NLS-1$
								String view_id = elements[j].getAttribute("view_id");
								// If view_id is missing, this throws NullPointerException, which
								// the catch below prints before the loop goes on to the next
								// element.
								if (view_id.equals(PlotViewPart.ID)) {
									String mode_id = elements[j].getAttribute("id");
									String mode_name = elements[j].getAttribute("name");
									modeNames.add(mode_name);
									ModeElement me = new ModeElement(mode_id, mode_name);
									modeNameToElement.put(mode_name, me);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}	
		}
	}

	/**
	 * Rebuilds the contributions for one mode. Every mode's earlier items are first detached from
	 * the site selection provider and disposed, so old items stop hearing selections and model
	 * updates. Then all mode_action_association elements are scanned, only those whose mode_id
	 * equals the given mode are created, and the resulting list replaces that mode's associated
	 * actions.
	 */
	private void populateModeAssociations(ModeElement me) {
		Object silly = null;
		// dispose of some stuff.
		for (ModeElement mme : this.modeNameToElement.values()) {
			List associations = mme.getAssociatedActions();
			if (associations != null) {
				for (Iterator iter = associations.iterator(); iter.hasNext();) {
					IContributionItem item = (IContributionItem) iter.next();
					if (item instanceof ISelectionChangedListener && getSite() != null)
						getSite().getSelectionProvider().removeSelectionChangedListener((ISelectionChangedListener)item);
					item.dispose();
				}
			}
		}
		// Keyed by mode id; only the entry for me can be filled, because elements for other modes
		// are skipped.
		HashMap modeAssociations = new HashMap();
		IExtensionRegistry registry = Platform.getExtensionRegistry();
		if (registry != null) {
			IExtensionPoint point = registry.getExtensionPoint("com.nortaro.xfa.ui.views.modeActionAssociations");
			if (point != null) {
				IExtension[] extensions = point.getExtensions();
				for (int i = 0; i < extensions.length; i++) {
					IConfigurationElement[] elements = extensions[i]
					                                              .getConfigurationElements();
					IAction action = null;
					for (int j = 0; j < elements.length; j++) {
						try {
							if ("mode_action_association".equals(elements[j].getName())) { //$NON-NLS-1$
								String mode_id = elements[j].getAttribute("mode_id");
								String action_id = elements[j].getAttribute("action_id");
								String widthStr = elements[j].getAttribute("width");
								int width = -1;
								// width is optional and stays -1 when absent or empty; a
								// non-numeric value throws NumberFormatException, which is caught
								// for that element only.
								if (widthStr != null && widthStr.length() > 0) {
									width = Integer.valueOf(widthStr).intValue();
								}
								if (mode_id.equals(me.getModeId())) {
									// A new instance is created on every activation, so items are
									// never reused from one mode switch to the next.
									final Object obj = elements[j].createExecutableExtension("actionClass");
									if (obj instanceof SeparatorContribution) {
										((SeparatorContribution)obj).setWidth(width);
									}
									IContributionItem item;
									if (obj instanceof IAction) {
										// Only actions that listen for plot updates are given the
										// association's action_id as their id.
										if (obj instanceof IPlotActionUpdateListener) {
											((IAction)obj).setId(action_id);
										}
										// Actions are wrapped in an item whose dispose also
										// unregisters the action from the preference model under
										// each listener role it has, so a disposed item stops
										// getting model callbacks.
										ActionContributionItem itemq = new ActionContributionItem((IAction)obj) {
											public void dispose() {
												super.dispose();
												if (preferenceModel != null) {
													if (obj instanceof IPlotActionUpdateListener)
														preferenceModel.removePlotActionUpdateListener((IPlotActionUpdateListener)obj);
													if (obj instanceof Observer)
														preferenceModel.deleteObserver((Observer) obj);
													if (obj instanceof IModeUpdateListener) 					
														preferenceModel.removeModeUpdateListener((IModeUpdateListener)obj);
												}

											}
										};
										item = itemq;
									} else
										item = (IContributionItem)obj;
									// add listeners.
									if (item instanceof ISelectionChangedListener) {
										if (getSite() != null)
											getSite().getSelectionProvider().addSelectionChangedListener((ISelectionChangedListener)item);
									}
									List lf = (List) modeAssociations.get(mode_id);
									if (lf == null) {
										lf = new ArrayList();
										modeAssociations.put(mode_id, lf);
									}
									lf.add(item);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		// When nothing matched, lf is null and the mode gets no actions, which
		// populateViewActionsForMode handles.
		List lf = (List) modeAssociations.get(me.getModeId());
		me.setAssociatedActions(lf);

	}

	/**
	 * Swaps out any earlier data combo instead of adding a second one, then appends the new combo
	 * to the additions group that mode items also join.
	 */
	public void addModeComboToToolBar() {
		IToolBarManager tm = (ToolBarManager) getViewSite().getActionBars().getToolBarManager();
		if (dataComboC != null) {
			tm.remove(dataComboC);
		}
		tm.add(new GroupMarker("additions"));
		dataComboC = new RawDataArrangementContribution();
		((ComboControlContribution)dataComboC).setText("Data: ");

		tm.appendToGroup("additions", dataComboC);	

	}
	CCombo dataCombo;
	/**
	 * Writes the arrangement to the plot processor's setting first, then notifies the preference
	 * model with this part as the source.
	 */
	private void setRawDataArrangement(int oo) {
		plotView.getPlotProcessor().getPlotRawDataStg().setRawDataArrangement(oo);
		preferenceModel.displayRawData(oo, this, true);

	}
	IContributionItem dataComboC;


	/**
	 * The element is fetched again by name so that the instance stored in modeNameToElement
	 * receives the new action list.
	 */
	public void activatePlotMode(ModeElement me) {
		String modeName = me.getModeName();
		this.populateViewActionsForMode(modeNameToElement.get(modeName));
		this.updatePreferenceModelForMode(me);
	}
	private void updatePreferenceModelForMode(ModeElement me) {  
		// The size match label is hidden first and shown again only for size standard editing, so
		// leaving that mode hides it.
		plotView.showSizeMatchLabel(false);
		// A mode id matching none of the five constants leaves the model's display mode unchanged.
		if (me.getModeId().equals(RAW_MODE)) {
			preferenceModel.activateDisplayMode(PlotPreferenceModel.RAW_MODE);
		} else if (me.getModeId().equals(SIZE_EDIT_MODE)) {
			plotView.showSizeMatchLabel(true);
			preferenceModel.activateDisplayMode(PlotPreferenceModel.EDIT_SIZESTANDARD_MODE);
		} else if (me.getModeId().equals(PEAK_EDIT_MODE)) {
			preferenceModel.activateDisplayMode(PlotPreferenceModel.EDIT_PEAKS_MODE);
		} else if (me.getModeId().equals(VIEW_MODE)) {
			preferenceModel.activateDisplayMode(PlotPreferenceModel.VIEW_MODE);	
		} else if (me.getModeId().equals(LABEL_MODE)) {
			preferenceModel.activateDisplayMode(PlotPreferenceModel.LABEL_PEAKS_MODE);
		} 
	}

	public void populateViewActionsForMode(ModeElement me) {
		// Removes only the item kinds that mode associations create: button, separator and data
		// mode combo contributions, plus action items whose action listens for plot updates. Other
		// items, such as the raw data combo, stay in place.
		IToolBarManager tm = (ToolBarManager) getViewSite().getActionBars().getToolBarManager();
		// dispose of and remove the existing mode actions
		IContributionItem items[] = tm.getItems();
		// getItems returns an array, so removing items inside the loop does not disturb the
		// iteration.
		for (int i = 0; i < items.length; i++) {
			IContributionItem item = items[i];
			if (item instanceof ButtonControlContributionItem) {
				((ButtonControlContributionItem)item).dispose();
				tm.remove(item);
			} else if (item instanceof SeparatorContribution) {
				((SeparatorContribution)item).dispose();
				tm.remove(item);
			} else if (item instanceof DataModeComboContribution ) {
				((DataModeComboContribution)item).dispose();
				tm.remove(item);
			} else if (item instanceof ActionContributionItem) {
				IAction ai  = ((ActionContributionItem)item).getAction();
				if (ai instanceof IPlotActionUpdateListener) {
					((ActionContributionItem)item).dispose();
					tm.remove(item);
				} 
			}
		}

		// now add the actions associated with the mode.
		this.populateModeAssociations(me);
		// appendToGroup needs a marker with this id, so the group is re-added if it is not on the
		// toolbar.
		if (tm.find("additions") == null) {
			tm.add(new GroupMarker("additions"));
		}
		List actions = me.getAssociatedActions();
		if (actions != null) {
			for (Iterator iter = actions.iterator(); iter.hasNext();) {
				IContributionItem item = (IContributionItem) iter.next();
				tm.appendToGroup("additions", item);	
			}
		}
		// Forces the toolbar widgets to show the new set of items.
		tm.update(true);
	}

	private void createGlobalActionHandlers() {
		// These handlers list and run only operations that carry this view's undoContext.
		undoAction = new UndoActionHandler(getSite(), undoContext);
		redoAction = new RedoActionHandler(getSite(), undoContext);
		IActionBars bars = getViewSite().getActionBars();
		bars.setGlobalActionHandler(ActionFactory.UNDO.getId(), undoAction);
		bars.setGlobalActionHandler(ActionFactory.REDO.getId(), redoAction);
	}

	private void contributeToActionBars() {
		IActionBars bars = getViewSite().getActionBars();
		IMenuManager manager = bars.getMenuManager();
		fillLocalPullDown(manager);
	}

	/**
	 * Adds no entries, so the view's pull-down menu stays empty.
	 */
	private void fillLocalPullDown(IMenuManager manager) {
	}


	/**
	 * Pass focus to this viewer's SWT control.
	 */
	public void setFocus() {
		// Deferred with asyncExec; the null check covers the case where dispose has set plotView
		// to null before the runnable runs.
		plotView.getDisplay().asyncExec(new Runnable() {
			public void run() {
				if (plotView != null)
					plotView.setFocus();
			}

		});
	}

	/**
	 * Returns a menu for the active popup context, creating, registering and caching a manager the
	 * first time a context is seen. The size editing id maps to menuMgr, which createPartControl
	 * already registered, so it is not registered again. A null context gives no menu.
	 */
	public Menu getMenu(Composite composite) {
		if (getActivePopupContext() == null)
			return null;

		MenuManager mm;
		if (!menuMap.containsKey(getActivePopupContext())) {
			if (getActivePopupContext().equals(SIZE_EDITING_CONTEXT_MENU)) {
				mm = menuMgr;
			} else {
				mm = new MenuManager("EditMenus");
				mm.add(new Separator("additions"));
				getSite().registerContextMenu(getActivePopupContext(), mm, plotView.getPlotContainer());
			}
			menuMap.put(getActivePopupContext(), mm);
		} else {
			mm = menuMap.get(getActivePopupContext());
		}
		return mm.createContextMenu(composite);
	}

	public MenuManager getContextMenuManager() {
		return menuMgr;
	}

	/**
	 * The delete action is removed by its id and the two submenus by reference.
	 */
	public void removeSizeLabelMenus(IMenuManager manager) {
		if (sizeLabelAddMenuManager != null) {
			manager.remove(sizeLabelAddMenuManager);
		}
		if (sizeLabelDeleteAction != null){
			manager.remove(SIZE_LABEL_DELETE_ACTION_ID);
		}
		if (sizeLabelReplaceMenuManager != null) {
			manager.remove(sizeLabelReplaceMenuManager);
		}
	}

	/**
	 * Adds size label entries only when size standard editing is on and the first selected element
	 * is a SelectablePeak; every peak must sit on its size standard's dye, all must share one size
	 * standard object, and all must be matched or all unmatched. Any failed check returns with no
	 * entries added. Unmatched peaks get an Add submenu, matched peaks get Delete and Replace
	 * with.
	 */
	public void initSizeLabelMenus(IMenuManager manager, ISelection menuSelection) {
		PlotSizeStandardSetting plotSizeStd = plotView.getPlotProcessor().getPlotSizeStdStg();
		if (plotSizeStd == null) {
			return;
		}
		if (!plotSizeStd.isEditSizeStandard()) {
			return;
		}
		if (!(menuSelection instanceof IStructuredSelection)) {
			return;
		}
		// An empty selection stops here because its first element is null, so peaks below always
		// has at least one entry.
		if  (!(((IStructuredSelection) menuSelection).getFirstElement() instanceof SelectablePeak)) 
			return;
		ISizeStandard sizeStandard = null;
		List peaks = new ArrayList();
		List objects = ((IStructuredSelection)menuSelection).toList();
		for (Iterator iter = objects.iterator(); iter.hasNext();) {
			// Every element is cast to SelectablePeak, though only the first was type checked
			// above.
			SelectablePeak sp = (SelectablePeak) iter.next();
			ISample sample = (ISample)sp.getParentObject();
			IPeak pk = (IPeak)sp.getDataObject();
			ISizeStandard ss = sample.getAnalysisParameter().getSizeStandard();
			// A peak on another dye than its sample's size standard ends the check, for example a
			// peak on dye 2 while the standard uses dye 4.
			if (ss.getDyeIndex() != pk.getDyeIndex())
				return;
			if (sizeStandard == null)
				sizeStandard = ss;
			else if (sizeStandard != ss)
				return;
			peaks.add(pk);
		}
		IPeak pk = (IPeak) peaks.get(0);
		// One peak whose matched state differs from the first ends the check, so a mixed selection
		// gets no entries.
		for (int i = 1; i < peaks.size(); i++) {
			IPeak nextPeak = (IPeak) peaks.get(i);
			if (nextPeak.isSizeMatched() != pk.isSizeMatched())
				return;
		}
		// Both branches pass the whole selection list to the actions, not the collected peaks.
		if (!pk.isSizeMatched()) {
			initSizeLabelAddMenus(manager, sizeStandard, objects);
		} else {
			initSizeLabelEditMenus(manager, sizeStandard, objects);
		}
	}

	/**
	 * One Add entry per size in the standard, labelled with Double.toString of the size, for
	 * example "35.0" for a size of 35.
	 */
	private void initSizeLabelAddMenus(IMenuManager manager, ISizeStandard sizeStandard, List<SelectablePeak> interestingPeakLabels) {

		double [] sizes = sizeStandard.getSizeStdDefinitions();
		this.sizeLabelAddMenuManager = new MenuManager("&Add");
		manager.add(sizeLabelAddMenuManager);
		for (int i = 0; i < sizes.length; i++) {
			sizeLabelAddMenuManager.add(new SizeLabelAddAction(new Double((sizes[i])).toString(),
					this, interestingPeakLabels));
		}
	}

	 /**
	  * Delete gets the fixed id so removeSizeLabelMenus can find it, and Replace with lists the
	  * same sizes that Add does.
	  */
	 private void initSizeLabelEditMenus(IMenuManager manager, ISizeStandard sizeStandard, List<SelectablePeak> interestingPeaks) {
		sizeLabelDeleteAction = new SizeLabelDeleteAction("&Delete", this, interestingPeaks);
		sizeLabelDeleteAction.setId(SIZE_LABEL_DELETE_ACTION_ID);
		manager.add(sizeLabelDeleteAction);
		sizeLabelReplaceMenuManager = new MenuManager("&Replace with");
		manager.add(sizeLabelReplaceMenuManager);
		double [] sizes = sizeStandard.getSizeStdDefinitions();
		for (int i = 0; i < sizes.length; i++) {
			sizeLabelReplaceMenuManager.add(new SizeLabelReplaceAction(new Double((sizes[i])).toString(),
					this, interestingPeaks));
		}

	}

	public PlotView getPlotView() {
		return plotView;
	}

	@Override
	public void dispose() {
		// A non-null plotView shows that createPartControl ran; only then are the part listener
		// and the plot torn down here.
		if (this.plotView != null) {
			if (this.getViewSite().getPage() != null)
				this.getViewSite().getPage().removePartListener(this);
			plotView.dispose();

			plotView = null;
		}
		Object silly = null;
		// dispose of some stuff.
		for (ModeElement mme : this.modeNameToElement.values()) {
			List associations = mme.getAssociatedActions();
			if (associations != null) {
				for (Iterator iter = associations.iterator(); iter.hasNext();) {
					IContributionItem item = (IContributionItem) iter.next();
					item.dispose();
				}
			}
			mme.setAssociatedActions(null);
		} 

		this.getViewSite().getPage().removePartListener(this);
		// Drops this view's undo history so operations of a closed view do not stay in the shared
		// workbench history.
		this.clearOperationHistory();
		super.dispose();

	} 


	/**
	 * Sets the handler's label text from the given operation's label.
	 */
	public void setUndoLabel(AbstractOperation operation) {
		undoAction.setText(operation.getLabel());

	}
	public void setRedoLabel(AbstractOperation operation) {
		redoAction.setText(operation.getLabel());

	}
	/**
	 * The operation gets this view's context before it runs, so it shows up in this view's undo
	 * and redo handlers; failures are printed, not rethrown, so callers cannot tell whether it
	 * ran.
	 */
	public void executeUndoableOperation(AbstractOperation operation) {
		operation.addContext(getUndoContext());
		try {
			getOperationHistory().execute(operation, null, null);
		} catch (Exception exp) {
			exp.printStackTrace();
		}
	}

	public String getActivePopupContext() {
		return activePopupContext;
	}

	/**
	 * Picks which context menu getMenu builds next; null suppresses the menu.
	 */
	public void setActivePopupContext(String string) {
		activePopupContext = string;
	}

	public XYChart getActiveChart() {
		return activeChart;
	}
	/**
	 * @param activeChart The activeChart to set.
	 */
	public void setActiveChart(XYChart activeChart) {
		this.activeChart = activeChart;
	}
	/* (non-Javadoc)
	 * @see org.eclipse.ui.IPartListener#partActivated(org.eclipse.ui.IWorkbenchPart)
	 */
	public final void partActivated(IWorkbenchPart part) {

	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.IPartListener#partBroughtToTop(org.eclipse.ui.IWorkbenchPart)
	 */
	public final void partBroughtToTop(IWorkbenchPart part) {

	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.IPartListener#partClosed(org.eclipse.ui.IWorkbenchPart)
	 */
	public final void partClosed(IWorkbenchPart part) {

	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.IPartListener#partDeactivated(org.eclipse.ui.IWorkbenchPart)
	 */
	public final void partDeactivated(IWorkbenchPart part) {

	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.IPartListener#partOpened(org.eclipse.ui.IWorkbenchPart)
	 */
	public final void partOpened(IWorkbenchPart part) {
		// Reacts when any PlotViewPart opens on the page by aligning the toolbar with the
		// preference model's current mode.
		if (part instanceof PlotViewPart) {
			synchPlotMode();
			
		}

	} 


}
