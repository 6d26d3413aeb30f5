/*
 * Opens an existing ABIF file read-only and serves its tagged values by type. Construction checks
 * that the file exists, opens a RandomAccessFile, reads the header and then the directory it
 * points to, and only after that marks the file open and not writeable. Each typed getter resolves
 * its tag through getEntry, which fails unless the file is open, and then has the directory entry
 * decode its data from the shared mRaf. close releases the directory, header and file, after which
 * getters fail with kABIFrunFileNotOpen.
 */
package com.nortaro.xfa.library.abif;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.RandomAccessFile;

/// <summary>
/// Opens an ABIF file for reading and retrieves its tagged data by type.
/// </summary>

public class ABIFReader extends ABIFReaderLowLevel implements ABIFInterface, ABIFTDInterface, ABIFdebug {

	/**
	 * Null when built by the no-argument constructor and after a failed open.
	 */
	File        mJavaFile;

	ABIFReader() {
		mJavaFile = null;
	}

	public ABIFReader(String inJavaFile) throws Exception {
		mJavaFile = new File(inJavaFile);
		// Clears both FILE_OPENED and WRITEABLE before any open attempt.
		mFlags = 0;
		if (!mJavaFile.exists()) {
			throwRunException(kABIFrunFileNotFound, this, "ABIFReader", "the file " + inJavaFile + " does not exist");
		}
		else {
			// On either failure path the partly opened stream is closed and the file reference
			// dropped before the error leaves, so a failed constructor holds no file handle.
			try {
				openForRead();
			}
			catch (ABIFException e) {
				if (mRaf != null) {
					mRaf.close();
					mRaf = null;
				}
				mJavaFile = null;
				rethrowException(e);
			}
			catch (IOException e) {
				if (mRaf != null) {
					mRaf.close();
					mRaf = null;
				}
				mJavaFile = null;
				throw e;
			}
		}
	}

	/**
	 * The flags are set only after the header and directory are read, so if either read throws,
	 * FILE_OPENED stays clear.
	 */
	protected void openForRead() throws IOException, ABIFrunException, ABIFdebugException {
		mRaf = new RandomAccessFile(mJavaFile, "r");
		readHeaderAndDirectory();
		setFlag(FILE_OPENED, true);
		setFlag(WRITEABLE, false);
	}

	/// <summary>
	/// Open the ABIF for reading; returns null if it can't be opened.
	/// </summary>
	public static ABIFReader TDOpenForRead(String inJavaFile) {
		// Swallows every exception, including a missing file or an unreadable header, and returns
		// null instead; callers must check for null and cannot learn the cause.
		ABIFReader newABIF = null;
		try {
			newABIF = new ABIFReader(inJavaFile);
		}
		catch (Exception e) {
		}
		return(newABIF);
	}

	/**
	 * Each resource is nulled after closing, so a second call, such as from finalize after an
	 * explicit close, only clears the flag again. Errors closing mRaf are ignored, but errors from
	 * the directory or header close propagate and leave FILE_OPENED set.
	 */
	public void close() throws IOException, ABIFrunException, ABIFdebugException {
		if (mDirectory != null) {
			mDirectory.close();
			mDirectory = null;
		}
		if (mHeader != null) {
			mHeader.close();
			mHeader = null;
		}
		try {
			if (mRaf != null) {
				mRaf.close();
				mRaf = null;
			}
		}
		catch (Exception e) {
		}
		setFlag(FILE_OPENED, false);
	}

	/**
	 * Closes the reader when it is garbage collected, which relies on close being repeatable.
	 */
	@Override
	public void finalize() throws IOException, ABIFrunException, ABIFdebugException {
		close();
	}

	/**
	 * The header's own directory entry says where the directory lives, and a data offset of 0
	 * means there is none. That case is reported through throwDebug and, if that returns, replaced
	 * by a directory built in memory, so later lookups still have one to search.
	 */
	protected void readHeaderAndDirectory() throws IOException, ABIFrunException, ABIFdebugException {
		mHeader = new ABIFTDHeader(mRaf);
		ABIFTDDirEntry headerDir = mHeader.GetHeaderDir();
		if (headerDir.getDataOffset() != 0) {
			mDirectory = new ABIFTDDirectory(mRaf, headerDir);
		}
		else {
			throwDebug(true, this, "readHeaderAndDirectory", "header exists but no directory (directory offset == 0).");
			mDirectory = new ABIFTDDirectory(32, (short) 16);
		}
	}

