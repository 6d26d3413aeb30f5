/*
 * Holds one sample's file metadata, user columns, plate position, analysis parameters and analysis
 * result, plus per-dye RFU extents and in-memory caches of raw traces, EPT data, offscale data and
 * the owning run. Every persistent setter calls the overridden setDataDirty, which marks the
 * sample dirty and also the cached run, so a change to a sample makes its run dirty too.
 * writeExternal and readExternal save and restore the persistent fields as one versioned record
 * that must keep the same order on both sides; the caches are not part of it. clone copies the
 * result, caches, annotations, collection info and RFU maps, and points the copied result back at
 * the new sample. The query methods walk the result's marker results and return empty lists, null
 * or zero when the sample is not analyzed or has no result.
 */
package com.nortaro.xfa.core.domain.sample;

import com.nortaro.xfa.core.domain.DataAccessException;
import com.nortaro.xfa.core.domain.IDataObject;
import com.nortaro.xfa.core.domain.ISampleStatus;
import com.nortaro.xfa.core.domain.NamedDataObject;
import com.nortaro.xfa.core.domain.parameters.AnalysisParameter;
import com.nortaro.xfa.core.domain.parameters.SnpSet;
import com.nortaro.xfa.core.domain.utilities.ToolBox;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Every constructor runs init, which sets the sample type to "Sample" through its setter, so a new
 * instance starts with that type and with the dirty flag set.
 */
public class Sample extends NamedDataObject implements Cloneable, Externalizable, ISample {

	/**
	 * Written as the first int after the inherited named fields. readExternal only decodes version
	 * 1, so a change to the field layout needs a new version number and a matching case there.
	 */
	private final static int EXT_VERSION = 1;

	/**
	 * Java serialization checks this when it reads the class descriptor. The byte layout of the
	 * fields is controlled by EXT_VERSION and the read/write order below.
	 */
	static final long serialVersionUID = -7385795983135086035L;

	protected int analysisRequired;
	
	protected int analysisStage; 
	
	protected String message;
	protected String fileName;
	protected String fullpathFileName;
	protected String sampleName;
	protected String trackingID;
	
	/**
	 * Starts as "UNKNOWN" to match the UNKNOWN fileSource. Once setInstrumentType is called,
	 * fileSource is set from this string and is no longer UNKNOWN.
	 */
	protected String instrumentType = "UNKNOWN";
	
	protected int numDye;
	protected int rawDataStartPt;
	protected int totalScanPt;
	protected int offsetPt;
	protected int laneLoc;

	protected boolean analyzed = false;

	protected String sampleType;
	
	protected String userDefinedColumn1;
	protected String userDefinedColumn2;
	protected String userDefinedColumn3;
	
	protected String specimenType;
	
	protected String containerID;
	protected String wellID;
	protected String studyName;
	protected String userDefinedColumn4;
	protected String userDefinedColumn5;
	protected String userDefinedColumn6;
	protected String userDefinedColumn7;
	protected String userDefinedColumn8;
	protected String userDefinedColumn9;
	protected String userDefinedColumn10;
	protected String plateType;
	protected int plateSize; // Number of Well
	
	/* [DC Multi-Comp]
	 * indicate file type 
	 */
	protected InstrumentCategory fileSource = InstrumentCategory.UNKNOWN; 
	
	/**
	 * Created here so it is never null after construction. Several methods below, such as the
	 * bi-allelic lookups, updateMarkerResultSnps and setStatus, call it without a null check.
	 */
	protected AnalysisParameter analysisParameter = new AnalysisParameter();
	protected ISampleDataCollectionInfo dataCollectionInfo;

	protected IAnalysisResult analysisResult;

	protected List<Annotation> annotations = null;
	
	protected int editStatus;
	
	/**
	 * NaN means "not set". The getters return the field as it is, so callers must test with
	 * Double.isNaN, not with ==.
	 */
	protected double analyzedMaxBasepair = Double.NaN;
	protected double analyzedMinBasepair = Double.NaN;
	protected double analyzedMaxScan = Double.NaN;
	
	/**
	 * Keyed by dye index. Each map stays null until a per-dye setter creates it or a whole map is
	 * assigned. The per-dye getters return NaN both for a null map and for a dye with no entry.
	 */
	protected Map<Integer, Double> analyzedMaxRfu;
	protected Map<Integer, Double> analyzedMinRfu;
	protected Map<Integer, Double> rawMaxRfu;
	protected Map<Integer, Double> rawMinRfu;
	
	protected double numPeak = Double.NaN;

	/**
	 * Only the in-memory link used by setDataDirty to pass dirtiness up. It is not written by
	 * writeExternal and not replaced by clone.
	 */
	protected IRun cachedRun;

	/**
	 * Filled by setRawData and cleared by unloadRawData. It is not serialized, so a deserialized
	 * sample has no raw data until it is set again. clone copies each trace separately.
	 */
	protected List<IElectropherogram> cachedRawData = null; 
	
	protected IEPTData cachedEPTData = null;
	
	/**
	 * Held only in memory. It is neither serialized nor copied by clone, and setting it does not
	 * mark the sample dirty.
	 */
	protected List<IOffscale> dcOffscaleData = null; // [DC Multi-Comp]
	
	protected ISampleStatus sampleStatus;
	
	public Sample() {
		// The dbkey and no-argument forms differ only in what they pass to the superclass. All
		// three finish with init, so the sample type is always "Sample" after construction.
		super(); init();
	}
	
	public Sample(long dbkey) {
		super(dbkey); init();
	}
	
	public Sample(String fileName){
		// fileName is assigned directly, not through setFileName. The object still ends up dirty,
		// because init calls setSampleType.
		super();
		this.fileName = fileName;
		init();
	}

	/* (non-Javadoc)
	 * @see java.io.Externalizable#readExternal(java.io.ObjectInput)
	 */
	public void readExternal(ObjectInput input) throws IOException, ClassNotFoundException {
		// The inherited fields come first because writeExternal writes them first. Reading in any
		// other order would misalign every value that follows.
		super.readExternal(input);
		// The version is read after the inherited fields, and every read below must follow exactly
		// the order and types used in writeExternal. Reordering either side shifts every later
		// field and breaks deserialization.
		int version = input.readInt();

		// Any version other than 1 reads nothing more. The remaining fields keep their constructor
		// values, and the stream stays just after the version int.
		switch (version) {
			case 1:
				
				analysisRequired = input.readInt();
				
				analysisStage = input.readInt();
				
				message = (String) input.readObject();
				fileName = (String) input.readObject();
				trackingID = (String) input.readObject();
				
				instrumentType = (String) input.readObject();
				
				numDye = input.readInt();
				rawDataStartPt = input.readInt();
				totalScanPt = input.readInt();
				offsetPt = input.readInt();
				laneLoc = input.readInt();

				sampleName = (String) input.readObject();

				analyzed = input.readBoolean();
				sampleType = (String) input.readObject();
				fullpathFileName = (String) input.readObject();
				fileSource = (InstrumentCategory) input.readObject(); 

				userDefinedColumn1 = (String) input.readObject();
				userDefinedColumn2 = (String) input.readObject();
				userDefinedColumn3 = (String) input.readObject();
				
				specimenType = (String) input.readObject();
				
				containerID = (String) input.readObject();
				wellID = (String) input.readObject();
				studyName = (String) input.readObject();
				userDefinedColumn4 = (String) input.readObject();
				userDefinedColumn5 = (String) input.readObject();
				userDefinedColumn6 = (String) input.readObject();
				userDefinedColumn7 = (String) input.readObject();
				userDefinedColumn8 = (String) input.readObject();
				userDefinedColumn9 = (String) input.readObject();
				userDefinedColumn10 = (String) input.readObject();
				plateType = (String) input.readObject();
				plateSize = input.readInt();

				// These generic casts are not checked at runtime. A list or map holding the wrong
				// element type only fails later, when an element is used.
				annotations = (List<Annotation>) input.readObject();
				
				analysisParameter = (AnalysisParameter) input.readObject();	
				// The stream holds whatever IAnalysisResult was written. A result of a different
				// concrete class ends in a ClassCastException here, and the same holds for the
				// collection info on the next line.
				analysisResult = (AnalysisResult) input.readObject();
				dataCollectionInfo = (SampleDataCollectionInfo) input.readObject();
				editStatus = input.readInt();
				analyzedMaxBasepair = input.readDouble();
				analyzedMinBasepair = input.readDouble();
				analyzedMaxScan = input.readDouble();

				analyzedMaxRfu = (Map<Integer, Double>) input.readObject();
				analyzedMinRfu = (Map<Integer, Double>) input.readObject();
				rawMaxRfu = (Map<Integer, Double>) input.readObject();
				rawMinRfu = (Map<Integer, Double>) input.readObject();
				
				numPeak = input.readDouble();

				//[Peak Edit]
				if(analysisResult != null) analysisResult.setSample(this);
				
				break;
			default:
				break;
		}
	}

