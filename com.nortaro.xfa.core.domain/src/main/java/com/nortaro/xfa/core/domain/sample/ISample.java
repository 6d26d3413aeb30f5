package com.nortaro.xfa.core.domain.sample;

import com.nortaro.xfa.core.domain.DataAccessException;
import com.nortaro.xfa.core.domain.INamedDataObject;
import com.nortaro.xfa.core.domain.ISampleStatus;
import com.nortaro.xfa.core.domain.parameters.AnalysisParameter;

import java.util.List;
import java.util.Map;

/**
 * A single sample within a run. It carries raw traces, the analysis result, plate position, RFU
 * and scan ranges, and int bit flags for pending analysis and finished stages.
 */
public interface ISample extends INamedDataObject{

    /**
     * Fields in an interface are implicitly public static final, so this value and every value
     * below are constants shared by all implementations.
     */
    String NONE = "NONE";

    /**
     * supported instrument types
     */
    public enum InstrumentCategory {UNKNOWN, ABI310, ABI377, ABI3700, ABI3100, ABI3730, ABI3130}

    /*
    supported instrument types
     */
    public static String INSTRUMENT_310 = "ABI310";
    /**
     * These are written without final, but interface fields are still final and cannot be
     * reassigned.
     */
    public static String INSTRUMENT_377 = "ABI377";
    /**
     * Each INSTRUMENT_ string equals the name of the matching InstrumentCategory constant. So
     * InstrumentCategory.valueOf turns such a string back into its category, and name() gives the
     * string.
     */
    public static String INSTRUMENT_3700 = "ABI3700";
    public static String INSTRUMENT_3100 = "ABI3100";
    public static String INSTRUMENT_3730 = "ABI3730";
    public static String INSTRUMENT_3130 = "ABI3130";
    public static String INSTRUMENT_UNKNOWN = "UNKNOWN";

    /**
     * This array holds the same five strings as the constants below, in the same order. Change
     * both together when a type is added. Only the array reference is final, so its elements can
     * still be overwritten.
     */
    String[] SAMPLE_TYPES = new String[]{"Sample", "Positive Control", "Allelic Ladder", "Primer Focus", "Negative Control" };
    /**
     * various sample types
     */
    String SAMPLE = "Sample";
    String POSITIVE_CONTROL = "Positive Control";
    String ALLELIC_LADDER = "Allelic Ladder";
    /**
     * The stored value is "Primer Focus", not a spelling of the constant name. Any comparison of
     * sample types must use the string value.
     */
    String SNAPSHOT_TERMINAL_TRANSFERASE = "Primer Focus";
    String NEGATIVE_CONTROL = "Negative Control";


    /**
     * various Analysis Required types
     */
    int NO_ANALYSIS_REQUIRED = 0x00;
    /**
     * Each flag is its own bit, so several can be OR-ed into one value. For example,
     * RE_SIZING_REQUIRED | ALLELE_CALLING_REQUIRED is 2 | 8 = 10. Test a flag with (value & flag)
     * != 0. NO_ANALYSIS_REQUIRED, 0, means no bit is set.
     */
    int COMPLETE_ANALYSIS_REQUIRED = 0x01 << 0;
    int RE_SIZING_REQUIRED = 0x01 << 1;
    int RE_SIZE_CALLING_REQUIRED = 0x01 << 2;
    int ALLELE_CALLING_REQUIRED = 0x01 << 3;


    // means that no actions have been undertaken yet
    int DONE_NOTHING = 0x00;
    // Sample has been sized
    int DONE_SIZING = 0x01 << 0;
    // Sample failed sizing
    int FAILED_SIZING = 0x01 << 1;
    // Sample has been allele called
    int DONE_ALLELE_CALLING = 0x01 << 2;
    // Sample failed allele calling
    int FAILED_ALLELE_CALLING = 0x01 << 3;

    /**
     * Its value of 1 equals both COMPLETE_ANALYSIS_REQUIRED and DONE_SIZING, so a bare int cannot
     * show which group a flag came from. Keep each group in its own field.
     */
    int EDIT_PEAK = 0x01 << 0;
    /**
     * returns a shallow copy of this Sample instance. Creates a copy of the object without copying any children.
     *
     * @return shallow clone of the object.
     */
     Object shallowClone();


    /**
     * This is a bit mask built from the *_REQUIRED flags above.
     */
    int getAnalysisRequired();

