/*
 * Hosts a sample table, a sample navigator tree and a problems view inside one workbench view, and
 * acts as the selection provider for all three. createPartControl builds the CombinedView, binds
 * the table's edit, print, export and fill-down actions to global handlers, and forwards selection
 * changes from the tree and the table to this part's listeners. It also reads the view modes
 * declared for this view's ID. When the page reports this part opened, the "Add Samples" mode is
 * activated later on the UI thread. Activating a mode clears the mode-specific toolbar items and
 * rebuilds them from the action-association extensions. The field activeView records which child
 * fired the last selection, and the hide and remove commands are sent to that child.
 */
package com.nortaro.xfa.ui.views.combinedview;

import com.nortaro.xfa.core.domain.sample.ISample;
import com.nortaro.xfa.printing.views.sampletableview.actions.PrintSampleTableAction;
import com.nortaro.xfa.ui.model.SampleSelectionEvent;
import com.nortaro.xfa.ui.model.UIModelMgr;
import com.nortaro.xfa.ui.model.preferences.IPlotActionUpdateListener;
import com.nortaro.xfa.ui.views.IViewPartMenu;
import com.nortaro.xfa.ui.views.ModeElement;
import com.nortaro.xfa.ui.views.actions.ButtonControlContributionItem;
import com.nortaro.xfa.ui.views.actions.ComboControlContribution;
import com.nortaro.xfa.ui.views.actions.FilldownTableAction;
import com.nortaro.xfa.ui.views.actions.OrderedContributionItem;
import com.nortaro.xfa.ui.views.actions.RetargetActionFactory;
import com.nortaro.xfa.ui.views.actions.SeparatorContribution;
import com.nortaro.xfa.ui.views.navigatorview.CommonSampleAction;
import com.nortaro.xfa.ui.views.navigatorview.ICommonSampleActions;
import com.nortaro.xfa.ui.views.navigatorview.SampleNavigator;
import com.nortaro.xfa.ui.views.plotview.actions.DataModeComboContribution;
import com.nortaro.xfa.ui.views.sampletableview.SampleTableView;
import com.nortaro.xfa.ui.views.sampletableview.actions.ExportSampleTableAction;
import com.nortaro.xfa.ui.views.sampletableview.problemsview.ProblemsView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.part.ViewPart;

public class CombinedViewPart extends ViewPart implements IViewPartMenu, ISelectionProvider, ICommonSampleActions, IPartListener {
    public static final String ID = "com.nortaro.xfa.ui.views.combinedview.CombinedView";
    public static final String ADD_SAMPLES_MODE_NAME = "Add Samples";
    public static final String SET_ANALYSIS_PARAMS_MODE_NAME = "Set Analysis Parameters";
    
    private CombinedView combinedView;
    /**
     * The navigator or the sample table, whichever last fired a selection change. It stays null
     * until the first selection, and getActiveView then falls back to the navigator.
     */
    ICommonSampleActions activeView;
    /**
     * Caches one context Menu per menu ID, so that each ID is registered with the site and built
     * only once.
     */
    private HashMap<String, Menu> menuMap = new HashMap<String, Menu>();
    /**
     * Listeners notified by setSelection. Since this is a List, adding the same listener twice
     * makes it receive each event twice.
     */
    private List<ISelectionChangedListener> selectionListeners = new ArrayList<ISelectionChangedListener>();
    /**
     * Keyed by mode display name, not mode ID, and filled once by createModeContributions. A later
     * extension with the same name replaces the earlier element.
     */
    private HashMap<String, ModeElement> modeNameToElement = new HashMap<String, ModeElement>();
    
