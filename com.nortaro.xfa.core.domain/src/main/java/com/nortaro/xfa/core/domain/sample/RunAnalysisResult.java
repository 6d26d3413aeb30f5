/*
 * Holds the analysis outcome for a run: a bin offset, a list of clustering metrics, a list of QC
 * module results and three QC status strings. The lists are created lazily by the add and set
 * methods. Add methods skip entries already present by equals, set methods replace an equal entry
 * and append, and delete methods remove every match. Serialization stores only these fields behind
 * a version number, clone deep-copies the objects and lists, and clearDirtyBit and setNewObject
 * cascade to the bin offset and every list element. compareValue checks each part in turn.
 */
package com.nortaro.xfa.core.domain.sample;

import com.nortaro.xfa.core.domain.DataObject;
import com.nortaro.xfa.core.domain.IDataObject;
import com.nortaro.xfa.core.domain.utilities.ToolBox;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.List;

public class RunAnalysisResult extends DataObject implements Cloneable, Externalizable, IRunAnalysisResult
{
	static final long serialVersionUID = 5510090922505393075L;

	/**
	 * Written first by writeExternal; readExternal fills the fields only for this value.
	 */
	private static final int EXT_VERSION = 1;
	
	protected BinOffset binOffset;
	/**
	 * Null until the first add or set call creates it; getters and deletes treat null as empty.
	 */
	protected List<ClusteringMetrics> clusteringMetricsList;
	/**
	 * Created lazily in the same way as the metrics list.
	 */
	protected List<QCModuleResult> qcModuleResults;
	protected String qcOverallStatus;
	protected String qcIQCStatus;	// IQC Status
	protected String qcSQCStatus;	// SQC Status

	public RunAnalysisResult()
	{
		
	}

	public RunAnalysisResult(long databaseID)
	{
		this.databaseID = databaseID;
	}

    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
    {
		// No base-class state is read here and writeExternal writes none, so the two stay in step;
		// an unknown version leaves every field null.
		int version = in.readInt();
		switch (version) {
		case EXT_VERSION : 
		{
			binOffset = (BinOffset)in.readObject();
			clusteringMetricsList = (List<ClusteringMetrics>)in.readObject();
			qcModuleResults = (List<QCModuleResult>)in.readObject();
			qcOverallStatus = (String)in.readObject();
			qcIQCStatus = (String)in.readObject();
			qcSQCStatus = (String)in.readObject();
			break;
		}
		}
    }
    
	public void writeExternal(ObjectOutput out) throws IOException
	{
		out.writeInt(EXT_VERSION);
		out.writeObject(binOffset);
		out.writeObject(clusteringMetricsList);
		out.writeObject(qcModuleResults);
		out.writeObject(qcOverallStatus);
		out.writeObject(qcIQCStatus);
		out.writeObject(qcSQCStatus);
	}
	
	public Object clone()
	{
		// Status strings are shared because String is immutable; the bin offset and each list
		// element are cloned into new lists so the copy can be edited on its own.
		RunAnalysisResult analysisResult = (RunAnalysisResult)super.clone();
		
		if (binOffset != null)
			analysisResult.binOffset = (BinOffset)binOffset.clone();
		if (clusteringMetricsList != null) {
			analysisResult.clusteringMetricsList = new ArrayList<ClusteringMetrics>();
			for (int i = 0; i < clusteringMetricsList.size(); i++) {
				ClusteringMetrics metrics = clusteringMetricsList.get(i);
				analysisResult.clusteringMetricsList.add((ClusteringMetrics)metrics.clone());
			}
		}
		if (qcModuleResults != null) {
			analysisResult.qcModuleResults = new ArrayList<QCModuleResult>();
			for (int i = 0; i < qcModuleResults.size(); i++) {
				QCModuleResult result = qcModuleResults.get(i);
				analysisResult.qcModuleResults.add((QCModuleResult)result.clone());
			}
		}
		return analysisResult;
	}
	
	public BinOffset getBinOffset()
	{
		return binOffset;
	}
	
	public void setBinOffset(BinOffset binOffset)
	{
		this.binOffset = binOffset;
		setDataDirty(true);
	}
	
