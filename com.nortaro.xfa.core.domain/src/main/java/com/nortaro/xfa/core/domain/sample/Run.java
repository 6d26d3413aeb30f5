/*
 * Models a run as a named data object that owns a list of samples, an optional run analysis result
 * and a link to its project. Each sample points back to its run: setSamples, readExternal and
 * clone call setRun on every sample they install. Most queries and bulk setters loop over the
 * samples and treat a null list as empty. A true dirty flag climbs to the project through
 * setDataDirty, while clearDirtyBit descends into the samples and the analysis result.
 * Serialization writes base-class state, a version number, the analysis result and the samples,
 * but not the project.
 */
package com.nortaro.xfa.core.domain.sample;

import com.nortaro.xfa.core.domain.DataAccessException;
import com.nortaro.xfa.core.domain.IDataObject;
import com.nortaro.xfa.core.domain.NamedDataObject;
import com.nortaro.xfa.core.domain.parameters.SnpSet;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Run extends NamedDataObject implements Cloneable, Externalizable, IRun
{
	static final long serialVersionUID = -1448753504936237949L;

	/**
	 * Written after the base-class data; readExternal reads the fields only when it sees this
	 * value, so a layout change needs a new value and a new case.
	 */
	private static final int EXT_VERSION = 1;

	/**
	 * Both constructors create it empty; it becomes null only through setSamples or readExternal,
	 * which is why every loop guards against null.
	 */
	protected List<ISample> samples;
	protected IRunAnalysisResult runAnalysisResult;
	/**
	 * Receives dirty notifications from setDataDirty; it is not serialized, and clone leaves it as
	 * super.clone produced it.
	 */
	protected IProject project;
	
	public Run()
	{
		super();
		
		// Externalizable reading goes through the public no-argument constructor, so a
		// deserialized run also starts with an empty list here.
		init();
	}
	
	public Run(long databaseID)
	{
		super(databaseID);
		
		init();
	}

	@Override
	@SuppressWarnings("unchecked")
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
	{
		super.readExternal(in);
		
		// An unknown version skips the switch and leaves the empty list and the null analysis
		// result from construction.
		int version = in.readInt();
		switch (version) {
		case EXT_VERSION:
		{
			// The read order must mirror writeExternal, analysis result first and then samples,
			// and the cast requires the concrete RunAnalysisResult class.
			runAnalysisResult = (RunAnalysisResult)in.readObject();
			samples = (List<ISample>)in.readObject();
			if (samples != null) {
				// Reattaches each sample so its run reference points at this instance.
				for (int i = 0; i < samples.size(); i++) {
					samples.get(i).setRun(this);
				}
			}
			break;
		}
		}
	}
	
	public void writeExternal(ObjectOutput out) throws IOException
	{
		super.writeExternal(out);
		
		// Base data, version, analysis result, samples: readExternal depends on exactly this
		// order.
		out.writeInt(EXT_VERSION);
		out.writeObject(runAnalysisResult);
		out.writeObject(samples);
	}
	
	/**
	 * Deep-copies every sample and the analysis result so edits on the copy leave this run
	 * untouched, and points each copied sample at the new run rather than this one. Any throwable
	 * from the copying is passed on unchanged by rethrow.
	 */
	public Object clone()
	{
		try {
			Run aRun = (Run)super.clone();

			if (samples != null) {
				aRun.samples = new ArrayList<ISample>(samples.size());
				for (int i = 0; i < samples.size(); i++) {
					ISample curSample = samples.get(i);
					ISample newSample = (ISample)curSample.clone();
					newSample.setRun(aRun);
					aRun.samples.add(newSample);
				}
			}
			if (runAnalysisResult != null) {
				aRun.runAnalysisResult = (IRunAnalysisResult)runAnalysisResult.clone();
			}
			
			return aRun;
		}
		catch (Throwable th) {
			throw rethrow(th);
		}
	}
	
	/**
	 * Returns super.clone() without the per-sample and analysis-result copying that clone
	 * performs.
	 */
	public Object shallowClone()
	{
		return super.clone();
	}
	
	private void init()
	{
		samples = new ArrayList<ISample>();
	}
	
	/**
	 * Resets this run, then every sample and the analysis result, so one call covers the whole
	 * tree.
	 */
	public void clearDirtyBit()
	{
		super.clearDirtyBit();
		if (samples != null) {
			for (int i = 0; i < samples.size(); i++) {
				samples.get(i).clearDirtyBit();
			}
		}

		if (runAnalysisResult != null) {
			runAnalysisResult.clearDirtyBit();
		}
	}
	
	/**
	 * Keeps the given list itself, not a copy, and claims every sample for this run; setDataDirty
	 * also marks the project.
	 */
	public void setSamples(List<ISample> samples)
	{
		this.samples = samples;
		if (this.samples != null) {
			for(int i = 0; i < this.samples.size(); i++) {
				this.samples.get(i).setRun(this);
			}
		}

		setDataDirty(true);
	}

	/**
	 * Returns the live list, and changes made through it do not set the dirty flag.
	 */
	public List<ISample> getSamples()
	{
		return samples;
	}
	

	public IRunAnalysisResult getRunAnalysisResult()
	{
		return runAnalysisResult;
	}
	
	public void setRunAnalysisResult(IRunAnalysisResult runAnalysisResult)
	{
		this.runAnalysisResult = runAnalysisResult;
		setDataDirty(true);
	}
	
	/**
	 * Two runs are equal when their names are equal.
	 */
	public boolean equals(Object object)
	{
		// Any IRun can be equal, not only Run; this run's name must not be null, since equals is
		// called on it.
		if (!(object instanceof IRun)) {
			return false;
		}

		IRun run = (IRun)object;
		if (!getName().equals(run.getName()))
			return false;
		return true;
	}

	public void setProject(IProject project)
	{
		this.project = project;
	}

	public IProject getProject()
	{
		return project;
	}
	
	/**
	 * Concatenates each sample's items in sample order into a new list, giving an empty list when
	 * there are no samples. The four overloads below follow the same pattern and differ only in
	 * the per-sample query they call.
	 */
	public List<BiAllelicDataItem> getBiAllelicDataItemList() throws DataAccessException
	{
		List<BiAllelicDataItem> returnList = new ArrayList<BiAllelicDataItem>();
		
		int size = samples == null ? 0 : samples.size();
		for (int i = 0; i < size; i++) {
			returnList.addAll(samples.get(i).getBiAllelicDataItemList());
		}
		
		return returnList;
	}
	
	public List<BiAllelicDataItem> getBiAllelicDataItemList(String snpName) throws DataAccessException
	{
		List<BiAllelicDataItem> returnList = new ArrayList<BiAllelicDataItem>();
		
		int size = samples == null ? 0 : samples.size();
		for (int i = 0; i < size; i++) {
			returnList.addAll(samples.get(i).getBiAllelicDataItemList(snpName));
		}
		
		return returnList;
	}

	public List<BiAllelicDataItem> getBiAllelicDataItemList(List snpNameList) throws DataAccessException
	{
		List<BiAllelicDataItem> returnList = new ArrayList<BiAllelicDataItem>();
		
		int size = samples == null ? 0 : samples.size();
		for (int i = 0; i < size; i++) {
			returnList.addAll(samples.get(i).getBiAllelicDataItemList(snpNameList));
		}
		
		return returnList;
	}
	
	public List<BiAllelicDataItem> getBiAllelicDataItemListBySNP(String snpName) throws DataAccessException
	{
		List<BiAllelicDataItem> returnList = new ArrayList<BiAllelicDataItem>();
		
		int size = samples == null ? 0 : samples.size();
		for (int i = 0; i < size; i++) {
			returnList.addAll(samples.get(i).getBiAllelicDataItemListBySNP(snpName));
		}
		
		return returnList;
	}
	
	public List<BiAllelicDataItem> getBiAllelicDataItemListBySNP(List snpNameList) throws DataAccessException
	{
		List<BiAllelicDataItem> returnList = new ArrayList<BiAllelicDataItem>();
		
		int size = samples == null ? 0 : samples.size();
		for (int i = 0; i < size; i++) {
			returnList.addAll(samples.get(i).getBiAllelicDataItemListBySNP(snpNameList));
		}
		
		return returnList;
	}

	public boolean containsLadderSample()
	{
		int size = samples == null ? 0 : samples.size();
		for (int i = 0; i < size; i++) {
			ISample curSample = samples.get(i);
			if (curSample.isLadderSample())
				return true;
		}
		
		return false;
	}

	/**
	 * Ladder samples are skipped and the first other sample sets the reference name. Two nulls
	 * count as equal, but null against a name does not: A, A gives true; A, null gives false;
	 * null, null gives true. With no non-ladder samples the result is true.
	 */
	public boolean containsSameAnalysisMethod()
	{
		boolean firstSample = true;

		int size = samples == null ? 0 : samples.size();
		String analysisMethodName = null;
		for (int i = 0; i < size; i++) {
			ISample curSample = samples.get(i);
			if (curSample.isLadderSample())
				continue;

			if (firstSample) {
				analysisMethodName = curSample.getAnalysisParameter().getAnalysisMethodName();
				firstSample = false;
			}
			else {
				String curAnalysisMethodName = curSample.getAnalysisParameter().getAnalysisMethodName();
				if (!(analysisMethodName == null && curAnalysisMethodName == null)) {
					if (analysisMethodName == null || curAnalysisMethodName == null || !analysisMethodName.equals(curAnalysisMethodName))
						return false;
				}
			}
		}
		
		return true;
	}

	/**
	 * Check if all the samples in the run are analyzed
	 */
	public boolean isAnalyzed()
	{
		// An empty or null sample list counts as analyzed, since no sample fails the check.
		int size = samples == null ? 0 : samples.size();
		for (int i = 0; i < size; i++) {
			ISample curSample = samples.get(i);
			if (!curSample.isAnalyzed())
				return false;
		}
		
		return true;
	}

	/**
	 * Set the analysis method name for all the samples
	 * @param analysisMethodName
	 */
	public void setAnalysisMethodName(String analysisMethodName)
	{
		// This run's dirty flag is not set here; the four setters below behave the same way.
		int size = samples == null ? 0 : samples.size();
		for (int i = 0; i < size; i++) {
			ISample curSample = samples.get(i);
			curSample.getAnalysisParameter().setAnalysisMethodName(analysisMethodName);
		}
	}
	
	/**
	 * Set the Size Standard Name for all the samples
	 * @param sizeStandardName
	 */
	public void setSizeStandardName(String sizeStandardName)
	{
		int size = samples == null ? 0 : samples.size();
		for (int i = 0; i < size; i++) {
			ISample curSample = samples.get(i);
			curSample.getAnalysisParameter().setSizeStandardName(sizeStandardName);
		}
	}
	
	/**
	 * Set the SNPSet name for all the samples
	 * @param snpSetName
	 */
	public void setSnpSetName(String snpSetName)
	{
		int size = samples == null ? 0 : samples.size();
		for (int i = 0; i < size; i++) {
			ISample curSample = samples.get(i);
			curSample.getAnalysisParameter().setSnpSetName(snpSetName);
		}
	}
	
	/**
	 * Set the panel name for all the samples
	 * @param panelName
	 */
	public void setPanelName(String panelName)
	{
		int size = samples == null ? 0 : samples.size();
		for (int i = 0; i < size; i++) {
			ISample curSample = samples.get(i);
			curSample.getAnalysisParameter().setPanelName(panelName);
		}
	}

	/**
	 * Set the matrix name for all the samples
	 * @param matrixName
	 */
	public void setMatrixName(String matrixName)
	{
		int size = samples == null ? 0 : samples.size();
		for (int i = 0; i < size; i++) {
			ISample curSample = samples.get(i);
			curSample.getAnalysisParameter().setMatrixName(matrixName);
		}
	}

	/**
	 * Returns the container ID of the first sample that has a non-empty one,
	 * otherwise the container ID of the last sample (or null if there are no samples).
	 */
	public String getPlateID()
	{
		String plateID = null;
		int size = samples == null ? 0 : samples.size();
		// Empty strings are skipped like null, so containers "", "P1" give "P1", while "", "" give
		// "".
		for (int i = 0; i < size; i++) {
			ISample curSample = samples.get(i);
			plateID = curSample.getContainerID();
			if (plateID != null && plateID.length() > 0)
				break;
		}

		return plateID;
	}
	
	public String[] getSnpNames() throws DataAccessException
	{
		// The set merges names shared across samples, so the array has no duplicates and no fixed
		// order; samples without a SNP set add nothing.
		Set<String> snpNames = new HashSet<String>();
		
		int size = samples == null ? 0 : samples.size();
		for (int i = 0; i < size; i++) {
			ISample curSample = samples.get(i);
			SnpSet snpSet = curSample.getAnalysisParameter().getSnpSet();
			if (snpSet != null)
				snpNames.addAll(snpSet.getSnpNames());
		}
		
		return snpNames.toArray(new String[snpNames.size()]);
	}

	/**
	 * Compares only samples and the analysis result; base-class fields such as the name are not
	 * checked here. Samples are matched regardless of order: each sample of the other run needs a
	 * sample here that is equal by equals and also passes compareValue, so a, b against b, a can
	 * be true.
	 */
	public boolean compareValue(IDataObject dataObject)
	{
		if (!(dataObject instanceof Run)) {
			return false;
		}
		
		Run run = (Run)dataObject;
		if ( run == null)
			return false;
		
		boolean result = false;

    	// samples
		if (run.samples != null && samples == null)
			return false;
		else if (run.samples == null && samples != null)
			return false;
		else if (run.samples != null && samples != null) {
			if (run.samples.size() != samples.size())
				return false;
			
			for (int i = 0; i < samples.size(); i++) {
				ISample sample = run.samples.get(i);
				boolean found = false;
				for (int k = 0; k < samples.size(); k++) {
					// Every sample of this run must be a Sample instance, or the cast fails.
					Sample curSample = (Sample)samples.get(k);
					if (sample.equals(curSample)) {
						if (!sample.compareValue(curSample))
							return false;
						found = true;
						break;
					}
				}
				if (!found)
					return false;
			}
		}
		
		// RunAnalysisResult
		if (run.runAnalysisResult != null && runAnalysisResult == null)
			return false;
		else if (run.runAnalysisResult == null && runAnalysisResult != null)
			return false;
		else if (run.runAnalysisResult != null && runAnalysisResult != null) {
			result = run.runAnalysisResult.compareValue(runAnalysisResult);
			if (!result)
				return result;
		}

		return true;
	}
	

	/**
	 * Only a true value reaches the project; clearing the flag here leaves the project's flag
	 * alone.
	 */
	public void setDataDirty(boolean isDirty)
	{
		super.setDataDirty(isDirty);
		
		if (project != null && isDirty)
			project.setDataDirty(true);
	}

	// Rethrows the given throwable as is, without wrapping it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
	{
		// The cast to T is erased, so checked exceptions pass out undeclared, and the
		// RuntimeException return type lets callers write throw rethrow(th).
		throw (T)thrown;
	}
	
}
