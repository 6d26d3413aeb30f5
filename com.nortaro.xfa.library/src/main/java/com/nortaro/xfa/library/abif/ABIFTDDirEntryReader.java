/*
 * Decodes one ABIF directory entry and the data it points to. read fills the entry fields from a
 * 28-byte big-endian record. Each typed getter first calls matchReadDataType, which rejects a type
 * mismatch or a single-value call on a count other than 1, and then fixes the entry's type and
 * element size. The getter then fetches the raw bytes through TDGetBuf or TDGetBufInStream and
 * decodes them big-endian. Those bytes come from the data offset field when the data size is at
 * most 4, and otherwise from the file at that offset.
 */
package com.nortaro.xfa.library.abif;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

// used by package ABIF
//
//   this class handles all the reading of a directory entry.
//
abstract class ABIFTDDirEntryReader extends ABIFTDDirEntryReaderLowLevel
        implements ABIFInterface, ABIFTDInterface, ABIFdebug {
    /**
     * Used for the fixed-size types: size 0 tells matchDataType to take the element size from its
     * type table, replacing the element size read from the file. Passing false for writing clears
     * the WRITING flag.
     */
    private void matchReadDataType(short use_me, boolean is_single) throws ABIFrunException, ABIFdebugException {
        matchDataType(use_me, (short) 0, is_single, false);
    }

    /**
     * Used for user types, where a non-zero size bypasses the type table; matchDataType throws if
     * this size differs from the size already stored.
     */
    private void matchReadDataType(short use_me, short use_me_size, boolean is_single) throws ABIFrunException,
            ABIFdebugException {
        matchDataType(use_me, use_me_size, is_single, false);
    }

    /**
     * Guards every getter that allocates an array from mNumElements, so a corrupt count fails
     * before allocation or reading. A negative count also fails, because min_count is at least 0.
     */
    private void checkElementCount(int element_bytes, int min_count) throws IOException {
        // The product is widened to long so a huge count cannot overflow and slip past the check;
        // e.g. 3 shorts need 6 bytes, so a data size of 4 throws.
        if (element_bytes <= 0 || mNumElements < min_count
                || (long) mNumElements * element_bytes > mDatasize) {
            throw new IOException("element count " + mNumElements + " of size " + element_bytes +
                    " does not fit data size " + mDatasize);
        }
    }

    /**
     * Expects the stream positioned at the start of an entry record: tag name and number, then
     * type, element size, count, data size, data offset and a reserved int, for 28 bytes in all.
     */
    protected void read(DataInput data_stream) throws IOException {
        // read tag
        int dir_name = data_stream.readInt();
        int dir_number = data_stream.readInt();
        mTag = new ABIFTDTag(dir_name, dir_number);
        // read rest of DirEntry
        mElementType = data_stream.readShort();
        mElementSize = data_stream.readShort();
        mNumElements = data_stream.readInt();
        mDatasize = data_stream.readInt();
        // When the data size is at most 4 this field holds the data itself, high byte first,
        // rather than a file position.
        mDataOffset = data_stream.readInt();
        /* data handle is reserved, unused */data_stream.readInt();

        // A freshly read entry matches the file, so it is not marked for write-back.
        setEntryFlag(DIRTY, false);
    }

    /**
     * Reads the whole data buffer but returns only its first byte; a data size of 0 makes
     * DataInputStream.readByte throw EOFException.
     */
    private byte readByte(RandomAccessFile data_raf) throws IOException, ABIFrunException, ABIFdebugException {
        DataInputStream data_stream = TDGetBufInStream(data_raf);

        byte ret_byte = data_stream.readByte();

        return ret_byte;
    }

    /**
     * Returns the entry's data size in bytes unchanged, whatever the element count says.
     */
    private byte[] readBytes(RandomAccessFile data_raf) throws IOException, ABIFrunException, ABIFdebugException {
        return TDGetBuf(data_raf);
    }

    private short readShort(RandomAccessFile data_raf) throws IOException, ABIFrunException, ABIFdebugException {
        DataInputStream data_stream = TDGetBufInStream(data_raf);

        short ret_short = data_stream.readShort();

        return ret_short;
    }

    /**
     * Reads mNumElements two-byte values big-endian; e.g. a data size of 4 held in the offset
     * field 0x12345678 gives {0x1234, 0x5678}.
     */
    private short[] readShorts(RandomAccessFile data_raf) throws IOException, ABIFrunException, ABIFdebugException {
        DataInputStream data_stream = TDGetBufInStream(data_raf);

        checkElementCount(2, 0);
        short ret_shorts[] = new short[mNumElements];
        for (int i = 0; i < mNumElements; i++) {
            ret_shorts[i] = data_stream.readShort();
        }

        return ret_shorts;
    }

    /**
     * With a data size of 4 the value is the data offset field itself, since the buffer is built
     * from it high byte first.
     */
    private int readInt(RandomAccessFile data_raf) throws IOException, ABIFrunException, ABIFdebugException {
        DataInputStream data_stream = TDGetBufInStream(data_raf);

        int ret_int = data_stream.readInt();

        return ret_int;
    }

    private int[] readInts(RandomAccessFile data_raf) throws IOException, ABIFrunException, ABIFdebugException {
        DataInputStream data_stream = TDGetBufInStream(data_raf);

        checkElementCount(4, 0);
        int ret_ints[] = new int[mNumElements];
        for (int i = 0; i < mNumElements; i++) {
            ret_ints[i] = data_stream.readInt();
        }

        return ret_ints;
    }

    private long readLong(RandomAccessFile data_raf) throws IOException, ABIFrunException, ABIFdebugException {
        DataInputStream data_stream = TDGetBufInStream(data_raf);

        long ret_long = data_stream.readLong();

        return ret_long;
    }

    private long[] readLongs(RandomAccessFile data_raf) throws IOException, ABIFrunException, ABIFdebugException {
        DataInputStream data_stream = TDGetBufInStream(data_raf);

        checkElementCount(8, 0);
        long ret_longs[] = new long[mNumElements];
        for (int i = 0; i < mNumElements; i++) {
            ret_longs[i] = data_stream.readLong();
        }

        return ret_longs;
    }

    /**
     * Splits the raw data into mNumElements rows of mElementSize bytes each.
     */
    private byte[][] readArrays(RandomAccessFile data_raf) throws IOException, ABIFrunException, ABIFdebugException {

        // read all data
        byte[] data = readBytes(data_raf);

        // Runs before the modulo check below, so an element size of 0 throws here instead of
        // dividing by zero.
        checkElementCount(mElementSize, 0);

        int array_count = data.length;

        // verify data length is mod 0 using elementSize
        if (array_count % mElementSize != 0) {
            // Rejects trailing bytes that would form a partial element, e.g. 10 bytes with element
            // size 4.
            throwRunException(
                    kABIFrunDataDoesNotMatchType,
                    this,
                    "readArrays",
                    "The length of data MOD the type's elementSize is not 0. " + "Type is "
                            + typeToString(mElementType) + " its element size = " + mElementSize + " data length = "
                            + array_count);
        }

        // Row i copies bytes i*size through i*size+size-1; with size 4 and count 3, row 2 takes
        // bytes 8 to 11. Data beyond count*size is ignored.
        byte[][] data_cast = new byte[mNumElements][mElementSize];

        for (int i = 0; i < mNumElements; i++) {
            for (int c = 0; c < mElementSize; c++) {
                data_cast[i][c] = data[i * mElementSize + c];
            }
        }

        return data_cast;
    }

    /**
     * @see ABIF
     */
    protected boolean getBoolean(RandomAccessFile data_raf) throws IOException, ABIFrunException, ABIFdebugException {
        // A single value requires a count of 1; the first data byte becomes the result, non-zero
        // meaning true.
        matchReadDataType((short) 13, true);

        DataInputStream data_stream = TDGetBufInStream(data_raf);

        boolean ret_bool = data_stream.readBoolean();

        return ret_bool;
    }

    /**
     * @see ABIF
     */
    protected boolean[] getBooleans(RandomAccessFile data_raf) throws IOException, ABIFrunException, ABIFdebugException {
        // Each byte becomes one boolean, and checkElementCount with width 1 guarantees
        // mNumElements bytes are present.
        matchReadDataType((short) 13, false);

        DataInputStream data_stream = TDGetBufInStream(data_raf);

        checkElementCount(1, 0);
        boolean ret_bools[] = new boolean[mNumElements];
        for (int i = 0; i < mNumElements; i++) {
            ret_bools[i] = data_stream.readBoolean();
        }

        return ret_bools;
    }

    /**
     * @see ABIF
     */
    protected byte getByte(RandomAccessFile data_raf) throws IOException, ABIFrunException, ABIFdebugException {
        // For a one-byte value the byte normally sits in the top byte of the data offset field.
        matchReadDataType((short) 1, true);

        byte ret_byte = readByte(data_raf);

        return ret_byte;
    }

    /**
     * @see ABIF
     */
    protected byte[] getBytes(RandomAccessFile data_raf) throws IOException, ABIFrunException, ABIFdebugException {
        matchReadDataType((short) 1, false);

        return readBytes(data_raf);
    }

    /**
     * @see ABIF
     */
    protected byte getChar(RandomAccessFile data_raf) throws IOException, ABIFrunException, ABIFdebugException {
        matchReadDataType((short) 2, true);

        byte ret_byte = readByte(data_raf);

        return ret_byte;
    }

    /**
     * @see ABIF
     */
    protected byte[] getChars(RandomAccessFile data_raf) throws IOException, ABIFrunException, ABIFdebugException {
        matchReadDataType((short) 2, false);

        return readBytes(data_raf);
    }

    /**
     * @see ABIF
     */
    protected String getCString(RandomAccessFile data_raf) throws IOException, ABIFrunException, ABIFdebugException {
        // The count includes the terminating byte, so min_count 1 lets the array size count-1 stay
        // non-negative; e.g. a count of 6 yields 5 characters. The bytes are decoded with the
        // platform default charset.
        matchReadDataType((short) 19, false);

        DataInputStream data_stream = TDGetBufInStream(data_raf);

        checkElementCount(1, 1);
        byte[] ret_bytes = new byte[mNumElements - 1];

        for (int i = 0; i < (mNumElements - 1); i++) {
            ret_bytes[i] = data_stream.readByte();
        }

        // last entry '\0' is ignored since java string doesn't need nulls

        return new String(ret_bytes);
    }

    /**
     * @see ABIF
     */
    protected String getPString(RandomAccessFile data_raf) throws IOException, ABIFrunException, ABIFdebugException {
        matchReadDataType((short) 18, false);

        DataInputStream data_stream = TDGetBufInStream(data_raf);

        // Here the count covers the leading length byte plus the characters; the length byte is
        // skipped, not used, and count-1 bytes follow it.
        checkElementCount(1, 1);
        byte[] ret_bytes = new byte[mNumElements - 1];

        // skip prefix length
        data_stream.readByte();

        for (int i = 0; i < (mNumElements - 1); i++) {
            ret_bytes[i] = data_stream.readByte();
        }

        return new String(ret_bytes);
    }

    /**
     * @see ABIF
     */
    protected short getWord(RandomAccessFile data_raf) throws IOException, ABIFrunException, ABIFdebugException {
        matchReadDataType((short) 3, true);

        short ret_short = readShort(data_raf);

        return ret_short;
    }

    /**
     * @see ABIF
     */
    protected short[] getWords(RandomAccessFile data_raf) throws IOException, ABIFrunException, ABIFdebugException {
        matchReadDataType((short) 3, false);

        return readShorts(data_raf);
    }

    /**
     * @see ABIF
     */
    protected short getShort(RandomAccessFile data_raf) throws IOException, ABIFrunException, ABIFdebugException {
        matchReadDataType((short) 4, true);

        short ret_short = readShort(data_raf);

        return ret_short;
    }

    /**
     * @see ABIF
     */
    protected short[] getShorts(RandomAccessFile data_raf) throws IOException, ABIFrunException, ABIFdebugException {
        matchReadDataType((short) 4, false);

        return readShorts(data_raf);
    }

    /**
     * @see ABIF
     */
    protected int getLong(RandomAccessFile data_raf) throws IOException, ABIFrunException, ABIFdebugException {
        // Four-byte type decoded into a Java int; the width comes from the type table in
        // matchDataType.
        matchReadDataType((short) 5, true);

        int ret_int = readInt(data_raf);

        return ret_int;
    }

    /**
     * @see ABIF
     */
    protected int[] getLongs(RandomAccessFile data_raf) throws IOException, ABIFrunException, ABIFdebugException {
        matchReadDataType((short) 5, false);

        return readInts(data_raf);
    }

    /**
     * @see ABIF
     */
    protected int getDate(RandomAccessFile data_raf) throws IOException, ABIFrunException, ABIFdebugException {
        matchReadDataType((short) 10, true);

        int ret_int = readInt(data_raf);

        return ret_int;
    }

    /**
     * @see ABIF
     */
    protected int[] getDates(RandomAccessFile data_raf) throws IOException, ABIFrunException, ABIFdebugException {
        matchReadDataType((short) 10, false);

        return readInts(data_raf);
    }

    /**
     * @see ABIF
     */
    protected int getTime(RandomAccessFile data_raf) throws IOException, ABIFrunException, ABIFdebugException {
        matchReadDataType((short) 11, true);

        int ret_int = readInt(data_raf);

        return ret_int;
    }

    /**
     * @see ABIF
     */
    protected int[] getTimes(RandomAccessFile data_raf) throws IOException, ABIFrunException, ABIFdebugException {
        matchReadDataType((short) 11, false);

        return readInts(data_raf);
    }

    /**
     * @see ABIF
     */
    protected int getPoint(RandomAccessFile data_raf) throws IOException, ABIFrunException, ABIFdebugException {
        matchReadDataType((short) 14, true);

        int ret_int = readInt(data_raf);

        return ret_int;
    }

    /**
     * @see ABIF
     */
    protected int[] getPoints(RandomAccessFile data_raf) throws IOException, ABIFrunException, ABIFdebugException {
        matchReadDataType((short) 14, false);

        return readInts(data_raf);
    }

    /**
     * @see ABIF
     */
    protected float getFloat(RandomAccessFile data_raf) throws IOException, ABIFrunException, ABIFdebugException {
        matchReadDataType((short) 7, true);

        DataInputStream data_stream = TDGetBufInStream(data_raf);

        float ret_float = data_stream.readFloat();

        return ret_float;
    }

    /**
     * @see ABIF
     */
    protected float[] getFloats(RandomAccessFile data_raf) throws IOException, ABIFrunException, ABIFdebugException {
        matchReadDataType((short) 7, false);

        DataInputStream data_stream = TDGetBufInStream(data_raf);

        checkElementCount(4, 0);
        float ret_floats[] = new float[mNumElements];
        for (int i = 0; i < mNumElements; i++) {
            ret_floats[i] = data_stream.readFloat();
        }

        return ret_floats;
    }

    /**
     * @see ABIF
     */
    protected long getRational(RandomAccessFile data_raf) throws IOException, ABIFrunException, ABIFdebugException {
        // Eight-byte values always exceed 4 bytes, so the data is read from the file at the data
        // offset.
        matchReadDataType((short) 6, true);

        long ret_long = readLong(data_raf);

        return ret_long;
    }

    /**
     * @see ABIF
     */
    protected long[] getRationals(RandomAccessFile data_raf) throws IOException, ABIFrunException, ABIFdebugException {
        matchReadDataType((short) 6, false);

        return readLongs(data_raf);
    }

    /**
     * @see ABIF
     */
    protected long getRect(RandomAccessFile data_raf) throws IOException, ABIFrunException, ABIFdebugException {
        matchReadDataType((short) 15, true);

        return readLong(data_raf);
    }

    /**
     * @see ABIF
     */
    protected long[] getRects(RandomAccessFile data_raf) throws IOException, ABIFrunException, ABIFdebugException {
        matchReadDataType((short) 15, false);

        return readLongs(data_raf);
    }

    /**
     * @see ABIF
     */
    protected long getVPoint(RandomAccessFile data_raf) throws IOException, ABIFrunException, ABIFdebugException {
        matchReadDataType((short) 16, true);

        long ret_long = readLong(data_raf);

        return ret_long;
    }

    /**
     * @see ABIF
     */
    protected long[] getVPoints(RandomAccessFile data_raf) throws IOException, ABIFrunException, ABIFdebugException {
        matchReadDataType((short) 16, false);

        return readLongs(data_raf);
    }

    /**
     * @see ABIF
     */
    protected double getDouble(RandomAccessFile data_raf) throws IOException, ABIFrunException, ABIFdebugException {
        matchReadDataType((short) 8, true);

        DataInputStream data_stream = TDGetBufInStream(data_raf);

        double ret_double = data_stream.readDouble();

        return ret_double;
    }

    /**
     * @see ABIF
     */
    protected double[] getDoubles(RandomAccessFile data_raf) throws IOException, ABIFrunException, ABIFdebugException {
        matchReadDataType((short) 8, false);

        DataInputStream data_stream = TDGetBufInStream(data_raf);

        checkElementCount(8, 0);
        double ret_doubles[] = new double[mNumElements];
        for (int i = 0; i < mNumElements; i++) {
            ret_doubles[i] = data_stream.readDouble();
        }

        return ret_doubles;
    }

    /**
     * @see ABIF
     */
    protected byte[] getThumb(RandomAccessFile data_raf) throws IOException, ABIFrunException, ABIFdebugException {
        // Although marked single, this returns the entry's whole data buffer rather than a fixed
        // number of bytes.
        matchReadDataType((short) 12, true);

        byte[] ret_thumb = readBytes(data_raf);

        return ret_thumb;
    }

    /**
     * @see ABIF
     */
    protected byte[] getThumbs(RandomAccessFile data_raf) throws IOException, ABIFrunException, ABIFdebugException {
        // Unlike getThumb, this reads exactly count times element size bytes, after checking they
        // fit in the data size.
        matchReadDataType((short) 12, false);

        DataInputStream data_stream = TDGetBufInStream(data_raf);

        checkElementCount(mElementSize, 0);
        byte[] ret_bytes = new byte[(mNumElements * mElementSize)];

        for (int i = 0; i < (mNumElements * mElementSize); i++) {
            ret_bytes[i] = data_stream.readByte();
        }

        return ret_bytes;
    }

    /**
     * @see ABIF
     */
    protected byte[][] getThumbArrays(RandomAccessFile data_raf) throws IOException, ABIFrunException, ABIFdebugException {
        // Same type check as getThumbs, but the data comes back split into one row per element.
        matchReadDataType((short) 12, false);

        return readArrays(data_raf);
    }

    /**
     * @see ABIF
     */
    protected byte[] getUser(RandomAccessFile data_raf) throws IOException, ABIFrunException, ABIFdebugException {
        // Passing the entry's own element size means the size comparison in matchDataType cannot
        // fail; only the type code must equal the one given here. On a fresh entry, whose type is
        // still -1, the entry becomes that type.
        matchReadDataType((short) 1024, mElementSize, false);

        return readBytes(data_raf);
    }

    /**
     * @see ABIF
     */
    protected byte[][] getUserArrays(RandomAccessFile data_raf) throws IOException, ABIFrunException, ABIFdebugException {
        // Same type and size handling as getUser, but readArrays splits the data into one row per
        // element of mElementSize bytes.
        matchReadDataType((short) 1024, mElementSize, false);

        return readArrays(data_raf);
    }
}
