/*
 * Pairs a sample with a dye index to name one trace without holding its data.
 */
package com.nortaro.xfa.ui.model.plot;

import com.nortaro.xfa.core.domain.sample.ISample;

public class TraceProxy {
	
	private ISample sample;
	private int dye;
	
	public TraceProxy(ISample sample, int dye) {
		this.sample = sample;
		this.dye = dye;
	}
	public int getDye() {
		return dye;
	}
	public void setDye(int dye) {
		this.dye = dye;
	}
	public ISample getSample() {
		return sample;
	}
	public void setSample(ISample sample) {
		this.sample = sample;
	}
	
	
	
}
