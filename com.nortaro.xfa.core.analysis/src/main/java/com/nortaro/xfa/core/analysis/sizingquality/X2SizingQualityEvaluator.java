/*
 * Scores how well the size-matched peaks of one dye fit a straight line between scan number and
 * fragment size, returning 0 for a rejected sizing. getQualityValue keeps only the peaks of the
 * standard's dye, then only the size-matched ones. Outlying begin, end and overall heights, and
 * unmatched peaks standing tall between matched neighbours, shrink a penalty factor, while gross
 * defects return 0 outright. The matched peaks are then cut to the linear fragment range of the
 * X2SizingQualityParameter held in the inherited parameter field. getPValue turns that window into
 * a chi-square based value, which is scaled by the penalty factor.
 */
package com.nortaro.xfa.core.analysis.sizingquality;

import com.nortaro.xfa.core.analysis.AnalysisObject;
import com.nortaro.xfa.core.analysis.ToolBox;
import com.nortaro.xfa.core.domain.parameters.ISizeStandard;
import com.nortaro.xfa.core.domain.sample.IPeak;

import java.util.ArrayList;
import java.util.List;

public class X2SizingQualityEvaluator extends AnalysisObject implements
		ISizingQualityEvaluator {

	@SuppressWarnings("unchecked")
	public double getQualityValue(List<IPeak> peaks, ISizeStandard standard) {
		// Null or empty input yields 0 rather than an exception.
		if (peaks == null || peaks.isEmpty() || standard == null)
			return 0;
		int dyeIndex = standard.getDyeIndex();
		// peaks1 keeps every peak of the standard's dye, matched or not; it is searched later for
		// unmatched peaks lying between matched neighbours.
		List peaks1 = new ArrayList();
		for (IPeak p : peaks) {
			if (p.getDyeIndex() != dyeIndex)
				continue;

			peaks1.add(p);
		}

		if (peaks1.isEmpty())
			return 0;
		// multiplicative penalty factor applied to the final p-value
		double counter = 1;
		// peaks2 keeps only size-matched peaks, in input order; all height checks and the fit
		// below use it.
		List peaks2 = new ArrayList(peaks1.size());
		for (int i = 0; i < peaks1.size(); ++i) {
			IPeak p = (IPeak) peaks1.get(i);
			if (p.isSizeMatched())
				peaks2.add(p);
		}

		if (peaks2.isEmpty())
			return 0;

		if (standard == null)
			return 0;
		// Fewer matched peaks than entries in the size standard definition counts as a failed
		// sizing and scores 0.
		if (standard.getSizeStdDefinition().size() > peaks2.size())
			return 0;

		double meanBegHeight = 0;
		int i;

		for (i = 0; i < peaks2.size(); ++i) {
			meanBegHeight += ((IPeak) peaks2.get(i)).getBeginingHeight();
		}

		meanBegHeight = meanBegHeight / peaks2.size();

		// Each peak whose begin height exceeds ten times the mean and is over a quarter of its own
		// height halves the factor, so two such peaks leave 0.25.
		for (i = 0; i < peaks2.size(); ++i) {
			IPeak p = (IPeak) peaks2.get(i);
			if (p.getBeginingHeight() > (meanBegHeight * 10)
					&& (p.getBeginingHeight() / p.getHeight()) > 0.25)
				counter *= 0.5;
		}

		double meanEndHeight = 0;
		for (i = 0; i < peaks2.size(); ++i)
			meanEndHeight += ((IPeak) peaks2.get(i)).getEndHeight();

		meanEndHeight = meanEndHeight / peaks2.size();

		// The same rule applied to end heights compounds on the same factor.
		for (i = 0; i < peaks2.size(); ++i) {
			IPeak p = (IPeak) peaks2.get(i);
			if (p.getEndHeight() > (meanEndHeight * 10)
					&& (p.getEndHeight() / p.getHeight()) > 0.25)
				counter *= 0.5;
		}

		double[] heights = new double[peaks2.size()];
		for (i = 0; i < peaks2.size(); ++i)
			heights[i] = ((IPeak) peaks2.get(i)).getHeight();
		double median_height = ToolBox.median(heights);

		for (i = 0; i < peaks2.size(); i++) {
			IPeak p = (IPeak) peaks2.get(i);
			// Each peak taller than eight times the median height halves the factor again.
			if (p.getHeight() > 8 * median_height)
				counter *= 0.5;
		}

		// Heights are compared in list order, and any matched peak more than ten times taller than
		// the one before it scores 0, e.g. 150 after 10.
		for (i = 1; i < heights.length; i++) {
			if (heights[i] / heights[i - 1] > 10.0)
				return 0;
		}
		// here have to look at all the peaks between the two peaks, not just
		// the order that peak set is passed
		// there some peaks are already been taken out
		for (i = 0; i < peaks2.size() - 1; ++i) {
			IPeak p = (IPeak) peaks2.get(i);
			IPeak p1 = (IPeak) peaks2.get(i + 1);
			// first get all the peaks in between
			List peaks3 = getPeaksInBetween(p, p1, peaks1);
			if (peaks3 != null) {
				// midheight is the mean of the two matched neighbours. An unmatched peak over five
				// times it scores 0, and each one over 0.7 times it multiplies the factor by 0.9.
				// For example, neighbours of 100 and 200 give 150, so a 120 peak costs 0.9 and an
				// 800 peak scores 0.
				double midheight = (p.getHeight() + p1.getHeight()) / 2.0;

				for (int j = 0; j < peaks3.size(); ++j) {
					IPeak p2 = (IPeak) peaks3.get(j);
					if (p2.getHeight() > 5 * midheight)
						return 0;
					if (p2.getHeight() > 0.7 * midheight)
						counter *= 0.9;
				}
			}
		}

		// Parallel arrays of scan number and matched size in bp, in the order of peaks2.
		int numFitValues = peaks2.size();
		double fScanNumbers[] = new double[numFitValues];
		double fFragSizes[] = new double[numFitValues];

		for (i = 0; i < numFitValues; i++) {
			IPeak peak = (IPeak) peaks2.get(i);
			fScanNumbers[i] = peak.getScanNumber();
			fFragSizes[i] = peak.getSizeMatchedBP();
		}

		// find max and min limits for linear range

		X2SizingQualityParameter param = (X2SizingQualityParameter) parameter;
		// startPK becomes the first index whose size is at least the parameter's min linear
		// fragment, and it stays 0 if none qualifies.
		double maxLinearFragment = param.getMinLinearFragment();
		double minLinearFragment = param.getMaxLinearFragment();
		assert (maxLinearFragment >= 0);
		assert (minLinearFragment > 0);

		int startPK = 0;
		for (int j = 0; j < numFitValues; j++) {
			if (fFragSizes[j] >= maxLinearFragment) {
				startPK = j;
				break;
			}
		}

		// endPK becomes the index just before the first size above the parameter's max linear
		// fragment, or the last index if none exceeds it; with the default range 0 to 800 and
		// sizes 35, 250, 500, 1000 it is 2.
		int endPK = numFitValues - 1;
		for (int k = 0; k < numFitValues; k++) {
			if (fFragSizes[k] > minLinearFragment) {
				endPK = k - 1;
				break;
			}
		}

		assert (startPK <= endPK);

		// linear relation: size = scan * b + c

		int n = endPK - startPK + 1;
		double x[] = new double[n];
		double y[] = new double[n];

		// x takes the scan numbers and y the sizes of the window from startPK to endPK inclusive.
		System.arraycopy(fScanNumbers, startPK, x, 0, n);
		System.arraycopy(fFragSizes, startPK, y, 0, n);

		// With fewer than two points in the window no fit is made, pval stays 0 and the result is
		// 0.
		double pval = 0;
		if (n >= 2) {
			pval = getPValue(x, y);
		}

		// The penalty factor scales the p-value, and the product is passed to ToolBox.formatNumber
		// with 4.
		return ToolBox.formatNumber(pval * counter, 4);
	}

	/**
	 * The caller passes scan numbers as the first argument and fragment sizes as the second.
	 */
	private double getPValue(double sizes[], double scans[]) {
		int n = sizes.length;
		// theoretical
		double slope = (scans[n - 1] - scans[0]) / (sizes[n - 1] - sizes[0]);

		// slope is the overall change of the second array per unit of the first. For example, 100
		// to 500 bp over scans 1000 to 3000 gives 0.2 and continues, while any slope above 0.25
		// gives 0.
		if (slope > 0.25)
			return 0;

		// The expected step of each interval is the slope times that interval's step in the first
		// array.
		double theory_sizes_diffs[] = new double[n - 1];
		for (int i = 0; i < n - 1; i++)
			theory_sizes_diffs[i] = slope * (sizes[i + 1] - sizes[i]);
		// actul
		double actul_scans_diffs[] = new double[n - 1];
		for (int i = 0; i < n - 1; i++)
			actul_scans_diffs[i] = scans[i + 1] - scans[i];

		// Each interval adds the squared gap between its expected and observed step, divided by
		// the observed step.
		double chi2 = 0;
		for (int i = 0; i < n - 1; i++)
			chi2 += (theory_sizes_diffs[i] - actul_scans_diffs[i])
					* (theory_sizes_diffs[i] - actul_scans_diffs[i])
					/ actul_scans_diffs[i];
		// Returns one minus ToolBox.chi2cdf of the total, with n - 2 as its second argument.
		return 1.0 - ToolBox.chi2cdf(chi2, n - 2);
	}

	/**
	 * Collects the peaks that lie strictly between the two scan numbers and are not size-matched,
	 * and returns null instead of an empty list. The break at the first scan at or beyond s2
	 * assumes the list is ordered by ascending scan number.
	 */
	private static List<IPeak> getPeaksInBetween(IPeak p1, IPeak p2,
			List<IPeak> peaks) {
		double s1 = p1.getScanNumber();
		double s2 = p2.getScanNumber();

		List<IPeak> peaks3 = new ArrayList<IPeak>();
		for (int k = 0; k < peaks.size(); k++) {
			IPeak pt = peaks.get(k);

			if (pt.isSizeMatched())
				continue;

			double z = pt.getScanNumber();
			if (z >= s2)
				break; // loop through k while z < s2
			if (z <= s1)
				continue; // continue with, z>s1
			peaks3.add(pt);
		}

		if (peaks3.isEmpty())
			return null;

		return peaks3;
	}
}
