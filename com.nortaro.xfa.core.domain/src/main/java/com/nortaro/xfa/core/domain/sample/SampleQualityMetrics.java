/*
 * Holds sixteen double quality scores for a sample as a DataObject, each with a getter and a
 * setter that marks the object dirty. writeExternal and readExternal move all sixteen values as
 * raw doubles after a version int, in one fixed order that differs from the order the fields are
 * declared. compareValue decides value equality field by field and ignores identity and dirty
 * state.
 */
package com.nortaro.xfa.core.domain.sample;

import com.nortaro.xfa.core.domain.DataObject;
import com.nortaro.xfa.core.domain.IDataObject;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Quality metrics for a sample.
 */
public class SampleQualityMetrics extends DataObject implements Cloneable, Externalizable, ISampleQualityMetrics   {
    	
	/**
	 * Leads the stream and selects the layout in readExternal. A stream that carries another value
	 * restores no scores.
	 */
	private static final int EXT_VERSION = 1;
	
	static final long serialVersionUID = 7412427189341653015l;
	
	/**
	 * Declaration order has no effect on serialization. Only the order of the reads and writes
	 * below defines the stream.
	 */
	protected double signalQuality;
	protected double trackQuality;
	protected double offscaleQuality;
	protected double multiComponentQuality;
	protected double baselineQuality;
	protected double peakDetectQuality;
	protected double sizeMatchQuality;
	protected double sizeCallQuality;
	protected double sizingQualityValue;
	protected double sizingQuality;
	protected double sampleGenotypeQuality;
	protected double homozygousMutationQuality;
	protected double heterozygousMutationQuality;
	protected double missingAlleleQuality;
	protected double sampleQualityValue;
	protected double sampleQuality;
	
	

	public SampleQualityMetrics() {
	}

	/**
	 * Passes the id to the DataObject constructor that takes one.
	 */
	public SampleQualityMetrics(long databaseID) {
		super(databaseID);
	}


	/**
	 * A version 1 body is sixteen doubles of 8 bytes each, so 128 bytes follow the 4-byte version.
	 * Doubles carry no field names, so swapping two lines here or in writeExternal exchanges the
	 * two values silently instead of failing.
	 */
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		
		int extVersion = in.readInt();
		
