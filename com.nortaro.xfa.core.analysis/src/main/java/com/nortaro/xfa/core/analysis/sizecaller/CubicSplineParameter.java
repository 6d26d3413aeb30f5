/*
 * Settings object for the cubic spline size caller; it holds no values beyond those of the base
 * parameter class. The constructor and clone each bind a new validator to their own instance, and
 * the external form is only a version number.
 */
package com.nortaro.xfa.core.analysis.sizecaller;

import com.nortaro.xfa.core.domain.IDataObject;
import com.nortaro.xfa.core.domain.ParameterDataObject;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class CubicSplineParameter extends ParameterDataObject

implements Externalizable, Cloneable{

	static final long serialVersionUID = 8345361854716415037L;
	private static final int EXT_VERSION = 1;
	
	public String getExtensionPointID() {
		return "com.nortaro.xfa.core.analysis.sizecaller";
	}
	
	
	public CubicSplineParameter(){
		super();
		validator = new CubicSplineParameterValidator(this);
	}


	/**
	 * Version 1 has no fields after the version number, so nothing more is read.
	 */
	public void readExternal(ObjectInput in) throws IOException,
			ClassNotFoundException {
		int ver = in.readInt();
		switch ( ver ) {
		case 1:
		}
	}
	
	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeInt(EXT_VERSION);

	}


	public Object clone() {
		CubicSplineParameter p = (CubicSplineParameter) super.clone();
		p.validator = new CubicSplineParameterValidator(p);
		return p;
	}


	public boolean compareValue(IDataObject data) {
	    return true;
	}
}
