package com.nortaro.xfa.core.analysis.matrixmaker;

import com.nortaro.xfa.core.domain.ParameterDataObject;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Parameter object for the MatrixMaker.
 */
public class MatrixMakerParameter extends ParameterDataObject {
  /** 
   * Serialization. 
   */
  private static final long serialVersionUID = 2535080311307958444L;

  /** 
   * Version to force compatible serialization.
   */
  private static final int EXT_VERSION = 1;

  /**
   * Constructor with no parameters .
   */
  public MatrixMakerParameter() {
  }

  /**
   * Called during the deserialization of the MatrixMakerParameter.
   *
   * @param in type ObjectInput
   * @throws IOException            when an error occures with the file.
   * @throws ClassNotFoundException when a class is not found and needed.
   * @see java.io.Externalizable#readExternal(java.io.ObjectInput)
   */
  public void readExternal(final ObjectInput in) throws IOException, ClassNotFoundException {

    // The stream starts with a version int, and version 1 carries no further fields.
    int version = in.readInt();

    switch (version) {

      case EXT_VERSION:
        break;
      default:
        // An unknown version returns without reading anything more, leaving this object as
        // constructed.
        return;
    }

  }

  /**
   * Called during the serialization of the MatrixMakerParameter.
   *
   * @param out
   * @throws java.io.IOException is any error occures.
   * @see java.io.Externalizable#writeExternal(java.io.ObjectOutput)
   */
  public void writeExternal(final ObjectOutput out) throws IOException {
    // This must stay in step with readExternal, so any new field goes after the version and is
    // read under its case.
    out.writeInt(EXT_VERSION);
  }

  /**
   * Returns a copy of this parameter.
   * return {@link Object}.
   */
  @Override
  public Object clone() {
    // This class declares no fields, so nothing beyond the superclass clone needs copying.
    return super.clone();
  }
}
