/*
 * Holds two names and twelve numeric clustering metrics in one record that can be streamed, cloned
 * and compared. Setters write a field and raise the dirty flag inherited from DataObject.
 * writeExternal and readExternal move all fourteen fields through a stream behind a leading
 * version int, so those two methods must change together. equals works through the
 * IClusteringMetrics getters, while compareValue reads the fields of another ClusteringMetrics
 * directly; both check the same fields in the same order. areAllMetricsZero folds the twelve
 * numeric fields into one sum.
 */
package com.nortaro.xfa.core.domain.sample;

import com.nortaro.xfa.core.domain.DataObject;
import com.nortaro.xfa.core.domain.IDataObject;
import com.nortaro.xfa.core.domain.utilities.ToolBox;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Per-marker clustering quality values. Every setter marks the object dirty.
 */
public class ClusteringMetrics extends DataObject implements Cloneable, Externalizable, IClusteringMetrics 
{
 	/**
 	 * The stream layout is set by readExternal and writeExternal, but ObjectInputStream still
 	 * checks this value, so changing it makes older streams of this class unreadable.
 	 */
 	static final long serialVersionUID = 2687502879299475294L;
	protected String markerName;
	protected String snpName;
	/**
	 * The twelve numeric fields from here down are the ones areAllMetricsZero adds up; markerName
	 * and snpName are not part of that sum.
	 */
	protected double modelFit;
	protected int numberOfOnePointCluster;
	protected double angleDifference;
	protected int numberOfOutliers;
	protected double segmaSeparation;
	protected int numberOfClusters;
	protected double hardyWeinbergPvalue;
	protected double callRate;
	protected double signalMedian;
	protected double snpQuality;
	protected double hetAngleStdDev;
	protected double meanHetAngle;
	
	////////////////////////////////////////////////////////////////////////////////
	// Default constructor
	////////////////////////////////////////////////////////////////////////////////
	public ClusteringMetrics()
	{
	}

	/**
	 * Passes the ID to the superclass constructor, while the no-arg constructor leaves the ID at
	 * the superclass default.
	 */
	public ClusteringMetrics(long databaseID) 
	{
		super(databaseID);
	}

	/**
	 * Written as the first int of every record; readExternal has a case only for this value.
	 */
	private static final int EXT_VERSION = 1;
	
	/**
	 * An unknown version leaves all fields unchanged.
	 */
	public void readExternal(ObjectInput in)
    throws IOException, ClassNotFoundException
    {
		// There is no default case, so for any other version nothing past this int is read.
		int version = in.readInt();
		switch(version)
		{
			case EXT_VERSION:
			{
				// These 14 reads must keep the same order and types as writeExternal. A mismatch
				// would make every following field read wrong bytes.
				markerName = (String) in.readObject();
				snpName = (String) in.readObject();
				// Each primitive read must match the width of its write: readDouble takes 8 bytes
				// and readInt takes 4, so swapping one would shift every later field.
				modelFit = in.readDouble();
				numberOfOnePointCluster = in.readInt();
				angleDifference = in.readDouble();
				numberOfOutliers = in.readInt();
				segmaSeparation = in.readDouble();
				numberOfClusters = in.readInt();
				hardyWeinbergPvalue = in.readDouble();
				callRate = in.readDouble();
				signalMedian = in.readDouble();
				snpQuality = in.readDouble();
				hetAngleStdDev = in.readDouble();
				meanHetAngle = in.readDouble();
				break;
			}
		}
    }

	public void writeExternal(ObjectOutput out)
    throws IOException
    {
		// The field order here is the stream format. If it changes, raise EXT_VERSION and add a
		// matching case in readExternal.
		out.writeInt(EXT_VERSION);
		// writeObject is used for the names instead of writeUTF, which throws on null, so null
		// names can be stored.
		out.writeObject(markerName);
		out.writeObject(snpName);
		out.writeDouble(modelFit);
		// The three int counts sit between the doubles here; moving one changes the byte layout
		// that readExternal expects.
		out.writeInt(numberOfOnePointCluster);
		out.writeDouble(angleDifference);
		out.writeInt(numberOfOutliers);
		out.writeDouble(segmaSeparation);
		out.writeInt(numberOfClusters);
		out.writeDouble(hardyWeinbergPvalue);
		out.writeDouble(callRate);
		out.writeDouble(signalMedian);
		out.writeDouble(snpQuality);
		out.writeDouble(hetAngleStdDev);
		out.writeDouble(meanHetAngle);
    }
	
