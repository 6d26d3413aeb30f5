package com.nortaro.xfa.core.domain.sample;

/**
 * Data type used for storing trace data of a particular dye
 */
public class Trace {

  /**
   * Name of the file that Trace is generated from
   */
  private String sampleFile = "";
  /**
   * Dye the Trace is about
   */
  private int dye;
  /**
   * If the Trace is raw data or not
   */
  private boolean isRaw;

  /**
   * Equality uses file, dye and raw flag. hashCode mixes the same three fields, so equal traces
   * hash alike.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o)
      return true;

    if (!(o instanceof Trace))
      return false;

    Trace trace = (Trace) o;
    
    if (dye != trace.dye)
      return false;
    if (isRaw != trace.isRaw)
      return false;

    // sampleFile starts as a non-null string, so this call and hashCode have a receiver.
    return sampleFile.equals(trace.sampleFile);
  }

  @Override
  public int hashCode() {
    int result = sampleFile.hashCode();
    result = 29 * result + dye;
    result = 29 * result + (isRaw ? 1 : 0);
    return result;
  }

  public int getDye() {
    return dye;
  }

  public void setDye(int dye) {
    this.dye = dye;
  }

  public boolean isRaw() {
    return isRaw;
  }

  public void setRaw(boolean raw) {
    isRaw = raw;
  }

  public String getSampleFile() {
    return sampleFile;
  }

  public void setSampleFile(String sampleFile) {
    this.sampleFile = sampleFile;
  }
}
