/*
 * Extends java.util.Observable so that each notification carries a change type (ALL, SELECTION or
 * MODEL) and a model change type, which observers can read during the callback. It also remembers
 * the last plain notification so that renotify can replay it. Callers must call setChanged first,
 * or Observable delivers nothing. doNotify logs any exception thrown by an observer instead of
 * passing it to the caller.
 */
package com.nortaro.xfa.ui.model;

import java.util.Observable;
import java.util.Observer;

public class TypedObservable extends Observable {
	public static final int ALL = 1;
	public static final int SELECTION = 2;
	public static final int MODEL = 3;
	
	private int changeType = ALL;
	private int modelChangeType  = -1;
	
	/*
	 * the last event args given with the notification; renotify() sends
	 * them again together with the last change type
	 */
	private Object lastEventArg;
	private int lastType = ALL;
	
	
	public int getChangeType() {
		return changeType;
	}
	
	public int getModelChangeType() {
		return modelChangeType;
	}
	

	/**
	 * Ignores plain observers; only async observers are registered.
	 * 
	 * @param o
	 */
	public void addObserver(Observer o) {
		// must be an async observer
	}

	public void addAsyncObserver(AsyncObserver o) {
		super.addObserver(o);
	}

	/**
	 * Sets both change types but records nothing for renotify, so a later replay resends the last
	 * one- or two-argument notification instead.
	 */
	public void notifyObservers(Object eventArgs, int changeType,
			int modelChangeType) {
		this.changeType = changeType;
		this.modelChangeType = modelChangeType;
		doNotify(eventArgs);
	}

	/**
	 * Leaves both change types and the replay argument untouched, so a SimpleEvent is never
	 * replayed by renotify.
	 */
	public void notifyObservers(SimpleEvent eventArgs) {
		doNotify(eventArgs);
	}

	public void notifyObservers(Object eventArgs, int changeType) {
		this.changeType = changeType;
		this.modelChangeType = -1;
		lastType = changeType;
		lastEventArg = eventArgs;
		doNotify(eventArgs);
	}

	public void notifyObservers(Object arg) {
		this.changeType = ALL;
		this.modelChangeType = -1;
		lastType = this.changeType;
		lastEventArg = arg;
		doNotify(arg);
	}

	protected void renotify() {
		if (lastEventArg == null)
			return;
		// The changed flag is raised here because the replay would otherwise be dropped; the
		// two-argument overload records the same values again.
		setChanged();
		notifyObservers(lastEventArg, lastType);
	}

	private void doNotify(Object eventArgs) {
		try {
			super.notifyObservers(eventArgs);
		} catch (Exception e) {
			Activator.getDefault().logException(e);
		}
	}

	protected void clearLastEventArgs() {
		lastEventArg = null;
	}

}
