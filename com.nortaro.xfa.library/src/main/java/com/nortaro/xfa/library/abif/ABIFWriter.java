package com.nortaro.xfa.library.abif;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Part of ABIF Library
 * <p/>
 * This module has the "write" interface for an ABIF file.
 */
public class ABIFWriter extends ABIFWriterLowLevel implements ABIFInterface, ABIFTDInterface, ABIFdebug {
    /**
     * Progress markers for compactFile, in the order its steps run. Each value is recorded as soon
     * as the matching step has finished, so when an exception is caught, typeCompleted holds the
     * last step that completed.
     */
    private static final short kStartCompact = 0;
    private static final short kHaveCompactCopy = 1;
    private static final short kClosedCompactCopy = 2;
    private static final short kClosedProject = 3;
    private static final short kRenamedProjectFile = 4;
    private static final short kRenamedCopyToProject = 5;
    private static final short kResetProjectName = 6;
    private static final short kCompactSuccessful = 7;
    private static final short kDeletedRenamedProject = 8;

    /**
     * Package-private constructor.
     */
    ABIFWriter() {
    }

    /**
     * Open/create a file with the default directory size (32) and directory extend size (16).
     *
     * @param fileName name of the file to open/create
     * @param mode     0 to open or create, 1 to open an existing file, 2 to create a new file
     * @throws Exception          this is a generic exception that is thrown if unable to convert the exception.
     * @throws ABIFException      generic exception : definition unknown.
     * @throws IOException        standard java exception
     * @throws ABIFrunException   run time error making the library useless.
     * @throws ABIFdebugException debug exception
     */
    public ABIFWriter(String fileName, byte mode)
            throws Exception, ABIFException, IOException, ABIFrunException, ABIFdebugException {
        // Default directory size is 32 entries and the default extend size is 16. Calling
        // initABIFWriter directly skips the range checks in the other constructor.
        initABIFWriter(fileName, mode, 32, (short) 16);
    }

    /**
     * Open/create a file.
     *
     * @param fileName      name of the file to open/create
     * @param mode          0 to open or create, 1 to open an existing file, 2 to create a new file
     * @param dirSize       initial size of the directory for creating a File
     * @param dirExtendSize directory extension size for creating a File.
     * @throws Exception          this is a generic exception that is thrown if unable to convert the exception.
     * @throws ABIFException      generic exception : definition unknown.
     * @throws IOException        standard java exception
     * @throws ABIFrunException   run time error making the library useless.
     * @throws ABIFdebugException debug exception
     */
    public ABIFWriter(String fileName, byte mode, int dirSize, short dirExtendSize)
            throws Exception, ABIFException, IOException, ABIFrunException, ABIFdebugException {
        // Both sizes must be positive. Zero or negative values end in a run exception before any
        // file is touched.
        if ((dirSize <= 0) || (dirExtendSize <= 0))
            throwRunException(kABIFrunBadDirOrExtendSize, this, "ABIFWriter", "directory/dirExtendSize must be > 0");

        // Sizes above 1000 are reported through throwDebug.
        if ((dirSize > 1000) || (dirExtendSize > 1000))
            throwDebug(false, this, "ABIFWriter", "stop it... yore killin' me... you figure it out...");

        initABIFWriter(fileName, mode, dirSize, dirExtendSize);
    }

    /**
     * Open a file for random access read/write.  The file is created if it does not exist.
     *
     * @param fileName name of the file to open
     * @return the writer, or null if an ABIFException occurred.
     * @throws IOException        standard java exception
     * @throws Exception          this is a generic exception that is thrown if unable to convert the exception.
     */
    public static ABIFWriter TDOpenCreateForWrite(String fileName) throws Exception, IOException {
        // Each TD factory passes its own mode: 0 opens or creates, 1 requires an existing file, 2
        // requires that no file exists yet. An ABIFException becomes a null return. Every other
        // exception still propagates.
        ABIFWriter retValue = null;

        try {
            retValue = new ABIFWriter(fileName, (byte) 0);
        } catch (ABIFException ex) {
        }

        return retValue;
    }

    /**
     * Open a file for random access read/write.  The file is not created if it does not exist
     * in this method.
     *
     * @param fileName name of the file to open
     * @return the writer, or null if an ABIFException occurred.
     * @throws Exception          this is a generic exception that is thrown if unable to convert the exception.
     * @throws IOException        standard java exception
     */
    public static ABIFWriter TDOpenExistingForWrite(String fileName) throws Exception, IOException {
        ABIFWriter retValue = null;

        try {
            retValue = new ABIFWriter(fileName, (byte) 1);
        } catch (ABIFException ex) {
        }
        return retValue;
    }