	////////////////////////////////////////////////////////////////////////////////
	// Clone the ClusteringMetrics object
	////////////////////////////////////////////////////////////////////////////////
	public Object clone()
	{
		// This method copies nothing beyond the superclass copy. Every field is a primitive or an
		// immutable String.
		return super.clone();
	}
	
	/**
	 * Accepts any IClusteringMetrics and reads it through getters. compareValue, in contrast,
	 * requires a ClusteringMetrics. The doubles are compared with !=, so a NaN metric never equals
	 * itself, and 0.0 equals -0.0.
	 */
	public boolean equals( Object o )
	{
		if ( o == null )
		{
			return false;
		}
		// The argument is only accessed through its getters, so any IClusteringMetrics
		// implementation can be compared, not just this class.
		if ( !(o instanceof IClusteringMetrics) )
		{
			return false;
		}
		
		IClusteringMetrics srcMetrics = (IClusteringMetrics)o;
		// Names are checked first, then the numeric fields in stream order; the first mismatch
		// returns false at once.
		if (!ToolBox.compareString(markerName, srcMetrics.getMarkerName()) )
		{
			return false;
		}
		if (!ToolBox.compareString(snpName, srcMetrics.getSnpName()) )
		{
			return false;
		}
		if ( modelFit != srcMetrics.getModelFit() )
		{
			return false;
		}
		if ( numberOfOnePointCluster != srcMetrics.getNumberOfOnePointCluster() )
		{
			return false;
		}
		if ( angleDifference != srcMetrics.getAngleDifference() )
		{
			return false;
		}
		if ( numberOfOutliers != srcMetrics.getNumberOfOutliers() )
		{
			return false;
		}
		if ( segmaSeparation != srcMetrics.getSegmaSeparation() )
		{
			return false;
		}
		if ( numberOfClusters != srcMetrics.getNumberOfClusters() )
		{
			return false;
		}
		if ( hardyWeinbergPvalue != srcMetrics.getHardyWeinbergPvalue() )
		{
			return false;
		}
		if ( callRate != srcMetrics.getCallRate() )
		{
			return false;
		}
		if ( signalMedian != srcMetrics.getSignalMedian() )
		{
			return false;
		}
		if ( snpQuality != srcMetrics.getSnpQuality() )
		{
			return false;
		}
		if ( hetAngleStdDev != srcMetrics.getHetAngleStdDev() )
		{
			return false;
		}
		if ( meanHetAngle != srcMetrics.getMeanHetAngle() )
		{
			return false;
		}
		return true;
	}
	
	public double getAngleDifference() {
		return angleDifference;
	}
	
	public double getModelFit() {
		return modelFit;
	}
	
	public int getNumberOfClusters() {
		return numberOfClusters;
	}
	
	public int getNumberOfOnePointCluster() {
		return numberOfOnePointCluster;
	}
	
	public int getNumberOfOutliers() {
		return numberOfOutliers;
	}
	
	public double getSegmaSeparation() {
		return segmaSeparation;
	}	
	
	/**
	 * Each setter stores the value as given, with no range check, and sets the dirty flag even
	 * when the new value equals the old one.
	 */
	public void setAngleDifference(double angleDifference) {
		this.angleDifference = angleDifference;
		setDataDirty(true);
	}
	
	public void setModelFit(double modelFit) {
		this.modelFit = modelFit;
		setDataDirty(true);
	}

	public void setNumberOfClusters(int numberOfClusters) {
		this.numberOfClusters = numberOfClusters;
		setDataDirty(true);

	}

	public void setNumberOfOnePointCluster(int numberOfOnePointCluster) {
		this.numberOfOnePointCluster = numberOfOnePointCluster;
		setDataDirty(true);
	}

	public void setNumberOfOutliers(int numberOfOutliers) {
		this.numberOfOutliers = numberOfOutliers;
		setDataDirty(true);
	}

	public void setSegmaSeparation(double segmaSeparation) {
		this.segmaSeparation = segmaSeparation;
		setDataDirty(true);
	}

