/*
 * Holds one payload object, set at construction, which observers read back through getEventObject.
 */
package com.nortaro.xfa.ui.model;

public class SimpleEvent {

	Object eventObject;
	
	/**
	 * Constructor for SimpleEvent.
	 */
	public SimpleEvent(Object selection) {
		super();
		eventObject = selection;
	}
	
	public Object getEventObject(){
		return eventObject;
	}
}
