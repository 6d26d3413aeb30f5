/*
 * Variant of the analyze action that builds its job with getAnalysisJob(false, null) instead of
 * the inherited job. It enables itself only while some sample in the table is unanalyzed and no
 * problems are recorded.
 */
package com.nortaro.xfa.ui.views.sampletableview.actions;

import com.nortaro.xfa.core.domain.sample.ISample;
import com.nortaro.xfa.ui.model.UIModelMgr;
import com.nortaro.xfa.ui.model.sampletable.AnalysisJob;
import com.nortaro.xfa.ui.model.sampletable.ProblemsTableModel;
import com.nortaro.xfa.ui.model.sampletable.SampleTableModel;

import java.util.HashMap;
import java.util.List;
import java.util.Observable;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;

public class AnalyzeReady extends AnalyzeAction {

	public AnalyzeReady() {
		super();
	}

	@Override
	public void run(IAction action) {
		
		SampleTableModel model = (SampleTableModel) UIModelMgr.getInstance().getModel(SampleTableModel.class.getName());
		// The empty-job check here shows the same message runJob would, before runJob is reached.
		AnalysisJob job = model.getAnalysisJob(false, null);
		
		if(job.getSamples() == null || job.getSamples().size() == 0){
			
			MessageDialog.openError(window.getShell(), "Analysis", "There are no modified samples to analyze.");
			return;
			
		}
		
		runJob(job);
	}
	
	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public void asyncUpdate(Observable o, Object arg) {
		
		if(model.getViewData()==null || ((List)model.getViewData()).size() == 0){
			
			if(action != null){
				action.setEnabled(false);
			}
			return;
			
		}else if((arg != null) && (arg instanceof HashMap)){
			
			if(((HashMap)arg).size() != 0 && action != null){
				
				action.setEnabled(false);
				
			}else{
				
				List<ISample> samples = (List<ISample>) ((SampleTableModel)UIModelMgr.getInstance().getModel(SampleTableModel.class.getName())).getViewData();
				boolean enabled = false;
				
				for(ISample sample: samples){
					
					if(!sample.isAnalyzed()){
						
						enabled = true;
						break;
						
					}
					
				}
				
				action.setEnabled(enabled);
				
			}
			
		}
		
		// Sample or list notifications recompute the state from scratch: any unanalyzed sample
		// enables the action, but a non-empty problems map overrides that to disabled.
		if(action != null && (arg instanceof ISample || arg instanceof List)){
			
			
			//enabled if any sample is not analyzed and there are no problems
			
			List<ISample> samples = (List<ISample>) ((SampleTableModel)UIModelMgr.getInstance().getModel(SampleTableModel.class.getName())).getViewData();
			boolean enabled = false;
			
			for(ISample sample: samples){
				
				if(!sample.isAnalyzed()){
					
					enabled = true;
					break;
					
				}
				
			}
			
			ProblemsTableModel pModel = (ProblemsTableModel) UIModelMgr.getInstance().getModel(ProblemsTableModel.class.getName());
			
			if(((HashMap)pModel.getViewData()).size() > 0){
				
				enabled = false;
				
			}
			
			action.setEnabled(enabled);
			
		}

		
		
		
	}
	
	
}
