package com.nortaro.xfa.core.analysis.baseliner;

import com.nortaro.xfa.core.analysis.IAnalysisObject;

/**
 * 
 *         removes baseline drift
 */
public interface IBaseliner extends IAnalysisObject {

	/**
	 * Calculate baseline drift, and baseline corrected data
	 * 
	 * @param data
	 *            source fluorescence values
	 * @return baseline corrected fluorescence values
	 */
	int[] execute(int[] data);
}
