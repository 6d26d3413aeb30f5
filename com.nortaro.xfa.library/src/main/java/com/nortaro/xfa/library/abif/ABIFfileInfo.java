package com.nortaro.xfa.library.abif;

/** 
 * ABIF file information containing general information about the file. 
 */
public class ABIFfileInfo extends ABIFobject
{
    //
    // Member variables
    //
    
    /** the name of the file */
    protected String mFileName = new String( "" );
    
    /** the format version number */
    protected short mVersion = 0;
    
    /** the byte order of the file */
    protected int mByteOrder = 0;
    
    /** internal number of bytes of a swapped item**/
    protected short mSwapSize = 0;
    
    /** the size of the file in bytes */
    protected long mFileSize = 0;
    
    /** the amount of spaces used by file */
    protected long mSpaceInUse = 0;
    
    /** the number of directory entries used */
    protected int mNumEntries = 0;


    //
    // Constructor
    //

    /**
     * Default protected constructor.
     */
    protected ABIFfileInfo()
    {
    }

    //
    // accessor methods
    //

    /**
     * Returns the format version number.
     */
    public short getVersion()
    {
        return mVersion;
    }

    
    /**
     * Returns the byte order of the file.
     */
    public int getByteOrder()
    {
        return mByteOrder;
    }


    /**
     * Returns the internal number of byte swapping for binary data in the file.
     */
    public short getSwapSize()
    {
        return mSwapSize;
    }

    
    /**
     * Returns the size of the file in bytes.
     */
    public long getFileSize()
    {
        return mFileSize;
    }


    /**
     * Returns the number of bytes used in the file.
     */
    public long getSpaceInUse()
    {
        return mSpaceInUse;
    }


    /**
     * Returns the number of bytes that can be compacted, i.e. free space in the
     * file.
     */
    public long getCompactableSpace()
    {
        // Example: file size 1000 with 750 in use gives 250.
        return (mFileSize - mSpaceInUse);
    }


    /**
     * Returns the percentage of the file that can be compacted from the file.
     */
    public short getCompactablePercentage() throws ABIFdebugException
    {
        // ABIF_DEBUG is true, so this throws whenever space in use exceeds the file size.
        if (mFileSize < mSpaceInUse)
            throwDebug( false, this, "getCompactablePercentage",
                "internal error, file size is less than space in use." );

        // Integer division truncates, so 1000 bytes with 667 in use gives 33. A zero file size
        // makes the long division throw ArithmeticException.
        return (short) ((getCompactableSpace() * 100) / mFileSize);
    }


    /**
     * Returns true if the file is compactable, false otherwise.
     */
    public boolean isCompactable() throws ABIFdebugException
    {
        if (mFileSize < mSpaceInUse)
            throwDebug( false, this, "getCompactablePercentage",
                "internal error, file size is less than space in use." );

        // Any slack at all, even one byte, counts as compactable.
        return (mSpaceInUse < mFileSize);
    }


    /**
     * Returns the number of entries in the directory.
     */
    public int getNumEntries()
    {
        return mNumEntries;
    }


    /**
     * Returns the name of the file.
     */
    public String getFileName()
    {
        // Returns a new String rather than the field itself.
        return new String( mFileName );
    }

    /**
     * Returns the class name.
     */
    @Override
    public String toString()
    {
        return ("ABIFfileInfo");
    }

}
