package com.nortaro.xfa.library.abif;

import java.io.IOException;
import java.io.RandomAccessFile;

/// <summary>
/// Low level ABIF reading: holds the open file, its header and directory,
/// and the open/writeable flags.
/// </summary>

public abstract class ABIFReaderLowLevel extends ABIFobject implements ABIFInterface, ABIFTDInterface, ABIFdebug {

RandomAccessFile       mRaf = null;
ABIFTDHeader       mHeader = null;
ABIFTDDirectory    mDirectory = null;
int   mFlags = 0;
boolean   mbAutoSave = false;

/**
 * Bit masks for mFlags; setFlag and isFlag accept several bits at once.
 */
final static int FILE_OPENED = 1;
final static int WRITEABLE   = 1 << 1;

ABIFReaderLowLevel() {
}

// true if file is opened.
public boolean isFileOpen() throws ABIFdebugException {
	// The flag and mRaf must agree: FILE_OPENED is set only while mRaf is non-null.
	boolean opened = isFlag(FILE_OPENED);
	if (mRaf != null && !opened)
		throwDebug(false, this, "isFileOpen", "internal error, file is closed but mRaf exists");
	if (mRaf == null && opened)
		throwDebug(false, this, "isFileOpen", "internal error, file is open but mRaf does not exist.");
	return(isFlag(FILE_OPENED));
}

// throws exception if the underlying library structures aren't in place.
protected void verifyRead() throws ABIFrunException, ABIFdebugException {
	// Open state is checked before the directory and header, so a closed file reports
	// kABIFrunFileNotOpen.
	if (!isFileOpen())
		throwRunException(kABIFrunFileNotOpen, this, "verifyRead", "file is not open");
	if (mDirectory == null)
		throwDebug(false, this, "verifyRead", "internal error, file is open but directory doesn't exist");
	if (mHeader == null)
		throwDebug(false, this, "verifyRead", "internal error, file is open but header doesn't exist");
}

// Sets or clears the flags in mask.
protected void setFlag(int mask, boolean on) {
	if (on)
		mFlags |= mask;
	else
		mFlags &= ~mask;
}

protected boolean isFlag(int mask) {
	return((mFlags & mask) != 0);
}

public int getNumEntries() throws ABIFrunException, ABIFdebugException {
	verifyRead();
	return(mDirectory.getNumElements());
}

// returns true if the tag exists
public boolean hasTag(ABIFTDTag inIndex) throws ABIFrunException, ABIFdebugException {
	verifyRead();
	// Only an exact match counts; an entry that matches the tag alone gives false.
	return(mDirectory.TDDirLookup(inIndex).foundMatch());
}

public int getElementType(ABIFTDTag inIndex) throws ABIFrunException, ABIFdebugException {
	verifyRead();
	return(getEntry(inIndex).getElementType());
}

/// <summary>
/// Return the number of actual data elements.
/// Note that if the size of the element is > 4, then numElements
/// is NOT the byte length.
///</summary>
public int getNumElements(ABIFTDTag inIndex) throws ABIFrunException, ABIFdebugException {
	verifyRead();
	return(getEntry(inIndex).getNumElements());
}

public ABIFTDDirEntry getEntry(int inPosNum) throws ABIFrunException, ABIFdebugException {
	verifyRead();
	ABIFTDDirEntry entry = mDirectory.getEntry(inPosNum);
	entry.verifyReadEmptyData();
	return(entry);
}

public ABIFTDDirEntry getEntry(ABIFTDTag inIndex) throws ABIFrunException, ABIFdebugException {
	verifyRead();
	ABIFTDDirEntry entry = mDirectory.getEntry(inIndex);
	// A missing tag becomes kABIFrunTagNotFound rather than a null return.
	if (entry == null)
		throwRunException(kABIFrunTagNotFound, this, "getEntry", inIndex.toString() + " not found");
	entry.verifyReadEmptyData();
	return(entry);
}

public byte [] getEntryData(ABIFTDDirEntry entry) throws IOException, ABIFdebugException {
	// No verifyRead here; the entry reads straight from mRaf, which must still be open.
	return(entry.TDGetBuf(mRaf));
}

}
