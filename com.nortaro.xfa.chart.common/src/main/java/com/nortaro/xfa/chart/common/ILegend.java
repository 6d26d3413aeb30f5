/*
 * Declares a legend's state: a dye colour, a custom colour, an internal colour, a scale factor and
 * a flag telling whether the colour was chosen by the user.
 */
package com.nortaro.xfa.chart.common;

import com.nortaro.xfa.chart.common.model.ColorModel;

public interface ILegend {

	ColorModel getDyeColor();
	
	ColorModel getCustomColor();
	
	void setCustomColor(ColorModel color);

	double getScaleFactor();

	void setScaleFactor(double scale);

	ColorModel getInternalColor();

	void setInternalColor(ColorModel colorModel);

	void setDyeColor(ColorModel colorModel);

	boolean hasUserColor();

	void setHasUserColor(boolean b);
}
