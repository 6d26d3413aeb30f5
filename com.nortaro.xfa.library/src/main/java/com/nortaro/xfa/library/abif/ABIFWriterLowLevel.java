package com.nortaro.xfa.library.abif;

import java.io.IOException;

/**
 * Implements low level write methods to be used by ABIFWriter. This class adds the putEntry()
 * method.
 */
public abstract class ABIFWriterLowLevel extends ABIFReader implements ABIFInterface, ABIFTDInterface, ABIFdebug
{
    /** the current amount of directory entries */
    int mNewDirSize = 0;
    
    /** the code indicating whether the directory still fits in place */
    short mNewDirExtend = 0;
    
    /** the bit flag indicating that a file is being created */
    static final int CREATING = (1 << 2);

    /** the bit flag indicating a new file */
    static final int NEW_FILE = (1 << 3);

    /** the bit flag indicating a compactable file */
    static final int COMPACTABLE = (1 << 4);    
    
    /**
     * Package-private default constructor.
     */
    ABIFWriterLowLevel()
    {    	
    }
    
    /**
     * Each array and String overload checks null first, so the length is never read from a null
     * value. Run error 4 is raised instead.
     */
    protected void verifyWrite(boolean[] b) throws ABIFrunException, ABIFdebugException
    {
        if ( b == null )
            throwRunException( kABIFrunNoNullData, this, "verifyWrite", 
                "null byte[] data value is illegal" );

        // The length goes to verifyWriteEmptyData before the open and writable checks run.
        verifyWriteEmptyData( b.length );
        verifyWrite();      	
    }
    
    protected void verifyWrite(byte[] b) throws ABIFrunException, ABIFdebugException
    {
        if ( b == null )
            throwRunException( kABIFrunNoNullData, this, "verifyWrite", 
                "null byte[] data value is illegal" );

        verifyWriteEmptyData( b.length );
        verifyWrite();      	
    }

    protected void verifyWrite(short[] s) throws ABIFrunException, ABIFdebugException
    {
        if ( s == null )
            throwRunException( kABIFrunNoNullData, this, "verifyWrite", 
                "null short[] data value is illegal" );

        verifyWriteEmptyData( s.length );
        verifyWrite();      	
    }


    
    protected void verifyWrite(float[] f) throws ABIFrunException, ABIFdebugException
    {
        if ( f == null )
            throwRunException( kABIFrunNoNullData, this, "verifyWrite", 
                "null float[] data value is illegal" );

        verifyWriteEmptyData( f.length );
        verifyWrite();      	
    }

    protected void verifyWrite(int[] i) throws ABIFrunException, ABIFdebugException
    {
        if ( i == null )
            throwRunException( kABIFrunNoNullData, this, "verifyWrite", 
                "null int[] data value is illegal" );

        verifyWriteEmptyData( i.length );
        verifyWrite();      	
    }

    protected void verifyWrite(long[] l) throws ABIFrunException, ABIFdebugException
    {
        if ( l == null )
            throwRunException( kABIFrunNoNullData, this, "verifyWrite", 
                "null long[] data value is illegal" );

        verifyWriteEmptyData( l.length );
        verifyWrite();      	
    }
 
    protected void verifyWrite(double[] d) throws ABIFrunException, ABIFdebugException
    {
        if ( d == null )
            throwRunException( kABIFrunNoNullData, this, "verifyWrite", 
                "null double[] data value is illegal" );

        verifyWriteEmptyData( d.length );
        verifyWrite();      	
    }

    protected void verifyWrite(byte[][] b) throws ABIFrunException, ABIFdebugException
    {
        if ( b == null )
            throwRunException( kABIFrunNoNullData, this, "verifyWrite", 
                "null byte[][] data value is illegal" );

        // Only the outer length of the 2D array is checked, which is the number of rows.
        verifyWriteEmptyData( b.length );
        verifyWrite();      	
    }