	/* (non-Javadoc)
	 * @see java.io.Externalizable#writeExternal(java.io.ObjectOutput)
	 */
	public void writeExternal(ObjectOutput output) throws IOException {
		// Only the inherited named fields and the fields below are written. The cached run, raw
		// data, EPT data, offscale data and status are not, and readExternal leaves them at their
		// initial values.
		super.writeExternal(output);
		// Written immediately after the inherited fields so that readExternal can pick the layout
		// before it reads any Sample field.
		output.writeInt(EXT_VERSION);

		output.writeInt(analysisRequired);
		
		output.writeInt(analysisStage); 
		output.writeObject(message);
		output.writeObject(fileName);
		output.writeObject(trackingID);
		output.writeObject(instrumentType);
		output.writeInt(numDye);
		output.writeInt(rawDataStartPt);
		output.writeInt(totalScanPt);
		output.writeInt(offsetPt);
		output.writeInt(laneLoc);

		output.writeObject(sampleName);

		output.writeBoolean(analyzed);
		output.writeObject(sampleType);
		output.writeObject(fullpathFileName);
		output.writeObject(fileSource); 
		output.writeObject(userDefinedColumn1);
		output.writeObject(userDefinedColumn2);
		output.writeObject(userDefinedColumn3); 
		output.writeObject(specimenType);
		
		output.writeObject(containerID);
		output.writeObject(wellID);
		output.writeObject(studyName);
		output.writeObject(userDefinedColumn4);
		output.writeObject(userDefinedColumn5);
		output.writeObject(userDefinedColumn6);
		output.writeObject(userDefinedColumn7);
		output.writeObject(userDefinedColumn8);
		output.writeObject(userDefinedColumn9);
		output.writeObject(userDefinedColumn10);
		output.writeObject(plateType);
		output.writeInt(plateSize);
		
		// Null lists and maps are written as null and read back as null, so the lazy-creation
		// paths in addAnnotation and the per-dye RFU setters still work after a round trip.
		output.writeObject(annotations);

		output.writeObject(analysisParameter);
		output.writeObject(analysisResult);
		output.writeObject(dataCollectionInfo);
		output.writeInt(editStatus);
		output.writeDouble(analyzedMaxBasepair);
		output.writeDouble(analyzedMinBasepair);
		output.writeDouble(analyzedMaxScan);

		output.writeObject(analyzedMaxRfu);
		output.writeObject(analyzedMinRfu);
		output.writeObject(rawMaxRfu);
		output.writeObject(rawMinRfu);
		
		output.writeDouble(numPeak);
	}


	/**
	 * Returns super.clone without any of the per-field copying done in clone. The copy therefore
	 * keeps whatever references super.clone leaves it with, including the same result, caches,
	 * annotations and maps.
	 */
	public Object shallowClone() {
		return super.clone();
	}
	
    /**
     * Starts from super.clone and then swaps each non-null mutable member for its own copy, so
     * edits to the copy's result, traces, annotations or maps do not reach the original.
     */
    public Object clone() {
    	try {
    		Sample mySample
    			= (Sample) super.clone();

    		if (analysisResult != null) {
    			mySample.analysisResult = (AnalysisResult) analysisResult.clone();
    			// The cloned result must point at the new sample, not the original. Its dirty flag
    			// is then set explicitly to the original's value rather than left as the result
    			// clone produced it.
    			mySample.analysisResult.setSample(mySample);
    			mySample.analysisResult.setDataDirty(analysisResult.isDataDirty());
    		}
    		
    		if (cachedRawData != null) {
    			mySample.cachedRawData = new ArrayList<IElectropherogram>(cachedRawData.size());
    			for (int i = 0; i < cachedRawData.size(); i++) {
    				IElectropherogram electropherogram = cachedRawData.get(i);
					// Each trace is cast to Electropherogram. A list holding another
					// IElectropherogram implementation makes clone fail, and the failure is
					// rethrown by the catch below.
					mySample.cachedRawData.add((Electropherogram) electropherogram.clone());
    			}
    		}
    		
    		if (cachedEPTData != null) {
    			mySample.cachedEPTData = (IEPTData) cachedEPTData.clone(); 
    		}

    		if (annotations != null) {
    			mySample.annotations = new ArrayList<Annotation>(annotations.size());
    			for (Iterator<Annotation> it=annotations.iterator(); it.hasNext();) {
    				Annotation annotation = it.next();
    				mySample.annotations.add((Annotation) annotation.clone());
    			}
    		}
    		
    		if (dataCollectionInfo != null) {
    			mySample.dataCollectionInfo = (ISampleDataCollectionInfo) dataCollectionInfo.clone();
    		}
    		
    		if (analyzedMaxRfu != null) {
    			mySample.analyzedMaxRfu = new HashMap<Integer, Double>(analyzedMaxRfu.size());
    			for (Integer key : analyzedMaxRfu.keySet()) {
					// A fresh map is built for each RFU table. The Double values can be shared
					// because they are immutable; only the maps themselves are new.
					mySample.analyzedMaxRfu.put(new Integer(key.intValue()), analyzedMaxRfu.get(key));
				}
    		}
    		
    		if (analyzedMinRfu != null) {
    			mySample.analyzedMinRfu = new HashMap<Integer, Double>(analyzedMinRfu.size());
    			for (Integer key : analyzedMinRfu.keySet()) {
					mySample.analyzedMinRfu.put(new Integer(key.intValue()), analyzedMinRfu.get(key));
				}
    		}
    		
    		if (rawMaxRfu != null) {
    			mySample.rawMaxRfu = new HashMap<Integer, Double>(rawMaxRfu.size());
    			for (Integer key : rawMaxRfu.keySet()) {
					mySample.rawMaxRfu.put(new Integer(key.intValue()), rawMaxRfu.get(key));
				}
    		}
    		
    		if (rawMinRfu != null) {
    			mySample.rawMinRfu = new HashMap<Integer, Double>(rawMinRfu.size());
    			for (Integer key : rawMinRfu.keySet()) {
					mySample.rawMinRfu.put(new Integer(key.intValue()), rawMinRfu.get(key));
				}
    		}

    		return mySample;
    	} catch (Throwable e) {				
    		throw sneakyThrow(e);
    	}
    }
    