	public List<ClusteringMetrics> getClusteringMetricsList()
	{
		return clusteringMetricsList;
	}

	public void setClusteringMetricsList(List<ClusteringMetrics> clusteringMetricsList)
	{
		this.clusteringMetricsList = clusteringMetricsList;
		setDataDirty(true);
	}
	
	public void addClusteringMetrics(ClusteringMetrics clusteringMetrics)
	{
		// An entry equal by equals to one already held is ignored, and the dirty flag is set only
		// when something is added, so adding m twice keeps one copy.
		if (clusteringMetricsList == null)
			clusteringMetricsList = new ArrayList<ClusteringMetrics>();
		
		boolean bFound = false;
		for (int i = 0; i < clusteringMetricsList.size(); i++) {
			IClusteringMetrics curClusteringMetrics = clusteringMetricsList.get(i);
			if (curClusteringMetrics.equals(clusteringMetrics)) {
				bFound = true;
				break;
			}
		}
		
		if (!bFound) {
			clusteringMetricsList.add(clusteringMetrics);
			setDataDirty(true);
		}
	}

	public void setClusteringMetrics(ClusteringMetrics clusteringMetrics)
	{
		if (clusteringMetricsList == null)
			clusteringMetricsList = new ArrayList<ClusteringMetrics>();

		// Searches from the end, removes at most one equal entry and then appends, so a replaced
		// entry moves to the end: [a, b, c] set with b' equal to b becomes [a, c, b']. The flag is
		// set even when nothing was replaced.
		for (int i = clusteringMetricsList.size() - 1; i >= 0; i--) {
			IClusteringMetrics curClusteringMetrics = clusteringMetricsList.get(i);
			if (curClusteringMetrics.equals(clusteringMetrics)) {
				clusteringMetricsList.remove(i);
				break;
			}
		}
		clusteringMetricsList.add(clusteringMetrics);
		setDataDirty(true);
	}

	public void deleteClusteringMetricsBySNP(String snpName)
	{
		if (clusteringMetricsList == null)
			return;

		// Walks backwards so that remove(i) does not shift entries not yet visited, and removes
		// every match; unlike add and set it does not mark the object dirty. Each entry's SNP name
		// must be non-null, since equals is called on it.
		for (int i = clusteringMetricsList.size() - 1; i >= 0; i--) {
			IClusteringMetrics curClusteringMetrics = clusteringMetricsList.get(i);
			if (curClusteringMetrics.getSnpName().equals(snpName))
				clusteringMetricsList.remove(i);
		}
	}
	
	public IClusteringMetrics getClusteringMetricsBySNP(String snpName)
	{
		if (clusteringMetricsList == null)
			return null;

		// Returns the first match in list order, or null when none matches or the list was never
		// created.
		for (int i = 0; i < clusteringMetricsList.size(); i++) {
			IClusteringMetrics curClusteringMetrics = clusteringMetricsList.get(i);
			if (curClusteringMetrics.getSnpName().equals(snpName))
				return curClusteringMetrics;
		}

		return null;
	}
	
	public void deleteClusteringMetricsByMarker(String markerName)
    {
		if (clusteringMetricsList == null)
			return;

		// Same backward removal as the SNP version, matching on marker name; each entry's marker
		// name must be non-null.
		for (int i = clusteringMetricsList.size() - 1; i >= 0; i--) {
			IClusteringMetrics curClusteringMetrics = clusteringMetricsList.get(i);
			if (curClusteringMetrics.getMarkerName().equals(markerName))
				clusteringMetricsList.remove(i);
		}
   	}
	
	public IClusteringMetrics getClusteringMetricsByMarker(String markerName)
	{
		if (clusteringMetricsList == null)
			return null;

		for (int i = 0; i < clusteringMetricsList.size(); i++) {
			IClusteringMetrics curClusteringMetrics = clusteringMetricsList.get(i);
			if (curClusteringMetrics.getMarkerName().equals(markerName))
				return curClusteringMetrics;
		}

		return null;
    }

	public List<QCModuleResult> getQCModuleResults()
	{
		return qcModuleResults;
	}
	
