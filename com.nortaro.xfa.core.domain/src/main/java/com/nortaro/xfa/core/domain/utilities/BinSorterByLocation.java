package com.nortaro.xfa.core.domain.utilities;

import java.util.Comparator;

import com.nortaro.xfa.core.domain.parameters.Bin;

/**
 * Orders bins by ascending center, so the first bin is the lowest.
 */
public class BinSorterByLocation implements Comparator<Bin> {

	public int compare(Bin o1, Bin o2) {
		return Double.compare(o1.getCenter(), o2.getCenter());
	}
}
