/*
 * Converts peak scan numbers to base-pair sizes with the Southern model size = c / (1/scan - m) +
 * b, fitted once over all ladder peaks. getSouthernParameter returns c, m and b, and execute
 * applies them to every scan.
 */
package com.nortaro.xfa.core.analysis.sizecaller;

import com.nortaro.xfa.core.analysis.AnalysisObject;
import com.nortaro.xfa.core.analysis.Matrix;
import com.nortaro.xfa.core.analysis.ToolBox;
import com.nortaro.xfa.core.domain.sample.IPeak;

import java.util.List;

public class GlobalSouthernSizeCaller extends AnalysisObject implements ISizeCaller {
	protected double[] globalSouthernParameters;

	
	
	public GlobalSouthernSizeCaller() {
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

		globalSouthernParameters = this.getSouthernParameter(x, y);

		
		// create the interpolation function, which is the inversely scaled regression function
		
		double[] bps = new double[peakscans.length];
		double cc = globalSouthernParameters[0];
		double m = globalSouthernParameters[1];
		double b = globalSouthernParameters[2];
		for ( int i = 0; i < peakscans.length; i++ ) {
			double size;
			// Compute the size based on the southern equation
			size = cc / (1.0/peakscans[i] - m) + b;
			// Sizes below zero are reported as -1.0.
			if ( size < 0 ) {
			    size = -1.0;
			}
			bps[i] = size;
		}

		return bps;
	}

	/**
	 * Rewriting (y - b)(1/x - m) = c gives y/x = m*y + b*(1/x) + (c - m*b), a linear regression of
	 * y/x on 1/x and y. Taking the matrix entries as covariances of the columns 1/x, y and y/x,
	 * den, m and b solve the 2x2 normal equations by Cramer's rule; c is then the mean of (1/x -
	 * m)(y - b) over all points.
	 */
	private double[] getSouthernParameter(double[] x, double[] y)
	{
		int sz = x.length;
		double[] invx = new double[sz];
		double[] xy = new double[sz];

		for (int i = 0; i < sz; i++) {
		   invx[i] = 1.0/x[i];
		   xy[i] = invx[i]*y[i];
		  }

		double[] data = new double[sz*3];
		for (int i = 0; i < sz; i++) {
		   data[i*3] = invx[i];
		   data[i*3+1] = y[i];
		   data[i*3+2] = xy[i];
		  }

		Matrix inputObject = new Matrix(sz, 3, data);
		Matrix covarianceMatrix = ToolBox.covariance(inputObject);

		double sxx = covarianceMatrix.getElement(0,0);
		double sxy = covarianceMatrix.getElement(0,1);
		double sxz = covarianceMatrix.getElement(0,2);
		double syy = covarianceMatrix.getElement(1,1);
		double syz = covarianceMatrix.getElement(1,2);

		double den = sxx*syy - sxy*sxy;
		double m = (sxx*syz-sxy*sxz)/den;
		double b = (syy*sxz-sxy*syz)/den;

		double[] temp = new double[sz];
		for (int i = 0; i < sz; i++) temp[i] = (invx[i]-m)*(y[i]-b);
		double c = ToolBox.mean(temp);
		double[] f = new double[3];
		f[0] = c;
		f[1] = m;
		f[2] = b;

		return f;
	}

}
