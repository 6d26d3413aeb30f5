package com.nortaro.xfa.core.domain.utilities;

import static org.junit.Assert.assertEquals;

import com.nortaro.xfa.core.domain.sample.IPeak;
import com.nortaro.xfa.core.domain.sample.Peak;
import com.nortaro.xfa.core.domain.settings.ITableColumnSetting;
import com.nortaro.xfa.core.domain.settings.TableColumnSetting;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class SorterTest {

	@Test
	public void peaksSortByScanNumber() {
		List<IPeak> peaks = new ArrayList<IPeak>();
		for (double scan : new double[] { 2400.5, 1200, 3600, 1800.25 }) {
			Peak p = new Peak();
			p.setScanNumber(scan);
			peaks.add(p);
		}
		Collections.sort(peaks, new PeakSorter());
		assertEquals(1200, peaks.get(0).getScanNumber(), 0);
		assertEquals(1800.25, peaks.get(1).getScanNumber(), 0);
		assertEquals(3600, peaks.get(3).getScanNumber(), 0);
	}

	@Test
	public void columnsSortByColumnOrder() {
		List<ITableColumnSetting> columns = new ArrayList<ITableColumnSetting>();
		for (int order : new int[] { 3, 0, 2, 1 }) {
			TableColumnSetting c = new TableColumnSetting();
			c.setOrder(order);
			c.setColumnName("c" + order);
			columns.add(c);
		}
		Collections.sort(columns, new TableColumnSettingSorter());
		for (int i = 0; i < columns.size(); i++)
			assertEquals("c" + i, columns.get(i).getColumnName());
	}
}
