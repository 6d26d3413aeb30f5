package com.nortaro.xfa.core.analysis.peakdetector;

import com.nortaro.xfa.core.analysis.IAnalysisObject;
import com.nortaro.xfa.core.domain.IParameterDataObject;
import com.nortaro.xfa.core.domain.sample.IPeak;
import com.nortaro.xfa.core.domain.sample.ISample;

import java.util.List;

/**
 * Specifies the API for finding peaks in a sample.
 * 
 * This differs from IAnalysis and ITemplateBasedAnalysis in that it is producing new objects 
 * instead of modifying existing ones.
 * 
 */
public interface IPeakDetector extends IAnalysisObject {
  /**
   * Executes this analysis object. 
   * 
   * @param  sample sample of electropherogram data
   * @param  filter the selected electropherogram within the sample to find peaks in.
   * @param  parameter the parameter object used in the execution of this analysis object. 
   * @return  the peaks that are found in the sample
   */
  List<IPeak> execute(ISample sample, int filter, IParameterDataObject parameter);
}
