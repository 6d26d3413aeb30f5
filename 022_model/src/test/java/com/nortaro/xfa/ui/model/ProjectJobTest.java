package com.nortaro.xfa.ui.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nortaro.xfa.core.domain.sample.ISample;
import com.nortaro.xfa.da.IAnalysisMethodDAO;
import com.nortaro.xfa.da.ISizeStandardDAO;
import com.nortaro.xfa.library.abif.ABIFTDTag;
import com.nortaro.xfa.library.abif.ABIFWriter;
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

	static final double[] LADDER = { 35, 50, 75, 100, 139, 150, 160, 200, 250, 300, 340, 350, 400, 450, 490, 500 };

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void analyzedProjectSavesAndOpensWithItsPeaks() throws Exception {
		TestPlatform.newContext();
		File run = folder.newFolder("data", "run1");
		writeSample(new File(run, "A01.fsa"));
		writeSample(new File(run, "A02.fsa"));
		String pjc = new File(folder.getRoot(), "P.pjc").getPath();

		ApplicationModel app = (ApplicationModel) TestPlatform.model(ApplicationModel.MODEL_ID);
		app.createProject(pjc);
		app.modelDataChanged(app.getProject(), ViewModel.SET);
		AddSamplesJob add = app.getAddSamplesJob(Arrays.asList(new File(folder.getRoot(), "data").getPath()), false);
		add.schedule();
		add.join();
		assertTrue(add.getResult().isOK());
		app.modelDataChanged(app.getProject(), ViewModel.SET);

		SampleTableModel table = (SampleTableModel) TestPlatform.model(SampleTableModel.MODEL_ID);
		assertEquals(2, table.getTableDataModel().getRowCount());
		for (ISample s : app.getProject().getSamples()) {
			table.setAnalysisMethod(s, ObjectFactory.instance().get(IAnalysisMethodDAO.class).read("Untitled"));
			table.setSizeStandard(s, ObjectFactory.instance().get(ISizeStandardDAO.class).read("GS500LIZ"));
		}
		AnalysisJob job = table.getAnalysisJob();
		job.schedule();
		job.join();
		assertTrue(job.getResult().isOK());
		assertTrue(app.saveProject().isOK());

		app.openProject(pjc);
		app.modelDataChanged(app.getProject(), ViewModel.SET);
		ISample a01 = app.getProject().getSamples().get(0);
		assertTrue(a01.isAnalyzed());
		TestPlatform.model(SampleTableModel.MODEL_ID).viewSelectionChanged(Arrays.asList(a01), ViewModel.SELECTION);
		assertEquals(4 * 4 + LADDER.length, ((SizingTableViewModel) TestPlatform.model(SizingTableViewModel.MODEL_ID)).getDataModel().getRowCount());
	}

	/** A 5-dye sample, peaks at 4 sizes in dyes 1-4 and the ladder in dye 5, scan = 1000 + 8 * bp. */
	private static void writeSample(File file) throws Exception {
		ABIFWriter writer = new ABIFWriter(file.getPath(), (byte) 0);
		writer.putPString(new ABIFTDTag("SpNm", 1), file.getName());
		writer.putChars(new ABIFTDTag("MODL", 1), "3730".getBytes());
		writer.putShort(new ABIFTDTag("Dye#", 1), (short) 5);
		for (int tag : new int[] { 1, 2, 3, 4, 105, 5, 6, 7, 8 }) {
			double[] sizes = tag <= 4 ? new double[] { 80, 123.5, 275, 410 } : tag == 105 ? LADDER : new double[0];
			short[] data = new short[6000];
			for (int i = 0; i < data.length; i++) {
				double y = 40;
				for (double bp : sizes)
					y += (tag <= 4 ? 300 * tag : 800) * Math.exp(-Math.pow(i - 1000 - 8 * bp, 2) / 12.5);
				data[i] = (short) Math.round(y);
			}
			writer.putShorts(new ABIFTDTag("DATA", tag), data);
		}
		writer.updateFile();
		writer.close();
	}
}