    /**
     * Create a new file for random access read/write.  The file must not already exist.
     *
     * @param fileName name of the file to create
     * @return the writer, or null if an ABIFException occurred.
     * @throws Exception          this is a generic exception that is thrown if unable to convert the exception.
     * @throws IOException        standard java exception
     */
    public static ABIFWriter TDCreateForWrite(String fileName) throws Exception, IOException {
        ABIFWriter retValue = null;

        try {
            retValue = new ABIFWriter(fileName, (byte) 2);
        } catch (ABIFException ex) {
        }
        return retValue;
    }

    /**
     * Creates the file if needed and opens it for writing.
     *
     * @param fileName      name of the file to open/create
     * @param mode          open/create
     * @param dirSize       initial size of the directory for creating a File
     * @param dirExtendSize directory extension size for creating a File.
     * @throws Exception
     */
    private void initABIFWriter(String fileName, byte mode, int dirSize, short dirExtendSize) throws Exception {
        // These sizes are stored before the file is opened. readHeaderAndDirectory uses them to
        // build a directory for a new file, and uses the extend size for an existing one.
        mNewDirSize = dirSize;
        mNewDirExtend = dirExtendSize;

        mJavaFile = new File(fileName);

        if (!mJavaFile.exists()) {
            // Mode 1 must not create anything, so a missing file fails here before any file is
            // created.
            if (mode == 1)
                throwRunException(kABIFrunFileNotFound, this, "initABIFWriter", "<existing> file does not exist");

            // Opening and closing a FileOutputStream creates an empty, zero-length file on disk.
            new FileOutputStream(fileName).close();
            File fd = null;
            mJavaFile = new File(fileName); //the new file should exist...

            // mark as a new, dirty file
            setFlag(4, true);
            // Flags 4 and 8 are set so that readHeaderAndDirectory writes a fresh header and
            // directory instead of reading from the empty file.
            setFlag(8, true);
        } else
        if (mode == 2)
            throwRunException(kABIFrunFileAlreadyExists, this, "initABIFWriter", "<non-existing> file already exists");

        //the file should exist by this point.
        if (!mJavaFile.exists()) {
            // This is reached if the create step above did not leave a file on disk.
            throwRunException(kABIFrunFileNotFound, this, "ABIFWriter", "the file " + fileName + " could not be created.");
        } else {
            try {
                openForWrite();
            } catch (Exception ex) {
                // If opening fails, the handle is closed and the references are dropped before
                // rethrowing, so a failed constructor leaves no open file behind.
                if (mRaf != null) {
                    mRaf.close();
                    mRaf = null;
                }
                mJavaFile = null;

                rethrowException(ex);
            }
        }
    }

    /**
     * Opens the file for read/write access and reads the header and directory.
     *
     * @throws IOException
     * @throws ABIFrunException
     * @throws ABIFdebugException
     */
    public void openForWrite() throws IOException, ABIFrunException, ABIFdebugException {
        // Opening twice is an error. The file must be closed, and mRaf cleared, before
        // openForWrite can be called again.
        if (isFileOpen())
            throwRunException(kABIFrunFileAlreadyOpen, this, "openForWrite", "file is already open");

        if (mRaf != null)
            throwDebug(false, this, "openForWrite", "internal error, file closed but mRaf exists.");

        // Mode "rw" opens the file for reading and writing, and creates it if it is missing.
        mRaf = new RandomAccessFile(mJavaFile, "rw");

        //set as open and writeable
        setFlag(1, true);
        // The open and writeable flags are set before the header is read, because for a new file
        // readHeaderAndDirectory calls verifyWrite and writes the header through mRaf.
        setFlag(2, true);

        //re-read header to make sure it is correct
        readHeaderAndDirectory();
    }