    protected void verifyWrite(String s) throws ABIFrunException, ABIFdebugException
    {
        if ( s == null )
            throwRunException( kABIFrunNoNullData, this, "verifyWrite", 
                "null String data value is illegal" );

        // For a String, the length passed on is its char count.
        verifyWriteEmptyData( s.length() );
        verifyWrite();      	
    }
    
    /**
     * This hook receives the data length. As shown, it accepts every length, including zero.
     */
    protected void verifyWriteEmptyData(int length)
        throws ABIFrunException
    {
    }

    protected void verifyWrite() throws ABIFrunException, ABIFdebugException
    {    	
        // verifyRead is skipped only while CREATING is set. Otherwise the file must pass the read
        // checks before write access is considered.
        if ( !isFlag( CREATING ) )
            verifyRead();
        
        // Flag 2 is the same flag isWriteable reports. Without it every write path stops with run
        // error 12.
        if ( !isFlag( 2 ) )
            throwRunException( kABIFrunReadOnlyCantWrite, this, "verifyWrite", 
                "Unable to write to read/only file" );        
    }

    /**
     *  Returns whether the data in the file is dirty or not.
     */    
    public boolean isDirty()
    {
        boolean bDirty = false;

        // Without flag 1 the directory is never consulted, and the result stays false.
        if ( isFlag( 1 ) )
            bDirty = mDirectory.isDirty();
        
        return bDirty;
    }
    
    /**
     * Returns information about the file. The method throws an exception if no file
     * is open yet. The following information about the file is provided:<br>
     * <ul>
     * <li>file name</li>
     * <li>file size</li>
     * <li>version</li>
     * <li>byte order</li>
     * <li>space in use</li>
     * </ul>
     */ 
    public ABIFfileInfo getFileInfo() throws IOException, ABIFdebugException
    {
        ABIFfileInfo   finfo = new ABIFfileInfo();

        // ABIF_DEBUG is true, so this call always throws for a closed file even though the trigger
        // is false.
        if (!isFileOpen())
            throwDebug( false, this, "getFileInfo", "no information if file is closed." );
        
        finfo.mFileName = getFileName();

        // This guard matters only if the call above returns. In that case the result carries just
        // the file name.
        if (isFileOpen())
        {
            finfo.mFileSize = mRaf.length();

            mHeader.getFileInfo( finfo );
            mDirectory.getFileInfo( finfo, isNewFile() );

        } 
        
        return finfo;
    }

    /**
     * Returns true if the specified file is a new file that has not been updated yet.
     * Otherwise, returns false.
     */
    public boolean isNewFile()
    {            
        return isFlag( NEW_FILE );
    }

    /**
     * Returns true if the specified file is a writeable file.
     * Otherwise, returns false.
     */
    public boolean isWriteable()
    {            
        return isFlag( 2 );
    }

    /** 
     * Removes the specified tag entry from the file. The actual file is
     * not updated. An error is generated if the tag does not exist in 
     * the file or if the tag specified is of an invalid type.
     */
    public void removeTag(ABIFTDTag tag) throws ABIFrunException, ABIFdebugException
    {
        // Public callers never get the TD type check.
        removeTag( tag, false );
    }

    /** 
     * Removes the specified tag entry from the file. An error is generated if 
     * the tag does not exist in the file or if the tag specified is of an
     * invalid type.
     */
    protected void removeTag(ABIFTDTag tag, boolean bCheckTDType) throws ABIFrunException, ABIFdebugException
    {
        verifyRead();
        mDirectory.TDRemove( tag, bCheckTDType );
    }

    /**
     * Reverts all changes made to the specified file.
     *
     */

