/*
 * Pairs an array of scan numbers with an array of base-pair values and converts each to and from
 * bytes for storage. getScanNumberAsByteArray and getBasepairAsByteArray run ToolBox delta
 * encoding (once for scans, twice for base pairs), write fixed-width big-endian values and can
 * compress the result. setScanNumToBasePair undoes those steps in reverse order and stores both
 * arrays through the dirty-marking setters. clone copies both arrays, and compareValue checks them
 * element by element.
 */
package com.nortaro.xfa.core.domain.sample;

import com.nortaro.xfa.core.domain.DataAccessException;
import com.nortaro.xfa.core.domain.DataObject;
import com.nortaro.xfa.core.domain.IDataObject;
import com.nortaro.xfa.core.domain.utilities.ToolBox;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class SizeCallMap extends DataObject implements Cloneable, Externalizable, ISizeCallMap {

  // Externalization version.
  private static final int EXT_VERSION = 1;

  static final long serialVersionUID = 5097269538377552771L;

  @Override
  public void writeExternal(ObjectOutput out) throws IOException {
    // Writes only a version tag and the two arrays, with no superclass state; readExternal must
    // read the same sequence.
    out.writeInt(SizeCallMap.EXT_VERSION);

    out.writeObject(scanNumber);
    out.writeObject(basepair);
  }

  @Override
  public void readExternal(ObjectInput in)
    throws IOException,
           ClassNotFoundException {

    int version = in.readInt();

    // An unknown version reads nothing further and leaves both arrays as they were.
    switch(version) {
    case 1:
      scanNumber = (int[])in.readObject();
      basepair = (double[])in.readObject();
      break;
    }
  }

  public int[] getScanNumber() {
    return scanNumber;
  }

  public void setScanNumber(int[] value) {
    this.scanNumber = value;
    setDataDirty(true);
  }

  public double[] getBasepair() {
    return basepair;
  }

  public void setBasepair(double[] value) {
    this.basepair = value;
    setDataDirty(true);
  }

  @Override
  public Object clone() {
    SizeCallMap obj = (SizeCallMap)super.clone();

    // Copies each non-null array into a new one, so the clone never holds this object's arrays.
    if (scanNumber != null) {
      int[] slc = new int[scanNumber.length];
      System.arraycopy(scanNumber, 0, slc, 0, scanNumber.length);
      obj.scanNumber = slc;
    }

    if (basepair != null) {
      double[] ss = new double[basepair.length];
      System.arraycopy(basepair, 0, ss, 0, basepair.length);
      obj.basepair = ss;
    }

    return obj;
  }

  public byte[] getScanNumberAsByteArray(boolean compress)
    throws DataAccessException {
    int[] ss = getScanNumber();

    if (ss == null)
      return null;

    // Encodes before writing, so the bytes hold encoded values and setScanNumToBasePair must
    // decode once after reading.
    ss = ToolBox.deltaEncoding(ss);

    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    DataOutputStream dos = new DataOutputStream(bos);

    int n = ss.length;
    // Returns null, not an empty byte array, when there is nothing to write.
    if (n <= 0) {
      return null;
    }

    try {
      // Each int becomes 4 big-endian bytes, so three values give 12 bytes before any compression.
      for (int i = 0; i < n; i++) {
        dos.writeInt(ss[i]);
      }
    }
    catch (IOException ex) {
      throw new DataAccessException(ex);
    }

    byte[] b = bos.toByteArray();

    try {
      dos.close();
    }
    catch (IOException ex1) {
      throw new DataAccessException(ex1);
    }

    return compress ? ToolBox.compressByteArray(b) : b;
  }

  public byte[] getBasepairAsByteArray(boolean compress)
    throws DataAccessException {
    double[] ss = getBasepair();

    if (ss == null)
      return null;

    // Base pairs are encoded twice, so reading them back needs two decodes.
    ss = ToolBox.deltaEncoding(ToolBox.deltaEncoding(ss));

    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    DataOutputStream dos = new DataOutputStream(bos);

    int n = ss.length;
    if (n <= 0) {
      return null;
    }

    try {
      for (int i = 0; i < n; i++) {
        // Each double takes 8 bytes, so five values give 40 bytes.
        dos.writeDouble(ss[i]);
      }
    }
    catch (IOException ex) {
      throw new DataAccessException(ex);
    }

    byte[] b = bos.toByteArray();

    try {
      dos.close();
    }
    catch (IOException ex1) {
      throw new DataAccessException(ex1);
    }

    return compress ? ToolBox.compressByteArray(b) : b;
  }

  /**
   * Here compress means the inputs are compressed and must be uncompressed first. A null input
   * stores null in the matching field.
   */
  public void setScanNumToBasePair(byte[] scanNum, byte[] bp, boolean compress)
    throws DataAccessException {
    byte[] b = null;
    if (scanNum != null)
      b = compress ? ToolBox.uncompressByteArray(scanNum) : scanNum;

    byte[] c = null;
    if (bp != null)
      c = compress ? ToolBox.uncompressByteArray(bp) : bp;

    int[] ss = null;
    if (b != null) {
      ByteArrayInputStream bais = new ByteArrayInputStream(b);
      DataInputStream dis = new DataInputStream(new BufferedInputStream(bais));
      // Integer.SIZE / 8 is 4, so a 10-byte input yields 2 ints and its last 2 bytes are ignored.
      int n = b.length / (Integer.SIZE / 8);
      ss = new int[n];

      try {
        for (int i = 0; i < n; i++) {
          ss[i] = dis.readInt();
        }
      }
      catch (IOException ex) {
        throw new DataAccessException(ex);
      }

      try {
        dis.close();
      }
      catch (IOException ex1) {
        throw new DataAccessException(ex1);
      }
    }

    double[] d = null;
    if (c != null) {
      ByteArrayInputStream bais = new ByteArrayInputStream(c);
      DataInputStream dis = new DataInputStream(bais);
      // Double.SIZE / 8 is 8, so a 20-byte input yields 2 doubles, with 4 bytes left over and
      // unread.
      int n = c.length / (Double.SIZE / 8);
      d = new double[n];

      try {
        for (int i = 0; i < n; i++) {
          d[i] = dis.readDouble();
        }
      }
      catch (IOException ex) {
        throw new DataAccessException(ex);
      }

      try {
        dis.close();
      }
      catch (IOException ex1) {
        throw new DataAccessException(ex1);
      }
    }

    // Both arrays are decoded and set only after all reading has finished, so a read failure
    // throws before either field changes.
    if (ss != null)
      setScanNumber(ToolBox.deltaDecoding(ss));
    else
      setScanNumber(null);

    if (d != null)
      setBasepair(ToolBox.deltaDecoding(ToolBox.deltaDecoding(d)));
    else
      setBasepair(null);
  }

  @Override
  public boolean compareValue(IDataObject obj2) {
    if (!(obj2 instanceof SizeCallMap)) {
      return false;
    }
    SizeCallMap other = (SizeCallMap)obj2;

    if (other == null) {
      return false;
    }

    // Null arrays match only null; otherwise lengths and every element must be equal, compared
    // with == so NaN never matches and 0.0 equals -0.0.
    if (other.scanNumber != null && this.scanNumber == null)
      return false;
    else if (other.scanNumber == null && this.scanNumber != null)
      return false;
    else if (other.scanNumber != null && this.scanNumber != null) {
      if (other.scanNumber.length != this.scanNumber.length)
        return false;

      for (int i = 0; i < other.scanNumber.length; ++i) {
        if (other.scanNumber[i] != this.scanNumber[i])
          return false;
      }
    }

    if (other.basepair != null && this.basepair == null)
      return false;
    else if (other.basepair == null && this.basepair != null)
      return false;
    else if (other.basepair != null && this.basepair != null) {
      if (other.basepair.length != this.basepair.length)
        return false;

      for (int i = 0; i < other.basepair.length; ++i) {
        if (other.basepair[i] != this.basepair[i])
          return false;
      }
    }
    
    return true;
  }

  protected int[] scanNumber;
  protected double[] basepair;
}
