/*
 * Wraps an SWT TypedEvent together with one of the int type codes declared here and a flag telling
 * whether the system raised it. A new instance starts as UNKNOWN with the flag set, so the
 * no-argument and two-argument constructors both yield system events.
 */
package com.nortaro.xfa.chart.core;

import org.eclipse.swt.events.TypedEvent;

public class ChartEvent {
	
	public static final int UNKNOWN = -1;
	public static final int MouseDoubleClick = 1;
	public static final int MouseDown = 2;
	public static final int MouseUp = 3;
	public static final int KeyPressed = 4;
	public static final int KeyReleased = 5;
	public static final int MouseMove = 6;
	public static final int MouseDrag = 7;
	
	
	private TypedEvent typedEvent; 
	/**
	 * Only the three-argument constructor or setSystemEvent can make this false, for example for
	 * events that the chart raises itself.
	 */
	private boolean isSystemEvent = true;
	private int type = UNKNOWN;
	
	public ChartEvent(){
		
	}
	public ChartEvent(TypedEvent typedEvent, int type) {
		this.setTypedEvent(typedEvent);
		this.setType(type);
		
	}
	public ChartEvent(TypedEvent typedEvent, int type, boolean isSystemEvent) {
		this.setTypedEvent(typedEvent);
		this.setType(type);
		this.setSystemEvent(isSystemEvent);
		
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getType() {
		return type;
	}
	public void setTypedEvent(TypedEvent typedEvent) {
		this.typedEvent = typedEvent;
	}
	public TypedEvent getTypedEvent() {
		return typedEvent;
	}
	public boolean isSystemEvent() {
		return isSystemEvent;
	}
	public void setSystemEvent(boolean isSystemEvent) {
		this.isSystemEvent = isSystemEvent;
	}

}