	/**
	 * Also throws kABIFrunNoHeader after close, since close nulls mHeader.
	 */
	public short getVersion() throws ABIFrunException {
		if (mHeader == null)
			throwRunException(kABIFrunNoHeader, this, "getVersion", "header doesn't exist...");
		return(mHeader.getVersion());
	}

	public String getFileName() {
		return(mJavaFile.getName());
	}

	public File getJavaFile() {
		return(mJavaFile);
	}

	@Override
	public String toString() {
		return("ABIFReader");
	}

	/**
	 * Requires an open file, then delegates the listing to the directory.
	 */
	public void print(PrintWriter out) throws ABIFrunException, IOException, ABIFdebugException {
		verifyRead();
		mDirectory.print(out);
	}

	/**
	 * Returns the entry's raw bytes as read by TDGetBuf, with no decoding by element type.
	 */
	public byte[] getTagAsByteArray(ABIFTDTag pTag) throws ABIFrunException, IOException, ABIFdebugException {
		return(getEntryData(getEntry(pTag)));
	}

	/**
	 * Every typed getter below follows one pattern. getEntry finds the tag or throws
	 * kABIFrunTagNotFound and checks the entry with verifyReadEmptyData, and then the entry
	 * decodes its value from mRaf.
	 */
	public boolean getBoolean(ABIFTDTag pTag) throws ABIFrunException, IOException, ABIFdebugException {
		return(getEntry(pTag).getBoolean(mRaf));
	}

	public boolean[] getBooleans(ABIFTDTag pTag) throws ABIFrunException, IOException, ABIFdebugException {
		return(getEntry(pTag).getBooleans(mRaf));
	}

	public byte getByte(ABIFTDTag pTag) throws ABIFrunException, IOException, ABIFdebugException {
		return(getEntry(pTag).getByte(mRaf));
	}

	public byte[] getBytes(ABIFTDTag pTag) throws ABIFrunException, IOException, ABIFdebugException {
		return(getEntry(pTag).getBytes(mRaf));
	}

	/**
	 * Character data comes back as a byte, not a Java char, so no charset decoding happens here.
	 */
	public byte getChar(ABIFTDTag pTag) throws ABIFrunException, IOException, ABIFdebugException {
		return(getEntry(pTag).getChar(mRaf));
	}

	public byte[] getChars(ABIFTDTag pTag) throws ABIFrunException, IOException, ABIFdebugException {
		return(getEntry(pTag).getChars(mRaf));
	}

	public short getWord(ABIFTDTag pTag) throws ABIFrunException, IOException, ABIFdebugException {
		return(getEntry(pTag).getWord(mRaf));
	}

	public short[] getWords(ABIFTDTag pTag) throws ABIFrunException, IOException, ABIFdebugException {
		return(getEntry(pTag).getWords(mRaf));
	}

	public short getShort(ABIFTDTag pTag) throws ABIFrunException, IOException, ABIFdebugException {
		return(getEntry(pTag).getShort(mRaf));
	}

	public short[] getShorts(ABIFTDTag pTag) throws ABIFrunException, IOException, ABIFdebugException {
		return(getEntry(pTag).getShorts(mRaf));
	}

	/**
	 * The ABIF long type is returned as a Java int, while rational, rect and vPoint values come
	 * back as Java long.
	 */
	public int getLong(ABIFTDTag pTag) throws ABIFrunException, IOException, ABIFdebugException {
		return(getEntry(pTag).getLong(mRaf));
	}

	public int[] getLongs(ABIFTDTag pTag) throws ABIFrunException, IOException, ABIFdebugException {
		return(getEntry(pTag).getLongs(mRaf));
	}

	public int getPoint(ABIFTDTag pTag) throws ABIFrunException, IOException, ABIFdebugException {
		return(getEntry(pTag).getPoint(mRaf));
	}

