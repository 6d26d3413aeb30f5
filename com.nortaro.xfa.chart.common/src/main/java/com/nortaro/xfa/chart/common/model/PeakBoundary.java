/*
 * Groups a peak with its left and right bounds as three public ISelectable references.
 */
package com.nortaro.xfa.chart.common.model;

import com.nortaro.xfa.chart.common.ISelectable;

public class PeakBoundary {
	public ISelectable peak;
	public ISelectable leftBound;
	public ISelectable rightBound;
}
