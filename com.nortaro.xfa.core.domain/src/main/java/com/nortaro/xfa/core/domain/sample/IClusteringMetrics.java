/*
 * Declares the clustering quality figures for one marker and SNP. These include cluster, outlier
 * and single-point-cluster counts, angle and separation measures, model fit, call rate, a
 * Hardy-Weinberg p-value, signal median and SNP quality, each with a getter and a setter.
 */
package com.nortaro.xfa.core.domain.sample;

import com.nortaro.xfa.core.domain.IDataObject;

public interface IClusteringMetrics extends IDataObject {

  public double getAngleDifference();

  public double getModelFit();

  public int getNumberOfClusters();

  public int getNumberOfOnePointCluster();

  public int getNumberOfOutliers();

  /**
   * The counts are ints and every other metric is a double.
   */
  public double getSegmaSeparation();

  public void setAngleDifference(double value);

  public void setModelFit(double value);

  public void setNumberOfClusters(int value);

  public void setNumberOfOnePointCluster(int value);

  public void setNumberOfOutliers(int value);

  public void setSegmaSeparation(double value);

  public double getCallRate();

  public double getHardyWeinbergPvalue();

  public double getSignalMedian();

  public void setCallRate(double value);

  public void setHardyWeinbergPvalue(double value);

  public void setSignalMedian(double value);

  public double getSnpQuality();

  public void setSnpQuality(double value);

  /**
   * Reports as a boolean whether the metrics all equal zero.
   */
  public boolean areAllMetricsZero();

  public double getHetAngleStdDev();

  public void setHetAngleStdDev(double value);

  public double getMeanHetAngle();

  public void setMeanHetAngle(double value);

  public String getMarkerName();

  public void setMarkerName(String name);

  public String getSnpName();

  public void setSnpName(String name);
}
