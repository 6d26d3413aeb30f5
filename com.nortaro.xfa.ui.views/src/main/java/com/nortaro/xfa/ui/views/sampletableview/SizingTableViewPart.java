package com.nortaro.xfa.ui.views.sampletableview;

import com.nortaro.xfa.printing.views.sizingtable.actions.PrintSizingTableAction;
import com.nortaro.xfa.ui.model.preferences.IPlotActionUpdateListener;
import com.nortaro.xfa.ui.views.ModeElement;
import com.nortaro.xfa.ui.views.actions.ButtonControlContributionItem;
import com.nortaro.xfa.ui.views.actions.ComboControlContribution;
import com.nortaro.xfa.ui.views.actions.FilldownTableAction;
import com.nortaro.xfa.ui.views.actions.RetargetActionFactory;
import com.nortaro.xfa.ui.views.actions.SeparatorContribution;
import com.nortaro.xfa.ui.views.plotview.actions.DataModeComboContribution;
import com.nortaro.xfa.ui.views.sampletableview.actions.ExportSizingTableAction;

import java.util.ArrayList;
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
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.part.ViewPart;

/** Eclipse view part that hosts the sizing table
 * view and its toolbar contributions
 * 
 */
public class SizingTableViewPart extends ViewPart implements IPartListener
{
	public static final String ID = "com.nortaro.xfa.ui.sampleview.views.SizingTableView"; 

	private SizingTableView sizingTableView;

	/**
	 * Maps the mode names read from the <i>viewMode</i> extension point to
	 * their mode elements.
	 */
	private HashMap<String, ModeElement> modeNameToElement = new HashMap<String, ModeElement>();

	/*
	 * Do any initialization you wish, but you cannot create SWT widgets until
	 * createPartControl() is called.
	 */
	public SizingTableViewPart() 
	{
	}

	public void createPartControl(Composite parent) 
	{
		sizingTableView = new SizingTableView(parent);
		// The table is built inside createContents, so this must run before any getTable call
		// below.
		sizingTableView.createContents();

		//TOOLBAR
		// 1rst two items of toolbar required for copy paste 
		getViewSite().setSelectionProvider(sizingTableView.getTable());

		// registers the listener with the menuManager
		getViewSite().getActionBars().setGlobalActionHandler(
				RetargetActionFactory.COPY.getId(),
				sizingTableView.getTable().getCopyAction());
		// registers the listener with the menuManager
		getViewSite().getActionBars().setGlobalActionHandler(
				RetargetActionFactory.CUT.getId(),
				sizingTableView.getTable().getCutAction());
		// registers the listener with the menuManager
		getViewSite().getActionBars().setGlobalActionHandler(
				RetargetActionFactory.PASTE.getId(),
				sizingTableView.getTable().getPasteAction());

		// create action and assign the listener
		FilldownTableAction filldownAction = new FilldownTableAction(sizingTableView.getTable());
		// registers the listener with the menuManager
		getViewSite().getActionBars().setGlobalActionHandler( RetargetActionFactory.FILLDOWN.getId(), filldownAction);


		// P R I N T
		PrintSizingTableAction ptAction = new PrintSizingTableAction(ActionFactory.PRINT.getId());
		ptAction.setSizingTable(sizingTableView.getTable() );  
		getViewSite().getActionBars().setGlobalActionHandler(ActionFactory.PRINT.getId(),ptAction);

		// E X P O R T
		ExportSizingTableAction exportAction = new ExportSizingTableAction();
		exportAction.setSizingTable(sizingTableView.getTable() );  
		// Export is registered under a string id, not an ActionFactory id.
		getViewSite().getActionBars().setGlobalActionHandler("com.nortaro.xfa.application.ui.action.file.export",exportAction);


		// update the toolbar
		getViewSite().getActionBars().updateActionBars();
		
		// create mode actions
		createModeContributions();

		// add the anchor for the view placeholders
		((ToolBarManager)getViewSite().getActionBars().getToolBarManager()).add(new GroupMarker("additions"));


		//add this part as an IPartListener to handle view toolbar update 
		if (getViewSite().getPage() != null)
			getViewSite().getPage().addPartListener(this);

		
		// Runs last so the table, actions and toolbar exist before the model pushes data.
		sizingTableView.synchronize();

	}

	public SizingTableView getSizingTableView() {
		return sizingTableView;
	}

	public void setFocus() 
	{
	}

