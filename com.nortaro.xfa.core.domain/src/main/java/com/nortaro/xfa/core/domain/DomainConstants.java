/*
 * Holds domain constants; Dye pairs each of five dye colors with an index from 1 to 5 and a
 * display name.
 */
package com.nortaro.xfa.core.domain;

public interface DomainConstants {
	public static enum Dye {
		BLUE (1, "Blue"),
		GREEN (2, "Green"),
		YELLOW (3, "Yellow"),
		RED (4, "Red"),
		ORANGE (5, "Orange");
		
		private final int dyeIndex;
		private final String colorName;
		
		Dye(int dyeIndex, String colorName) {
			this.dyeIndex = dyeIndex;
			this.colorName = colorName;
		}
		
		public int dyeIndex() {
			return this.dyeIndex;
		}
		
		public String colorName() {
			return this.colorName;
		}
	}
}
