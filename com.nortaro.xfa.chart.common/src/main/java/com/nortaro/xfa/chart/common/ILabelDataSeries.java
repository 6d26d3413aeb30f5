/*
 * Exposes a series as a list of ExtendedPositionLabel objects.
 */
package com.nortaro.xfa.chart.common;

import com.nortaro.xfa.chart.common.model.ExtendedPositionLabel;

import java.util.List;

public interface ILabelDataSeries{

	List<ExtendedPositionLabel> getLabels();

}
