/*
 * Holds one extension-point contribution and builds its ViewModel. createModel first makes sure
 * the depends-on model exists in the active context. It then instantiates the class named by the
 * Class attribute, wires in the global listener and lets the model build itself. Any failure is
 * logged and yields null.
 */
package com.nortaro.xfa.ui.model;

import org.eclipse.core.runtime.IConfigurationElement;

public class UIModelContribution {	
	private IConfigurationElement modelClassConfiguration;
	private ViewModel model;
	private String modelId;
	private String depends;
	
	public UIModelContribution(IConfigurationElement element, String modelId, String depends){
		this.modelClassConfiguration = element;
		this.modelId = modelId;
		this.depends = depends;
	}
	
	public ViewModel getModel(){
		return this.model;
	}
	
	public ViewModel createModel(GlobalModelListener listener) {
		try {
			if(depends != null) {
				UIModelMgr.getInstance().getModel(depends);		
			}
			model = (ViewModel)modelClassConfiguration.createExecutableExtension("Class");
			model.setId(modelId);
			// This listener is registered before model.createModel, so any listener the model adds
			// while building goes ahead of it in the list.
			model.addModelListener(listener, model.getId());
			model.createModel(modelId);				
			model.setGlobalListener(listener);
			return model;
		}
		catch(Exception e){
			Activator.getDefault().log("Error loading model class:" + modelClassConfiguration.getName());		
			return null;
		}
	}
	
	
}
