package com.nortaro.xfa.library.abif;

import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * An ABIF file directory entry, with writers for its header and for its data
 * added thereto.
 */
public class ABIFTDDirEntry extends ABIFTDDirEntryWriterLowLevel implements ABIFInterface, ABIFTDInterface, ABIFdebug {
	/**
	 * the default constructor
	 */
	protected ABIFTDDirEntry() {
	}

	/**
	 * Construct a new ABIFTDDirEntry using this tag.
	 * 
	 * @param tag
	 * 	an ABIFTDTag object to which this new "DirEntry" will refer.
	 */
	protected ABIFTDDirEntry(ABIFTDTag tag) {
		super();
		// Keeps a separate ABIFTDTag object built from the argument rather than the caller's
		// reference, unlike New in ABIFTDDirEntryOld, which stores the caller's tag.
		mTag = new ABIFTDTag(tag);
	}

	/**
	 * read an ABIF Directory Entry out of this input.
	 * 
	 * @param dataReader
	 * 	the input from which the DirEntry will be read.  An entry consists of
	 * 	the tag name and tag number, the element type, the element size, the
	 * 	number of elements, the data size, the data offset and the data handle.
	 * 
	 * @throws IOException
	 */
	protected ABIFTDDirEntry(DataInput dataReader) throws IOException {
		super();
		read(dataReader);
	}

	/**
	 * a constructor according to a few predefined formats.
	 * 
	 * @param tagName
	 * 	the name of the tag to be constructed.  The only supported name is
	 * 	"tdir" (0x74646972).
	 * 
	 * @throws ABIFrunException
	 * 
	 * @see ABIFTDTag
	 */
	protected ABIFTDDirEntry(int tagName) throws ABIFrunException {
		super();

		switch (tagName) {

			// Element size 28 is the length of one header as written by write(): 4+4+2+2+4+4+4+4
			// bytes. A new "tdir" entry starts with no elements and no data.
			case 1952737650: // "tdir"
				mTag = new ABIFTDTag(1952737650, 1);
				mElementType = 1023;
				mElementSize = 28;
				mNumElements = 0;
				mDatasize = 0;
				break;
			default:
				// Any tag other than "tdir" ends here with run error 2, so no other tag can be
				// built through this constructor.
				throwRunException(
					kABIFrunUnknownDefinedTag,
					this,
					"ABIFTDDirEntry",
					"ABIF Java doesn't know how to build an entry from the tag '"
							+ ABIFTDTag.stringFrom4ByteInt(tagName)
							+ "'.");
		}
	}

    /**
     * write the header of an entry (NOT its contents!)
     * 
     * @param writer
     * @throws IOException
     */
    void write(DataOutput writer) throws IOException {

        //Write out the tag's name and number.
        //If this DirEntry doesn't have a tag, write 0, 0... (usually header)
        if (mTag != null) {
            // The field order below is the on-disk layout and must not be changed: name, number,
            // type, element size, count, data size, offset, handle.
            writer.writeInt(mTag.getName());
            writer.writeInt(mTag.getNumber());
        } else {
            writer.writeInt(0);
            writer.writeInt(0);
        }

        // writeShort keeps only the low 16 bits of its argument.
        writer.writeShort(mElementType);
		
		{
			writer.writeShort(mElementSize);
			writer.writeInt(mNumElements);
			writer.writeInt(mDatasize);
			writer.writeInt(mDataOffset);
			// Write out the handle.  Always 0.
			writer.writeInt(0);
		}

		// Flag 1 is cleared only after all eight fields are written, so it stays set if any write
		// throws.
		setEntryFlag(1, false);
    }


	/**
	 * call the matchDatatype function from the superclass to return true or throw an exception
	 * 
	 * @param primitiveType
	 * @throws ABIFrunException
	 * @throws ABIFdebugException
	 */
	private void matchWriteDataType(
			short primitiveType)
			throws ABIFrunException, ABIFdebugException {
		// The secondary type is 0 for every type written through this overload. Only putUserArrays
		// passes a row size.
		matchDataType(primitiveType, (short) 0, false, true);
	}

	/**
	 * call the matchDatatype function from the superclass to return true or throw an exception
	 * 
	 * @param primitiveType
	 * @param secondaryType
	 * @throws ABIFrunException
	 * @throws ABIFdebugException
	 */
	private void matchWriteDataType(
			short primitiveType,
			short secondaryType)
			throws ABIFrunException, ABIFdebugException {
		matchDataType(primitiveType, secondaryType, false, true);
	}

