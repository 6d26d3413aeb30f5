/*
 * Declares a project, which holds runs and, through them, samples. Beside these it holds file and
 * workflow names and named persistent settings with change tracking. It also keeps a color map
 * from Trace to DyeColor and display and print flags. Bi-allelic data can be gathered across the
 * project by data type, marker names or SNP names.
 */
package com.nortaro.xfa.core.domain.sample;

import com.nortaro.xfa.core.domain.DataAccessException;
import com.nortaro.xfa.core.domain.INamedDataObject;
import com.nortaro.xfa.core.domain.settings.IPersistentSetting;

import java.util.List;
import java.util.Set;

public interface IProject extends INamedDataObject {

  /**
   * Gives a count of samples, alongside getSamples, which returns the samples as a list.
   */
  int getSampleCount();

  public Object shallowClone();

  public List<ISample> getSamples();

  /**
   * Set the Runs assigned to this project.
   */
  public void setRuns(List<IRun> runList);

  /**
   * Returns a List of all Run objects assigned to this Project.
   *
   * @return list of all Run objects assigned to this Project.
   */
  public List<IRun> getRuns();

  /**
   * Returns a boolean from adding a run; the interface does not say what false means.
   */
  public boolean addRun(IRun run);

  public void deleteRun(IRun runToDelete);

  /**
   * Looks up a run by its name string.
   */
  public IRun getRun(String name);

  public void setFileName(String fileName);

  public String getFileName();

  public void setFullPathFileName(String fullPathFileName);

  public String getFullPathFileName();

  public void setWorkflowName(String workflowName);

  public String getWorkflowName();

  /**
   * These overloads select bi-allelic items by data type, by a list of marker names, or by SNP.
   * All of them can throw DataAccessException.
   */
  public List<BiAllelicDataItem> getBiAllelicDataItemList() throws DataAccessException;

  public List<BiAllelicDataItem> getBiAllelicDataItemList(String dataType) throws DataAccessException;

  public List<BiAllelicDataItem> getBiAllelicDataItemList(List<String> markerNames) throws DataAccessException;

  public List<BiAllelicDataItem> getBiAllelicDataItemListBySNP(String snpName) throws DataAccessException;

  /**
   * Takes a raw List, whereas the marker-name overload takes List<String>.
   */
  public List<BiAllelicDataItem> getBiAllelicDataItemListBySNP(List snpName) throws DataAccessException;

  public int getMaxNumMarkerResultAvailable();

  /**
   * Method for determining if the Project has been analyzed
   *
   * @return true if the project has been analyzed
   */
  public boolean isAnalyzed();

  public void setProjectType(int type);

  public int getProjectType();

  public List getSamePlateRuns(IRun run);

  /**
   * Settings are stored under string keys, and getSettingKeySet lists those keys.
   */
  public IPersistentSetting getSetting(String key);

  public void setSetting(String key, IPersistentSetting setting);

  public Set<String> getSettingKeySet();

  /**
   * Two separate change checks exist: isSettingDataDirty, and the pair isSettingsChaned with
   * clearSettingsChanged.
   */
  public boolean isSettingDataDirty();

  public boolean containSample(String id);

  /**
   * Lists the traces that have a color set through putColor. removeColor returns the color that
   * was removed, and clearColorMap empties the map.
   */
  public Set<Trace> getCustomColorKeys();

  public void putColor(Trace trace, DyeColor color);

  public DyeColor getColor(Trace trace);

  public DyeColor removeColor(Trace trace);

  public void clearColorMap();

  boolean isSettingsChaned();

  void clearSettingsChanged();

  public boolean isFragmentPrintJobs();

  public void setFragmentPrintJobs(boolean fragmentPrintJobs);

  public boolean isDisplayQVAsImages();

  public void setDisplayQVAsImages(boolean displayQVAsImages);
}