	/**
	 * Compares the same 14 fields as equals, but reads them directly. A null or any
	 * non-ClusteringMetrics argument returns false.
	 */
	public boolean compareValue( IDataObject o )
	{
		// A subclass of ClusteringMetrics passes this check, and a null argument fails it.
		if ( !( o instanceof ClusteringMetrics ) )
		{
			return false;
		}
		ClusteringMetrics srcMetrics = (ClusteringMetrics) o;
		if ( srcMetrics == null )
		{
			return false;
		}
			
		// Do comparison here
		if (!ToolBox.compareString(srcMetrics.markerName, markerName) )
		{
			return false;
		}
		if (!ToolBox.compareString(srcMetrics.snpName, snpName) )
		{
			return false;
		}
		if ( srcMetrics.modelFit != modelFit )
		{
			return false;
		}
		if ( srcMetrics.numberOfOnePointCluster != numberOfOnePointCluster )
		{
			return false;
		}
		if ( srcMetrics.angleDifference != angleDifference )
		{
			return false;
		}
		if ( srcMetrics.numberOfOutliers != numberOfOutliers )
		{
			return false;
		}
		if ( srcMetrics.segmaSeparation != segmaSeparation )
		{
			return false;
		}
		if ( srcMetrics.numberOfClusters != numberOfClusters )
		{
			return false;
		}		
		if ( srcMetrics.hardyWeinbergPvalue != hardyWeinbergPvalue )
		{
			return false;
		}
		if ( srcMetrics.callRate != callRate )
		{
			return false;
		}
		if ( srcMetrics.signalMedian != signalMedian )
		{
			return false;
		}
		if ( srcMetrics.snpQuality != snpQuality )
		{
			return false;
		}
		if (srcMetrics.hetAngleStdDev != hetAngleStdDev) {
			return false;
		}
		if (srcMetrics.meanHetAngle != meanHetAngle) {
			return false;
		}

		return true;
	} // end compareValue
	
	public double getCallRate() {
		return callRate;
	}

	public double getHardyWeinbergPvalue() {
		return hardyWeinbergPvalue;
	}

	public double getSignalMedian() {
		return signalMedian;
	}

	public void setCallRate(double callRate) {
		this.callRate = callRate;
		setDataDirty(true);
	}

	public void setHardyWeinbergPvalue(double hardyWeinbergPvalue) {
		this.hardyWeinbergPvalue = hardyWeinbergPvalue;
		setDataDirty(true);
	}

	public void setSignalMedian(double signalMedian) {
		this.signalMedian = signalMedian;
		setDataDirty(true);
	}

	public double getSnpQuality() {
		return snpQuality;
	}

	public void setSnpQuality(double snpQuality) {
		this.snpQuality = snpQuality;
		setDataDirty(true);
	}

	/**
	 * True whenever the sum is not positive, not only when every metric is 0. For example,
	 * modelFit 2 and angleDifference -2 give a sum of 0, so the result is true. A NaN in any
	 * metric also gives true.
	 */
	public boolean areAllMetricsZero() {
        // The int counts are widened to double before being added. For example, callRate 0.95 with
        // every other metric 0 gives a sum of 0.95, which is greater than 0, so the result is
        // false.
        double sum = modelFit + numberOfOnePointCluster + angleDifference
                         + numberOfOutliers + segmaSeparation + numberOfClusters
                         + hardyWeinbergPvalue + callRate + signalMedian + snpQuality
                         + hetAngleStdDev + meanHetAngle;
        return !(sum > 0);
	}

	public double getHetAngleStdDev() {
		return hetAngleStdDev;
	}

	public void setHetAngleStdDev(double hetAngleStdDev) {
		this.hetAngleStdDev = hetAngleStdDev;
		setDataDirty(true);
		
	}

	public double getMeanHetAngle() {
		return meanHetAngle;
	}

	public void setMeanHetAngle(double meanHetAngle) {
		this.meanHetAngle = meanHetAngle;
		setDataDirty(true);
	}

	public String getMarkerName() {
		return markerName;
	}

	public void setMarkerName(String markerName) {
		this.markerName = markerName;
		setDataDirty(true);
	}

	public String getSnpName() {
		return snpName;
	}

	public void setSnpName(String snpName) {
		this.snpName = snpName;
		setDataDirty(true);
	}	 
}
