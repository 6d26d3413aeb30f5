/*
 * Declares a named analysis method: a map from analyzer names to flags, a map of named parameter
 * objects, externalization, value comparison, and conversion to and from bytes and XML. It narrows
 * the Object checksum from IHasPrototype to a String, and the byte, XML and checksum calls may
 * throw DataAccessException.
 */
package com.nortaro.xfa.core.domain.parameters;

import com.nortaro.xfa.core.domain.DataAccessException;
import com.nortaro.xfa.core.domain.IDataObject;
import com.nortaro.xfa.core.domain.INamedDataObject;
import com.nortaro.xfa.core.domain.IParameterDataObject;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Map;

public interface IAnalysisMethod extends INamedDataObject, IHasPrototype {

  void readExternal(ObjectInput input) throws IOException, ClassNotFoundException;

  void writeExternal(ObjectOutput output) throws IOException;

  /**
   * A second externalization form that takes an extra flag; how the flag changes the output
   * depends on the implementation.
   */
  void writeExternal(ObjectOutput output, boolean flag) throws IOException;

  Map<String, Boolean> getAnalyzers();

  void setAnalyzers(Map<String, Boolean> analyzers);

  Map<String, IParameterDataObject> getParameterMap();

  IParameterDataObject getParameter(String str);

  void setParameter(String name, IParameterDataObject param);

  boolean compareValue(IDataObject other);

  byte[] getBytes(boolean flag) throws DataAccessException;

  void setBytes(byte[] bytes) throws DataAccessException;

  String getXML() throws DataAccessException;

  void setXML(String xml) throws DataAccessException;

  String getChecksum() throws DataAccessException;

  byte[] getBytes() throws DataAccessException;
}
