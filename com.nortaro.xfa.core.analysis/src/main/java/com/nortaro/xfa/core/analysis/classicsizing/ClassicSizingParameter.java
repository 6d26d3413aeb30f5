package com.nortaro.xfa.core.analysis.classicsizing;

import com.nortaro.xfa.core.domain.DomainConstants;
import com.nortaro.xfa.core.domain.IDataObject;
import com.nortaro.xfa.core.domain.ParameterDataObject;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Holds the classic sizing analysis settings and persists them through a versioned Externalizable
 * format. Every setter marks the object dirty, while readExternal assigns the fields directly and
 * leaves the dirty flag alone.
 */
public class ClassicSizingParameter extends ParameterDataObject implements Cloneable, Externalizable {

	/**
	 * Kept fixed so that streams written by earlier builds of this class still match it when read
	 * back.
	 */
	static final long serialVersionUID = -1805945274371719800L;

	// Version of the external serialization format. Increment this value when
	// adding new data members and update the read and write methods below.
	private static final int EXT_VERSION = 1;

	// Constants
	public static final int MIN_ANAL_RNG_DIFFERENCE = 250;
	public static final int MAX_ANAL_RNG_DIFFERENCE = 50000;

	/**
	 * Smoothing levels for analysisParams_smoothValue. setSmoothValue stores any int, so nothing
	 * in this class limits the field to these three values.
	 */
	public static final int NO_SMOOTH = 0;
	public static final int LIGHT_SMOOTH = 2;
	public static final int HEAVY_SMOOTH = 8;

	/**
	 * Codes for analysisParams_pkCorrMethod. setPeakCorrectMethod accepts any int without checking
	 * it against this list.
	 */
	public static final int NO_PEAK_CORRECTION = 0;
	public static final int GS2500_PEAK_CORRECTION = 1;
	public static final int LEFT_MOST_PEAK_CORRECTION = 2;
	public static final int RIGHT_MOST_PEAK_CORRECTION = 3;

	// Field that indicates if analyze the full range
	boolean analysisParams_fullRange = true;

	// Field that holds the beginning station analysis point.
	int analysisParams_analStartPt = 0;

	// Field that holds the ending station analysis position.
	int analysisParams_analStopPt = 10000;

	// Field that indicates if include all allele sizes. True by default.
	boolean analysisParams_allSizes = true;

	// Field that holds the Starting allele size for restraining the allele
	// calling result range
	int analysisParams_startSize = 0;

	// Field that holds the Ending allele size for restraining the allele
	// calling result range
	int analysisParams_stopSize = 1000;

	// Field that indicates if perform multicomponent resolution
	boolean analysisParams_multicomponent = true;

	// Field that indicates if perform baseline correction
	boolean analysisParams_baseline = true;

	// Field that holds the laser smoothing value
	int analysisParams_smoothValue = NO_SMOOTH;

	// Fields that holds the a peak threshold for size calling algorithm for
	// different color
	// of laser, 50 by default
	int analysisParams_pkThreshold_blue = 50;
	/**
	 * Each dye has its own threshold, all defaulting to 50. They travel together as one array
	 * through getPkThreshold and setPkThreshold.
	 */
	int analysisParams_pkThreshold_green = 50;
	int analysisParams_pkThreshold_yellow = 50;
	int analysisParams_pkThreshold_red = 50;
	int analysisParams_pkThreshold_orange = 50;

	// Fields that specifies the minimum peak width
	int analysisParams_pkMinPeakWidth = 3;

	// Peak correction method, default to no peak correction.
	int analysisParams_pkCorrMethod = NO_PEAK_CORRECTION;

	// Maximum interpolators allowable for peak correction, default to be 30.
	int analysisParams_pkCorrLimit = 30;

	/**
	 * Default public constructor
	 */
	public ClassicSizingParameter() {
	}