    /**
     * Compacts the file by copying it to a temp file and swapping the file names.
     * Returns true if the file was compacted and false otherwise.
     *
     * @return whether or not the file was compacted.
     */
    public boolean compactFile() throws Exception, IOException, ABIFException, ABIFrunException, ABIFdebugException {
        // Flow of a compaction: copy into a new temp file, close both files, move this file to a
        // second temp name, rename the copy to the original path, reopen it, then delete the moved
        // original.
        String tempFileName = null;
        boolean retValue = false;
        ABIFWriter tempWriter = null;

        verifyWrite();

        ABIFfileInfo fileInfo = getFileInfo();

        // A dirty file has to be updated first, because copyTo works from the file's current
        // contents and the close() below would otherwise write to a file that is about to be
        // replaced.
        if (isDirty())
            throwRunException(kABIFrunFileNotSaved, this, "CompactFile", "file must be updated before being compacted");

        // A file that is not compactable is left untouched and the method returns false.
        if (fileInfo.isCompactable()) {
            //the file is compactable
            String filePath = mJavaFile.getAbsolutePath();
            int typeCompleted = kStartCompact;

            try {
                // Mode 2 requires that the file not exist yet. getTempFileName only returns names
                // that do not exist, so the create succeeds unless another process takes the name
                // in between.
                tempWriter = new ABIFWriter(getTempFileName(filePath), (byte) 2);

                copyTo(tempWriter);
                typeCompleted = kHaveCompactCopy;
                // The copy is closed before any renaming so that its contents are written and its
                // handle is released.
                tempWriter.close();
                typeCompleted = kClosedCompactCopy;

                //close this file.
                close();
                typeCompleted = kClosedProject;

                //move this file out of the way under a temp name
                tempFileName = getTempFileName(filePath);

                if (this.rename(tempFileName)) {
                    typeCompleted = kRenamedProjectFile;
                    if (tempWriter.rename(filePath)) {
                        typeCompleted = kRenamedCopyToProject;
                        // File.renameTo does not change the path held by a File object, so
                        // mJavaFile must be rebuilt from the original path before it is reopened.
                        mJavaFile = new File(filePath);
                        typeCompleted = kResetProjectName;
                        //open the file after resetting the name.
                        openForWrite();
                        // Success is recorded before the delete. If the moved original cannot be
                        // deleted, it stays on disk under its temp name and the result is still
                        // true.
                        retValue = true;
                        typeCompleted = kCompactSuccessful;
                        File tempFile = new File(tempFileName);
                        if (tempFile.delete()) {
                            typeCompleted = kDeletedRenamedProject;
                        }
                    } else {
                        // put the original back under its own name and reopen it
                        mJavaFile = new File(tempFileName);
                        if (this.rename(filePath)) {
                            mJavaFile = new File(filePath);
                            openForWrite();
                        }
                    }
                }
            } catch (Exception ex) {
                switch (typeCompleted) {
                    case kStartCompact:
                        if (tempWriter != null) {
                            try {
                                tempWriter.close();
                            } catch (Exception closeEx) {
                            }
                            tempWriter.mJavaFile.delete();
                        }
                        break;
                    case kHaveCompactCopy:
                        break;
                    case kClosedCompactCopy:
                        break;
                    case kClosedProject:
                        break;
                    case kRenamedProjectFile:
                        break;
                    case kRenamedCopyToProject:
                        break;
                    case kResetProjectName:
                        break;
                    case kCompactSuccessful:
                        break;
                    default:
                        break;
                }
                // SecurityException and IOException are rethrown as their own types. Every other
                // exception goes through rethrowException.
                if (ex instanceof SecurityException)
                    throw (SecurityException) ex;

                if (ex instanceof IOException)
                    throw (IOException) ex;

                rethrowException(ex);
            }
        }

        //validate the file size
        if (retValue) {
            ABIFfileInfo fileSize = getFileInfo();

            // After a successful compaction the file should hold no unused space. For example, a
            // 4096-byte file must report 4096 bytes in use.
            if (fileSize.getFileSize() != fileSize.getSpaceInUse()) {
                throwDebug(false, this, "compactFile", "internal error, file is compact but file size doesn't match spaceInUse.  " + "file size = " + fileSize.getFileSize() + " spaceInUse = " + fileSize.getSpaceInUse());
            }
        }

        return retValue;
    }

    /**
     * Renames the java file
     *
     * @param newName new name for the file
     * @return <code>true</code> renamed, or <code>false</code>  not renamed.
     */
    private boolean rename(String newName)
            throws ABIFdebugException {
        File newFile = new File(newName);
        boolean retValue;

        if (newFile.exists())
            throwDebug(false, this, "rename", "bummer...how can this be...");

        retValue = mJavaFile.renameTo(newFile);
        return retValue;
    }

    /**
     * Gets a file name for the temp file to be made.
     *
     * @param sourceName name of file the extension is from
     * @return  the source name followed by "ABIFtemp" and the first counter value
     * that gives a file name which does not exist yet.
     */
    private String getTempFileName(String sourceName) {
        // The counter is appended to the name, giving "ABIFtemp0", "ABIFtemp1", and so on. The
        // loop ends at the first name with no existing file.
        short fileCounter = 0;
        String baseName = new String(sourceName + "ABIFtemp");
        String retValue;

        while (true) {
            retValue = new String(baseName + fileCounter);
            File tempFile = new File(retValue);
            if (tempFile.exists() == false) {
                return retValue;
            }
            fileCounter++;
        }
    }

