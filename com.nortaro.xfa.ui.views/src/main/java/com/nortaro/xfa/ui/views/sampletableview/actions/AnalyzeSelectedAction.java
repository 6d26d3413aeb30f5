/*
 * Analyze action limited to the samples currently selected in a structured selection whose first
 * element is a sample. It stores that selection's list in samples and passes it to the table
 * model's getAnalysisJob. init stores only the window and the table model, so unlike the parent it
 * registers no observers, and its state changes only through selectionChanged.
 */
package com.nortaro.xfa.ui.views.sampletableview.actions;

import com.nortaro.xfa.core.domain.sample.ISample;
import com.nortaro.xfa.ui.model.UIModelMgr;
import com.nortaro.xfa.ui.model.sampletable.ProblemsTableModel;
import com.nortaro.xfa.ui.model.sampletable.SampleTableModel;

import java.util.List;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbenchWindow;

public class AnalyzeSelectedAction extends AnalyzeAction {

	List<Object> samples;
	
	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public void run(IAction action) {
		
		final ProblemsTableModel pmodel = (ProblemsTableModel) UIModelMgr.getInstance().getModel(ProblemsTableModel.class.getName());
		if (samples == null) {
			return;
		}
		
		for (ISample sample : (List<ISample>) (List) samples) {
			if (pmodel.getProblemsCount(sample) > 0) {
				MessageDialog.openError(window.getShell(), "Analysis", "Sample " + sample.getFileName() + " is not ready for analysis.");
				return;
			}
		}
		
		runJob(model.getAnalysisJob(samples));
		
	}

	@Override
	@SuppressWarnings("rawtypes")
	public void selectionChanged(IAction action, ISelection selection) {
		
		// Starts disabled on each selection change and is enabled only when the first element is
		// an ISample; later elements are not type-checked here.
		action.setEnabled(false);
		if(selection instanceof IStructuredSelection){
			
			if(((IStructuredSelection)selection).getFirstElement() instanceof ISample){
				
				samples = ((IStructuredSelection)selection).toList();
					action.setEnabled(true);
			}else{
				
				samples = null;
				
			}
			
		}
	}
	
	@Override
	public void init(IWorkbenchWindow window) {
		
		this.window = window;
		model = (SampleTableModel) UIModelMgr.getInstance().getModel(SampleTableModel.class.getName());
		
	}

}
