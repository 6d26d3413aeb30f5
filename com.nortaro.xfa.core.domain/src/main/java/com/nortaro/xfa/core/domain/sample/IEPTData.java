/*
 * Declares electrophoresis run traces of voltage, current, power and temperature, each as an int
 * array, plus a units-per-index scale. It does not extend IDataObject, so it declares its own
 * externalization, clone, value comparison and dirty-flag reset.
 */
package com.nortaro.xfa.core.domain.sample;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public interface IEPTData {

  public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException;

  public void writeExternal(ObjectOutput out) throws IOException;

  public Object clone();

  public int[] getVoltage();

  public void setVoltage(int[] value);

  public int[] getCurrent();

  public void setCurrent(int[] value);

  public int[] getPower();

  public void setPower(int[] value);

  public int[] getTemperature();

  public void setTemperature(int[] value);

  public double getUnitsPerIndex();

  /**
   * Compares against the concrete EPTData class, not against this interface.
   */
  public boolean compareValue(EPTData pObj);

  public void clearDirtyBit();
}
