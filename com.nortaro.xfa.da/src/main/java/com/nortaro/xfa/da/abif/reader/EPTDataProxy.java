/*
 * Stands in for an IEPTData and forwards every IEPTData and Externalizable call to the object
 * returned by the inherited getData(). The DataLoader given to the constructor is handed to
 * AbstractProxy. The proxy holds none of the data fields itself.
 */
package com.nortaro.xfa.da.abif.reader;

import com.nortaro.xfa.core.domain.sample.EPTData;
import com.nortaro.xfa.core.domain.sample.IEPTData;
import com.nortaro.xfa.library.lazy.AbstractProxy;
import com.nortaro.xfa.library.lazy.DataLoader;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class EPTDataProxy extends AbstractProxy<IEPTData> implements IEPTData, Externalizable {
	private static final long serialVersionUID = 1266337540134447730L;

	public EPTDataProxy(DataLoader<IEPTData> loader) {
		super(loader);
	}

	/**
	 * Deserialized values go into the target's state, not the proxy's, so serialization passes
	 * straight through.
	 */
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		getData().readExternal(in);
	}
	
	public void writeExternal(ObjectOutput out) throws IOException {
		getData().writeExternal(out);
	}

	/**
	 * Returns the target's clone, not a new proxy.
	 */
	@Override
	public Object clone() {
		return getData().clone();
	}

	@Override
	public int[] getVoltage() {
		return getData().getVoltage();
	}


	/**
	 * Setters write through to the target, so later getters on this proxy or on the target see the
	 * new array.
	 */
	@Override
	public void setVoltage(int[] voltage) {
		getData().setVoltage(voltage);
	}


	@Override
	public int[] getCurrent() {
		return getData().getCurrent();
	}


	@Override
	public void setCurrent(int[] current) {
		getData().setCurrent(current);
	}


	@Override
	public int[] getPower() {
		return getData().getPower();
	}


	@Override
	public void setPower(int[] power) {
		getData().setPower(power);
	}


	@Override
	public int[] getTemperature() {
		return getData().getTemperature();
	}


	@Override
	public void setTemperature(int[] temperature) {
		getData().setTemperature(temperature);
	}


	@Override
	public double getUnitsPerIndex() {
		return getData().getUnitsPerIndex();
	}

	/**
	 * The comparison runs against the target's values.
	 */
	@Override
	public boolean compareValue(EPTData o) {
		return getData().compareValue(o);
	}
}
