package com.nortaro.xfa.core.domain.sample;

import com.nortaro.xfa.core.domain.IDataObject;

import java.util.List;

/**
 * Data object for storing results of analysis on a group of samples.  This class is for run level analysis results such as clustering statistic results (ClusteringMetrics) and offset (Bin offset).
 */
public interface IRunAnalysisResult extends IDataObject {

    /**
     * These are run-level values held once for the whole group of samples, not per sample.
     */
    BinOffset getBinOffset();

    void setBinOffset(BinOffset binOffset);

    /**
     * Clustering metrics can be looked up or deleted either by SNP name or by marker name. The
     * lookups return IClusteringMetrics, while the list holds ClusteringMetrics.
     */
    List<ClusteringMetrics> getClusteringMetricsList() ;

    void setClusteringMetricsList(List<ClusteringMetrics> clusteringMetricsList) ;

    void addClusteringMetrics(ClusteringMetrics clusteringMetrics);

    void setClusteringMetrics(ClusteringMetrics clusteringMetrics);

    void deleteClusteringMetricsBySNP(String snpName);

    IClusteringMetrics getClusteringMetricsBySNP(String snpName);

    void deleteClusteringMetricsByMarker(String markerName);

    IClusteringMetrics getClusteringMetricsByMarker(String markerName);

    /// <summary>
    /// Data storage for all the QC modules result in the analysis.
    /// </summary>
    List<QCModuleResult> getQCModuleResults() ;
    void setQCModuleResults(List<QCModuleResult> qcModuleResults) ;
    /**
     * QC module results are looked up and deleted by module name.
     */
    void addQCModuleResult(QCModuleResult qcModuleResult) ;
    void setQCModuleResult(QCModuleResult qcModuleResult) ;
    void deleteQCModuleResult(String moduleName) ;
    IQCModuleResult getQCModuleResult(String moduleName) ;

    /**
     * These are the same QC module results narrowed to one QC level.
     */
    List<QCModuleResult> getQCModuleResults(int qcLevel) ;

    /**
     * run level QC overall status
     */
    String getQCOverallStatus() ;
    /**
     * The status is a plain string, and this interface fixes no set of allowed values.
     */
    void setQCOverallStatus(String qcOverallStatus) ;


    /**
     * IQC level QC overall status
     */
    String getQCIQCStatus() ;
    void setQCIQCStatus(String qcIqcStatus) ;

    /**
     * SQC level QC overall status
     */
    String getQCSQCStatus() ;
    void setQCSQCStatus(String qcSqcStatus) ;
}