    void setAnalysisRequired(int analysisRequired) ;

    /**
     * This holds the DONE_ and FAILED_ flags OR-ed together. For example, a sample that was sized
     * and then failed allele calling is 1 | 8 = 9. DONE_NOTHING, 0, means no stage has run.
     */
    int getAnalysisStage();

    void setAnalysisStage(int analysisStage) ;

    String getMessage();

    void setMessage(String message);

    String getFileName();

    void setFileName(String fileName);

    String getTrackingID();

    void setTrackingID(String trackingID);




    void setSampleName(String sampleName) ;

    String getSampleName() ;

    List<IElectropherogram> getRawData();

    void setRawData(List<IElectropherogram> rawData) ;

    void unloadRawData() ;

    IEPTData getEPTdata();

    void setEPTData(IEPTData eptData);

    void unloadEPTdata();

    void setAnalyzed(boolean analyzed) ;

    boolean isAnalyzed() ;

    void setSampleType(String sampleType) ;

    String getSampleType();

    /**
     * This is a back-reference to the owning run, and IRun.setSamples holds the forward list.
     * Nothing in these interfaces keeps the two sides in step.
     */
    void setRun(IRun run) ;

    IRun getRun() ;

    void setAnalysisResult(IAnalysisResult analysisResult) ;

    IAnalysisResult getAnalysisResult() ;

    void setFullpathFileName(String fullpathFileName);

    String getFullpathFileName() ;

    //InstrumentCategory
    InstrumentCategory getFileSource();

    void setNumDye(int numDye) ;

    int getNumDye() ;

    void setRawDataStartPt(int rawDataStartPt) ;

    int getRawDataStartPt() ;
    void setTotalScanPt(int totalScanPt) ;

    int getTotalScanPt() ;
    void setOffsetPt(int offsetPt) ;

    int getOffsetPt() ;

    void setLaneLoc(int laneLoc) ;

    int getLaneLoc() ;

    /**
     * There are ten free-text columns, and this interface gives none of them a fixed meaning.
     */
    void setUserDefinedColumn1(String userDefinedColumn1) ;

    String getUserDefinedColumn1();

    void setUserDefinedColumn2(String userDefinedColumn2) ;

    String getUserDefinedColumn2();

    void setUserDefinedColumn3(String userDefinedColumn3) ;

    String getUserDefinedColumn3();

    void setUserDefinedColumn4(String userDefinedColumn4) ;

    String getUserDefinedColumn4();

    void setUserDefinedColumn5(String userDefinedColumn5) ;

    String getUserDefinedColumn5();

    void setUserDefinedColumn6(String userDefinedColumn6) ;

    String getUserDefinedColumn6();

    void setUserDefinedColumn7(String userDefinedColumn7) ;

    String getUserDefinedColumn7();

    void setUserDefinedColumn8(String userDefinedColumn8) ;

    String getUserDefinedColumn8();

    void setUserDefinedColumn9(String userDefinedColumn9) ;

    String getUserDefinedColumn9();
    void setUserDefinedColumn10(String userDefinedColumn10) ;

    String getUserDefinedColumn10();

    String getSpecimenType();

    void setSpecimenType(String specimenType);


    void removeNullNameAlleles() ;

     List<BiAllelicDataItem> getBiAllelicDataItemList() throws DataAccessException ;

     /**
      * Unlike the single-string overload on IRun, this one filters by marker name. Filtering by
      * SNP uses the BySNP variants.
      */
     List<BiAllelicDataItem> getBiAllelicDataItemList(String markerName) throws DataAccessException;

     List<BiAllelicDataItem> getBiAllelicDataItemList(List markerNames) throws DataAccessException ;

     List<BiAllelicDataItem> getBiAllelicDataItemListBySNP(String snpName) throws DataAccessException ;

     List<BiAllelicDataItem> getBiAllelicDataItemListBySNP(List snpNames) throws DataAccessException ;

     boolean isPositiveControlSample();

     boolean isNagativeControlSample();

     boolean isLadderSample();

     boolean isSample() ;

     boolean isTerminalTransferaseSample();

    String getContainerID();

    void setContainerID(String containerID) ;


    String getWellID();

    void setWellID(String wellID);


    String getStudyName() ;

    void setStudyName(String studyName);


    String getPlateType() ;

    void setPlateType(String plateType);

    int getPlateSize();

    void setPlateSize(int plateSize);

    AnalysisParameter getAnalysisParameter();

