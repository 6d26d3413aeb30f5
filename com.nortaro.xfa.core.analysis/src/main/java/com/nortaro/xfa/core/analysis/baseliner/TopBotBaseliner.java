package com.nortaro.xfa.core.analysis.baseliner;

import com.nortaro.xfa.core.analysis.AnalysisObject;
import com.nortaro.xfa.core.domain.IParameterDataObject;

/**
 * 
 *         removes baseline drift, implements the Top-Bottom algorithm
 */
public class TopBotBaseliner extends AnalysisObject implements IBaseliner {
	/**
	 * spike and smooth parameter
	 */
	private int	windowSize	= 251,
			smoothSize = TopBotParameter.DEFAULT_SMOOTH_SIZE,
			spikeSize = 21;

	/**
	 * parameter must be a TopBotParameter, or the casts below throw.
	 */
	@Override
	public void setParameter(IParameterDataObject parameter) {
		super.setParameter(parameter);
		windowSize = ((TopBotParameter) parameter).getWindowSize();
		spikeSize = ((TopBotParameter) parameter).getSpikeSize();
		smoothSize = ((TopBotParameter) parameter).getSmoothSize();
	}

	public int[] execute(int[] data) {
		int n = data.length;

		// init
		double[] signal = new double[data.length];

		for (int i = 0; i < data.length; i++) {
			signal[i] = data[i];
		}

		double[] baseline = new double[n], tmpx = new double[n], top = new double[n], bot = new double[n];

		// avg spike + sloping range compensator sub routine
		getLocalVectorMin(signal, n, windowSize, tmpx);
		getLocalVectorMax(tmpx, n, windowSize, bot);
		getLocalVectorMax(bot, n, spikeSize, tmpx);
		getLocalVectorMin(tmpx, n, spikeSize, bot);

		getLocalVectorMax(signal, n, spikeSize, tmpx);
		getLocalVectorMin(tmpx, n, spikeSize, top);
		getLocalVectorMin(top, n, windowSize, tmpx);
		getLocalVectorMax(tmpx, n, windowSize, top);

		// avg
		for (int i = 0; i < n; i++)
			baseline[i] = (top[i] + bot[i]) * 0.5;

		// smooth if applicable
		if (smoothSize > 1 && n > 0) {
			for (int i = 0; i < n; i++)
				tmpx[i] = baseline[i];

			// Clamped to n-1 so that 2*lenHalf+1 never exceeds n and the boxcar indices stay in
			// range; smoothSize 9 gives lenHalf 4.
			int len = (smoothSize < n - 1) ? smoothSize : n - 1;

			smoothBoxcar(tmpx, baseline, len / 2);
		}

		// subtract baseline
		for (int i = 0; i < n; i++)
			signal[i] -= baseline[i];

		// base threshold at 0.0 -> ensure positive signal
		for (int i = 0; i < n; i++)
			if (signal[i] < 0.0)
				signal[i] = 0.0;

		int[] result = new int[signal.length];
		for (int i = 0; i < signal.length; i++)
			result[i] = (int) Math.round(signal[i]);

		// Always 1.0.
		qcValue = 1.0;

		return result;
	}

	/**
	 * smooth sub routine
	 * 
	 * @param input
	 *            values to smooth
	 * @param output
	 *            smoothed values
	 * @param lenHalf
	 *            half width of the boxcar
	 */
	private void smoothBoxcar(double[] input, double[] output, int lenHalf) {
		int n = input.length;

		// Running sum over input[k-lenHalf..k+lenHalf], clipped at both ends. Each edge sum is
		// divided by the number of samples actually summed; with lenHalf 2, output[0] is divided
		// by 3 and output[1] by 4.
		output[0] = input[0];
		for (int k = 1; k <= lenHalf; k++)
			output[0] += input[k];

		for (int k = 1; k <= lenHalf; k++)
			output[k] = output[k - 1] + input[k + lenHalf];

		for (int k = lenHalf + 1; k < n - lenHalf; k++)
			output[k] = output[k - 1] - input[k - lenHalf - 1] + input[k + lenHalf];

		for (int k = n - lenHalf; k < n; k++)
			output[k] = output[k - 1] - input[k - lenHalf - 1];

		for (int k = 0; k <= lenHalf; k++)
			output[k] /= k + 1 + lenHalf;

		double scale = lenHalf + lenHalf + 1;

		for (int k = lenHalf + 1; k < n - lenHalf; k++)
			output[k] /= scale;

		for (int k = n - lenHalf; k < n; k++)
			output[k] /= n - k + lenHalf;

	}

	/**
	 * maximum spike sub routine
	 * 
	 * @param source
	 *            input values
	 * @param n
	 *            number of values
	 * @param spike
	 *            window width
	 * @param result
	 *            local maxima
	 */
	private void getLocalVectorMax(double[] source, int n, int spike,
			double[] result) {

		if (spike <= 1) {

			for (int k = 0; k < n; k++)
				result[k] = source[k];

			return;
		}

		IntDeque q = new IntDeque(source, n);

		// The window for position i covers indices i+r-spike+1 to i+r, clipped to the data; spike
		// 5 gives r 2 and the window i-2..i+2.
		int r = (int) Math.ceil((spike - 1) / 2.0);

		// Priming pushes indices 0..k, so the first window is filled before result[0] is read.
		int k = Math.min(r, n - 1);

		// priming the sqs
		for (int i = -1; i < k; i = q.increment_r(i))
			;

		int right = r, left = right - spike + 1;

		// moving on
		for (int i = 0; i < n; i++) {
			result[i] = source[q.max()];

			right = q.increment_r(right);
			left = q.increment_l(left);
		}
	}

	/**
	 * minimum spike sub routine
	 * 
	 * @param signal
	 *            input values
	 * @param n
	 *            number of values
	 * @param spike
	 *            window width
	 * @param yy
	 *            local minima
	 */
	private void getLocalVectorMin(double[] signal, int n, int spike,
			double[] yy) {

		// flip
		for (int k = 0; k < n; k++)
			signal[k] = -signal[k];

		// signal was negated in place above and is restored below, so the caller's array is
		// altered while this runs.
		getLocalVectorMax(signal, n, spike, yy);

		// flip back
		for (int k = 0; k < n; k++) {
			yy[k] = -yy[k];
			signal[k] = -signal[k];
		}
	}
}