    /**
     * Close the ABIF file.
     *
     * @throws IOException        standard java exception
     * @throws ABIFrunException   run time error making the library useless.
     * @throws ABIFdebugException debug exception
     */
    @Override
    public void close() throws IOException, ABIFrunException, ABIFdebugException {

        // Pending changes are written before the base class closes the file. Only a writeable file
        // can be dirty at this point.
        if (isDirty()) {
            if (!isWriteable())
                throwDebug(false, this, "close", "internal error, file should be writeable");

            updateFile();
        }
        super.close();
    }

    /**
     * When the file is destroyed it should be closed.
     *
     * @throws IOException        standard java library exception
     * @throws ABIFrunException   the library is rendered useless
     * @throws ABIFdebugException debug exception
     */
    @Override
    public void finalize()
            throws IOException, ABIFrunException, ABIFdebugException {
        // close() is also called here, so a writer that is dropped while still dirty has its
        // pending changes written at finalization.
        close();
    }

    /**
     * In the base class the header and directory are read from the file.  In the
     * ABIFWriter, there is an additional purpose of creating a new file.
     *
     * @throws IOException        standard java library exception
     * @throws ABIFrunException   the library is rendered useless
     * @throws ABIFdebugException debug exception
     */
    @Override
    protected void readHeaderAndDirectory()
            throws IOException, ABIFrunException, ABIFdebugException {
        // A new file gets a freshly written header and an empty directory built from the sizes
        // given to the constructor. An existing file is read from disk.
        if (isNewFile()) {
            //make sure the file is writeable
            verifyWrite();
            mHeader = new ABIFTDHeader();
            mHeader.TDWriteHeader(mRaf, null);
            // The header must leave the file pointer at byte 128, the fixed header length.
            // Directory data is placed after that point.
            if (mRaf.getFilePointer() != 128L)
                throwDebug(false, this, "readHeaderAndDirectory", "header written is not TD_HEADER_SIZE in length");

            //create a new directory
            mDirectory = new ABIFTDDirectory(mNewDirSize, mNewDirExtend);
            // Once the header and directory exist, flag 4 is cleared, so this branch runs only
            // once for a newly created file.
            setFlag(4, false);
        } else {
            super.readHeaderAndDirectory();
            // For an existing file, the extend size stored in the file is replaced by the one
            // given to this writer.
            mDirectory.setDirExtend(mNewDirExtend);
        }
    }

    /**
     * This helper method removes the new tag and throws the error.
     *
     * @param key entry to be removed
     * @param ex  exception to rethrow
     * @throws Exception
     */
    private void throwRemoveTag(ABIFTDTag key, Exception ex)
            throws Exception {
        // Removes the entry that getEntryAddEntry added or reused for the key, then rethrows, so a
        // failed put does not leave a half-written entry in the directory.
        removeTag(key, true);
        rethrowException(ex);
    }

    /**
     * Put a byte[] to the file.
     *
     * @param key     key to the entry.
     * @param type    data type to write the data
     * @param dataPtr data to be written to the file.
     * @throws Exception          this is a generic exception that is thrown if unable to convert the exception.
     * @throws ABIFException      generic exception : definition unknown.
     * @throws ABIFrunException   run time error making the library useless.
     * @throws ABIFdebugException debug exception
     * @throws IOException        standard java exception
     */
    public void putTagAsByteArray(ABIFTDTag key, short type, byte[] dataPtr)
            throws Exception, ABIFException, ABIFrunException, ABIFdebugException, IOException {
        // Every put method follows the same order. First it checks that the file is writeable
        // (array and string variants also pass their data). Then it finds or adds the entry under
        // a fixed type code. Finally it writes the data. If the write throws an ABIFException, the
        // entry is removed and the exception rethrown. Exceptions from the first two steps
        // propagate without any cleanup.
        verifyWrite(dataPtr);

        ABIFTDDirEntry item = getEntryAddEntry(key, type);

        try {
            // Here the type comes from the caller rather than being fixed.
            item.putTagAsByteArray(mRaf, type, dataPtr);
        } catch (ABIFException ex) {
            throwRemoveTag(key, ex);
        }
    }

    /**
     * Put a boolean to the file.
     *
     * @param key  key to the entry.
     * @param data data to be written to the file.
     * @throws Exception          this is a generic exception that is thrown if unable to convert the exception.
     */
    public void putBoolean(ABIFTDTag key, boolean data)
            throws Exception, Exception {
        verifyWrite();

        // putBoolean and putBooleans share type code 13, so a key holds either form under the same
        // type.
        ABIFTDDirEntry item = getEntryAddEntry(key, (short) 13);

        try {
            item.putBoolean(data);
        } catch (ABIFException ex) {
            throwRemoveTag(key, ex);
        }
    }

