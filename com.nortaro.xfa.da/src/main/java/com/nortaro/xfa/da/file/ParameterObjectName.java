/*
 * Holds a parameter object's name and whether it is a system object, both fixed at construction;
 * toString returns just the name, so the object displays as that name.
 */
package com.nortaro.xfa.da.file;

import com.nortaro.xfa.da.IParameterObjectName;

public class ParameterObjectName implements IParameterObjectName {

	private boolean systemObject;
	private String name;
	
	public ParameterObjectName(String name, boolean systemObject) {
		this.systemObject = systemObject;
		this.name = name;
	}
	
	@Override
	public String getName() {
		return name;
	}

	@Override
	public boolean isSystemObject() {
		return systemObject;
	}
	
	@Override
	public String toString() {
		return name;
	}
	
}
