/*
 * Holds one marker's quality scores as doubles, each with a getter and a setter that marks the
 * object dirty through DataObject. Both constructors call init, which sets nineteen of the scores
 * to 8.0. The static invalidateMarkerQualityMetrics pushes eighteen of them to 16.0 through the
 * setters. update copies all twenty-one values from another IMarkerQualityMetrics, writeExternal
 * and readExternal stream them behind a version number in one fixed order, and compareValue checks
 * them field by field.
 */
package com.nortaro.xfa.core.domain.sample;

import com.nortaro.xfa.core.domain.DataObject;
import com.nortaro.xfa.core.domain.IDataObject;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 *
 * This class defines all the marker quality metrics.
 *
 */
public class MarkerQualityMetrics extends DataObject implements Cloneable, Externalizable, IMarkerQualityMetrics {
	/**
	 * Java serialization still checks this number for Externalizable classes, so changing it makes
	 * streams written with the old value fail to load with an InvalidClassException.
	 */
	static final long serialVersionUID = -2984474869037793118L;

	/**
	 * Written as the first int of every stream; readExternal reads fields only when the stored
	 * number equals this one, so a change to the field layout needs a new number and a matching
	 * case.
	 */
	private static final int EXT_VERSION = 1;


	/**
	 * Seventeen per-check scores: init sets each to 8.0, described as the best score, and
	 * invalidateMarkerQualityMetrics sets each to 16.0, described as the worst.
	 */
	protected double bleedThroughQuality;
	protected double splitPeakQuality;
	protected double spikyPeakQuality;
	protected double oneBPQuality;
	protected double broadPeakQuality;
	protected double backgroundPeakQuality;
	protected double binningQuality;
	protected double peakAbsoluteHeightQuality;
	protected double peakHeightRatioQuality;
	protected double offscaleQuality;
	protected double alleleNumberQuality;
	protected double doublePeakQuality;
	protected double narrowBinQuality;
	protected double controlAlleleQuality;
	protected double overlapQuality;
	protected double zeroPeakQuality;
	protected double crossTalkPeakQuality;

	/**
	 * Neither init nor invalidateMarkerQualityMetrics touches this field, so a new object holds
	 * 0.0 here until a setter, update or readExternal fills it.
	 */
	protected double clusteringQualityValue;
	protected double clusteringQuality;

	/**
	 * Like clusteringQualityValue, this stays 0.0 on a new object; genotypeQuality below is set to
	 * 8.0 by init but is not touched by invalidateMarkerQualityMetrics.
	 */
	protected double genotypeQualityValue;
	protected double genotypeQuality;

	/**
	 * Externalizable deserialization builds the object through this public no-arg constructor, so
	 * init's defaults are in place before readExternal overwrites the fields.
	 */
	public MarkerQualityMetrics()
	{
		super();
		this.init();
	}

	public MarkerQualityMetrics(long id)
	{
		// The superclass is built first and init runs afterwards, so the defaults are applied
		// whatever the id is.
		super(id);
		this.init();
	}

	/**
	 * Initializes the qualities to the default (best) score.
	 */
	public void init()
	{
		// Fields are assigned directly rather than through the setters, so calling init never
		// calls setDataDirty and leaves the dirty flag unchanged.
		this.bleedThroughQuality = 8.0;
		this.splitPeakQuality = 8.0;
		this.spikyPeakQuality = 8.0;
		this.oneBPQuality = 8.0;
		this.broadPeakQuality = 8.0;
		this.backgroundPeakQuality = 8.0;
		this.binningQuality= 8.0;
		this.peakAbsoluteHeightQuality = 8.0;
		this.peakHeightRatioQuality = 8.0;
		this.offscaleQuality = 8.0;
		this.alleleNumberQuality = 8.0;
		this.doublePeakQuality = 8.0;
		this.narrowBinQuality = 8.0;
		this.controlAlleleQuality = 8.0;
		this.overlapQuality = 8.0;
		this.zeroPeakQuality = 8.0;
		this.crossTalkPeakQuality = 8.0;
		this.clusteringQuality = 8.0;
		this.genotypeQuality = 8.0;
	}

