/*
 * Keeps a legend's colours and scale in fields behind the ILegend getters and setters. The
 * constructor makes the internal colour the custom colour. After that each setter changes only its
 * own field. hasUserColor starts false.
 */
package com.nortaro.xfa.chart.common.model;

import com.nortaro.xfa.chart.common.ILegend;

public class CustomLegend implements ILegend{

	private ColorModel dyeColor, customColor;
	private ColorModel internalColor;
	private double scale;
	public CustomLegend(ColorModel dyeColor, ColorModel customColor,
			double scale) {
		this.dyeColor = dyeColor;
		this.customColor = customColor;
		// Same reference, not a copy, so until setCustomColor or setInternalColor replaces one,
		// writing R, G or B on it shows in both.
		this.internalColor = customColor;
		this.scale = scale;
	}
	public ColorModel getDyeColor() {
		return dyeColor;
	}
	public void setDyeColor(ColorModel dyeColor) {
		this.dyeColor = dyeColor;
	}
	public ColorModel getCustomColor() {
		return customColor;
	}
	public void setCustomColor(ColorModel customColor) {
		this.customColor = customColor;
	}
	public ColorModel getInternalColor() {
		return internalColor;
	}
	public void setInternalColor(ColorModel internalColor) {
		this.internalColor = internalColor;
	}
	public double getScaleFactor() {
		return scale;
	}
	public void setScaleFactor(double scale) {
		this.scale = scale;
	}
	
	private boolean hasUserColor = false;
	public boolean hasUserColor() {
		return hasUserColor; 
	}
	public void setHasUserColor(boolean b) {
		hasUserColor = b;
		
	}

}
