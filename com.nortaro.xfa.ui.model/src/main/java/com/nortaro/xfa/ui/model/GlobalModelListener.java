package com.nortaro.xfa.ui.model;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 *  This class looks an awful lot like the Observable/Observer stuff
 *  (This follows Model/View Separation pattern)  Models  extend Observable, views implement IModelListener.
 *  It seems as if there could be some cases where information needs to be shared that both don't know each other.
 *  i.e. no observing is wanted or even possible but the data or selections are needed.  For example we have a 
 *  bunch of findings models that don't know about each other but where there might be some cross model data
 *  or selections that need to occur.  For either case it is possible to simply extend ViewModel and handle
 *  all of the notifications or writes within each model.  However, that seems kind of messy and if another
 *  model has to do it as well the chances are some model would be missed and a bug would creep in as a result. 
 *  The other approach is this global model listener, where views register with this listener and are then
 *  invoked in turn by it.  Models don't observe anyone they just send their notifications here and it distributes
 *  them amongst the registered listeners.
 *  
 *  Data change notifications are not sent back to listeners registered under the sending model's id.
 */
public class GlobalModelListener implements IModelListener
{
	/**
	 * Each entry pairs a listener with the model id it was registered under. The same pair may
	 * appear more than once.
	 */
	private List<ModelListener> modelListenerList = new ArrayList<ModelListener>();
    private CustomModelListener listener = new CustomModelListener();
	
	public synchronized List<ModelListener> getModelListenerList()
	{
		// Returns the live list, not a copy.
		return modelListenerList;
	}

	public synchronized void viewSelectionChanged(ViewModel model, Object selObject)
	{
        // Both this method and the inner listener are synchronized, on different objects.
        listener.viewSelectionChanged(model, selObject);
	}

    public synchronized void modelDataChanged(ViewModel model, int data_change_type, Object new_data)
	{
        listener.modelDataChanged(model, data_change_type, new_data);
	}
	
	/**
	 * Add a global listener.
	 */
	public void addGlobalModelListener(String modelId, IModelListener newListener)
	{
		// No duplicate check, so the same listener and id can be added twice.
		modelListenerList.add(new ModelListener(newListener, modelId));
	}
	
	/**
	 * Remove a global listener.
	 */
	public void removeGlobalModelListener(String modelId, IModelListener listenerToRemove)
	{
		ModelListener elementToRemove = null;
		Iterator<ModelListener> iterator = modelListenerList.iterator();
		while (iterator.hasNext())
		{
			// The id is matched with equals and the listener by identity. Only the first match is
			// removed.
			ModelListener modelListener = iterator.next();
			
			//Get the model listener
			if (modelListener.getModelId().equals(modelId) && (modelListener.getModelListener() == listenerToRemove))
			{
				//Add element to list to remove, can't remove it in this iteration
				elementToRemove = modelListener;
				// Removal waits until after the loop, because removing during a for-each iteration
				// would throw ConcurrentModificationException.
				break;
			}
		}
		
		//If something was found, remove it
		if (elementToRemove != null)
			modelListenerList.remove(elementToRemove);
	}
	
	
	/**
	 * Clean up when the model shuts down.
	 * Removes all listeners registered under the given model id.
	 */
	public void removeListeners(String modelId)
	{
		// Created lazily and removed after the loop, for the same reason as above.
		List<ModelListener> elementsToRemove = null;
		Iterator<ModelListener> iterator = modelListenerList.iterator();
		while (iterator.hasNext())
		{
			ModelListener modelListener = iterator.next();
			
			//Get references to the modelListeners so we can clean up
			if (modelListener.getModelId().equals(modelId))
			{
				if (elementsToRemove == null)
					elementsToRemove = new ArrayList<ModelListener>();
				elementsToRemove.add(modelListener);
			}
		}
		
		//If something was found, remove it
		if (elementsToRemove != null && elementsToRemove.size() > 0)
			modelListenerList.removeAll(elementsToRemove);
	}

	class CustomModelListener implements IModelListener
	{
	    /**
	     * Forwards a selection change to the listeners whose model id ends with
	     * the id of the source model, unless the source model already contains
	     * that listener. Inactive source models don't send the notification.
	     */
	    public synchronized void viewSelectionChanged(ViewModel model, Object model_data) {
	        for (ModelListener theListener : getModelListenerList()) {
	            // Selections go only to listeners whose id ends with the source id. For example
	            // "a.b.Foo" receives from a model with id "Foo" or "a.b.Foo".
	            if (theListener.getModelId().endsWith(model.getId())) {
	                // Listeners the source model already holds are skipped, so they are not
	                // notified twice.
	                if (!model.containsListener(theListener.getModelId()) && model.isActive()) {
	                    try {
	                        theListener.viewSelectionChanged(model, model_data);
	                    }
	                    catch (Exception e) {
	                        // A failing listener is logged and the loop moves on to the rest.
	                        Activator.getDefault().logException(e);
	                    }
	                }
	            }
	        }
	    }
	    
	    /**
	     * Anytime a models data changes we broadcast the event to the registered
	     * listeners.  Two exceptions:
	     * 1) The notification is not forwarded to listeners of the model that caused the notification
	     * 2) Inactive source models don't send the data.
	     */
	    public synchronized void modelDataChanged(ViewModel model, int data_change_type, Object new_data) {
	        for (ModelListener theListener : getModelListenerList()) {
	            // The opposite of the selection test: data changes go to every listener whose id
	            // does not end with the source id.
	            if (!theListener.getModelId().endsWith(model.getId())) {
	                if (model.isActive()) {
	                    try {
	                        theListener.modelDataChanged(model, data_change_type, new_data);
	                    }
	                    catch (Exception e) {
	                        Activator.getDefault().logException(e);
	                    }
	                }
	            }
	        }
	    }
	}
}
