package com.nortaro.xfa.chart;

import com.nortaro.xfa.chart.common.model.ColorModel;

import java.util.Hashtable;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;

/**
 * Shared chart helpers: predefined SWT colors, a color cache, cursors, a font, and the rounding
 * and tick-spacing math for axes. The static colors are created on the default Display when the
 * class loads.
 */
public class ChartUtils
{
	public static boolean hasGDIPlus = false;

	/**
	 * Probes for advanced graphics by switching them on in a GC on the default Display. Any
	 * Throwable, including a linkage error from a missing native library, leaves hasGDIPlus false.
	 */
	static
	{
		try
		{
			//find advanced graphics
			GC gc = new GC(Display.getDefault());
			gc.setAdvanced(true);
			hasGDIPlus = gc.getAdvanced();
			gc.dispose();
		}
		catch(Throwable e)
		{
			hasGDIPlus = false;
		}
	}
	
    /**
     * Candidate tick spacings in ascending order. computeTickSpacing relies on that order and on
     * each TLEVEL_* constant being the index of its value here.
     */
    public final static double[] TICK_LEVELS = {1E-4,5E-4,1E-3,5E-3,
        0.01, 0.05,0.1,0.5,1,5,10,
        20, 50,100,200,500, 1E3,2E3,5E3,1E4,5E4,1E5,5E5,1E6};
        
    /**
     * Indexes into TICK_LEVELS. They must be renumbered if a level is added or removed there.
     */
    public final static int TLEVEL_4DEC1 = 0;
    public final static int TLEVEL_4DEC5 = 1;
    public final static int TLEVEL_3DEC1 = 2;
    public final static int TLEVEL_3DEC5 = 3;
    public final static int TLEVEL_2DEC1 = 4;
    public final static int TLEVEL_2DEC5 = 5;
    public final static int TLEVEL_1DEC1 = 6;
    public final static int TLEVEL_1DEC5 = 7;    
    public final static int TLEVEL_1  = 8;
    public final static int TLEVEL_5  = 9;
    public final static int TLEVEL_10 = 10;  
    public final static int TLEVEL_20 = 11;
    public final static int TLEVEL_50 = 12;
    public final static int TLEVEL_100 = 13;
    public final static int TLEVEL_200 = 14;
    public final static int TLEVEL_500 = 15;
    public final static int TLEVEL_1K = 16;  
    public final static int TLEVEL_2K = 17; 
    public final static int TLEVEL_5K = 18; 
    public final static int TLEVEL_10K  = 19; 
    public final static int TLEVEL_50K  = 20;
    public final static int TLEVEL_100K = 21;  
    public final static int TLEVEL_500K = 22;
    public final static int TLEVEL_1M  = 23;
  
	/**
	 * Target pixels per tick. For a 400 px axis spanning 100, 400/8 = 50 intervals, so the raw
	 * spacing is 2.
	 */
	public static final int TICK_DISTANCE = 8;
	
	public static final double MAX_ZOOM_PRECISION = 0.01; //precision exponent = -2
	
