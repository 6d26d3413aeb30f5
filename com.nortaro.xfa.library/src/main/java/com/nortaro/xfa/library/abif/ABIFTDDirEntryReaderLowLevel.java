package com.nortaro.xfa.library.abif;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

//
//   this class handles the low level reading of a directory entry.
//
//
abstract class ABIFTDDirEntryReaderLowLevel extends ABIFobject
        implements ABIFInterface, ABIFTDInterface, ABIFdebug {
    ABIFTDTag mTag;

    short mElementType;
    short mElementSize;
    int mNumElements;
    int mDatasize;
    protected int mDataOffset;

    int mFlags;

    ABIFTDDirEntryReaderLowLevel() {
        initializeTDDirEntry();
    }

    /**
     * A value of -1 in every numeric field means not yet set. matchDataType accepts any type while
     * mElementType is -1 and skips the single-count check while mNumElements is -1. The tag starts
     * null, so toString and hashCode need it assigned first.
     */
    protected void initializeTDDirEntry() {
        mTag = null;

        mElementType = -1;
        mElementSize = -1;
        mNumElements = -1;
        mDatasize = -1;
        mDataOffset = -1;

        mFlags = NEW_ENTRY;
    }

    /**
     * this gets the described data type of an ABIF tag entry. Using this value data is
     * processed to its type.
     *
     * @return returns identifier representing data type.
     */
    public short getElementType() {
        return mElementType;
    }

    /**
     * Returns the element size for a tag. Generally this is the size of the
     * data type's atom. This value can be used with
     * getNumElements() to determine the total length of the data element.
     *
     * @return returns the size of an individual tag element of the
     * data type returned by getElementType()
     * @see #getElementType()
     * @see #getDataSize()
     */
    public short getElementSize() {
        return mElementSize;
    }

    /**
     * Returns the number of elements that the tag's described data represents. This
     * number is the size of the data in atoms of the tag's data type. Multiply getElementSize()
     * and getNumElements() to get the dataSize in bytes. For strings this represents the
     * length of the string including the null character.
     *
     * @return the total number of elements associated with this ABIF tag.
     * @see #getElementType()
     * @see #getElementSize()
     * @see #getDataSize()
     */
    public int getNumElements() {
        return mNumElements;
    }

    /**
     * Returns the total raw data size in bytes for the Tag Entry.
     * This is normally <code>getElementSize() * getNumElements()</code>.
     *
     * @return the total raw data size in bytes for an ABIF Tag.
     * @see #getElementSize()
     * @see #getNumElements()
     */
    public int getDataSize() {
        return mDatasize;
    }

    /**
     * returns the tag name, number for this tag Entry
     *
     * @return the ABIFTDTag object for this dir entry.
     */
    public ABIFTDTag getEntryTag() {
        return mTag;
    }

    /**
     * provides a string description of tag, type, elementSize, and numElements
     *
     * @return returns string with tag name+number, type, elementSize, numElements
     */
    @Override
    public String toString() {
        return mTag.toString() + " type:" + mElementType +
                " size:" + mElementSize + " count:" + mNumElements;
    }

    @Override
    public int hashCode() {
        // Only the tag is hashed, so entries with equal tags hash alike.
        return mTag.hashCode();
    }

    /**
     * checks if data for this entry is saved in the dataOffset field
     *
     * @return true if data is saved in offset, false if saved in file data
     * @throws ABIFdebugException BUG
     */
    public boolean isDataInOffset() throws ABIFdebugException {
        // A payload of at most 4 bytes, including an empty one, is stored in the offset field
        // itself rather than elsewhere in the file.
        if (mDatasize <= 4) {
            return true;
        }
        return false;
    }

    /**
     * bits for mFlags
     */
    static final int DIRTY = 0x01;
    static final int NEW_ENTRY = 0x02;
    static final int WRITING = 0x04;

    protected boolean isEntryFlag(int bit_to_check) {
        return (mFlags & bit_to_check) != 0;
    }

    /**
     * @return the data offset field of this entry
     */
    protected int getDataOffset() {
        return mDataOffset;
    }

    protected void setEntryFlag(int flag_to_set, boolean set_or_unset) {
        if (set_or_unset) {
            mFlags |= flag_to_set;
        } else {
            mFlags &= ~flag_to_set;
        }
    }

    protected void verifyReadEmptyData() throws ABIFrunException, ABIFdebugException {
        // nothing to do.
    }

    /**
     * WRITING is set first, so the writer's isDataInOffset can tell that a write is under way. The
     * type and count checks run before mElementType and mElementSize are assigned.
     */
    protected void matchDataType(short use_me, short use_me_size, boolean is_single,
            boolean is_writing) throws ABIFrunException, ABIFdebugException {
        setEntryFlag(WRITING, is_writing);

        // all data must be of same datatype, does type match initialized type
        if (mElementType != -1 && use_me != mElementType) {
            String err;
            err = "expected type '" + typeToString(mElementType) +
                    "' found '" + typeToString(use_me);
            err += ".  Call RemoveTag() before changing tag types.";

            throwRunException(kABIFrunTypeMismatch, this, "matchDataType", err);
        }

        // is there a singular data method being called for a non-single
        if (is_single && mNumElements != -1 && mNumElements != 1) {
            String err;
            err = "The get" + typeToString(mElementType) +
                    "() method cannot be called for a tag whose count is not 1.";
            err += "  Use the get" + typeToString(mElementType) +
                    "s() method to access this data.";

            throwRunException(kABIFrunDataNotOfCount1, this, "matchDataType", err);
        }

        // if not a user type
        if (use_me_size == 0) {
            // For built-in types the element size always comes from the elementSize table,
            // replacing whatever size was read from the file.
            short type_index = typeToIndex(use_me);
            if (elementSize[type_index] <= 0) {
                throwDebug(false, this, "matchDataType", "bad elementSize = " + elementSize[type_index]);
            }
            mElementSize = elementSize[type_index];
        }
        // is a user type
        else {
            // the use me size is only non-zero for user types (1024 and greater)
            if (use_me < 1024) {
                throwDebug(false, this, "matchDataType", "internal error, element size should only be" +
                        " non-zero for userTypes and greater");
            }

            // For an existing user type the stored size must equal the requested one; for a new
            // one the requested size is simply taken.
            if (mElementType != -1) {
                // an existing type - check to make sure the length of both are identical
                if (mElementSize != use_me_size) {
                    String err;
                    err = "An existing userType or customType has a different size than expected.  ";
                    err += ("Existing elementSize = " + mElementSize + " expected elementSize = " + use_me_size);

                    throwRunException(kABIFrunBadElementSize, this, "matchDataType", err +
                            "You must call removeTag() explicitly, existing data will not be overwritten.");
                }
            }

            // since we've made it past, we set the size to the one we will use
            mElementSize = use_me_size;
        }

        // we know that this type matches or was not already set, so we now set it

        mElementType = use_me;
    }

    /**
     * compares two abif dir entrys. The comparison is based on the ABIF spec. that
     * says comparison should be done based on lexigraphic ordering of TAGNAME
     * followed by TAGNUMBER. If the lexigraphic ordering of TNAME is identical to
     * another entry then which ever has smaller TNUMBER is considered less than.
     *
     * @param left  compare this ABIFTDDirEntry
     * @param right to this ABIFTDDirentry
     * @return the ABIF tag name comparison result.
     */
    protected static ABIFCompare Compare(ABIFTDDirEntry left, ABIFTDDirEntry right) {
        return ABIFTDTag.Compare(left.getEntryTag(), right.getEntryTag());
    }

    /**
     * compares a tag name and number to the provided directory entry. This saves
     * you from having to make a valid directory entry.
     *
     * @param left  the tag name, four characters packed into an int
     * @param right the tag number
     * @param other the directory entry to compare with
     * @return the ABIF tag name comparison result.
     */
    protected static ABIFCompare Compare(int left, int right, ABIFTDDirEntry other) {
        return ABIFTDTag.Compare(left, right, other.getEntryTag());
    }

    /**
     * this method converts the TDLoc into byte[] based on mDatasize field. Algorithm taken
     * from the abif spec.
     * mDatasize MUST be at most 4!!
     *
     * @param buffer byte[] to convert data into
     */
    protected void TDLocToByteArray(byte[] buffer) throws ABIFdebugException {
        int count;

        if (!isDataInOffset()) {
            throwDebug(false,
                    this, "TDLocToByteArray", "dirEntry datasize is greater than 4, datasize is " + mDatasize);
        }

        // Bytes are taken from the top of the field down, big-endian: offset 0x12345678 with
        // mDatasize 2 gives {0x12, 0x34}. buffer must hold at least mDatasize bytes.
        for (count = 0; count < mDatasize; count++) {
            buffer[count] = (byte) (mDataOffset >> (8 * (3 - count)));
        }
    }

    /**
     * this method gets the buffer and puts it inside
     * a DataInputStream to give readable buffers
     *
     * @return the buffer in a DataInputStream
     * @throws IOException, ABIFrunException, ABIFdebugException
     */
    protected DataInputStream TDGetBufInStream(RandomAccessFile fd) throws IOException,
            ABIFrunException, ABIFdebugException {
        // Each call builds a new stream over a fresh buffer, positioned at its first byte, so
        // consecutive calls never share a read position.
        byte[] buffer;

        buffer = TDGetBuf(fd);

        // make a data input stream for casting buffer
        ByteArrayInputStream byte_stream = new ByteArrayInputStream(buffer);

        // DataInputStream is not buffered, so we buffer it
        BufferedInputStream buff_stream = new BufferedInputStream(byte_stream);

        DataInputStream return_input = new DataInputStream(buff_stream);

        return return_input;
    }

    /**
     * this method returns a byte[] buffer in BIG-ENDIAN
     * order from a directory entry. Since this can be of any length of any
     * type it's just much easier to read as byte[] and then re-convert the
     * bytes to the appropriate type.
     *
     * @return this buffer (without modification for endian-ness).
     */
    protected byte[] TDGetBuf(RandomAccessFile fd) throws IOException, ABIFdebugException {
        // This is checked before the array is allocated, where a negative size would throw
        // NegativeArraySizeException.
        if (mDatasize < 0) {
            throw new IOException("invalid data size " + mDatasize);
        }

        boolean in_offset = isDataInOffset();
        if (!in_offset) {
            long data_offset = getDataOffset();
            // The sum is taken in long, so a large offset plus size cannot wrap past the file
            // length. Only the file case is checked, since data held in the offset field needs no
            // file bytes.
            if (data_offset < 0 || data_offset + mDatasize > fd.length()) {
                throw new IOException("data of size " + mDatasize + " at offset " + data_offset +
                        " lies outside the file");
            }
        }

        byte[] buffer = new byte[mDatasize];

        if (in_offset) {
            TDLocToByteArray(buffer);
        } else {
            // then we read the data
            fd.seek(getDataOffset());
            fd.read(buffer);
        }
        return buffer;
    }
}
