package com.nortaro.xfa.library.abif;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

//
//   this class handles the low level writing of a directory entry.
//
abstract class ABIFTDDirEntryWriterLowLevel extends
        ABIFTDDirEntryReader implements ABIFInterface, ABIFTDInterface, ABIFdebug {
    /**
     * this method converts a byte[] into the TDLoc (data offset field).
     * algorithm taken from the abif spec.
     *
     * @param buffer byte[] to convert
     */
    protected void byteArrayToTDLoc(byte[] buffer) throws ABIFdebugException {
        // This is the inverse of TDLocToByteArray: bytes are packed from the top of the int,
        // big-endian, so {0x12, 0x34} becomes 0x12340000 with a data size of 2.
        if (buffer.length > 4) {
            throwDebug(false,
                    this, "byteArrayToTDLoc",
                    "byte arrays length is greater than 4, bad length is " + mDatasize);
        }

        int return_int = 0;

        int buf_length = buffer.length;
        // Capping at 4 keeps the shift 8 * (3 - i) from going negative.
        if (buf_length > 4) {
            buf_length = 4;
        }

        for (int i = 0; i < buf_length; i++) {
            // Masking with 0xFF stops a byte such as 0x80 from sign-extending into the higher
            // bytes.
            return_int |= ((buffer[i] & 0x000000FF) << (8 * (3 - i)));
        }
        mDataOffset = return_int;
        mDatasize = buf_length;
    }

    /**
     * is this TD Dirty, that is has mDataSize changed and hasn't been written
     * back to file.
     */
    protected boolean isDirty() {
        return isEntryFlag(DIRTY);
    }

    protected boolean isNewEntry() {
        return isEntryFlag(NEW_ENTRY);
    }


    /**
     * this is overridden here because when writing you should not check isDataInOffset(),
     * since mDatasize is then the last saved size and not the size of the data being written.
     */
    @Override
    public boolean isDataInOffset() throws ABIFdebugException {
        if (isWriting()) {
            throwDebug(false, this, "isDataInOffset", "internal error, code should not call this when writing." +
                    " mDatasize is last saved dataSize and not size of data being written.");
        }
        return super.isDataInOffset();
    }

    private boolean isWriting() {
        return isEntryFlag(WRITING);
    }

    protected void setOffset(int offset_from_higher_class) {
        mDataOffset = offset_from_higher_class;
    }

    protected void setNumElements(int num_elements_from_higher_class) {
        mNumElements = num_elements_from_higher_class;
    }

    protected void setDatasize(int datasize_from_higher_class) {
        mDatasize = datasize_from_higher_class;
    }

    protected void TDRemove() {
        // nothing to do.
    }

    /**
     * Built-in types take their size from the table, while user types of 1024 and above keep
     * theirs. The data size is count times size; for example, 10 shorts of 2 bytes give 20.
     * Afterwards the entry is dirty and no longer new or writing.
     */
    protected void updateEntry(int new_num_elements) throws ABIFrunException, ABIFdebugException {
        short eleType_index = typeToIndex(mElementType);

        if (mElementType == -1) {
            throwDebug(false, this, "updateEntry", "internal error, mElementType should be set... it is still new");
        }
        if (eleType_index == 0) {
            throwDebug(true, this, "updateEntry", "the type '" + mElementType + " is illegal (see ABIFobject.getTypeIndex()");
        }

        if (mElementType == 0) {
            throwRunException(kABIFrunBadElementType, this, "updateEntry", "bad elementType of '" + mElementType + "' detected.");
        }

        // if mElementType is a userType then elementSize should NOT be changed.
        if (mElementType < 1024) {
            mElementSize = elementSize[eleType_index];
        }

        if (mElementSize <= 0) {
            throwDebug(false, this, "updateEntry", "internal error, mElementSize is illegal");
        }

        mNumElements = new_num_elements;

        mDatasize = mNumElements * mElementSize;

        // set written
        setEntryFlag(WRITING, false);

        // set dirty
        setEntryFlag(DIRTY, true);

        // clear new entry flag
        setEntryFlag(NEW_ENTRY, false);
    }

    protected void TDPutBuf(RandomAccessFile fd, ByteArrayOutputStream buffer) throws ABIFrunException, IOException, ABIFdebugException {
        TDPutBuf(fd, buffer.toByteArray());
    }

    protected void TDPutInOffset(int offset) throws ABIFrunException, ABIFdebugException {
        if (mElementType == -1) {
            throwDebug(false, this, "TDPutInOffset", "internal error, element type has not been set");
        }

        // Values are left-aligned in the offset field to match how TDLocToByteArray reads them
        // back. A 2-byte value 0x0102 becomes 0x01020000, a 1-byte value moves to the top byte,
        // and 4-byte values stay as they are.
        switch (mElementType) {

            // element size is 1 for each of these
            case 1:
            case 2:
            case 13:
                offset = (offset << 24);
                break;

            case 3:
            case 4:
                offset = (offset << 16);
                break;

            // 4 bytes
            case 5:
            case 7:
            case 10:
            case 11:
            case 14:
                break;

            // internal error if this throws
            default:
                String err = "unknown dataInOffset type, type = " + mElementType + ", ";
                throwDebug(false, this, "TDPutInOffset",
                        err + typeToString(typeToIndex(mElementType)) + ".");
                break;
        }

        mDataOffset = offset;

        updateEntry(1);
    }

    /**
     * Payloads of 4 bytes or less go into the offset field. Larger ones are always appended at the
     * end of the file, and the offset points there. mElementSize must be set beforehand, since the
     * length is divided by it.
     */
    protected void TDPutBuf(RandomAccessFile fd, byte[] buffer) throws ABIFrunException, IOException, ABIFdebugException {
        if (buffer.length <= 4) {
            byteArrayToTDLoc(buffer);
        } else {
            // since we are writing we are appending to the file and the data offset should be the file size
            int file_size = (int) fd.length();

            fd.seek(file_size);
            fd.write(buffer);

            mDataOffset = file_size;
        }


        // verify data length is mod 0 using elementSize
        if (buffer.length % mElementSize != 0) {
            throwDebug(false, this, "TDPutBuf",
                    "Written data length is not mod 0 for entry's element size.  " +
                            "Data length = " + buffer.length + " elementSize = " + mElementSize);
        }

        // we needed the file size before (offset to use) so we update entry here
        updateEntry(buffer.length / mElementSize);
    }
}