	/**
	 * In computeTickSpacing, coarsening starts above 3*6 = 18 ticks and stops before a level that
	 * would leave 6 or fewer.
	 */
	public static final int MIN_TICKS = 6;
	//predefined colors
	public final static Color COLOR_WHITE = Display.getDefault().getSystemColor(SWT.COLOR_WHITE);
	public final static Color COLOR_BLUE = Display.getDefault().getSystemColor(SWT.COLOR_BLUE);			
	public final static Color COLOR_BLACK = Display.getDefault().getSystemColor(SWT.COLOR_BLACK);		
	public final static Color COLOR_GREEN = Display.getDefault().getSystemColor(SWT.COLOR_DARK_GREEN);			
	public final static Color COLOR_RED = Display.getDefault().getSystemColor(SWT.COLOR_RED);				
	public final static Color COLOR_ORANGE = new Color(Display.getDefault(),255,127,0);		
	public final static Color COLOR_MAGENTA = Display.getDefault().getSystemColor(SWT.COLOR_MAGENTA);		
	public final static Color COLOR_GRAY_DARK = Display.getDefault().getSystemColor(SWT.COLOR_DARK_GRAY);	
	public final static Color COLOR_GRAY = Display.getDefault().getSystemColor(SWT.COLOR_GRAY);	
	public final static Color COLOR_YELLOW = Display.getDefault().getSystemColor(SWT.COLOR_YELLOW);		
	// a slightly purple-blue color
	public final static Color COLOR_MIXED  = new Color(Display.getDefault(),192,187,255);
	public final static Color COLOR_ANALYZED  = new Color(Display.getDefault(),186,213,255);;
	public final static Color COLOR_RAW = new Color(Display.getDefault(),209,255,186);;
	
	
	/**
	 * Keys are RGB ColorModels. The static block below seeds it with every predefined color.
	 */
	private static Hashtable<ColorModel,Color> sColorMap;
	/**
	 * Use this self load caching and dispose mechanism for getting colors
	 */
	public static Color getColor(ColorModel color){
		if(color==null)
			return null;
		Color cachedColor = sColorMap.get(color);
		if(cachedColor==null){
			// Colors created here are owned by the cache and freed only by dispose(), so callers
			// must not dispose them.
			cachedColor = new Color(Display.getDefault(),color.R,color.G,color.B);
			sColorMap.put(color, cachedColor);
		}
		return cachedColor;
	}
	/**
	 * Rounds to format decimals. formatNumber(3.14159, 2) gives 314.159, rounded to 314, so 3.14.
	 * formatNumber(1234, -2) gives 12.34, rounded to 12, so 1200.
	 */
	static public double formatNumber(double number,int format){
		double fact = Math.pow(10,format);
		return Math.round(number*fact)/fact;
	}
	
	/**
	 * Static initializers run in textual order, so this block must stay below the color fields it
	 * reads; above them those fields would still be null.
	 */
	static
	{
		sColorMap = new Hashtable<ColorModel,Color>();
		Color color = COLOR_BLACK;
		ColorModel key = new ColorModel(color.getRed(), color.getGreen(), color.getBlue());
		sColorMap.put(key, color);
		color = COLOR_BLUE;
		key = new ColorModel(color.getRed(), color.getGreen(), color.getBlue());
		sColorMap.put(key, color);
		color = COLOR_GRAY_DARK;
		key = new ColorModel(color.getRed(), color.getGreen(), color.getBlue());
		sColorMap.put(key, color);
		color = COLOR_GRAY;
		key = new ColorModel(color.getRed(), color.getGreen(), color.getBlue());
		sColorMap.put(key, color);
		color = COLOR_GREEN;
		key = new ColorModel(color.getRed(), color.getGreen(), color.getBlue());
		sColorMap.put(key, color);
		color = COLOR_RED;
		key = new ColorModel(color.getRed(), color.getGreen(), color.getBlue());
		sColorMap.put(key, color);
		color = COLOR_ORANGE;
		key = new ColorModel(color.getRed(), color.getGreen(), color.getBlue());
		sColorMap.put(key, color);
		color = COLOR_MAGENTA;
		key = new ColorModel(color.getRed(), color.getGreen(), color.getBlue());
		sColorMap.put(key, color);
		color = COLOR_WHITE;
		key = new ColorModel(color.getRed(), color.getGreen(), color.getBlue());
		sColorMap.put(key, color);
		color = COLOR_YELLOW;
		key = new ColorModel(color.getRed(), color.getGreen(), color.getBlue());
		sColorMap.put(key, color);
		color = COLOR_RAW;
		key = new ColorModel(color.getRed(), color.getGreen(), color.getBlue());
		sColorMap.put(key, color);
		color = COLOR_ANALYZED;
		key = new ColorModel(color.getRed(), color.getGreen(), color.getBlue());
		sColorMap.put(key, color);
		color = COLOR_MIXED;
		key = new ColorModel(color.getRed(), color.getGreen(), color.getBlue());
		sColorMap.put(key, color);
	}
	
