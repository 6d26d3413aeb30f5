/*
 * Declares one marker's result within an IAnalysisResult. It holds the current alleles, the called
 * alleles, and a history of deleted and edited alleles. It also holds per-peak arrays of heights,
 * scans, sizes and normalized heights, quality metrics, and bi-allelic genotype data. The edit
 * methods take the replaced and the new allele together. Every list or array accessor for peak
 * values has a string form beside it.
 */
package com.nortaro.xfa.core.domain.sample;

import com.nortaro.xfa.core.domain.DataAccessException;
import com.nortaro.xfa.core.domain.INamedDataObject;
import com.nortaro.xfa.core.domain.parameters.Marker;

import java.sql.Timestamp;
import java.util.List;

public interface IMarkerResult extends INamedDataObject {

  public abstract Object shallowClone();

  /**
   * Each of these history lists is a raw List, with no element type declared.
   */
  public List getDeletedAlleles();

  public List getAlleleDeletionAlleles();

  public List getAllelesHistory(IAllele currentAllele);

  public boolean hasHistory(IAllele selectedAllele);

  public boolean hasHistory();

  /**
   * Looks up an allele by its earlier size. The flag decides whether the allele that comes back is
   * marked as edited.
   */
  public IAllele rebornAllele(double oldAlleleSize, boolean mark_as_edited);

  public void addAllele(IAllele newAllele);

  /**
   * Takes both the allele being removed and the allele that replaces it, so the history can record
   * the change.
   */
  public void deleteAllele(IAllele tbAllele, IAllele newAllele);

  public void updateAllele(IAllele origAllele, IAllele newAllele);

  public List<IAllele> getAlleles();

  public void setAlleles(List s);

  /**
   * Finds an allele by a Timestamp and a size given as a String.
   */
  public IAllele getAllele(Timestamp ts, String origAlleleSize);

  /**
   * Resolves the Marker itself, which can fail with DataAccessException, whereas getMarkerName
   * only returns the stored name.
   */
  public Marker getMarker() throws DataAccessException;

  public String getMarkerName();

  public void setMarkerName(String name);

  public int getMarkerDyeIndex();

  public void setMarkerDyeIndex(int ix);

  public void setMarkerQualityMetrics(IMarkerQualityMetrics data);

  public IMarkerQualityMetrics getMarkerQualityMetrics();

  public void setCalledAlleles(List<IAllele> v);

  public List<IAllele> getCalledAlleles();

  public IAllele getCalledAllele(IAllele alleleToBeEdited);

  public List<IAllele> getAllelesHistory();

  public void setPanelName(String name);

  public String getPanelName();

  public IAnalysisResult getAnalysisResult();

  public void setAnalysisResult(IAnalysisResult data);

  public boolean isHomozygous();

  /**
   * Each per-peak array has a string accessor beside it, and the two are expected to describe the
   * same values.
   */
  public double[] getPeakHeights();

  public void setPeakHeights(double[] data);

  public String getPeakHeightsAsString();

  public void setPeakHeightsAsString(String data);

  public double[] getPeakScans();

  public void setPeakScans(double[] data);

  public String getPeakScansAsString();

  public void setPeakScansAsString(String data);

  public double[] getPeakSizes();

  public void setPeakSizes(double[] data);

  public String getPeakSizesAsString();

  public void setPeakSizesAsString(String data);

  public double[] getPeakNormalizedHeights();

  public void setPeakNormalizedHeights(double[] data);

  public String getPeakNormalizedHeightsAsString();

  public void setPeakNormalizedHeightsAsString(String data);

  public boolean isOmitted();

  public void setOmitted(boolean value);

  public boolean isAllowAutoCall();

  public void setAllowAutoCall(boolean value);

  public boolean isNeedAnalysis();

  public void setNeedAnalysis(boolean value);

  public int getGenotype();

  public void setGenotype(int value);

  public String getCallType();

  public void setCallType(String callType);

  public String getBinSetName();

  public void setBinSetName(String name);

  /**
   * Converts between this result and a BiAllelicDataItem. The update overloads can throw any
   * Exception, and one of them also takes a call type.
   */
  public BiAllelicDataItem getBiAllelicDataItem() throws DataAccessException;

  public void update(BiAllelicDataItem item) throws Exception;

  public void update(BiAllelicDataItem item, String callType) throws Exception;

  public void updateBiAllelicGenotype();

  public void updateBiAllelicAlleles(String genotype) throws Exception;

  /**
   * Reads alleles by position, either first, second or by index, and can throw
   * DataAccessException.
   */
  public IAllele getFirstAllele() throws DataAccessException;

  public IAllele getSecondAllele() throws DataAccessException;

  public IAllele getAllele(int index) throws DataAccessException;

  public int getNumBin() throws DataAccessException;

  public String getSnpName();

  public void setSnpName(String name);
}