	@Override
	public void dispose()
	{
		// Detaches from the models before the contributions are disposed; super.dispose runs last.
		sizingTableView.dispose();
		
		
		//remove toolbar contributions
		for (Iterator i=modeNameToElement.values().iterator();i.hasNext();)
		{
			ModeElement mode = (ModeElement)i.next();
			List itemList = mode.getAssociatedActions();
			if (itemList != null)
			{
				for (Iterator iterator = itemList.iterator(); iterator.hasNext();)
				{
					IContributionItem item = (IContributionItem)iterator.next();
					// dispose the item
					if (item instanceof ISelectionChangedListener)
						getSite().getSelectionProvider().removeSelectionChangedListener((ISelectionChangedListener)item);
					item.dispose();
				}
			}
			// Clearing the list keeps these items from being disposed a second time.
			mode.setAssociatedActions(null);
		}
		
		//remove listener from page
		getViewSite().getPage().removePartListener(this);

		super.dispose();

	}
	
	/**
	 * This will populate the mode list from the <i>viewMode</i> extension point.
	 */
	private void createModeContributions() 
	{
		ArrayList<String> modes = new ArrayList<String>();

		IExtensionPoint extensionPoint;
		IExtension[] extensions;
		IConfigurationElement[] configurationElements;
		String modeId;
		String modeLabel;

		IExtensionRegistry registry = Platform.getExtensionRegistry();
		if( registry == null )
			return;
		extensionPoint = registry.getExtensionPoint( "com.nortaro.xfa.ui.views.viewMode" );

		if( extensionPoint == null )
			return;
		extensions = extensionPoint.getExtensions();
		for (int i = 0; i < extensions.length; i++) {
			configurationElements = extensions[i].getConfigurationElements();
			for (int j = 0; j < configurationElements.length; j++) {
				try
				{
					// Only "viewmode" elements whose view_id equals ID are kept. A missing view_id
					// throws inside the try and that element is skipped.
					if (!("viewmode".equals(configurationElements[j].getName())))
						continue;

					if ( configurationElements[j].getAttribute("view_id").equals("com.nortaro.xfa.ui.sampleview.views.SizingTableView")) 
					{
						modeId = configurationElements[j].getAttribute("id");
						modeLabel = configurationElements[j].getAttribute("name");

						modes.add(modeLabel);
						ModeElement element = new ModeElement(modeId, modeLabel);
						// Modes are keyed by label, so a later mode with a duplicate label
						// replaces an earlier one.
						modeNameToElement.put(modeLabel, element);
					}
				}
				catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
	}

	/**
	 * This will populate the contributed actions for this view with the current mode.  It will load 
	 * the actions found in the <b>modeActionAssociations</b> extension point.  The actions are filtered by the mode 
	 * id (as determined by the <i>mode_id</i> attribute on the <i>mode_action_association</i> element).
	 * The actions are instantiated according to the <i>actionClass</i> attribute on the <i>mode_action_association</i> 
	 * element.  The previous actions are disposed of  before the new ones are instantiated.
	 * 
	 * @param newMode - the new mode ensures that only the actions applicable to this mode are
	 *            instantiated
	 */
	private void populateModeAssociations(ModeElement newMode) 
	{
		IContributionItem item;
		
		// Maps mode id to its contribution items; only the entry for newMode is kept.
		Map actionsPerMode = new HashMap();

		// The labelled block lets a missing registry or extension point skip loading while still
		// reaching setAssociatedActions below, which then stores null.
		loadAssociations:		{
			// first check for previously contributed items and dispose them
			for ( Iterator i = modeNameToElement.values().iterator(); i.hasNext();) 
			{
				ModeElement m = (ModeElement)i.next();
				List actionList = m.getAssociatedActions();
				if (actionList != null) 
				{
					for (Iterator iterator = actionList.iterator(); iterator.hasNext();) 
					{
						IContributionItem contribution = (IContributionItem) iterator.next();
						if (contribution instanceof ISelectionChangedListener)
							getSite().getSelectionProvider().removeSelectionChangedListener((ISelectionChangedListener)contribution);
						contribution.dispose();
					}
				}
			}

			IExtensionRegistry registry = Platform.getExtensionRegistry();
			if(registry == null)
				break loadAssociations;
			// load associations between modes and actions
			IExtensionPoint extensionPoint = registry.getExtensionPoint("com.nortaro.xfa.ui.views.modeActionAssociations");
			if(extensionPoint == null)
				break loadAssociations;
			IExtension[] extensions = extensionPoint.getExtensions();
			for(int i = 0; i < extensions.length; i++) 
			{
				IConfigurationElement configurationElements[] = extensions[i].getConfigurationElements();
				for(int j = 0; j < configurationElements.length; j++) {
					try {
						if(!"mode_action_association".equals(configurationElements[j].getName()))
							continue;
						String modeId = configurationElements[j].getAttribute("mode_id");
						String actionId = configurationElements[j].getAttribute("action_id");
						String width = configurationElements[j].getAttribute("width");
						// The width stays -1 when the attribute is absent or empty; a non-numeric
						// value throws, and that element is skipped by the catch.
						int w = -1;
						if (width != null && width.length() > 0) {
							w = Integer.valueOf(width).intValue();
						}
						if(modeId.equals(newMode.getModeId())) {
							Object obj = configurationElements[j].createExecutableExtension("actionClass");
							//cast to a separator the delegates
							if(obj instanceof SeparatorContribution) {
								((SeparatorContribution)obj).setWidth(w);
							}
							// if it is an action, then wrap it into a button)
							if(obj instanceof IAction) {
								((IAction)obj).setId(actionId);
								// Actions are wrapped in a contribution item; any other object
								// must already be an IContributionItem, or the cast fails and the
								// element is skipped.
								item = new ActionContributionItem((IAction)obj) {

								};
							} else {
								item = (IContributionItem)obj;
							}
							//if it is selection listener, then register for selection events.
							if(item instanceof ISelectionChangedListener) {
								getSite().getSelectionProvider().addSelectionChangedListener((ISelectionChangedListener)item);
							}

							List actionList = (List)actionsPerMode.get(modeId);
							if(actionList == null) {
								actionList = new ArrayList();
								actionsPerMode.put(modeId, actionList);
							}
							actionList.add(item);
						}
					}
					catch(Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		//we could map them directly when being loaded, but we may optimize here by loading them as necessary when 
		//mode changes
		newMode.setAssociatedActions((List)actionsPerMode.get(newMode.getModeId()));
	}

	/**
	 * Attaches the mode's action contributions to the view.  The previous actions are disposed of before new ones are attached
	 * @param mode - mode used to attach the actions for 
	 */
	public void populateViewActionsForMode(ModeElement mode) 
	{
		//remove toolbar contributions
		IToolBarManager manager = (ToolBarManager)getViewSite().getActionBars().getToolBarManager();

		// Only contribution types that mode associations create are removed; other toolbar items
		// such as the group marker stay.
		IContributionItem[] items = manager.getItems();
		for (int i = 0; i < items.length; i++) 
		{
			if (items[i] instanceof ButtonControlContributionItem)
			{
				items[i].dispose();
				manager.remove(items[i]);
			}
			else if (items[i] instanceof  SeparatorContribution)
			{
				items[i].dispose();
				manager.remove(items[i]);
			}
			else if (items[i] instanceof  DataModeComboContribution)
			{
				items[i].dispose();
				manager.remove(items[i]);
			}
			else if (items[i] instanceof  ComboControlContribution)
			{
				items[i].dispose();
				manager.remove(items[i]);
			}
			else if (  items[i] instanceof  ActionContributionItem &&
					(((ActionContributionItem)items[i]).getAction() instanceof IPlotActionUpdateListener))
			{
				((ActionContributionItem)items[i]).dispose();
				manager.remove(items[i]);
			}

		}

		//creates the mode specific toolbar area
		this.populateModeAssociations(mode);

		if (manager.find("additions") == null)
		{
			manager.add(new GroupMarker("additions"));
		}
		// add the mode items
		if (mode.getAssociatedActions() != null)
		for (Iterator i=mode.getAssociatedActions().iterator();i.hasNext();)
		{
			IContributionItem item = (IContributionItem)i.next();
			manager.appendToGroup("additions", item);
		}

		// finally update the toolbar
		manager.update(true);
	}

	/**
	 * Force populate actions, It will update controls (buttons...) appearance.
	 * @param mode 
	 */
	public void activateViewMode( ModeElement mode)
	{
		populateViewActionsForMode(mode);
	}
	/**
	 * Of the part events, only partOpened acts.
	 */
	public final void partActivated(IWorkbenchPart part) {}
	public final void partBroughtToTop(IWorkbenchPart part) {}
	public final void partClosed(IWorkbenchPart part){}
	public final void partDeactivated(IWorkbenchPart part){}
	public final void partOpened(IWorkbenchPart part)
	{
		if (part instanceof SizingTableViewPart)
		{
			// The label must match a "name" attribute read by createModeContributions.
			activateViewMode(modeNameToElement.get("Review Sizing Table"));
		}

	}


}