	/**
	 * Verify that the length of the data to write is a multiple of the
	 * element size of the data type.
	 * 
	 * @param primitiveType
	 * @param datalength
	 * @throws ABIFrunException
	 * @throws ABIFdebugException
	 */
	private void matchTypeDataSize(
			short primitiveType,
			int datalength)
			throws ABIFrunException, ABIFdebugException {
		int typeIndex = typeToIndex(primitiveType);
		short elementSizeOfType = elementSize[typeIndex];

		// For example, with an element size of 4, a 6-byte array fails here with run error 6,
		// while 8 bytes pass.
		if ((datalength % elementSizeOfType) != 0)
			throwRunException(
				kABIFrunDataDoesNotMatchType,
				this,
				"matchDataType",
				"The length of data MOD the type's elementSize is not 0. "
						+ "Type is "
						+ typeToString(primitiveType)
						+ " its element size = "
						+ elementSizeOfType
						+ " data length = "
						+ datalength);
	}

	private void writeBytes(
			RandomAccessFile output,
			byte[] data)
			throws ABIFrunException, IOException, ABIFdebugException {


		TDPutBuf(output, data);
	}

	private void writeShorts(
			RandomAccessFile output,
			short[] shortArray)
			throws ABIFrunException, IOException, ABIFdebugException {

			// DataOutputStream writes each short big-endian, so 0x0102 becomes the bytes 01 02.
			// The capacity of 2 bytes per short avoids regrowing the buffer.
			ByteArrayOutputStream baos =
				new ByteArrayOutputStream(2 * shortArray.length);
			DataOutputStream out = new DataOutputStream(baos);

			for (int i = 0; i < shortArray.length; i++)
				{
				out.writeShort(shortArray[i]);
				}

			TDPutBuf(output,baos);

	}

	private void writeInts(
			RandomAccessFile output,
			int[] intArray)
			throws ABIFrunException, IOException, ABIFdebugException {

			ByteArrayOutputStream baos =
				new ByteArrayOutputStream(4 * intArray.length);
			DataOutputStream out = new DataOutputStream(baos);

			for (int i = 0; i < intArray.length; i++)
				out.writeInt(intArray[i]);

			TDPutBuf(output,baos);

	}

	private void writeLong(
			RandomAccessFile output,
			long longValue)
			throws ABIFrunException, IOException, ABIFdebugException {

			ByteArrayOutputStream baos = new ByteArrayOutputStream(8);
			DataOutputStream out = new DataOutputStream(baos);

			out.writeLong(longValue);
			TDPutBuf(output,baos);

	}

	private void writeLongs(
			RandomAccessFile output,
			long[] longArray)
			throws ABIFrunException, IOException, ABIFdebugException {

			ByteArrayOutputStream baos =
				new ByteArrayOutputStream(8 * longArray.length);
			DataOutputStream out = new DataOutputStream(baos);

			for (int i = 0; i < longArray.length; i++)
				out.writeLong(longArray[i]);

			TDPutBuf(output,baos);

	}

	private void writeArrays(
			RandomAccessFile output,
			byte[][] arrayArray)
			throws ABIFrunException, IOException, ABIFdebugException {


			ByteArrayOutputStream baos =
				new ByteArrayOutputStream(GetDim2ArrayLength(arrayArray));
			DataOutputStream out = new DataOutputStream(baos);

			// Writes exactly mElementSize bytes from each row, so a shorter row throws
			// ArrayIndexOutOfBoundsException and any extra bytes in a longer row are dropped.
			for (int i = 0; i < GetDim1stArraySize(arrayArray); i++)
				for (int j = 0; j < mElementSize; j++)
					out.writeByte(arrayArray[i][j]);

			TDPutBuf(output,baos);

	}

	protected void putTagAsByteArray(
		RandomAccessFile output,
		short typeNum,
		byte[] tagIntArray)
		throws IOException, ABIFrunException, ABIFdebugException {

		matchWriteDataType(typeNum);

		// Unlike the other put methods, this one also checks that the byte length is a whole
		// number of elements of typeNum.
		matchTypeDataSize(typeNum, tagIntArray.length);


			writeBytes(output,tagIntArray);
	}

	protected void putBoolean(boolean b)
		throws IOException, ABIFrunException, ABIFdebugException {
		matchWriteDataType((short) 13); // boolean

		// A single boolean is kept in the offset field as the int 1 or 0.
		int boolAsInt = 0;
		if (b)
			boolAsInt = 1;

		TDPutInOffset(boolAsInt);
	}

	protected void putBooleans(RandomAccessFile output, boolean[] boolArray)
		throws ABIFrunException, IOException, ABIFdebugException {
		matchWriteDataType((short) 13); // boolean

		int arrayLength = boolArray.length;
		// In an array, each boolean takes one byte, 1 or 0.
		byte[] byteArray = new byte[arrayLength];

		for (int i = 0; i < arrayLength; i++)
		{
		if (boolArray[i])
			byteArray[i] = 1;
		else
			byteArray[i] = 0;
		}

			writeBytes(output,byteArray);

	}