    @Override
    public void createPartControl(Composite parent) {
        // Must run first: the getters below read combinedView, so calling them while it is null
        // throws a NullPointerException.
        combinedView = new CombinedView(parent, this);
        combinedView.createContents();

        linkSampleTable(getSampleTableView());
        linkNavigatorView(getNavigatorView());
        linkProblemsView(getProblemsView());
                
        // A tree selection makes the navigator the target of the hide and remove commands, then
        // passes the selection on to this part's listeners.
        getNavigatorView().getTreeViewer().addSelectionChangedListener(new ISelectionChangedListener() {   
            @Override
            public void selectionChanged(SelectionChangedEvent event) {
                activeView = getNavigatorView();
                setSelection(event.getSelection());
            }
        });
        
        // Only fills modeNameToElement. No toolbar items are created here; that happens when a
        // mode is activated.
        createModeContributions();
        
        // group that the mode actions are appended to
        ((ToolBarManager) this.getViewSite().getActionBars().getToolBarManager()).add(new GroupMarker("additions"));
        
        // The part listener is what later triggers the first mode activation in partOpened, so
        // without a page no mode is ever activated.
        if (this.getViewSite().getPage() != null)
            this.getViewSite().getPage().addPartListener(this);
        
        getSampleTableView().getTable().addSelectionChangedListener(new ISelectionChangedListener() {   
            @Override
            public void selectionChanged(SelectionChangedEvent event) {
                activeView = getSampleTableView();
                setSelection(event.getSelection());
            }
        });

        // After this call getSite().getSelectionProvider() returns this part, so toolbar items
        // that populateModeAssociations registers as listeners receive the selections forwarded by
        // setSelection.
        getViewSite().setSelectionProvider(this);
    }
  
    /**
     * Binds the given table's actions to the global Copy, Cut, Paste, Print, Export and Fill Down
     * handlers, replacing any handlers set earlier for those IDs. updateActionBars makes the new
     * handlers take effect.
     */
    public void linkSampleTable(SampleTableView tableView) {
        // Register Edit Menu Actions
        getViewSite().getActionBars().setGlobalActionHandler(RetargetActionFactory.COPY.getId(), tableView.getTable().getCopyAction());
        getViewSite().getActionBars().setGlobalActionHandler(RetargetActionFactory.CUT.getId(), tableView.getTable().getCutAction());
        getViewSite().getActionBars().setGlobalActionHandler(RetargetActionFactory.PASTE.getId(), tableView.getTable().getPasteAction());
        // Register File Menu Actions
        PrintSampleTableAction printAction = new PrintSampleTableAction(ActionFactory.PRINT.getId());
        printAction.setSampleTable(tableView.getTable());
        getViewSite().getActionBars().setGlobalActionHandler(ActionFactory.PRINT.getId(), printAction);
        ExportSampleTableAction exportAction = new ExportSampleTableAction();
        exportAction.setSampleTable(tableView.getTable());
        getViewSite().getActionBars().setGlobalActionHandler("com.nortaro.xfa.application.ui.action.file.export", exportAction);
              
        FilldownTableAction fillDownAction = new FilldownTableAction(tableView.getTable());
        getViewSite().getActionBars().setGlobalActionHandler(RetargetActionFactory.FILLDOWN.getId(), fillDownAction);
        getViewSite().getActionBars().updateActionBars();
        
        tableView.synchronize();
    }
    
    public void linkNavigatorView(SampleNavigator view) {
        view.synchronize();
    }
    
    public void linkProblemsView(ProblemsView view) {
        view.synchronize();
    }
    
    public SampleTableView getSampleTableView() {      
        return combinedView.getSampleTableView();       
    }
    
    public SampleNavigator getNavigatorView() {       
        return combinedView.getNavigatorView(); 
    }
    
    public ProblemsView getProblemsView() {        
        return combinedView.getProblemsView();        
    }
    
    @Override
    public void setFocus() {
    }
    
    @Override
    public void dispose() {
        // Disposes the child views first, then every toolbar item created for any mode, and
        // finally stops listening to the page.
        combinedView.dispose();

        Iterator<ModeElement> it = modeNameToElement.values().iterator();
        while (it.hasNext()) {
         ModeElement me = it.next();
            List<IContributionItem> assocActions = me.getAssociatedActions();
            if (null != assocActions) {
                for (IContributionItem actionOrSeparator : assocActions)
                    actionOrSeparator.dispose();
            }
            // Clearing the list keeps a later pass from disposing the same items again, because
            // populateModeAssociations skips null lists.
            me.setAssociatedActions(null);
        }
        getViewSite().getPage().removePartListener(this);
        super.dispose();
    }
    
