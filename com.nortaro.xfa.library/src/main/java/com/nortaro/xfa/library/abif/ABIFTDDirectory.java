package com.nortaro.xfa.library.abif;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.RandomAccessFile;

/**
 * Sorted in-memory tag directory. Slots 0 to mNumElements-1 are in use, ordered by tag name and
 * then number. Slots up to mDirSize are spare capacity that is written to disk as zeros.
 */
public class ABIFTDDirectory extends ABIFobject 
		implements ABIFInterface, ABIFdebug
{
	// First, the variables, then the methods
	int						mDirSize;		// size of directory
	int						mNumElements;	// number of entries
	short					mDirExtend;	// extension in elements to grow every time
	int						mDirectoryOffset; // when it was read, where it was written at
	
	/**
	 * TDirRemove sets this and only TDWriteDir clears it. isDirty also reports true when any
	 * in-use entry is dirty.
	 */
	boolean					mDirtyTagRemoved; // used to indicate directory needs rewriting, even though it may be able to reuse the original disk space
	ABIFTDDirEntry [] 		mDirectory;
	
	// create directory with given size, do not set numElements, set it at 0
	// constructor called when creating new file from scratch
	protected ABIFTDDirectory(int dirSize, short dirExtend)
	{
		mDirectory = new ABIFTDDirEntry[(int )dirSize];
		mDirSize = dirSize;
		mDirExtend = dirExtend;
		mNumElements = 0;
		mDirtyTagRemoved = false;	// didn't delete a tag
	}

	/**
	 * Reads an existing directory, growing by TD_DEFAULT_DIR_EXTEND_SIZE slots whenever it fills.
	 */
	protected ABIFTDDirectory(RandomAccessFile raFile, ABIFTDDirEntry 
							dirEntry) throws IOException, ABIFdebugException
	{
		mDirExtend = TD_DEFAULT_DIR_EXTEND_SIZE;
		readDirectory(raFile, dirEntry);
	}

	protected ABIFTDDirectory(RandomAccessFile raFile, ABIFTDDirEntry 
				dirEntry, short dirExtend) throws IOException, ABIFdebugException
	{
		mDirExtend = dirExtend;
		readDirectory(raFile, dirEntry);
	}
	
	// frees objects, BEFORE dropping reference
	protected void close()
	{
		for (int i = 0; i < mNumElements; i++)
		{
			mDirectory[i] = null;
		}
		mDirectory = null;
	}

	/**
	 * Capacity comes from the header entry's byte size, not its element count. Example: dataSize
	 * 896 with element size 28 gives mDirSize 32. numElements must then lie in 0..32, and only
	 * that many entries are read starting at the data offset.
	 */
	private void readDirectory(RandomAccessFile raFile, 
					ABIFTDDirEntry dirEntry) throws 
					IOException, ABIFdebugException
	{
		int dataSize = dirEntry.getDataSize();
		short elemSize = dirEntry.getElementSize();

		if (dataSize < 0)
		{
			throwDebug(false, this, "ABIDTDDirectory", "bad datasize = " + dataSize);
		}
		if (dataSize > raFile.length())
		{
			throwDebug(false, this, "ABIDTDDirectory", "datasize exceeds file length, datasize = " 
				+ dataSize + ", file length = " + raFile.length());
		}
		if (elemSize <= 0)
		{
			throwDebug(false, this, "ABIDTDDirectory", "bad elementSize = " + elemSize);
		}
		// A remainder is reported, but the division below drops it.
		if (dataSize % elemSize != 0)
		{
			throwDebug(true, this, "ABIDTDDirectory", "warning-datasize MOD "	
				+ "elementSize is non-zero, datasize = " + dataSize + ", " 
				+ "elementSize = " + elemSize);
		}
		mDirSize = dirEntry.getDataSize() / dirEntry.getElementSize();	
		mNumElements = dirEntry.getNumElements();
		if (mNumElements < 0 || mNumElements > mDirSize)
		{
			throwDebug(false, this, "ABIDTDDirectory", "bad number of elements = " 
				+ mNumElements + ", directory size = " + mDirSize);
		}
		mDirectory = new ABIFTDDirEntry[mDirSize];
		mDirectoryOffset = dirEntry.getDataOffset();
		raFile.seek(mDirectoryOffset);
		
		for(int i = 0; i < mNumElements; i++)
		{
			mDirectory[i] = new ABIFTDDirEntry(raFile);
		}
		
		// check entire directory to see that tags are in order and no duplicates
		// check directory.  Make sure entries are in order
		for (int i = 0; i < mNumElements; i++)
		{
			ABIFCompare compRet = TDDirLookup(mDirectory[i]);
			if (compRet.foundMatch() == false)
			{
				throwDebug(true, this, "ABIFTDDirectory", "hmm... better fix TDDirLookup()...");
			}
			if (compRet.getIndex() != i)
			{
				throwDebug(true, this, "ABIFTDDirectory", 
					"hmmm... directory from disk of existing file is not sorted");
			}
		}
		// check to make sure no same tags in table.
		for (int i = 0; i < mNumElements - 1; i++)
		{
			ABIFTDDirEntry curEntry = mDirectory[i];
			ABIFTDDirEntry nextEntry = mDirectory[i+1];

			ABIFCompare compRet = ABIFTDDirEntry.Compare(curEntry, nextEntry);
			if (compRet.foundMatch() == true)
			{
				// found identical tags
				throwDebug(false, this, "ABIFTDDirectory", "duplicate tags!!!" + " = " + mDirectory[i].toString());
			}
			// Tags of one name with different numbers may hold different kinds of data: each entry
			// is read by its own type, and a sample saved with results holds DATA1-8 as shorts
			// beside DATA13-16 as bytes.
		}
	}
	
	// return number of elements in directory used to store info
	protected int getNumElements()
	{
		return mNumElements;
	}
	
	// return max directory size in elements
	protected int getDirSize()
	{
		return mDirSize;
	}
	
	protected short getDirExtend()
	{   
		return mDirExtend;
	}

	protected void setDirExtend(short v)
	{	
		mDirExtend = v;
	}

	protected int getDirectoryOffset()
	{
		return mDirectoryOffset;
	}
	
	// returns true if a tag was removed or if a directory entry is modified
	protected boolean isDirty()
	{
		if (mDirtyTagRemoved == true)
		{
			return true;
		}
		else
		{
			boolean breakLoop = false;
			
			// Stops at the first dirty entry.
			for (int i = 0; i < getNumElements() && !breakLoop; i++)
			{
				ABIFTDDirEntry dirEntry = mDirectory[i];
				if (dirEntry.isDirty())
				{
					breakLoop = true;
					break;
				}
			}
			return breakLoop;
		}
	}

	// sums up all the space in use (ie. what entries take up) including header.  This doesn't include deleted entries.
	void getFileInfo(ABIFfileInfo fInfo, boolean getDirOnly)
	{
		// Counts the header, then the full directory capacity unless getDirOnly is set, then each
		// in-use entry's data. Example: 32 slots plus two 100-byte entries gives 128 + 896 + 200 =
		// 1224, capped at the file size.
		long spaceInUse = TD_HEADER_SIZE;
		
		if (getDirOnly == false)
		{
			spaceInUse += mDirSize * TD_DIRENTRY_SIZE;
		}
			
		for (int i = 0; i < getNumElements(); i++)
		{
			ABIFTDDirEntry e = mDirectory[i];
			int size = e.getDataSize();
			spaceInUse += size;
		}
		
		if (spaceInUse > fInfo.mFileSize)
		{
			spaceInUse = fInfo.mFileSize;	// file can end with unused space, so don't let spaceinuse exceed total file size
		}
		
		fInfo.mSpaceInUse = spaceInUse;		
		fInfo.mNumEntries = getNumElements();
	}


	// Write dir at end of file.  Caller makes sure file is ready to be written to
	protected void TDWriteDir(RandomAccessFile raFile) throws IOException
	{
		// layout of directory and data, 
		// NextAvailableDataOffset = DirOffset + (DirSize * sizeof(TDDirEntry))
		mDirectoryOffset = (int)raFile.length();
		// The directory is always appended at the current end of file, so its offset changes on
		// every write. The header must be written afterwards to point at it.
		raFile.seek(mDirectoryOffset);
			
		// write directory entries
		for(short idx = 0; idx < mNumElements; idx++)
		{
			if (idx < mNumElements)
			{
			}
			mDirectory[idx].write(raFile);	
		}
		
		// write rest of directory entries if any are not in use
		if (mNumElements < mDirSize)
		{
			// Zero-filling the unused slots makes the directory occupy mDirSize * 28 bytes, which
			// is the data size the header records. Example: 32 slots with 5 in use writes 27 * 28
			// = 756 zero bytes.
			byte zero[] = new byte[(mDirSize - mNumElements)*TD_DIRENTRY_SIZE];
			raFile.write(zero);
		}
		
		// directory is written, not dirty 
		mDirtyTagRemoved = false;
	}
	
	
	// binary search of directory for a tag.  Returns the comparison result with
	// the index of the tag if found, or the insert position if not found.
	
	protected ABIFCompare TDDirLookup(ABIFTDDirEntry element) 
			throws ABIFdebugException
	{
		ABIFTDTag tdtag = element.getEntryTag();
		return TDDirLookup(tdtag);
	}	

	// return index for existing or to-be added entry
	protected ABIFCompare TDDirLookup(ABIFTDTag tdTag) 
			throws ABIFdebugException
	{
		// On a miss, first ends at the position that keeps the table sorted. An empty directory
		// yields 0.
		short first = 0;
		short last = (short)(mNumElements - 1 );
		short mid = 0;
		boolean found = false;
		
		ABIFCompare compRet = new ABIFCompare(first, (byte) -1, false);

		int tdtagName = tdTag.getName();
		int tdtagNumber = tdTag.getNumber();
		while (first <= last)
		{
			mid = (short)((first + last) / 2);	// use midpoint, by adding left and right indexes and dividing by 2
			
			compRet = ABIFTDDirEntry.Compare(tdtagName, tdtagNumber, mDirectory[mid]);
			switch (compRet.getCompare())
			{
				case -1:
					last = (short)(mid - 1);  // reduce search by half
					break;
				case 0:
					compRet.setIndex(mid);
					found = true;
					break;
				case 1:
					first = (short)(mid + 1);  // reduce search by half
					break;
				default:
					throwDebug(false, this, "TDDirLookup", "internal error, huh... impossible case value");
					break;
			}
			if (found == true)	// break out when found
			{
				break;
			}
		}
		if (found == false)
		{
			compRet.setIndex(first);
		}
		
		// An insert position may equal mNumElements (an append) but may not exceed it.
		int index = compRet.getIndex();
		//if not found, new entry will be at index insert position
		if (index > mNumElements || index < 0)
		{
			throwDebug(false, this, "TDirLookup", "internal error, index not in range of 0 to " + mNumElements + "bad index = " + index);
		}
		return compRet;
	}

	
	// return ptr to n'th entry or NULL if n is out of table range, n's value starts at 1 not 0
	// by design gives ability to walk through entries 1 at a time
	protected ABIFTDDirEntry getEntry(int n) throws ABIFdebugException
	{	
		// n counts from 1, so n == mNumElements returns the last entry.
		if (n > mNumElements)
		{
			return null;
		}
		
		// if out of range, this will throw a runtime all by itself, no need for me to throw one.
		return mDirectory[n - 1];
	}
	
	
	/**
	 * Replacing an entry keeps the count and order unchanged. A new tag is inserted at its sorted
	 * position.
	 */
	protected void putEntry(ABIFTDDirEntry tdEntryToPut) throws ABIFdebugException
	{
		int index;

		ABIFCompare compRet = TDDirLookup(tdEntryToPut.getEntryTag());
		index = compRet.getIndex();
		
		if (compRet.foundMatch() == true)	// entry is found
		{
			mDirectory[index] = tdEntryToPut;	// overwrite existing entry
		}
		else
		{
			TDirInsert(tdEntryToPut, index);
		}
	}

	protected ABIFTDDirEntry getEntry(ABIFTDTag tdTag) throws ABIFdebugException
	{
		ABIFTDDirEntry retEntry = null;
		// binary search directory
		ABIFCompare compRet = TDDirLookup(tdTag);
		int index = compRet.getIndex();
		
		if (compRet.foundMatch() == true)
		{
			retEntry = mDirectory[index];
		}
		return retEntry;
	}
	
	
	// warning- new entry is only tag and is inserted at its sorted position in the directory
	protected ABIFTDDirEntry getEntryAddEntry(ABIFTDTag tdTag) throws ABIFdebugException
	{
		// Never returns null, because a missing tag is added before being returned.
		ABIFTDDirEntry retEntry = null;
		// binary search directory
		ABIFCompare compRet = TDDirLookup(tdTag);
		int index = compRet.getIndex();
		if (compRet.foundMatch() == true)
		{
			retEntry = mDirectory[index];
		}
		else
		{
			retEntry = new ABIFTDDirEntry(tdTag);	// this is for new entry, so set defaults everywhere to new entry values
			TDirInsert(retEntry, index);
		}
		return retEntry;
	}

	// private methods are assumed that index is within bonds of array.
	private void TDirInsert(ABIFTDDirEntry newEntry, int index) 
		throws ABIFdebugException
	{
		// Growing first guarantees the slot at mNumElements exists for the shift below.
		if (mNumElements == mDirSize)
		{   
			TDirExtend();
		}
		
		// simple array insertion
		if (index < mNumElements)
		{
			// Shifts the tail right by one to open the slot at index. Appending at index ==
			// mNumElements needs no shift.
			System.arraycopy(mDirectory, index, mDirectory, index + 1, mNumElements - index);
		}
	
		// insert
		mDirectory[index] = newEntry;
		mNumElements++;
	}


	// removes the entry at the given index and shifts the following entries down
	private void TDirRemove(int dirIndex) throws ABIFdebugException
	{
		mDirectory[dirIndex].TDRemove();	// free tag's data block
		
		// Removing the last entry needs no shift. Either way, the vacated last slot is cleared
		// below.
		if (mNumElements > 1 && dirIndex != mNumElements - 1)
		{
			System.arraycopy(mDirectory, dirIndex + 1, mDirectory, dirIndex, mNumElements - (dirIndex + 1));
		}
	
		// clear vacated array entry
		mDirectory[mNumElements - 1] = null;
	
		mNumElements--;
		mDirtyTagRemoved = true;	// tag removed, but later if this directory entry's data size is less or equal, this flag can be cleared
	}
	
	
	/**
	 * Allocates a new directory grown by mDirExtend entries, copies the old
	 * directory contents to it and replaces the old directory.
	 */
	private void TDirExtend() throws ABIFdebugException
	{
		// Example: 32 slots with the default extend of 16 grows to 48. Only in-use entries are
		// copied.
		int newDirSize = mDirSize + mDirExtend;	// new size to extend to
		
		ABIFTDDirEntry [] newDir = new ABIFTDDirEntry[mDirSize + mDirExtend];
	
		try
		{
			System.arraycopy(mDirectory, 0, newDir, 0, mNumElements );
		} catch (Exception e)
		{
			if (e instanceof ArrayStoreException)
			{
				throwDebug(false, this, "TDirExtend", "internal error, objects in array not of same type?");
			}
			if (e instanceof ArrayIndexOutOfBoundsException)
			{
				throwDebug(false, this, "TDirExtend", "internal error, arraycopy index is out bounds");
			}
		}
		mDirectory = newDir;
		mDirSize = newDirSize;
	}
	//-----------------------------------------------------------------------
	//----TD:TDRemove()---------------------------------------------default---
	// remove a tag from tag directory, only works if a tag will be in file,
	// can't remove filecreated tag, since it will be always be in file.
	// warning- one that fits exactly will be moved.
	// Now can remove deleted tags to free the name+number to be reused again.
	
	protected void TDRemove(ABIFTDTag tdTag, boolean removeOnlyNew) 
	throws ABIFrunException, ABIFdebugException 
	{
		boolean removit = true;	// assume always remove
		
		// binary search for index
		ABIFCompare compRet = TDDirLookup(tdTag);
		
		if(compRet.foundMatch() == false)
		{
			throwRunException(kABIFrunTagNotFound, this, "TDRemove", tdTag.toString() + " not found");
			
		}
		int index = compRet.getIndex();
		// Entries that existed in the file are kept and only ones added since are removed.
		// getEntry takes a 1-based position, hence index + 1.
		if (removeOnlyNew)	// only remove it when new entry, not old entry
		{
			removit = this.getEntry(index + 1).isNewEntry();	// remove only new dir entry
		}
			
		if(removit == true)
		{
			TDirRemove(compRet.getIndex());  // deletes entry
		}	
	}
	
	
	protected void print(PrintWriter out)
	{
		// Entries print in sorted tag order, one per line ending in CR LF.
		for (int i = 0; i < mNumElements; i++)
		{
			out.print(mDirectory[i].toString() + "\r\n");
		}
	}

	public String toString()
	{
		return "ABIFTDDirectory";
	}
}