    void setAnalysisParameter(AnalysisParameter analysisParameter);
    //----------------------------------
    //Derived Fields
    //----------------------------------

    /**
     * assigns the correct marker name to any raw alleles with blank marker
     */
     void updateMarkerResultSnps() throws DataAccessException ;


     int getNumberMarkerResult() ;

     IMarkerResult getMarkerResult(String markerName) ;

     /**
      * This may throw DataAccessException because the value is derived from peak data rather than
      * stored.
      */
     double getMedianHeightOfSizeStandardPeaks() throws DataAccessException ;

     List<IAllele> getAlleles() ;

     List<IAllele> getAlleles(int binNumber) ;

     List<IAllele> getAlleles(String markerName) ;

     /**
      * alleleIndex selects one allele within the named marker. The lookup may throw
      * DataAccessException.
      */
     IAllele getAllele(String markerName, int alleleIndex) throws DataAccessException ;

    /**
     * Returns true if sample has an AnalysisResult object, false otherwise
     * @throws DataAccessException if peaks not loaded.
     * @return true if sample has an AnalysisResult object, false otherwise
     */
     boolean isSized() throws DataAccessException ;


    //----------------------------------
    //  Peaks
    //----------------------------------
    /**
     * Returns list of peaks from the AnalysisResult
     * @return list of peaks from the AnalysisResult
     */
     List<IPeak> getPeaks() throws DataAccessException ;




    /**
     * sets the instrument type
     * @param instrumentType the instrument type
     */
     void setInstrumentType(String instrumentType);

    /**
     * returns the instrunent type
     * @return  the instrunent type
     */
     String getInstrumentType();

     boolean isDCMulticomponented();

     boolean isDCOffscaleProcessed();

    //-----------------------------------------------------------------------------------------------------------------
    //  Annotation
    //-----------------------------------------------------------------------------------------------------------------
     List<Annotation> getAnnotations();

     void setAnnotations(List<Annotation> annotations);

     void addAnnotation(Annotation annotation);

     void removeAnnotation(Annotation annotation);

     void setDCoffscales(List<IOffscale> DCoffscalelist);

     List<IOffscale> getDCoffscales();

    public ISampleStatus getStatus();

     void setStatus(ISampleStatus status);



    /**
     * get sample data collection info
     * @return ISampleDataCollectionInfo sample Sample Data Collection Info
     */
     ISampleDataCollectionInfo getDataCollectionInfo();

    /**
     * set sample data collection info
     * @param sampleDataCollectionInfo Sample Data Collection Info
     */
     void setDataCollectionInfo(ISampleDataCollectionInfo sampleDataCollectionInfo);

    /**
     * return sample edit status
     * @return int sample edit status
     */
     int getEditStatus();

    /**
     * set sample edit status
     * @param editStatus Sample Status
     */
     void setEditStatus(int editStatus) ;

    /**
     * Returns raw max RFU for the specified channel.
     * @param channel The channel of raw max RFU.
     * @return Max RFU of raw data.
     */
     double getRawMaxRfu(int channel);

    /**
     * Gets the RAW maximum RFU in each channel.
     * @return Max RFU of raw data.
     */
     Map<Integer, Double> getRawMaxRfu() ;

    /**
     * Set the RAW maximum RFU in each channel.
     * @param channel The channel will be updated with new max RFU
     * @param rfu The new max RFU
     */
     void setRawMaxRfu(int channel, double rfu);


    /**
     * set the RAW maximum RFU value of the raw data
     * @param rawMaxRfu
     */
     void setRawMaxRfu(Map<Integer, Double> rawMaxRfu);
    /**
     * Returns raw min RFU for the specified channel.
     * @param channel chnnel of the min RFU to be returned
     * @return Min RFU of raw min RFU
     */
     double getRawMinRfu(int channel);

    /**
     * Gets the RAW minimum RFU in each channel.
     * @return the Min RFU of raw data.
     */
     Map<Integer, Double> getRawMinRfu() ;

    /**
     * Set the RAW minimum RFU in each channel.
     *
     * @param channel The channel whose min RFU will be updated with new min RFU
     * @param rfu The new min RFU
     */
     void setRawMinRfu(int channel, double rfu);


    /**
     * Set the RAW minimum RFU in each channel.
     * @param rawMinRfu Min RFU of raw data.
     */
     void setRawMinRfu(Map<Integer, Double> rawMinRfu);




