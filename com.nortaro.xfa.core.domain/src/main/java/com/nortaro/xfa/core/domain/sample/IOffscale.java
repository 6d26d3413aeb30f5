/*
 * Declares an offscale region of a trace, bounded both in scans and in base pairs, with a validity
 * flag that IAnalysisResult uses to filter its list.
 */
package com.nortaro.xfa.core.domain.sample;

import com.nortaro.xfa.core.domain.IDataObject;

public interface IOffscale extends IDataObject {

  public double getStartScan();

  public void setStartScan(double scan);

  public double getEndScan();

  public void setEndScan(double scan);

  public double getStartBP();

  public void setStartBP(double bp);

  public double getEndBP();

  public void setEndBP(double bp);

  public boolean isValid();

  public void setValidity(boolean validity);
}
