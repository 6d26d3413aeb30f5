package com.nortaro.xfa.library.abif;

// ABIF file format constants.

public interface ABIFTDInterface
{
	public static final short ABIF_CUR_VERSION = (short)101;
	public static final int	TDIR_TAG = 0x74646972;	// ('tdir') directory tag. 
	public static final short TD_HEADER_SIZE = (short)128;
	/**
	 * Bytes per directory entry on disk, the same value as dirTypeSize. For example, 32 slots take
	 * 896 bytes.
	 */
	public static final short TD_DIRENTRY_SIZE = (short)28;
	public static final short TD_LOC_SIZE = (short)(4);
	public static final short TD_RESERVED_SIZE = (short)47;
	public static final short TD_DEFAULT_DIR_SIZE = (short)32;
	/**
	 * Slots added each time a full directory grows, e.g. 32 becomes 48 and then 64.
	 */
	public static final short TD_DEFAULT_DIR_EXTEND_SIZE = 16; // when extending directory size

	/**
	 * Placeholder values for an entry created from a tag alone, before it has data.
	 * UNKNOWN_ELEMENTSIZE uses -2 to stay distinct from them.
	 */
	public static final int NEW_ENTRY_TYPE = -1;
	public static final int NEW_ENTRY_ELEMENTSIZE = -1;
	public static final int NEW_ENTRY_NUMELEMENTS = -1;
	public static final int NEW_ENTRY_DATASIZE = -1;
	public static final int NEW_ENTRY_DATAOFFSET = -1;
	public static final int UNKNOWN_ELEMENTSIZE = -2;

	
	// returns size in bytes of the elements.
	public static final short byteTypeSize = 1;
	public static final short charTypeSize = 1;
	public static final short wordTypeSize = 2;
	public static final short shortTypeSize = 2;
	public static final short longTypeSize = 4;
	
	public static final short rationalTypeSize = 8;
	public static final short floatTypeSize = 4;
	public static final short doubleTypeSize = 8;
	public static final short BCDTypeSize = 0;	// none allocated yet
	public static final short dateTypeSize = 4;
	public static final short timeTypeSize = 4;
	public static final short thumbTypeSize = 10;
	public static final short boolTypeSize = 1;
	public static final short pointTypeSize = 4;	// word x, word y
	public static final short rectTypeSize = 8;
	public static final short vPointTypeSize = 8;
	public static final short vRectTypeSize = 16; // upper left, bottomright
	public static final short	pStringTypeSize = 1;
	public static final short	cStringTypeSize = 1;
	public static final short tagTypeSize = 8;
	public static final short deltaLZWTypeSize = 1;	// 16-bit LZW compression
	public static final short LZWCompTypeSize = 1;	// 8-bit LZW compression
	public static final short dirTypeSize = 28;	// directory record
	public static final short userTypeSize = 1;	// user defined, size determeded later
	public static final short customUserTypeSize = 1;	// user defined, size determeded later
	/**
	 * -1 marks a type with no valid size. It heads elementSize at position 0.
	 */
	public static final short illegalTypeSize = -1;

	// may need a little tweaking of elementSize entries and strings added subtracted for other types
	public static final short [] elementSize = {
			illegalTypeSize,
			byteTypeSize,
			charTypeSize,
			wordTypeSize,
			shortTypeSize,
			longTypeSize,
	    rationalTypeSize,
	    floatTypeSize,
	    doubleTypeSize,
	    BCDTypeSize,
	    dateTypeSize,
	    timeTypeSize,
	    thumbTypeSize,
            boolTypeSize,
	    //----------
	    pointTypeSize,
	    rectTypeSize,
	    vPointTypeSize,
	    vRectTypeSize,
            // strings with max 255 elements fits in 1 byte only for pstrings
	    pStringTypeSize,
	    cStringTypeSize,	// same as pstring
	    //----------
	    tagTypeSize,
	    deltaLZWTypeSize,
	    LZWCompTypeSize,
	    dirTypeSize,
	    userTypeSize,	// not sure what size is
	    customUserTypeSize	// not sure what size is
	};

	/**
	 * Kept in the same order as elementSize, with 26 entries from IllegalType at 0. The index
	 * constants below depend on this order.
	 */
	public static final String [] typeNames = {
		"IllegalType",
		"Byte",
		"Char",
		"Word",
		"Short",
		"Long",
    "Rational",
    "Float",
    "Double",
    "BCD",
    "Date",
    "Time",
    "Thumb",
    "Boolean",
    //----------
    "Point",
    "Rect",
    "VPoint",
    "VRect",
    "PString",
    "CString",
    //----------
    "Tag",
    "DeltaLZWcompression",
    "LZWcompression",
    "Directory",
    "UserType",
    "CustomUserType"
	};
	
	/**
	 * These must match positions in typeNames and elementSize. Inserting a type earlier in those
	 * arrays shifts all of them.
	 */
	public static final int deltaLZWStringIndex = 21;	// offset of lzw string in typeNames
	public static final int LZWStringIndex = 22;
	public static final int directoryStringIndex = 23;
	public static final int userTypeStringIndex = 24;
	public static final int customUserTypeStringIndex = 25;
	
}
