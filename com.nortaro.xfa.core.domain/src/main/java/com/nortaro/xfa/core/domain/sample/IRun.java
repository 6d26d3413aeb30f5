package com.nortaro.xfa.core.domain.sample;

import com.nortaro.xfa.core.domain.DataAccessException;
import com.nortaro.xfa.core.domain.INamedDataObject;

import java.util.List;

/**
 * A run groups samples under one parent project and holds a single run-level analysis result
 * beside them.
 */
public interface IRun extends INamedDataObject{
    /**
     * Returns a shallow copy of this run instance. Creates a copy of the object without copying any children.
     * @return shallow clone of the object.
     */
     Object shallowClone();
    /**
     * updates the list of samples in test run
     * @param samples list of samples
     */
     void setSamples(List<ISample> samples);

    /**
     * fetches the list of samples in test run
     * @return list of samples
     */
     List<ISample> getSamples();


    /**
     * returns the RunAnalysisResult associated with this test run
     * @return RunAnalysisResult associated with this test run
     */
     IRunAnalysisResult getRunAnalysisResult();

    /**
     * updates the RunAnalysisResult  in test run
     * @param analysisResult  RunAnalysisResult  in test run
     */
     void setRunAnalysisResult(IRunAnalysisResult analysisResult);
    /**
     * sets the parent project of this run
     * @param project  the parent project
     */
     void setProject(IProject project);

    /**
     * returns the parent project
     * @return the parent project
     */
     IProject getProject();


     /**
      * Bi-allelic data items across the samples of the run. The overloads narrow the result by
      * sample name or, in the BySNP forms, by SNP name. All of them may throw DataAccessException.
      */
     List<BiAllelicDataItem> getBiAllelicDataItemList() throws DataAccessException;

     List<BiAllelicDataItem> getBiAllelicDataItemList(String sampleName) throws DataAccessException;
     /**
      * This list is raw-typed, so the compiler does not check what the elements are.
      */
     List<BiAllelicDataItem> getBiAllelicDataItemList(List sampleNames) throws DataAccessException;

     List<BiAllelicDataItem> getBiAllelicDataItemListBySNP(String snpName) throws DataAccessException;

     /**
      * This list is raw-typed as well, so the compiler does not check its elements.
      */
     List<BiAllelicDataItem> getBiAllelicDataItemListBySNP(List snpNames) throws DataAccessException;



     boolean containsLadderSample();

     boolean containsSameAnalysisMethod();

     boolean isAnalyzed();


     void setAnalysisMethodName(String analysisMethodName);

     void setSizeStandardName(String sizeStandardName);


     void setSnpSetName(String snpSetName);

     void setPanelName(String panelName);

     void setMatrixName(String matrixName);

     String getPlateID();

    /**
     * This may throw DataAccessException, like the data item lookups above.
     */
    public String[] getSnpNames() throws DataAccessException;
}
