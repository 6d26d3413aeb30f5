/*
 * Undoable operation that clears the size label on a set of plot peaks. Execute records each
 * peak's matched size, zeroes its position and matched size, and marks it unmatched. It also flags
 * the affected samples for re-analysis. setPeaks must be called before execute, because it builds
 * the peak list, the set of parent samples and the maps that hold each sample's prior state. Undo
 * writes back the recorded sizes and whatever sample state was saved, and execute, undo and redo
 * each notify the plot and sample-table models so the views refresh.
 */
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

public class SizeLabelDeleteOperation extends AbstractOperation {
	
	//  Member Fields
	protected Shell shell;
	/**
	 * The caller's list as given, kept so the plot model can be told which selectable peaks
	 * changed.
	 */
	protected List<SelectablePeak> selectedPeaks;
	/**
	 * Underlying domain peaks in the same order as selectedPeaks, so index i here matches
	 * oldSizes[i].
	 */
	protected List<IPeak> peaks;
	//  Identified list of peaks' parents, which are all samples
	protected Set<ISample> samples;
	/**
	 * Prior analysis-required value of each sample this operation flagged; its key set decides
	 * which samples undo restores.
	 */
	protected Map<ISample, Integer> sampleAnalysisRequiredMap;
	/**
	 * Prior sizing quality, sizing quality value and size match quality, in that index order, for
	 * flagged samples that had quality metrics.
	 */
	protected Map<ISample, Double[]> sampleQualityMetricsMap;
	/**
	 * Prior analyzed flag of each flagged sample; it always gets the same keys as
	 * sampleAnalysisRequiredMap.
	 */
	protected Map<ISample, Boolean> sampleAnalyzedMap;
	/**
	 * Matched size of each peak, read in execute before clearing; redo leaves it alone and undo
	 * reads it back.
	 */
	protected double[] oldSizes;
	protected PlotViewModel plotViewModel;
	protected SampleTableModel sampleTableModel;

	public SizeLabelDeleteOperation(String label) {
		super(label);
		// Both models are looked up once from the shared model manager, and they are the ones
		// notified after every change.
		plotViewModel = (PlotViewModel) UIModelMgr.getInstance().getModel("com.nortaro.xfa.ui.model.plot.PlotViewModel");
		sampleTableModel = (SampleTableModel) UIModelMgr.getInstance().getModel("com.nortaro.xfa.ui.model.sampletable.SampleTableModel");
	}
	
	/*------------------------------------------------------------------------------
	 * setShell
	 *------------------------------------------------------------------------------*/
	public void setShell ( Shell shell ) {
		this.shell = shell;
	}
	
	/*------------------------------------------------------------------------------
	 * set operation peak
	 *------------------------------------------------------------------------------*/
	public void setPeaks(List<SelectablePeak> peaks) {
		this.selectedPeaks = peaks;
		// Each SelectablePeak is unwrapped into its IPeak, and its parent object is cast to
		// ISample; a parent of any other type makes the cast throw ClassCastException.
		this.peaks = new ArrayList<IPeak>(peaks.size());
		// A set, so several peaks from one sample give a single entry and that sample is flagged
		// and notified once.
		this.samples = new HashSet<ISample>();
		for (int i = 0; i < peaks.size(); i++) {
			this.peaks.add(peaks.get(i).getPeak());
			this.samples.add((ISample) peaks.get(i).getParentObject());
		}
		// The maps are recreated here, so calling setPeaks again drops any state saved by an
		// earlier execute.
		this.sampleAnalysisRequiredMap = new HashMap<ISample, Integer>(samples.size());
		this.sampleAnalyzedMap = new HashMap<ISample, Boolean>(samples.size());
		this.sampleQualityMetricsMap = new HashMap<ISample, Double[]>(samples.size());
	}

