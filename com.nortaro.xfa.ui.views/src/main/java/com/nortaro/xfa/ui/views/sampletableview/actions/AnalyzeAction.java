/*
 * Workbench action that analyzes the samples of the sample table model as a background job and
 * keeps its enabled state in step with that model and the problems model. init must run first: it
 * stores the window and both models and registers this object as an async observer of each, and
 * dispose removes those registrations. run refuses to start while any listed sample has problems.
 * runJob then confirms the loss of edits, comments or invalid size-standard samples, schedules the
 * job, and on completion refreshes the model and selection on the UI thread.
 */
package com.nortaro.xfa.ui.views.sampletableview.actions;

import com.nortaro.xfa.core.domain.sample.IAnalysisResult;
import com.nortaro.xfa.core.domain.sample.IPeak;
import com.nortaro.xfa.core.domain.sample.ISample;
import com.nortaro.xfa.ui.model.AsyncObserver;
import com.nortaro.xfa.ui.model.UIModelMgr;
import com.nortaro.xfa.ui.model.ViewModel;
import com.nortaro.xfa.ui.model.WorkFlowEvent;
import com.nortaro.xfa.ui.model.sampletable.AnalysisJob;
import com.nortaro.xfa.ui.model.sampletable.ProblemsTableModel;
import com.nortaro.xfa.ui.model.sampletable.SampleTableModel;
import com.nortaro.xfa.ui.views.AsyncObserverTask;
import com.nortaro.xfa.ui.views.ViewPlugin;
import com.nortaro.xfa.ui.views.combinedview.CombinedViewPart;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;

import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.IJobChangeListener;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;

public class AnalyzeAction implements IWorkbenchWindowActionDelegate, AsyncObserver {

	protected IWorkbenchWindow window;
	protected SampleTableModel model;
	private ProblemsTableModel pModel;
	/**
	 * Holds the last action handed in by run or selectionChanged; asyncUpdate enables or disables
	 * it and does nothing while it is null.
	 */
	protected IAction action;
	/**
	 * Sample selected in the combined view after a successful analysis: the first job sample, or
	 * the first one left after invalid ones are dropped.
	 */
	private ISample firstSample;
	
	@SuppressWarnings("rawtypes")
	@Override
	public void run(IAction action) {
		
		this.action = action;
		ProblemsTableModel pmodel = (ProblemsTableModel) UIModelMgr.getInstance().getModel(ProblemsTableModel.class.getName());
		
		if(model.getViewData() == null)
			return;
		
		//Samples that have problems/errors are not analyzed
		for (Iterator<ISample> itr = ((List)model.getViewData()).iterator(); itr.hasNext();) {
			ISample sample = itr.next();
			// One sample with any problem stops the whole run, not just that sample, and the
			// dialog names only the first such sample found.
			if (pmodel.getProblemsCount(sample) > 0) {
				MessageDialog.openError(window.getShell(), "Analysis", "Sample " + sample.getFileName() + " is not ready for analysis.");
				return;
			}
		}
		
		runJob(model.getAnalysisJob());
		
	}


