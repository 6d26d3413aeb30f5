/*
 * Plain holder for one sample's data at one marker: raw, normalized and size x/y values, a
 * genotype code, a confidence value, a call type, a SNP name and flags for omission, auto-calling
 * and pending analysis. It has only getters, setters and genotype predicates, and no setter checks
 * its value or marks anything dirty.
 */
package com.nortaro.xfa.core.domain.sample;

import com.nortaro.xfa.core.domain.parameters.Marker;

public class BiAllelicDataItem 
{
    static final long serialVersionUID = -3645823228563198524L;

	/**
	 * Codes kept in genotype. Only GENOTYPE_11, GENOTYPE_22 and GENOTYPE_12 count as called, so
	 * UNDETERMINED, NO_CALL, ILLEGAL or any other int all read as not called.
	 */
	public static final int GENOTYPE_ILLEGAL = -1;
	public static final int GENOTYPE_UNDETERMINED = 0;
	public static final int GENOTYPE_11 = 1;  // Contains Allele1
	public static final int GENOTYPE_22 = 2;
	public static final int GENOTYPE_12 = 3;
	public static final int GENOTYPE_NO_CALL = 4;

	protected ISample sample;
	protected Marker marker;
	protected double x;
	protected double y;
	protected boolean omitted;
	/**
	 * Holds one of the GENOTYPE_ codes, but setGenotype stores any int as given; a new object
	 * starts at 0, which is GENOTYPE_UNDETERMINED.
	 */
	protected int genotype;
	protected double confidenceValue;
	protected String callType;
	protected boolean allowAutoCall;
	protected boolean needAnalysis;
	protected String snpName;
	protected double normalizedX;
	protected double normalizedY;
	protected double sizeX;
	protected double sizeY;

	public double getConfidenceValue() {
		return confidenceValue;
	}

	public int getGenotype() {
		return genotype;
	}

	public boolean isOmitted() {
		return omitted;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public void setConfidenceValue(double d) {
		confidenceValue = d;
	}

	public void setGenotype(int i) {
		genotype = i;
	}

	public void setOmitted(boolean b) {
		omitted = b;
	}

	public void setX(double d) {
		x = d;
	}

	public void setY(double d) {
		y = d;
	}

	public Marker getMarker() {
		return marker;
	}

	public ISample getSample() {
		return sample;
	}

	public void setMarker(Marker marker) {
		this.marker = marker;
	}

	public void setSample(ISample seq) {
		this.sample = seq;
	}

	public String getCallType() {
		return callType;
	}

	public void setCallType(String callType) {
		this.callType = callType;
	}

	public boolean isNeedAnalysis() {
		return needAnalysis;
	}

	public void setNeedAnalysis(boolean needAnalysis) {
		this.needAnalysis = needAnalysis;
	}

	public boolean isAllowAutoCall() {
		return allowAutoCall;
	}

	public void setAllowAutoCall(boolean allowAutoCall) {
		this.allowAutoCall = allowAutoCall;
	}

	public String getSnpName() {
		return snpName;
	}

	public void setSnpName(String snpName) {
		this.snpName = snpName;
	}
	
	/**
	 * True only for codes 1, 2 and 3, the same as isHomozygousOne() || isHeterozygous() ||
	 * isHomozygousTwo(); for example genotype 4 (NO_CALL) or 0 (UNDETERMINED) gives false.
	 */
	public boolean genotypeCalled() {
		boolean isHomoOne,isHomoTwo,isHeter;
		isHomoOne = GENOTYPE_11 == genotype;
		isHeter   = GENOTYPE_12 == genotype;
		isHomoTwo = GENOTYPE_22 == genotype;
		return isHomoOne||isHeter||isHomoTwo;
	}
	public boolean isHomozygousOne() {
		return GENOTYPE_11 == genotype;
	}
	public boolean isHomozygousTwo() {
		return GENOTYPE_22 == genotype;
	}
	public boolean isHeterozygous() {
		return GENOTYPE_12 == genotype;
	}

	public double getNormalizedX() {
		return normalizedX;
	}

	public double getNormalizedY() {
		return normalizedY;
	}

	public void setNormalizedX(double normalizedX) {
		this.normalizedX = normalizedX;
	}

	public void setNormalizedY(double normalizedY) {
		this.normalizedY = normalizedY;
	}

	public double getSizeX() {
		return sizeX;
	}

	public double getSizeY() {
		return sizeY;
	}

	public void setSizeX(double sizeX) {
		this.sizeX = sizeX;
	}

	public void setSizeY(double sizeY) {
		this.sizeY = sizeY;
	}
}
