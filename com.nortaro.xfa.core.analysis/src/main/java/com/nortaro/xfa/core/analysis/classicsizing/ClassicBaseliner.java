package com.nortaro.xfa.core.analysis.classicsizing;

import com.nortaro.xfa.core.analysis.AnalysisObject;
import com.nortaro.xfa.core.analysis.baseliner.IBaseliner;

/**
 * Subtracts an estimated baseline from a raw trace and returns a new non-negative array. rawTrace
 * is left unchanged.
 */
public class ClassicBaseliner extends AnalysisObject implements IBaseliner {

	/**
	 * Constructor
	 * 
	 * 
	 */
	public ClassicBaseliner() {
		super();
	}

	public int[] execute(int[] rawTrace) {
		if (rawTrace == null) {
			assert rawTrace != null;
		}

		// Declare and initialize local variables that'll be used throughout the
		// method.
		int[] curveTemp = new int[rawTrace.length];
		// The smoothing passes overwrite their array in place, and rawTrace is still needed for
		// the subtraction below.
		for (int i = 0; i < rawTrace.length; i++)
			curveTemp[i] = rawTrace[i];

		smoothCurve(curveTemp, 11, 0);
		// From here on status is 1, so each pass clips to the curve it started from and the
		// estimate only moves down toward the troughs. This window scales with length, e.g. 500
		// for a 2000-point trace.
		smoothCurve(curveTemp, curveTemp.length / 4, 1);
		smoothCurve(curveTemp, 21, 1);
		smoothCurve(curveTemp, 51, 1);
		smoothCurve(curveTemp, 101, 1);
		smoothCurve(curveTemp, 201, 1);
		smoothQuad21(curveTemp, 0, curveTemp.length);
		smoothCurve(curveTemp, 21, 1);

		// Each tracker seeds its level from 10 points, so the trace needs at least 10 samples.
		int[] background1 = trackBackGround(curveTemp, -1);
		int[] background2 = trackBackGround(curveTemp, 1);

		for (int j = 0; j < curveTemp.length; j++) {
			if (background1[j] > background2[j])
				curveTemp[j] = background1[j];
			else
				curveTemp[j] = background2[j];
		}

		for (int i = 0; i < curveTemp.length; i++)
			curveTemp[i] = rawTrace[i] - curveTemp[i];

		for (int k = 0; k < curveTemp.length; k++)
			if (curveTemp[k] < 0)
				curveTemp[k] = 0;
		qcValue = 1.0;
		return curveTemp;
	}

	/**
	 * Smooths the X values according to the window size and status. Output is
	 * placed in the x array.
	 * 
	 * @param x
	 *            - the data to smooth
	 * @param windowSize
	 *            - width of smoothing window
	 * @param status
	 *            - smoothing status (1 = keep the smoothed curve at or below
	 *            the data)
	 */
	private void smoothCurve(int[] x, int windowSize, int status) {
		// Declare and initialize local variables.
		int dataLength = x.length;
		int[] tempX = new int[dataLength];
		long sum = 0;
		int index = 0;
		int endIndex = 0;
		int avgIndex = 0;
		int tempIndex = 0;

		if (dataLength < windowSize) {
			return;
		}

		for (index = 0; index < windowSize; index++) {
			tempX[index] = x[index];
			sum = sum + x[index];
		}
		endIndex = dataLength - windowSize;
		for (index = endIndex; index < dataLength; index++) {
			tempX[index] = x[index];
		}
		// Running mean: each step adds the sample entering the window and drops the one leaving
		// it. For windowSize 11, avgIndex is 5 and index 6 averages x[1]..x[11]. The first and
		// last 5 points keep their input values.
		avgIndex = windowSize / 2;
		tempX[avgIndex] = (int) (sum / windowSize);
		for (index = avgIndex + 1; index < dataLength - avgIndex; index++) {
			tempIndex = index - avgIndex + windowSize - 1;
			sum = sum + (x[tempIndex] - x[index - avgIndex - 1]);

			tempX[index] = (int) (sum / windowSize);
		}

		if (status == 1) {
			for (index = 0; index < dataLength; index++) {
				if (x[index] < tempX[index])
					tempX[index] = x[index];
			}
		}

		for (index = 0; index < dataLength; index++) {
			if (tempX[index] < 0)
				tempX[index] = 0;
			x[index] = tempX[index];
		}
	}