	public void setQCModuleResults(List<QCModuleResult> qcModuleResults)
	{
		this.qcModuleResults = qcModuleResults;
		setDataDirty(true);
	}
	
	public void addQCModuleResult(QCModuleResult result)
	{
		// Same rules as addClusteringMetrics: duplicates by equals are ignored, and only an actual
		// add marks the object dirty.
		if (qcModuleResults == null) 
			qcModuleResults = new ArrayList<QCModuleResult>();

		boolean bFound = false;
		for (int i = 0; i < qcModuleResults.size(); i++) {
			IQCModuleResult qcResult = qcModuleResults.get(i);
			if (qcResult.equals(result)) {
				bFound = true;
				break;
			}
		}
		
		if (!bFound) {
			qcModuleResults.add(result);
			setDataDirty(true);
		}
	}
	
	public void setQCModuleResult(QCModuleResult result)
	{
		if (qcModuleResults == null) 
			qcModuleResults = new ArrayList<QCModuleResult>();
		
		// Replaces as setClusteringMetrics does: at most one equal entry is removed, and the new
		// result always goes to the end.
		for (int i = qcModuleResults.size() - 1; i >= 0; i--) {
			IQCModuleResult qcResult = qcModuleResults.get(i);
			if (qcResult.equals(result)) {
				qcModuleResults.remove(i);
				break;
			}
		}
		
		qcModuleResults.add(result);
		setDataDirty(true);
	}
	
	public void deleteQCModuleResult(String qcModuleResultID)
	{
		if (qcModuleResults == null)
			return;
		
		// Matches the argument against each result's getName, removes all matches and does not
		// mark the object dirty.
		for (int i = qcModuleResults.size() - 1; i >= 0; i--) {
			IQCModuleResult qcResult = qcModuleResults.get(i);
			if (qcResult.getName().equals(qcModuleResultID))
				qcModuleResults.remove(i);
		}
	}
	
	public IQCModuleResult getQCModuleResult(String qcModuleName)
	{
		if (qcModuleResults == null)
			return null;
		
		// Looks up by getQCModuleName, whereas deleteQCModuleResult matches getName.
		for (int i = 0; i < qcModuleResults.size(); i++) {
			IQCModuleResult qcResult = qcModuleResults.get(i);
			if (qcResult.getQCModuleName().equals(qcModuleName))
				return qcResult;
		}
		return null;
	}
	
	public List<QCModuleResult> getQCModuleResults(int qcModuleType)
	{
		// Returns null when the list was never created, but an empty list when it exists and no
		// result has the type, so callers must handle both.
		if (qcModuleResults == null)
			return null;

		List<QCModuleResult> returnValue = new ArrayList<QCModuleResult>();
		for (int i = 0; i < qcModuleResults.size(); i++) {
			QCModuleResult qcModuleResult = qcModuleResults.get(i);
			if (qcModuleResult.getQCModuleType() == qcModuleType)
				returnValue.add(qcModuleResult);
		}
		
		return returnValue;
	}
	
	public String getQCOverallStatus()
    {
		return qcOverallStatus;
    }
	
	public void setQCOverallStatus(String overallStatus)
	{
		qcOverallStatus = overallStatus;
		setDataDirty(true);
	}

	public String getQCIQCStatus()
	{
		return qcIQCStatus;
	}
	public void setQCIQCStatus(String iqcStatus)
	{
		qcIQCStatus = iqcStatus;
		setDataDirty(true);
	}
	
	public String getQCSQCStatus()
	{
		return qcSQCStatus;
	}
	public void setQCSQCStatus(String sqcStatus)
	{
		qcSQCStatus = sqcStatus;
		setDataDirty(true);
	}
	
	public void clearDirtyBit()
	{
		super.clearDirtyBit();
		
		if (binOffset != null)
			binOffset.clearDirtyBit();
		if (clusteringMetricsList != null) {
			for (int i = 0; i < clusteringMetricsList.size(); i++)
				clusteringMetricsList.get(i).clearDirtyBit();
		}
		if (qcModuleResults != null) {
			for (int i = 0; i < qcModuleResults.size(); i++)
				qcModuleResults.get(i).clearDirtyBit();
		}
	}