    /**
     * Returns the Analyzed max RFU for the specified channel
     * @param channel The channel of analyzed max RFU
     * @return Max RFU of analyzed data to be returned
     */
     double getAnalyzedMaxRfu(int channel);



    /**
     * Gets the analyzed maximum RFU in each channel.
     * @return the Max RFU of analyzed data to be returned
     */
     Map<Integer, Double> getAnalyzedMaxRfu() ;

    /**
     * Sets the analyzed maximum RFU in each channel.
     * @param channel the analyzed max RFU will be set the this channel
     * @param rfu New analyzed max RFU
     */
     void setAnalyzedMaxRfu(int channel, double rfu);


    /**
     * Sets the analyzed maximum RFU in each channel.
     * @param analyzedMaxRfu Max RFU of analyzed data.
     */
    void setAnalyzedMaxRfu(Map<Integer, Double> analyzedMaxRfu);

    /**
     * Returns the Analyzed min RFU for the specified channel
     * @param channel The channel whose Analyzed min RFU will be returned
     * @return The min RFU of the channel
     */
     double getAnalyzedMinRfu(int channel);

    /**
     * Gets the analyzed min RFU in each channel.
     * @return the Min RFU of analyzed data to be returned
     */
     public Map<Integer, Double> getAnalyzedMinRfu() ;
    /**
     * Sets the analyzed min RFU in each channel.
     * @param channel The channel whose Analyzed min RFU will be updated to the new one
     * @param rfu The analyzed min RFU
     */
     public void setAnalyzedMinRfu(int channel, double rfu);
    /**
     * Sets the analyzed min RFU in each channel.
     * @param analyzedMinRfu Min RFU of analyzed data.
     */
     public void setAnalyzedMinRfu(Map<Integer, Double> analyzedMinRfu);
    /**
     * Raw max scan point.
     * @return the RAW max scan point.
     */
     public double getRawMaxScan();
    /**
     * Sets the RAW maximum scan point in each channel.
     *
     * @param rawMaxScan New RAW maximum scan point
     */
     public void setRawMaxScan(double rawMaxScan);
    /**
     * Raw min scan point.
     * @return the RAW lowest scan points in each channel.
     */
     public double getRawMinScan();
    /**
     * Sets the RAW minimum scan point in each channel.
     * @param rawMinScan New RAW minimum scan point
     */
     public void setRawMinScan(double rawMinScan);
    /**
     * Gets the analyzed maximum scan point.
     * @return Analyzed max scan point in each channel.
     */
     public double getAnalyzedMaxScan();
    /**
     * Sets the analyzed maximum scan point in each channel.
     * @param analyzedMaxScan New analyzed maximum scan point
     */
     public void setAnalyzedMaxScan(double analyzedMaxScan);
    /**
     * Gets the analyzed minimum scan point.
     * @return Analyzed min scan point in each channel.
     */
     public double getAnalyzedMinScan();
    /**
     * Sets the analyzed minimum scan point in each channel.
     * @param analyzedMinScan New analyzed minimum scan point.
     */
     public void setAnalyzedMinScan(double analyzedMinScan);
    /**
     * Gets the analyzed maximum base pair.
     * @return Max base pair of analyzed data.
     */
     public double getAnalyzedMaxBasepair();
    /**
     * Sets the analyzed maximum base pair.
     * @param analyzedMaxBasepair New max base pair of analyzed data.
     */
     public void setAnalyzedMaxBasepair(double analyzedMaxBasepair);
    /**
     * Gets the analyzed minimum base pair.
     * @return Min base pair of analyzed data.
     */
     public double getAnalyzedMinBasepair();
    /**
     * Sets the analyzed minimum base pair
     * @param analyzedMinBasepair New min base pair of analyzed data.
     */
     public void setAnalyzedMinBasepair(double analyzedMinBasepair);

    /**
     * Returns num of peak.
     * @return number of peaks
     */
     public double getNumPeak();
    /**
     * Sets the number of peak.
     * @param numPeak number of peaks
     */
     public void setNumPeak(double numPeak);

     /**
      * This replaces or adjusts one peak of the sample. It is declared next to
      * getSizeMatchedPeaks, which returns a subset of the peaks.
      */
     void updatePeak(IPeak peak);

     List<IPeak> getSizeMatchedPeaks();

    /**
     * Returns whether this sample contains valid size match edits
     */
    boolean containsValidSizeMatchEdits();

}
