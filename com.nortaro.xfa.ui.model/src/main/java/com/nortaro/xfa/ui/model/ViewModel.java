/*
 * Base class for view models. Each model keeps an ordered list of ModelListener wrappers and,
 * through TypedObservable, a set of observers. Data and selection changes reach the listeners
 * through job objects, while fireEvent and synchronize reach the observers. A job runs on the
 * calling thread through syncExecute while isSynchronous is true, its initial value, and is
 * otherwise scheduled as an Eclipse Job. Subclasses supply the view data and react to view and
 * model changes through the abstract methods.
 */
package com.nortaro.xfa.ui.model;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

public abstract class ViewModel extends TypedObservable {

	public static final int UNKNOWN = -1;	// unknown change
	public static final int ADD = 1;		// add the information
	public static final int SET = 2;		// replace the existing list with data
	public static final int REMOVE = 3;		// remove the information
	public static final int CHANGED = 4;	// information has changed
	public static final int STRUCTURE_CHANGED = 5;	// structure has been changed (e.g. column information,
	                                                                   // listbox items have been changed
	
	public static final int SELECTION_ALL = 11;	// All of the selection (UI listener)
	public static final int SELECTION = 12;	// portion of the selection (local listener)
	public static final int STATE = 13;	// all states (e.g. columns: sort, hide,...) from view (local listener)

	private String id;
	private List<ModelListener> modelListenerList = new ArrayList();
	private boolean isActive = true;
	private GlobalModelListener globalListener;
	private boolean isSynchronous = true;

	/** 
	 * Constructor for ViewModel.
	 */
	protected ViewModel() {
		super();
	}

	protected void setId(String id) {
		this.id = id;
	}

	protected String getId() {
		return id;
	}
	
	public void setActive(boolean isActive){
		this.isActive = isActive;
	}
	
	public boolean isActive (){
		return this.isActive;
	}
	
	/**
	 * Replaces the list instead of clearing it, so a job already iterating the old list finishes
	 * unaffected. The global listener then drops its own entries for this id and is added back as
	 * the only listener. setGlobalListener must have been called first.
	 */
	protected void removeListeners(){
		modelListenerList = new ArrayList();
		globalListener.removeListeners(this.id);
		addModelListener(globalListener, id); 		
	}
	
	public abstract Object getViewData();
	public abstract void viewSelectionChanged(Object eventArgs, int changeType);  // update by view
	public abstract void modelDataChanged(Object eventArgs, int changeType);    // update by model
	public abstract void createModel(String modelId);
	
	public void notifyModelDataChange(Object eventArgs, int changeType) {
		// Only a null argument on an inactive model is skipped; a non-null argument is delivered
		// even when the model is inactive.
		if(eventArgs == null && !isActive()) return;				
		ModelDataChangeJob job = new ModelDataChangeJob(eventArgs, changeType, this);
		if(this.isSynchronous){
			job.syncExecute();
		}
		else {
			job.schedule();
		}
		
	}
	
	protected void fireEvent(SimpleEvent event){
		FireEventJob job = new FireEventJob(event, this);
		if(this.isSynchronous){
			job.syncExecute();
		}
		else {
			job.schedule();
		}
		
	}	
	
	public void notifyViewSelectionChange(Object eventArgs, int changeType) {
		if(eventArgs == null && !isActive()) return;
		ModelSelectionChangeJob job = new ModelSelectionChangeJob(eventArgs, this);
		if(this.isSynchronous){
			job.syncExecute();
		}
		else {
			job.schedule();
		}
	}
	
	public void addModelListener(IModelListener listener, String modelId){
		getModelListeners().add(0, new ModelListener(listener, modelId));   // newest listener goes first in the list
		
	}
	
