package com.nortaro.xfa.library.abif;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/// <summary>
/// ABIFAccessor is the top layer of ABIF.  It provides
/// a convenient gateway into the ABIF functionality;
/// most of the work is pushed down to lower layers.
/// 
/// From this point of view, ABIF is a container for tagged data.
/// Each tag is a directory entry.  The data can be retrieved as
/// integers or as an array of bytes, from which it can be more
/// readily interpreted.
/// </summary>

public class ABIFAccessor extends ABIFWriter implements ABIFInterface, ABIFTDInterface, ABIFdebug {

	final static String FWO_TAG = "FWO_"; 
	
	public ABIFAccessor() {
		super();
	}

	public int asInt(ABIFTDTag pTag)
			throws ABIFrunException, ABIFdebugException {
		return 0;
	}

	public byte[] asBytes(ABIFTDTag pTag) throws ABIFrunException, IOException, ABIFdebugException {
		return(getEntryData(getEntry(pTag)));		
	}

	DataInputStream getABIFByteInputStream(ABIFTDDirEntry entry) throws ABIFrunException, IOException, ABIFdebugException {
		byte [] b = getEntryData(entry);		
		return(new DataInputStream(new BufferedInputStream(new ByteArrayInputStream(b))));
	}
	
	/**
	 * Reads every element as a signed big-endian int, sign-extending 1 and 2 byte elements, so a
	 * byte 0xFF becomes -1. Any other element size leaves the array all zeros, one slot per
	 * element.
	 */
	public int[] forceToInts(ABIFTDTag pTag) throws ABIFrunException, IOException, ABIFdebugException {

		ABIFTDDirEntry pEntry = getEntry(pTag);
		
		int [] retArray = new int[pEntry.getNumElements()];
		DataInputStream dis = getABIFByteInputStream(pEntry);
		int i;
		
		switch(pEntry.getElementSize())
		{
		case 1:
			for ( i = 0; i < pEntry.getNumElements(); i++ )
				retArray[i] = dis.readByte();
			break;
		case 2:
			for ( i = 0; i < pEntry.getNumElements(); i++ )
				retArray[i] = dis.readShort();
			break;
		case 4:
			for ( i = 0; i < pEntry.getNumElements(); i++ )
				retArray[i] = dis.readInt();
			break;
		}

		return(retArray);
	}
	
	int getFWO(char FWOChar) throws ABIFrunException, IOException, ABIFdebugException {
	
	byte [] FWOBytes;
	
	FWOBytes = getEntryData(getEntry(new ABIFTDTag(FWO_TAG, 1) ));
	// Position of the letter in the FWO_ 1 data, or -1 if the letter is absent.
	return(new String(FWOBytes, 0, FWOBytes.length).indexOf(FWOChar) );
	}
	
	public short[] getEPData(char nucLetter, boolean backwards) throws ABIFrunException, IOException, ABIFdebugException 
	{
		int dataNum;
		
		// DATA tag number follows the letter's position in the FWO_ order
		dataNum = getFWO( nucLetter) + 1;
		// Backwards data sits 8 tag numbers higher. Example: with FWO_ reading "GATC", 'A' is at
		// 1, giving DATA 2, or DATA 10 backwards. A letter not in FWO_ gives DATA 0, or 8
		// backwards.
		if ( backwards )
			dataNum += 8;
		
		return(getShorts(new ABIFTDTag("DATA", dataNum)));
	}
	
	public ABIFTDDirEntry addNewTag(ABIFTDTag inTag,
			int elementSize, int inWantedElements) throws IOException, ABIFrunException, ABIFdebugException {
		return null;
	}

	public void ensureTagExists(ABIFTDTag inTag, int elementSize,
			int inWantedElements) throws ABIFrunException, ABIFdebugException {
	}

	public boolean compact() throws IOException, ABIFrunException, ABIFdebugException  {

		// Checked before the flag is touched, so a failing check leaves flag 16 as it was.
		verifyWrite();

		// boolean to return
		boolean compacted = isFlag(16);
		// Returns whether flag 16 was set beforehand; after the call it is always clear.
		if (compacted) {
			setFlag(16, false);
		}

		return(compacted);
	}

	public void writeCompactly(RandomAccessFile out) throws IOException, ABIFdebugException
	{
	}

	public void flushDirectory() throws IOException {
	
	/// Does nothing unless the directory has unsaved changes.
	
		if (isDirty())
	{
			flushDirectory(mRaf);
	}
	
	}

	void flushDirectory(RandomAccessFile out) throws IOException {
	}
	
	
}