	/*
	 * (non-Javadoc)
	 * @see java.io.Externalizable#readExternal(java.io.ObjectInput)
	 */
	@Override
	public void readExternal(ObjectInput in) throws ClassNotFoundException, IOException
	{
		// read class version
		int version = in.readInt();

		// read attributes based on the class version
		switch(version)
		{
			// The doubles are read in the exact order writeExternal writes them, not in
			// declaration order: the genotype pair comes after offscale and the clustering pair
			// comes last. Reordering only one side shifts every later value into the wrong field.
			case EXT_VERSION:
				this.bleedThroughQuality = in.readDouble();
				this.splitPeakQuality = in.readDouble();
				this.spikyPeakQuality = in.readDouble();
				this.oneBPQuality = in.readDouble();
				this.broadPeakQuality = in.readDouble();
				this.backgroundPeakQuality = in.readDouble();
				this.binningQuality = in.readDouble();
				this.peakAbsoluteHeightQuality = in.readDouble();
				this.peakHeightRatioQuality = in.readDouble();
				this.offscaleQuality = in.readDouble();
				// Position 11 of 21 in the stream. For example, moving this read below
				// alleleNumberQuality would store the allele-number score in genotypeQualityValue.
				this.genotypeQualityValue = in.readDouble();
				this.genotypeQuality = in.readDouble();
				this.alleleNumberQuality = in.readDouble();
				this.doublePeakQuality = in.readDouble();
				this.narrowBinQuality = in.readDouble();
				this.controlAlleleQuality = in.readDouble();
				this.overlapQuality = in.readDouble();
				this.zeroPeakQuality = in.readDouble();
				this.crossTalkPeakQuality = in.readDouble();
				this.clusteringQualityValue = in.readDouble();
				this.clusteringQuality = in.readDouble();
				break;

			// For any other version number nothing is read, so the object keeps the constructor's
			// values: nineteen scores at 8.0 and the two value fields at 0.0.
			default:
				// do nothing
		}
	}

	/*
	 * (non-Javadoc)
	 * @see java.io.Externalizable#writeExternal(java.io.ObjectOutput)
	 */
	@Override
	public void writeExternal(ObjectOutput out) throws IOException
	{
		// write class version
		out.writeInt(EXT_VERSION);

		// write attributes
		out.writeDouble(this.bleedThroughQuality);
		out.writeDouble(this.splitPeakQuality);
		out.writeDouble(this.spikyPeakQuality);
		out.writeDouble(this.oneBPQuality);
		out.writeDouble(this.broadPeakQuality);
		out.writeDouble(this.backgroundPeakQuality);
		out.writeDouble(this.binningQuality);
		out.writeDouble(this.peakAbsoluteHeightQuality);
		out.writeDouble(this.peakHeightRatioQuality);
		out.writeDouble(this.offscaleQuality);
		// The genotype pair sits between offscaleQuality and alleleNumberQuality here to mirror
		// readExternal. Any field added or moved must change in both methods together.
		out.writeDouble(this.genotypeQualityValue);
		out.writeDouble(this.genotypeQuality);
		out.writeDouble(this.alleleNumberQuality);
		out.writeDouble(this.doublePeakQuality);
		out.writeDouble(this.narrowBinQuality);
		out.writeDouble(this.controlAlleleQuality);
		out.writeDouble(this.overlapQuality);
		out.writeDouble(this.zeroPeakQuality);
		out.writeDouble(this.crossTalkPeakQuality);
		out.writeDouble(this.clusteringQualityValue);
		out.writeDouble(this.clusteringQuality);
	}

    @Override
    public Object clone()
    {
    	// Delegates to DataObject. Every field of this class is a primitive double, so no nested
    	// objects need separate copying here.
    	return super.clone();
    }

