/*
 * Mutable RGB colour with public int channels, shared named constants, a dye palette, value
 * equality over all three channels and a readable toString.
 */
package com.nortaro.xfa.chart.common.model;

public class ColorModel {
	/**
	 * Shared instances with public fields; writing R, G or B on one changes it everywhere it is
	 * used.
	 */
	public static final ColorModel RGB_BLACK = new ColorModel(0x00, 0x00, 0x00);
	public static final ColorModel RGB_WHITE = new ColorModel(0xff, 0xff, 0xff);

	public static final ColorModel RGB_RED = new ColorModel(0xff, 0x00, 0x00);	
	public static final ColorModel RGB_GREEN_DARK = new ColorModel(0x00, 0x80, 0x00);
	public static final ColorModel RGB_BLUE = new ColorModel(0x00, 0x00, 0xff);
	public static final ColorModel RGB_ORANGE = new ColorModel(0xff, 0x7f, 0x00);
	public static final ColorModel RGB_GRAY_DARK = new ColorModel(0x80, 0x80, 0x80);
	public static final ColorModel RGB_MAGENTA = new ColorModel(0xff, 0x00, 0xff);
	
	/**
	 * Six-entry palette in a public, writable array, so replacing an entry changes it for every
	 * user.
	 */
	public static ColorModel[] dyeColorModels = new ColorModel[] {RGB_GRAY_DARK, RGB_BLUE,RGB_GREEN_DARK, RGB_BLACK, RGB_RED, RGB_ORANGE};
	
	/**
	 * Channels are not range-checked; values outside 0 to 255 are stored as given.
	 */
	public int R = 0;
	public int G = 0;
	public int B = 0;

	public ColorModel() {};
	
	public ColorModel(int red, int green, int blue) {
		R = red;
		G = green;
		B = blue;
	}
	
	/**
	 * Hashes the text of the three channels, so equal colours share a hash; (255, 0, 0) hashes the
	 * string 255, 0, 0.
	 */
	public int hashCode(){
		return (Integer.toString(R)+", "+Integer.toString(G)+", "+Integer.toString(B)).hashCode();
	}

	/**
	 * Checks R, then G, then B, skipping later checks after a mismatch; null or another type gives
	 * false.
	 */
	public boolean equals(Object obj){
		boolean retVal = true;

		if(!(obj instanceof ColorModel) ){
			return false;
		}

		ColorModel colorModelObj = (ColorModel)obj;
		
		if( R != colorModelObj.R ){
			retVal = false;
		}

		if(retVal && G != colorModelObj.G ){
			retVal = false;
		}

		if(retVal && B != colorModelObj.B ){
			retVal = false;
		}

		return retVal;
	}
	
	public String toString() {
		return "(R = " + R + ", G = " + G + ", B = " + B +")"; 
	}

	/**
	 * Same test as equals, but on raw ints.
	 */
	public boolean sameAs(int r, int g, int b) {
		return R == r && G == g && B == b;
	}

}