    private void init() {
    	setSampleType("Sample");
    }
    
	/**
	 * @return the analysisRequired
	 */
	public int getAnalysisRequired() {
		return analysisRequired;
	}

	/**
	 * @param analysisRequired the analysisRequired to set
	 */
	public void setAnalysisRequired(int analysisRequired) {
		this.analysisRequired = analysisRequired;
		// Every persistent setter follows this pattern: assign the field, then setDataDirty(true),
		// which also marks any cached run dirty.
		setDataDirty(true);
	}
	
	/**
	 * @return the analysisStage
	 */
	public int getAnalysisStage() {
		return analysisStage;
	}

	/**
	 * @param analysisStage the analysisStage to set
	 */
	public void setAnalysisStage(int analysisStage) {
		this.analysisStage = analysisStage;
		setDataDirty(true);
	}
	

	/*
	 * getter / setter
	 */
	/**
	 * @return the message
	 */
	public String getMessage() {
		return message;
	}

	/**
	 * @param message the message to set
	 */
	public void setMessage(String message) {
		this.message = message;
		setDataDirty(true);
	}

	/**
	 * @return the fileName
	 */
	public String getFileName() {
		return fileName;
	}

	/**
	 * @param fileName the fileName to set
	 */
	public void setFileName(String fileName) {
		this.fileName = fileName;
		setDataDirty(true);
	}
	
	/**
	 * @return the trackingID
	 */
	public String getTrackingID() {
		return trackingID;
	}

	/**
	 * @param trackingID the trackingID to set
	 */
	public void setTrackingID(String trackingID) {
		this.trackingID = trackingID;
		setDataDirty(true);
	}

	/**
	 * @param sampleName the sampleName to set
	 */
	public void setSampleName(String sampleName) {
		this.sampleName = sampleName;
		setDataDirty(true);
	}

	/**
	 * @return the sampleName
	 */
	public String getSampleName() {
		return sampleName;
	}

	/**
	 * Returns the cached list itself, or null when no raw data is loaded or it was unloaded.
	 */
	public List<IElectropherogram> getRawData() { return cachedRawData; }
	public void unloadRawData() {
		cachedRawData = null;
	}
	
	public IEPTData getEPTdata() { return cachedEPTData; }
	public void unloadEPTdata() {
		cachedEPTData = null; 
	}

	/**
	 * @param analyzed the analyzed to set
	 */
	public void setAnalyzed(boolean analyzed) {
		this.analyzed = analyzed;
		setDataDirty(true);
	}

	/**
	 * @return the analyzed
	 */
	public boolean isAnalyzed() {
		return analyzed;
	}

	/**
	 * @param sampleType the sampleType to set
	 */
	public void setSampleType(String sampleType) {
		this.sampleType = sampleType;
		setDataDirty(true);
	}

	/**
	 * @return the sampleType
	 */
	public String getSampleType() {
		return sampleType;
	}

	/**
	 * Setting the run does not mark anything dirty. It only decides where later setDataDirty(true)
	 * calls also pass their dirtiness.
	 */
	public void setRun(IRun run) {
		this.cachedRun = run;
	}

	public IRun getRun() {
		return this.cachedRun;
	}

	/**
	 * @param analysisResult the analysisResult to set
	 */
	public void setAnalysisResult(IAnalysisResult analysisResult) {
		this.analysisResult = analysisResult;
		// Back-links the new result to this sample, as clone and readExternal do, so the result
		// can reach its owner. A null result is stored without a back-link.
		if(this.analysisResult != null) this.analysisResult.setSample(this);
		
		setDataDirty(true);
	}

	/**
	 * @return the analysisResult
	 */
	public IAnalysisResult getAnalysisResult() {
		return analysisResult;
	}

	/**
	 * Clears this sample's flag and the result's flag. The cached run keeps its own flag, because
	 * only setting dirtiness is passed up to it.
	 */
	public void clearDirtyBit() {
		super.clearDirtyBit();
		if (analysisResult != null) {
			analysisResult.clearDirtyBit();
		}
	}

	/**
	 * Identity is the file name, the creation time in milliseconds and the full path. Everything
	 * else is ignored here; compareValue compares field by field. This sample's file name and full
	 * path must be non-null, because equals is called on them directly.
	 */
	public boolean equals(Object obj) {
		if (!(obj instanceof ISample)) {
			return false;
		}

		ISample sample = (ISample) obj;

		if (!getFileName().equals(sample.getFileName())) {
			return false;
		}

    	// Two missing creation dates count as equal, and one missing date makes the samples
    	// unequal. For example, null against 1000 ms returns false here, and 1000 ms against 1000
    	// ms passes to the path check.
    	if (getCreatedDate() == null && sample.getCreatedDate() != null) {
    		return false;
    	}

    	if (getCreatedDate() != null && sample.getCreatedDate() == null) {
    		return false;
    	}

		if (getCreatedDate() != null && sample.getCreatedDate() != null &&
			getCreatedDate().getTime() != sample.getCreatedDate().getTime()) {

			return false;
		}
		
		if(!getFullpathFileName().equals(sample.getFullpathFileName())){
			return false; 
		}
		
		
		return true;
	}
	
	public void setFullpathFileName(String fullpathFileName) {
		this.fullpathFileName = fullpathFileName;
		setDataDirty(true);
	}
	
	public String getFullpathFileName() {
		return fullpathFileName;
	}

	public InstrumentCategory getFileSource() {
		return this.fileSource;
	}

	/**
	 * @param comments the comments to set
	 */
	public void setComments(String comments) {
		// comments is an inherited field. Writing it through this setter is what marks the sample
		// and its run dirty.
		this.comments = comments;
		setDataDirty(true);
	}

	/**
	 * @return the comments
	 */
	public String getComments() {
		return this.comments;
	}

	/**
	 * Shows only the file name, so this returns null for a sample built without one.
	 */
	public String toString() {
		return fileName;
	}

	/**
	 * @param numDye the numDye to set
	 */
	public void setNumDye(int numDye) {
		this.numDye = numDye;
		setDataDirty(true);
	}

	/**
	 * @return the numDye
	 */
	public int getNumDye() {
		return numDye;
	}

	/**
	 * @param rawDataStartPt the rawDataStartPt to set
	 */
	public void setRawDataStartPt(int rawDataStartPt) {
		this.rawDataStartPt = rawDataStartPt;
		setDataDirty(true);
	}

	/**
	 * @return the rawDataStartPt
	 */
	public int getRawDataStartPt() {
		return rawDataStartPt;
	}

	/**
	 * @param totalScanPt the totalScanPt to set
	 */
	public void setTotalScanPt(int totalScanPt) {
		this.totalScanPt = totalScanPt;
		setDataDirty(true);
	}

	/**
	 * @return the totalScanPt
	 */
	public int getTotalScanPt() {
		return totalScanPt;
	}