    /**
     * Reads every value through the source's getters but writes the fields directly, so unlike the
     * setters it leaves the dirty flag as it was. A null argument throws NullPointerException at
     * the first getter, before any field changes.
     */
    public void update(IMarkerQualityMetrics mkQualityMetrics)
    {
    	// All twenty-one values are copied, including the two value fields that init and
    	// invalidateMarkerQualityMetrics leave alone.
    	this.bleedThroughQuality = mkQualityMetrics.getBleedThroughQuality();
		this.splitPeakQuality = mkQualityMetrics.getSplitPeakQuality();
		this.spikyPeakQuality = mkQualityMetrics.getSpikyPeakQuality();
		this.oneBPQuality = mkQualityMetrics.getOneBPQuality();
		this.broadPeakQuality = mkQualityMetrics.getBroadPeakQuality();
		this.backgroundPeakQuality = mkQualityMetrics.getBackgroundPeakQuality();
		this.binningQuality = mkQualityMetrics.getBinningQuality();
		this.peakAbsoluteHeightQuality = mkQualityMetrics.getPeakAbsoluteHeightQuality();
		this.peakHeightRatioQuality = mkQualityMetrics.getPeakHeightRatioQuality();
		this.offscaleQuality = mkQualityMetrics.getOffscaleQuality();
		this.genotypeQualityValue = mkQualityMetrics.getGenotypeQualityValue();
		this.genotypeQuality = mkQualityMetrics.getGenotypeQuality();
		this.alleleNumberQuality = mkQualityMetrics.getAlleleNumberQuality();
		this.doublePeakQuality = mkQualityMetrics.getDoublePeakQuality();
		this.narrowBinQuality = mkQualityMetrics.getNarrowBinQuality();
		this.controlAlleleQuality = mkQualityMetrics.getControlAlleleQuality();
		this.overlapQuality = mkQualityMetrics.getOverlapQuality();
		this.zeroPeakQuality = mkQualityMetrics.getZeroPeakQuality();
		this.crossTalkPeakQuality = mkQualityMetrics.getCrossTalkPeakQuality();
		this.clusteringQualityValue = mkQualityMetrics.getClusteringQualityValue();
		this.clusteringQuality = mkQualityMetrics.getClusteringQuality();
    }

	@Override
	public double getBleedThroughQuality()
	{
		return this.bleedThroughQuality;
	}

	@Override
	public void setBleedThroughQuality(double bleedThroughQuality)
	{
		this.bleedThroughQuality = bleedThroughQuality;
		// Marks the object dirty even when the value does not change. For example,
		// setBleedThroughQuality(8.0) on a freshly built object still sets the flag.
		this.setDataDirty(true);
	}

	@Override
	public void setSplitPeakQuality(double inSplitPeakQuality) {
		this.splitPeakQuality = inSplitPeakQuality;
		this.setDataDirty(true);
	}

	@Override
	public double getSplitPeakQuality() {
		return this.splitPeakQuality;
	}

	@Override
	public void setSpikyPeakQuality(double inSpikyPeakQuality) {
		this.spikyPeakQuality = inSpikyPeakQuality;
		this.setDataDirty(true);
	}

	@Override
	public double getSpikyPeakQuality() {
		return this.spikyPeakQuality;
	}

	@Override
	public void setOneBPQuality(double inOneBPQuality) {
		// Same pattern as every setter in this class: store the value, then flag the object dirty
		// so the change is not lost.
		this.oneBPQuality = inOneBPQuality;
		this.setDataDirty(true);
	}

	@Override
	public double getOneBPQuality() {
		return this.oneBPQuality;
	}

	@Override
	public void setBroadPeakQuality(double inBroadPeakQuality) {
		this.broadPeakQuality = inBroadPeakQuality;
		this.setDataDirty(true);
	}


	@Override
	public double getBroadPeakQuality() {
		return this.broadPeakQuality;
	}

	@Override
	public void setBackgroundPeakQuality(double backgroundPeakQuality) {
		this.backgroundPeakQuality = backgroundPeakQuality;
		this.setDataDirty(true);
	}


	@Override
	public double getBackgroundPeakQuality() {
		return this.backgroundPeakQuality;
	}

	@Override
	public void setBinningQuality(double inBinningQuality) {
		this.binningQuality = inBinningQuality;
		this.setDataDirty(true);
	}

	@Override
	public double getBinningQuality() {
		return this.binningQuality;
	}

	@Override
	public void setPeakAbsoluteHeightQuality(double inPeakAbsoluteHeightQuality) {
		this.peakAbsoluteHeightQuality = inPeakAbsoluteHeightQuality;
		this.setDataDirty(true);
	}

	@Override
	public double getPeakAbsoluteHeightQuality() {
		return this.peakAbsoluteHeightQuality;
	}

	@Override
	public void setPeakHeightRatioQuality(double inPeakHeightRatioQuality) {
		this.peakHeightRatioQuality = inPeakHeightRatioQuality;
		this.setDataDirty(true);
	}

	@Override
	public double getPeakHeightRatioQuality() {
		return this.peakHeightRatioQuality;
	}

