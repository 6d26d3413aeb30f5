/*
 * Contract for size matchers: execute takes a sample and a size standard and returns a list of
 * peaks.
 */
package com.nortaro.xfa.core.analysis.sizematcher;

import com.nortaro.xfa.core.analysis.IAnalysisObject;
import com.nortaro.xfa.core.domain.parameters.ISizeStandard;
import com.nortaro.xfa.core.domain.sample.IPeak;
import com.nortaro.xfa.core.domain.sample.ISample;

import java.util.List;

public interface ISizeMatcher extends IAnalysisObject {

    public List<IPeak> execute(ISample sample, ISizeStandard ladder);

}