	/**
	 * @param offsetPt the offsetPt to set
	 */
	public void setOffsetPt(int offsetPt) {
		this.offsetPt = offsetPt;
		setDataDirty(true);
	}

	/**
	 * @return the offsetPt
	 */
	public int getOffsetPt() {
		return offsetPt;
	}

	/**
	 * @param laneLoc the laneLoc to set
	 */
	public void setLaneLoc(int laneLoc) {
		this.laneLoc = laneLoc;
		setDataDirty(true);
	}

	/**
	 * @return the laneLoc
	 */
	public int getLaneLoc() {
		return laneLoc;
	}

	public void setUserDefinedColumn1(String userDefinedColumn1) {
		this.userDefinedColumn1 = userDefinedColumn1;
		setDataDirty(true);
	}

	public String getUserDefinedColumn1() {
		return userDefinedColumn1;
	}

	public void setUserDefinedColumn2(String userDefinedColumn2) {
		this.userDefinedColumn2 = userDefinedColumn2;
		setDataDirty(true);
	}

	public String getUserDefinedColumn2() {
		return userDefinedColumn2;
	}

	public void setUserDefinedColumn3(String userDefinedColumn3) {
		this.userDefinedColumn3 = userDefinedColumn3;
		setDataDirty(true);
	}

	public String getUserDefinedColumn3() {
		return userDefinedColumn3;
	}

	public void setUserDefinedColumn4(String userDefinedColumn4) {
		this.userDefinedColumn4 = userDefinedColumn4;
		setDataDirty(true);
	}

	public String getUserDefinedColumn4() {
		return userDefinedColumn4;
	}

	public void setUserDefinedColumn5(String userDefinedColumn5) {
		this.userDefinedColumn5 = userDefinedColumn5;
		setDataDirty(true);
	}

	public String getUserDefinedColumn5() {
		return userDefinedColumn5;
	}

	public void setUserDefinedColumn6(String userDefinedColumn6) {
		this.userDefinedColumn6 = userDefinedColumn6;
		setDataDirty(true);
	}

	public String getUserDefinedColumn6() {
		return userDefinedColumn6;
	}

	public void setUserDefinedColumn7(String userDefinedColumn7) {
		this.userDefinedColumn7 = userDefinedColumn7;
		setDataDirty(true);
	}

	public String getUserDefinedColumn7() {
		return userDefinedColumn7;
	}

	public void setUserDefinedColumn8(String userDefinedColumn8) {
		this.userDefinedColumn8 = userDefinedColumn8;
		setDataDirty(true);
	}

	public String getUserDefinedColumn8() {
		return userDefinedColumn8;
	}

	public void setUserDefinedColumn9(String userDefinedColumn9) {
		this.userDefinedColumn9 = userDefinedColumn9;
		setDataDirty(true);
	}

	public String getUserDefinedColumn9() {
		return userDefinedColumn9;
	}

	public void setUserDefinedColumn10(String userDefinedColumn10) {
		this.userDefinedColumn10 = userDefinedColumn10;
		setDataDirty(true);
	}

	public String getUserDefinedColumn10() {
		return userDefinedColumn10;
	}

	public String getSpecimenType() {
		return specimenType;
	}

	public void setSpecimenType(String specimenType) {
		this.specimenType = specimenType;
		setDataDirty(true);
	}

	public AnalysisParameter getAnalysisParameter() {
		return analysisParameter;
	}

	public void setAnalysisParameter(AnalysisParameter analysisParameter) {
		this.analysisParameter = analysisParameter;
		setDataDirty(true);
	}

	// remove alleles without a name
	public void removeNullNameAlleles() {
		// Walks each allele list from the end, so removing an entry does not move any entry not
		// yet visited. For example, names [a, null, b, null] lose index 3, keep b, lose index 1,
		// and end as [a, b]. The removals happen on the lists returned by getCalledAlleles, and no
		// dirty flag is set.
		if(this.analysisResult == null) return;
		
		List<IMarkerResult> markerResults = this.analysisResult.getMarkerResults();
		int numMarker = markerResults == null ? 0 : markerResults.size();
		
		for (int i = 0; i < numMarker; i++) {
			IMarkerResult markerResult = markerResults.get(i);
			List<IAllele> alleles = markerResult.getCalledAlleles();
			int numAllele = alleles == null ? 0 : alleles.size();
			
			for (int j = numAllele-1; j >=0 ; j--) {
				if(alleles.get(j).getName() == null) alleles.remove(j);
			}
			
		}
	}

	public List<BiAllelicDataItem> getBiAllelicDataItemList() throws DataAccessException {
		List<BiAllelicDataItem> biAllelicDataItemList = new ArrayList<BiAllelicDataItem>();

		// Ladder samples never give bi-allelic items. The type test is case-insensitive and needs
		// a non-null sampleType.
		if(sampleType.equalsIgnoreCase("Allelic Ladder")) return biAllelicDataItemList;
			
		if(!analyzed) return biAllelicDataItemList;
		
		// Reached only when analyzed is true. From here on the result is dereferenced without a
		// null check, so an analyzed sample is expected to have one.
		List<IMarkerResult> markerResults = analysisResult.getMarkerResults();
		if(markerResults == null || markerResults.isEmpty()) return biAllelicDataItemList;
		
		for(int i=0; i<markerResults.size(); i++){
			IMarkerResult result = markerResults.get(i);
			// Adds one item per marker, in marker order, including whatever getBiAllelicDataItem
			// returns for markers that have none.
			BiAllelicDataItem biAllelicDataItem = result.getBiAllelicDataItem();
			biAllelicDataItemList.add(biAllelicDataItem);
		}
		
		return biAllelicDataItemList;
	}


	/**
	 * Returns at most one item: the first marker whose name equals markerName. This overload and
	 * the ones after it gate on the analysis method being set, not on the ladder type.
	 */
	public List<BiAllelicDataItem> getBiAllelicDataItemList(String markerName) throws DataAccessException {
		List<BiAllelicDataItem> biAllelicDataItemList = new ArrayList<BiAllelicDataItem>();

		if (analysisParameter.getAnalysisMethod() == null) return biAllelicDataItemList;
		
		if(!analyzed) return biAllelicDataItemList;
		
		List<IMarkerResult> markerResults = analysisResult.getMarkerResults();
		if(markerResults == null || markerResults.isEmpty()) return biAllelicDataItemList;
		
		for(int i=0; i<markerResults.size(); i++){
			IMarkerResult result = markerResults.get(i);
			String tempMarkerName = result.getMarkerName();
			if(!tempMarkerName.equals(markerName)) continue;

			BiAllelicDataItem biAllelicDataItem = result.getBiAllelicDataItem();
			biAllelicDataItemList.add(biAllelicDataItem);
			break;
		}
		
		return biAllelicDataItemList;
	}
	

