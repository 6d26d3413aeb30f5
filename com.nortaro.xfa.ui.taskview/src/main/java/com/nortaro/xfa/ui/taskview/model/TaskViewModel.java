/*
 * Task model that reads task groups from the taskGroup extension point on the first getCategories
 * call and keeps them for later calls. Group labels map to ordered proxy actions, and a second map
 * orders the labels by each group's order attribute. getTasks and getViewData need getCategories
 * to have run first, because both maps are null until then.
 */
package com.nortaro.xfa.ui.taskview.model;

import com.nortaro.xfa.ui.model.ViewModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.TreeMap;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.IAction;

public class TaskViewModel extends ViewModel implements ITaskViewModel {

	
// Hash table with catogory as key and value as another treemap.
	private Hashtable<String,TreeMap<String,IAction>> model;
	
	/**
	 * Group order string mapped to group label; the keys sort as strings, so orders "2" and "10"
	 * list as "10" then "2".
	 */
	private TreeMap<String,String> orderedCatogeries;
	/**
	 * Stored as given; the model never checks it against the number of categories.
	 */
	private int activeGroupIndex;

	public TaskViewModel(){
		activeGroupIndex = 0;	
	}
	
	@Override
	public int getActiveGroupIndex() {	
		return activeGroupIndex;
	}

	@Override
	public void setActiveGroupIndex(int index) {
		activeGroupIndex= index;
	}

	

	public Collection getCategories(){
		// Loads only once; later calls reuse the maps already built.
		if (model == null) {
			model = new Hashtable<String,TreeMap<String,IAction>>();
			orderedCatogeries = new TreeMap<String,String>();
			IExtensionRegistry reg = Platform.getExtensionRegistry();
			IConfigurationElement[] elements = reg.getConfigurationElementsFor("com.nortaro.xfa.ui.taskview.taskGroup");
			if (elements != null) {
				for	(int i=0; i<elements.length; ++i){
					System.out.println("Group ID:" + elements[i].getAttribute(elements[i].getAttributeNames()[0]));
					// indexOf > 0 skips ids with "actionSet" after the first character:
					// "my.actionSet" (index 3) is skipped, while "actionSetX" (index 0) is kept.
					if (elements[i].getAttribute(elements[i].getAttributeNames()[0]).indexOf("actionSet") > 0)
						continue;
					IConfigurationElement[] children = elements[i].getChildren();
					if (children != null) {
					System.out.println("No. of actions:" +children.length);
						// A group with no child actions is never added, so it never shows as a
						// category.
						if (children.length == 0) continue;
						// Groups with the same label share one map; only the first one's order
						// goes into orderedCatogeries.
						TreeMap<String,IAction> proxies = model.get(elements[i].getAttribute("label"));
						if (proxies == null) {
							proxies = new TreeMap<String,IAction>();
							String order = elements[i].getAttribute("order");
							String label = elements[i].getAttribute("label");
							model.put(label, proxies);
							// If two labels share an order string, the later label replaces the
							// earlier one in the category list, but both stay in model.
							orderedCatogeries.put(order, label);
						}						
						for ( int j=0; j<children.length; ++j) {				
							System.out.println("Action:"+ children[j].getAttribute(children[j].getAttributeNames()[0]));						
							try {								
								// The delegate class is not loaded here; ProxyTaskAction defers
								// that until the action runs.
								IAction action = new ProxyTaskAction(children[j],"class");
								String order = children[j].getAttribute("order");
								String label = children[j].getAttribute("label");
								String enabled = children[j].getAttribute("enabled");
								// Only the exact value "false" disables the action; a missing or
								// other value leaves it enabled.
								if (enabled != null && enabled.equals("false"))
									action.setEnabled(false);
								action.setText(label);						
								// An action with the same order as an earlier one in the group
								// replaces it.
								proxies.put(order,action);
							} catch (Exception e){
								System.out.println("error creating the executable action.");
							}			
						}	
					} else {
						System.out.println("No actions");
					}
				  }
				System.out.println("Extensions for taskpane:" + elements.length);
			} else
				System.out.println("No Extensions for taskpane:");
		}
			
			// A view backed by the TreeMap, in ascending order-string order.
			return orderedCatogeries.values();
		
	}
	
	@Override
	public Collection getTasks(String catogery) {
		TreeMap tasks  = model.get(catogery);
		// An unknown category gives an empty list rather than null.
		if (tasks == null ) return new ArrayList();
		return tasks.values();
	}

	/**
	 * Returns view's data
	 */
	public Object getViewData() {
		// Returns the order-to-label map itself, not a copy.
		return orderedCatogeries;
	}
	
	public void createModel(String viewID) {
		//Nothing to do.  All information will be picked from extensions.
	}
	
	public void modelDataChanged(Object data, int initiatingType){
		
	}
			
	
	
	/**
	 * Selection in a view registered with the model has changed.
	 * 
	 * @param selection
	 * @param initiatingType - view type which initiated this change
	 */
	public void viewSelectionChanged(Object selection, int initiatingType) {
		//nothing to do for now
	}
}