	/**
	 * Generates the roundEnd number with specified precision
	 * @param r the number to round; infinite values give 0
	 * @param precision if precision = 0, round the number to the closest integer, 
	 * 			if precision <0 round the number to a multiple of 10^-precision
	 * 			if precision > 0 round the number to 1/10^precision
	 */
	public static double roundNumberWithPrecision(int precision,double r){
		// Halves round up, toward positive infinity. precision 2, r 3.14159 gives floor(314.659) /
		// 100 = 3.14. precision -2, r 1234 gives floor(12.84) * 100 = 1200. precision 0, r -2.5
		// gives -2.
		double pp = 0;
		if(r==Double.NEGATIVE_INFINITY||r==Double.POSITIVE_INFINITY)
			return 0d;
		
		if(precision>=0){
			pp = powerOF10(precision);
			return (StrictMath.floor((r * pp) + 0.5D)) / pp;
		}else{
			pp = powerOF10(-precision);			
			return StrictMath.floor((r / pp) + 0.5D) * pp;	
		}
	}  
    
	
    /**
     * Any nonzero field makes the rectangle valid; only an all-zero rectangle returns false.
     */
    public static boolean isValidRec(Rectangle rec){
    	if(rec.x!=0)
    		return true;
    	if(rec.y!=0)
    		return true;
    	if(rec.height!=0)
    		return true;
    	if(rec.width!=0)
    		return true;
    	return false;
    }
    
    /**
     * These instance resources are created by the first getInstance() call. The cursor image is
     * loaded relative to this class, with its hotspot at 8,8.
     */
    private org.eclipse.swt.graphics.Cursor MAG_GLASS_CURSOR = new org.eclipse.swt.graphics.Cursor(Display.getDefault(), ImageDescriptor.createFromFile(ChartUtils.class, "GIFs/MagGlass32x32.gif").getImageData(), 8, 8);
    private org.eclipse.swt.graphics.Cursor beamCursor       = new org.eclipse.swt.graphics.Cursor(Display.getDefault(),SWT.CURSOR_ARROW);
    private org.eclipse.swt.graphics.Cursor sizeWECursor       = new org.eclipse.swt.graphics.Cursor(Display.getDefault(),SWT.CURSOR_SIZEWE);
    private Font axisFont = new Font(Display.getDefault(),"Helvetica",9,SWT.NORMAL);	
    
	private static ChartUtils instance;
	/**
	 * Holds exponents -10..10 at index exponent+10.
	 */
	private static double[] TEN_POWER = new double[]{1E-10,1E-9,1E-8,1E-7,1E-6,1E-5,1E-4,1E-3,1E-2,1E-1,1E0,1E1,1E2,1E3,1E4,1E5,1E6,1E7,1E8,1E9,1E10};
	private ChartUtils()
	{
		
	}
	
	public static ChartUtils getInstance()
	{
		// Created lazily; dispose() does not reset instance, so later calls return the same
		// object.
		if(instance == null)
			instance = new ChartUtils();
		
		return instance;			
	}
	
	public org.eclipse.swt.graphics.Cursor getGlassCursor()
	{
		return MAG_GLASS_CURSOR;
	}
	
	public org.eclipse.swt.graphics.Cursor getBeamCursor()
	{
		return beamCursor;
	}
	public org.eclipse.swt.graphics.Cursor getSizeWECursor()
	{
		return sizeWECursor;
	}
	/**
	 * Frees the cursors and font, and every color in sColorMap except the display's system
	 * colors. Colors from getColor must not be used after this.
	 */
	public void dispose()
	{
		MAG_GLASS_CURSOR.dispose();
		beamCursor.dispose();
		sizeWECursor.dispose();
		axisFont.dispose();
		for(Color res : sColorMap.values()){
			if(!isSystemColor(res))
				res.dispose();
		}
	}

	private static boolean isSystemColor(Color c){
		return c==COLOR_WHITE||c==COLOR_BLUE||c==COLOR_BLACK||c==COLOR_GREEN||c==COLOR_RED
			||c==COLOR_MAGENTA||c==COLOR_GRAY_DARK||c==COLOR_GRAY||c==COLOR_YELLOW;
	}
    /**
     * Compute the error in the location for this axis if the data was rounded to the 
     * specified precision. For example calculateError(4) returns 0.5*0.00001 = 0.000005
     * @param precision
     * @return
     */
    public static double calculateError(int precision){
        // calculateError(2) = 0.5 * 10^-3 = 0.0005.
        return (0.5 * (ChartUtils.powerOF10(-precision-1)));          
    }    
    
