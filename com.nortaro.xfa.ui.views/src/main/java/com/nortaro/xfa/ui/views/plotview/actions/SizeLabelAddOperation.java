package com.nortaro.xfa.ui.views.plotview.actions;

import com.nortaro.xfa.core.domain.sample.IPeak;
import com.nortaro.xfa.core.domain.sample.ISample;
import com.nortaro.xfa.ui.model.UIModelMgr;
import com.nortaro.xfa.ui.model.ViewModel;
import com.nortaro.xfa.ui.model.plot.PlotViewModel;
import com.nortaro.xfa.ui.model.plot.SelectablePeak;
import com.nortaro.xfa.ui.model.sampletable.SampleTableModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.AbstractOperation;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.widgets.Shell;

/**
 * Undoable operation that sets the given size on every selected peak and marks it size matched. It
 * forces reanalysis of the affected samples and keeps their previous state so undo can restore it.
 */
public class SizeLabelAddOperation extends AbstractOperation {
	//To deal with UI for errors and stuff.
    protected Shell shell;
  //we are going to preserve the selection since you don't it to change on you, just so your results are consistent with what you are seeing in the table.
    protected List<SelectablePeak> selectedPeaks;

protected List<IPeak> peaks;
	/**
	 * This is a set, so a sample appears once even when several selected peaks belong to it, and
	 * its state is captured only once.
	 */
	protected Set<ISample> samples;
    //We have to preserve these entries as well in order to support proper undo operations in the informatics state as well.
    protected Map<ISample, Integer> sampleAnalysisRequiredMap;
    /**
     * Holds sizing quality, sizing quality value and size match quality, in that order, as they
     * were before being set to 1.0.
     */
    protected Map<ISample, Double[]> sampleQualityMetricsMap;
    protected Map<ISample, Boolean> sampleAnalyzedMap;

    //The model. need access for updating to the correct value. this will trigger uipdate of other components.
    protected PlotViewModel plotViewModel = (PlotViewModel)UIModelMgr.getInstance().getModel("com.nortaro.xfa.ui.model.plot.PlotViewModel");
    //The model. need access for updating to the correct value. this will trigger uipdate of other components.
    protected SampleTableModel sampleTableModel = (SampleTableModel)UIModelMgr.getInstance().getModel("com.nortaro.xfa.ui.model.sampletable.SampleTableModel");
    
	protected double size;
	/**
	 *Constructor
	 */
	public SizeLabelAddOperation(String label) {
		super(label);
	}

	public void setShell(Shell shell){
		this.shell = shell;
	}
	
	/**
	 * Must be called before execute. It also creates empty undo maps, so calling it again discards
	 * any state already captured.
	 */
	public void setPeaks(List<SelectablePeak> selectedPeaks){
		this.selectedPeaks = selectedPeaks;
		//populate our internal collections of peaks and their samples
        peaks = new ArrayList<IPeak>(selectedPeaks.size());
        samples = new HashSet<ISample>();
        for (int i = 0; i<selectedPeaks.size(); i++){
            peaks.add(selectedPeaks.get(i).getPeak());
            // The parent object of each selected peak is expected to be an ISample; any other type
            // fails with a ClassCastException.
            samples.add((ISample)selectedPeaks.get(i).getParentObject());
        }
		//Initialize our Maps to the number of samples
		sampleAnalysisRequiredMap = new HashMap<ISample, Integer>(samples.size());
		sampleAnalyzedMap = new HashMap<ISample, Boolean>(samples.size());
	    sampleQualityMetricsMap = new HashMap<ISample, Double[]>(samples.size());
	}

