/*
 * Checks the sizing pieces one at a time on hand-built inputs whose expected results can be worked
 * out directly. markers places dye-5 ladder peaks on the Southern-shaped curve of scanOf, so every
 * size caller can be checked against known sizes, while marker and sampleOf build the single peaks
 * and one-dye samples fed to the matcher, peak detector and quality evaluator. The matcher and
 * quality tests use the linear layout scan = 1000 + 8 * bp instead.
 */
package com.nortaro.xfa.core.analysis;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nortaro.xfa.core.analysis.peakdetector.SGParameter;
import com.nortaro.xfa.core.analysis.peakdetector.SGPeakDetector;
import com.nortaro.xfa.core.analysis.sizecaller.CubicSplineSizeCaller;
import com.nortaro.xfa.core.analysis.sizecaller.GlobalSouthernSizeCaller;
import com.nortaro.xfa.core.analysis.sizecaller.ISizeCaller;
import com.nortaro.xfa.core.analysis.sizecaller.LSQParameter;
import com.nortaro.xfa.core.analysis.sizecaller.LSQSizeCaller;
import com.nortaro.xfa.core.analysis.sizecaller.LocalSouthernSizeCaller;
import com.nortaro.xfa.core.analysis.sizematcher.DPSizeMatcher;
import com.nortaro.xfa.core.analysis.sizingquality.X2SizingQualityEvaluator;
import com.nortaro.xfa.core.analysis.sizingquality.X2SizingQualityParameter;
import com.nortaro.xfa.core.domain.parameters.SizeStandard;
import com.nortaro.xfa.core.domain.sample.AnalysisResult;
import com.nortaro.xfa.core.domain.sample.Electropherogram;
import com.nortaro.xfa.core.domain.sample.IElectropherogram;
import com.nortaro.xfa.core.domain.sample.IPeak;
import com.nortaro.xfa.core.domain.sample.Peak;
import com.nortaro.xfa.core.domain.sample.Sample;
import com.nortaro.xfa.library.abif.SyntheticSample;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The rules the sizing rests on: size calling between and beyond the markers, pairing of sizes
 * with ladder peaks, peak finding on a known trace and the sizing quality score.
 */
public class SizingRulesTest
{
	static final double[] LADDER = SyntheticSample.LADDER;

	// a Southern-shaped ladder: bp = 0.125 / (1/scan - 0.00002) - 130
	static double scanOf(double bp)
	{
		// The inverse of the formula above: 1/scan = 0.00002 + 0.125 / (bp + 130). For 100 bp that
		// is 0.00002 + 0.125/230, about 0.00056348, so the scan is about 1774.7.
		return 1.0 / (0.00002 + 0.125 / (bp + 130));
	}

	static List<IPeak> markers(double[] sizes)
	{
		List<IPeak> peaks = new ArrayList<IPeak>();
		for (double size : sizes)
		{
			// Rounding puts each marker on a whole scan, so sizes called back at the markers are
			// only close to the listed sizes, not exactly equal.
			peaks.add(marker(Math.round(scanOf(size)), size, 800));
		}
		return peaks;
	}

	@Test
	public void sizeCallersFollowTheLadder()
	{
		List<IPeak> ladder = markers(new double[] { 50, 100, 200, 300, 400, 500 });
		int[] scans = new int[] { (int) ladder.get(1).getScanNumber(), (int) Math.round(scanOf(250)), (int) Math.round(scanOf(450)) };
		LSQSizeCaller lsq = new LSQSizeCaller();
		lsq.setParameter(new LSQParameter());
		ISizeCaller[] callers = { new LocalSouthernSizeCaller(), new GlobalSouthernSizeCaller(), new CubicSplineSizeCaller(), lsq };
		// One tolerance per caller, in the same order: 0.3 bp for the two Southern callers, looser
		// for the spline and least squares callers.
		double[] tolerance = { 0.3, 0.3, 1.5, 3 };
		for (int c = 0; c < callers.length; c++)
		{
			assertArrayEquals(callers[c].getClass().getName(), new double[] { 100, 250, 450 }, callers[c].execute(ladder, scans), tolerance[c]);
		}
		assertTrue(lsq.getQcValue() > 0.99);

		// beyond the last marker the local Southern caller goes on along the last two markers
		double slope = (500 - 400) / (ladder.get(5).getScanNumber() - ladder.get(4).getScanNumber());
		double beyond = new LocalSouthernSizeCaller().execute(ladder, new int[] { (int) ladder.get(5).getScanNumber() + 100 })[0];
		assertEquals(500 + 100 * slope, beyond, 1e-6);
	}

	@Test
	public void cubicSplineCallerFollowsTheNaturalSpline()
	{
		List<IPeak> ladder = new ArrayList<IPeak>();
		// Markers 100 scans apart with uneven size steps of 100, 50 and 150 bp, so the spline
		// bends and differs from straight-line interpolation.
		ladder.add(marker(1000, 100, 800));
		ladder.add(marker(1100, 200, 800));
		ladder.add(marker(1200, 250, 800));
		ladder.add(marker(1300, 400, 800));

		// the natural cubic spline through these four markers, midway between each pair
		double[] sizes = new CubicSplineSizeCaller().execute(ladder, new int[] { 1050, 1150, 1250 });

		// Taking 100 scans as one unit, natural end conditions give 4*M1 + M2 = -300 and M1 + 4*M2
		// = 600 for the inner second derivatives, so M1 = -120 and M2 = 180; each midpoint is the
		// mean of its two sizes minus (Mi + Mi+1)/16, for example 150 + 120/16 = 157.5 and 325 -
		// 180/16 = 313.75.
		assertArrayEquals(new double[] { 157.5, 221.25, 313.75 }, sizes, 1e-9);
	}

