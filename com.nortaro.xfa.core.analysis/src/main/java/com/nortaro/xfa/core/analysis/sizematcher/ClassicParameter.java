package com.nortaro.xfa.core.analysis.sizematcher;

import com.nortaro.xfa.core.domain.ParameterDataObject;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class ClassicParameter extends ParameterDataObject implements Cloneable, Externalizable
{

	// Serialization parameters

	private static final long serialVersionUID = -6534920921983234555L;
	
	/**
	 * This value should be incremented every time the external representation
	 * of the class is changed by adding, changing or deleting a field.
	 */

	private final static int EXT_VERSION = 1;

	// Constructors


	public ClassicParameter() {
		super();
		validator = new ClassicParameterValidator(this);
	}
	
	@Override
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		// Read the version
		int version = in.readInt();
		// Only the version number is stored. Any version, known or not, is read and ignored.
		switch (version) {
		case 1:
			break;
		}
	}
	
	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		// Write out the version
		out.writeInt(EXT_VERSION);
	}
	
	public Object clone()
	{
		ClassicParameter p;
		p = (ClassicParameter)super.clone();
		// The copy gets its own validator, so it validates itself and not the original.
		p.validator = new ClassicParameterValidator(p);
		return p;
	}

}
