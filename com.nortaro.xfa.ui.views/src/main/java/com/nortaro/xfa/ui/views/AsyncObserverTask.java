/*
 * Wraps an observable, its argument and an AsyncObserver as a Runnable, so the observer's
 * asyncUpdate runs later on whichever thread executes it.
 */
package com.nortaro.xfa.ui.views;

import com.nortaro.xfa.ui.model.AsyncObserver;

import java.util.Observable;

public class AsyncObserverTask implements Runnable 
{
	private Observable o;
	private Object arg;
	AsyncObserver observer;
	
	public AsyncObserverTask(Observable o, Object arg, AsyncObserver observer) 
	{
		this.o = o;
		this.arg = arg;
		this.observer = observer;
	}
	
	public void run() 
	{
		observer.asyncUpdate(o,arg);
	}
}
