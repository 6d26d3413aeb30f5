/*
 * Gives a sort type character and sort order per state count, and attaches or detaches a
 * controller.
 */
package com.nortaro.xfa.extendedtable.model;

public interface ISortIndicator {
	char getSortType(int sortStateCount);
	
	int getSortOrder(int sortStateCount);
	
	void setSortController(ISortIndicator comp);
	
	void removeSortController();

}
