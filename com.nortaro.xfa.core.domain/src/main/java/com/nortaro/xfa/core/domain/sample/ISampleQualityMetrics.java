/*
 * Extends IQualityMetrics with quality scores, each held as a double with its own getter and
 * setter, covering track, multicomponent, baseline, peak detection, size matching, size calling,
 * signal, offscale, mutation, missing allele and genotype checks.
 */
package com.nortaro.xfa.core.domain.sample;

import com.nortaro.xfa.core.domain.IQualityMetrics;

public interface ISampleQualityMetrics extends IQualityMetrics {
    void setTrackQuality(double trackQuality);

    double getTrackQuality();

    void setMultiComponentQuality(double multiComponentQuality);

    double getMultiComponentQuality();

    void setBaselineQuality(double baselineQuality);

    double getBaselineQuality();

    void setPeakDetectQuality(double peakDetectQuality);

    double getPeakDetectQuality();

    double getSizeMatchQuality();

    public void setSizeMatchQuality(double sizeMatchQuality);

    double getSizeCallQuality();

    void setSizeCallQuality(double sizeCallQuality);

    double getSignalQuality();

    void setSignalQuality(double signalQuality);

    void setOffscaleQuality(double offscaleQuality);

    double getOffscaleQuality();

    double getHeterozygousMutationQuality();

    double getHomozygousMutationQuality();

    double getMissingAlleleQuality();

    double getSampleGenotypeQuality();

    void setHeterozygousMutationQuality(double heterozygousMutationQuality);

    void setHomozygousMutationQuality(double homozygousMutationQuality);

    void setMissingAlleleQuality(double missingAlleleQuality);

    void setSampleGenotypeQuality(double sampleGenotypeQuality);

    double getSampleQuality();

    void setSampleQuality(double sampleQuality);

    /**
     * Sample quality and sizing quality each come as two separate properties, a plain one and a
     * Value one; the interface links neither to the other, so each must be set through its own
     * setter.
     */
    double getSampleQualityValue();

    void setSampleQualityValue(double sampleQualityValue);

    double getSizingQuality();

    void setSizingQuality(double sizingQuality);

    double getSizingQualityValue();

    void setSizingQualityValue(double sizingQualityValue);
}
