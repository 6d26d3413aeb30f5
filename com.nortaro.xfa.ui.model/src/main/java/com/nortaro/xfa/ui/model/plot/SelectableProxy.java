/*
 * Holds a selection flag and a label flag for a PeakProxy, with null-tolerant helpers that return
 * the peak's sample and dye or test it against a real IPeak.
 */
package com.nortaro.xfa.ui.model.plot;

import com.nortaro.xfa.core.domain.sample.IPeak;
import com.nortaro.xfa.core.domain.sample.ISample;

public class SelectableProxy {
	
	private boolean selected;
	private boolean labelDisplayed;
	private PeakProxy peak;
	
	/**
	 * Leaves every field at its default: both flags false and peak null. Until setPeak is called,
	 * the helpers return null, -1 and false.
	 */
	public SelectableProxy (PeakProxy peak) {
		
	}
	
	public SelectableProxy(boolean selected, boolean labelDisplayed,
			PeakProxy peak) {
		super();
		this.selected = selected;
		this.labelDisplayed = labelDisplayed;
		this.peak = peak;
	}

	public ISample getTraceSample() {
		if (peak != null)
			return peak.getSample();
		return null;
	}
	
	public int getTraceDye() {
		if (peak != null)
			return peak.getDye();
		return -1;
	}
	
	public boolean matchPeak(IPeak testPeak) {
		if (peak == null || testPeak == null) {
			return false;
		}
		return peak.match(testPeak);
	}
	
	

	public boolean isLabelDisplayed() {
		return labelDisplayed;
	}

	public void setLabelDisplayed(boolean labelDisplayed) {
		this.labelDisplayed = labelDisplayed;
	}

	public PeakProxy getPeak() {
		return peak;
	}

	public void setPeak(PeakProxy peak) {
		this.peak = peak;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/**
	 * Unlike getTraceSample, this has no null check, so peak must be set before calling.
	 */
	public ISample getParentObject() {
		return peak.getSample();
	}

}
