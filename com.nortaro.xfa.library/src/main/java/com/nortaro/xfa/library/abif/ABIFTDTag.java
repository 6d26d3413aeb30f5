package com.nortaro.xfa.library.abif;

// tag class will be used by filesystem to manage tags in abif files

public class ABIFTDTag extends ABIFobject 
	implements ABIFInterface, ABIFdebug
{
	/**
	 * Four characters packed into an int, with the first character in the high byte.
	 */
	private   int mName;
	private   int mNumber;

	private static final short BAD_INDEX = -1;

	public ABIFTDTag()
	{
		mName = 0;
		mNumber = 0;
	}
	
	/**
	 * 
	 * @param tagName
	 * @param nameNumber
	 * @throws ABIFdebugException
	 * 
	 * Same as recycle()
	 */
	public ABIFTDTag(String tagName, int nameNumber) throws ABIFdebugException
	{
		recycle(tagName, nameNumber);
	}

	public ABIFTDTag(int tagName, int nameNumber)
	{
		mName = tagName;
		mNumber = nameNumber;
	}

	/**
	 * Tag name value, optionally followed by a comma and the tag number.
	 * 
	 * @param tagName
	 * @throws ABIFdebugException
	 */
	public ABIFTDTag(String tagName) throws ABIFdebugException
	{
		int betweenPos = tagName.indexOf(',');
		
		if (betweenPos > -1)
		{	// name before the comma, number after it
			// Packing uses the first betweenPos characters. The text after the comma is parsed as
			// a decimal number, so "DATA,9" gives number 9.
			mName = intFrom4ByteString(tagName.substring(0, betweenPos), betweenPos);
			mNumber = Integer.parseInt(tagName.substring(betweenPos + 1));
		}
		else
		{
			mName = intFrom4ByteString(tagName);
			mNumber = 0;
		}
	}

	/**
	 * @param tag
	 * 
	 * Makes copy of tdTag, but performs no 
	 * tests to see if valid on copy.
	 */
	public ABIFTDTag(ABIFTDTag tag)
	{
		mName = tag.mName;
		mNumber = tag.mNumber;
	}



	/**
	 * 
	 * @param A
	 * @param B
	 * @return ABIFCompare(comparison of A with B)
	 */
	protected static ABIFCompare Compare( ABIFTDTag A, ABIFTDTag B)
	{
		// Orders by name, then by number. The boolean in the result is true whenever the names
		// match, which separates same-name neighbours from full matches. The index is always
		// BAD_INDEX, so callers set it.
		ABIFCompare compRet = null;
	
		int nameA = A.mName;
		int nameB = B.mName;
		if (nameA < nameB)
		{
			compRet = new ABIFCompare((short)BAD_INDEX, (byte) -1, false);
		}
		else if (nameA > nameB)
		{
			compRet = new ABIFCompare((short)BAD_INDEX, (byte) 1, false);
		}
		else
		{ // if names the same, then number decides value also 
			
			int numberA = A.mNumber;
			int numberB = B.mNumber;
			if (numberA < numberB)
			{
				compRet = new ABIFCompare((short)BAD_INDEX, (byte) -1, true);
			}
			else if (numberA > numberB)
			{
				compRet = new ABIFCompare((short)BAD_INDEX, (byte) 1, true);
			}
			else // equal in every resp
			{
				compRet = new ABIFCompare((short)BAD_INDEX, (byte) 0, true);
			}
		}	
		return compRet;
	}	
	
	/**
	 * 
	 * @param tagName
	 * @param tagNumber
	 * @param B
	 * @return ABIFCompare(comparison of tagName, tagNumber and argument)
	 */
	protected static ABIFCompare Compare(int tagName, int tagNumber, ABIFTDTag B)
	{
		// The given name and number are the left side, so -1 means they sort before B.
		ABIFCompare compRet = null;
	
		int nameB = B.mName;
		if (tagName < nameB)
		{
			compRet = new ABIFCompare((short)BAD_INDEX, (byte) -1, false);
		}
		else if (tagName > nameB)
		{
			compRet = new ABIFCompare((short)BAD_INDEX, (byte) 1, false);
		}
		else
		{ // if names the same, then number decides value also 
			
			int numberB = B.mNumber;
			if (tagNumber < numberB)
			{
				compRet = new ABIFCompare((short)BAD_INDEX, (byte) -1, true);
			}
			else if (tagNumber > numberB)
			{
				compRet = new ABIFCompare((short)BAD_INDEX, (byte) 1, true);
			}
			else // equal in every resp
			{
				compRet = new ABIFCompare((short)BAD_INDEX, (byte) 0, true);
			}
		}
		return compRet;
	}	

	/**
	 * 
	 * @param tagName
	 * @param tagNumber
	 * @return ABIFCompare(comparison of this's attributes with arguments)
	 */
	protected ABIFCompare Compare(int tagName, int tagNumber)
	{
		// This tag is the left side, so -1 means this tag sorts before the arguments.
		ABIFCompare compRet = null;

		if (mName < tagName)
		{
			compRet = new ABIFCompare((short)BAD_INDEX, (byte) -1, false);
		}
		else if (mName > tagName)
		{
			compRet = new ABIFCompare((short)BAD_INDEX, (byte) 1, false);
		}
		else
		{ // if names the same, then number decides value also 
			if (mNumber < tagNumber)
			{
				compRet = new ABIFCompare((short)BAD_INDEX, (byte) -1, true);
			}
			else if (mNumber > tagNumber)
			{
				compRet = new ABIFCompare((short)BAD_INDEX, (byte) 1, true);
			}
			else // equal in every resp
			{
				compRet = new ABIFCompare((short)BAD_INDEX, (byte) 0, true);
			}
		}
		return compRet;
	}	

	/**
	 * 
	 * @param tdTag
	 * @return ABIFCompare(comparison of this's attributes with argument)
	 */
	protected ABIFCompare Compare(ABIFTDTag tdTag)
	{
		ABIFCompare compRet = null;
		int nameB = tdTag.mName;

		if (mName < nameB)
		{
			compRet = new ABIFCompare((short)BAD_INDEX, (byte) -1, false);
		}
		else if (mName > nameB)
		{
			compRet = new ABIFCompare((short)BAD_INDEX, (byte) 1, false);
		}
		else
		{ // if names the same, then number decides value also 
			
			int numberB = tdTag.mNumber;
			if (mNumber < numberB)
			{
				compRet = new ABIFCompare((short)BAD_INDEX, (byte) -1, true);
			}
			else if (mNumber > numberB)
			{
				compRet = new ABIFCompare((short)BAD_INDEX, (byte) 1, true);
			}
			else // equal in every resp
			{
				compRet = new ABIFCompare((short)BAD_INDEX, (byte) 0, true);
			}
		}
		return compRet;
	}	
	
	public boolean equals(Object obj)
	{
		boolean ret = false;
		if (obj instanceof ABIFTDTag)
		{
			ABIFTDTag tag = (ABIFTDTag)obj;
			if (mNumber == tag.mNumber && mName == tag.mName)
			{
				ret = true;
			}
		}
		return ret;
	}
	
	
	/**
	 * 
	 * @param tagName
	 * @param tagNumber
	 * @return this tag
	 * 
	 * Sets name and number from the args.
	 */
	public ABIFTDTag recycle(String tagName, int tagNumber) throws ABIFdebugException
	{
		mName = intFrom4ByteString(tagName);
		mNumber = tagNumber;
		
		return this;
	}
	
	/**
	 * 
	 * @return String(required name, number)
	 */
	public String toString()
	{
		return "ABIFTDTag = " + stringFrom4ByteInt(mName) + ", " + mNumber ;
	}

	// name is the 4 characters of the tag packed into an int
	public int getName() 
	{
		return mName;
	}

	public int getNumber()
	{
		return mNumber;
	}
	
  public int hashCode()
  {
  	// Consistent with equals: the same name and number always give the same sum.
  	return mName + mNumber;
  }


	// returns positive number if this > argument tag and negative if 
  // this is less than argument
	public int CompareTo(ABIFTDTag e2)
	{
		int retVal = mName - e2.mName;
		if ( retVal == 0)
		{
			retVal = mNumber - e2.mNumber;
		}
		return  retVal;
	}

	
	// length is always 4 bytes to make a 32-bit int
	// always store as big-endian
	public static int intFrom4ByteString(String str, int length) throws ABIFdebugException
	{
		int val = 0;

		if (length != 4)
		{ 
			throwDebug(false, "intFrom4ByteString", "bad param, len should be 4 but is " + length);	
		}
		if (str.length() != 4)
		{ 
			throwDebug(false, "intFrom4ByteString", "bad param, string s length should be 4 but is " + str.length());	
		}

		// Each character shifts the earlier ones up a byte, so "ABIF" gives 0x41424946. Only
		// characters up to 0xFF fit in one byte each.
		for (int n = 0; n < length; n++)
		{
			int c = (int)str.charAt(n);
			val = val << 8;
			val += c;
		}
		return val;
	}
	
	/**
	 * 
	 * @param s
	 * @return int value from string
	 * @throws ABIFdebugException
	 * 
	 * Reports error if s length is not 4
	 */
	public static int intFrom4ByteString(String s) throws ABIFdebugException
	{
		if (s.length() != 4)
		{ 
			throwDebug(false, "intFrom4ByteString", "bad param, string s length should be 4 but is " + s.length());	
		}
		return intFrom4ByteString(s, Math.min(4, s.length()));
	}
	
	public static String stringFrom4ByteInt(int aLong)
	{
		byte u [] = new byte[4];
		// Fills from the last byte so that the high byte becomes the first character, reversing
		// intFrom4ByteString. The bytes are decoded with the platform default charset.
		for (int i = 3; i >= 0; i--)
		{
			u[i] = (byte)(aLong & 0x000000FF);	// get low byte
			aLong = aLong >> 8;
		}
		return new String(u);
	}
}
