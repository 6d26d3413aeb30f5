/*
 * Comparator that also receives a user object and a column object.
 */
package com.nortaro.xfa.extendedtable.model;

import java.util.Comparator;

public interface ExtendedComparator extends Comparator {
	int compare(Object o1, Object o2, Object userObject, Object columnObject);
	

}
