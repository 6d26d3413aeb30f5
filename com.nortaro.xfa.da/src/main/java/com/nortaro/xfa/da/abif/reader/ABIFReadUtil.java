package com.nortaro.xfa.da.abif.reader;

import com.nortaro.xfa.library.abif.ABIFException;
import com.nortaro.xfa.library.abif.ABIFInterface;
import com.nortaro.xfa.library.abif.ABIFReader;
import com.nortaro.xfa.library.abif.ABIFTDTag;

import java.io.IOException;
import java.util.Date;

/**
 * Do not call one instance from several threads at once. Every read reuses the single theTag, so
 * concurrent reads would overwrite each other's tag name and number.
 */
public class ABIFReadUtil {
	
	// Used to read the raw data.
	ABIFReader mAbifReader;
	// Reused Tag object.
    ABIFTDTag theTag;
    
	public ABIFReadUtil(ABIFReader reader) {
		mAbifReader = reader;
	}
	
	/**
	 * Reuses one tag object instead of allocating one per read. Each read must set the name and
	 * number before touching theTag.
	 */
	private void createOrRecycleTag(String tagName, int num) throws ABIFException {
		if(theTag == null) {
			theTag = new ABIFTDTag(tagName, num);
		} else {
			theTag.recycle(tagName, num);
		}
	}
	
	/** Read an optional char with fallback on a pstring. */
    public String readOptionalCharOrPString(String stringType, int num) {
		String rslt = null;
		
		try {
			createOrRecycleTag(stringType, num);
			byte[] strBytes = mAbifReader.getChars(theTag);
			// Decodes with the platform default charset.
			rslt = new String(strBytes);	
	    } catch (Exception ex) {
            // Any failure of the char read falls back on a pstring read of the same tag. If that
            // also fails, the result stays null.
            try {
                rslt = mAbifReader.getPString(theTag);
            } catch (Exception e) {
                // ignored, result stays null
            }
        }
		
		return rslt;
	}
	
	public String readNonNullOptionalPString(String stringType, int num) throws IOException, ABIFException {
		    // Absent gives "", while any error other than a missing tag still propagates.
		    String rslt = readOptionalPString(stringType, num);
			return rslt == null ? "" : rslt;
	}

    /**
     * Read a string if present or null
     */
	public String readOptionalPString(String stringType, int num) throws IOException, ABIFException {
		
		String rslt = null;
		// Only id 3, tag not found, is tolerated. Every other ABIF error is rethrown.
		try {
			createOrRecycleTag(stringType, num);
			rslt = mAbifReader.getPString(theTag);
		} catch (ABIFException abe) {
			// 3: tag not found in the directory
			if (abe.getID() == ABIFInterface.kABIFrunTagNotFound) {
	        	// Not required.
	        } else {
	        	throw abe;
	        }
		}		
		
		return rslt;
	}

	/**
	 * Read a string and throw an exception if it is not present.
	 */
	public String readRequiredPString(String stringType, int num) throws ABIFException, IOException {
		// No missing-tag handling: an absent tag surfaces as ABIFException.
		createOrRecycleTag(stringType, num);
		return mAbifReader.getPString(theTag);
	}

	/**
	 * Read an optional cstring, returning an empty string when it is absent.
	 */
	public String readNonNullOptionalCString(String cstringType, int num) throws IOException,
			ABIFException {
		
		    String rslt = readOptionalCString(cstringType, num);
			return rslt == null ? "" : rslt;
	}

    /**
     * Get an optional cstring from an abif entry, or null if it is absent.
     */
	public String readOptionalCString(String stringType, int num) throws IOException, ABIFException {
		
		String rslt = null;
		try {
			createOrRecycleTag(stringType, num);
			rslt = mAbifReader.getCString(theTag);
		} catch (ABIFException abe) {
			if (abe.getID() == ABIFInterface.kABIFrunTagNotFound) {
	        	// Not required.
	        } else {
	        	throw abe;
	        }
		}		
		
		return rslt;
	}
	
