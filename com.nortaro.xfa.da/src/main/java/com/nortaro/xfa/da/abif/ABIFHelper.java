/*
 * Turns an ABIF run-exception id into readable text by looking it up in a fixed message table. Ids
 * outside the table get a generic fallback message, so callers never receive null or an index
 * error.
 */
package com.nortaro.xfa.da.abif;

/**
 * Tools to get exception info from an id.
 */
public abstract class ABIFHelper {
	/**
	 * Order matters: the entry at index i describes id i + 1. Reordering or inserting entries
	 * changes the message for every later id. There are 23 entries, so the valid ids are 1 to 23.
	 */
	private static final String[] description = {
		"Create file for writing error",
		"Internal error where ABIF is trying to build a whole entry from a well-defined tag",		
		"Tag/entry not found in the directory",
		"Passing a null data array into a putxxxx routine is illegal",
		"Header has not been read (or file has been closed)",
		"Length of data MOD elementSize of type is not 0",
		"Will occur if user closes an ABIFWriter and then opens it read only/tries to write",
		"With userType/customUserType, elementSize didn't match existing record",		
		"Type of tag doesn't match the type in method used to get its data",		
		"Trying to overwrite existing tag with one of different type",
		"Expected new tag, found existing",
		"Read only error",
		"File offset is bad error",
		"Example, trying to retrieve data with getLong() when should be using getLongs()",
		"File opened is not an ABIF file.",
		"File to open doesn't exist (in read mode)",
		"Abif file has no directory (offset 0 in header... new file) caught internally when ABIFWriter",
		"Thrown when trying to do any read/write to unopened file",
		"Thrown when trying to open an open file",
		"Abif file has not been saved (can't compact until written)",
		"Bad parameter pass to ABIFWriter", 
		"Detected empty data array during write (see ABIF_NO_EMPTY_DATA_WRITE in ABIFdebug.java)",
		"Detected empty data array during read (see ABIF_NO_EMPTY_DATA_READ in ABIFdebug.java)"
	};
    /** Get the exception message for the id -- note that ids start at one
     * while the description table starts at zero.
     */
    public static String getRunExceptionMessage(int id) {
    	// Fallback for any id that has no table entry.
    	String mess = "Unkown ABIFrunException";
    	// For example, id 1 maps to description[0] and id 23 to description[22]. Ids 0, negative
    	// ids and ids of 24 or more keep the fallback.
    	if (id > 0 && id <= description.length) {
    		mess = description[id - 1];
    	}
    	return mess;
    }
}