	/**
	 * Dates come back packed in one int. ABIFDate(int) unpacks the day from the low byte, the
	 * month from the next byte and the year from the upper 16 bits.
	 */
	public int getDate(ABIFTDTag pTag) throws ABIFrunException, IOException, ABIFdebugException {
		return(getEntry(pTag).getDate(mRaf));
	}

	public int[] getDates(ABIFTDTag pTag) throws ABIFrunException, IOException, ABIFdebugException {
		return(getEntry(pTag).getDates(mRaf));
	}

	public int getTime(ABIFTDTag pTag) throws ABIFrunException, IOException, ABIFdebugException {
		return(getEntry(pTag).getTime(mRaf));
	}

	public int[] getTimes(ABIFTDTag pTag) throws ABIFrunException, IOException, ABIFdebugException {
		return(getEntry(pTag).getTimes(mRaf));
	}

	public int[] getPoints(ABIFTDTag pTag) throws ABIFrunException, IOException, ABIFdebugException {
		return(getEntry(pTag).getPoints(mRaf));
	}

	public float getFloat(ABIFTDTag pTag) throws ABIFrunException, IOException, ABIFdebugException {
		return(getEntry(pTag).getFloat(mRaf));
	}

	public float[] getFloats(ABIFTDTag pTag) throws ABIFrunException, IOException, ABIFdebugException {
		return(getEntry(pTag).getFloats(mRaf));
	}

	public long getRational(ABIFTDTag pTag) throws ABIFrunException, IOException, ABIFdebugException {
		return(getEntry(pTag).getRational(mRaf));
	}

	public long[] getRationals(ABIFTDTag pTag) throws ABIFrunException, IOException, ABIFdebugException {
		return(getEntry(pTag).getRationals(mRaf));
	}

	public long getRect(ABIFTDTag pTag) throws ABIFrunException, IOException, ABIFdebugException {
		return(getEntry(pTag).getRect(mRaf));
	}

	public long[] getRects(ABIFTDTag pTag) throws ABIFrunException, IOException, ABIFdebugException {
		return(getEntry(pTag).getRects(mRaf));
	}

	public long getVPoint(ABIFTDTag pTag) throws ABIFrunException, IOException, ABIFdebugException {
		return(getEntry(pTag).getVPoint(mRaf));
	}

	public long[] getVPoints(ABIFTDTag pTag) throws ABIFrunException, IOException, ABIFdebugException {
		return(getEntry(pTag).getVPoints(mRaf));
	}

	public double getDouble(ABIFTDTag pTag) throws ABIFrunException, IOException, ABIFdebugException {
		return(getEntry(pTag).getDouble(mRaf));
	}

	public double[] getDoubles(ABIFTDTag pTag) throws ABIFrunException, IOException, ABIFdebugException {
		return(getEntry(pTag).getDoubles(mRaf));
	}

	public byte[] getThumb(ABIFTDTag pTag) throws ABIFrunException, IOException, ABIFdebugException {
		return(getEntry(pTag).getThumb(mRaf));
	}

	public byte[] getThumbs(ABIFTDTag pTag) throws ABIFrunException, IOException, ABIFdebugException {
		return(getEntry(pTag).getThumbs(mRaf));
	}

	public byte[][] getThumbArrays(ABIFTDTag pTag) throws ABIFrunException, IOException, ABIFdebugException {
		return(getEntry(pTag).getThumbArrays(mRaf));
	}

	public String getPString(ABIFTDTag pTag) throws ABIFrunException, IOException, ABIFdebugException {
		return(getEntry(pTag).getPString(mRaf));
	}

	public String getCString(ABIFTDTag pTag) throws ABIFrunException, IOException, ABIFdebugException {
		return(getEntry(pTag).getCString(mRaf));
	}

	/**
	 * User-typed data is returned undecoded, as bytes.
	 */
	public byte[] getUser(ABIFTDTag pTag) throws ABIFrunException, IOException, ABIFdebugException {
		return(getEntry(pTag).getUser(mRaf));
	}

	public byte[][] getUserArrays(ABIFTDTag pTag) throws ABIFrunException, IOException, ABIFdebugException {
		return(getEntry(pTag).getUserArrays(mRaf));
	}

}
