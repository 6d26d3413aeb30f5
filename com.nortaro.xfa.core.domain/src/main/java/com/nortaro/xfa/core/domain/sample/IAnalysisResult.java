/*
 * Declares the analysis output for one sample. It holds the analyzed electropherograms for each
 * dye, the detected peaks, normalization factors keyed by index, marker results, offscale regions
 * and quality metrics. It also holds the size-call map that relates scan numbers to base pairs.
 * Several members reach back to the sample, or to the peaks and map held here.
 */
package com.nortaro.xfa.core.domain.sample;

import com.nortaro.xfa.core.domain.DataAccessException;
import com.nortaro.xfa.core.domain.INamedDataObject;

import java.util.List;
import java.util.Map;

public interface IAnalysisResult extends INamedDataObject {

  public abstract Object shallowClone();

  public void setAnalyzedData(List<IElectropherogram> data);

  public List<IElectropherogram> getAnalyzedData();

  public void setPeaks(List<IPeak> p);

  public List<IPeak> getPeaks();

  /**
   * Looks up a peak by its scan position and dye channel, matching the scanNumber and dyeIndex
   * accessors on IPeak.
   */
  public IPeak getPeak(double scanNumber, int dyeIndex);

  public void setNormalizationFactors(Map<Integer, Double> data);

  public Map<Integer, Double> getNormalizationFactors();

  /**
   * Works on single entries of the map set through setNormalizationFactors, which is keyed by
   * Integer index.
   */
  public void setNormalizationFactor(int index, double factor);

  public double getNormalizationFactor(int index);

  public void setMarkerResults(List<IMarkerResult> results);

  public List<IMarkerResult> getMarkerResults();

  public IMarkerResult getMarkerResult(String markerName);

  public void setOffscales(List<IOffscale> offscales);

  public List<IOffscale> getOffscales();

  /**
   * Offers a second view of the offscale list beside getOffscales; IOffscale carries an isValid
   * flag.
   */
  public List<IOffscale> getValidOffscales();

  public void setSampleQualityMetrics(ISampleQualityMetrics v);

  public ISampleQualityMetrics getSampleQualityMetrics();

  public void setScanNumToBasePair(ISizeCallMap sizeCallMap);

  public ISizeCallMap getScanNumToBasePair();

  public void setSample(ISample sample);

  public ISample getSample();

  public IPeak findPeak(List peaks, IPeak searchPeak);

  /**
   * Returns the two sides of the size-call map as plain arrays. Both can throw
   * DataAccessException.
   */
  public int[] getScanNumberFromSizeCallMap() throws DataAccessException;

  public double[] getBasepairFromSizeCallMap() throws DataAccessException;

  public void setSizeMatchUserEdited(boolean value);

  public boolean getSizeMatchUserEdited();

  public void setSizeMatchFittingResult(ISizeMatchFittingResult r);

  public ISizeMatchFittingResult getSizeMatchFittingResult();

  /**
   * Takes new begin, end and peak scan positions, and reports the result as a boolean.
   */
  public boolean updatePeak(IPeak pk, double beginScan, double endScan, double peakScan, boolean pkPickedByAllele, boolean sModelFitting);

  public void setPeakDataDirty(IPeak pk);

  public double getMedianHeightOfSizeStandardPeaks() throws DataAccessException;
}