	public void setNewObject(boolean isNewObject)
	{
		// Gives the bin offset and every list element the same new-object state, so the whole
		// result carries one state.
		super.setNewObject(isNewObject);
		
		if (binOffset != null)
			binOffset.setNewObject(isNewObject);

		if (clusteringMetricsList != null) {
			for (int i = 0; i < clusteringMetricsList.size(); i++) {
				ClusteringMetrics metrics = clusteringMetricsList.get(i);
				metrics.setNewObject(isNewObject);
			}
		}

		if (qcModuleResults != null) {
			for (int i = 0; i < qcModuleResults.size(); i++) {
				qcModuleResults.get(i).setNewObject(isNewObject);
			}
		}
	}
	
	/**
	 * Checks the bin offset, the clustering metrics, the QC results and the three statuses in that
	 * order and returns false at the first difference; base-class fields are not compared. For
	 * each object and list, null must pair with null.
	 */
	public boolean compareValue(IDataObject dataObject)
	{
		if (!(dataObject instanceof RunAnalysisResult)) {
			return false;
		}
		
		RunAnalysisResult searchResult = (RunAnalysisResult)dataObject;
		if ( searchResult == null)
			return false;
		
		boolean result = false;

		// bin offset
		if (searchResult.binOffset != null && binOffset == null)
			return false;
		else if (searchResult.binOffset == null && binOffset != null)
			return false;
		else if (searchResult.binOffset != null && binOffset != null) {
			result = searchResult.binOffset.compareValue(binOffset);
			if (!result)
				return result;
		}
		
		// clustering metrics
		if (searchResult.clusteringMetricsList != null && clusteringMetricsList == null)
			return false;
		else if (searchResult.clusteringMetricsList == null && clusteringMetricsList != null)
			return false;
		else if (searchResult.clusteringMetricsList != null && clusteringMetricsList != null) {
			// Once sizes agree, metrics are matched in any order by compareValue alone: [m1, m2]
			// against [m2', m1'] passes when each has a value-equal partner.
			if (searchResult.clusteringMetricsList.size() != clusteringMetricsList.size())
				return false;
			
			for (int i = 0; i < clusteringMetricsList.size(); i++) {
				ClusteringMetrics metrics = searchResult.clusteringMetricsList.get(i);
				boolean found = false;
				for (int k = 0; k < clusteringMetricsList.size(); k++) {
					ClusteringMetrics curClusteringMetrics = clusteringMetricsList.get(k);
					if (metrics.compareValue(curClusteringMetrics)) {
						found = true;
						break;
					}
				}
				if (!found)
					return false;
			}
		}
		
    	// qcModuleResults
		if (searchResult.qcModuleResults != null && qcModuleResults == null)
			return false;
		else if (searchResult.qcModuleResults == null && qcModuleResults != null)
			return false;
		else if (searchResult.qcModuleResults != null && qcModuleResults != null) {
			if (searchResult.qcModuleResults.size() != qcModuleResults.size())
				return false;
			
			// QC results are paired by equals first and must then also agree by compareValue; a
			// result with no equal partner fails the comparison.
			for (int i = 0; i < qcModuleResults.size(); i++) {
				QCModuleResult qcResult = searchResult.qcModuleResults.get(i);
				boolean found = false;
				for (int k = 0; k < qcModuleResults.size(); k++) {
					QCModuleResult curQCResult = qcModuleResults.get(k);
					if (qcResult.equals(curQCResult)) {
						if (!qcResult.compareValue(curQCResult))
							return false;
						found = true;
						break;
					}
				}
				if (!found)
					return false;
			}
		}

		// qcOverallStatus
		result = ToolBox.compareString(searchResult.qcOverallStatus, qcOverallStatus);
		if (!result)
			return result;
				
		// qcIQCStatus
		result = ToolBox.compareString(searchResult.qcIQCStatus, qcIQCStatus);
		if (!result)
			return result;
		
		// qcSQCStatus
		result = ToolBox.compareString(searchResult.qcSQCStatus, qcSQCStatus);
		if (!result)
			return result;

		return true;
	}
}