	@Test
	public void matcherPairsSizesWithLadderPeaksSkippingAnExtraPeak()
	{
		double[] sizes = { 35, 50, 75, 100, 139, 150, 160, 200 };
		double[] scans = new double[sizes.length + 1];
		double[] heights = new double[scans.length];
		// j advances only for real sizes, so index 3 holds the extra peak at 88 bp (scan 1704) and
		// the eight sizes fill the other slots in order.
		for (int i = 0, j = 0; i < scans.length; i++)
		{
			// an extra peak between the 75 and 100 peaks
			scans[i] = i == 3 ? 1000 + 8 * 88 : 1000 + 8 * sizes[j++];
			heights[i] = 800;
		}
		int[] peakMatched = new int[scans.length];
		int[] sizeMatched = new int[sizes.length];

		double quality = DPSizeMatcher.ratioMatcher(scans, heights, sizes, 0.8, 0.75, false, peakMatched, sizeMatched);

		// Only index 3, the extra 88 bp peak, is left unmatched, while every size finds a peak.
		assertArrayEquals(new int[] { 1, 1, 1, 0, 1, 1, 1, 1, 1 }, peakMatched);
		assertArrayEquals(new int[] { 1, 1, 1, 1, 1, 1, 1, 1 }, sizeMatched);
		assertTrue(quality >= 0.75);
	}

	@Test
	public void peakDetectorFindsPeaksAboveMinimumHeight()
	{
		double[] trace = new double[2000];
		SyntheticSample.addPeaks(trace, new double[] { 500 }, 1000);
		SyntheticSample.addPeaks(trace, new double[] { 900 }, 30); // below the minimum 50
		Sample sample = sampleOf(trace);

		List<IPeak> peaks = new SGPeakDetector().execute(sample, 1, new SGParameter());

		assertEquals(1, peaks.size());
		IPeak peak = peaks.get(0);
		assertEquals(500, peak.getScanNumber(), 0);
		assertEquals(1000, peak.getHeight(), 1);
		assertEquals(2.355 * 2.5, peak.getFullWidthHalfMax(), 0.3);
		assertTrue(peak.getBeginScan() < 495 && peak.getEndScan() > 505);
	}

	@Test
	public void peakDetectorBoundsAPeakRisingFromTheTraceStart()
	{
		double[] trace = new double[2000];
		SyntheticSample.addPeaks(trace, new double[] { 15 }, 100); // its slope stays below 50
		Sample sample = sampleOf(trace);
		SGParameter parameter = new SGParameter();
		// Dye 1's value is set to 50, the level the rising slope of the peak stays under.
		parameter.setTauB(1, 50);

		List<IPeak> peaks = new SGPeakDetector().execute(sample, 1, parameter);

		assertEquals(1, peaks.size());
		assertEquals(15, peaks.get(0).getScanNumber(), 0);
		assertEquals(0, peaks.get(0).getBeginScan(), 0);
	}

	@Test
	public void sizingQualityScoresSpacingAndStrayPeaks()
	{
		SizeStandard standard = new SizeStandard("Ladder");
		// Dye 5 matches the dye index that marker gives every peak.
		standard.setDyeIndex(5);
		List<Double> sizes = new ArrayList<Double>();
		for (double size : LADDER)
		{
			sizes.add(size);
		}
		standard.setSizeStdDefinition(sizes);
		X2SizingQualityEvaluator evaluator = new X2SizingQualityEvaluator();
		evaluator.setParameter(new X2SizingQualityParameter());

		List<IPeak> linear = new ArrayList<IPeak>();
		List<IPeak> uneven = new ArrayList<IPeak>();
		for (int i = 0; i < LADDER.length; i++)
		{
			linear.add(marker(1000 + 8 * LADDER[i], LADDER[i], 800));
			// Odd-indexed markers move 60 scans later, so the spacing alternates around the 8
			// scans per bp line and the score must drop below 0.25.
			uneven.add(marker(1000 + 8 * LADDER[i] + (i % 2) * 60, LADDER[i], 800));
		}
		assertEquals(1.0, evaluator.getQualityValue(linear, standard), 1e-4);
		assertTrue(evaluator.getQualityValue(uneven, standard) < 0.25);

		// an unmatched peak five times taller than its matched neighbours fails the sizing
		Peak stray = marker(1000 + 8 * 45, 0, 5000);
		// marker flags every peak as matched, so the stray has to be unflagged afterwards.
		stray.setSizeMatched(false);
		// Inserted at index 1, between the first two markers in list order.
		linear.add(1, stray);
		assertEquals(0.0, evaluator.getQualityValue(linear, standard), 0);
	}

	// a sample whose analyzed data is this trace, as dye 1
	static Sample sampleOf(double[] trace)
	{
		Electropherogram electropherogram = new Electropherogram();
		electropherogram.setDyeIndex(1);
		electropherogram.setSignalData(trace);
		List<IElectropherogram> data = new ArrayList<IElectropherogram>();
		data.add(electropherogram);
		Sample sample = new Sample();
		sample.setAnalysisResult(new AnalysisResult());
		sample.getAnalysisResult().setAnalyzedData(data);
		return sample;
	}

	static Peak marker(double scan, double size, double height)
	{
		// Each marker is a dye-5 peak flagged as matched to the given size.
		Peak peak = new Peak();
		peak.setDyeIndex(5);
		peak.setScanNumber(scan);
		peak.setSizeMatchedBP(size);
		peak.setSizeMatched(true);
		peak.setHeight(height);
		return peak;
	}
}
