/*
 * Stores an array of fitting parameters and an rSquare value as a data object, with setters that
 * flag it dirty. The parameter array can also be moved to and from raw bytes, eight per double,
 * with no version tag or compression, while writeExternal stores both fields behind a version
 * number. clone copies the array, and compareValue requires equal arrays and an equal rSquare.
 */
package com.nortaro.xfa.core.domain.sample;

import com.nortaro.xfa.core.domain.DataObject;
import com.nortaro.xfa.core.domain.IDataObject;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class SizeMatchFittingResult extends DataObject implements Cloneable, Externalizable, ISizeMatchFittingResult {

  // Externalization version.
  private static final int EXT_VERSION = 1;

  static final long serialVersionUID = 1615211189743435888L;

  public SizeMatchFittingResult() {
  }

  public SizeMatchFittingResult(long dataSetID) {
    super(dataSetID);
  }

  @Override
  public void writeExternal(ObjectOutput out) throws IOException {
    // Writes the version, the array, then rSquare, without superclass state; readExternal follows
    // the same order.
    out.writeInt(SizeMatchFittingResult.EXT_VERSION);

    out.writeObject(fittingParameter);
    out.writeDouble(rSquare);
  }

  @Override
  public void readExternal(ObjectInput in)
    throws IOException,
           ClassNotFoundException {

    int version = in.readInt();

    // Any version but 1 leaves both fields unchanged.
    switch(version) {
    case 1:
      this.fittingParameter = (double[])in.readObject();
      this.rSquare = in.readDouble();

      break;
    }
  }

  @Override
  public Object clone() {
    SizeMatchFittingResult obj = (SizeMatchFittingResult)super.clone();

    // Copies the array element by element so the clone and this object can change their parameters
    // apart.
    if (fittingParameter != null) {
      obj.fittingParameter = new double[this.fittingParameter.length];

      for (int i = 0; i < this.fittingParameter.length; ++i)
        obj.fittingParameter[i] = this.fittingParameter[i];
    }

    return obj;
  }

  public void setFittingParameter(double[] fittingParameter) {
    this.fittingParameter = fittingParameter;
    setDataDirty(true);
  }

  public double[] getFittingParameter() {
    return fittingParameter;
  }

  public void setRSquare(double rSquare) {
    this.rSquare = rSquare;
    setDataDirty(true);
  }

  public double getRSquare() {
    return rSquare;
  }

  /**
   * Null or empty input returns at once, leaving the current parameters in place; unlike
   * setFittingParameter, this method never calls setDataDirty.
   */
  public void setFittingParameterAsByteArray(byte[] ba)
    throws IOException {
    int n = ba == null ? 0 : ba.length;

    if (n <= 0) {
      return;
    }

    ByteArrayInputStream bis = new ByteArrayInputStream(ba);
    DataInputStream dis = new DataInputStream(new BufferedInputStream(bis));
    // Reads length / 8 doubles, so a 12-byte input gives one value and its last 4 bytes go unread.
    n = ba.length / (Double.SIZE / 8);
    fittingParameter = new double[n];

    try {
      for (int i = 0; i < n; i++) {
        fittingParameter[i] = dis.readDouble();
      }
    }
    catch (IOException ex) {
      throw ex;
    }

    try {
      dis.close();
      bis.close();
    }
    catch (IOException ex1) {
      throw ex1;
    }
  }

  public byte[] getFittingParameterAsByteArray()
    throws IOException {
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    DataOutputStream dos = new DataOutputStream(bos);

    // A null or empty array yields null, not an empty byte array, so passing the result back to
    // setFittingParameterAsByteArray leaves the target's parameters untouched.
    int n = fittingParameter == null ? 0 : fittingParameter.length;

    if (n <= 0) {
      return null;
    }

    try {
      for (int i = 0; i < n; i++) {
        // Writes each double as 8 big-endian bytes, the layout setFittingParameterAsByteArray
        // reads.
        dos.writeDouble(fittingParameter[i]);
      }
    }
    catch (IOException ex) {
      throw ex;
    }

    byte[] b = bos.toByteArray();

    try {
      dos.close();
      bos.close();
    }
    catch (IOException ex1) {
      throw ex1;
    }

    return b;
  }

  @Override
  public boolean compareValue(IDataObject obj2) {
    if (!(obj2 instanceof SizeMatchFittingResult))
      return false;

    SizeMatchFittingResult result2 = (SizeMatchFittingResult)obj2;

    if (result2 == null)
      return false;

    // Null arrays match only null; other arrays need equal length and equal elements, then rSquare
    // must match exactly with ==, under which NaN never equals itself.
    if (result2.fittingParameter != null && this.fittingParameter == null)
      return false;
    else if (result2.fittingParameter == null && this.fittingParameter != null)
      return false;
    else if (result2.fittingParameter != null && this.fittingParameter != null) {
      if (result2.fittingParameter.length != this.fittingParameter.length)
        return false;

      for (int i = 0; i < result2.fittingParameter.length; ++i) {
        if (result2.fittingParameter[i] != this.fittingParameter[i])
          return false;
      }
    }

    if (result2.rSquare != this.rSquare)
      return false;

    return true;
  }

  protected double[] fittingParameter;
  protected double rSquare;
}
