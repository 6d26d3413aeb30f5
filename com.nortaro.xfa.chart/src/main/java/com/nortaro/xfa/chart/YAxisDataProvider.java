package com.nortaro.xfa.chart;

public class YAxisDataProvider extends AxisDataProvider {

	public YAxisDataProvider() {
		super();
    	setOrientation(WEST);
    	// top and bottom insets of the y axis
    	inset.top = 20;
    	inset.bottom = 15;
	}
	
	/**
	 * size of axis
	 *
	 * @return positive pixel dimension of the axis, or 0 if not valid
	 */
	@Override
	public int getAxisLength() {
		// Insets come off the bound height, so a height of 200 leaves 165 pixels. Returns 0 before
		// bounds are set.
		if (axisBound != null)
			return axisBound.height - inset.top - inset.bottom;
		return 0;
	}

	/**
	 * convert a pixel location in canvas to data.
	 */
	@Override
	public double toData(int pixel) {
		return (getAxisLength() - pixel - this.shift) / scale;
	}

	/**
	 * convert a data point to pixel position in canvas
	 */
	@Override
	public int toPixel(double data) {
		// Pixel rows grow downward, so the rounded offset is subtracted from the axis length.
		// Rounding is half up, using floor for negative results.
		double result = data * scale + shift;

		double fudgeResult = result + 0.5;
		int retVal;

		if (fudgeResult >= 0.0d) {
			retVal = (int) fudgeResult;
		} else {
			retVal = (int) Math.floor(fudgeResult);
		}

		return (getAxisLength() - retVal);
	}

	@Override
	public int getAxisLineLocation() {
		return getAxisLineStartX();
	}

	@Override
	public int getAxisLineStartX() {
		return axisBound.width;
	}

	@Override
	public int getAxisLineStartY() {
		return inset.top;
	}

	@Override
	public int getAxisLineStartPoint() {
		// Negative, because the axis line starts inset.top pixels below the bound's top.
		return -getAxisLineStartY();
	}

}