	/*------------------------------------------------------------------------------
	 * execute
	 *------------------------------------------------------------------------------*/
	/*! \brief Method called when an action is executed and place on the undo stack.
	 * 
	 * @param monitor
	 * @param info
	 * @return
	 */
	@Override
	public IStatus execute(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		// Sized from the current peak list, so it stays in step with peaks only while setPeaks is
		// not called again.
		this.oldSizes = new double[this.peaks.size()];
		// Retrieve and save the old size for this peak
		for (int i = 0; i < this.peaks.size(); i++) {
			oldSizes[i] = this.peaks.get(i).getSizeMatchedBP();
		}
		for (IPeak peak : peaks) {
			// Position and matched size both go to 0.0 and the peak is marked unmatched, which is
			// what removes its label.
			peak.setPositionBP(0.0);
			peak.setSizeMatchedBP(0.0);
			peak.setSizeMatched(false);
		}
		for (ISample sample : samples) {
			int analysisRequired = sample.getAnalysisRequired();
			// Only samples whose flag is 0 or above 4 are saved and changed; a sample at 1 through
			// 4 is left as it is, gets no map entry, and so is not touched by undo.
			if ( (analysisRequired == 0) || 
					analysisRequired > 4 ) {
				//  Save the sample's state, then flag it for re-analysis
				this.sampleAnalysisRequiredMap.put(sample, new Integer(sample.getAnalysisRequired()));
				this.sampleAnalyzedMap.put(sample, new Boolean(sample.isAnalyzed()));
				// Every flagged sample gets the value 4, and its analyzed flag is cleared with it.
				sample.setAnalysisRequired(4);
				sample.setAnalyzed(false);
				// Metrics are saved and reset only when both the analysis result and its metrics
				// exist; otherwise the sample has no sampleQualityMetricsMap entry.
				if (sample.getAnalysisResult() != null &&
						sample.getAnalysisResult().getSampleQualityMetrics() != null) {
					Double[] metrics = new Double[3];
					metrics[0] = sample.getAnalysisResult().getSampleQualityMetrics().getSizingQuality();
					metrics[1] = sample.getAnalysisResult().getSampleQualityMetrics().getSizingQualityValue();
					metrics[2] = sample.getAnalysisResult().getSampleQualityMetrics().getSizeMatchQuality();
					// All three metrics are set to 1.0 only after their old values are copied into
					// metrics, so the copy must come first.
					sample.getAnalysisResult().getSampleQualityMetrics().setSizingQuality(1.0);
					sample.getAnalysisResult().getSampleQualityMetrics().setSizingQualityValue(1.0);
					sample.getAnalysisResult().getSampleQualityMetrics().setSizeMatchQuality(1.0);
					this.sampleQualityMetricsMap.put(sample, metrics);
				}
			}
		}
		// The plot model gets the selectable peaks and the sample table gets the sample set, so
		// both views redraw with the cleared values.
		this.plotViewModel.modelDataChanged(selectedPeaks, ViewModel.CHANGED);
		this.sampleTableModel.modelDataChanged(this.samples, ViewModel.CHANGED);
		return new Status(IStatus.OK, "com.nortaro.xfa.ui.views.plotview", IStatus.OK, "", null);
	}
	
