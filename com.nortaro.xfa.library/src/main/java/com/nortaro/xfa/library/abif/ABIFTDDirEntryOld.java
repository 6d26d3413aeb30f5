package com.nortaro.xfa.library.abif;

/**
 * An ABIF file directory entry with helpers for creating entries and for
 * reading and writing values kept in the offset field.
 */
public class ABIFTDDirEntryOld extends ABIFTDDirEntry implements ABIFInterface, ABIFTDInterface, ABIFdebug {
/** This function returns True if the directory entry points to a string,
 *  byte or char array.
 *
 */
public boolean isDataStringable()
    {
		// These are the element types whose data is a sequence of single bytes: pString, cString,
		// byte and char.
		return  ((mElementType == 18) ||   // pString
		         (mElementType == 19) ||   // cString
		         (mElementType == 1) ||    // byte
		         (mElementType == 2)) ;    // char
    }


	public static ABIFTDDirEntry New(
		ABIFTDTag tag,
		int elementType,
		int elementSize,
		byte[] data)
		throws ABIFdebugException {
		/* Check the data length against the element size */
		if (data != null) {
			// The size checks run only when data is given. A null data array leaves the data size
			// and the count at their defaults.
			if (data.length < elementSize)
				throwDebug(
					false,
					"ABIFTDDirEntry:New",
					"length of data less than size of single element, "
							+ data.length
							+ " < "
							+ elementSize);

			if (data.length % elementSize != 0)
				throwDebug(
					false,
					"ABIFTDDirEntry:New",
					"length of data MOD elementsize is not 0, data.length = "
							+ data.length
							+ "elementsize = "
							+ elementSize);
		}

		// The entry shares the caller's tag object; it is not copied.
		ABIFTDDirEntry newDirEntry = new ABIFTDDirEntry();

		newDirEntry.mTag = tag;
		newDirEntry.mElementType = (short) elementType;
		newDirEntry.mElementSize = (short) elementSize;
		if (data != null) {
			newDirEntry.mDatasize = data.length;
			// The count is bytes divided by element size. For example, 12 bytes of size-4 elements
			// give 3.
			newDirEntry.mNumElements = newDirEntry.mDatasize / elementSize;
		}

		return newDirEntry;
	}


	/* Use these getters and setters for values kept in the offset field. */

	void setSmartDataValue(int dataValue) throws ABIFrunException, ABIFdebugException {

	/* If the data is in the offset, shift it up depending on the data size.
	    Otherwise nothing is stored. */
		if (isDataInOffset()) {

		/* Need to shift up to the high order positions, so that it is truly in the offset */
			if (mDatasize == 2)
				dataValue = dataValue << 16; /* 2 zero bytes added from the right */
			else
				if (mDatasize == 1)
					dataValue = dataValue << 24; /* 3 zero bytes added from the right */

			// Short values are left-justified in the offset. With a data size of 2, the value
			// 0x1234 is stored as 0x12340000.
			mDataOffset = dataValue; /* assigns all 4 bytes of offset */


		}
	}

	int getSmartDataValue() throws ABIFrunException, ABIFdebugException {

		// A return of -1 means nothing is in the offset, but a stored -1 reads back the same way.
		int dataValue = -1;

		/* Only values kept in the offset can be extracted. */
		if (isDataInOffset()) {
			// The shifts below sign-extend, so a 2-byte value 0xFFFF comes back as -1, not 65535.
			dataValue = this.mDataOffset;

			/* Need to shift to the low order positions, so that it is easy to use as a value */
			if (this.mDatasize == 2)
				dataValue = dataValue >> 16; /* sign-extending shift by 2 bytes */
			else
				if (this.mDatasize == 1)
					dataValue = dataValue >> 24; /* sign-extending shift by 3 bytes */
			/* else, left it be */

		}

		return dataValue;
	}

	public String toDateString() throws ABIFException {
		int day, month, year;

		// The packing is a 16-bit year, then a month byte, then a day byte. For example,
		// 0x07D0030F gives 2000, 3 and 15, printed as "3/15/00".
		year = (this.mDataOffset >> 16) % 100;
		month = (this.mDataOffset >> 8) & 0xff;
		day = (this.mDataOffset) & 0xff;
		// formatted as month/day/two-digit year
		StringBuffer dateBuffer = new StringBuffer(month + "/" + day + "/");
		if (year < 10)
			dateBuffer.append('0');
		dateBuffer.append(year);
		return dateBuffer.toString();
	}

	public String  toTimeString() throws ABIFrunException {
		if (mElementType != 11)
			{
			}

		//     Values are kept in the following byte order:
		//       b1 = hours, b2 = minutes, b3 = seconds, b4 = hundredths.

		int hours = this.mDataOffset >> 24;
		// The hundredths byte is ignored. Hours use an arithmetic shift, so a top byte of 0x80 or
		// more prints as negative. For example, 0x0E1E2D00 prints as "14:30:45".
		int minutes = (this.mDataOffset >> 16) & 0xff;
		int seconds = (this.mDataOffset >> 8) & 0xff;

	    return "" + hours + ":" + minutes + ":" + seconds;
	}



}