	/**
	 * 
	 * @param exp1
	 * @return 10^exp1 as a double
	 */
	public static double powerOF10(int exp1){
		// exp1 3 reads index 13 (1E3). Exponents outside -10..10, such as 12, fall back to
		// Math.pow.
		int lookupValue = exp1+10;
		if((lookupValue<TEN_POWER.length)&&(lookupValue>=0))
			return TEN_POWER[lookupValue];
		else
			return Math.pow(10, exp1);
	}
	
   
    /**
     * Round val to a number whose last digit is zero: a last digit of
     * 1-4 becomes 0, 6-9 becomes 0 with a carry into the higher digits, 0 and 5 are kept.
     * @param val the number to round
     * @param truncate if true the last digit is simply replaced by 0
     */
    private static int roundToEndWithZero(int val, boolean truncate){
		// Only non-negative values are passed in. Examples: 123 gives 120, 127 gives 130, 125 is
		// kept, and with truncate 127 gives 120.
		String num = String.valueOf(val);
		char[] chars = num.toCharArray();
		
		int n = chars.length - 1;

		if(truncate){
			chars[n] = '0';
		}else{
		switch(chars[n]){
		case '1':
		case '2':
		case '3':
		case '4':
			chars[n] = '0';
			break;

		case '6':
		case '7':
		case '8':
		case '9':
			chars[n] = '0';
			// Carries into higher digits, turning 9s into 0s. 199 gives 200.
			for(n = n-1; n >= 0; n--){
				if(chars[n] != '9'){
					chars[n]++;
					break;
				}else{
					chars[n] = '0';
				}
			}
			// Got back to the start of the number
			if(n < 0){
				// Every digit was 9, so shift right and prepend 1. 99 gives 00, which becomes 100.
				char[] buffer = chars;
				chars = new char[buffer.length+1];
				for(int i = chars.length - 1; i > 0; i--){
					chars[i] = buffer[i-1];
				}
				chars[0] = '1';
			}
			break;
		}
		}
		
		String ret = String.valueOf(chars);
		// A carry past Integer.MAX_VALUE, e.g. 2147483647 giving "2147483650", makes
		// Integer.valueOf throw NumberFormatException.
		return Integer.valueOf(ret);
    }
    