	public int readOptionalShort(String  shortType, int num) throws IOException, ABIFException {
		// An absent tag reads as 0, indistinguishable from a stored 0.
		short rslt = 0;
		
		try {
			createOrRecycleTag(shortType, num);
	        rslt = mAbifReader.getShort(theTag);
		} catch (ABIFException abe) {
			if (abe.getID() == ABIFInterface.kABIFrunTagNotFound) {
	        	// Not required.
	        } else {
	        	throw abe;
	        }
		}
        
		return rslt;
	}

	public int readOptionalLong(String longType, int num) throws IOException, ABIFException {
		int rslt = 0;
		
		try {
			createOrRecycleTag(longType, num);
	        rslt = mAbifReader.getLong(theTag);
		} catch (ABIFException abe) {
			if (abe.getID() == ABIFInterface.kABIFrunTagNotFound) {
	        	// Not required.
	        } else {
	        	throw abe;
	        }
		}
		
		return rslt;
	}
		
	public int[] readOptionalLongs(String longsType, int n) throws IOException, ABIFException {
		// Null, not an empty array, when the tag is absent.
		int[] rslt = null;
		
		try {
			createOrRecycleTag(longsType, n);
	        rslt = mAbifReader.getLongs(theTag);
		} catch (ABIFException abe) {
			if (abe.getID() == ABIFInterface.kABIFrunTagNotFound) {
	        	// Not required.
	        } else {
	        	throw abe;
	        }
		}

		return rslt;
	}

	/**
	 * Read an optional boolean, falling back on a byte or char entry
	 * when the tag is stored with a different type.
	 */
	public boolean readOptionalBoolean(String boolType, int num) throws IOException, ABIFException {
		boolean rslt = false;
		byte b = 0;
		boolean boolAsByte = false;
		
		try {
			createOrRecycleTag(boolType, num);
	        rslt = mAbifReader.getBoolean(theTag);
		} catch (ABIFException abe) {
			// Set on every caught error, so a tolerated missing tag falls through with b still 0
			// and yields false.
			boolAsByte = true;
			// 9: tag type doesn't match the requested type
			if (abe.getID() == ABIFInterface.kABIFrunTypeMismatch) {
				// It's possibly a one byte value stored as something else.
				try {
					// On a type mismatch, retries as a byte, then as a char.
					b = mAbifReader.getByte(theTag);
				} catch (ABIFException abe2) {
					if (abe2.getID() == ABIFInterface.kABIFrunTypeMismatch) {
						// It's possibly a one byte value stored as something else.
						try {
							b = mAbifReader.getChar(theTag);
						} catch (ABIFException abe3) {
							if (abe3.getID() == ABIFInterface.kABIFrunTagNotFound) {
					        	// Not required.
					        } else {
					        	throw abe3;
					        }
						}							
					} else if (abe2.getID() == ABIFInterface.kABIFrunTagNotFound) {
			        	// Not required.
			        } else {
			        	throw abe2;
			        }
				}
			} else if (abe.getID() == ABIFInterface.kABIFrunTagNotFound) {
	        	// Not required.
	        } else {
	        	throw abe;
	        }
		}
		
		if (boolAsByte) {
			// Signed test: a stored 0xFF is byte -1 and gives false. Only 1 to 127 give true.
			rslt = (b > 0 ? true : false);
		}
		
		return rslt;
	}
	
	public String readOptionalDate(String dateType, int num) throws IOException, ABIFException {
	    String rslt = null;
	    
		try {
			createOrRecycleTag(dateType, num);
			int x = mAbifReader.getDate(theTag);
			// Zero or negative values give null, the same as an absent tag.
			if (x > 0) {
				// The value is taken as seconds and scaled to millis. The long cast comes first: x
				// = 1,000,000,000 gives 10^12 ms, far past the int range.
				Date d = new Date(((long)x) * 1000);
				// Date.toString uses the default time zone, so the text depends on the machine.
				rslt = d.toString();
			}
		} catch (ABIFException abe) {
			if (abe.getID() == ABIFInterface.kABIFrunTagNotFound) {
	        	// Not required.
	        } else {
	        	throw abe;
	        }
		}
		return rslt;
	}
}
