/*
 * Checks the nearest-x lookup of PlotDataSeries and how AreaPlotDataSeries keeps the area slot of
 * its additional data while passing the other slots to the wrapped trace.
 */
package com.nortaro.xfa.chart.common.model;

import static org.junit.Assert.*;

import com.nortaro.xfa.chart.common.geom.Int2DPoint;

import org.junit.Test;

public class PlotDataSeriesTest {

	@Test
	public void matchesTheNearestXAndReadsItsY() {
		// The x values are unsorted, so the lookup has to compare distances to every point rather
		// than search by order.
		PlotDataSeries series = new PlotDataSeries(new double[] { 10, 30, 20, 40 }, new double[] { 1, 3, 2, 4 }, null);
		// 21 is 1 away from x[2] = 20 and at least 9 away from each other x.
		assertEquals(2, series.getXIndex(21));
		// 15 is exactly 5 from both x[0] = 10 and x[2] = 20.
		assertEquals(0, series.getXIndex(15)); // a tie keeps the earlier index
		// 1000 is far past the data but still matches the nearest x, 40, whose y is 4.
		assertEquals(4.0, series.getYForMatchedX(1000), 0);
		// With four points the last index is 3.
		assertEquals(3, series.getMaxIndex());
		// With no x values nothing can be matched, and the y comes back as NaN.
		assertTrue(Double.isNaN(new PlotDataSeries(null, new double[] { 1 }, null).getYForMatchedX(1)));
	}

	@Test
	public void areaSeriesKeepsItsAreaSlotAndForwardsTheOthers() {
		PlotDataSeries trace = new PlotDataSeries(new double[] { 1, 2 }, new double[] { 5, 6 }, new Object[3]);
		AreaPlotDataSeries area = new AreaPlotDataSeries(trace);
		Int2DPoint indices = new Int2DPoint(0, 1);
		area.setAdditionalData(PlotDataSeries.KEY_AREA, indices);
		area.setAdditionalData(PlotDataSeries.KEY_LABEL, "labels");
		assertSame(indices, area.getAdditionalData(PlotDataSeries.KEY_AREA));
		// The area value lives only in the wrapper; the wrapped trace's own area slot stays null.
		assertNull(trace.getAdditionalData(PlotDataSeries.KEY_AREA));
		// Any key other than the area is written through to the wrapped trace.
		assertEquals("labels", trace.getAdditionalData(PlotDataSeries.KEY_LABEL));
	}
}
