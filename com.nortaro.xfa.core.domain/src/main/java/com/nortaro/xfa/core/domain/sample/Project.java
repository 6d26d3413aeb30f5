/*
 * Models a named project that owns a list of runs and gathers their samples, bi-allelic data items
 * and analysis state, plus per-project settings, trace colour overrides and display preferences.
 * Runs added through setRuns or addRun get a back-reference to this project via setProject, and
 * clone re-points each copied run at the copy. Two separate change flags exist: the inherited data
 * dirty bit, set by run and file-name mutators, and settingsChanged, set by the colour map and
 * display preference mutators. Externalization writes only the project type, the three name
 * strings and the setting map after the superclass data, so runs, colours and display preferences
 * are not stored.
 */
package com.nortaro.xfa.core.domain.sample;

import com.nortaro.xfa.core.domain.DataAccessException;
import com.nortaro.xfa.core.domain.IDataObject;
import com.nortaro.xfa.core.domain.NamedDataObject;
import com.nortaro.xfa.core.domain.settings.IPersistentSetting;
import com.nortaro.xfa.core.domain.utilities.ToolBox;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.SneakyThrows;

public class Project extends NamedDataObject
        implements Cloneable, Externalizable, IProject {

    /**
     * Written right after the superclass data; readExternal reads the remaining fields only when
     * the stored value equals this one.
     */
    private static final int EXT_VERSION = 1;
    static final long serialVersionUID = -4612631505744778114L;

    protected int projectType;
    protected List<IRun> runs;
    protected String fileName;
    protected String fullPathFileName;
    protected String workflowName;

    // New setting map
    private Map<String, IPersistentSetting> settingMap = new HashMap<String, IPersistentSetting>(3);
    /**
     * A Hashtable, so putting a null trace or colour throws NullPointerException; it is neither
     * externalized nor compared by compareValue.
     */
    private Map<Trace, DyeColor> customColorMap = new Hashtable<Trace, DyeColor>(3);
    // end; New setting map

    private boolean settingsChanged = false;

    // display preference
    private boolean fragmentPrintJobs = true;
    private boolean displayQVAsImages = true;

    /**
     * Externalizable deserialization calls this public no-arg constructor, so a deserialized
     * project starts with an empty run list and an empty colour map.
     */
    public Project() {
        super();
        name = "Untitled";
        runs = new ArrayList<IRun>();
    }

    public Project(String name) {
        super();
        this.name = name;
        runs = new ArrayList<IRun>();
    }

    /**
     * Unlike the other constructors this one explicitly calls setImmutable(false).
     */
    public Project(long databaseID) {
        super(databaseID);
        name = "Untitled";
        setImmutable(false);
        runs = new ArrayList<IRun>();
    }

    public void writeExternal(ObjectOutput out) throws IOException  {
        super.writeExternal(out);
        out.writeInt(EXT_VERSION);
        out.writeInt(projectType);
        out.writeObject(fileName);
        out.writeObject(fullPathFileName);
        out.writeObject(workflowName);
        out.writeObject(settingMap);
    }

    public void readExternal(ObjectInput in) throws IOException,
            ClassNotFoundException {
        super.readExternal(in);
        // Any version other than EXT_VERSION skips the remaining reads, leaving the constructor
        // defaults such as an empty setting map.
        int version = in.readInt();
        switch (version) {
            case EXT_VERSION:
                projectType = in.readInt();
                fileName
                        = (String) in.readObject();
                fullPathFileName
                        = (String) in.readObject();
                workflowName
                        = (String) in.readObject();
                settingMap = (Map<String, IPersistentSetting>) in.readObject();
                break;
            default:
                break;
        }
    }

    /**
     * Sums run sample list sizes, counting a null list as zero; two runs holding 3 and 4 samples
     * give 7.
     */
    public int getSampleCount() {
        int sampleCount = 0;
        int numberRun = runs == null ? 0 : runs.size();
        for (int i = 0; i < numberRun; i++) {
            IRun run = runs.get(i);
            List list = run.getSamples();
            int numberSample = list == null ? 0 : list.size();
            sampleCount += numberSample;
        }
        return sampleCount;
    }

    @SneakyThrows
    @SuppressWarnings("unchecked")
    public Object clone() {
        // @SneakyThrows lets a CloneNotSupportedException from super.clone propagate without a
        // throws clause.
        Project obj = (Project) super.clone();
        if (runs != null) {
            obj.runs = new ArrayList(runs.size());
            for (int i = 0; i < runs.size(); i++) {
                // Each run is cloned and re-parented so the copy's runs point to the copy, not to
                // this project.
                IRun rObj = (IRun) runs.get(i).clone();
                rObj.setProject(obj);
                obj.runs.add(rObj);
            }
        }
        if (settingMap != null) {
            obj.settingMap = new HashMap<String, IPersistentSetting>(settingMap.size());
            for (Iterator i = settingMap.keySet().iterator(); i.hasNext(); ) {
                String key = (String)i.next();
                IPersistentSetting value = settingMap.get(key);
                obj.settingMap.put(key, (IPersistentSetting) value.clone());
            }
        }
        // Only the map is new; the Trace keys and DyeColor values are shared with the original.
        obj.customColorMap = new Hashtable<Trace, DyeColor>(customColorMap);
        return obj;
    }

    /**
     * Returns the superclass clone without the deep copies made in clone, so the run list and maps
     * are the ones this project holds.
     */
    public Object shallowClone() {
        return super.clone();
    }

    @SuppressWarnings("unchecked")
    public boolean equals(Object obj) {
        if (!(obj instanceof IProject)) {
            return false;
        }
        IProject newobj = (IProject) obj;
        // Two projects are equal if their names match ignoring case or if their database IDs
        // match, so either condition alone is enough.
        if (this.getName().equalsIgnoreCase(newobj.getName())) {
            return true;
        }
        if (this.getDatabaseID() == newobj.getDatabaseID()) {
            return true;
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    public List<ISample> getSamples() {
        // Returns null, not an empty list, when there are no runs; otherwise all samples in run
        // order.
        if (runs == null || runs.isEmpty()) {
            return null;
        }

        List<ISample> allSamples = new ArrayList<ISample>();
        for (IRun run : runs) {
            allSamples.addAll(run.getSamples());
        }
        return allSamples;
    }

    /**
     * Clears this project's dirty bit and each run's, but leaves settingsChanged set.
     */
    public void clearDirtyBit() {
        super.clearDirtyBit();
        if (runs != null) {
            for (IRun run : runs) {
                run.clearDirtyBit();
            }
        }
    }

    /**
     * The list is adopted as given, and every run in it is re-parented to this project.
     */
    public void setRuns(List<IRun> runs) {
        this.runs = runs;
        if (this.runs != null) {
            for (IRun run : this.runs) {
                run.setProject(this);
            }
        }
        setDataDirty(true);
    }

    public List<IRun> getRuns() {
        return runs;
    }

    public boolean addRun(IRun run) {
        if (runs == null) {
            runs = new ArrayList<IRun>();
        }
        for (int i = 0; i < runs.size(); i++) {
            IRun existRun = runs.get(i);
            // Duplicates are judged by run equals; a rejected run is not re-parented and the dirty
            // bit is untouched.
            if (run.equals(existRun)) {
                return false;
            }
        }
        run.setProject(this);
        runs.add(run);
        setDataDirty(true);
        return true;
    }

    public void deleteRun(IRun run) {
        if (this.runs == null) {
            return;
        }
        if (this.runs.size() == 0) {
            return;
        }

        // Walks backwards so removing index i does not shift the entries still to be visited;
        // every run equal to the argument is removed.
        for (int i = this.runs.size() - 1; i >= 0; i--) {
            IRun r = this.runs.get(i);
            if (run.equals(r)) {
                this.runs.remove(i);
                setDataDirty(true);
            }
        }
    }

    public IRun getRun(String name) {
        if (runs == null || runs.isEmpty()) {
            return null;
        }
        for (int i = 0; i < runs.size(); i++) {
            IRun run = runs.get(i);
            // Case-sensitive name match; the first matching run wins.
            if (run.getName().equals(name)) {
                return run;
            }
        }
        return null;
    }

	/**
	 * Return a list of BiAllelicData Items contained within all runs.
	 * @throws DataAccessException 
	 */
	public List<BiAllelicDataItem> getBiAllelicDataItemList() throws DataAccessException {
		// Each run's items are appended in run order; with no runs the result is an empty list,
		// and a DataAccessException from any run propagates.
		List<BiAllelicDataItem> list = new ArrayList<BiAllelicDataItem>();
		int numberRun = runs == null ? 0 : runs.size();
		for (int i = 0; i < numberRun; i ++) {
			IRun run = runs.get(i);
			list.addAll(run.getBiAllelicDataItemList());
		}
		return list;
	}
	
	/**
	 * Return a list of BiAllelicDataItem which are contained within the input sampleDataEntryID
	 * @param sampleDataEntryID
	 * @throws DataAccessException
	 */
	public List<BiAllelicDataItem> getBiAllelicDataItemList(String sampleDataEntryID) throws DataAccessException {
		List<BiAllelicDataItem> list = new ArrayList<BiAllelicDataItem>();
		int numberRun = runs == null ? 0 : runs.size();
		for (int i = 0; i < numberRun; i ++) {
			IRun run = runs.get(i);
			list.addAll(run.getBiAllelicDataItemList(sampleDataEntryID));
		}
		return list;
	}
	
	/**
	 * Return a list of BialleicDataItem contained witih sample which whose barcode is the input one
	 * @param barcodeList
	 * @throws DataAccessException 
	 */
	public List<BiAllelicDataItem> getBiAllelicDataItemList(List<String> barcodeList) throws DataAccessException {
		List<BiAllelicDataItem> list = new ArrayList<BiAllelicDataItem>();
		int numberRun = runs == null ? 0 : runs.size();
		for (int i = 0; i < numberRun; i ++) {
			IRun run = runs.get(i);
			list.addAll(run.getBiAllelicDataItemList(barcodeList));
		}
		return list;
	}

	/**
	 * Return a BiAllelicDataItem list with whose SNP marker name is ipunt marker name
	 * @param markerName
	 * @throws DataAccessException 
	 */
	public List<BiAllelicDataItem> getBiAllelicDataItemListBySNP(String markerName) throws DataAccessException {
		List<BiAllelicDataItem> list = new ArrayList<BiAllelicDataItem>();
		int numberRun = runs == null ? 0 : runs.size();
		for (int i = 0; i < numberRun; i ++) {
			IRun run = runs.get(i);
			list.addAll(run.getBiAllelicDataItemListBySNP(markerName));
		}
		return list;
	}
	
	/**
	 * Return a BiAllelicDataItem list with whose SNP marker names are included in the input markerName LIST
	 * @param markerNameList
	 * @throws DataAccessException 
	 */
	public List<BiAllelicDataItem> getBiAllelicDataItemListBySNP(List markerNameList) throws DataAccessException {
		List<BiAllelicDataItem> list = new ArrayList<BiAllelicDataItem>();
		int numberRun = runs == null ? 0 : runs.size();
		for (int i = 0; i < numberRun; i ++) {
			IRun run = runs.get(i);
			list.addAll(run.getBiAllelicDataItemListBySNP(markerNameList));
		}
		return list;
	}
	
	/**
	 * Get max Number of MarkerResult available, which is counted in samples, in this project
	 */
	public int getMaxNumMarkerResultAvailable () {
		// Takes the largest per-sample marker result count; samples reporting 3, 7 and 5 give 7.
		List<ISample> list = this.getSamples();
		if (list == null || list.isEmpty()) {
			return 0;
		}
		int result = 0;
		int numberSample = list.size();
		for (int i = 0; i < numberSample; i ++) {
			ISample sample = list.get(i);
			int num = sample.getNumberMarkerResult();
			if (num > result) {
				result = num;
			}
		}
		return result;
	}
	
	/**
	 * Identify whether or not all runs are analyzed
	 */
	public boolean isAnalyzed() {
		// With a null or empty run list the loop never runs, so a project without runs counts as
		// analyzed.
		int numberRun = runs == null ? 0 : runs.size();
		for (int i = 0; i < numberRun; i ++) {
			IRun run = runs.get(i);
			if (!run.isAnalyzed()) {
				return false;
			}
		}
		return true;
	}

    public boolean compareValue(IDataObject obj) {
        if (!(obj instanceof Project)) {
            return false;
        }
        Project newobj = (Project) obj;
        if (newobj == null) {
            return false;
        }

        // runs
        if ((newobj.runs != null) && (runs == null)) {
            return false;
        }
        if ((newobj.runs == null) && (runs != null)) {
            return false;
        }

        if ((newobj.runs != null) && (runs != null)) {
            if (newobj.runs.size() != runs.size()) {
                return false;
            }

            // Runs are paired by equals regardless of position; with equal sizes each run in the
            // other project must find an equal run here whose compareValue also holds. Other [A,B]
            // against this [B,A] passes when A and B compare equal to their partners.
            for (int i = 0; i < newobj.runs.size(); i++) {
                IRun newRun = newobj.runs.get(i);
                boolean compared = false;
                for (int j = 0; j < runs.size(); j++) {
                    IRun oldRun = runs.get(j);
                    if (newRun.equals(oldRun)) {
                        if (!newRun.compareValue(oldRun)) {
                            return false;
                        } else {
                            compared = true;
                            break;
                        }
                    }
                }
                if (!compared) {
                    return false;
                }
            }
        }

        // Type
        if (newobj.projectType != projectType) {
            return false;
        }

        // filename
        if (!ToolBox.compareString(fileName, newobj.fileName)) {
            return false;
        }

        // full path filename
        if (!ToolBox.compareString(fullPathFileName, newobj.fullPathFileName)) {
            return false;
        }

        // workflowName
        if (!ToolBox.compareString(workflowName, newobj.workflowName)) {
            return false;
        }

        // setting map
        if ((newobj.settingMap != null) && (settingMap == null)) {
            return false;
        }
        if ((newobj.settingMap == null) && (settingMap != null)) {
            return false;
        }

        if ((newobj.settingMap != null) && (settingMap != null)) {
            if (newobj.settingMap.size() != settingMap.size()) {
                return false;
            }

            // Sizes match, so checking every key of the other map against this map is enough; a
            // key missing here yields a null oldValue and makes equals return false.
            for (Iterator i = newobj.settingMap.keySet().iterator(); i.hasNext(); ) {
                Object key = i.next();
                IPersistentSetting newValue = newobj.settingMap.get(key);
                IPersistentSetting oldValue = settingMap.get(key);
                if (!newValue.equals(oldValue)) {
                    return false;
                }
            }
        }

        // The colour map and display preferences are not part of this comparison.
        return true;
    }

    public void setProjectType(int projectType) {
        this.projectType = projectType;
        setDataDirty(true);
    }

    public int getProjectType() {
        return projectType;
    }

    /**
     * Collects every run sharing the given run's non-null plate ID, including the given run itself
     * when it is in this project.
     */
    public List getSamePlateRuns(IRun run) {
        List result = new ArrayList();
        String plateID = run.getPlateID();
        if (plateID == null) {
            return result;
        }
        int numberRun = runs == null ? 0 : runs.size();
        for (int i = 0; i < numberRun; i ++) {
            IRun rr = runs.get(i);
            String newPlateID = rr.getPlateID();
            if (newPlateID != null && newPlateID.equals(plateID)) {
                result.add(rr);
            }
        }
        return result;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
        setDataDirty(true);
    }

    public String getFileName() {
        return fileName;
    }

    public void setFullPathFileName(String fileName) {
        this.fullPathFileName = fileName;
        setDataDirty(true);
    }

    public String getFullPathFileName() {
        return fullPathFileName;
    }

    public void setWorkflowName(String workflowName) {
        this.workflowName = workflowName;
        setDataDirty(true);
    }

    public String getWorkflowName() {
        return workflowName;
    }

    // New setting map
    public IPersistentSetting getSetting(String key) {
        return settingMap.get(key);
    }

    /**
     * Stores without touching settingsChanged or the data dirty bit, so isSettingDataDirty notices
     * the entry only through the setting's own isDataDirty.
     */
    public void setSetting(String key, IPersistentSetting val) {
        settingMap.put(key, val);
    }

    /**
     * Returns the HashMap's live key view, so removing a key through it removes the setting.
     */
    public Set<String> getSettingKeySet() {
        return settingMap.keySet();
    }

    /**
     * Checks three sources in order, stopping at the first dirty one: the settingsChanged flag,
     * then each stored setting, then each custom colour.
     */
    public boolean isSettingDataDirty() {
        boolean dirty = settingsChanged;
        if (!dirty) {
            for (IPersistentSetting val : settingMap.values()) {
                if (val.isDataDirty()) {
                    dirty = true;
                    break;
                }
            }
        }
        if (!dirty) {
            for (Trace value : customColorMap.keySet()) {
                if (customColorMap.get(value).isDataDirty()) {
                    dirty = true;
                    break;
                }
            }
        }
        return dirty;
    }
    // end; New setting map


    public boolean containSample(String path) {
        List allSamples = getSamples();
        if (allSamples == null || allSamples.isEmpty()) {
            return false;
        }
        for (int i = 0; i < allSamples.size(); i++) {
            ISample sample = (ISample) allSamples.get(i);
            if (sample.getFullpathFileName().equalsIgnoreCase(path)) {
                return true;
            }
        }
        return false;
    }


    public DyeColor getColor(Trace trace) {
        return customColorMap.get(trace);
    }

    /**
     * A live view of the Hashtable keys; removals through it do not set settingsChanged.
     */
    public Set<Trace> getCustomColorKeys() {
        return customColorMap.keySet();
    }

    /**
     * Marks settings changed even if the same colour was already stored for the trace.
     */
    public void putColor(Trace key, DyeColor value) {
        customColorMap.put(key, value);
        settingsChanged = true;
    }

    public void clearColorMap() {
        customColorMap.clear();
        settingsChanged = true;
    }

    public DyeColor removeColor(Trace key) {
        DyeColor color = customColorMap.remove(key);
        // removing an absent key must not discard earlier unsaved changes
        settingsChanged = settingsChanged || color != null;
        return color;
    }

    public boolean isSettingsChaned() {
        return settingsChanged;
    }

    /**
     * The only way to reset settingsChanged; clearDirtyBit does not do it.
     */
    public void clearSettingsChanged() {
        settingsChanged = false;
    }

    public boolean isFragmentPrintJobs() {
        return fragmentPrintJobs;
    }

    /**
     * Display preferences count as settings changes, not as data dirtiness.
     */
    public void setFragmentPrintJobs(boolean fragmentPrintJobs) {
        this.fragmentPrintJobs = fragmentPrintJobs;
        settingsChanged = true;
    }

    public boolean isDisplayQVAsImages() {
        return displayQVAsImages;
    }

    public void setDisplayQVAsImages(boolean displayQVAsImages) {
        this.displayQVAsImages = displayQVAsImages;
        settingsChanged = true;
    }

}
