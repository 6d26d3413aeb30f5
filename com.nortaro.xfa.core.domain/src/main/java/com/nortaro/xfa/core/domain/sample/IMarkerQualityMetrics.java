/*
 * Declares per-marker quality scores, one double getter and setter pair for each check, such as
 * bleed-through, split or spiky peaks, binning, peak height, offscale, allele count, overlap,
 * cross-talk and clustering. init and update operate on the whole set at once, and the interface
 * extends IQualityMetrics.
 */
package com.nortaro.xfa.core.domain.sample;

import com.nortaro.xfa.core.domain.IQualityMetrics;

public interface IMarkerQualityMetrics extends IQualityMetrics {

  /**
   * Acts on every score at once rather than on a single pair.
   */
  public void init();

  /**
   * Takes another IMarkerQualityMetrics and uses it as the source for the update.
   */
  public void update(IMarkerQualityMetrics metrics);

  /**
   * Getter and setter of Quality value
   */

  public double getBleedThroughQuality();

  public void setBleedThroughQuality(double q);

  public void setSplitPeakQuality(double q);

  public double getSplitPeakQuality();

  public void setSpikyPeakQuality(double q);

  public double getSpikyPeakQuality();

  public void setOneBPQuality(double q);

  public double getOneBPQuality();

  public void setBroadPeakQuality(double q);

  public double getBroadPeakQuality();

  public void setBackgroundPeakQuality(double value);

  public double getBackgroundPeakQuality();

  public void setBinningQuality(double q);

  public double getBinningQuality();

  public void setPeakAbsoluteHeightQuality(double q);

  public double getPeakAbsoluteHeightQuality();

  public void setPeakHeightRatioQuality(double q);

  public double getPeakHeightRatioQuality();

  public void setOffscaleQuality(double q);

  public double getOffscaleQuality();

  /**
   * GenotypeQualityValue and GenotypeQuality are two separate properties, each with its own pair
   * of accessors.
   */
  public void setGenotypeQualityValue(double q);

  public double getGenotypeQualityValue();

  public void setGenotypeQuality(double q);

  public double getGenotypeQuality();

  public void setAlleleNumberQuality(double q);

  public double getAlleleNumberQuality();

  public void setDoublePeakQuality(double q);

  public double getDoublePeakQuality();

  public void setNarrowBinQuality(double q);

  public double getNarrowBinQuality();

  public void setControlAlleleQuality(double q);

  public double getControlAlleleQuality();

  public void setOverlapQuality(double q);

  public double getOverlapQuality();

  public void setZeroPeakQuality(double q);

  public double getZeroPeakQuality();

  public void setCrossTalkPeakQuality(double q);

  public double getCrossTalkPeakQuality();

  /**
   * ClusteringQuality and ClusteringQualityValue are likewise two distinct properties.
   */
  public double getClusteringQuality();

  public void setClusteringQuality(double value);

  public double getClusteringQualityValue();

  public void setClusteringQualityValue(double value);


}
