/*
 * Tests the sample table over three analyzed samples, a, b and c, with sizing quality 10, 9 and
 * 100. The tests cover sorting, row hiding, tab-separated export and the order of samples in the
 * analysis job. Setup wires the data model's transformation manager, filter view and sort view as
 * the table view does.
 */
package com.nortaro.xfa.ui.model.sampletable;

import static org.junit.Assert.assertEquals;

import com.nortaro.xfa.core.domain.sample.AnalysisResult;
import com.nortaro.xfa.core.domain.sample.ISample;
import com.nortaro.xfa.core.domain.sample.SampleQualityMetrics;
import com.nortaro.xfa.extendedtable.model.DefaultTableDataModel;
import com.nortaro.xfa.library.exporter.TABFileExporter;
import com.nortaro.xfa.ui.model.TestPlatform;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SampleTableModelTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private SampleTableModel table;
	private DefaultTableDataModel data;
	private ISample a, b, c;

	@Before
	public void openProject() throws Exception {
		TestPlatform.newContext();
		List<ISample> samples = TestPlatform.open(TestPlatform.project("/d/a.fsa", "/d/b.fsa", "/d/c.fsa"));
		a = samples.get(0);
		b = samples.get(1);
		c = samples.get(2);
		// The qualities make the sorted order b (9), a (10), c (100), which differs from insertion
		// order.
		analyzed(a, 10);
		analyzed(b, 9);
		analyzed(c, 100);
		table = (SampleTableModel) TestPlatform.model(SampleTableModel.MODEL_ID);
		data = table.getTableDataModel();
		// as the table view wires its data model
		data.getTransformationManager().setTableModel(data);
		data.applyFilterView();
		data.applySortView();
	}

	private static void analyzed(ISample s, double quality) {
		SampleQualityMetrics metrics = new SampleQualityMetrics();
		metrics.setSizingQualityValue(quality);
		metrics.setSizeMatchQuality(1);
		AnalysisResult result = new AnalysisResult();
		result.setSampleQualityMetrics(metrics);
		s.setAnalysisResult(result);
		s.setAnalyzed(true);
	}

	/**
	 * Finds a column by its title. A missing column fails with its name.
	 */
	private int column(String name) {
		for (int i = 0; i < data.getColumnCount(); i++)
			if (data.getColumnName(i).equals(name))
				return i;
		throw new AssertionError(name);
	}

	private List<Object> rows() {
		List<Object> rows = new ArrayList<Object>();
		for (int i = 0; i < data.getRowCount(); i++)
			rows.add(data.getRowObject(i));
		return rows;
	}

	@Test
	public void qualitySortsByNumberAndHiddenRowsLeaveTheView() {
		// Quality is shown as values rather than images before the column is sorted.
		a.getRun().getProject().setDisplayQVAsImages(false);
		// as a click on the column header sorts
		data.getSTLayer().getSortColumnOrder().add(column("Quality"));
		data.sort(column("Quality"), true, false);
		assertEquals(Arrays.asList(b, a, c), rows());
		// Hiding view row 0 removes b, the first row after the sort.
		data.hideRows(new int[] { 0 }, false);
		assertEquals(Arrays.asList(a, c), rows());
	}

	@Test
	public void exportWritesStatusAndQualityFlagsAsText() throws Exception {
		File file = folder.newFile("samples.txt");
		new TABFileExporter().exportToFile(data.getExportable(), file);
		BufferedReader in = new BufferedReader(new FileReader(file));
		List<String> header = Arrays.asList(in.readLine().split("\t", -1));
		// A limit of -1 keeps trailing empty fields, so indices stay aligned with the header.
		String[] first = in.readLine().split("\t", -1);
		in.close();
		assertEquals("a", first[header.indexOf("Sample Name")]);
		assertEquals("Analyzed", first[header.indexOf("Status")]);
		assertEquals("true", first[header.indexOf("SQI")]);
		assertEquals("Pass", first[header.indexOf("Offscale")]);
	}

	@Test
	public void analysisJobTakesLaddersFirstAndAnalyzedSamplesOnlyWhenForced() {
		// As an allelic ladder, b moves ahead of a and c, and the default job still includes the
		// analyzed a.
		b.setSampleType(SampleTableModel.TYPE_ALLELIC_LADDER);
		c.setAnalyzed(false);
		assertEquals(Arrays.asList(b, a, c), table.getAnalysisJob().getSamples());
		// With these arguments the job takes only c, the one sample marked not analyzed.
		assertEquals(Arrays.asList(c), table.getAnalysisJob(false, null).getSamples());
	}
}