	// Called when action is redone
	public IStatus redo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		// Redo repeats execute's changes but does not re-read sizes, so oldSizes still holds the
		// values captured by the first execute.
		for (IPeak peak : peaks) {
			peak.setPositionBP(0.0);
			peak.setSizeMatchedBP(0.0);
			peak.setSizeMatched(false);
		}
		for (ISample sample : samples) {
			int analysisRequired = sample.getAnalysisRequired();
			// Samples restored by undo are back at their old flag, so this check picks them again
			// and the maps are overwritten with their current state.
			if ( (analysisRequired == 0) ||
					analysisRequired > 4 ) {
				//  Save the sample's state, then flag it for re-analysis
				this.sampleAnalysisRequiredMap.put(sample, new Integer(sample.getAnalysisRequired()));
				this.sampleAnalyzedMap.put(sample, new Boolean(sample.isAnalyzed()));
				sample.setAnalysisRequired(4);
				sample.setAnalyzed(false);
				if (sample.getAnalysisResult() != null &&
						sample.getAnalysisResult().getSampleQualityMetrics() != null) {
					Double[] metrics = new Double[3];
					metrics[0] = sample.getAnalysisResult().getSampleQualityMetrics().getSizingQuality();
					metrics[1] = sample.getAnalysisResult().getSampleQualityMetrics().getSizingQualityValue();
					metrics[2] = sample.getAnalysisResult().getSampleQualityMetrics().getSizeMatchQuality();
					sample.getAnalysisResult().getSampleQualityMetrics().setSizingQuality(1.0);
					sample.getAnalysisResult().getSampleQualityMetrics().setSizingQualityValue(1.0);
					sample.getAnalysisResult().getSampleQualityMetrics().setSizeMatchQuality(1.0);
					this.sampleQualityMetricsMap.put(sample, metrics);
				}
			}
		}
		this.plotViewModel.modelDataChanged(selectedPeaks, ViewModel.CHANGED);
		this.sampleTableModel.modelDataChanged(this.samples, ViewModel.CHANGED);
		// Unlike execute, redo also sends one PEAKS_CHANGED notice per sample to the sample table.
		for (ISample sample : this.samples) {
			this.sampleTableModel.notifyModelDataChange(sample, SampleTableModel.PEAKS_CHANGED);
		}
		return new Status(IStatus.OK, "com.nortaro.xfa.ui.views.plotview", IStatus.OK, "", null);
	}
	
	// Called when action is undone
	public IStatus undo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		// Restore the old size of each peak
		for (int i = 0; i < this.peaks.size(); i++) {
			IPeak peak = this.peaks.get(i);
			// oldSizes[i] is written to both position and matched size, so a peak whose position
			// differed from its matched size before execute comes back with both equal.
			peak.setPositionBP(oldSizes[i]);
			peak.setSizeMatchedBP(oldSizes[i]);
			// Every peak is marked size matched on undo, whatever its flag was before execute.
			peak.setSizeMatched(true);
		}
		// Only samples saved by execute or redo are visited, so samples whose flag was 1 through 4
		// stay unchanged.
		for (ISample sample : this.sampleAnalysisRequiredMap.keySet()) {
			sample.setAnalysisRequired(this.sampleAnalysisRequiredMap.get(sample).intValue());
			sample.setAnalyzed(this.sampleAnalyzedMap.get(sample).booleanValue());
			if (sample.getAnalysisResult() != null &&
					sample.getAnalysisResult().getSampleQualityMetrics() != null) {
				// This is null when the sample had no metrics at save time, and then the current
				// metrics are left as they are.
				Double[] metrics = this.sampleQualityMetricsMap.get(sample);
				if (metrics != null) {
					sample.getAnalysisResult().getSampleQualityMetrics().setSizingQuality(metrics[0]);
					sample.getAnalysisResult().getSampleQualityMetrics().setSizingQualityValue(metrics[1]);
					sample.getAnalysisResult().getSampleQualityMetrics().setSizeMatchQuality(metrics[2]);
				}
			}
		}
		this.plotViewModel.modelDataChanged(selectedPeaks, ViewModel.CHANGED);
		this.sampleTableModel.modelDataChanged(this.samples, ViewModel.CHANGED);
		for (ISample sample : this.samples) {
			this.sampleTableModel.notifyModelDataChange(sample, SampleTableModel.PEAKS_CHANGED);
		}
		return new Status(IStatus.OK, "com.nortaro.xfa.ui.views.plotview", IStatus.OK, "", null);
	}
	
	@Override
	public String getLabel() {
		if ( this.oldSizes.length == 1 ) {
			// With exactly one peak the old size is appended, so a label "X" with old size 120.5
			// gives "X 120.5"; otherwise the plain label is returned.
			return super.getLabel() + " " + new Double(this.oldSizes[0]).toString();
		} else
			return super.getLabel();
	}
	
	
}