   /**
    * Compute the roundEnd value of the input value to the specified precision.
    * A roundEnd value is rounded such that the last kept digit is zero. Positive
    * numbers are rounded, negative numbers are truncated. Multiples of 5, a negative
    * precision or a maxPixelCount below 4 return the input unchanged. For a non-integer
    * input the rounded value is a multiple of 1/10^precision.
    * @param input the original number to round
    * @param maxPixelCount values below 4 disable the rounding
    * @param precision number of digits AFTER the decimal
    * @return double
    */
	public static double computeNiceValue(double input,double maxPixelCount,int precision){
		int wholeInput=-1;
		int wholeRet=-1;
		double ret = input;
		double pp=0d;
		
		// don't round E numbers or very small position values
		if((input%5==0)||(maxPixelCount<4)||precision<0)
			return ret;

		if(input>0) {
			if(input-StrictMath.floor(input)==0){
				// Positive whole input, rounded in the last digit. 127 gives 130.
				wholeInput = (int)input;
				wholeRet = roundToEndWithZero(wholeInput, false);
				pp = powerOF10(0);
				ret = wholeRet/pp;
			}else{
				pp = powerOF10(precision);
				// The cast drops digits beyond precision before rounding. 2.378 at precision 2
				// gives 237, then 240, so 2.4.
				wholeInput = (int)(input*pp);
				wholeRet = roundToEndWithZero(wholeInput, false);			
				ret = wholeRet/pp;
			}
		}else {
			// Negative inputs are truncated on their magnitude, so they move toward zero: -127
			// gives -120.
			if(input-StrictMath.floor(input)==0){
				wholeInput = (int)-input;
				wholeRet = roundToEndWithZero(wholeInput, true);
				pp = powerOF10(0);
				ret = -(wholeRet/pp);
			}else{
				pp = powerOF10(precision);
				wholeInput = (int)(pp*-input);
				wholeRet = roundToEndWithZero(wholeInput, true);			
				ret = -(wholeRet/pp);
			}
		}
		return ret;		        
    }

	
	/**
	 * Calculates tick marks spacing 
	 * @param axis
	 * @return the tick spacing as a double
	 */
	public static double computeTickSpacing(AxisDataProvider axis){
		double tick=0d;
		double span=0d;
		int level = TLEVEL_1M;
		int length = axis.getAxisLength();
		//if no data, return 0 - this ensures that there will be no labels
		if(length<=0)
			return 0;
		double min = axis.getDisplayedMin();
		double max = axis.getDisplayedMax();
		double spacing=0d;
		span = (max - min);
		if(span<=0)
			return 0;
		// length/TICK_DISTANCE is integer division. An axis under 8 px counts as one interval.
		spacing = (span / Math.max(1, length/TICK_DISTANCE));
		// Spacing never goes below 0.01, or below 10^-precision when a non-default precision is
		// coarser.
		double minSpacing = 0.01;
		int precision = axis.getPrecision();
		double precisionTick = ChartUtils.powerOF10(-precision);
		// If user set a coarser precision, don't allow the tickmarks to be less than the precision
		if(!(axis.isDefaultPrecision()) && precisionTick>minSpacing)
			minSpacing = precisionTick;
		
		spacing = (spacing<minSpacing)?minSpacing:spacing;
		// a spacing beyond the largest level is kept as it is
		tick = spacing;
		if(spacing<=TICK_LEVELS[TLEVEL_4DEC1]){
			tick = TICK_LEVELS[TLEVEL_4DEC1];
			level = TLEVEL_4DEC1;
		}
		else if(spacing<=TICK_LEVELS[TLEVEL_4DEC5]){
			tick = TICK_LEVELS[TLEVEL_4DEC5];
			level = TLEVEL_4DEC5;
		}
		else if(spacing<=TICK_LEVELS[TLEVEL_3DEC1]){
			tick = TICK_LEVELS[TLEVEL_3DEC1];
			level = TLEVEL_3DEC1;
		}
		else if(spacing<=TICK_LEVELS[TLEVEL_3DEC5]){
			tick = TICK_LEVELS[TLEVEL_3DEC5];
			level = TLEVEL_3DEC5;
		}
		else if(spacing<=TICK_LEVELS[TLEVEL_2DEC1]){
			tick = TICK_LEVELS[TLEVEL_2DEC1];
			level = TLEVEL_2DEC1;
		}
		else if(spacing<=TICK_LEVELS[TLEVEL_2DEC5]){
			tick = TICK_LEVELS[TLEVEL_2DEC5];
			level = TLEVEL_2DEC5;
		}
		else if(spacing<=TICK_LEVELS[TLEVEL_1DEC1]){
			tick = TICK_LEVELS[TLEVEL_1DEC1];
			level = TLEVEL_1DEC1;
		}
		else if(spacing<=TICK_LEVELS[TLEVEL_1DEC5]){
			tick = TICK_LEVELS[TLEVEL_1DEC5];
			level =  TLEVEL_1DEC5;
		}				
		else if(spacing<=TICK_LEVELS[ TLEVEL_1]){
			tick = TICK_LEVELS[ TLEVEL_1];
			level =  TLEVEL_1;
		}
		else if(spacing<=TICK_LEVELS[TLEVEL_5]){
			tick = TICK_LEVELS[TLEVEL_5];
			level = TLEVEL_5;
		}		
		else if(spacing<=TICK_LEVELS[TLEVEL_10]){
			tick = TICK_LEVELS[TLEVEL_10];
			level = TLEVEL_10;
		}		
		else if(spacing<=TICK_LEVELS[TLEVEL_20]){
			tick = TICK_LEVELS[TLEVEL_20];
			level = TLEVEL_20;
		}		
		else if(spacing<=TICK_LEVELS[TLEVEL_50]){
			tick = TICK_LEVELS[TLEVEL_50];
			level = TLEVEL_50;
		}
		else if(spacing<=TICK_LEVELS[TLEVEL_100]){
			tick = TICK_LEVELS[TLEVEL_100];
			level = TLEVEL_100;
		}		
		else if(spacing<=TICK_LEVELS[TLEVEL_200]){
			tick = TICK_LEVELS[TLEVEL_200];
			level = TLEVEL_200;
		}		
		else if(spacing<=TICK_LEVELS[TLEVEL_500]){
			tick = TICK_LEVELS[TLEVEL_500];
			level = TLEVEL_500;
		}
		else if(spacing<=TICK_LEVELS[TLEVEL_1K]){
			tick = TICK_LEVELS[TLEVEL_1K];
			level = TLEVEL_1K;
		}		
		else if(spacing<=TICK_LEVELS[TLEVEL_2K]){
			tick = TICK_LEVELS[TLEVEL_2K];
			level = TLEVEL_2K;
		}		
		else if(spacing<=TICK_LEVELS[TLEVEL_5K]){
			tick = TICK_LEVELS[TLEVEL_5K];
			level = TLEVEL_5K;
		}	
		else if(spacing<=TICK_LEVELS[TLEVEL_10K]){
			tick = TICK_LEVELS[TLEVEL_10K];
			level = TLEVEL_10K;
		}	
		else if(spacing<=TICK_LEVELS[TLEVEL_50K]){
			tick = TICK_LEVELS[TLEVEL_50K];
			level = TLEVEL_50K;
		}	
		else if(spacing<=TICK_LEVELS[TLEVEL_100K]){
			tick = TICK_LEVELS[TLEVEL_100K];
			level = TLEVEL_100K;
		}	
		else if(spacing<=TICK_LEVELS[TLEVEL_500K]){
			tick = TICK_LEVELS[TLEVEL_500K];
			level = TLEVEL_500K;
		}	
		else if(spacing<=TICK_LEVELS[TLEVEL_1M]){
			tick = TICK_LEVELS[TLEVEL_1M];
			level = TLEVEL_1M;
		}
		
		int inc = (int)(span/tick);
		int margin = MIN_TICKS*3; // testing factor to make appropriate label density
		// Example: span 100 on 400 px gives spacing 2, so tick 5 with 20 ticks. The next level,
		// 10, leaves 10 ticks, which is more than 6, so the tick becomes 10. 10 ticks is not above
		// 18, so the loop stops.
		while(inc>margin && level<TICK_LEVELS.length-1){
			// Check the number of ticks at the next level
			inc = (int)(span/TICK_LEVELS[level+1]);
			if((inc<=MIN_TICKS)){
				break;					
			}
			// Increase tickspacing to next level
			tick = TICK_LEVELS[++level];
		}
		
		return tick;			
	}	
	