    /**
     * Put a boolean array to the file.
     *
     * @param key  key to the entry.
     * @param data data to be written to the file.
     * @throws Exception          this is a generic exception that is thrown if unable to convert the exception.
     */
    public void putBooleans(ABIFTDTag key, boolean[] data)
            throws Exception, Exception {
        verifyWrite(data);

        ABIFTDDirEntry item = getEntryAddEntry(key, (short) 13);

        try {
            item.putBooleans(mRaf, data);
        } catch (ABIFException ex) {
            throwRemoveTag(key, ex);
        }
    }

    /**
     * Put a byte to the file.
     *
     * @param key  key to the entry.
     * @param data data to be written to the file.
     * @throws Exception          this is a generic exception that is thrown if unable to convert the exception.
     */
    public void putByte(ABIFTDTag key, byte data)
            throws Exception, Exception {
        verifyWrite();

        // putByte and putBytes both use type code 1. putChar and putChars use type code 2 for the
        // same byte values.
        ABIFTDDirEntry item = getEntryAddEntry(key, (short) 1);

        try {
            item.putByte(data);
        } catch (ABIFException ex) {
            throwRemoveTag(key, ex);
        }
    }

    /**
     * Put a byte[] to the file.
     *
     * @param key  key to the entry.
     * @param data data to be written to the file.
     * @throws Exception          this is a generic exception that is thrown if unable to convert the exception.
     */
    public void putBytes(ABIFTDTag key, byte[] data)
            throws Exception, Exception {
        verifyWrite(data);

        ABIFTDDirEntry item = getEntryAddEntry(key, (short) 1);

        try {
            item.putBytes(mRaf, data);
        } catch (ABIFException ex) {
            throwRemoveTag(key, ex);
        }
    }

    /**
     * Put a char to the file.
     *
     * @param key  key to the entry.
     * @param data data to be written to the file.
     * @throws Exception          this is a generic exception that is thrown if unable to convert the exception.
     */
    public void putChar(ABIFTDTag key, byte data)
            throws Exception, Exception {
        verifyWrite();

        ABIFTDDirEntry item = getEntryAddEntry(key, (short) 2);

        try {
            item.putChar(data);
        } catch (ABIFException ex) {
            throwRemoveTag(key, ex);
        }
    }

    /**
     * Put a char[] to the file.
     *
     * @param key  key to the entry.
     * @param data data to be written to the file.
     * @throws Exception          this is a generic exception that is thrown if unable to convert the exception.
     */
    public void putChars(ABIFTDTag key, byte[] data)
            throws Exception, Exception {
        verifyWrite(data);

        ABIFTDDirEntry item = getEntryAddEntry(key, (short) 2);

        try {
            item.putChars(mRaf, data);
        } catch (ABIFException ex) {
            throwRemoveTag(key, ex);
        }
    }

    /**
     * Put a word to the file.
     *
     * @param key  key to the entry.
     * @param data data to be written to the file.
     * @throws Exception          this is a generic exception that is thrown if unable to convert the exception.
     */
    public void putWord(ABIFTDTag key, short data)
            throws Exception, Exception {
        verifyWrite();

        // putWord and putWords use type code 3. putShort and putShorts use type code 4.
        ABIFTDDirEntry item = getEntryAddEntry(key, (short) 3);

        try {
            item.putWord(data);
        } catch (ABIFException ex) {
            throwRemoveTag(key, ex);
        }
    }

    /**
     * Put a word[] to the file.
     *
     * @param key  key to the entry.
     * @param data data to be written to the file.
     * @throws Exception          this is a generic exception that is thrown if unable to convert the exception.
     */
    public void putWords(ABIFTDTag key, short[] data)
            throws Exception {
        verifyWrite(data);

        ABIFTDDirEntry item = getEntryAddEntry(key, (short) 3);

        try {
            item.putWords(mRaf, data);
        } catch (Exception ex) {
            throwRemoveTag(key, ex);
        }
    }

    /**
     * Put a short to the file.
     *
     * @param key  key to the entry.
     * @param data data to be written to the file.
     * @throws Exception          this is a generic exception that is thrown if unable to convert the exception.
     */
    public void putShort(ABIFTDTag key, short data)
            throws Exception {
        verifyWrite();

        ABIFTDDirEntry item = getEntryAddEntry(key, (short) 4);

        try {
            item.putShort(data);
        } catch (ABIFException ex) {
            throwRemoveTag(key, ex);
        }
    }

