/*
 * Pairs a parameter object's name with a flag for whether it is a system object.
 */
package com.nortaro.xfa.da;

public interface IParameterObjectName {

	public String getName();
	public boolean isSystemObject();
	
}
