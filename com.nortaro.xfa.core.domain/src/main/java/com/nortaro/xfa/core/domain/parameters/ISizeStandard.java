/*
 * Declares a named size standard with a dye index, a type, size and scan definitions offered both
 * as List<Double> and as double[], and a Sample that can also be set or read as a byte array. It
 * supports externalization, cloning, updating from and comparing with a SizeStandard, and byte
 * conversion, and it narrows the inherited checksum to a String.
 */
package com.nortaro.xfa.core.domain.parameters;

import com.nortaro.xfa.core.domain.DataAccessException;
import com.nortaro.xfa.core.domain.INamedDataObject;
import com.nortaro.xfa.core.domain.sample.Sample;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.List;

public interface ISizeStandard extends INamedDataObject, IHasPrototype {

  void readExternal(ObjectInput input) throws IOException, ClassNotFoundException;

  void writeExternal(ObjectOutput output) throws IOException;

  Object clone();

  void setDyeIndex(int dyeIndex);

  int getDyeIndex();

  void setType(SizeStandard.SizeStandardType type);

  SizeStandard.SizeStandardType getType();

  void setSizeStdDefinition(List<Double> list);

  List<Double> getSizeStdDefinition();

  double[] getSizeStdDefinitions();

  void setScanDefinition(List<Double> list);

  List<Double> getScanDefinition();

  double[] getScanDefinitions();

  void setSample(Sample sample);

  Sample getSample();

  void setSampleAsByteArray(byte[] bytes) throws IOException, ClassNotFoundException;

  byte[] getSampleAsByteArray() throws IOException;

  void update(SizeStandard standard);

  boolean compareValue(SizeStandard standard);

  void setBytes(byte[] bytes) throws DataAccessException;

  byte[] getBytes() throws DataAccessException;

  String getChecksum() throws DataAccessException;
}