    /**
     * Put a short[] to the file.
     *
     * @param key  key to the entry.
     * @param data data to be written to the file.
     * @throws Exception          this is a generic exception that is thrown if unable to convert the exception.
     */
    public void putShorts(ABIFTDTag key, short[] data)
            throws Exception {
        verifyWrite(data);

        ABIFTDDirEntry item = getEntryAddEntry(key, (short) 4);

        try {
            item.putShorts(mRaf, data);
        } catch (ABIFException ex) {
            throwRemoveTag(key, ex);
        }
    }

    /**
     * Put a long to the file.
     *
     * @param key  key to the entry.
     * @param data data to be written to the file.
     * @throws Exception          this is a generic exception that is thrown if unable to convert the exception.
     */
    public void putLong(ABIFTDTag key, int data)
            throws Exception {
        verifyWrite();

        // The Java int values passed here are stored under type code 5. putTime and putDate also
        // take an int but use type codes 11 and 10.
        ABIFTDDirEntry item = getEntryAddEntry(key, (short) 5);

        try {
            item.putLong(data);
        } catch (ABIFException ex) {
            throwRemoveTag(key, ex);
        }
    }

    /**
     * Put a long[] to the file.
     *
     * @param key  key to the entry.
     * @param data data to be written to the file.
     * @throws Exception          this is a generic exception that is thrown if unable to convert the exception.
     */
    public void putLongs(ABIFTDTag key, int[] data)
            throws Exception {
        verifyWrite(data);

        ABIFTDDirEntry item = getEntryAddEntry(key, (short) 5);

        try {
            item.putLongs(mRaf, data);
        } catch (ABIFException ex) {
            throwRemoveTag(key, ex);
        }
    }

    /**
     * Put a time to the file.
     *
     * @param key  key to the entry.
     * @param data data to be written to the file.
     * @throws Exception          this is a generic exception that is thrown if unable to convert the exception.
     */
    public void putTime(ABIFTDTag key, int data)
            throws Exception {
        verifyWrite();

        ABIFTDDirEntry item = getEntryAddEntry(key, (short) 11);

        try {
            item.putTime(data);
        } catch (ABIFException ex) {
            throwRemoveTag(key, ex);
        }
    }

    /**
     * Put a time[] to the file.
     *
     * @param key  key to the entry.
     * @param data data to be written to the file.
     * @throws Exception          this is a generic exception that is thrown if unable to convert the exception.
     */
    public void putTimes(ABIFTDTag key, int[] data)
            throws Exception {
        verifyWrite(data);

        ABIFTDDirEntry item = getEntryAddEntry(key, (short) 11);

        try {
            item.putTimes(mRaf, data);
        } catch (ABIFException ex) {
            throwRemoveTag(key, ex);
        }
    }

    /**
     * Put a date to the file.
     *
     * @param key  key to the entry.
     * @param data data to be written to the file.
     * @throws Exception          this is a generic exception that is thrown if unable to convert the exception.
     */
    public void putDate(ABIFTDTag key, int data)
            throws Exception {
        verifyWrite();

        ABIFTDDirEntry item = getEntryAddEntry(key, (short) 10);

        try {
            item.putDate(data);
        } catch (ABIFException ex) {
            throwRemoveTag(key, ex);
        }
    }

    /**
     * Put a date[] to the file.
     *
     * @param key  key to the entry.
     * @param data data to be written to the file.
     * @throws Exception          this is a generic exception that is thrown if unable to convert the exception.
     */
    public void putDates(ABIFTDTag key, int[] data)
            throws Exception {
        verifyWrite(data);

        ABIFTDDirEntry item = getEntryAddEntry(key, (short) 10);

        try {
            item.putDates(mRaf, data);
        } catch (ABIFException ex) {
            throwRemoveTag(key, ex);
        }
    }

    /**
     * Put a point to the file.
     *
     * @param key  key to the entry.
     * @param data data to be written to the file.
     * @throws Exception          this is a generic exception that is thrown if unable to convert the exception.
     */
    public void putPoint(ABIFTDTag key, int data)
            throws Exception {
        verifyWrite();

        ABIFTDDirEntry item = getEntryAddEntry(key, (short) 14);

        try {
            item.putPoint(data);
        } catch (ABIFException ex) {
            throwRemoveTag(key, ex);
        }
    }

    /**
     * Put a point[] to the file.
     *
     * @param key  key to the entry.
     * @param data data to be written to the file.
     * @throws Exception          this is a generic exception that is thrown if unable to convert the exception.
     */
    public void putPoints(ABIFTDTag key, int[] data)
            throws Exception {
        verifyWrite(data);

        ABIFTDDirEntry item = getEntryAddEntry(key, (short) 14);

        try {
            item.putPoints(mRaf, data);
        } catch (ABIFException ex) {
            throwRemoveTag(key, ex);
        }
    }

