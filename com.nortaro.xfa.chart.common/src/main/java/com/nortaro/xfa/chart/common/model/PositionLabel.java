package com.nortaro.xfa.chart.common.model;

/**
 * One axis label: the data position it stands at and its text.
 */
public class PositionLabel {

	private double value;
	private String label;

	public PositionLabel(double position, String label) {
		this.value = position;
		this.label = label;
	}

	public double getValue() {
		return value;
	}

	public String getLabel() {
		return label;
	}
}
