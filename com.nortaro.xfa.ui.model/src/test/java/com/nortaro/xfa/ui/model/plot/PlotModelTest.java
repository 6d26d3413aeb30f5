/*
 * Tests how PlotModel builds traces for a one-sample project whose analysis result is made by
 * hand: a blue electropherogram plus peaks. Each test starts a fresh context and takes the
 * PlotModel from the plot view model's processor.
 */
package com.nortaro.xfa.ui.model.plot;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.nortaro.xfa.core.domain.sample.AnalysisResult;
import com.nortaro.xfa.core.domain.sample.Electropherogram;
import com.nortaro.xfa.core.domain.sample.IElectropherogram;
import com.nortaro.xfa.core.domain.sample.IPeak;
import com.nortaro.xfa.core.domain.sample.ISample;
import com.nortaro.xfa.core.domain.sample.Peak;
import com.nortaro.xfa.ui.model.TestPlatform;

import java.util.Arrays;

import org.junit.Test;

public class PlotModelTest {

	@Test
	public void dyeScaleRescalesTracesFromTheirCurrentScale() throws Exception {
		TestPlatform.newContext();
		ISample s = TestPlatform.open(TestPlatform.project("/d/a.fsa")).get(0);
		Electropherogram blue = new Electropherogram();
		blue.setDyeIndex(PlotModel.DYE_BLUE);
		blue.setSignalData(new int[] { 10, 20, 30 });
		Peak peak = new Peak();
		peak.setDyeIndex(PlotModel.DYE_BLUE);
		peak.setScanNumber(1);
		AnalysisResult result = new AnalysisResult();
		result.setAnalyzedData(Arrays.asList((IElectropherogram) blue));
		result.setPeaks(Arrays.asList((IPeak) peak));
		s.setAnalysisResult(result);
		PlotModel plot = ((PlotViewModel) TestPlatform.model(PlotViewModel.MODEL_ID)).getPlotProcessor().getModel();

		// The trace is taken once, before any scaling, and the same object is checked after each
		// rescale.
		TraceModel trace = plot.getTraceModel(s, PlotModel.DYE_BLUE, false);
		// At scale 2 the signal 10, 20, 30 reads 20, 40, 60.
		plot.adjustDyeScale(PlotModel.DYE_BLUE, 2);
		assertArrayEquals(new double[] { 20, 40, 60 }, trace.getY(), 0);
		// Scale 3 applied over scale 2 gives 30, 60, 90 rather than 60, 120, 180, so the new
		// factor replaces the old one instead of multiplying it.
		plot.adjustDyeScale(PlotModel.DYE_BLUE, 3);
		assertArrayEquals(new double[] { 30, 60, 90 }, trace.getY(), 0);
		assertEquals(3, plot.getDyeScaleFactor(PlotModel.DYE_BLUE), 0);
	}

	@Test
	public void analyzedTraceIsBuiltOnlyOnceTheSampleIsAnalyzed() throws Exception {
		TestPlatform.newContext();
		ISample s = TestPlatform.open(TestPlatform.project("/d/b.fsa")).get(0);
		PlotModel plot = ((PlotViewModel) TestPlatform.model(PlotViewModel.MODEL_ID)).getPlotProcessor().getModel();
		// a sample just added has no analyzed trace
		assertNull(plot.getTraceModel(s, PlotModel.DYE_BLUE, false));

		Electropherogram blue = new Electropherogram();
		blue.setDyeIndex(PlotModel.DYE_BLUE);
		blue.setSignalData(new int[] { 5, 7 });
		AnalysisResult result = new AnalysisResult();
		result.setAnalyzedData(Arrays.asList((IElectropherogram) blue));
		result.setPeaks(Arrays.asList((IPeak) new Peak()));
		// The result is set only after the first request returned null. The next request must
		// build the trace, with Y equal to the signal 5, 7.
		s.setAnalysisResult(result);
		assertArrayEquals(new double[] { 5, 7 }, plot.getTraceModel(s, PlotModel.DYE_BLUE, false).getY(), 0);
	}
}