	public void setSize(double size)
	{
		this.size=size;
	}
	/**
	 * Labels the selected peaks with the size
	 */
	public IStatus execute(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {

		
		
		// Position and size matched position both take the chosen size, for example 50.0.
		for(IPeak p : peaks){
			//set the position and flags to match/add size's
			p.setPositionBP(size);
			p.setSizeMatchedBP(size);
			p.setSizeMatched(true);
		}
		//Update our default metrics entries for the samples involved now that the size match status has changed.
		
		 for(ISample s : samples){
			 // Only samples in state 0 or above 4 are captured and forced to state 4. Samples in
			 // states 1 to 4 are left out of the maps, so undo does not touch them either.
			 int analysisRequired=s.getAnalysisRequired();
			 //samples with an analysis state from 1 to 4 are left as they are
	            if (analysisRequired==0 || analysisRequired>4)
	            {
	                //replace entrys in the maps
	                sampleAnalysisRequiredMap.put(s, new Integer(s.getAnalysisRequired()));
	                // The old state and analyzed flag are stored before being overwritten, which
	                // is what undo restores.
	                sampleAnalyzedMap.put(s, new Boolean(s.isAnalyzed()));
	                
	                //The sizematched status has been changed so we have to Re analyze!!!
	                s.setAnalysisRequired(4);
	                s.setAnalyzed(false);
	                
	                // Metrics are cached only when the sample has an analysis result with quality
	                // metrics. A sample without them has no metrics entry, which undo checks for.
	                if (s.getAnalysisResult() != null){
	    				if (s.getAnalysisResult().getSampleQualityMetrics() != null){
	    					Double[] metrics = new Double[3];

	    					//cache the software metrics
	        				metrics[0] = s.getAnalysisResult().getSampleQualityMetrics().getSizingQuality();
	        				metrics[1] = s.getAnalysisResult().getSampleQualityMetrics().getSizingQualityValue();
	        				metrics[2] = s.getAnalysisResult().getSampleQualityMetrics().getSizeMatchQuality();
	        				//set the sizing metrics to 1.0
	    					s.getAnalysisResult().getSampleQualityMetrics().setSizingQuality(1.0);
		        			s.getAnalysisResult().getSampleQualityMetrics().setSizingQualityValue(1.0);
		        			s.getAnalysisResult().getSampleQualityMetrics().setSizeMatchQuality(1.0);
	    					sampleQualityMetricsMap.put(s, metrics);
	    				}
	    			}
	            }
		 
		 }
		 

		 //trigger the update once.

		plotViewModel.modelDataChanged(selectedPeaks, ViewModel.CHANGED);
		//Trigger update to sample table since we are changing analysis states and quality metrics values
        sampleTableModel.modelDataChanged(samples, ViewModel.CHANGED);
		
		// Always reports OK. Peak and sample changes are applied without any failure path.
		return new Status(IStatus.OK, "com.nortaro.xfa.ui.views.plotview", IStatus.OK, "", null); //$NON-NLS-1$ //$NON-NLS-2$
	}


	/**
	 * Redo the labelling of the selected peaks
	 */
	public IStatus redo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {

		// Same steps as execute. After an undo the samples are back in their earlier state, so the
		// maps are filled again with that state.
		for(IPeak p : peaks){
			//set the position and flags to match/add size's
			p.setPositionBP(size);
			p.setSizeMatchedBP(size);
			p.setSizeMatched(true);
		}
		//Update our default metrics entries for the samples involved now that the size match status has changed.
		 for(ISample s : samples){
			 int analysisRequired=s.getAnalysisRequired();
			 //samples with an analysis state from 1 to 4 are left as they are
	            if (analysisRequired==0 || analysisRequired>4)
	            {
	                //replace entrys in the maps
	                sampleAnalysisRequiredMap.put(s, new Integer(s.getAnalysisRequired()));
	                sampleAnalyzedMap.put(s, new Boolean(s.isAnalyzed()));
	                
	                //The sizematched status has been changed so we have to Re analyze!!!
	                s.setAnalysisRequired(4);
	                s.setAnalyzed(false);
	                
	                if (s.getAnalysisResult() != null){
	    				if (s.getAnalysisResult().getSampleQualityMetrics() != null){
	    					Double[] metrics = new Double[3];

	    					//cache the software metrics
	        				metrics[0] = s.getAnalysisResult().getSampleQualityMetrics().getSizingQuality();
	        				metrics[1] = s.getAnalysisResult().getSampleQualityMetrics().getSizingQualityValue();
	        				metrics[2] = s.getAnalysisResult().getSampleQualityMetrics().getSizeMatchQuality();
	        				//set the sizing metrics to 1.0
	    					s.getAnalysisResult().getSampleQualityMetrics().setSizingQuality(1.0);
		        			s.getAnalysisResult().getSampleQualityMetrics().setSizingQualityValue(1.0);
		        			s.getAnalysisResult().getSampleQualityMetrics().setSizeMatchQuality(1.0);
	    					sampleQualityMetricsMap.put(s, metrics);
	    				}
	    			}
	            }
		 
		 }


		

		plotViewModel.modelDataChanged(selectedPeaks, ViewModel.CHANGED);
		//Trigger update to sample table since we are changing analysis states and quality metrics values
        sampleTableModel.modelDataChanged(samples, ViewModel.CHANGED);
        for (ISample s : samples) {
            sampleTableModel.notifyModelDataChange(s, SampleTableModel.PEAKS_CHANGED);
        }
		

		return new Status(IStatus.OK, "com.nortaro.xfa.ui.views.plotview", IStatus.OK, "", null); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Undo the labelling of the selected peaks
	 */
	public IStatus undo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		// Peaks are reset to 0.0 and unmatched, not to stored values. This relies on add being
		// offered only when no selected peak was size matched.
		for(IPeak p : peaks){
			//clear the position and flags of the size label
			p.setPositionBP(0.0);
			p.setSizeMatchedBP(0.0);
			p.setSizeMatched(false);
		}

        //Restore the analysis states.
        for (ISample sample : sampleAnalysisRequiredMap.keySet()){
           // Both maps get their entries together in execute, so every key here also has an
           // analyzed flag to unbox.
           sample.setAnalysisRequired(sampleAnalysisRequiredMap.get(sample).intValue());
           sample.setAnalyzed(sampleAnalyzedMap.get(sample).booleanValue());
           //update the metrics
           if (sample.getAnalysisResult() != null){
   			if (sample.getAnalysisResult().getSampleQualityMetrics() != null){
   				Double[] metrics = sampleQualityMetricsMap.get(sample);
   				// A null entry means the sample had no quality metrics when the label was added.
   				if (metrics != null){
   					sample.getAnalysisResult().getSampleQualityMetrics().setSizingQuality(metrics[0]);
   					sample.getAnalysisResult().getSampleQualityMetrics().setSizingQualityValue(metrics[1]);
   					sample.getAnalysisResult().getSampleQualityMetrics().setSizeMatchQuality(metrics[2]);
   				}
   			}
           }
        }

		// Both models are notified with the same code as in redo, so views refresh in either
		// direction.
		plotViewModel.modelDataChanged(selectedPeaks, ViewModel.CHANGED);

        sampleTableModel.modelDataChanged(samples, ViewModel.CHANGED);
        for (ISample s : samples) {
            sampleTableModel.notifyModelDataChange(s, SampleTableModel.PEAKS_CHANGED);
        }
		return new Status(IStatus.OK, "com.nortaro.xfa.ui.views.plotview", IStatus.OK, "", null); //$NON-NLS-1$ //$NON-NLS-2$
	}
	
	/*
	 * (non-Javadoc)
	 * @see org.eclipse.core.commands.operations.AbstractOperation#getLabel()
	 */	
	public String getLabel () {
		// The operation label is the size text, for example "50.0", so the history shows "Add
		// 50.0".
		return "Add " + super.getLabel();
	}
}
