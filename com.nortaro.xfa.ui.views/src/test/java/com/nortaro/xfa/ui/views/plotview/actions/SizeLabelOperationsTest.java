/*
 * Runs label add, replace and delete operations on one peak through a single operation history and
 * undo context, then checks peak, sample and quality metrics after each execute, undo and redo.
 * JUnit makes a new instance per test, so every test starts with a fresh history, sample, peak and
 * metrics, set up by analysedSample after a project is opened. run wraps the shared peak and
 * executes an operation, which is the only way operations reach the history here.
 */
package com.nortaro.xfa.ui.views.plotview.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nortaro.xfa.chart.common.model.ExtendedPositionLabel;
import com.nortaro.xfa.core.domain.sample.AnalysisResult;
import com.nortaro.xfa.core.domain.sample.IPeak;
import com.nortaro.xfa.core.domain.sample.Peak;
import com.nortaro.xfa.core.domain.sample.Sample;
import com.nortaro.xfa.core.domain.sample.SampleQualityMetrics;
import com.nortaro.xfa.core.domain.sample.SampleStatus;
import com.nortaro.xfa.ui.model.AsyncObserver;
import com.nortaro.xfa.ui.model.UIModelMgr;
import com.nortaro.xfa.ui.model.ViewModel;
import com.nortaro.xfa.ui.model.plot.SelectablePeak;
import com.nortaro.xfa.ui.model.sampletable.SampleTableModel;
import com.nortaro.xfa.ui.model.sizingtable.SizingTableViewModel;
import com.nortaro.xfa.ui.views.TestModels;

import java.util.Arrays;
import java.util.Observable;

import org.eclipse.core.commands.operations.AbstractOperation;
import org.eclipse.core.commands.operations.DefaultOperationHistory;
import org.eclipse.core.commands.operations.IOperationHistory;
import org.eclipse.core.commands.operations.IUndoContext;
import org.eclipse.core.commands.operations.ObjectUndoContext;
import org.junit.Before;
import org.junit.Test;

/**
 * Size-standard labels edited on the plot, undone and redone through an operation history as the
 * plot view runs them.
 */
public class SizeLabelOperationsTest {

	private IOperationHistory history = new DefaultOperationHistory();
	private IUndoContext context = new ObjectUndoContext(this);
	private Sample sample = new Sample();
	private Peak peak = new Peak();
	private SampleQualityMetrics metrics = new SampleQualityMetrics();

	/**
	 * The sample starts analysed with no pending analysis and metrics of 0.5, 0.6 and 0.7, so any
	 * change and its restoration show up.
	 */
	@Before
	public void analysedSample() throws Exception {
		TestModels.openProject();
		sample.setStatus(new SampleStatus());
		sample.setAnalysisRequired(0);
		sample.setAnalyzed(true);
		metrics.setSizingQuality(0.5);
		metrics.setSizingQualityValue(0.6);
		metrics.setSizeMatchQuality(0.7);
		AnalysisResult result = new AnalysisResult();
		result.setSampleQualityMetrics(metrics);
		sample.setAnalysisResult(result);
	}

	private void run(AbstractOperation operation) throws Exception {
		// A new SelectablePeak with its own label wraps the same peak on every run, so the
		// operations all act on one Peak.
		SelectablePeak selectable = new SelectablePeak(peak, sample, null, true, null);
		selectable.setLabel(new ExtendedPositionLabel(selectable));
		// Anything that is not an add or replace operation is cast to a delete operation, so only
		// these three types may be passed.
		if (operation instanceof SizeLabelAddOperation)
			((SizeLabelAddOperation) operation).setPeaks(Arrays.asList(selectable));
		else if (operation instanceof SizeLabelReplaceOperation)
			((SizeLabelReplaceOperation) operation).setPeaks(Arrays.asList(selectable));
		else
			((SizeLabelDeleteOperation) operation).setPeaks(Arrays.asList(selectable));
		// The context must be added before execute so that undo and redo on this context find the
		// operation.
		operation.addContext(context);
		assertTrue(history.execute(operation, null, null).isOK());
	}

