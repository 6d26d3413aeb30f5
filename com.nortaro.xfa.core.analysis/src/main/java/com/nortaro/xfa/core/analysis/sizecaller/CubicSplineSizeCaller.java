/*
 * Converts peak scan numbers to base-pair sizes with a natural cubic spline through the ladder
 * peaks, extended by straight lines beyond the first and last peak. execute stores knots, spline
 * coefficients and end lines in the fields before evaluating each scan, so computeCubicSpline only
 * works after execute has filled them.
 */
package com.nortaro.xfa.core.analysis.sizecaller;

import com.nortaro.xfa.core.analysis.AnalysisObject;
import com.nortaro.xfa.core.domain.sample.IPeak;

import java.util.List;

public class CubicSplineSizeCaller extends AnalysisObject implements ISizeCaller {
	protected double callRangeLow;
	protected double callRangeHigh;
	protected int numPoint;
	protected double[] pointX;
	protected double[] theSpline;
	protected double slopeLow;
	protected double yInterceptLow;
	protected double slopeHigh;
	protected double yInterceptHigh;


	public CubicSplineSizeCaller() {
	}


	
	public double[] execute(List<IPeak> localLadderPeaks, int[] peakscans) {
		// Get the local ladder info
		int sz = localLadderPeaks.size();
		double[] x = new double[sz];
		double[] y = new double[sz];
		for ( int i = 0; i < sz; i++ ) {
			IPeak p = localLadderPeaks.get(i);
			x[i] = p.getScanNumber();
			y[i] = p.getSizeMatchedBP();
		}

		// The first and last peaks bound the spline range, so peaks must come in ascending scan
		// order, and at least two are needed.
		callRangeLow = x[0];
		callRangeHigh = x[x.length - 1];
		numPoint = x.length;
		pointX = x;
		double[] size = y;


		// Compute the cubic spline coefficients
		theSpline = createCubicSpline(pointX, size);
		
		// Compute the line coeffecients for the lower end
		slopeLow = (size[1] - size[0]) / (x[1] - x[0]);
		yInterceptLow = size[0] - slopeLow * x[0];
		
		// Compute the line coeffecients for the upper end
		slopeHigh = (size[numPoint-1] - size[numPoint-2]) / (x[numPoint-1] - x[numPoint-2]);
		yInterceptHigh = size[numPoint-2] - slopeHigh * x[numPoint-2];
		
		
		// Compute the size based on cubic spline, extrapolating linearly outside the call range
		double[] bps = new double[peakscans.length];
		for ( int i = 0; i < peakscans.length; i++ ) {
			if ( peakscans[i] >= this.callRangeLow && peakscans[i] <= this.callRangeHigh ) {
				bps[i] = this.computeCubicSpline(peakscans[i]);
			} else if ( peakscans[i] < this.callRangeLow ) {
				bps[i] = slopeLow * peakscans[i] + yInterceptLow;
			} else {
				bps[i] = slopeHigh * peakscans[i] + yInterceptHigh;
			}
			// Negative sizes from the spline or either end line become -1.0.
			if ( bps[i] < 0 ) {
			    bps[i] = -1.0;
			}
		}

		return bps;
	}

	/**
	 * Picks the interval i with pointX[i] <= x < pointX[i+1], capped at the last interval n-2, and
	 * evaluates a + b*dx + c*dx^2 + d*dx^3 by Horner's rule.
	 */
	private double computeCubicSpline(int x)
	{
		int i = 1;
		while (i < numPoint - 1 && x >= pointX[i]) i++;
		i--;
		double dx = x - pointX[i];
		return (theSpline[i*4] + (theSpline[4*i+1] + (theSpline[4*i+2]+ theSpline[4*i+3]*dx)*dx)*dx);
	}

	/**
	 * Each knot owns four slots: sub-diagonal, diagonal, super-diagonal and right side of the
	 * tridiagonal system for the quadratic terms c, later replaced by the interval coefficients a,
	 * b, c, d. With two knots c stays 0 and the curve is the line through both points.
	 */
	private double[] createCubicSpline(double[] x, double[] y)
	{
		int n = x.length;
		double[] s = new double[4 * n];

		// Rows 0 and n-1 pin c to zero at both ends, which makes the spline natural.
		s[0] = 1;
		s[1] = 1;
		s[2] = 0;
		s[3] = 0;
		for (int i = 1; i < n - 1; i++)
		  {
			s[i*4] = x[i]-x[i-1];
			s[i*4+1] = 2*(x[i+1]-x[i-1]);
			s[i*4+2] = x[i+1]-x[i];
			s[i*4+3] = 3*(y[i+1]-y[i])/(x[i+1]-x[i]) - 3*(y[i]-y[i-1])/(x[i]-x[i-1]);
		  }
		s[(n-1)*4] = 0;
		s[(n-1)*4+1] = 1;
		s[(n-1)*4+2] = 1;
		s[(n-1)*4+3] = 0;

		for (int i = 1; i < n-1; i++)
		  {
			s[i*4+1] -= s[(i-1)*4+2]*s[i*4]/s[(i-1)*4+1];
			s[i*4+3] -= s[(i-1)*4+3]*s[i*4]/s[(i-1)*4+1];
		  }
		for (int i = n-2; i > 0; i--)
		  {
			s[i*4+3] -= s[(i+1)*4+3]*s[i*4+2];
			s[i*4+3] = s[i*4+3]/s[i*4+1];
		  }

		for (int i = 0; i < n-1; i++)
		  {
			s[i*4+2] = s[i*4+3];
			s[i*4] = y[i];
			s[i*4+3] = (s[(i+1)*4+3]-s[i*4+2])/(3*(x[i+1]-x[i]));
			s[i*4+1] = (y[i+1]-y[i])/(x[i+1]-x[i])-(x[i+1]-x[i])*(2*s[i*4+2]+s[(i+1)*4+3])/3;
	 	}

		return s;
	}


}
