/*
 * Checks that clear on the read-only proxy changes neither the proxy's size nor the list its
 * loader returns.
 */
package com.nortaro.xfa.library.lazy;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ReadOnlyListProxyTest {

	/** Clearing the proxy, like removing from it, leaves the loaded list as it is. */
	@Test
	public void clearLeavesTheLoadedList() {
		final List<String> loaded = new ArrayList<String>(Arrays.asList("DATA 13", "DATA 14"));
		// The loader hands back the same list object every time, so the test can watch it;
		// clearDirtyBit does nothing here.
		ReadOnlyListProxy<String> proxy = new ReadOnlyListProxy<String>(new DataLoader<List<String>>() {
			public List<String> getData() {
				return loaded;
			}

			public void clearDirtyBit(List<String> data) {
			}
		});
		// Clear must leave both the two elements seen through the proxy and the loaded list
		// unchanged.
		proxy.clear();
		assertEquals(2, proxy.size());
		assertEquals(Arrays.asList("DATA 13", "DATA 14"), loaded);
	}
}
