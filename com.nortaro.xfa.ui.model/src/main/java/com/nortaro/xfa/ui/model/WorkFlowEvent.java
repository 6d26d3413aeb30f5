package com.nortaro.xfa.ui.model;

/**
 * Event whose object is the given String, returned as is by getEventObject.
 */
public class WorkFlowEvent extends SimpleEvent {

	/**
	 * Constructor for WorkFlowEvent.
	 * @param selection
	 */
	public WorkFlowEvent(String selection) {
		super(selection);
	}

}
