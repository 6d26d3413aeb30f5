/*
 * Converts scan numbers to base-pair sizes using marker peaks whose scan and size are already
 * known. Scans outside the span of the markers are extrapolated linearly from the two end markers.
 * Scans inside the span use a local Southern fit through three neighbouring markers, with scans
 * taken as reciprocals, and where the scan falls strictly between two markers two such fits are
 * averaged. The markers are read as ascending by scan.
 */
package com.nortaro.xfa.core.analysis.sizecaller;

import com.nortaro.xfa.core.analysis.AnalysisObject;
import com.nortaro.xfa.core.domain.sample.IPeak;

import java.util.List;

public class LocalSouthernSizeCaller extends AnalysisObject implements ISizeCaller {
	/**
	 * Returns one size per entry of scanToSize, in the same order. A scan inside the marker span
	 * reads indices up to 2 or from nPeak-3, so it needs at least three markers.
	 */
	public double[] execute(List<IPeak> sizedMarkerPeaks, int[] scanToSize) {
		int nPeak = sizedMarkerPeaks.size();

		double iSouthern;
		double[] XPoint = new double[3], YPoint = new double[3];

		double[] szSamples = new double[scanToSize.length];

		for(int i = 0; i < scanToSize.length; i++)
		{
			// Linear extrapolation, e.g. markers at scan 100 (50 bp) and 200 (100 bp) give slope
			// 0.5, so scan 50 maps to 25 bp.
			if(scanToSize[i] < sizedMarkerPeaks.get(0).getScanNumber() || scanToSize[i] > sizedMarkerPeaks.get(nPeak - 1).getScanNumber()) {
				int m, n;
				if(scanToSize[i] < sizedMarkerPeaks.get(0).getScanNumber())
				{
					m = 0;
					n = 1;
				}
				else
				{
					m = nPeak - 2;
					n = nPeak - 1;
				}
				double x1 = sizedMarkerPeaks.get(m).getScanNumber();
				double y1 = sizedMarkerPeaks.get(m).getSizeMatchedBP();
				double x2 = sizedMarkerPeaks.get(n).getScanNumber();
				double y2 = sizedMarkerPeaks.get(n).getSizeMatchedBP();
				double slope = (y2 - y1) / (x2 - x1);
				double y = slope * scanToSize[i] + (y1 - slope * x1);
				szSamples[i] = y;
			} else {
				double y;
				int f = 0;

				double ix2 = 1.0 / scanToSize[i];
				int j = 0;
				// j ends at the first marker whose scan is at least this scan. The loop stops
				// because the scan is no greater than the last marker's.
				while(scanToSize[i] > sizedMarkerPeaks.get(j).getScanNumber())
					j++;

				int m, n, q;
				if(j == 0 || j == 1)
				{
					m = 0;
					n = 1;
					q = 2;
				}
				else if(j == nPeak - 1)
				{
					m = nPeak - 3;
					n = nPeak - 2;
					q = nPeak - 1;
				}
				else
				{
					// An exact hit on marker j centres the triple on j. Otherwise the scan lies
					// between j-1 and j, so the triple below is used now and f marks that the
					// triple above must be averaged in.
					if(scanToSize[i] == sizedMarkerPeaks.get(j).getScanNumber())
					{
						m = j - 1;
						n = j;
						q = j + 1;
					}
					else
					{
						m = j - 2;
						n = j - 1;
						q = j;
						f = 1;
					}
				}

				XPoint[0] = 1.0 / sizedMarkerPeaks.get(m).getScanNumber();
				XPoint[1] = 1.0 / sizedMarkerPeaks.get(n).getScanNumber();
				XPoint[2] = 1.0 / sizedMarkerPeaks.get(q).getScanNumber();
				YPoint[0] = sizedMarkerPeaks.get(m).getSizeMatchedBP();
				YPoint[1] = sizedMarkerPeaks.get(n).getSizeMatchedBP();
				YPoint[2] = sizedMarkerPeaks.get(q).getSizeMatchedBP();

				iSouthern = evalsouthern(XPoint, YPoint, ix2);

				if(f == 1) {
					m = j - 1;
					n = j;
					q = j + 1;

					XPoint[0] = 1.0 / sizedMarkerPeaks.get(m).getScanNumber();
					XPoint[1] = 1.0 / sizedMarkerPeaks.get(n).getScanNumber();
					XPoint[2] = 1.0 / sizedMarkerPeaks.get(q).getScanNumber();
					YPoint[0] = sizedMarkerPeaks.get(m).getSizeMatchedBP();
					YPoint[1] = sizedMarkerPeaks.get(n).getSizeMatchedBP();
					YPoint[2] = sizedMarkerPeaks.get(q).getSizeMatchedBP();
					y = evalsouthern(XPoint, YPoint, ix2);
					iSouthern = (iSouthern + y) / 2.0;
				}
				y = iSouthern;
				szSamples[i] = y;
			}
			// Any negative size, from either branch, is reported as -1.
			if(szSamples[i] < 0)
				szSamples[i] = -1;
		}

		return szSamples;
	}

	/**
	 * Fits the three points with a pole at x1 and returns its value at xs. When m1 is 1, c2 is
	 * zero and x1 has no value, so a straight line through the first and third points is used
	 * instead.
	 */
	private double evalsouthern(double[] x, double[] y, double xs)
	{
		double m1 = ((x[2] - x[1]) * (y[1] - y[0])) / ((x[1] - x[0]) * (y[2] - y[1]));
		double a2 = x[2] - x[0] * m1;
		double c2 = 1.0 - m1;
		double y1;
		if(Math.abs(c2) != 0.0) {
			double x1 = a2/c2;
			y1 = ((x[2] - x1) * y[2] - (x[0] - x1) * y[0]) / (x[2] - x[0]);
			y1 = y1 + ((x[0] - x1) * (y[0] - y1)) / (xs - x1);
		} else {
			double m2 = (y[2] - y[0]) / (x[2] - x[0]);
			y1 = m2 * xs + (y[0] - m2 * x[0]);
		}
		return y1;
	}
}