		// No default case: an unknown version leaves every score unchanged and reads no further
		// bytes.
		switch (extVersion) {
		case EXT_VERSION:
			
			trackQuality  			 	    	= in.readDouble();
			multiComponentQuality  	    	    = in.readDouble();
			baselineQuality   	    	    	= in.readDouble();
			peakDetectQuality    	    	    = in.readDouble();
			sizeMatchQuality    	    	    = in.readDouble();
			sizeCallQuality   	    	   		= in.readDouble();
			signalQuality  			 	   		= in.readDouble();
			offscaleQuality  	    	   		= in.readDouble();
			sampleGenotypeQuality  	    	    = in.readDouble();
			homozygousMutationQuality  	    	= in.readDouble();
			heterozygousMutationQuality  	    	= in.readDouble();
			missingAlleleQuality  	    	= in.readDouble();
			sampleQualityValue  	    	= in.readDouble();
			sampleQuality  	    	= in.readDouble();
			sizingQualityValue  	    	= in.readDouble();
			sizingQuality  	    	= in.readDouble();
			
			
			break;
					
		}

	}


	/**
	 * Writes the scores in the same order readExternal reads them, starting with trackQuality and
	 * ending with sizingQuality.
	 */
	public void writeExternal(ObjectOutput out) throws IOException {
		
		out.writeInt(EXT_VERSION);
		
		out.writeDouble(trackQuality);
		out.writeDouble(multiComponentQuality);
		out.writeDouble(baselineQuality);
		out.writeDouble(peakDetectQuality);
		out.writeDouble(sizeMatchQuality);
		out.writeDouble(sizeCallQuality);
		out.writeDouble(signalQuality);
		out.writeDouble(offscaleQuality);
		out.writeDouble(sampleGenotypeQuality);
		out.writeDouble(homozygousMutationQuality);
		out.writeDouble(heterozygousMutationQuality);
		out.writeDouble(missingAlleleQuality);
		out.writeDouble(sampleQualityValue);
		out.writeDouble(sampleQuality);
		out.writeDouble(sizingQualityValue);
		out.writeDouble(sizingQuality);
		
		
	}

	
	/**
	 * Returns whatever DataObject.clone produces. The cast throws ClassCastException if that
	 * object does not implement ISampleQualityMetrics.
	 */
	public Object clone() {
		return (ISampleQualityMetrics) super.clone();
	}

	
	public void setTrackQuality(double trackQuality) {
		this.trackQuality = trackQuality;
		setDataDirty(true);
	}


	public double getTrackQuality() {
		return trackQuality;
	}


	public void setMultiComponentQuality(double multiComponentQuality) {
		this.multiComponentQuality = multiComponentQuality;
		setDataDirty(true);
	}


	public double getMultiComponentQuality() {
		return multiComponentQuality;
	}


	public void setBaselineQuality(double baselineQuality) {
		this.baselineQuality = baselineQuality;
		setDataDirty(true);
	}


	public double getBaselineQuality() {
		return baselineQuality;
	}


	public void setPeakDetectQuality(double peakDetectQuality) {
		this.peakDetectQuality = peakDetectQuality;
		setDataDirty(true);
	}


	public double getPeakDetectQuality() {
		return peakDetectQuality;
	}


	public double getSizeMatchQuality() {
		return sizeMatchQuality;
	}

	public void setSizeMatchQuality(double sizeMatchQuality) {
		this.sizeMatchQuality = sizeMatchQuality;
		setDataDirty(true);
	}


	public double getSizeCallQuality() {
		return sizeCallQuality;
	}


	public void setSizeCallQuality(double sizeCallQuality) {
		this.sizeCallQuality = sizeCallQuality;
		setDataDirty(true);
	}


	public double getSignalQuality() {
		return signalQuality;
	}


	public void setSignalQuality(double signalQuality) {
		this.signalQuality = signalQuality;
		setDataDirty(true);
	}


	public void setOffscaleQuality(double offscaleQuality) {
		this.offscaleQuality = offscaleQuality;
		setDataDirty(true);
	}


	public double getOffscaleQuality() {
		return offscaleQuality;
	}


	
	/**
	 * Returns true only when the argument is a SampleQualityMetrics whose sixteen scores all pass
	 * the != checks. A null argument fails instanceof and returns false. Because the scores are
	 * compared with !=, a NaN in any score gives false even when an object is compared with
	 * itself, while 0.0 and -0.0 count as equal.
	 */
	public boolean compareValue(IDataObject dataObject) {
		
		if (dataObject instanceof SampleQualityMetrics)
		{
			
			SampleQualityMetrics sqm = (SampleQualityMetrics) dataObject;
			
			if (sqm == null) return false;
			
			if (sqm.trackQuality  			 	   != trackQuality)   	    	return false;
			if (sqm.multiComponentQuality  	       != multiComponentQuality)    return false;
			if (sqm.baselineQuality   	  	 	   != baselineQuality)   	    return false;
			if (sqm.peakDetectQuality    	 	   != peakDetectQuality)        return false;
			if (sqm.sizeMatchQuality    	 	   != sizeMatchQuality)         return false;
			if (sqm.sizeCallQuality   	 	   	   != sizeCallQuality)   	    return false;
			if (sqm.signalQuality  			 	   != signalQuality)   	        return false;
			if (sqm.offscaleQuality  	 	       != offscaleQuality)   	    return false;
			if (sqm.sampleGenotypeQuality  	       != sampleGenotypeQuality)    return false;
			if (sqm.homozygousMutationQuality      != homozygousMutationQuality)return false;
			if (sqm.heterozygousMutationQuality    != heterozygousMutationQuality)return false;
			if (sqm.missingAlleleQuality  	       != missingAlleleQuality)     return false;
			if (sqm.sampleQualityValue  	       != sampleQualityValue)       return false;
			if (sqm.sampleQuality  	 	           != sampleQuality)   	        return false;
			if (sqm.sizingQualityValue             != sizingQualityValue)       return false;
			if (sqm.sizingQuality  	 	           != sizingQuality)   	        return false;
			
			
		}
		else {
			return false;
		}
		return true;
	}


	public double getHeterozygousMutationQuality() {
		return heterozygousMutationQuality;
	}


	public double getHomozygousMutationQuality() {
		return homozygousMutationQuality;
	}


	public double getMissingAlleleQuality() {
		return missingAlleleQuality;
	}


	public double getSampleGenotypeQuality() {
		return sampleGenotypeQuality;
	}


	public void setHeterozygousMutationQuality(double heterozygousMutationQuality) {
		this.heterozygousMutationQuality = heterozygousMutationQuality;
		setDataDirty(true);
	}


	public void setHomozygousMutationQuality(double homozygousMutationQuality) {
		this.homozygousMutationQuality = homozygousMutationQuality;
		setDataDirty(true);
	}


	public void setMissingAlleleQuality(double missingAlleleQuality) {
		this.missingAlleleQuality = missingAlleleQuality;
		setDataDirty(true);
	}


	public void setSampleGenotypeQuality(double sampleGenotypeQuality) {
		this.sampleGenotypeQuality = sampleGenotypeQuality;
		setDataDirty(true);
	}





	/**
	 * Stored apart from sampleQualityValue. No method in this class derives one from the other or
	 * keeps the two in step, and the same holds for sizingQuality and sizingQualityValue.
	 */
	public double getSampleQuality() {
		return sampleQuality;
	}




	public void setSampleQuality(double sampleQuality) {
		this.sampleQuality = sampleQuality;
		setDataDirty(true);
	}


	public double getSampleQualityValue() {
		return sampleQualityValue;
	}


	public void setSampleQualityValue(double sampleQualityValue) {
		this.sampleQualityValue = sampleQualityValue;
		setDataDirty(true);
	}


	public double getSizingQuality() {
		return sizingQuality;
	}


	public double getSizingQualityValue() {
		return sizingQualityValue;
	}


	public void setSizingQuality(double sizingQuality) {
		this.sizingQuality = sizingQuality;
		setDataDirty(true);
	}


	public void setSizingQualityValue(double sizingQualityValue) {
		this.sizingQualityValue = sizingQualityValue;
		setDataDirty(true);
	}

	
	
	
}