	public static double computeMax(double[] data){
		// Null or empty data returns -Double.MAX_VALUE. NaN never wins a comparison, so it is
		// skipped.
		double max = -Double.MAX_VALUE;
		if (data == null) return max;
		
		for(int i = 0; i < data.length; i++){
			double val = data[i];
			if (val > max) max = val;
		}		
		
		return max;
	}
	
	public static double computeMin(double[] data){
		// Null or empty data returns Double.MAX_VALUE. NaN is skipped.
		double min = Double.MAX_VALUE;
		if (data == null) return min;
		
		for(int i = 0; i < data.length; i++){
			double val = data[i];
			if (val < min) min = val;
		}
		return min;
	}
	
	public static double computeMaxOfAllSeries(double[][] data){
		double max = -Double.MAX_VALUE;
		
		// data must be non-null. A null row contributes its sentinel value.
		for (int i = 0; i < data.length; i++) {
			double seriesMax = computeMax(data[i]);
			if (seriesMax > max) max = seriesMax;
		}
		
		return max;
	}
	
	public static double computeMinOfAllSeries(double[][] data){
		double min = Double.MAX_VALUE;
		
		for (int i = 0; i < data.length; i++) {
			double seriesMin = computeMin(data[i]);
			if (seriesMin < min) min = seriesMin;
		}
		
		return min;
	}
}
