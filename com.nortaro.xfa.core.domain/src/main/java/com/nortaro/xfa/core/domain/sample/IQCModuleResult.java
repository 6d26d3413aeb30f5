/*
 * Declares the result of one QC module run, holding its name, type, version, parameter values, a
 * raw data byte array, and an int indicator alongside a numeric double indicator.
 */
package com.nortaro.xfa.core.domain.sample;

public interface IQCModuleResult {

  /**
   * Four int codes, 1 to 4, of the same type as getIndicatorValue.
   */
  public static final int PASS = 1;
  public static final int FAIL = 2;
  public static final int CHECK = 3;
  public static final int NA = 4;

  public byte[] getData();

  public String getQCModuleName();

  public String getName();

  public int getQCModuleType();

  public String getQCModuleParameterValues();

  public void setData(byte[] value);

  public void setQCModuleName(String name);

  public void setName(String name);

  public void setQCModuleType(int value);

  public void setQCModuleParameterValues(String value);

  public String getQCModuleVersion();

  public void setQCModuleVersion(String version);

  public int getIndicatorValue();

  public void setIndicatorValue(int value);

  /**
   * A double kept separately from the int indicator value.
   */
  public double getIndicatorNumber();

  public void setIndicatorNumber(double value);
}
