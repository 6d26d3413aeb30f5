/*
 * Keeps one set of view-model contributions keyed by model id and builds their models on demand.
 * loadModels reads each element of the com.nortaro.xfa.ui.model.uiModel extension point, wraps it
 * as a UIModelContribution and then builds all of them through getModel. getModel returns the
 * model already built or has the contribution build it with this context's shared
 * GlobalModelListener, which is itself created on first use. dispose drops all contributions and
 * the listener.
 */
package com.nortaro.xfa.ui.model;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Set;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;

/** 
 * Container and manager for a set of view models
 */
public class ModelContext {
	private GlobalModelListener globalModelListener;
	private Hashtable<String, UIModelContribution> container = new Hashtable<String, UIModelContribution>();
    private boolean isActive = false;

    public ModelContext(){
       super();
    }
	
	public void setActive(boolean isActive) {
		this.isActive = isActive;
	}
	public boolean isActive() {
		return isActive;
	}
	
	protected void loadModels()
	{
		IExtensionRegistry reg = Platform.getExtensionRegistry();
    	IConfigurationElement[] configElements = reg.getConfigurationElementsFor("com.nortaro.xfa.ui.model.uiModel");
    	if(configElements == null) return;  // if nothing then no contribution				
    	for(int i=0; i<configElements.length; i++) {		
    		// A missing ModelId attribute gives null, which Hashtable.put rejects with a
    		// NullPointerException; a repeated id replaces the earlier contribution.
    		String id = configElements[i].getAttribute("ModelId");
    		String depends = configElements[i].getAttribute("depends-on");
    		addModel(id, new UIModelContribution(configElements[i], id, depends));   		
    	}
    	// create every contributed model up front
    	Enumeration e = container.keys();
    	while (e.hasMoreElements()) {
    		String id = (String) e.nextElement();
    		getModel(id);    		
    	}          	
	}
	
	public void addModel(String modelId, UIModelContribution ui)
	{
    	container.put(modelId, ui);              
	}
	
	public void removeModel(String modelId)
	{
	   container.remove(modelId);
	}

	/**
	 * Returns the Hashtable's live key set, so later addModel or removeModel calls show through
	 * it.
	 */
	public Set getModelIds() {
		return container.keySet();
	}
	
	public ViewModel getModel(final String modelId) {				
		UIModelContribution ui = container.get(modelId);
		if(ui == null) {
			Activator.getDefault().log("Model Contribution not found.");
			return null;
		}
		ViewModel model = ui.getModel();
		// A failed creation returns null and leaves the contribution without a model, so the next
		// getModel call tries again.
		if(model == null) model = container.get(modelId).createModel(getGlobalModelListener());
		return model; 
	}

	public void removeAll() {
		container.clear();
	}


	/**
	 * @return the globalModelListener
	 */
	public GlobalModelListener getGlobalModelListener() {
		if(globalModelListener == null) globalModelListener = new GlobalModelListener();
		return globalModelListener;
	}

	public void dispose() {
		removeAll();
		globalModelListener = null;
		
	}
	
}