	/**
	 * Custom external serialization - read method
	 * 
	 * @param in
	 *            external stream
	 * @throws IOException
	 *             if there was a problem in the data stream
	 * @throws ClassNotFoundException
	 *             if objects being read are of class that can not be matched
	 */
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		// The first int in the stream is the format version. For any other value nothing more is
		// read, so the fields keep their current values (the defaults on a new object) and the
		// rest of the record stays unread.
		switch (in.readInt()) {
		case EXT_VERSION: {
			// Read order must match writeExternal exactly, because the stream carries only values
			// and no field names: four booleans and thirteen ints in a fixed sequence. Swapping
			// two reads of the same type would silently load values into the wrong fields.
			analysisParams_fullRange = in.readBoolean();
			analysisParams_analStartPt = in.readInt();
			analysisParams_analStopPt = in.readInt();
			analysisParams_allSizes = in.readBoolean();
			analysisParams_startSize = in.readInt();
			analysisParams_stopSize = in.readInt();
			analysisParams_multicomponent = in.readBoolean();
			analysisParams_baseline = in.readBoolean();
			analysisParams_smoothValue = in.readInt();
			analysisParams_pkThreshold_blue = in.readInt();
			analysisParams_pkThreshold_green = in.readInt();
			analysisParams_pkThreshold_yellow = in.readInt();
			analysisParams_pkThreshold_red = in.readInt();
			analysisParams_pkThreshold_orange = in.readInt();
			analysisParams_pkMinPeakWidth = in.readInt();
			analysisParams_pkCorrMethod = in.readInt();
			analysisParams_pkCorrLimit = in.readInt();
			break;
		}
		}
	}

	/**
	 * Custom external serialization - write method
	 * 
	 * @param out
	 *            external stream
	 * @throws IOException
	 *             is there was a problem writing into a data stream
	 */
	public void writeExternal(ObjectOutput out) throws IOException {
		// The version goes first so readExternal can pick the layout. When EXT_VERSION is raised,
		// readExternal must keep a case for the old number, or records written earlier will load
		// as defaults.
		out.writeInt(EXT_VERSION);
		out.writeBoolean(analysisParams_fullRange);
		out.writeInt(analysisParams_analStartPt);
		out.writeInt(analysisParams_analStopPt);
		out.writeBoolean(analysisParams_allSizes);
		out.writeInt(analysisParams_startSize);
		out.writeInt(analysisParams_stopSize);
		out.writeBoolean(analysisParams_multicomponent);
		out.writeBoolean(analysisParams_baseline);
		out.writeInt(analysisParams_smoothValue);
		out.writeInt(analysisParams_pkThreshold_blue);
		out.writeInt(analysisParams_pkThreshold_green);
		out.writeInt(analysisParams_pkThreshold_yellow);
		out.writeInt(analysisParams_pkThreshold_red);
		out.writeInt(analysisParams_pkThreshold_orange);
		out.writeInt(analysisParams_pkMinPeakWidth);
		out.writeInt(analysisParams_pkCorrMethod);
		out.writeInt(analysisParams_pkCorrLimit);
	}

	/**
	 * Default cloning operation
	 */
	@Override
	public Object clone() {
		// Every field declared in this class is a primitive, so a field-by-field copy leaves the
		// clone sharing none of this class's state with the original.
		return (ClassicSizingParameter) super.clone();
	}

	/**
	 * Updates object value by copying values set from another
	 * ClassicSizingParameter
	 * 
	 * @param classicSizingParameter
	 *            another classicSizingParameter to update value from
	 */
	public void update(ClassicSizingParameter classicSizingParameter) {
		// The source must not be null. Besides the analysis values, this copies the source's dirty
		// flag, new-object flag and database ID, so afterwards this object also carries the
		// source's persistence state.
		analysisParams_fullRange = classicSizingParameter.isAnalysisFullRange();
		analysisParams_analStartPt = classicSizingParameter.getAnalysisStartPt();
		analysisParams_analStopPt = classicSizingParameter.getAnalysisStopPt();
		analysisParams_allSizes = classicSizingParameter.isAnalysisAllSizes();
		analysisParams_startSize = classicSizingParameter.getAnalysisStartSize();
		analysisParams_stopSize = classicSizingParameter.getAnalysisStopSize();
		analysisParams_multicomponent = classicSizingParameter.isMulticomponentSelected();
		analysisParams_baseline = classicSizingParameter.isBaselineSelected();
		analysisParams_smoothValue = classicSizingParameter.getSmoothValue();
		setPkThreshold(classicSizingParameter.getPkThreshold());
		analysisParams_pkMinPeakWidth = classicSizingParameter.getPkMinPeakWidth();
		analysisParams_pkCorrMethod = classicSizingParameter.getPeakCorrectMethod();
		analysisParams_pkCorrLimit = classicSizingParameter.getPeakCorrectLimit();
		// Must stay after setPkThreshold. That call sets the dirty flag to true, and only this
		// line replaces it with the source's flag.
		setDataDirty(classicSizingParameter.isDataDirty());
		setNewObject(classicSizingParameter.isNewObject());
		setDatabaseID(classicSizingParameter.getDatabaseID());

	}

	/**
	 * Sets <i>analysisParams_fullRange</i> value with a new one.
	 * 
	 * @param fullRange
	 *            - a flag indicates if analyze only result in allele ranges.
	 */
	public void setAnalysisFullRange(boolean fullRange) {
		// Setters mark the object dirty even when the new value equals the current one.
		analysisParams_fullRange = fullRange;
		setDataDirty(true);
	}

	/**
	 * Returns the flag for result range selection.
	 * 
	 * @return a boolean flag indicates if analyze only result in allele ranges.
	 */
	public boolean isAnalysisFullRange() {
		return analysisParams_fullRange;
	}

	/**
	 * Sets the starting station analysis point.
	 * 
	 * @param startPt
	 *            - the starting station analysis position.
	 */
	public void setAnalysisStartPt(int startPt) {
		analysisParams_analStartPt = startPt;
		setDataDirty(true);
	}

	/**
	 * Returns the starting station analysis point.
	 * 
	 * @return the starting station analysis point.
	 */
	public int getAnalysisStartPt() {
		return analysisParams_analStartPt;
	}

	/**
	 * Sets the ending station analysis point.
	 * 
	 * @param stopPt
	 *            - the ending station analysis position.
	 */
	public void setAnalysisStopPt(int stopPt) {
		analysisParams_analStopPt = stopPt;
		setDataDirty(true);
	}

	/**
	 * Returns the ending station analysis point.
	 * 
	 * @return the ending station analysis point.
	 */
	public int getAnalysisStopPt() {
		return analysisParams_analStopPt;
	}

	/**
	 * Sets the Multicomponent flag.
	 * 
	 * @param multicomponentSelected
	 *            - true performs multicomponent resolution
	 */
	public void setMulticomponent(boolean multicomponentSelected) {
		analysisParams_multicomponent = multicomponentSelected;
		setDataDirty(true);
	}

	/**
	 * Sets the analysis parameter for including all allele sizes. If it's set
	 * to false, then the allele results within the range will be used.
	 * 
	 * @param allSizesSelected
	 *            - true to include all allele sizes.
	 */
	public void setAnalysisAllSizes(boolean allSizesSelected) {
		analysisParams_allSizes = allSizesSelected;
		setDataDirty(true);
	}

	/**
	 * Returns analysis all sizes flag.
	 * 
	 * @return true if analysis all sizes, false otherwise.
	 */
	public boolean isAnalysisAllSizes() {
		return analysisParams_allSizes;
	}

	/**
	 * Sets the starting allele size for restraining the allele calling result
	 * range.
	 * 
	 * @param startSize
	 *            - the starting allele size.
	 */
	public void setAnalysisStartSize(int startSize) {
		analysisParams_startSize = startSize;
		setDataDirty(true);
	}

	/**
	 * Returns the starting allele size for restraining the allele calling
	 * result range.
	 * 
	 * @return the starting analysis size (allele size).
	 */
	public int getAnalysisStartSize() {
		return analysisParams_startSize;
	}

	/**
	 * Sets the ending allele size for restraining the allele calling result
	 * range.
	 * 
	 * @param stopSize
	 *            - the ending analysis size.
	 */
	public void setAnalysisStopSize(int stopSize) {
		analysisParams_stopSize = stopSize;
		setDataDirty(true);
	}

	/**
	 * Returns the ending analysis size (allele size).
	 * 
	 * @return the ending analysis size (allele size).
	 */
	public int getAnalysisStopSize() {
		return analysisParams_stopSize;
	}

	/**
	 * Return multicomponent flag
	 * 
	 * @return true if multicomponent is selected
	 */
	public boolean isMulticomponentSelected() {
		return analysisParams_multicomponent;
	}

	/**
	 * Sets the baseline correction flag.
	 * 
	 * @param baselineSelected
	 *            - true to execute baseline correction
	 */
	public void setBaselineSelected(boolean baselineSelected) {
		analysisParams_baseline = baselineSelected;
		setDataDirty(true);
	}

	/**
	 * Return base-line correction flag.
	 * 
	 * @return true if base-line correction is selected
	 */
	public boolean isBaselineSelected() {
		return analysisParams_baseline;
	}

	/**
	 * Sets the smoothing value of analyzing fluorescent data. Three levels of
	 * smoothing are provided (None, Light and Heavy).
	 * 
	 * @param smoothValue
	 *            - smoothing value, one of NO_SMOOTH (0), LIGHT_SMOOTH (2), or
	 *            HEAVY_SMOOTH (8).
	 */
	public void setSmoothValue(int smoothValue) {
		analysisParams_smoothValue = smoothValue;
		setDataDirty(true);
	}

	/**
	 * Return the data smoothing value.
	 * 
	 * @return the smoothing value (either NO_SMOOTH, LIGHT_SMOOTH or
	 *         HEAVY_SMOOTH).
	 */
	public int getSmoothValue() {
		return analysisParams_smoothValue;
	}

	/**
	 * Sets the peak threshold on blue dye.
	 * 
	 * @param pkThreshold_blue
	 *            - the blue dye peak threshold.
	 */
	public void setPkThresholdBlue(int pkThreshold_blue) {
		analysisParams_pkThreshold_blue = pkThreshold_blue;
		setDataDirty(true);
	}

	/**
	 * Return peak threshold on blue dye
	 * 
	 * @return the peak threshold on blue dye.
	 */
	public int getPkThresholdBlue() {
		return analysisParams_pkThreshold_blue;
	}

	/**
	 * Sets the peak threshold on green dye.
	 * 
	 * @param pkThreshold_green
	 *            - the peak threshold on green dye.
	 */
	public void setPkThresholdGreen(int pkThreshold_green) {
		analysisParams_pkThreshold_green = pkThreshold_green;
		setDataDirty(true);
	}

	/**
	 * Returns peak threshold on green dye.
	 * 
	 * @return peak threshold on green dye.
	 */
	public int getPkThresholdGreen() {
		return analysisParams_pkThreshold_green;
	}

	/**
	 * Sets the peak threshold on yellow dye.
	 * 
	 * @param pkThreshold_yellow
	 *            - peak threshold on yellow dye.
	 */
	public void setPkThresholdYellow(int pkThreshold_yellow) {
		analysisParams_pkThreshold_yellow = pkThreshold_yellow;
		setDataDirty(true);
	}

	/**
	 * Returns peak threshold on yellow dye
	 * 
	 * @return peak threshold on yellow dye.
	 */
	public int getPkThresholdYellow() {
		return analysisParams_pkThreshold_yellow;
	}

	/**
	 * Sets the peak threshold on red dye.
	 * 
	 * @param pkThreshold_red
	 *            - peak threshold on red dye.
	 */
	public void setPkThresholdRed(int pkThreshold_red) {
		analysisParams_pkThreshold_red = pkThreshold_red;
		setDataDirty(true);
	}

	/**
	 * Returns peak threshold on red dye.
	 * 
	 * @return peak threshold on red dye.
	 */
	public int getPkThresholdRed() {
		return analysisParams_pkThreshold_red;
	}

	/**
	 * Sets the peak threshold on orange dye.
	 * 
	 * @param pkThreshold_orange
	 *            - peak threshold on orange dye.
	 */
	public void setPkThresholdOrange(int pkThreshold_orange) {
		analysisParams_pkThreshold_orange = pkThreshold_orange;
		setDataDirty(true);
	}

	/**
	 * Returns peak threshold on orange dye.
	 * 
	 * @return peak threshold on orange dye.
	 */
	public int getPkThresholdOrange() {
		return analysisParams_pkThreshold_orange;
	}

	/**
	 * Sets the peak threshold on five dyes. Each dye's value is read from the
	 * array at that dye's index minus one.
	 * 
	 * @param pks
	 *            - peak values for blue, green, yellow, red, and orange dye.
	 */
	public void setPkThreshold(int[] pks) {
		// Each dye threshold is set explicitly by its dye index.
		analysisParams_pkThreshold_blue = pks[DomainConstants.Dye.BLUE.dyeIndex() - 1];
		analysisParams_pkThreshold_green = pks[DomainConstants.Dye.GREEN.dyeIndex() - 1];
		analysisParams_pkThreshold_yellow = pks[DomainConstants.Dye.YELLOW.dyeIndex() - 1];
		analysisParams_pkThreshold_red = pks[DomainConstants.Dye.RED.dyeIndex() - 1];
		analysisParams_pkThreshold_orange = pks[DomainConstants.Dye.ORANGE.dyeIndex() - 1];
		setDataDirty(true);
	}

	/**
	 * Returns all five dyes peak threshold values.
	 * 
	 * @return the five peak threshold values in an array, each dye's value at
	 *         that dye's index minus one.
	 */
	public int[] getPkThreshold() {
		// The array has exactly five entries, so this works only while each dye index lies between
		// 1 and 5. Each threshold gets its own slot only if the indices are distinct.
		int[] pks = new int[5];

		// Each dye threshold is set explicitly by its dye index.
		pks[DomainConstants.Dye.BLUE.dyeIndex() - 1] = analysisParams_pkThreshold_blue;
		pks[DomainConstants.Dye.GREEN.dyeIndex() - 1] = analysisParams_pkThreshold_green;
		pks[DomainConstants.Dye.YELLOW.dyeIndex() - 1] = analysisParams_pkThreshold_yellow;
		pks[DomainConstants.Dye.RED.dyeIndex() - 1] = analysisParams_pkThreshold_red;
		pks[DomainConstants.Dye.ORANGE.dyeIndex() - 1] = analysisParams_pkThreshold_orange;
		return pks;
	}

	/**
	 * Sets the minimum peak width.
	 * 
	 * @param pkMinPeakWidth
	 *            - The minimum peak width.
	 */
	public void setPkMinPeakWidth(int pkMinPeakWidth) {
		analysisParams_pkMinPeakWidth = pkMinPeakWidth;
		setDataDirty(true);
	}

	/**
	 * Return the minimum peak width.
	 * 
	 * @return the minimum peak width.
	 */
	public int getPkMinPeakWidth() {
		return analysisParams_pkMinPeakWidth;
	}

	/**
	 * Sets peak correction method for classic sizing algorithm. Currently, 4
	 * methods are supported. NO_PEAK_CORRECTION<br>
	 * GS2500_PEAK_CORRECTION<br>
	 * LEFT_MOST_PEAK_CORRECTION<br>
	 * RIGHT_MOST_PEAK_CORRECTION
	 * 
	 * @param pkCorrMethod
	 *            - peak correction method, one of NO_PEAK_CORRECTION,
	 *            GS2500_PEAK_CORRECTION, LEFT_MOST_PEAK_CORRECTION,
	 *            RIGHT_MOST_PEAK_CORRECTION.
	 */
	public void setPeakCorrectMethod(int pkCorrMethod) {
		analysisParams_pkCorrMethod = pkCorrMethod;
		setDataDirty(true);
	}

	/**
	 * Return the classic sizing peak correction method flag.
	 * 
	 * @return the classic sizing peak correction method flag.
	 */
	public int getPeakCorrectMethod() {
		return analysisParams_pkCorrMethod;
	}

	/**
	 * Sets the maximum interpolators allowable for peak correction.
	 * 
	 * @param pkCorrLimit
	 *            - the maximum interpolators allowable for peak correction.
	 */
	public void setPeakCorrectLimit(int pkCorrLimit) {
		analysisParams_pkCorrLimit = pkCorrLimit;
		setDataDirty(true);
	}

	/**
	 * Return the maximum interpolators allowable for peak correction.
	 * 
	 * @return the maximum interpolators allowable for peak correction.
	 */
	public int getPeakCorrectLimit() {
		return analysisParams_pkCorrLimit;
	}

	/**
	 * Returns value of the object for comparison
	 * 
	 * @param dataObject
	 *            an object to compare the value with.
	 * @return true if the objects values are same, false otherwise.
	 */
	@Override
	public boolean compareValue(IDataObject dataObject) {
		// instanceof is also false for null, so a null argument returns false here. Only the
		// analysis values are compared; the dirty flag, new-object flag and database ID do not
		// affect the result.
		if (!(dataObject instanceof ClassicSizingParameter)) {
			return false;
		}

		ClassicSizingParameter compareObj = (ClassicSizingParameter) dataObject;

		if (compareObj == null) {
			return false;
		}

		// A field added to the class needs a check here, as well as in update, readExternal and
		// writeExternal, or objects that differ only in that field will compare as equal.
		if (compareObj.analysisParams_fullRange != analysisParams_fullRange) {
			return false;
		}

		if (compareObj.analysisParams_analStartPt != analysisParams_analStartPt) {
			return false;
		}

		if (compareObj.analysisParams_analStopPt != analysisParams_analStopPt) {
			return false;
		}

		if (compareObj.analysisParams_allSizes != analysisParams_allSizes) {
			return false;
		}

		if (compareObj.analysisParams_startSize != analysisParams_startSize) {
			return false;
		}

		if (compareObj.analysisParams_stopSize != analysisParams_stopSize) {
			return false;
		}

		if (compareObj.analysisParams_multicomponent != analysisParams_multicomponent) {
			return false;
		}

		if (compareObj.analysisParams_baseline != analysisParams_baseline) {
			return false;
		}

		if (compareObj.analysisParams_smoothValue != analysisParams_smoothValue) {
			return false;
		}

		if (compareObj.analysisParams_pkThreshold_blue != analysisParams_pkThreshold_blue) {
			return false;
		}

		if (compareObj.analysisParams_pkThreshold_green != analysisParams_pkThreshold_green) {
			return false;
		}

		if (compareObj.analysisParams_pkThreshold_yellow != analysisParams_pkThreshold_yellow) {
			return false;
		}

		if (compareObj.analysisParams_pkThreshold_red != analysisParams_pkThreshold_red) {
			return false;
		}

		if (compareObj.analysisParams_pkThreshold_orange != analysisParams_pkThreshold_orange) {
			return false;
		}

		if (compareObj.analysisParams_pkMinPeakWidth != analysisParams_pkMinPeakWidth) {
			return false;
		}

		if (compareObj.analysisParams_pkCorrMethod != analysisParams_pkCorrMethod) {
			return false;
		}

		if (compareObj.analysisParams_pkCorrLimit != analysisParams_pkCorrLimit) {
			return false;
		}

		return true;
	}
}
