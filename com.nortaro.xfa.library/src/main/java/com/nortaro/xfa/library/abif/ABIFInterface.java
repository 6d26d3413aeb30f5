/*
 * Constants shared by the ABIF classes that implement this interface: file open modes, element
 * type codes, lookup comparison results, and exception ids with a name table for the run ids.
 * Implementing classes such as ABIFReader and ABIFReaderLowLevel use the ids unqualified when
 * calling throwRunException. ABIFCompare's foundMatch treats a comparison of 0 as a match.
 */
package com.nortaro.xfa.library.abif;

public interface ABIFInterface  {
public static final byte kOpenCreateFile = 0;  // Open file if exists else create.
public static final byte kOpenExistingFile  = 1;  //  The file must exist
public static final byte kCreateFile  = 2;  //  Force creation.

/**
 * Element type codes run without gaps from 1 to 20, then jump to 128, 256, 1023 and 1024, so code
 * that maps a type to a table by position cannot treat the list as dense.
 */
public static final short byteType     = 1;
public static final short charType     = 2;
public static final short wordType     = 3;
public static final short shortType    = 4;
public static final short longType     = 5;
public static final short rationalType = 6;
public static final short floatType    = 7;
public static final short doubleType   = 8;
public static final short BCDType      = 9;
public static final short dateType     = 10;
public static final short timeType     = 11;
public static final short thumbType    = 12;
public static final short boolType     = 13;
public static final short pointType    = 14;
public static final short rectType     = 15;
public static final short vPointType   = 16;
public static final short vRectType    = 17;
public static final short pStringType  = 18;
public static final short cStringType  = 19;
public static final short tagType      = 20;
public static final short deltaLZWType = (short)0x80;
public static final short LZWCompType  = 0x100;
public static final short dirType      = 1023; //  internal type for a directory.
public static final short userType     = 1024; //  user types start here


/**
 * Comparison results are held as byte, matching ABIFCompare's byte mCompare field. IS_EQUAL is 0,
 * the value foundMatch tests for, and the other two give the direction of a non-match.
 */
public static final byte IS_EQUAL = 0;
public static final byte IS_LESS_THAN = -1;  // NB: the compare returns byte
public static final byte IS_GREATER_THAN = 1;

public static final int kABIFdebugException = 1;

/**
 * Run exception ids run from 0 to 23 with no gaps, and each id is also its index in
 * runExceptionNames. For example, kABIFrunTagNotFound is 3 and runExceptionNames[3] holds its
 * name. A new id needs its name inserted at the same position, ahead of the trailing empty entry.
 */
public static final int kABIFrunUnknownException       = 0;
public static final int kABIFrunFileAlreadyExists      = 1;
public static final int kABIFrunUnknownDefinedTag      = 2;
public static final int kABIFrunTagNotFound            = 3;
public static final int kABIFrunNoNullData             = 4;
public static final int kABIFrunNoHeader               = 5;
public static final int kABIFrunDataDoesNotMatchType   = 6;
public static final int kABIFrunAccessNotReadWrite     = 7;
public static final int kABIFrunBadElementSize         = 8;
public static final int kABIFrunTypeMismatch           = 9;
public static final int kABIFrunBadElementType         = 10;
public static final int kABIFrunTagAlreadyExists       = 11;
public static final int kABIFrunReadOnlyCantWrite      = 12;
public static final int kABIFrunBadOffset              = 13;
public static final int kABIFrunDataNotOfCount1        = 14;
public static final int kABIFrunNotAnABIFfile          = 15;
public static final int kABIFrunFileNotFound           = 16;
public static final int kABIFrunNoDirectoryInFile      = 17;
public static final int kABIFrunFileNotOpen            = 18;
public static final int kABIFrunFileAlreadyOpen        = 19;
public static final int kABIFrunFileNotSaved           = 20;
public static final int kABIFrunBadDirOrExtendSize     = 21;
public static final int kABIFrunWriteDataIsEmpty       = 22;
public static final int kABIFrunReadDataIsEmpty        = 23;

// names of the run exception ids, indexed by id
public static final
String [] runExceptionNames = {
		"kABIFrunUnknownException",
		"kABIFrunFileAlreadyExists",
		"kABIFrunUnknownDefinedTag",
		"kABIFrunTagNotFound",
		"kABIFrunNoNullData",
		"kABIFrunNoHeader",
		"kABIFrunDataDoesNotMatchType",
		"kABIFrunAccessNotReadWrite",
		"kABIFrunBadElementSize",
		"kABIFrunTypeMismatch",
		"kABIFrunBadElementType",
		"kABIFrunTagAlreadyExists",
		"kABIFrunReadOnlyCantWrite",
		"kABIFrunBadOffset",
		"kABIFrunDataNotOfCount1",
		"kABIFrunNotAnABIFfile",
		"kABIFrunFileNotFound",
		"kABIFrunNoDirectoryInFile",
		"kABIFrunFileNotOpen",
		"kABIFrunFileAlreadyOpen",
		"kABIFrunFileNotSaved",
		"kABIFrunBadDirOrExtendSize",
		"kABIFrunWriteDataIsEmpty",
		"kABIFrunReadDataIsEmpty",
		""
};

}