	/**
	 * Output order follows the marker results, not markerNames. The inner break adds each marker
	 * at most once, so repeated names do not duplicate items. For example, names [B, A, A] with
	 * markers [A, B, C] give the items of A then B.
	 */
	public List<BiAllelicDataItem> getBiAllelicDataItemList(List markerNames) throws DataAccessException {
		List<BiAllelicDataItem> biAllelicDataItemList = new ArrayList<BiAllelicDataItem>();

		if (analysisParameter.getAnalysisMethod() == null) return biAllelicDataItemList;
		
		if(!analyzed) return biAllelicDataItemList;
		if(markerNames == null || markerNames.isEmpty()) return biAllelicDataItemList;
		
		List<IMarkerResult> markerResults = analysisResult.getMarkerResults();
		if(markerResults == null || markerResults.isEmpty()) return biAllelicDataItemList;
		
		for(int i=0; i<markerResults.size(); i++){
			IMarkerResult result = markerResults.get(i);
			
			for(int j=0; j<markerNames.size(); j++){
				String markerName = (String) markerNames.get(j);
				String tempMarkerName = result.getMarkerName();
				
				if(!tempMarkerName.equals(markerName)) continue;
					
				BiAllelicDataItem biAllelicDataItem = result.getBiAllelicDataItem();
				biAllelicDataItemList.add(biAllelicDataItem);
				break;
			}
		}
		
		return biAllelicDataItemList;
	}
	

	/**
	 * Markers without a SNP name never match. Only the first marker with an equal SNP name
	 * contributes.
	 */
	public List<BiAllelicDataItem> getBiAllelicDataItemListBySNP(String snpName) throws DataAccessException {
		List<BiAllelicDataItem> biAllelicDataItemList = new ArrayList<BiAllelicDataItem>();

		if (analysisParameter.getAnalysisMethod() == null) return biAllelicDataItemList;
		
		if(!analyzed) return biAllelicDataItemList;
		
		List<IMarkerResult> markerResults = analysisResult.getMarkerResults();
		if(markerResults == null || markerResults.isEmpty()) return biAllelicDataItemList;
		
		for(int i=0; i<markerResults.size(); i++){
			IMarkerResult result = markerResults.get(i);
			
			String tempSnpName = result.getSnpName();
			if(tempSnpName == null || !tempSnpName.equals(snpName)) continue;
			
			BiAllelicDataItem biAllelicDataItem = result.getBiAllelicDataItem();
			biAllelicDataItemList.add(biAllelicDataItem);
			break;
		}
		
		return biAllelicDataItemList;
	}
	

	/**
	 * Same walk as the marker-name list overload, but it matches on SNP names, so a marker whose
	 * SNP name is null is skipped for every requested name.
	 */
	public List<BiAllelicDataItem> getBiAllelicDataItemListBySNP(List snpNames) throws DataAccessException {
		List<BiAllelicDataItem> biAllelicDataItemList = new ArrayList<BiAllelicDataItem>();

		if (analysisParameter.getAnalysisMethod() == null) return biAllelicDataItemList;
		
		if(!analyzed) return biAllelicDataItemList;
		if(snpNames == null || snpNames.isEmpty()) return biAllelicDataItemList;
		
		List<IMarkerResult> markerResults = analysisResult.getMarkerResults();
		if(markerResults == null || markerResults.isEmpty()) return biAllelicDataItemList;
		
		for(int i=0; i<markerResults.size(); i++){
			IMarkerResult result = markerResults.get(i);
			
			for(int j=0; j<snpNames.size(); j++){
				String snp = (String) snpNames.get(j);
				
				String tempSnpName = result.getSnpName();
				if(tempSnpName == null || !tempSnpName.equals(snp)) continue;
				
				BiAllelicDataItem biAllelicDataItem = result.getBiAllelicDataItem();
				biAllelicDataItemList.add(biAllelicDataItem);
				break;
			}
		}
		
		return biAllelicDataItemList;
	}
	/**
	 * Each of these type tests compares sampleType case-insensitively with a fixed label, so they
	 * are mutually exclusive. A type matching none of them makes all five return false.
	 */
	public boolean isPositiveControlSample() {
		return sampleType.equalsIgnoreCase("Positive Control");
	}

	public boolean isNagativeControlSample() {
		return sampleType.equalsIgnoreCase("Negative Control");
	}

	public boolean isLadderSample() {
		return sampleType.equalsIgnoreCase("Allelic Ladder");
	}
	
	public boolean isSample() {
		return sampleType.equalsIgnoreCase("Sample");
	}
	
	public boolean isTerminalTransferaseSample() {
		return sampleType.equalsIgnoreCase("Primer Focus");
	}

	public String getContainerID() {
		return containerID;
	}

	public void setContainerID(String containerID) {
		this.containerID = containerID;
		setDataDirty(true);
	}

	public String getWellID() {
		return wellID;
	}

	public void setWellID(String wellID) {
		this.wellID = wellID;
		setDataDirty(true);
	}

	public String getStudyName() {
		return studyName;
	}

	public void setStudyName(String studyName) {
		this.studyName = studyName;
		setDataDirty(true);
	}

	public String getPlateType() {
		return plateType;
	}

	public void setPlateType(String plateType) {
		this.plateType = plateType;
		setDataDirty(true);
	}

	public int getPlateSize() {
		return plateSize;
	}

	public void setPlateSize(int plateSize) {
		this.plateSize = plateSize;
		setDataDirty(true);
	}
	
	/**
	 * Works out each marker's SNP name again from the current SnpSet. The name becomes null when
	 * there is no set or no marker name, which also clears any earlier value. The result and the
	 * sample are marked dirty even when no name changed.
	 */
	public void updateMarkerResultSnps() throws DataAccessException {
		if(!isAnalyzed()) return;
		
		if (analysisResult == null) return;
		List<IMarkerResult> markerResults = analysisResult.getMarkerResults();
		
		if(markerResults == null || markerResults.isEmpty()) return;

		SnpSet snpSet = analysisParameter.getSnpSet();
		
		for(int i=0; i<markerResults.size(); i++){
	    	IMarkerResult result = markerResults.get(i);
	    	String markerName = result.getMarkerName();
	    	String snpName = null;
	    	if(snpSet != null && markerName !=null){
	    		snpName = snpSet.getSnpName(markerName);
	    	}
	    	result.setSnpName(snpName);
	    }
		analysisResult.setDataDirty(true);	
		setDataDirty(true);
	}
	
	/**
	 * Returns 0 for an unanalyzed sample, a missing result or a null or empty marker list, so it
	 * never throws on those cases.
	 */
	public int getNumberMarkerResult(){
		if(!isAnalyzed()) return 0;
		if (analysisResult == null) return 0;
		List<IMarkerResult> markerResults = analysisResult.getMarkerResults();
		if(markerResults == null || markerResults.isEmpty()) return 0;
		return markerResults.size();
	}
	