	@Override
	public void setOffscaleQuality(double inOffscaleQuality) {
		this.offscaleQuality = inOffscaleQuality;
		this.setDataDirty(true);
	}

	@Override
	public double getOffscaleQuality() {
		return this.offscaleQuality;
	}

	@Override
	public void setGenotypeQualityValue(double inGenotypeQualityValue) {
		this.genotypeQualityValue = inGenotypeQualityValue;
		this.setDataDirty(true);
	}

	@Override
	public double getGenotypeQualityValue() {
		return this.genotypeQualityValue;
	}

	@Override
	public void setAlleleNumberQuality(double inAlleleNumberQuality) {
		this.alleleNumberQuality = inAlleleNumberQuality;
		this.setDataDirty(true);
	}
	@Override
	public double getAlleleNumberQuality() {
		return this.alleleNumberQuality;
	}

	@Override
	public void setDoublePeakQuality(double inDoublePeakQuality) {
		this.doublePeakQuality = inDoublePeakQuality;
		this.setDataDirty(true);
	}

	@Override
	public double getDoublePeakQuality() {
		return this.doublePeakQuality;
	}

	@Override
	public void setNarrowBinQuality(double inNarrowBinQuality) {
		this.narrowBinQuality = inNarrowBinQuality;
		this.setDataDirty(true);
	}

	@Override
	public double getNarrowBinQuality() {
		return this.narrowBinQuality;
	}

	@Override
	public void setControlAlleleQuality(double inControlAlleleQuality) {
		this.controlAlleleQuality = inControlAlleleQuality;
		this.setDataDirty(true);
	}

	@Override
	public double getControlAlleleQuality() {
		return this.controlAlleleQuality;
	}
	@Override
	public void setOverlapQuality(double inOverlapQuality) {
		this.overlapQuality = inOverlapQuality;
		this.setDataDirty(true);
	}

	@Override
	public double getOverlapQuality() {
		// The trailing semicolons after this and the next few methods are empty declarations and
		// have no effect.
		return 	this.overlapQuality;
	};

	@Override
	public void setZeroPeakQuality(double inZeroPeakQuality) {
		this.zeroPeakQuality = inZeroPeakQuality;
		this.setDataDirty(true);
	};

	@Override
	public double getZeroPeakQuality() {
		return 	this.zeroPeakQuality;
	};

	@Override
	public void setCrossTalkPeakQuality(double inCrossTalkPeakQuality) {
		this.crossTalkPeakQuality = inCrossTalkPeakQuality;
		this.setDataDirty(true);
	};

	@Override
	public double getCrossTalkPeakQuality() {
		return 	this.crossTalkPeakQuality;
	};

	/**
	 * Sets the qualities of the given metrics to the worst score.
	 */
	public static void invalidateMarkerQualityMetrics(IMarkerQualityMetrics mkQualityMetrics)
	{
		// Goes through the setters, so an instance of this class is also marked dirty.
		// genotypeQuality, genotypeQualityValue and clusteringQualityValue are not set. After the
		// call, a fresh object still reports genotypeQuality 8.0 and clusteringQualityValue 0.0.
		mkQualityMetrics.setBleedThroughQuality(16.0);
		mkQualityMetrics.setSplitPeakQuality(16.0);
		mkQualityMetrics.setSpikyPeakQuality(16.0);
		mkQualityMetrics.setOneBPQuality(16.0);
		mkQualityMetrics.setBroadPeakQuality(16.0);
		mkQualityMetrics.setBackgroundPeakQuality(16.0);
		mkQualityMetrics.setBinningQuality(16.0);
		mkQualityMetrics.setPeakAbsoluteHeightQuality(16.0);
		mkQualityMetrics.setPeakHeightRatioQuality(16.0);
		mkQualityMetrics.setOffscaleQuality(16.0);
		mkQualityMetrics.setAlleleNumberQuality(16.0);
		mkQualityMetrics.setDoublePeakQuality(16.0);
		mkQualityMetrics.setNarrowBinQuality(16.0);
		mkQualityMetrics.setControlAlleleQuality(16.0);
		mkQualityMetrics.setOverlapQuality(16.0);
		mkQualityMetrics.setZeroPeakQuality(16.0);
		mkQualityMetrics.setCrossTalkPeakQuality(16.0);
		// clusteringQuality is the only score outside the seventeen per-check fields that this
		// method changes.
		mkQualityMetrics.setClusteringQuality(16.0);
	}

