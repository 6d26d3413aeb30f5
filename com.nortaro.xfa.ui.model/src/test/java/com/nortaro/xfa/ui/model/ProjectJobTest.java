/*
 * Runs the application model end to end over synthetic run files. newProjectWithTwoSamples builds
 * a fresh model context, writes two .fsa files, creates the project and adds the samples through
 * the add-samples job, announcing the project with SET before and after. The tests then give each
 * sample a method and a size standard through the sample table model and run its analysis job.
 * Every job is joined before its result or the samples are read. One test exercises ViewModel
 * listener removal alone.
 */
package com.nortaro.xfa.ui.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nortaro.xfa.core.analysis.sizing.NormalSizingParameter;
import com.nortaro.xfa.core.domain.parameters.IAnalysisMethod;
import com.nortaro.xfa.core.domain.sample.ISample;
import com.nortaro.xfa.da.IAnalysisMethodDAO;
import com.nortaro.xfa.da.ISizeStandardDAO;
import com.nortaro.xfa.library.abif.SyntheticSample;
import com.nortaro.xfa.library.util.ObjectFactory;
import com.nortaro.xfa.ui.model.sampletable.AnalysisJob;
import com.nortaro.xfa.ui.model.sampletable.SampleTableModel;
import com.nortaro.xfa.ui.model.sizingtable.SizingTableViewModel;

import java.io.File;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The project job as the program joins it: a new project, samples added from a folder, analyzed
 * with the default method through the sample table's analysis job, saved and opened again.
 */
public class ProjectJobTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void aRemovedModelListenerHearsNoMoreChanges() {
		// A one-element array lets the anonymous listener count calls while the local reference
		// stays effectively final.
		final int[] heard = new int[1];
		IModelListener listener = new IModelListener() {
			public void viewSelectionChanged(ViewModel model, Object selection) {
			}

			public void modelDataChanged(ViewModel model, int changeType, Object data) {
				heard[0]++;
			}
		};
		// Every hook is empty, so only the base class's listener bookkeeping is exercised.
		ViewModel model = new ViewModel() {
			public Object getViewData() {
				return null;
			}

			public void viewSelectionChanged(Object eventArgs, int changeType) {
			}

			public void modelDataChanged(Object eventArgs, int changeType) {
			}

			public void createModel(String modelId) {
			}
		};
		model.addModelListener(listener, "m");
		model.removeModelListener(listener);
		// After removal a SET notification must leave the count at 0.
		model.notifyModelDataChange("data", ViewModel.SET);
		assertEquals(0, heard[0]);
	}

	@Test
	public void analyzedProjectSavesAndOpensWithItsPeaks() throws Exception {
		// The project file lives in the temporary folder, which the rule deletes after the test.
		String pjc = new File(folder.getRoot(), "P.pjc").getPath();
		ApplicationModel app = newProjectWithTwoSamples(pjc);

		SampleTableModel table = (SampleTableModel) TestPlatform.model(SampleTableModel.MODEL_ID);
		// There is one row per .fsa file that was added.
		assertEquals(2, table.getTableDataModel().getRowCount());
		for (ISample s : app.getProject().getSamples()) {
			// "Untitled" and "GS500LIZ" are the reference files that TestPlatform copies into the
			// application data folder, so the DAOs can read them.
			table.setAnalysisMethod(s, ObjectFactory.instance().get(IAnalysisMethodDAO.class).read("Untitled"));
			table.setSizeStandard(s, ObjectFactory.instance().get(ISizeStandardDAO.class).read("GS500LIZ"));
		}
		AnalysisJob job = table.getAnalysisJob();
		// join blocks until the job ends, so getResult is set before the assertion.
		job.schedule();
		job.join();
		assertTrue(job.getResult().isOK());
		assertTrue(app.saveProject().isOK());

		// The reopened project gets the same SET announcement that newProjectWithTwoSamples sends
		// after it creates the project.
		app.openProject(pjc);
		app.modelDataChanged(app.getProject(), ViewModel.SET);
		ISample a01 = app.getProject().getSamples().get(0);
		assertTrue(a01.isAnalyzed());
		// Selecting A01 in the sample table is what fills the sizing table that is counted next.
		TestPlatform.model(SampleTableModel.MODEL_ID).viewSelectionChanged(Arrays.asList(a01), ViewModel.SELECTION);
		assertEquals(4 * 4 + SyntheticSample.LADDER.length, ((SizingTableViewModel) TestPlatform.model(SizingTableViewModel.MODEL_ID)).getDataModel().getRowCount());
	}

	@Test
	public void eachSampleIsAnalyzedWithItsOwnMethod() throws Exception {
		ApplicationModel app = newProjectWithTwoSamples(new File(folder.getRoot(), "P.pjc").getPath());

		// a second method that calls sizes up to 200 bp only
		IAnalysisMethod all = ObjectFactory.instance().get(IAnalysisMethodDAO.class).read("Untitled");
		// Narrow starts from the Untitled method and differs only in the sizing settings changed
		// below.
		IAnalysisMethod narrow = (IAnalysisMethod) all.clone();
		narrow.setName("Narrow");
		NormalSizingParameter sizing = (NormalSizingParameter) narrow.getParameter("com.nortaro.xfa.core.analysis.normalsizinganalyzer");
		sizing.setSizeCallAllSizes(false);
		// With all sizes off and a stop at 200, a02 should have fewer peaks than a01.
		sizing.setSizeCallStopSize(200);
		SampleTableModel table = (SampleTableModel) TestPlatform.model(SampleTableModel.MODEL_ID);
		ISample a01 = app.getProject().getSamples().get(0);
		ISample a02 = app.getProject().getSamples().get(1);
		for (ISample s : app.getProject().getSamples())
			table.setSizeStandard(s, ObjectFactory.instance().get(ISizeStandardDAO.class).read("GS500LIZ"));
		table.setAnalysisMethod(a01, all);
		// Analyzing a01 on its own gives the baseline peak count.
		AnalysisJob alone = table.getAnalysisJob(Arrays.asList(a01));
		alone.schedule();
		alone.join();
		double peaksAlone = a01.getNumPeak();

		table.setAnalysisMethod(a02, narrow);
		// The job built without arguments takes both samples. a01 must keep exactly its baseline
		// count, showing that a02's method does not reach it.
		AnalysisJob job = table.getAnalysisJob();
		job.schedule();
		job.join();
		assertTrue(job.getResult().isOK());
		assertEquals(peaksAlone, a01.getNumPeak(), 0);
		assertTrue(a02.getNumPeak() < peaksAlone);
	}

	/** A new project at pjc with A01 and A02 added from a run folder, as Add Samples does. */
	private ApplicationModel newProjectWithTwoSamples(String pjc) throws Exception {
		// Each call gets a new model context. The platform is set up only on the first call.
		TestPlatform.newContext();
		File run = folder.newFolder("data", "run1");
		SyntheticSample.write(new File(run, "A01.fsa"));
		SyntheticSample.write(new File(run, "A02.fsa"));
		ApplicationModel app = (ApplicationModel) TestPlatform.model(ApplicationModel.MODEL_ID);
		app.createProject(pjc);
		app.modelDataChanged(app.getProject(), ViewModel.SET);
		// The folder given is data, one level above run1 where the files are.
		AddSamplesJob add = app.getAddSamplesJob(Arrays.asList(new File(folder.getRoot(), "data").getPath()), false);
		add.schedule();
		add.join();
		assertTrue(add.getResult().isOK());
		// This second SET lets the models see the added samples.
		app.modelDataChanged(app.getProject(), ViewModel.SET);
		return app;
	}
}