	/**
	 * Removes only the first matching wrapper and returns at once, so iteration never continues
	 * over the list it has just changed.
	 */
	protected void removeModelListener(IModelListener listener){
		for(ModelListener modelListener : getModelListeners()) {
			// The list holds wrappers, so the listener each one wraps is compared.
			if(modelListener.getModelListener() == listener) {
				getModelListeners().remove(modelListener);
				return;
			}
		}
	}
	
	protected List<ModelListener> getModelListeners(){
		return this.modelListenerList;
	}
	
	protected boolean containsListener(String modelId){
		for(ModelListener listener : getModelListeners()) {
			// Matches on the end of the id, so modelId "Table" also matches a listener registered
			// under "SampleTable".
			if(listener.getModelId().endsWith(modelId)) return true;			
		}
		return false;
	}
	public void synchronize(){		
		// Replays the last recorded plain notification to the observers; nothing happens when none
		// was recorded or it was cleared.
		renotify();
	}
	
	public void dispose(){
		modelListenerList.clear();
		// After this the list is null, so no listener may be added and no notification sent on
		// this model.
		modelListenerList = null;
	}

	/**
	 * @param globalListener
	 */
	public void setGlobalListener(GlobalModelListener globalListener) {
		this.globalListener = globalListener;
	}

	class ModelSelectionChangeJob extends Job {

		Object selection;
		ViewModel model;

		public ModelSelectionChangeJob(Object selection, ViewModel model) {
			super("Selection Changed:" + model.getId());
			this.selection = selection;
			this.model = model;
		}
		
		public void syncExecute() {			
			run(null);			
		}
		
		protected IStatus run(IProgressMonitor monitor) {
			boolean stopped = false;	
					
			// Walks the enclosing model's list, which is this.model's own list because each job is
			// built with this.
			Iterator iterator = ((List)getModelListeners()).iterator();
			while(iterator.hasNext()) {
				
				ModelListener listener = (ModelListener)iterator.next();
				try {
					listener.viewSelectionChanged(this.model, selection);
				}
				catch(Exception e)
				{			
					Activator.getDefault().logException(e);
					stopped = true;				
				}
			}
			// Listeners after a failing one are still called; the failure only changes the result
			// from OK_STATUS to null.
			if(stopped) return null;
			return Status.OK_STATUS;
		}
	}

	class ModelDataChangeJob extends Job {

		Object data;
		ViewModel model;
		int type;

		public ModelDataChangeJob(Object data, int type, ViewModel model) {
			super("Data Changed:" + model.getId());
			this.data = data;
			this.model = model;
			this.type = type;
			
		}

		public void syncExecute() {			
			run(null);
			
		}
		
		protected IStatus run(IProgressMonitor monitor) {		
			boolean stopped = false;	
					
			Iterator iterator = ((List)getModelListeners()).iterator();
			while(iterator.hasNext()) {
				
				ModelListener listener = (ModelListener)iterator.next();
				try {
					// Each listener receives the change type given to notifyModelDataChange, such
					// as ADD or SET.
					listener.modelDataChanged(this.model, this.type, data);
				}
				catch(Exception e)
				{			
					Activator.getDefault().logException(e);
					stopped = true;
				}
			}
			if(stopped) return null;
			return Status.OK_STATUS;
			
		}
	}
	
	class FireEventJob extends Job {
		SimpleEvent event;
		ViewModel model;
		public FireEventJob(SimpleEvent event, ViewModel model){
			super("Fire Event:" + model.getId());
			this.event = event;
			this.model = model;
			
		}
		
		public void syncExecute(){
			run(null);
		}
		
		protected IStatus run(IProgressMonitor monitor) {		
			boolean stopped = false;	
			try {
				// Observable delivers nothing unless the changed flag is set. The SimpleEvent
				// overload leaves the change types and the replay argument as they are.
				model.setChanged();
				model.notifyObservers(event);
			}
			catch(Exception e)
			{			
				Activator.getDefault().logException(e);
				stopped = true;
			}
			
			if(stopped) return null;
			return Status.OK_STATUS;
		}	
		
	}
}
