/*
 * Leaf node for one sample: its absolute path is the sample's full path and its text is the file
 * name. Both are derived again whenever the sample is set.
 */
package com.nortaro.xfa.ui.model.navigator;

import com.nortaro.xfa.core.domain.sample.ISample;

public class SampleNode extends NavigatorNode implements ISampleNode {

	protected ISample sample;

	public SampleNode(ISample sample) {
		super();
		this.sample = sample;
		init();
	}

	private void init() {
		this.setAbsolutePath(sample.getFullpathFileName());
		setText(this.pathName);
	}

	public ISample getSample() {
		return sample;
	}

	public void setSample(ISample sample) {
		this.sample = sample;
		init();
	}

}
