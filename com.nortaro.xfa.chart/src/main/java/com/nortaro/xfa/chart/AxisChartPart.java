/*
 * Base for chart parts that draw an axis: the constructor creates the subclass's AxisDataProvider
 * and installs an AxisDataPainter. Range, orientation and inset calls go straight to that
 * provider, while horizontal padding and tick length are kept on the part for the painter to read.
 */
package com.nortaro.xfa.chart;

import com.nortaro.xfa.chart.common.geom.Inset;
import com.nortaro.xfa.chart.core.ChartPart;

import org.eclipse.swt.widgets.Composite;

/**
 * An abstract class for a ChartPart which contains an axis.
 */
public abstract class AxisChartPart extends ChartPart {
	public static final int PAD_HOR = 40;
	public static final int PAD_VER = 20;
	public static final int INS_1 = 15;
	public static final int INS_2 = 15;
	/**
	 * Starts at PAD_HOR and is restored by resetPadHorizontal; getPresetPadHorizontal returns the
	 * constant whatever this holds.
	 */
	private int padHorizontal = PAD_HOR;
	private int tickLength = 4;

	protected AxisDataProvider dataProvider;

	/**
	 * Constructor
	 * 
	 * @param parent the parent composite (not used)
	 */
	public AxisChartPart(Composite parent) {
		super();

		// Called from the constructor before subclass field initialisers run, so implementations
		// must not rely on their own instance fields.
		dataProvider = createDataProvider();
		setDataProvider(dataProvider);

		setDataPainter(new AxisDataPainter(this));
	}

	/**
	 * Package-private, so only subclasses in this package can implement it.
	 */
	abstract AxisDataProvider createDataProvider();

	public int getPresetPadHorizontal() {
		return PAD_HOR;
	}

	public Inset getInset() {
		return dataProvider.getInset();
	}

	public boolean isVertical() {
		return dataProvider.isVertical();
	}

	public void setOrientation(int orientation) {
		dataProvider.setOrientation(orientation);
	}

	public int getTickLength() {
		return tickLength;
	}

	public void setMinMax(double min, double max) {
		dataProvider.setMin(min);
		dataProvider.setMax(max);
	}

	public void setMin(double min) {
		dataProvider.setMin(min);
	}

	public void setMax(double max) {
		dataProvider.setMax(max);
	}

	public int getPadHorizontal() {
		return padHorizontal;
	}

	public void setPadHorizontal(int padHor) {
		this.padHorizontal = padHor;
	}

	public void setTickLength(int tickLength) {
		this.tickLength = tickLength;
	}

	public void resetPadHorizontal() {
		this.padHorizontal = PAD_HOR;
	}

}
