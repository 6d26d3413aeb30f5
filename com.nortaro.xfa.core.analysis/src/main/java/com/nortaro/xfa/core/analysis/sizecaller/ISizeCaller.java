/*
 * Maps peak scan numbers to base-pair sizes using ladder peaks; the implementations here return
 * one size per scan, in order.
 */
package com.nortaro.xfa.core.analysis.sizecaller;

import com.nortaro.xfa.core.analysis.IAnalysisObject;
import com.nortaro.xfa.core.domain.sample.IPeak;

import java.util.List;

public interface ISizeCaller extends IAnalysisObject {
	double[] execute(List<IPeak> ladderPeaks, int[] peakCenterScans);
}
