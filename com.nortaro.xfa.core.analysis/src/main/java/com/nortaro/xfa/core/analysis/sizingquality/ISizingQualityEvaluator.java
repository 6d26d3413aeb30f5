package com.nortaro.xfa.core.analysis.sizingquality;

import com.nortaro.xfa.core.analysis.IAnalysisObject;
import com.nortaro.xfa.core.domain.parameters.ISizeStandard;
import com.nortaro.xfa.core.domain.sample.IPeak;

import java.util.List;

/**
 * Scores how well a set of sized peaks fits their size standard, returned as a single double.
 */
public interface ISizingQualityEvaluator extends IAnalysisObject {

	/**
	 * Evaluate the sizing quality and return its value
	 * @param peaks list of peaks that are sized
	 * @param standard the size standard that this sample is based on
	 * @return the quality value
	 */
	public double getQualityValue(List<IPeak> peaks, ISizeStandard standard);
}