	@Override
	public boolean compareValue(IDataObject data)
	{
		// instanceof is false for null, so a null argument returns false here. A subclass instance
		// passes this check and is compared on these fields alone.
		if (!(data instanceof MarkerQualityMetrics))
			return false;

		MarkerQualityMetrics mkQualityMetrics = (MarkerQualityMetrics)data;

		if (mkQualityMetrics == null)
			return false;

		// Each field is compared with != on double, which is exact. A NaN in any field makes the
		// objects unequal even to themselves, because NaN != NaN is true, while 0.0 and -0.0 count
		// as equal.
		if (mkQualityMetrics.bleedThroughQuality != this.bleedThroughQuality)
			return false;

		if (mkQualityMetrics.splitPeakQuality != this.splitPeakQuality)
			return false;

		if (mkQualityMetrics.spikyPeakQuality != this.spikyPeakQuality)
			return false;

		if (mkQualityMetrics.oneBPQuality != this.oneBPQuality)
			return false;

		if (mkQualityMetrics.broadPeakQuality != this.broadPeakQuality)
			return false;

		if (mkQualityMetrics.backgroundPeakQuality != this.backgroundPeakQuality)
			return false;

		if (mkQualityMetrics.binningQuality != this.binningQuality)
			return false;

		if (mkQualityMetrics.peakAbsoluteHeightQuality != this.peakAbsoluteHeightQuality)
			return false;

		if (mkQualityMetrics.peakHeightRatioQuality != this.peakHeightRatioQuality)
			return false;

		if (mkQualityMetrics.offscaleQuality != this.offscaleQuality)
			return false;

		// The value fields are compared too, so two objects with identical scores but different
		// genotypeQualityValue, for example 0.0 against 0.5, are unequal.
		if (mkQualityMetrics.genotypeQualityValue != this.genotypeQualityValue)
			return false;

		if (mkQualityMetrics.genotypeQuality != this.genotypeQuality)
			return false;

		if (mkQualityMetrics.alleleNumberQuality != this.alleleNumberQuality)
			return false;

		if (mkQualityMetrics.doublePeakQuality != this.doublePeakQuality)
			return false;

		if (mkQualityMetrics.narrowBinQuality != this.narrowBinQuality)
			return false;

		if (mkQualityMetrics.controlAlleleQuality != this.controlAlleleQuality)
			return false;

		if (mkQualityMetrics.overlapQuality != this.overlapQuality)
			return false;

		if (mkQualityMetrics.zeroPeakQuality != this.zeroPeakQuality)
			return false;

		if (mkQualityMetrics.crossTalkPeakQuality != this.crossTalkPeakQuality)
			return false;

		// With the clustering pair checked last, all twenty-one fields take part in the
		// comparison, in an order that does not affect the result.
		if (mkQualityMetrics.clusteringQuality != this.clusteringQuality)
			return false;

		if (mkQualityMetrics.clusteringQualityValue != this.clusteringQualityValue)
			return false;

		// This point is reached only when every field matched exactly.
		return true;
	}

	@Override
	public double getClusteringQuality() {
		return clusteringQuality;
	}

	@Override
	public void setClusteringQuality(double clusteringQuality) {
		// Like the per-check setters, this flags the object dirty. invalidateMarkerQualityMetrics
		// calls it with 16.0.
		this.clusteringQuality = clusteringQuality;
		this.setDataDirty(true);
	}

	@Override
	public double getClusteringQualityValue() {
		return clusteringQualityValue;
	}

	@Override
	public void setClusteringQualityValue(double clusteringQualityValue) {
		// Only this setter, update and readExternal change clusteringQualityValue.
		this.clusteringQualityValue = clusteringQualityValue;
		this.setDataDirty(true);
	}

	@Override
	public double getGenotypeQuality()
	{
		return this.genotypeQuality;
	}

	@Override
	public void setGenotypeQuality(double genotypeQuality)
	{
		// invalidateMarkerQualityMetrics never calls this setter, so genotypeQuality changes only
		// here, in init, in update or in readExternal.
		this.genotypeQuality = genotypeQuality;
		this.setDataDirty(true);

	}
}
