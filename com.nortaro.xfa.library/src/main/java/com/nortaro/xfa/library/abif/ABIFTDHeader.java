package com.nortaro.xfa.library.abif;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * File header read and written from offset 0: the 'ABIF' marker int, a version short, the entry
 * that locates the tag directory, and reserved bytes.
 */
public class ABIFTDHeader extends ABIFobject 
	implements ABIFInterface, ABIFTDInterface, ABIFdebug
{
	short		  mVersion;
	int 				mByteOrder;
	ABIFTDDirEntry 		mHeaderDir;	// points to Data Directory
	short				mSwapSize;
	byte [] 			mReserved;
	static final int		ABIF_TAG = 0x41424946; // 'ABIF' tag

	// New file header
	protected ABIFTDHeader() throws ABIFrunException
	{
		mByteOrder = ABIF_TAG;
		mVersion = ABIF_CUR_VERSION;
		mHeaderDir = new ABIFTDDirEntry(TDIR_TAG);
		mReserved = new byte[TD_RESERVED_SIZE];
	}

	// Read ABIF header
	protected ABIFTDHeader(RandomAccessFile raFile) throws
		IOException, ABIFrunException, ABIFdebugException
	{
		TDReadHeader(raFile);
	}

	
	// frees objects, BEFORE dropping reference
	protected void  close()
	{
		mHeaderDir = null;
	}

	
	public String toString()
	{
		return "ABIFTDHeader:'" + hashCode() + "'";
	}

	public int HashCode()
	{
		return mByteOrder;
	}
	
	// called on read header
	protected void TDReadHeader(RandomAccessFile raFile) 
		throws IOException, ABIFrunException, ABIFdebugException
	{
		raFile.seek(0);
		
		// Only the exact 'ABIF' marker is accepted, and mSwapSize is set only on that path. Any
		// other first word rejects the file.
		mByteOrder = raFile.readInt();	// big-endian (PPC/DSP-byte order)
		
		boolean swap = true;	// set assuming valid ABIF tag
		switch (mByteOrder)
		{
			case ABIF_TAG:
				mSwapSize = 1;
				break;
			default:
				swap = false;
				break;
		}

		if (swap)
		{
			mVersion = raFile.readShort();
			// The directory entry's offset, element count and data size locate the tag directory.
			mHeaderDir = new ABIFTDDirEntry();
			mHeaderDir.read(raFile);
			mReserved = new byte[TD_RESERVED_SIZE];	// rest is unused/reserved
			for (short i = 0; i < TD_RESERVED_SIZE; i++)
			{
				mReserved[i] = raFile.readByte();
			}
		}
		else
		{
			throwRunException(kABIFrunNotAnABIFfile, this, "TDReadHeader", "file is not a valid ABIF file.");
		}
	}
	
	
	protected void TDWriteHeader(RandomAccessFile raFile,  ABIFTDDirectory dir) throws IOException
	{
		// on write: version is 101, and big-endian (PPC byte order)
		// layout of directory and data, 
		// NextAvailableDataOffset = DirOffset + (DirSize * sizeof(TDDirEntry))
		if (dir != null)
		{
			// The directory must be written first so this offset is current. With dir null, the
			// previously held location is written unchanged.
			mHeaderDir.setOffset(dir.getDirectoryOffset());
			mHeaderDir.setNumElements(dir.getNumElements());
			mHeaderDir.setDatasize(dir.getDirSize() * TD_DIRENTRY_SIZE);		
		}
		
		raFile.seek(0);
		raFile.writeInt(mByteOrder);
		// Always writes ABIF_CUR_VERSION, whatever version was read.
		raFile.writeShort(ABIF_CUR_VERSION);
		mHeaderDir.write(raFile);
	
		// write reserved space
		for (short i = 0; i < TD_RESERVED_SIZE; i++)
		{
			raFile.writeShort(mReserved[i]);
		}
	}
	
	// if dir not yet written, then dir parameters in mHeaderDir are not set.
	protected ABIFTDDirEntry GetHeaderDir()
	{
		return mHeaderDir;
	}
	
	protected short getVersion()
	{
		return mVersion;
	}
	
	protected int getByteOrder()
	{
		return mByteOrder;
	}

	protected short getSwapSize()
	{
		return mSwapSize;
	}

	protected void getFileInfo(ABIFfileInfo finfo)
	{
		finfo.mVersion = mVersion;
		finfo.mByteOrder = mByteOrder;
		finfo.mSwapSize = mSwapSize;
	}	
}