	/**
	 * Returns an integer array containing the calculated background for the
	 * direction given.
	 * 
	 * @param sampleArray
	 *            - source curve array
	 * @param mode
	 *            - direction to track background (from start to end = 1, from
	 *            end to start = -1)
	 */
	private int[] trackBackGround(int[] sampleArray, int mode) {
		// Declare and initialize local variables that'll be used throughout the
		// method.
		int k = 0, dat_ptr = 0, loop_ptr = 0;
		double backGround = 0.0, backExpond = 0.0, diff = 0.0;

		int[] backArray = new int[sampleArray.length];
		if (mode == -1) // data tracking from end to start
		{
			loop_ptr = sampleArray.length - 1;
			dat_ptr = -1;
		} else {
			loop_ptr = 0;
			dat_ptr = 1;
		}
		for (backExpond = 0, k = 0; k < 10; k++) {
			backExpond += sampleArray[loop_ptr]; // take average
			loop_ptr += dat_ptr; // for first 10 pts
		}
		backGround = backExpond / 10;
		loop_ptr = (dat_ptr == -1) ? (sampleArray.length - 1) : 0;
		for (k = 0; k < sampleArray.length; k++) {
			// At or below the level, the level drops straight to the sample. Above it, the level
			// rises by 1 for a gap up to 10, by 1/gap up to 20 and by 1/gap squared beyond that
			// (about 0.0011 for a gap of 30), so peaks barely lift it. A gap under 1 adds nothing.
			if (sampleArray[loop_ptr] <= (int) backGround) {
				backArray[loop_ptr] = sampleArray[loop_ptr];
				backGround = sampleArray[loop_ptr];
			} else {
				diff = (sampleArray[loop_ptr] - backGround);
				backExpond = diff;

				if (diff > 20)
					backExpond = diff * diff * diff;
				else
					if (diff > 10)
						backExpond = diff * diff;

				backExpond = (backExpond >= 1) ? (1 / backExpond) : 0;
				backGround += backExpond * diff;

				backArray[loop_ptr] = (int) (backGround + 0.5);
			}
			loop_ptr += dat_ptr;
		}
		return backArray;
	}

	/**
	 * Smooths the data passed
	 * 
	 * @param trace
	 * @param dataStart
	 * @param dataEnd
	 */
	private void smoothQuad21(int[] trace, int dataStart, int dataEnd) {
		long factor1;
		long total;
		if (trace.length < 21) {
			return;
		}
		int[] smoothedArray = new int[trace.length];
		// The weights sum to 3059, so a flat trace passes unchanged. The 10 points at each end
		// keep their values, and results go to a separate array so every point uses unsmoothed
		// neighbours.
		for (int i = dataStart + 10; i < dataEnd - 10; i++) {
			total = ((trace[i + 10] + trace[i - 10]) * -171L) + ((trace[i + 9] + trace[i - 9]) * -76L)
					+ ((trace[i + 8] + trace[i - 8]) * 9L) + ((trace[i + 7] + trace[i - 7]) * 84L)
					+ ((trace[i + 6] + trace[i - 6]) * 149L) + ((trace[i + 5] + trace[i - 5]) * 204L)
					+ ((trace[i + 4] + trace[i - 4]) * 249L) + ((trace[i + 3] + trace[i - 3]) * 284L)
					+ ((trace[i + 2] + trace[i - 2]) * 309L) + ((trace[i + 1] + trace[i - 1]) * 324L)
					+ (trace[i] * 329L);
			factor1 = total / 3059L;
			smoothedArray[i] = (int) factor1;
		}
		for (int i = dataStart + 10; i < dataEnd - 10; i++) {
			trace[i] = smoothedArray[i];
		}
	}
}
