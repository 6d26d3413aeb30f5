/*
 * A process-wide singleton that holds every ModelContext and routes model requests to the active
 * one, which is the first context found with its active flag set. The data and selection methods
 * look up the model by id, let it update itself through its abstract callback and then notify its
 * listeners. An unknown id, or no active context, makes them do nothing. recreateAll, activateAll
 * and deactivateAll act on every model of the active context.
 */
package com.nortaro.xfa.ui.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/** 
 * Manager for collections of models and the model context. 
 */
public class UIModelMgr {
	private static UIModelMgr theInstance = null;
    private List<ModelContext> contextList = new ArrayList<ModelContext>();
	
	

    private UIModelMgr() {
	   super();
	}

	
	/**
	 * 
	 * @return active model context
	 */
	public ModelContext getActiveContext (){
		for(ModelContext e: contextList) {
			if(e.isActive()) return e;
		}
		return null;
	}

	public int getContextCount() {
		return contextList.size();
	}
	/**
	 * @return list of context
	 */
	public List<ModelContext> getContexts() {
		return contextList;
	}
	
	/**
	 * A context that is not in the list is never activated, so passing one deactivates every
	 * listed context.
	 */
	public void setActiveContext(ModelContext mc){
		for(ModelContext e: contextList) {
			if(e == mc) {
				e.setActive(true);
			}
			else {
				e.setActive(false);
			}
		}
	}

	public ModelContext createContext() {
		ModelContext mc = new ModelContext();
		contextList.add(mc);
		// Activation comes before loadModels because a contribution with depends-on fetches its
		// dependency through getInstance().getModel, which searches only the active context.
		setActiveContext(mc);
		mc.loadModels();
		return mc;
	}
	/**
	 * @param mc
	 */
	public void disposeContext(ModelContext mc) {
		mc.dispose();
		contextList.remove(mc);
	}
	public static synchronized UIModelMgr getInstance() {
		if(theInstance == null) theInstance = new UIModelMgr();
		return theInstance;
	}
	
	public GlobalModelListener getGlobalModelListener() {
		// Requires an active context, since getActiveContext returns null when there is none.
		return getActiveContext().getGlobalModelListener();
	}

	public void addModelData(String modelId, Object modelData){
		updateModelData(modelId, modelData, ViewModel.ADD);
	}
	
	public void removeModelData(String modelId, Object modelData){
		updateModelData(modelId, modelData, ViewModel.REMOVE);
	}
	
	public void setModelData(String modelId, Object modelData){
		updateModelData(modelId, modelData, ViewModel.SET);
	}
	
	public void updateModelData(String modelId, Object modelData){
		this.updateModelData(modelId, modelData, ViewModel.CHANGED);
	}
	
	public void updateViewSelection(String modelId, Object viewData){
		ViewModel model = getModel(modelId);
		if(model != null){
			// The model updates its own state first, so the listeners notified on the next line
			// see that state.
			model.viewSelectionChanged(viewData, ViewModel.SELECTION_ALL);
			model.notifyViewSelectionChange(viewData, ViewModel.SELECTION_ALL);
		}
	}
	
	public void fireEvent(String modelId, SimpleEvent event){
		ViewModel model = getModel(modelId);
		if(model != null){
			model.fireEvent(event);
		}			
	}
	
	private void updateModelData(String modelId, Object modelData, int changeType){
		ViewModel model = getModel(modelId);
		if(model != null){
			model.modelDataChanged(modelData, changeType);
			model.notifyModelDataChange(modelData, changeType);
		}			
	}
	
	public void recreateAll() {
		ModelContext mc = getActiveContext();				
		if(mc == null) return;				
		// All models lose their listeners before any model is rebuilt, so a listener that one
		// model's createModel registers on another model is not wiped by that other model's
		// removeListeners.
		for(String id : (Set<String>) mc.getModelIds()){
			ViewModel vm = getModel(id);
			vm.removeListeners();
		}
		for(String id : (Set<String>) mc.getModelIds()){
			ViewModel vm = getModel(id);
			// Clearing the replay argument first keeps synchronize from resending a notification
			// from before the rebuild.
			vm.clearLastEventArgs();
			vm.createModel(id);
		}
	}
	
	public void deactivateAll() {
		ModelContext mc = getActiveContext();				
		if(mc == null) return;				
		for(String id : (Set<String>) mc.getModelIds()){
			ViewModel vm = getModel(id);
			vm.setActive(false);
		}
	}
	
	public void activateAll() {
		ModelContext mc = getActiveContext();				
		if(mc == null) return;				
		for(String id : (Set<String>) mc.getModelIds()){
			ViewModel vm = getModel(id);
			vm.setActive(true);
		}
	}
	
	public void addGlobalModelListener(String id, IModelListener listener){
		getGlobalModelListener().addGlobalModelListener(id, listener);		
	}

	public void removeGlobalModelListener(String id, IModelListener listener){
		getGlobalModelListener().removeGlobalModelListener(id, listener);		
	}
	
	public ViewModel getModel(String id){
		ModelContext mc = getActiveContext();		
		if(mc == null) return null;
		return mc.getModel(id);
	}
	
}
