package com.nortaro.xfa.core.domain.utilities;

import java.util.Comparator;

import com.nortaro.xfa.core.domain.sample.IPeak;

/**
 * Orders peaks by ascending scan number (migration order).
 */
public class PeakSorter implements Comparator<IPeak> {

	public int compare(IPeak o1, IPeak o2) {
		return Double.compare(o1.getScanNumber(), o2.getScanNumber());
	}
}
