package com.nortaro.xfa.core.analysis.smoother;

import com.nortaro.xfa.core.analysis.IAnalysisObject;

/**
 * The interface <code>ISmoother</code> defines the methods to implement to
 * create a smoother class to smooth a data curve.
 */
public interface ISmoother extends IAnalysisObject {

	/**
	 * Smooths the given data curve.
	 * 
	 * @param partialData
	 *            array of data points to smooth
	 * @return the smoothed data points
	 */
	public double[] execute(double[] partialData);

}