    public boolean revert() throws Exception
    {
        boolean bDirty = isDirty();

        if (bDirty)
        {
            // Reverting needs write access, but only when there are changes to drop. A clean file
            // returns false without checks.
            verifyWrite();

            try
            {
                readHeaderAndDirectory();
            } 
            catch ( Exception ex )
            {
                // Only run error 17 is absorbed. The directory is rebuilt from the previous size
                // and extend code. Any other failure propagates unchanged.
                if (( ex instanceof ABIFrunException ) && (((ABIFrunException) ex).getID() == kABIFrunNoDirectoryInFile)) 
                {
                    int nDirSize = mDirectory.getDirSize();
                    short nDirExtend = mDirectory.getDirExtend();
                    mDirectory = new ABIFTDDirectory( nDirSize, nDirExtend );
                } 
                else
                {
                    rethrowException(ex);
                }
            }            
        }
        
        return bDirty;
    }


    /** 
     * Copies all the entries of this file to a ABIFWriter object and then
     * updates that file.
     *
     * <p> If the target is not a new file, it is marked as new and its
     * header and directory are read again before the entries are copied.
     */
    public void copyTo(ABIFWriter abifFile) throws IOException, ABIFrunException, ABIFdebugException
    {
        // A target that is not new is marked new and reread before any entry is copied.
        if (!abifFile.isNewFile())
        {
            abifFile.setFlag( NEW_FILE, true );
            abifFile.readHeaderAndDirectory();
        }
        
        // Entries are numbered from 1 through getNumEntries inclusive, and the count is reread on
        // every pass.
        for (int ii = 1; ii <= getNumEntries(); ii++)
        {
            ABIFTDDirEntry ent = getEntry( ii );
            
            abifFile.putEntry( ent, getEntryData( ent ) );          
        }

        // updateFile throws when the target has autoSave on or ends up clean. An empty source can
        // therefore fail here.
        abifFile.updateFile();
    }


    /**
     * Writes everything fetched but has not yet been written to the specified 
     * file to the ABIF file.
     *
     * <p> This method needs to be called only if autoSave mode is off 
     * (mbAutoSave = false). An error will be generated if this method is
     * called while autoSave mode is on (mbAutoSave = true) or while the
     * file is not dirty.
     */
    public void updateFile() throws IOException, ABIFrunException, ABIFdebugException
    {
        verifyWrite();

        // ABIF_DEBUG is true, so both branches always throw. Only a non-autoSave, dirty file goes
        // on to be written.
        if ( mbAutoSave )       // User wants automatic initial write ?
        {
            throwDebug( false, this, "updateFile", "autoSave is on... no need" +
                " to make this call dirty flag should be false, dirty flag = " +
                isDirty() );
        }
        else if ( mbAutoSave == false && isDirty() == false )
        {
            throwDebug( false, this, "updateFile", "file is not dirty... don't need to make this call" );  	
        }

        if (isDirty())
        {
            // The directory is written first. The header is written after it and is given that
            // directory.
            mDirectory.TDWriteDir( mRaf );
            mHeader.TDWriteHeader( mRaf, mDirectory );
        }
        
        // After a successful update the file no longer counts as new.
        setFlag( NEW_FILE, false );            
    }

    
    /**
     * Returns the directory entry of the specified tag, as provided by the
     * directory.
     *
     * @param tag informs which entry to get.
     * @return the tag entry.
     */

    protected ABIFTDDirEntry getEntryAddEntry( ABIFTDTag tag, short etype ) 
        throws ABIFrunException, ABIFdebugException
    {
        verifyRead();
        return mDirectory.getEntryAddEntry( tag );  
    }

    /** 
     * Copies an entry to the file. The caller provides the directory entry to
     * be written and a byte buffer containing the data to be written.
     * 
     * <p> The file must be opened before calling this method. An error will
     * be generated if an attempt is made to write to a file opened for read.
     */
    public void putEntry(ABIFTDDirEntry entry, byte[] data) throws IOException, ABIFrunException, ABIFdebugException
    {
        // Entries are written straight to mRaf. Read-only files, and closed files not being
        // created, are rejected first.
        verifyWrite();

        mDirectory.putEntry( entry );
        entry.TDPutBuf( mRaf, data );
    }
    
}