	@SuppressWarnings("rawtypes")
	protected void runJob(final Job job) {
		
		List samples = ((AnalysisJob) job).getSamples();
		
		if(samples == null || samples.size() == 0){
			MessageDialog.openError(window.getShell(), "Analysis", "There are no modified samples to analyze.");
			return;
		}
		
		firstSample = (ISample)samples.get(0);
		
		boolean hasLabels = false;
		int editCount = 0;
		
		for(int i=0; i<samples.size(); i++){
			
			IAnalysisResult aResult = ((ISample)samples.get(i)).getAnalysisResult();
			
			// Once a labelled peak is found in any sample, later samples are not scanned for
			// labels, but edit counts are still taken for every sample.
			if(aResult != null && !hasLabels){
				
				List<IPeak> peaks = aResult.getPeaks();
				
				LOOP :
				for(IPeak peak : peaks){
					
					if(peak.getLabel() != null && peak.getLabel().length() > 0){
						
						hasLabels = true;
						
						break LOOP;
						
					}
					
				}
				
			}
			
			if(((ISample)samples.get(i)).getEditStatus() != 0){
				
				editCount++;
				
			}
			
			
		}
		
		String message = "";
		
		// Labels plus edits give the combined warning, edits alone give a singular or plural text
		// by count (1 versus 2 or more), and labels alone warn about comments. Declining any of
		// these ends the action before anything is removed or scheduled.
		if(hasLabels && editCount > 0){
			
			message = "There are samples/peaks containing user edits/comments. Re-analysis will erase/remove the edits/comments." +
					"\nDo you want to continue?";
			
		}else if(editCount > 0){
			
			message = "There is one sample containing user edits. Re-analysis will erase the edits." +
					"\nDo you want to continue?";
			
			if(editCount > 1){
				
				message = "There are some samples containing user edits. Re-analysis will erase the edits." +
					"\nDo you want to continue?";
				
			}
		
		}else if(hasLabels){
			
			message = "There are peaks containing user comments. Re-analysis will remove the user comments." +
					"\nDo you want to continue?";
			
		}
		
		if(hasLabels || editCount > 0){
			
			boolean ok = MessageDialog.openQuestion(window.getShell(), "Analysis", message);
		
			if(!ok)
				return;
			
		}
		
		List<?> items = samples;
		int nbSamples = items.size();
		
		int invalidSize = 0;
		
		// Walks backwards so remove(i) does not shift indices still to visit. Samples whose
		// analysis-required value equals 4 and that lack valid size-match edits are dropped from
		// the job's own sample list, since items is the same list object. For example, 5 samples
		// with 2 such cases leave 3.
		for(int i=nbSamples-1; i >= 0; i--){
			
			if(((ISample)items.get(i)).getAnalysisRequired() == 4){
				
				if(!((ISample)items.get(i)).containsValidSizeMatchEdits()){
				
					invalidSize++;
					
					items.remove(i);
				
				}
				
			}
			
		}
		
		if(invalidSize > 0){
			
			message = "";
			
			String question = "There is one sample containing invalid Size Standard definition." +
					"\nThe sample will be excluded from analysis. Do you want to continue?";
			
			if(invalidSize > 1){
				question = "There are " + invalidSize + " samples containing invalid Size Standard definition." +
						"\nThese samples will be excluded from analysis. Do you want to continue?";
			}
			
			// If every sample was dropped, the user is only informed and nothing runs; the
			// question is asked only when some samples remain.
			if(items.size() <= 0){
				MessageDialog.openInformation(window.getShell(), "Analysis", "All samples contain invalid Size Standard definition. They will not be analyzed.");
				return;
			}
			
			boolean ok = MessageDialog.openQuestion(window.getShell(), "Analysis", question);
			
			if(!ok)
				return;
			
			firstSample = (ISample)items.get(0);
						
		}
		
		
		ViewPlugin.clearOperationHistory();
		
		// Marks the job as user-initiated, then attaches a listener that does work only in done.
		job.setUser(true);
		job.addJobChangeListener(new IJobChangeListener(){

			@Override
			public void aboutToRun(IJobChangeEvent event) {
							
			}

			@Override
			public void awake(IJobChangeEvent event) {
				
				
			}

			@Override
			public void done(IJobChangeEvent event) {
				
				// done may run on a worker thread, so both branches post their model and view
				// updates through asyncExec. Success also shows a message, fires the review-data
				// workflow event and selects firstSample in the combined view; failure only
				// refreshes the model and clears the selection.
				if(job.getResult().isOK()){
					
					window.getShell().getDisplay().asyncExec(new Runnable(){

						@Override
						public void run() {
							
							MessageDialog.openInformation(window.getShell(), "Analysis", "Analysis successful.");
							
							model.modelDataChanged(model.getViewData(), ViewModel.SET);
							
							model.viewSelectionChanged(new ArrayList<ISample>(), ViewModel.SELECTION);
														
							//firing an event to fire an update to the view part that switches to appropriate pages
							UIModelMgr.getInstance().fireEvent("com.nortaro.xfa.ui.model.ApplicationModel", 
									new WorkFlowEvent("Sizing.ReviewData.View"));
							
							if(firstSample != null){
								
								CombinedViewPart part = (CombinedViewPart)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("com.nortaro.xfa.ui.views.combinedview.CombinedView");
								
								if(part != null)
									part.selectSample(firstSample);
								
							}
							
						}
						
					});
					
					
				}else{
					
					window.getShell().getDisplay().asyncExec(new Runnable(){

						@Override
						public void run() {
							
							model.modelDataChanged(model.getViewData(), ViewModel.SET);
							
							model.viewSelectionChanged(new ArrayList<ISample>(), ViewModel.SELECTION);
							
						}
						
					});
					
				}
				
			}

			@Override
			public void running(IJobChangeEvent event) {
				
				
			}

			@Override
			public void scheduled(IJobChangeEvent event) {				
				
			}

			@Override
			public void sleeping(IJobChangeEvent event) {
								
			}			
		});
		
		job.schedule();
	
	}


	@SuppressWarnings("rawtypes")
	@Override
	public void selectionChanged(IAction action, ISelection selection) {
		
		this.action = action;
		// Only disables: a non-empty list leaves the enabled state as it was, for asyncUpdate to
		// change.
		if(model.getViewData()==null || ((List)model.getViewData()).size() == 0){
			
			action.setEnabled(false);
			
		}
		
	}
	
	 public void dispose() {
		if (model != null) {
			model.deleteObserver(this);
			model = null;
		}
		if (pModel != null) {
			pModel.deleteObserver(this);
			pModel = null;
		}
	}

	@Override
	public void init(IWorkbenchWindow window) {
		
		this.window = window;
		model = (SampleTableModel) UIModelMgr.getInstance().getModel(SampleTableModel.class.getName());
		pModel = (ProblemsTableModel) UIModelMgr.getInstance().getModel(ProblemsTableModel.class.getName());

		pModel.addAsyncObserver(this);
		model.addAsyncObserver(this);
		
	}
	 
    @Override
    public void update(Observable o, Object arg){

    	// Passes o, arg and this to an AsyncObserverTask queued on the display thread instead of
    	// acting here.
    	window.getShell().getDisplay().asyncExec(new AsyncObserverTask(o, arg, this));
       
    }

	@SuppressWarnings({ "rawtypes"})
	@Override
	public void asyncUpdate(Observable o, Object arg) {
		
		// Disabled when the table is empty or when arg is a non-empty HashMap; enabled for any
		// other notification, such as a null arg or an empty map.
		if(model.getViewData()==null || ((List)model.getViewData()).size() == 0){
			
			if(action != null){
				action.setEnabled(false);
			}
			
		}else if((arg != null) && (arg instanceof HashMap) && 
				((HashMap<?,?>)arg).size() != 0){

			if(action != null){
				
				action.setEnabled(false);
				
			}
			
		}else{
			
			if(action != null){
				action.setEnabled(true);
			}
			
		}

		
	}

}
