/*
 * Keeps ExtendedPositionLabel objects in a list returned as is, so callers add and remove labels
 * through getLabels.
 */
package com.nortaro.xfa.chart.common.model;

import com.nortaro.xfa.chart.common.ILabelDataSeries;

import java.util.ArrayList;
import java.util.List;

public class LabelDataSeries implements ILabelDataSeries {
	
	List<ExtendedPositionLabel> labels = new ArrayList<ExtendedPositionLabel>();

	@Override
	public List<ExtendedPositionLabel> getLabels() {
		return labels;
	}
}