    /**
     * Put a float to the file.
     *
     * @param key  key to the entry.
     * @param data data to be written to the file.
     * @throws Exception          this is a generic exception that is thrown if unable to convert the exception.
     */
    public void putFloat(ABIFTDTag key, float data)
            throws Exception {
        verifyWrite();

        ABIFTDDirEntry item = getEntryAddEntry(key, (short) 7);

        try {
            item.putFloat(mRaf, data);
        } catch (ABIFException ex) {
            throwRemoveTag(key, ex);
        }
    }

    /**
     * Put a float[] to the file.
     *
     * @param key  key to the entry.
     * @param data data to be written to the file.
     * @throws Exception          this is a generic exception that is thrown if unable to convert the exception.
     */
    public void putFloats(ABIFTDTag key, float[] data)
            throws Exception {
        verifyWrite(data);

        ABIFTDDirEntry item = getEntryAddEntry(key, (short) 7);

        try {
            item.putFloats(mRaf, data);
        } catch (ABIFException ex) {
            throwRemoveTag(key, ex);
        }
    }

    /**
     * Put a double to the file.
     *
     * @param key  key to the entry.
     * @param data data to be written to the file.
     * @throws Exception          this is a generic exception that is thrown if unable to convert the exception.
     */
    public void putDouble(ABIFTDTag key, double data)
            throws Exception {
        verifyWrite();

        ABIFTDDirEntry item = getEntryAddEntry(key, (short) 8);

        try {
            item.putDouble(mRaf, data);
        } catch (ABIFException ex) {
            throwRemoveTag(key, ex);
        }
    }

    /**
     * Put a double[] to the file.
     *
     * @param key  key to the entry.
     * @param data data to be written to the file.
     * @throws Exception          this is a generic exception that is thrown if unable to convert the exception.
     */
    public void putDoubles(ABIFTDTag key, double[] data)
            throws Exception {
        verifyWrite(data);

        ABIFTDDirEntry item = getEntryAddEntry(key, (short) 8);

        try {
            item.putDoubles(mRaf, data);
        } catch (ABIFException ex) {
            throwRemoveTag(key, ex);
        }
    }

    /**
     * Put a rational to the file.
     *
     * @param key  key to the entry.
     * @param data data to be written to the file.
     * @throws Exception          this is a generic exception that is thrown if unable to convert the exception.
     */
    public void putRational(ABIFTDTag key, long data)
            throws Exception {
        verifyWrite();

        // putRational, putRect and putVPoint all take a Java long, but use type codes 6, 15 and 16
        // respectively.
        ABIFTDDirEntry item = getEntryAddEntry(key, (short) 6);

        try {
            item.putRational(mRaf, data);
        } catch (ABIFException ex) {
            throwRemoveTag(key, ex);
        }
    }

    /**
     * Put a rational[] to the file.
     *
     * @param key  key to the entry.
     * @param data data to be written to the file.
     * @throws Exception          this is a generic exception that is thrown if unable to convert the exception.
     */
    public void putRationals(ABIFTDTag key, long[] data)
            throws Exception {
        verifyWrite(data);

        ABIFTDDirEntry item = getEntryAddEntry(key, (short) 6);

        try {
            item.putRationals(mRaf, data);
        } catch (ABIFException ex) {
            throwRemoveTag(key, ex);
        }
    }

    /**
     * Put a rect to the file.
     *
     * @param key  key to the entry.
     * @param data data to be written to the file.
     * @throws Exception          this is a generic exception that is thrown if unable to convert the exception.
     */
    public void putRect(ABIFTDTag key, long data)
            throws Exception {
        verifyWrite();

        ABIFTDDirEntry item = getEntryAddEntry(key, (short) 15);

        try {
            item.putRect(mRaf, data);
        } catch (ABIFException ex) {
            throwRemoveTag(key, ex);
        }
    }

    /**
     * Put a rect[] to the file.
     *
     * @param key  key to the entry.
     * @param data data to be written to the file.
     * @throws Exception          this is a generic exception that is thrown if unable to convert the exception.
     */
    public void putRects(ABIFTDTag key, long[] data)
            throws Exception {
        verifyWrite(data);

        ABIFTDDirEntry item = getEntryAddEntry(key, (short) 15);

        try {
            item.putRects(mRaf, data);
        } catch (ABIFException ex) {
            throwRemoveTag(key, ex);
        }
    }

