/*
 * Holds one table row: a title plus one text value for each of five dye colours. Three
 * constructors take ints, doubles or strings, and each stores every colour as a string, which the
 * getters return and the setters replace. Only the int constructor also keeps Integer copies of
 * the colours.
 */
package com.nortaro.xfa.core.analysis.peakdetector;

/*
 * Class definition of the SG table row object
 *
 * The values for all the fields should be string representations
 * of integers or doubles.
 */

public class SGPeakCharRowObject {
	
	/**
	 * Display text of the row; every getter and setter works on these, whichever constructor was
	 * used.
	 */
	private String
		m_Title_Value,
		m_Blue_Value,
		m_Green_Value,
		m_Yellow_Value,
		m_Red_Value,
		m_Orange_Value;
	
	
	/**
	 * Filled only by the int constructor; the string and double constructors leave them null, and
	 * no setter changes them.
	 */
	private Integer
    	m_Blue_IntegerValue,
    	m_Green_IntegerValue,
    	m_Yellow_IntegerValue,
    	m_Red_IntegerValue,
    	m_Orange_IntegerValue;
	
	

	public SGPeakCharRowObject (
			String title,
			int blue,
			int green,
			int yellow,
			int red,
			int orange)
	{
		m_Title_Value = title;
		
		m_Blue_IntegerValue = new Integer(blue);
		m_Green_IntegerValue = new Integer(green);
		m_Yellow_IntegerValue = new Integer(yellow);
		m_Red_IntegerValue = new Integer(red);
		m_Orange_IntegerValue = new Integer(orange);
		
		// The text comes from the boxed value, so blue 12 gives "12", with no padding or decimals.
		m_Blue_Value = m_Blue_IntegerValue.toString();
		m_Green_Value = m_Green_IntegerValue.toString();
		m_Yellow_Value = m_Yellow_IntegerValue.toString();
		m_Red_Value = m_Red_IntegerValue.toString();
		m_Orange_Value = m_Orange_IntegerValue.toString();
		
	}//end constructor with ints
	
	/**
	 * Stores the strings as given without parsing them, so non-numeric text or null is kept
	 * unchanged.
	 */
	public SGPeakCharRowObject
	(
		String title,
		String blue,
		String green,
		String yellow,
		String red,
		String orange
	)
	{
		m_Title_Value = title;
		
		m_Blue_Value = blue;
		m_Green_Value = green;
		m_Yellow_Value = yellow;
		m_Red_Value = red;
		m_Orange_Value = orange;
		
	}//end constructor with Strings
	
	public SGPeakCharRowObject (
			String title,
			double blue,
			double green,
			double yellow,
			double red,
			double orange)
	{
		m_Title_Value = title;
		
		// Double.toString always shows a decimal part, so 3 becomes "3.0", and 1e7 becomes
		// "1.0E7".
		m_Blue_Value = new Double(blue).toString();
		m_Green_Value = new Double(green).toString();
		m_Yellow_Value = new Double(yellow).toString();
		m_Red_Value = new Double(red).toString();
		m_Orange_Value = new Double(orange).toString();
		
	}//end constructor with double
	
	public String getTitle ()
	{
		return m_Title_Value;
	}
	
	public String getBlueValue ()
	{
		return m_Blue_Value;
	}
	
	public String getGreenValue ()
	{
		return m_Green_Value;
	}
	
	public String getYellowValue ()
	{
		return m_Yellow_Value;
	}
	
	public String getRedValue ()
	{
		return m_Red_Value;
	}
	
	public String getOrangeValue ()
	{
		return m_Orange_Value;
	}
	
	public void setTitleValue(String title)
    {
		m_Title_Value = title;
    }
	
	/**
	 * Replaces only the text and does no parsing; an Integer copy from the int constructor keeps
	 * its old value.
	 */
	public void setBlueValue(String value)
    {
		m_Blue_Value = value;
    }
	
	public void setGreenValue(String value)
    {
		m_Green_Value = value;
    }
	
	public void setYellowValue(String value)
    {
		m_Yellow_Value = value;
    }
	
	public void setRedValue(String value)
    {
		m_Red_Value = value;
    }
	
	public void setOrangeValue(String value)
    {
		m_Orange_Value = value;
    }

}//end class definition