	/**
	 * Returns the first marker whose name equals markerName, or null. Every marker's name must be
	 * non-null, since equals is called on it.
	 */
	public IMarkerResult getMarkerResult(String markerName){
		if(!isAnalyzed()) return null;
		if (analysisResult == null) return null;
		List<IMarkerResult> markerResults = analysisResult.getMarkerResults();
		if(markerResults == null || markerResults.isEmpty()) return null;
		
		for(int i=0; i<markerResults.size(); i++){
	    	IMarkerResult result = markerResults.get(i);
	    	if(result.getMarkerName().equals(markerName)) {
	    		return result;
	    	}
	    }
		return null;
	}

	
	/**
	 * Stricter than equals: it compares the counters, names, result, type, comments, timestamps,
	 * paths, user columns, plate data, instrument type and annotations, and stops at the first
	 * difference. Nullable strings go through ToolBox.compareString. The result is compared
	 * through its own compareValue only when both samples have one.
	 */
	public boolean compareValue(IDataObject aObject) {
		if(!(aObject instanceof Sample)) return false;
		Sample sample = (Sample) aObject;
		
		if (sample == null) {
			return false;
		}
		
		if (sample.analysisRequired != this.analysisRequired) {
			return false;
		}
		
		if (sample.analysisStage != this.analysisStage) {
			return false;
		}
		
		boolean result = ToolBox.compareString(sample.fileName, this.fileName);
		if (!result) {
			return result;
		}
		
		result = ToolBox.compareString(sample.trackingID, this.trackingID);
		if (!result) {
			return result;
		}

		if (sample.numDye != this.numDye) {
			return false;
		}

		if (sample.rawDataStartPt != this.rawDataStartPt) {
			return false;
		}
		
		if (sample.totalScanPt != this.totalScanPt) {
			return false;
		}
		
		if (sample.offsetPt != this.offsetPt) {
			return false;
		}
		
		if (sample.laneLoc != this.laneLoc) {
			return false;
		}

		result = ToolBox.compareString(sample.sampleName, this.sampleName);
		if (!result) {
			return result;
		}
		
		if (sample.analyzed != this.analyzed) {
			return false;
		}
		
		
		if (sample.analysisResult != null &&
			this.analysisResult == null) {

			return false;
		}
		
		if (sample.analysisResult == null &&
			this.analysisResult != null) {

			return false;
		}
		
		if (sample.analysisResult != null &&
			this.analysisResult != null) {

			result = sample.analysisResult.compareValue(this.analysisResult);
			if (!result) {
				return result;
			}
		}
		
		// Unlike the other strings, the type and the full path are compared with equals directly,
		// so the other sample's values must be non-null.
		if (!sample.sampleType.equals(this.sampleType)) {
			return false;
		}

		result = ToolBox.compareString(sample.comments, this.comments);
		if (!result) {
			return result;
		}

		// Creation times are compared through ToolBox.compareTimestamp instead of the millisecond
		// check used in equals.
		result = ToolBox.compareTimestamp(sample.createdDate, this.createdDate);
		if (!result) {
			return result;
		}

		if (!sample.fullpathFileName.equals(this.fullpathFileName)) {
			return false;
		}
		
		result = ToolBox.compareString(sample.userDefinedColumn1, this.userDefinedColumn1);
		if (!result) {
			return result;
		}
				
		result = ToolBox.compareString(sample.userDefinedColumn2, this.userDefinedColumn2);
		if (!result) {
			return result;
		}

		result = ToolBox.compareString(sample.userDefinedColumn3, this.userDefinedColumn3);
		if (!result) {
			return result;
		}

		result = ToolBox.compareString(sample.userDefinedColumn4, this.userDefinedColumn4);
		if (!result) {
			return result;
		}

		result = ToolBox.compareString(sample.userDefinedColumn5, this.userDefinedColumn5);
		if (!result) {
			return result;
		}

		result = ToolBox.compareString(sample.userDefinedColumn6, this.userDefinedColumn6);
		if (!result) {
			return result;
		}

		result = ToolBox.compareString(sample.userDefinedColumn7, this.userDefinedColumn7);
		if (!result) {
			return result;
		}

		result = ToolBox.compareString(sample.userDefinedColumn8, this.userDefinedColumn8);
		if (!result) {
			return result;
		}

		result = ToolBox.compareString(sample.userDefinedColumn9, this.userDefinedColumn9);
		if (!result) {
			return result;
		}

		result = ToolBox.compareString(sample.userDefinedColumn10, this.userDefinedColumn10);
		if (!result) {
			return result;
		}

		result = ToolBox.compareString(sample.specimenType, this.specimenType);
		if (!result) {
			return result;
		}
		
		result = ToolBox.compareString(sample.containerID, this.containerID);
		if (!result) {
			return result;
		}
		
		result = ToolBox.compareString(sample.wellID, this.wellID);
		if (!result) {
			return result;
		}
		
		result = ToolBox.compareString(sample.studyName, this.studyName);
		if (!result) {
			return result;
		}
		
		result = ToolBox.compareString(sample.plateType, this.plateType);
		if (!result) {
			return result;
		}
		
		if (sample.plateSize != this.plateSize) {
			return false;
		}
		
		result = ToolBox.compareString(sample.instrumentType, this.instrumentType);
		if (!result) {
			return result;
		}
		
		// Annotations match when both lists are null, or when they have the same size and every
		// annotation of the other sample is contained in this list according to Annotation.equals.
		// Order is ignored.
		if (sample.annotations != null && this.annotations == null) {
			return false;
		}
		if (sample.annotations == null && this.annotations != null) {
			return false;
		}
		if (sample.annotations != null && this.annotations != null) {
			if (sample.annotations.size() != this.annotations.size()) {
				return false;
			}
			for (Iterator<Annotation> it=sample.annotations.iterator(); it.hasNext();) {
				Annotation annotation = it.next();
				if (!this.annotations.contains(annotation)) {
					return false;
				}
			}
		}

		return true;

	}

	/**
	 * Returns 0, not NaN, when there is no result. Unlike most queries here, it does not check the
	 * analyzed flag.
	 */
	public double getMedianHeightOfSizeStandardPeaks() throws DataAccessException {
		if (analysisResult != null) {
			return analysisResult.getMedianHeightOfSizeStandardPeaks();
		}
		return 0;
	}

	
	/**
	 * Flattens the called alleles of all markers into a new list, in marker order. It returns an
	 * empty list, never null, when nothing is available.
	 */
	public List<IAllele> getAlleles() {
		List<IAllele> alleles = new ArrayList<IAllele>();
		
		if(!isAnalyzed()) return alleles;
		if (analysisResult == null) return alleles;
		List<IMarkerResult> markerResults = analysisResult.getMarkerResults();
		
		if(markerResults == null || markerResults.isEmpty()) return alleles;

		for(int i=0; i<markerResults.size(); i++){
	    	IMarkerResult result = markerResults.get(i);
	    	List<IAllele> calledAlleles = result.getCalledAlleles();
	    	if(calledAlleles != null){
	    		alleles.addAll(calledAlleles);
	    	}
	    }
		return alleles; 
	}

	
	/**
	 * Keeps the called alleles whose peak has the given dye index. Every called allele must have a
	 * peak, since getPeak is dereferenced directly.
	 */
	public List<IAllele> getAlleles(int dye) {
		List<IAllele> alleles = new ArrayList<IAllele>();
		
		if(!isAnalyzed()) return alleles;
		if (analysisResult == null) return alleles;
		List<IMarkerResult> markerResults = analysisResult.getMarkerResults();
		
		if(markerResults == null || markerResults.isEmpty()) return alleles;

		for(int i=0; i<markerResults.size(); i++){
	    	IMarkerResult result = markerResults.get(i);
	    	List<IAllele> calledAlleles = result.getCalledAlleles();
	    	if(calledAlleles != null){
		    	for(int j=0; j<calledAlleles.size(); j++){
		    		IAllele allele = calledAlleles.get(j);
		    		IPeak peak = allele.getPeak();
		    		int dyeIndex = peak.getDyeIndex();
		    		if(dyeIndex == dye) alleles.add(allele);
		    	}
	    	}
	    }
		return alleles; 
	}
	
	
	/**
	 * Unlike getMarkerResult, this does not stop at the first match. It collects the alleles of
	 * every marker with that name.
	 */
	public List<IAllele> getAlleles(String markerName){
		List<IAllele> alleles = new ArrayList<IAllele>();
		
		if(!isAnalyzed()) return alleles;
		if (analysisResult == null) return alleles;
		List<IMarkerResult> markerResults = analysisResult.getMarkerResults();
		
		if(markerResults == null || markerResults.isEmpty()) return alleles;

		for(int i=0; i<markerResults.size(); i++){
	    	IMarkerResult result = markerResults.get(i);
	    	if(result.getMarkerName().equals(markerName)){
	    		List<IAllele> calledAlleles = result.getCalledAlleles();
	    		if(calledAlleles != null){
	    			alleles.addAll(calledAlleles);
	    		}
	    	}
	    }
		return alleles; 
	}
	
