/*
 * Reads analysis-method data from numbered ANME entries of an ABIF file. Entry 1 is the requested
 * name as a cstring, entry 2 is the name actually used as a pstring, entry 3 is the checksum, and
 * entry 4 holds the method's raw bytes. Direct reads go through this class's own recycled tag, and
 * optional reads go through an ABIFReadUtil that shares the same reader. Every failure that is not
 * treated as an absent value is wrapped in ReadException.
 */
package com.nortaro.xfa.da.abif.reader;

import com.nortaro.xfa.core.domain.parameters.AnalysisMethod;
import com.nortaro.xfa.da.ReadException;
import com.nortaro.xfa.library.abif.ABIFException;
import com.nortaro.xfa.library.abif.ABIFInterface;
import com.nortaro.xfa.library.abif.ABIFReader;
import com.nortaro.xfa.library.abif.ABIFTDTag;
import com.nortaro.xfa.library.abif.ABIFdebugException;

public class AnalysisMethodReader {
    private ABIFReader reader;
    /**
     * Created on first use and then recycled by each read, so one call's tag settings overwrite
     * the previous call's.
     */
    private ABIFTDTag tag = null;
    
    private ABIFReadUtil readUtil;

    public AnalysisMethodReader(ABIFReader reader) {
        this.reader = reader;

        readUtil = new ABIFReadUtil(reader);
    }

    /**
     * Returns false when the entry is absent or the name is empty or only whitespace. Any other
     * ABIF error, or any other exception, becomes a ReadException.
     */
    public boolean hasRequestedAnalysisMethodName() throws ReadException {
        try {
            createOrRecycleTag("ANME",1);
            String name = reader.getCString(tag);
            return name != null && name.trim().length() > 0;
        } catch (ABIFException e) {
            // 3: tag not found in the directory
            if(e.getID() == ABIFInterface.kABIFrunTagNotFound) {
               return false;
            }
            // other errors are a problem.
            throw new ReadException(e);
        } catch (Exception e) {
            throw new ReadException(e);
        }
    }
    
    private void createOrRecycleTag(String name, int num) throws ABIFdebugException {
        if(tag == null) {
            tag = new ABIFTDTag(name, num);
        } else {
            tag.recycle(name, num);
        }
    }
    
    /**
     * Get the name of the method originally selected from the analysis editor by the User
     */
    public String getRequestedAnalysisMethodName() throws ReadException {
        // An absent entry comes back as null rather than an exception, because readOptionalCString
        // swallows only tag-not-found.
        try {
            return readUtil.readOptionalCString("ANME", 1);	
        } catch (Exception e) {
            throw new ReadException(e);
        }
    }

    /**
     * The name of the method that was actually used, or null if absent.
     */
    public String getAnalysisMethodName() throws ReadException {
        try {
            return readUtil.readOptionalPString("ANME", 2);	
        } catch (Exception e) {
            throw new ReadException(e);
        }
    }
    
    /**
     * The checksum is required: a missing entry 3 surfaces as ReadException, unlike the optional
     * name reads.
     */
    public String getChecksum() throws ReadException {
        try {
            createOrRecycleTag("ANME",3);
            return reader.getPString(tag);
        } catch (Exception e) {
            throw new ReadException(e);
        }
    }

    /**
     * Whether the file holds the name of the analysis method that was used.
     */
    public boolean hasAnalysisMethod() throws ReadException {
        // Checks only entry 2. A file can hold a requested name in entry 1 and still return false
        // here.
        try {
            createOrRecycleTag("ANME",2);
            return reader.getPString(tag) != null;
        } catch (ABIFException e) {
            if(e.getID() == ABIFInterface.kABIFrunTagNotFound) {
                // fine
                return false;
            }
            throw new ReadException(e);
        } catch (Exception ee) {
            throw new ReadException(ee);
        }
    }
    /**
     * Builds a fresh AnalysisMethod from the raw bytes of entry 4. A missing entry or a bad read
     * throws ReadException, and no partial method is returned.
     */
    public AnalysisMethod readAnalysisMethod() throws ReadException {
        AnalysisMethod method = new AnalysisMethod();
        try {
            createOrRecycleTag("ANME",4);
            byte[] methodBytes = reader.getBytes(tag);
            method.setBytes(methodBytes);
            // setting the bytes marks the method as dirty
            method.clearDirtyBit();
            return method;
		} catch (Exception e) {
			throw new ReadException(e);
		}
    }


}
