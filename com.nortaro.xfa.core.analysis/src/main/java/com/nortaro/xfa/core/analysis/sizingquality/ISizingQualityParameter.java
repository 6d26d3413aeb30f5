/*
 * Declares read and write access to a lower and an upper sizing quality threshold.
 */
package com.nortaro.xfa.core.analysis.sizingquality;

public interface ISizingQualityParameter extends Cloneable{

	public double getSqMinValue();
	
	public void setSqMinValue(double sqMin);
	
	public double getSqMaxValue();
	
	public void setSqMaxValue(double sqMax);
}
