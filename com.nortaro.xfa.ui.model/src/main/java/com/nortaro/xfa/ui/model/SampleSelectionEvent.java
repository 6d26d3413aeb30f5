package com.nortaro.xfa.ui.model;

import com.nortaro.xfa.core.domain.sample.ISample;

public class SampleSelectionEvent extends SimpleEvent{

	/**
	 * Constructor for SampleSelectionEvent.
	 * @param selection
	 */
	public SampleSelectionEvent(ISample selection) {
		super(selection);
	}

	/**
	 * Constructor for SampleSelectionEvent.
	 * @param index
	 */
	public SampleSelectionEvent(int index) {
		// The index is boxed, so getEventObject returns an Integer here and an ISample for the
		// other constructor.
		super(new Integer(index));
	}


}