	protected void putByte(byte s) throws IOException, ABIFrunException, ABIFdebugException {
		matchWriteDataType((short) 1); // byte

		TDPutInOffset(s);
	}

	protected void putBytes(RandomAccessFile output, byte[] sByteArray)
		throws ABIFrunException, IOException, ABIFdebugException {
		matchWriteDataType((short) 1); // byte


			writeBytes(output,sByteArray);

	}

	protected void putChar(byte cByte) throws IOException, ABIFrunException, ABIFdebugException {
		matchWriteDataType((short) 2); // char

		TDPutInOffset(cByte);
	}

	protected void putChars(RandomAccessFile output, byte[] cByteArray)
		throws ABIFrunException, IOException, ABIFdebugException {
		matchWriteDataType((short) 2); // char


			writeBytes(output,cByteArray);

	}

	protected void putShort(short s) throws IOException, ABIFrunException, ABIFdebugException {
		matchWriteDataType((short) 4); // short

		TDPutInOffset(s);
	}

	protected void putShorts(RandomAccessFile output, short[] sShortArray)
		throws ABIFrunException, IOException, ABIFdebugException {
		matchWriteDataType((short) 4); // short

			writeShorts(output,sShortArray);


	}

	protected void putWord(short i) throws IOException, ABIFrunException, ABIFdebugException {
		matchWriteDataType((short) 3); // word

		/* Put them in the offset directly */

		TDPutInOffset(i);
	}

	protected void putWords(RandomAccessFile output, short[] uShortArray)
		throws ABIFrunException, IOException, ABIFdebugException {
		matchWriteDataType((short) 3); // word


			writeShorts(output,uShortArray);

	}

	protected void putLong(int i) throws IOException, ABIFrunException, ABIFdebugException {
		matchWriteDataType((short) 5); // long

		TDPutInOffset(i);
	}

	protected void putLongs(RandomAccessFile output, int[] iIntArray)
		throws ABIFrunException, IOException, ABIFdebugException {
		matchWriteDataType((short) 5); // long

			writeInts(output,iIntArray);


	}


	protected void putTime(int i) throws IOException, ABIFrunException, ABIFdebugException {
		matchWriteDataType((short) 11); // time

		TDPutInOffset(i);
	}

	protected void putTimes(RandomAccessFile output, int[] uIntArray)
		throws ABIFrunException, IOException, ABIFdebugException {
		matchWriteDataType((short) 11); // time


			writeInts(output,uIntArray);

	}

	protected void putDate(int i) throws IOException, ABIFrunException, ABIFdebugException {
		matchWriteDataType((short) 10); // date

		TDPutInOffset(i);
	}

	protected void putDates(RandomAccessFile output, int[] uIntArray)
		throws ABIFrunException, IOException, ABIFdebugException {
		matchWriteDataType((short) 10); // date


			writeInts( output,uIntArray);

	}

	protected void putPoint(int i) throws IOException, ABIFrunException, ABIFdebugException {
		matchWriteDataType((short) 14); // point

		TDPutInOffset(i);
	}

	protected void putPoints(RandomAccessFile output, int[] uIntArray)
		throws ABIFrunException, IOException, ABIFdebugException {
		matchWriteDataType((short) 14); // point


			writeInts(output,uIntArray);

	}

	/**
	 * The output argument is not used. The raw IEEE bits go into the offset field, so 1.0f is
	 * stored as 0x3F800000.
	 */
	protected void putFloat(RandomAccessFile output, float f)
		throws IOException, ABIFrunException, ABIFdebugException {
		matchWriteDataType((short) 7); // float

		int i = Float.floatToIntBits(f);
		TDPutInOffset(i);
	}

	protected void putFloats(RandomAccessFile output, float[] floatValues)
		throws ABIFrunException, IOException, ABIFdebugException {
		matchWriteDataType((short) 7); // float

		ByteArrayOutputStream baos =
			new ByteArrayOutputStream(4 * floatValues.length);
		DataOutputStream out = new DataOutputStream(baos);

		for (int i = 0; i < floatValues.length; i++)
			out.writeFloat(floatValues[i]);

		TDPutBuf(output,baos);

		// This is the only put method here that calls updateEntry, and it passes the number of
		// floats, not the number of bytes.
		this.updateEntry(floatValues.length);
	}

	/**
	 * Rational, rect and vPoint values are each written to output as one big-endian 8-byte long,
	 * never into the offset field.
	 */
	protected void putRational(RandomAccessFile output, long r)
		throws IOException, ABIFrunException, ABIFdebugException {
		matchWriteDataType((short) 6); // rational

		writeLong(output,r);
	}

