package com.nortaro.xfa.library.event;

/**
 * Posts events under their subjects. Posting never blocks the caller. Nothing in the program
 * subscribes to a subject, so a posted event is only stamped with its subject.
 */
public class EventManager {

	private static final EventManager defaultManager = new EventManager();

	private EventManager() {
	}

	public static EventManager getDefaultManager() {
		return defaultManager;
	}

	public void postNonBlockingEvent(BaseEvent event, EventSubject subject) {
		event.setSubject(subject);
	}
}