	/**
	 * Hands the index to the first marker with a matching name. It returns null for an unanalyzed
	 * sample, a missing result or no match.
	 */
	public IAllele getAllele(String markerName, int index) throws DataAccessException{
		if(!isAnalyzed()) return null;
		if (analysisResult == null) return null;
		List<IMarkerResult> markerResults = analysisResult.getMarkerResults();
		if(markerResults == null || markerResults.isEmpty()) return null;

		for(int i=0; i<markerResults.size(); i++){
	    	IMarkerResult result = markerResults.get(i);
	    	if(result.getMarkerName().equals(markerName)){
	    		return result.getAllele(index);
	    	}
	    }
		return null;
	}

	/**
	 * A sample counts as sized when it is analyzed and its result has a base-pair size-call map.
	 */
	public boolean isSized() throws DataAccessException {
        if(!isAnalyzed()) return false;
        
        if (analysisResult == null) return false;
		
		return (analysisResult.getBasepairFromSizeCallMap() != null);
	}
	
    /**
     * Returns null, not an empty list, when there is no result, and it ignores the analyzed flag.
     */
    public List<IPeak> getPeaks() throws DataAccessException{
        if (analysisResult == null) return null;
		
		return analysisResult.getPeaks();
    }
    
	/**
	 * The raw argument is stored, but the match uses a trimmed copy, so a value with surrounding
	 * spaces is kept with them and still recognized. A string matching none of the six names
	 * leaves fileSource at the category also used for the fourth name. The argument must be
	 * non-null because it is trimmed.
	 */
	public void setInstrumentType(String instrument) {
		instrumentType = instrument;
		fileSource = InstrumentCategory.ABI3100;
		instrument = instrumentType.trim();
		if (instrument.equalsIgnoreCase("ABI310")) {
			fileSource = InstrumentCategory.ABI310;
		} else if (instrument.equalsIgnoreCase("ABI377")) {
			fileSource = InstrumentCategory.ABI377;			
		} else if (instrument.equalsIgnoreCase("ABI3700")) {
			fileSource = InstrumentCategory.ABI3700;
		} else if (instrument.equalsIgnoreCase("ABI3100")) {
			fileSource = InstrumentCategory.ABI3100;
		} else if (instrument.equalsIgnoreCase("ABI3730")) {
			fileSource = InstrumentCategory.ABI3730;
		} else if (instrument.equalsIgnoreCase("ABI3130")) {
			fileSource = InstrumentCategory.ABI3130;
		}
		setDataDirty(true);
	}

	public String getInstrumentType() {
		return this.instrumentType;
	}
	
	/**
	 * True for every category except the first two that setInstrumentType can set. That includes
	 * UNKNOWN, so a sample whose type was never set reports true. isDCOffscaleProcessed below uses
	 * the same rule.
	 */
	public boolean isDCMulticomponented() {
		boolean returnValue = true;
		if(fileSource == InstrumentCategory.ABI310 || fileSource == InstrumentCategory.ABI377) returnValue = false;
		return returnValue;
	}
	
	public boolean isDCOffscaleProcessed() {
		boolean returnValue = true;
		if(fileSource == InstrumentCategory.ABI310 || fileSource == InstrumentCategory.ABI377) returnValue = false;
		return returnValue;
	}
	
	public List<Annotation> getAnnotations() {
		return annotations;
	}

	public void setAnnotations(List<Annotation> annotations) {
		this.annotations = annotations;
		setDataDirty(true);
	}
	
	/**
	 * Creates the list on first use, so a sample loaded with null annotations can still take
	 * additions.
	 */
	public void addAnnotation(Annotation annotation) {
		if (this.annotations == null) {
			this.annotations = new ArrayList<Annotation>();
		}
		this.annotations.add(annotation);
		setDataDirty(true);
	}
	
	/**
	 * Marks the sample dirty even when the list is null or the annotation was not in it.
	 */
	public void removeAnnotation(Annotation annotation) {
		if (this.annotations != null) {
			this.annotations.remove(annotation);
		}
		setDataDirty(true);
	}
	
	public void setDCoffscales(List<IOffscale> offscales) {
		dcOffscaleData = offscales;
	}
	
	public List<IOffscale> getDCoffscales() {
		return dcOffscaleData;
	}
	
	public void setEPTData(IEPTData eptData) {
		cachedEPTData = eptData;
	}
	
	public void setRawData(List<IElectropherogram> rawData) {
		cachedRawData = rawData;
	}
	
	public ISampleStatus getStatus() {
		return this.sampleStatus;
	}
	
	/**
	 * Links the status to this sample and to the analysis parameters. The status must be non-null.
	 * Like the other cached links, it is not serialized and does not mark the sample dirty.
	 */
	public void setStatus(ISampleStatus sampleStatus) {
		this.sampleStatus = sampleStatus;
		sampleStatus.setSample(this);
		analysisParameter.setStatus(sampleStatus);
	}

	public ISampleDataCollectionInfo getDataCollectionInfo() {
		return dataCollectionInfo;
	}

	public void setDataCollectionInfo(ISampleDataCollectionInfo dataCollectionInfo) {
		this.dataCollectionInfo = dataCollectionInfo;
		setDataDirty(true);
	}

	public int getEditStatus() {
		return this.editStatus;
	}
	
	public void setEditStatus(int editStatus) {
		this.editStatus = editStatus;
		setDataDirty(true);
	}

	public double getAnalyzedMaxBasepair() {
		return this.analyzedMaxBasepair;
	}

	/**
	 * The int dye is boxed for the lookup, so it matches the Integer keys stored by
	 * setAnalyzedMaxRfu. A missing map or dye gives NaN.
	 */
	public double getAnalyzedMaxRfu(int dye) {
		if (analyzedMaxRfu == null) {
			return Double.NaN;
		}
		Double value = analyzedMaxRfu.get(dye);
		if (value == null) {
			return Double.NaN;
		}
		return value.doubleValue();
	}

	public double getAnalyzedMaxScan() {
		return this.analyzedMaxScan;
	}
	
	public double getAnalyzedMinBasepair() {
		return this.analyzedMinBasepair;
	}
	
	public double getAnalyzedMinRfu(int dye) {
		if (analyzedMinRfu == null) {
			return Double.NaN;
		}
		Double value = analyzedMinRfu.get(dye);
		if (value == null) {
			return Double.NaN;
		}
		return value.doubleValue();
	}
	
