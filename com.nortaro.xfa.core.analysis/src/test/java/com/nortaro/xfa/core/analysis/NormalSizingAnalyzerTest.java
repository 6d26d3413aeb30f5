/*
 * Reads a sample back from a synthetic ABIF file written to a temporary folder, gives it a size
 * standard whose ladder dye each test picks, and runs every analyzer of the default method through
 * an AnalysisPipeline. analyze returns the sample and leaves the pipeline's status in a field, so
 * a test reads status only after calling analyze.
 */
package com.nortaro.xfa.core.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nortaro.xfa.core.domain.parameters.IAnalysisMethod;
import com.nortaro.xfa.core.domain.parameters.SizeStandard;
import com.nortaro.xfa.core.domain.sample.IPeak;
import com.nortaro.xfa.core.domain.sample.ISample;
import com.nortaro.xfa.da.abif.reader.SampleReader;
import com.nortaro.xfa.da.file.AnalysisMethodHelper;
import com.nortaro.xfa.da.util.DaPlugin;
import com.nortaro.xfa.library.TestRegistry;
import com.nortaro.xfa.library.abif.SyntheticSample;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Sizes a synthetic 5-dye sample (peaks at SIZES in dyes 1-4, ladder in dye 5, scan = 1000 + 8 *
 * bp) written as an ABIF file, read by the sample reader and run through the default method's
 * services as the analysis job joins them.
 */
public class NormalSizingAnalyzerTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Runs once before any test, so both tests share the registry and plug-in set up here.
	 */
	@BeforeClass
	public static void registry() throws Exception
	{
		TestRegistry.install();
		new DaPlugin(); // the data access bundle's activator, which the sample DAO reads
	}

	@Test
	public void sizesSamplePeaksAgainstTheLadder() throws Exception
	{
		ISample sample = analyze(5);

		assertEquals("Sizing successful", sample.getMessage());
		assertEquals(1.0, sample.getAnalysisResult().getSampleQualityMetrics().getSizingQuality(), 0);
		for (int dye = 1; dye <= 4; dye++)
		{
			List<Double> found = new ArrayList<Double>();
			// The result holds every dye's peaks, the ladder's included, so each dye is picked out
			// by index.
			for (IPeak peak : sample.getAnalysisResult().getPeaks())
			{
				if (peak.getDyeIndex() == dye)
				{
					found.add(peak.getPositionBP());
				}
			}
			// Sorting frees the test from the result's peak order: the i-th smallest size found is
			// compared with SIZES[i].
			Collections.sort(found);
			assertEquals(SyntheticSample.SIZES.length, found.size());
			for (int i = 0; i < SyntheticSample.SIZES.length; i++)
			{
				assertEquals(SyntheticSample.SIZES[i], found.get(i), 0.25);
			}
		}
	}

	@Test
	public void failsSampleWithoutTheLadderDye() throws Exception
	{
		analyze(6);

		assertEquals(4, status.getCode()); // the pipeline's code carries the sample's failure
		// The sample's own status is the first child of the pipeline status's first child.
		AnalysisStatus sampleStatus = status.getChildren()[0].getChildren()[0];
		assertEquals(4, sampleStatus.getCode());
		assertTrue(sampleStatus.getMessage().endsWith("Sample does not contain dye specified in size standard"));
	}

	/**
	 * Set by each analyze call; JUnit makes a new instance per test, so tests never share it.
	 */
	private AnalysisStatus status;

	private ISample analyze(int ladderDye) throws Exception
	{
		ISample sample = new SampleReader(writeSample().getPath()).getSample();
		SizeStandard standard = new SizeStandard("Ladder");
		// 5 is the synthetic sample's ladder dye; 6 is a dye it lacks.
		standard.setDyeIndex(ladderDye);
		standard.setType(SizeStandard.SizeStandardType.NORMAL);
		List<Double> sizes = new ArrayList<Double>();
		for (double size : SyntheticSample.LADDER)
		{
			sizes.add(size);
		}
		standard.setSizeStdDefinition(sizes);
		IAnalysisMethod method = AnalysisMethodHelper.createDefaultMethod();
		sample.getAnalysisParameter().setAnalysisMethod(method);
		sample.getAnalysisParameter().setSizeStandardName(standard.getName());
		sample.getAnalysisParameter().setSizeStandard(standard);
		sample.setAnalysisRequired(1);

		// as AnalysisJob builds its pipeline
		List<IAnalysisObject> services = new ArrayList<IAnalysisObject>();
		// Every key of the analyzer map joins the pipeline, whatever its Boolean value.
		for (Object id : method.getAnalyzers().keySet())
		{
			IAnalysisObject service = AnalysisRegistry.getInstance().getAnalysisObject((String) id);
			// Each service gets the parameter the method stores under its id.
			service.setParameter(method.getParameter(service.getId()));
			services.add(service);
		}
		AnalysisPipeline pipeline = new AnalysisPipeline();
		pipeline.configure(services);
		status = pipeline.execute(null, Collections.singletonList(sample), new NullProgressMonitor());
		return sample;
	}

	private File writeSample() throws Exception
	{
		File file = new File(folder.getRoot(), "synthetic.fsa");
		SyntheticSample.write(file);
		return file;
	}
}
