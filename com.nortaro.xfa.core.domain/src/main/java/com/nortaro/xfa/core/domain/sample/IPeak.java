/*
 * Declares a detected peak in one dye channel. It records its position and bounds in scans and in
 * base pairs, its begin, end and top heights, and its width and area in plain, BP and MM forms. It
 * also carries quality and a set of boolean flags for size matching, allele picking, pull-up,
 * offscale, cross-talk, ladder matching and user creation.
 */
package com.nortaro.xfa.core.domain.sample;

import com.nortaro.xfa.core.domain.IDataObject;

public interface IPeak extends IDataObject {

  public int getDyeIndex();

  public void setDyeIndex(int dyeIndex);

  public void setBeginPositionBP(double t);

  public double getBeginPositionBP();

  public void setEndPositionBP(double t);

  public double getEndPositionBP();

  public void setHeight(double h);

  public double getHeight();

  public void setBeginingHeight(double h);

  public double getBeginingHeight();

  public void setEndHeight(double h);

  public double getEndHeight();

  public void setFullWidthHalfMaxBP(double bp);

  public double getFullWidthHalfMaxBP();

  public void setPeakArea(double pa);

  public double getPeakArea();

  public void setPeakAreaBP(double bp);

  public double getPeakAreaBP();

  /**
   * The scan number here and the scan bounds below are doubles, so they can hold fractional
   * positions.
   */
  public void setScanNumber(double sn);

  public double getScanNumber();

  public void setPositionBP(double bp);

  public double getPositionBP();

  public void setBeginScan(double beginScanNumber);

  public double getBeginScan();

  public void setEndScan(double endScanNumber);

  public double getEndScan();

  public void setFullWidthHalfMax(double fwhm);

  public double getFullWidthHalfMax();

  public void setLabel(String str);

  public String getLabel();

  public void setPeakShapeQuality(double value);

  public double getPeakShapeQuality();

  /**
   * The size-matched flag and getSizeMatchedBP form a separate pair alongside getPositionBP.
   */
  public void setSizeMatched(boolean value);

  public boolean isSizeMatched();

  public boolean isAllelePeakPicked();

  public void setAllelePeakPicked(boolean value);

  public boolean isPulluped();

  public void setPulluped(boolean v);

  public boolean isOffscaled();

  public void setOffscaled(boolean v);

  public boolean isCrosstalked();

  public void setCrosstalked(boolean v);

  public boolean isLadderMatched();

  public void setLadderMatched(boolean value);

  public double getSizeMatchedBP();

  public void setSizeMatchedBP(double value);

  public boolean isUserCreated();

  public void setUserCreated(boolean value);

  /**
   * The area and width each have three forms, for example getPeakArea, getPeakAreaBP and
   * getPeakAreaMM.
   */
  public double getPeakAreaMM();

  public void setPeakAreaMM(double value);

  public double getFullWidthHalfMaxMM();

  public void setFullWidthHalfMaxMM(double value);
}