	/**
	 * The analyzed range starts at offsetPt and is not stored separately. For example, offsetPt
	 * 500 gives 500.0.
	 */
	public double getAnalyzedMinScan() {
		return this.offsetPt;
	}

	
	public double getRawMaxRfu(int dye) {
		if (rawMaxRfu == null) {
			return Double.NaN;
		}
		Double value = rawMaxRfu.get(dye);
		if (value == null) {
			return Double.NaN;
		}
		return value.doubleValue();
	}

	/**
	 * Raw scans run from the start point over the total scan count. For example, rawDataStartPt
	 * 100 and totalScanPt 8000 give a maximum of 8100.0.
	 */
	public double getRawMaxScan() {
		return this.rawDataStartPt + this.totalScanPt;
	}
	
	public double getRawMinRfu(int dye) {
		if (rawMinRfu == null) {
			return Double.NaN;
		}
		Double value = rawMinRfu.get(dye);
		if (value == null) {
			return Double.NaN;
		}
		return value.doubleValue();
	}

	public double getRawMinScan() {
		return this.rawDataStartPt;
	}
	
	public void setAnalyzedMaxBasepair(double value) {
		analyzedMaxBasepair = value;
		setDataDirty(true);
	}
	
	/**
	 * Creates the map on first use and replaces any earlier value for the same dye. The other
	 * three per-dye setters behave the same way.
	 */
	public void setAnalyzedMaxRfu(int dye, double value) {
		if (analyzedMaxRfu == null) {
			analyzedMaxRfu = new HashMap<Integer, Double>();
		}
		analyzedMaxRfu.put(dye, value);
		setDataDirty(true);
	}
	
	public void setAnalyzedMaxScan(double value) {
		analyzedMaxScan = value;
		setDataDirty(true);
	}
	
	public void setAnalyzedMinBasepair(double value) {
		analyzedMinBasepair = value;
		setDataDirty(true);
	}
	
	public void setAnalyzedMinRfu(int dye, double value) {
		if (analyzedMinRfu == null) {
			analyzedMinRfu = new HashMap<Integer, Double>();
		}
		analyzedMinRfu.put(dye, value);
		setDataDirty(true);
	}
	
	public void setAnalyzedMinScan(double value) {
	}

	public void setRawMaxRfu(int dye, double value) {
		if (rawMaxRfu == null) {
			rawMaxRfu = new HashMap<Integer, Double>();
		}
		rawMaxRfu.put(dye, value);
		setDataDirty(true);
	}
	
	public void setRawMaxScan(double value) {
	}
	
	public void setRawMinRfu(int dye, double value) {
		if (rawMinRfu == null) {
			rawMinRfu = new HashMap<Integer, Double>();
		}
		rawMinRfu.put(dye, value);
		setDataDirty(true);
	}
	
	public void setRawMinScan(double value) {
	}
	
	public Map<Integer, Double> getAnalyzedMaxRfu() {
		return this.analyzedMaxRfu;
	}
	
	public Map<Integer, Double> getAnalyzedMinRfu() {
		return this.analyzedMinRfu;
	}

	public Map<Integer, Double> getRawMaxRfu() {
		return this.rawMaxRfu;
	}
	
	public Map<Integer, Double> getRawMinRfu() {
		return this.rawMinRfu;
	}

	/**
	 * Stores the caller's map without copying it, so later changes the caller makes to that map
	 * appear in this sample without any dirty marking.
	 */
	public void setAnalyzedMaxRfu(Map<Integer, Double> values) {
		analyzedMaxRfu = values;
		setDataDirty(true);
	}
	
	public void setAnalyzedMinRfu(Map<Integer, Double> values) {
		analyzedMinRfu = values;
		setDataDirty(true);
	}

	public void setRawMaxRfu(Map<Integer, Double> values) {
		rawMaxRfu = values;
		setDataDirty(true);
	}
	
	public void setRawMinRfu(Map<Integer, Double> values) {
		rawMinRfu = values;
		setDataDirty(true);
	}
	
	/**
	 * Only true is passed to the cached run. Clearing this sample's flag leaves the run's flag as
	 * it is, so a run stays dirty while any of its samples changed.
	 */
	@Override
	public void setDataDirty(boolean dataDirty) {
		super.setDataDirty(dataDirty);
		if (this.cachedRun != null && dataDirty) {
			this.cachedRun.setDataDirty(true);
		}
	}

	public double getNumPeak() {
		return this.numPeak;
	}
	
	public void setNumPeak(double numPeak) {
		this.numPeak = numPeak;
		setDataDirty(true);
	}

	/**
	 * Finds this result's own peak that matches the given one and copies the given peak's data
	 * into it through update. When nothing matches, nothing changes and no dirty flag is set.
	 */
	public void updatePeak(IPeak peak) {
		if (analysisResult == null) return;
		
		IPeak localPeak = analysisResult.findPeak(analysisResult.getPeaks(), peak);

		if (localPeak == null) {
			return;
		}

		localPeak.update(peak);

		setDataDirty(true);
	}
	
	/**
	 * Returns a new list of the size-matched peaks in result order. It is empty when there is no
	 * result or no peaks.
	 */
	public List<IPeak> getSizeMatchedPeaks(){
		List<IPeak> list = new ArrayList<IPeak>();
		if(this.analysisResult == null) return list;
		
		List<IPeak> peaks = this.analysisResult.getPeaks();
		if(peaks == null || peaks.size() <= 0) return list;
		
		Iterator<IPeak> iter = peaks.iterator();
		while(iter.hasNext()){
			IPeak peak = iter.next();
			if(peak.isSizeMatched()) list.add(peak);
		}
		return list;
	}
	
	/**
	 * The edits are valid only when there are at least three size-matched peaks and their
	 * base-pair values strictly increase in peak order. For example, [100, 150, 200] passes, [100,
	 * 200, 150] fails as unordered, [100, 100, 200] fails as overlapping, and two peaks fail.
	 */
	public boolean containsValidSizeMatchEdits(){
		boolean failed = false;
		double[] sorted;
		double[] unsorted;

		List<IPeak> list = getSizeMatchedPeaks();
		int numSMPeak = list == null ? 0 : list.size();
		
		failed = numSMPeak < 3; 
		if(failed) return false;
		
		unsorted = new double[numSMPeak];
		
		for(int i=0; i<numSMPeak; i++){
			IPeak peak = list.get(i);
			unsorted[i] = peak.getSizeMatchedBP();
		}

		sorted = new double[numSMPeak];
		// Sorting a copy keeps the peak-order values for comparison. If any position differs from
		// the sorted array, the peaks are out of order.
		System.arraycopy(unsorted, 0, sorted, 0, numSMPeak);
		Arrays.sort(sorted);

		boolean isOrdered = true;
		boolean hasOverlap = false;
		for(int i=0; i<numSMPeak; i++){
			if(sorted[i] != unsorted[i]){
				isOrdered = false;
				break;
			}
			if(i != 0){
				// Equal neighbours are only checked while the arrays still agree. Once they agree,
				// sorted order means equal values must sit next to each other, so this finds every
				// duplicate.
				if(sorted[i] == sorted[i-1]){
					hasOverlap = true;
					break;
				}
			}
		}
		
		failed = (!isOrdered) || (hasOverlap);
		return !failed;
	}

	// rethrows the given throwable unchanged, without wrapping it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is erased and never checked at runtime, so the original throwable is
		// thrown as it is. The RuntimeException return type lets callers write throw
		// sneakyThrow(e), and nothing is ever returned.
		throw (T) thrown;
	}
}
