package com.nortaro.xfa.library.abif;

import java.io.IOException;

/** 
 * Base class for all info objects, this serves as a root for the inheriting
 * package objects.
 */
public abstract class ABIFobject implements ABIFInterface, ABIFTDInterface, ABIFdebug
{
	/**
	 * Abstract toString() method
	 */
	@Override
	public abstract String toString();
	
	/** 
	 * Debug method to throw an exception if the specified condition is met.
	 * @param trigger information if exception is to be thrown
	 *                  true means throw it
	 *                  false means don't throw it
	 * @param source is the class calling this method
	 * @param methodName is the name of the method calling this method
	 * @param message is text to print out
	 */
	public void throwDebug( boolean trigger, Object source, String methodName, String message ) 
		throws ABIFdebugException
	{
		String className = source.toString();
		
		// ABIF_DEBUG is true, so this always throws whatever the trigger is. Callers passing false
		// still stop here.
		if (ABIF_DEBUG || trigger) 
		{ 
            throw new ABIFdebugException("Class:" + className + "\nmethod:" + methodName
                + "()\n" + message );
		}
	}

	/** 
	 * Debug method to throw an exception if the specified condition is met.
	 * 
	 * @param trigger information if exception is to be thrown
	 * @param methodName is the name of the method calling this method
	 * @param message is text to print out
	 */
	public static void throwDebug( boolean trigger, String methodName, String message ) 
		throws ABIFdebugException
	{
		// Same rule as the instance form: with ABIF_DEBUG true the trigger makes no difference.
		if (ABIF_DEBUG || trigger) 
		{ 
            throw new ABIFdebugException("\n" + methodName + "()\n" + message );
		}
	}


	/**
	 * Creates and throws exceptions that occur at run-time (based on an error ID).
	 */
	protected void throwRunException(int id, Object source, String methodName, String message) 
		throws ABIFrunException
	{
		String message2 = "Class:" + source.toString() 
			+ "\nmethod:" + methodName
			+ "()\n" + message;

		// This method always throws. IDs 0 through 23 carry the formatted message as is. Any other
		// ID gets an extra note prepended.
		switch (id)
		{
			default:
				// unknown error ID: throw with a note that the case is not handled
				throw new ABIFrunException(id,
                    "internal error, unhandled case... fix up the code!!!\n"
					+ message2 );

			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
			case 11:
			case 12:
			case 13:
			case 14:
			case 15:
			case 16:
			case 17:
			case 18:
			case 19:
			case 20:
			case 21:
			case 22:
			case 23:
				throw new ABIFrunException(id, message2);			
		}
	}
	
	/**
	 * Creates and throws an ABIFIOException exception. 
	 */
	protected void throwABIFOException( int id, Object source, String methodName, String message) 
		throws ABIFIOException
	{
        throw new ABIFIOException( id, "Class:" + source.toString() 
			+ "\nmethod:" + methodName
			+ "()\n" + message );			
	}
	
	/**
	 * Generic rethrow exceptions.
	 */
	protected void rethrowException(Exception ex) throws Exception, ABIFrunException, 
		ABIFdebugException, ABIFIOException, IOException, SecurityException
	{
		// This method always throws. The casts keep the specific checked type, and anything
		// unmatched is rethrown as the original Exception.
		if (ex instanceof ABIFrunException)
			throw ((ABIFrunException) ex);
	
		else if (ex instanceof ABIFdebugException)
			throw ((ABIFdebugException) ex);
	
		else if (ex instanceof ABIFIOException)
			throw ((ABIFIOException) ex);

		else if (ex instanceof IOException)
			throw ((IOException) ex);

		else if (ex instanceof SecurityException)
			throw ((SecurityException) ex);

		else
			throw (ex);			
	}


	/** 
	 * Converts a TDType to a string.
	 */
	protected static String typeToString(short type)
	{
		// Type codes map to typeNames slots through typeToIndex. Unlisted codes share slot 0.
		return (typeNames[typeToIndex(type)]);
	}


	/** 
	 * Converts TDType to an index for use in a string array.
	 */
	protected static short typeToIndex(short type)
	{
		short index = 0;

		// Codes of zero or below keep index 0. Codes 1 to 20 map to themselves.
		if (type > 0)
		{
			if (type <= 20)
			{
				index = type;
			}
			else if (type <= 1024)
			{
				// Between 21 and 1024 only 128, 256, 1023 and 1024 get their own slots. All other codes
				// there stay at 0.
				switch (type)
				{
					case 128: index = 21; break;
					case 256: index = 22; break;
					case 1023: index = 23; break;
					case 1024: index = 24; break;
				}	
			}	
			else
			{
				// Every code above 1024 shares slot 25.
				index = 25;
			}
		}

		return (index);
	}


	/** 
	 * Returns the size of the 2nd dimension to the specified 2D array.
	 * If the second dimension is empty, throws exception.
	 */
	protected int GetDim2ndArraySize(byte[][] array) throws ABIFrunException, ABIFdebugException
	{
		if ( array == null )
			throwDebug( false, this, "GetDim2ArraySize", "internal error, array null" );  

			// Only the first row is examined. The other rows are assumed to have the same length.
			if ( array[0].length == 0 )	// throw if second dimension is empty
			{
				throwRunException(
					kABIFrunWriteDataIsEmpty, this, "GetDim2ArraySize", 
					"second dimension of array cannot be empty." );
			}

		return array[0].length;		
	}

	/** 
	 * Returns the size of the 1st dimension to the specified 2D array.
	 */
	protected int GetDim1stArraySize(byte[][] array) throws ABIFrunException, ABIFdebugException
	{
		if ( array == null )
			throwDebug( false, this, "GetDim2ArraySize", "internal error, array null" );  

		return array.length;		
	}

	/** 
	 * Returns the total number of bytes in the a dimension array.
	 */
	protected int GetDim2ArrayLength(byte[][] array) throws ABIFrunException, ABIFdebugException
	{
		if ( array == null )
			throwDebug( false, this, "GetDim2ArrayLength", "internal error, array null" );  

		// Assumes equal rows, so 3 rows of 4 bytes gives 12.
		return array.length * array[0].length;		
	}


	/** 
	 * Computes the value of buf with its most and least significant bytes
	 * swapped. The result is neither stored nor returned.
	 */	
	// 	type short
	//		buf[0]     buf[1]
	//      07654321   00000000
	// (became)
	//      0000000    07654321
	protected void Swap2Bytes(short buf, short type)
	{
		short temp = (short) (buf >> 8);
		temp = (short) (temp | (short) (buf << 8) );
	}
	

}
