/*
 * Maps between x data values and pixels with a linear scale and shift. The axis length is the
 * bound width minus the left and right insets, and it is 0 before a bound is set.
 */
package com.nortaro.xfa.chart;

public class XAxisDataProvider extends AxisDataProvider {
	
	public XAxisDataProvider(){
		this.setOrientation(NORTH);
		inset.left = 40;
		inset.right = 15;
	}
	
	@Override
	public int getAxisLength() {
		if (axisBound != null) {
			return axisBound.width - inset.left - inset.right;
		}
		return 0;
	}

	/**
	 *  According to X-Axis chart area's top-left to get data
	 */
	@Override
	public double toData(final int pixel) {
		return (pixel - shift) / scale;
	}

	@Override
	public int toPixel(final double data) {
		// Adding 0.5 and then flooring rounds to the nearest pixel. For example, 2.4 becomes 2.9,
		// which gives 2, and -2.6 becomes -2.1, which floors to -3.
		final double oValue = scale * data + shift + 0.5;
		int result = 0;
		if (oValue >= 0) {// the cast truncates toward zero, so negatives need floor
			result = (int)(oValue);
		} else {
			result = (int)Math.floor(oValue);
		}
		return result;
	}

	@Override
	public int getAxisLineLocation() {
		return getAxisLineStartY();
	}

	@Override
	public int getAxisLineStartX() {
		return this.inset.left;
	}

	@Override
	public int getAxisLineStartY() {
		return this.axisBound.height;
	}

	@Override
	public int getAxisLineStartPoint() {
		return getAxisLineStartX();
	}

}
