/*
 * Wraps an IModelListener with the id of the model it was registered for and forwards both
 * callbacks unchanged; the synchronized methods serialise calls made through the same wrapper.
 */
package com.nortaro.xfa.ui.model;

public class ModelListener implements IModelListener{
	private String modelId;
	private IModelListener listener;
	public ModelListener (IModelListener iml, String id) {
		this.modelId = id;
		this.listener = iml;
	}
	
	public String getModelId() {
		return modelId;
	}
	
	public IModelListener getModelListener() {
		return this.listener;
	}
	
	public synchronized void viewSelectionChanged(ViewModel model, Object eventArgs) {
		this.listener.viewSelectionChanged(model, eventArgs);		
	}
	
	public synchronized void modelDataChanged(ViewModel model, int changeType, Object eventArgs){
		this.listener.modelDataChanged(model, changeType, eventArgs);
	}
}
