/*
 * Converts peak scan numbers to base-pair sizes with a polynomial fitted by least squares to the
 * ladder peaks, its degree taken from the LSQParameter. polyfit solves the fit by singular value
 * decomposition, stores a fit-quality score in qcValue and returns the coefficients that execute
 * evaluates at each scan.
 */
package com.nortaro.xfa.core.analysis.sizecaller;

import com.nortaro.xfa.core.analysis.AnalysisException;
import com.nortaro.xfa.core.analysis.AnalysisObject;
import com.nortaro.xfa.core.analysis.ToolBox;
import com.nortaro.xfa.core.domain.sample.IPeak;

import java.util.List;

public class LSQSizeCaller extends AnalysisObject implements ISizeCaller {
	protected double[] regressionParameters;

	public LSQSizeCaller() {
	}

	@Override
	public double[] execute(List<IPeak> localLadderPeaks, int[] peakscans) {
		// The bound parameter must be an LSQParameter, or this cast throws.
		int order = ((LSQParameter)parameter).getOrder();
		
		// Get the local ladder info
		int sz = localLadderPeaks.size();
		double[] x = new double[sz];
		double[] y = new double[sz];
		for ( int i=0; i<sz; i++) {
			IPeak p = localLadderPeaks.get(i);
			x[i] = p.getScanNumber();
			y[i] = p.getSizeMatchedBP();
		}

		// Compute the polynomial regression parameters
		double[] aq = null;
		try {
			aq = this.polyfit(x, y, order);
		} catch (AnalysisException e1) {
			throw new IllegalStateException("Polynomial fit failed", e1);
		}
		regressionParameters = aq;

		// compute the predicted size values
		double[] bps = new double[peakscans.length];
		for ( int i=0; i<peakscans.length; i++ ) {
			// Sums coef[j] * scan^j; for example coefficients {1, 2, 3} at scan 10 give 1 + 20 +
			// 300 = 321.
			double[] xp = fpoly((double)peakscans[i], regressionParameters.length-1);
			bps[i] = 0.0;
			for ( int j=0; j<regressionParameters.length; j++ )
				bps[i] += (regressionParameters[j])*xp[j];
		}
		
		return bps;
	}
	 
	private double[] polyfit(double[] x, double[] y, int order) throws AnalysisException
	{
		int 	i,j,n,m;
		double[]		w;		// diagonal matrix.
		double[]		b;		// right-hand side vector.
		double[][]	a;		// design matrix.

		n = x.length;		// number of data points to fit.
		m = order + 1;		// number of coefficients.

		// Arrays are 1-based for ToolBox.svdcmp and svbksb, so index 0 of each dimension is left
		// empty.
		a = new double[n+1][m+1];
		for ( i=1; i<=n; i++ ) {
			double[] xp = fpoly( x[i-1], order );
			for ( j=1; j<=m; j++ ) {
				a[i][j] = xp[j-1];
			}
		}
		w = new double[m+1];
		double[][] v = new double[m+1][m+1];

		ToolBox.svdcmp( a, n, m, w, v );

		b  = new double[n+1];
		for(i=1; i<=n; i++) b[i] = y[i-1];

		double[] aq = new double[m+1];
		ToolBox.svbksb( a, w, v, n, m, b, aq );

		double SSE = 0.0;
		double SST = 0.0;
		double yavg = ToolBox.mean(y);
		for ( int k = 1; k<=n; k++ ) {
			double[] xp = fpoly( x[k-1], order );
			double yp = 0.0;
			for ( j=1; j<=m; j++ ) {				
				yp += aq[j]*xp[j-1];
			}
			double E = y[k-1] - yp;
			SSE = SSE + E * E;
			E = yavg - y[k-1];
			SST = SST + E * E;
		}

		// adjusted coefficient of determination
		qcValue = 1.0 - (1.0 - (1.0 - SSE/SST))*(x.length - 1)/(x.length - order - 1);
		double[] f = new double[m];
		// Shifts the 1-based solution to 0-based, so f[k] multiplies x^k.
		for ( i=0; i<m; i++ ) f[i] = aq[i+1];
		return f;
	}

	/**
	 * Returns powers p^0 through p^np; p = 3, np = 2 gives {1, 3, 9}.
	 */
	private double[] fpoly(double p, int np)
	{
		int j;
		double[] x = new double[np + 1];

		x[0] = 1.0;
		for ( j = 1; j <= np; j++ )
			  x[j] = p * x[j-1];
		return x;
	}

}
