/*
 * Smooths a curve by running the binomial pass the number of times the attached BinomialParameter
 * gives. Each pass works in integers, and the endpoints never change.
 */
package com.nortaro.xfa.core.analysis.smoother;

import com.nortaro.xfa.core.analysis.AnalysisObject;

public class BinomialSmoother extends AnalysisObject implements ISmoother {

	/**
	 * Default constructor.
	 */
	public BinomialSmoother() {
		super();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.nortaro.xfa.core.analysis.smoother.ISmoother#execute(double[])
	 */
	public double[] execute(double[] dataArray) {

		if (dataArray == null) {
			return null;
		}

		final int dataLength = dataArray.length;
		int temp;

		if (dataLength <= 2) {
			// With two or fewer points there is no interior, so the same array comes back
			// unconverted.
			return dataArray;
		}

		final int[] data = new int[dataLength];

		for (int i = 0; i < dataLength; i++) {
			// Each value is truncated toward zero, so even with zero passes the output loses its
			// fractions.
			data[i] = (int) dataArray[i];
		}

		// The attached parameter must be a BinomialParameter, or this cast throws.
		final int smoothValue = ((BinomialParameter) this.parameter)
				.getSmoothValue();

		final int[] pDat = new int[dataLength];

		for (int i = 0; i < smoothValue; i++) {

			for (int j = 0; j < dataLength - 1; j++) {
				// Halving by shift rounds toward negative infinity, so (-3)>>1 gives -2.
				pDat[j] = (data[j] + data[j + 1]) >> 1;
			}

			for (int k = 1; k < dataLength - 1; k++) {
				// Averaging two neighbouring pair means weights the points 1:2:1. For example,
				// [0,8,0] gives pDat [4,4], and data[1] becomes 4.
				temp = (pDat[k - 1] + pDat[k]) >> 1;
				data[k] = temp;
			}
		}

		final double[] dataR = new double[dataLength];

		for (int i = 0; i < dataLength; i++) {
			dataR[i] = (double) data[i];
		}

		return dataR;
	}
}
