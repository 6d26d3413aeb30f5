/*
 * Quality flags are distinct powers of two, so several can be combined in one int bit mask.
 */
package com.nortaro.xfa.core.domain;

public interface IQualityMetrics extends IDataObject {
	
	public static final int PASS = 1;
	public static final int FAIL = 2;
	public static final int CHECK = 4;
	public static final int NA = 8;
	public static final int INVALID = 16;
	public static final int USER_EDITED = 32;
	
}