	@Test
	public void addedLabelAsksForReanalysisAndUndoGivesTheAnalysisBack() throws Exception {
		SizeLabelAddOperation add = new SizeLabelAddOperation("50.0");
		add.setSize(50);
		run(add);
		assertTrue(peak.isSizeMatched());
		assertEquals(50, peak.getSizeMatchedBP(), 0);
		assertEquals(4, sample.getAnalysisRequired());
		assertFalse(sample.isAnalyzed());
		assertEquals(1.0, metrics.getSizingQuality(), 0);

		// Undo must restore every value analysedSample set, e.g. sizing quality from 1.0 back to
		// 0.5 and analysis required from 4 back to 0.
		history.undo(context, null, null);
		assertFalse(peak.isSizeMatched());
		assertEquals(0, peak.getPositionBP(), 0);
		assertEquals(0, sample.getAnalysisRequired());
		assertTrue(sample.isAnalyzed());
		assertEquals(0.5, metrics.getSizingQuality(), 0);
		assertEquals(0.7, metrics.getSizeMatchQuality(), 0);

		history.redo(context, null, null);
		assertEquals(50, peak.getPositionBP(), 0);
		assertEquals(4, sample.getAnalysisRequired());
	}

	@Test
	public void replacedAndDeletedLabelsComeBackOnUndoAndPendingAnalysisIsKept() throws Exception {
		// Starts from a label already at 35 with analysis pending (1), so replace must keep the 1
		// and leave sizing quality at 0.5.
		peak.setSizeMatched(true);
		peak.setSizeMatchedBP(35);
		sample.setAnalysisRequired(1);
		SizeLabelReplaceOperation replace = new SizeLabelReplaceOperation("50.0");
		replace.setSize(50);
		run(replace);
		assertEquals(50, peak.getSizeMatchedBP(), 0);
		assertEquals(1, sample.getAnalysisRequired());
		assertEquals(0.5, metrics.getSizingQuality(), 0);

		run(new SizeLabelDeleteOperation("Delete"));
		assertFalse(peak.isSizeMatched());
		// The history undoes the newest first: the first undo brings back the deleted label at 50,
		// the second returns to 35; the two redos replay replace and then delete.
		history.undo(context, null, null);
		assertTrue(peak.isSizeMatched());
		assertEquals(50, peak.getSizeMatchedBP(), 0);
		history.undo(context, null, null);
		assertEquals(35, peak.getPositionBP(), 0);
		history.redo(context, null, null);
		history.redo(context, null, null);
		assertFalse(peak.isSizeMatched());
	}

	@Test
	public void sizingTableIsRefreshedAfterEachUndoAndRedo() throws Exception {
		// The sample gets the peak and is selected in the sample table model so the sizing table
		// model has it to show.
		sample.getAnalysisResult().setPeaks(Arrays.asList((IPeak) peak));
		sample.setNumPeak(1);
		UIModelMgr.getInstance().getModel(SampleTableModel.MODEL_ID).viewSelectionChanged(Arrays.asList(sample), ViewModel.SELECTION);
		// A one-element array lets the anonymous observer increment the count.
		final int[] refreshes = new int[1];
		UIModelMgr.getInstance().getModel(SizingTableViewModel.MODEL_ID).addAsyncObserver(new AsyncObserver() {
			public void update(Observable o, Object arg) {
				refreshes[0]++;
			}
			public void asyncUpdate(Observable o, Object arg) {
			}
		});
		SizeLabelAddOperation add = new SizeLabelAddOperation("50.0");
		add.setSize(50);
		run(add);
		SizeLabelReplaceOperation replace = new SizeLabelReplaceOperation("60.0");
		replace.setSize(60);
		run(replace);
		run(new SizeLabelDeleteOperation("Delete"));
		// Three undos step back through delete, replace and add, then three redos step forward;
		// every step must raise the count.
		for (int i = 0; i < 6; i++) {
			int before = refreshes[0];
			if (i < 3)
				history.undo(context, null, null);
			else
				history.redo(context, null, null);
			assertTrue(refreshes[0] > before);
		}
	}
}
