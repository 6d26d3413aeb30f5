package com.nortaro.xfa.library.event;

import java.util.EventObject;
import java.util.Map;

/**
 * An event posted through the EventManager under a subject, with the object that posted it and
 * optional extra information.
 */
public class BaseEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	protected Object postedBy;
	protected Map info;
	private EventSubject subject;

	public BaseEvent(Object source) {
		super(source);
		this.postedBy = source;
	}

	public void setPostedBy(Object postedBy) {
		this.postedBy = postedBy;
	}

	public EventSubject getSubject() {
		return subject;
	}

	public void setSubject(EventSubject subject) {
		this.subject = subject;
	}
}
