/*
 * Declares a single dye channel's signal that can be set and read as ints, shorts, doubles, or an
 * optionally compressed byte array.
 */
package com.nortaro.xfa.core.domain.sample;

import com.nortaro.xfa.core.domain.IDataObject;

public interface IElectropherogram extends IDataObject {

  /**
   * Byte widths per sample: 4 for INTEGER and 2 for SHORT. They are passed to
   * setSignalData(byte[], int, boolean) and returned by getDataSizeRangeInBytes. Electropherogram
   * treats any width other than INTEGER as short.
   */
  public static final int INTEGER = 4;
  public static final int SHORT = 2;

  public int getDyeIndex();

  public void setDyeIndex(int dyeIndex);

  public byte[] getSignalAsByteArray(boolean doCompression);

  /**
   * The width argument tells the implementation how many bytes make up each sample in raw.
   */
  public void setSignalData(byte[] raw, int dataSizeRangeInBytes, boolean hasBeenCompressed);

  public void setSignalData(int[] rawData);

  public void setSignalData(short[] rawData);

  public void setSignalData(double[] rawData);

  public int[] getSignalAsIntArray();

  public short[] getSignalAsShortArray();

  public double[] getSignalAsDoubleArray();

  public int getDataSizeRangeInBytes();

  public void setDataSizeRangeInBytes(int sizeRange);
}