	protected void putRationals(RandomAccessFile output, long[] uLongArray)
		throws ABIFrunException, IOException, ABIFdebugException {
		matchWriteDataType((short) 6); // rational


			writeLongs(output,uLongArray);

	}

	protected void putRect(RandomAccessFile output, long r)
		throws IOException, ABIFrunException, ABIFdebugException {
		matchWriteDataType((short) 15); // rect


			writeLong(output,r);


	}

	protected void putRects(RandomAccessFile output, long[] uLongArray)
		throws ABIFrunException, IOException, ABIFdebugException {
		matchWriteDataType((short) 15); // rect

			writeLongs(output,uLongArray);

	}

	protected void putVPoint(RandomAccessFile output, long v)
		throws IOException, ABIFrunException, ABIFdebugException {
		matchWriteDataType((short) 16); // vPoint


			writeLong(output,v);

	}

	protected void putVPoints(RandomAccessFile output, long[] uLongArray)
		throws ABIFrunException, IOException, ABIFdebugException {
		matchWriteDataType((short) 16); // vPoint


			writeLongs(output,uLongArray);

	}

	/**
	 * Unlike putFloat, a double is always written to output because it takes 8 bytes.
	 */
	protected void putDouble(RandomAccessFile output, double d)
		throws IOException, ABIFrunException, ABIFdebugException {
		matchWriteDataType((short) 8); // double

			ByteArrayOutputStream baos = new ByteArrayOutputStream(8);
			DataOutputStream out = new DataOutputStream(baos);

			out.writeDouble(d);

		TDPutBuf(output,baos);

	}

	protected void putDoubles(RandomAccessFile output, double[] doubleArray)
		throws ABIFrunException, IOException, ABIFdebugException {
		matchWriteDataType((short) 8); // double

			ByteArrayOutputStream baos =
				new ByteArrayOutputStream(8 * doubleArray.length);
			DataOutputStream out = new DataOutputStream(baos);

			for (int i = 0; i < doubleArray.length; i++)
				out.writeDouble(doubleArray[i]);

			TDPutBuf(output,baos);

	}

	protected void putPString(RandomAccessFile output, String pString)
		throws ABIFrunException, IOException, ABIFdebugException {

		matchWriteDataType((short) 18); // pString


		// The first byte holds the length in bytes, capped at 255; all bytes of getBytes() are
		// copied after it, and the reader takes the length from the element count.
		byte[] stringBytes = pString.getBytes();
		int llen = stringBytes.length;
		byte[] writeBytes = new byte[llen + 1];
		writeBytes[0] = (byte) Math.min(llen, 255);

		for (int i = 0; i < llen; i++)
			writeBytes[i + 1] = stringBytes[i];

			writeBytes(output,writeBytes);

	}

	protected void putCString(RandomAccessFile output, String cString)
		throws ABIFrunException, IOException, ABIFdebugException {

		matchWriteDataType((short) 19); // cString


		// The bytes are followed by one terminating 0, so "abc" is written as 4 bytes.
		byte[] stringBytes = cString.getBytes();
		int llen = stringBytes.length;
		byte[] writeBytes = new byte[llen + 1];

		for (int i = 0; i < llen; i++)
			writeBytes[i] = stringBytes[i];

		writeBytes[llen] = 0;

			writeBytes(output,writeBytes);

	}

	protected void putThumbs(RandomAccessFile output, byte[] thumbBytes)
		throws ABIFrunException, IOException, ABIFdebugException {

		matchWriteDataType((short) 12); // thumb

			writeBytes(output,thumbBytes);

	}

	protected void putThumbArrays(RandomAccessFile output, byte[][] thumbArrays)
		throws IOException, ABIFrunException, ABIFdebugException {

		matchWriteDataType((short) 12); // thumb

		// Every thumb row must be exactly 10 bytes. Any other row size fails with run error 8.
		int array2size = GetDim2ndArraySize(thumbArrays);

		if (array2size != 10) {
			throwRunException(
				kABIFrunBadElementSize,
				this,
				"putThumbArrays",
				"Thumb type data's second array element must be 10 bytes in size.  "
						+ "Second array element is "
						+ array2size);
		}

			writeArrays(output,thumbArrays);

	}

	protected void putUsers(RandomAccessFile output, byte[] usersBytes)
		throws ABIFrunException, IOException, ABIFdebugException {

		matchWriteDataType((short) 1024); // user

			writeBytes(output,usersBytes);

	}

	protected void putUserArrays(
		RandomAccessFile output,
		byte[][] usersArrays)
		throws IOException, ABIFrunException, ABIFdebugException {

		// The row size is passed as the secondary type, so it must fit in a short.
		matchWriteDataType(
			(short) 1024, // user
			(short) GetDim2ndArraySize(usersArrays));


			writeArrays(output,usersArrays);

	}
}