    /**
     * Put a vPoint to the file.
     *
     * @param key  key to the entry.
     * @param data data to be written to the file.
     * @throws Exception          this is a generic exception that is thrown if unable to convert the exception.
     */
    public void putVPoint(ABIFTDTag key, long data)
            throws Exception {
        verifyWrite();

        ABIFTDDirEntry item = getEntryAddEntry(key, (short) 16);

        try {
            item.putVPoint(mRaf, data);
        } catch (ABIFException ex) {
            throwRemoveTag(key, ex);
        }
    }

    /**
     * Put a vPoint[] to the file.
     *
     * @param key  key to the entry.
     * @param data data to be written to the file.
     * @throws Exception          this is a generic exception that is thrown if unable to convert the exception.
     */
    public void putVPoints(ABIFTDTag key, long[] data)
            throws Exception {
        verifyWrite(data);

        ABIFTDDirEntry item = getEntryAddEntry(key, (short) 16);

        try {
            item.putVPoints(mRaf, data);
        } catch (ABIFException ex) {
            throwRemoveTag(key, ex);
        }
    }

    /**
     * Put a thumb[] to the file.
     *
     * @param key  key to the entry.
     * @param data data to be written to the file.
     * @throws Exception          this is a generic exception that is thrown if unable to convert the exception.
     */
    public void putThumbs(ABIFTDTag key, byte[] data)
            throws Exception {
        verifyWrite(data);

        // Thumb data uses type code 12 for both the single array and the array of arrays.
        ABIFTDDirEntry item = getEntryAddEntry(key, (short) 12);

        try {
            item.putThumbs(mRaf, data);
        } catch (ABIFException ex) {
            throwRemoveTag(key, ex);
        }
    }

    /**
     * Put a thumb[][] to the file.
     *
     * @param key  key to the entry.
     * @param data data to be written to the file.
     * @throws Exception          this is a generic exception that is thrown if unable to convert the exception.
     */
    public void putThumbArrays(ABIFTDTag key, byte[][] data)
            throws Exception {
        verifyWrite(data);

        ABIFTDDirEntry item = getEntryAddEntry(key, (short) 12);

        try {
            item.putThumbArrays(mRaf, data);
        } catch (ABIFException ex) {
            throwRemoveTag(key, ex);
        }
    }

    /**
     * Put a user[] to the file.
     *
     * @param key  key to the entry.
     * @param data data to be written to the file.
     * @throws Exception          this is a generic exception that is thrown if unable to convert the exception.
     */
    public void putUsers(ABIFTDTag key, byte[] data)
            throws Exception {
        verifyWrite(data);

        // User data uses type code 1024 for both the single array and the array of arrays.
        ABIFTDDirEntry item = getEntryAddEntry(key, (short) 1024);

        try {
            item.putUsers(mRaf, data);
        } catch (ABIFException ex) {
            throwRemoveTag(key, ex);
        }
    }

    /**
     * Put a user[][] to the file.
     *
     * @param key  key to the entry.
     * @param data data to be written to the file.
     * @throws Exception          this is a generic exception that is thrown if unable to convert the exception.
     */
    public void putUserArrays(ABIFTDTag key, byte[][] data)
            throws Exception {
        verifyWrite(data);

        ABIFTDDirEntry item = getEntryAddEntry(key, (short) 1024);

        try {
            item.putUserArrays(mRaf, data);
        } catch (ABIFException ex) {
            throwRemoveTag(key, ex);
        }
    }

    /**
     * Put a String to the file as a PString.
     *
     * @param key  key to the entry.
     * @param data data to be written to the file.
     * @throws Exception          this is a generic exception that is thrown if unable to convert the exception.
     */
    public void putPString(ABIFTDTag key, String data)
            throws Exception {
        verifyWrite(data);

        // Strings are written with type code 18 as a PString or type code 19 as a CString. Both
        // variants pass the string to verifyWrite first.
        ABIFTDDirEntry item = getEntryAddEntry(key, (short) 18);

        try {
            item.putPString(mRaf, data);
        } catch (ABIFException ex) {
            throwRemoveTag(key, ex);
        }
    }

    /**
     * Put a String to the file as a CString.
     *
     * @param key  key to the entry.
     * @param data data to be written to the file.
     * @throws Exception          this is a generic exception that is thrown if unable to convert the exception.
     */
    public void putCString(ABIFTDTag key, String data)
            throws Exception {
        verifyWrite(data);

        ABIFTDDirEntry item = getEntryAddEntry(key, (short) 19);

        try {
            item.putCString(mRaf, data);
        } catch (ABIFException ex) {
            throwRemoveTag(key, ex);
        }
    }

    /**
     * Returns a String with the name of the library class.
     *
     * @return String indicating the class name for this object.
     */
    @Override
    public String toString() {
        // This returns only the class name. No file name or state is included.
        return "ABIFWriter";
    }
}
