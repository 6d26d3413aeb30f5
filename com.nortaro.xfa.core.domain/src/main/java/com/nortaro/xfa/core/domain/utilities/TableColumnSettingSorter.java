/*
 * Comparator for table column settings that sorts by ascending getOrder value, found by
 * subtracting the two orders.
 */
package com.nortaro.xfa.core.domain.utilities;

import java.util.Comparator;

import com.nortaro.xfa.core.domain.settings.ITableColumnSetting;

/**
 * Orders table columns by ascending column order.
 */
public class TableColumnSettingSorter implements Comparator<ITableColumnSetting> {

	public int compare(ITableColumnSetting o1, ITableColumnSetting o2) {
		// Negative when o1 comes first: orders 2 and 5 give -3.
		return o1.getOrder() - o2.getOrder();
	}
}
