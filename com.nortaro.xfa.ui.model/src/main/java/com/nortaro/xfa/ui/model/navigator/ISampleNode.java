/*
 * Navigator node that also carries the sample it shows.
 */
package com.nortaro.xfa.ui.model.navigator;

import com.nortaro.xfa.core.domain.sample.ISample;

public interface ISampleNode extends INavigatorNode {

	public ISample getSample();

	public void setSample(ISample sample);
}
