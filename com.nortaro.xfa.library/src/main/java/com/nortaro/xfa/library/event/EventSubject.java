/*
 * Hands out one shared subject per class and name, so code can compare subjects by identity.
 * Instances are kept in a static map keyed by the class name, "#" and the name, and they are never
 * removed. getSubject is synchronized, so two threads asking for the same key get the same
 * instance.
 */
package com.nortaro.xfa.library.event;

import java.util.HashMap;
import java.util.Map;

/**
 * The topic an event is posted under: one shared instance per class and name.
 */
public class EventSubject {

	private static final Map<String, EventSubject> subjects = new HashMap<String, EventSubject>();

	private final Class<?> subjectClass;
	private final String name;

	private EventSubject(Class<?> subjectClass, String name) {
		this.subjectClass = subjectClass;
		this.name = name;
	}

	public static synchronized EventSubject getSubject(Class<?> subjectClass, String name) {
		// Keyed by class name, not by the Class object, so two classes with the same name share a
		// subject.
		String key = subjectClass.getName() + "#" + name;
		EventSubject subject = subjects.get(key);
		if (subject == null) {
			subject = new EventSubject(subjectClass, name);
			subjects.put(key, subject);
		}
		return subject;
	}

	public String toString() {
		return subjectClass.getName() + "#" + name;
	}
}