    // IViewPartMenu
    @Override
    public Menu getMenu(String menuID) {
        // A null ID gets no menu, and nothing is cached for it.
        if (menuID == null) return null;
        
        if (menuMap.containsKey(menuID) == false) {
            // Whatever menuID is asked for, the menu is built on the sample table control. The
            // MB_ADDITIONS separator gives contributions registered under menuID a place to
            // appear.
            MenuManager mgr = new MenuManager("test");  //$NON-NLS-1$
            mgr.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));
            getSite().registerContextMenu(menuID, mgr, combinedView.getSampleTableView().getTable());
            Menu menu = mgr.createContextMenu(combinedView.getSampleTableView().getTable());        
            menuMap.put(menuID, menu);
            return menu;
        }
        return menuMap.get(menuID);
    }
    
    @Override
    public void addSelectionChangedListener(ISelectionChangedListener listener) {
        selectionListeners.add(listener);
    }

    @Override
    public ISelection getSelection() {
        // Always null: callers only learn of selections from the events that setSelection sends.
        return null;
    }

    @Override
    public void removeSelectionChangedListener(ISelectionChangedListener listener) {
        selectionListeners.remove(listener);
    }

    @Override
    public void setSelection(ISelection selection) {
        // Each listener receives its own SelectionChangedEvent whose source is this part, not the
        // child view that produced the selection.
        if (selectionListeners.size() > 0) {
            Iterator<ISelectionChangedListener> it = selectionListeners.iterator();
            while (it.hasNext()) {
                it.next().selectionChanged(new SelectionChangedEvent(this, selection));
            }           
        }
    }

    @Override
    public void hideSelectedSamples() {
        // The hide, clear and remove commands all go to whichever child was selected last, or to
        // the navigator if neither has been selected.
        getActiveView().hideSelectedSamples();
    }

    @Override
    public void hideUnselectedSamples() {
        getActiveView().hideUnselectedSamples();
    }

    @Override
    public void clearHiddenSamples() {
        getActiveView().clearHiddenSamples();
    }

    @Override
    public void removeSamples() {
        getActiveView().removeSamples();
    }

    /**
     * The action is ignored; nothing is stored or registered.
     */
    @Override
    public void registerAction(CommonSampleAction action) {
   
    }
     
    public ICommonSampleActions getActiveView() {
        if (activeView == null)
            return getNavigatorView();
        else
            return activeView;
    }
    
    /**
     * Scans the viewMode extension point and keeps only "viewmode" elements whose view_id equals
     * this view's ID. A missing registry or extension point leaves the map empty.
     */
    private void createModeContributions() {
        ArrayList<String> modeNames = new ArrayList<String>();
        
        IExtensionRegistry reg = Platform.getExtensionRegistry();    
        if (reg == null) return;
        IExtensionPoint ep = reg.getExtensionPoint("com.nortaro.xfa.ui.views.viewMode"); //$NON-NLS-1$
        if (ep == null) return;
        IExtension[] exts = ep.getExtensions();
        for (int i = 0; i < exts.length; i++) {
            IConfigurationElement[] elements = exts[i].getConfigurationElements();
            for (int j = 0; j < elements.length; j++) {
                try {
                    if ("viewmode".equals(elements[j].getName())) { //$NON-NLS-1$
                        String viewId = elements[j].getAttribute("view_id");
                        // A missing view_id makes equals throw a NullPointerException. The catch
                        // below prints it, and only that element is skipped.
                        if (viewId.equals(CombinedViewPart.ID) == false) continue;
                        
                        String modeId = elements[j].getAttribute("id"); //$NON-NLS-1$
                        String modeName = elements[j].getAttribute("name"); //$NON-NLS-1$
                        modeNames.add(modeName);
                        ModeElement me = new ModeElement(modeId, modeName);
                        modeNameToElement.put(modeName, me);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }
    
    /**
     * Disposes the toolbar items of every mode, not just the current one, and detaches those that
     * were listening to selections. It then builds fresh items only for association elements whose
     * mode_id matches currentMode, sorts them by order and stores them on currentMode.
     */
    private void populateModeAssociations(ModeElement currentMode) {                           
        Iterator<ModeElement> it = modeNameToElement.values().iterator();
        while (it.hasNext()) {
            ModeElement me = it.next();
            List<IContributionItem> assocActions = me.getAssociatedActions();
            if (null != assocActions) {
                for (IContributionItem actionOrSeparator : assocActions) {
                    if (actionOrSeparator instanceof ISelectionChangedListener)
                        getSite().getSelectionProvider().removeSelectionChangedListener((ISelectionChangedListener) actionOrSeparator);
                    actionOrSeparator.dispose();
                }
            }
        }
                    
        Map<String, List<OrderedContributionItem>> idToActionMap = new HashMap<String, List<OrderedContributionItem>>();
        
        IExtensionRegistry reg = Platform.getExtensionRegistry();
        if (reg != null) {
            IExtensionPoint ep = reg.getExtensionPoint("com.nortaro.xfa.ui.views.modeActionAssociations"); //$NON-NLS-1$
            if (ep != null) {
                IExtension[] exts = ep.getExtensions();
                for (int i = 0; i < exts.length; i++) {
                    IConfigurationElement[] elements = exts[i].getConfigurationElements();
                    for (int j = 0; j < elements.length; j++) {
                        try {
                            if ("mode_action_association".equals(elements[j].getName())) { //$NON-NLS-1$
                                String modeId = elements[j].getAttribute("mode_id"); //$NON-NLS-1$
                                String actionId = elements[j].getAttribute("action_id"); //$NON-NLS-1$
                                
                                String widthStr = elements[j].getAttribute("width"); //$NON-NLS-1$
                                // A width of -1 means no width was given. It is only applied to
                                // separator contributions.
                                int width = -1;
                                if (widthStr != null && widthStr.length() > 0)
                                    width = Integer.valueOf(widthStr);
                                
                                String orderStr = elements[j].getAttribute("order"); //$NON-NLS-1$
                                // Items with no order sort after every item with an explicit
                                // order. Example: orders 10, none and 5 end up as 5, 10, 999999.
                                int order = 999999;
                                if (orderStr != null && orderStr.length() > 0)
                                    order = Integer.valueOf(orderStr);
                                                            
                                // Classes are only instantiated for the current mode, so every key
                                // put into idToActionMap is currentMode's ID.
                                if (modeId.equals(currentMode.getModeId())) {
                                    Object x = elements[j].createExecutableExtension("actionClass"); //$NON-NLS-1$
                                    if (x instanceof SeparatorContribution) {
                                        ((SeparatorContribution)x).setWidth(width);
                                    }
                                    final IContributionItem item;
                                    // A plain IAction takes action_id as its ID and is wrapped so
                                    // the toolbar can hold it. Any other object is cast directly,
                                    // and an object that is neither throws ClassCastException,
                                    // which is caught so the element is skipped.
                                    if (x instanceof IAction) {
                                        ((IAction)x).setId(actionId);
                                        ActionContributionItem item0 = new ActionContributionItem((IAction)x)
                                        {
                                        };
                                        item = item0;
                                    } else {
                                        item = (IContributionItem)x;
                                        
                                    }   
                                    // Added to this part as the site selection provider. They are
                                    // removed when the items are disposed on a later activation.
                                    if (item instanceof ISelectionChangedListener)
                                        getSite().getSelectionProvider().addSelectionChangedListener((ISelectionChangedListener) item);
                                
                                    List<OrderedContributionItem> mapIdList = idToActionMap.get(modeId);
                                    if (mapIdList == null) {
                                        mapIdList = new ArrayList<OrderedContributionItem>();
                                        idToActionMap.put(modeId, mapIdList);
                                    }
                                    mapIdList.add(new OrderedContributionItem(order, item));  
                                }   
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }
        }
              
        List<OrderedContributionItem> list = idToActionMap.get(currentMode.getModeId());
        if (list == null)
            list = new ArrayList<OrderedContributionItem>();
        // Collections.sort is stable, so items with equal orders keep the order in which the
        // registry returned them.
        Collections.sort(list, new Comparator<OrderedContributionItem>() 
        { public int compare(OrderedContributionItem o1, OrderedContributionItem o2) 
            { return o1.getOrder() - o2.getOrder(); } });
        
        List<IContributionItem> result = new ArrayList<IContributionItem>(list.size());
        for (OrderedContributionItem item : list) {
            result.add(item.getItem());
        }
        
        // Always a list, possibly empty, so populateViewActionsForMode can iterate
        // getAssociatedActions without a null check.
        currentMode.setAssociatedActions(result);                
    }
    
    /**
     * Removes only the toolbar items of the listed contribution types and actions that implement
     * IPlotActionUpdateListener; other toolbar items stay. It then rebuilds the mode's items and
     * appends them in sorted order to the "additions" group. A null mode throws once
     * populateModeAssociations reads its ID, and by then the old items have already been removed.
     */
    public void populateViewActionsForMode(ModeElement mode) {               
        ToolBarManager tmgr = (ToolBarManager) this.getViewSite().getActionBars().getToolBarManager();
        IContributionItem[] items = tmgr.getItems();
        for (IContributionItem item : items) {
            if (item instanceof ButtonControlContributionItem) {
                item.dispose();
                tmgr.remove(item);
            } else if (item instanceof SeparatorContribution) {
                item.dispose();
                tmgr.remove(item);
            } else if (item instanceof DataModeComboContribution) {
                item.dispose();
                tmgr.remove(item);
            }else if (item instanceof ComboControlContribution) {
                item.dispose();
                tmgr.remove(item);
            } else if (item instanceof ActionContributionItem) {
                IAction action = ((ActionContributionItem)item).getAction();
                if (action instanceof IPlotActionUpdateListener) {
                    ((ActionContributionItem)item).dispose();
                    tmgr.remove(item);
                }
            }           
        }
        populateModeAssociations(mode);
        
        // The marker is added again if it is missing, because appendToGroup needs an existing
        // group.
        if (tmgr.find("additions") == null) {
            tmgr.add(new GroupMarker("additions"));
        }
        for (IContributionItem assocItem : mode.getAssociatedActions()) {
            tmgr.appendToGroup("additions", assocItem);
        }
        // update(true) forces the toolbar to rebuild its controls so the removed and added items
        // show at once.
        tmgr.update(true);
    }
    
    /**
     * Looks the mode up again by its name, so the element stored in modeNameToElement is the one
     * populated. If no "Add Samples" mode was registered, partOpened passes null and getModeName
     * throws.
     */
    private void activateViewMode(final ModeElement mode) {                
        String modeName = mode.getModeName();
        ModeElement detailsMode = modeNameToElement.get(modeName);
        populateViewActionsForMode(detailsMode);
    }
    
    /**
     * An unknown name gives a null mode, which populateViewActionsForMode cannot handle.
     */
    public void activateViewMode(String modeName) {
        ModeElement detailsMode = modeNameToElement.get(modeName);
        populateViewActionsForMode(detailsMode);
    }

    public void displaySampleLegend(boolean checked) {
        combinedView.displaySampleLegendView(checked);
    }

    public CombinedView getCombinedView() {
        return combinedView;
    }
    
    /**
     * Posts a SampleSelectionEvent built from 0 to UIModelMgr under the sample table model ID.
     * Whatever listens for that ID does the actual selecting.
     */
    public void selectFirstSample()
    {        
        SampleSelectionEvent event = new SampleSelectionEvent(0); 
        UIModelMgr.getInstance().fireEvent("com.nortaro.xfa.ui.model.sampletable.SampleTableModel", event);
    }
    
    /**
     * Same as selectFirstSample, except the event carries the given sample.
     */
    public void selectSample(ISample sample)
    {        
        SampleSelectionEvent event = new SampleSelectionEvent(sample); 
        UIModelMgr.getInstance().fireEvent("com.nortaro.xfa.ui.model.sampletable.SampleTableModel", event);
    }

    /**
     * Only partOpened does anything. The other listener callbacks are empty and final, so
     * subclasses cannot hook into them.
     */
    @Override
    public final void partActivated(IWorkbenchPart part) {
    }

    @Override
    public final void partBroughtToTop(IWorkbenchPart part) {
    }

    @Override
    public final void partClosed(IWorkbenchPart part) {
    }

    @Override
    public final void partDeactivated(IWorkbenchPart part) {
    }

    /**
     * Reacts to the opening of any CombinedViewPart on the page. asyncExec runs the activation on
     * a later turn of the UI event loop rather than inside the opening notification.
     */
    @Override
    public final void partOpened(IWorkbenchPart part) {
        if (part instanceof CombinedViewPart)
        {
            Display.getCurrent().asyncExec(new Runnable()
            {
                @Override
                public void run()
                {
                    activateViewMode(modeNameToElement.get(ADD_SAMPLES_MODE_NAME));                    
                }            
            });
        }
    }
}
