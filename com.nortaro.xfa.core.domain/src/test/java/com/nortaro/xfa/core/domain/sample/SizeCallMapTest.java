/*
 * Checks that a size call map's scan numbers and base pairs come back unchanged from their
 * byte-array form, both compressed and uncompressed.
 */
package com.nortaro.xfa.core.domain.sample;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class SizeCallMapTest {

	@Test
	public void scanToBasePairMapSurvivesByteForm() throws Exception {
		SizeCallMap map = new SizeCallMap();
		int[] scans = { 1000, 1001, 1003, 1010, 2500 };
		double[] bps = { 35.0, 35.21, 35.63, 37.1, 500.0 };
		map.setScanNumber(scans);
		map.setBasepair(bps);

		for (boolean compress : new boolean[] { true, false }) {
			SizeCallMap read = new SizeCallMap();
			// The same compress flag is used for writing and reading, so each pass reads back the
			// format it just wrote.
			read.setScanNumToBasePair(map.getScanNumberAsByteArray(compress), map.getBasepairAsByteArray(compress), compress);
			assertArrayEquals(scans, read.getScanNumber());
			assertArrayEquals(bps, read.getBasepair(), 1e-9);
		}
	}
}
