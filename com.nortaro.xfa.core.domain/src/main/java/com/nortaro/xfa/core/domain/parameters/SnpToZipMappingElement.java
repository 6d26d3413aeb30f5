package com.nortaro.xfa.core.domain.parameters;

import com.nortaro.xfa.core.domain.NamedDataObject;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Maps a SNP to its zip chute, zip and allele names.
 */
public class SnpToZipMappingElement
	extends NamedDataObject
	implements Cloneable, Externalizable {

	private static final int EXT_VERSION = 1;
	static final long serialVersionUID = 410414455242249792L;
	
	protected String snpName;
	protected String zipChuteName;
	protected String firstAlleleName;
	protected String secondAlleleName;
	protected String zipName;

	/**
	 * Normal constructor
	 */
	public SnpToZipMappingElement() {
	}

	/**
	 * Constructor with a database ID
	 */
	public SnpToZipMappingElement(long databaseID) {
		// Only the database ID is set; all name fields stay null until their setters are called.
		this.databaseID = databaseID;
	}

	/**
	 * Standard constructor
	 */
	public SnpToZipMappingElement(String snpName, String zipChuteName) {
		super();
		this.snpName = snpName;
		this.zipChuteName = zipChuteName;
	}

	/**
	 * Reads the inherited named fields, then the fields of the given format version; unknown
	 * versions are ignored.
	 */
	@Override
	public void readExternal( ObjectInput input ) throws IOException, ClassNotFoundException {
		
		super.readExternal(input);
		// The inherited fields are followed by the format version written by writeExternal; an
		// unknown version leaves every field of this class at its current value.
		int version = input.readInt();
		
		switch( version ) {
		case 1:
			// Fields must be read in exactly the order writeExternal writes them.
			snpName = (String)input.readObject();
			zipChuteName = (String)input.readObject();
			firstAlleleName = (String)input.readObject();
			secondAlleleName = (String)input.readObject();
			zipName = (String)input.readObject();
			break;
		}
	}

	/**
	 * Writes the inherited named fields, then the format version followed by the fields.
	 */
	@Override
	public void writeExternal( ObjectOutput output ) throws IOException {
		
		super.writeExternal(output);
		// Any change to the written fields needs a new EXT_VERSION and a matching case in
		// readExternal, so streams written as version 1 still read.
		output.writeInt(EXT_VERSION);
		output.writeObject(snpName);
		output.writeObject(zipChuteName);
		output.writeObject(firstAlleleName);
		output.writeObject(secondAlleleName);
		output.writeObject(zipName);
	}

	@Override
	public Object clone() {
		return super.clone();
	}

	/**
	 * Equal when SNP name and zip chute name match, ignoring case.
	 */
	public boolean equals(Object object) {
		if( object == null ) return( false );
		if( !(object instanceof SnpToZipMappingElement) ) return( false );
		//
		SnpToZipMappingElement mapElement = (SnpToZipMappingElement)object;
		// Only the SNP name and zip chute name take part; allele and zip names are ignored, and
		// case differences do not count.
		if( snpName.equalsIgnoreCase(mapElement.getSnpName()) == false ) return( false );
		if( zipChuteName.equalsIgnoreCase(mapElement.getZipChuteName()) == false ) return( false );
		return( true );
	}

	public String getSnpName() {
		return( snpName );
	}

	public String getZipChuteName() {
		return( zipChuteName );
	}

	public void setSnpName(String snpName) {
		this.snpName = snpName;
		setDataDirty(true);
	}

	public void setZipChuteName(String zipChuteName) {
		this.zipChuteName = zipChuteName;
		setDataDirty(true);
	}
	
	public String getFirstAlleleName() {
		return firstAlleleName;
	}

	public String getSecondAlleleName() {
		return secondAlleleName;
	}

	public void setFirstAlleleName(String firstAlleleName) {
		this.firstAlleleName = firstAlleleName;
		setDataDirty(true);
	}

	public void setSecondAlleleName(String secondAlleleName) {
		this.secondAlleleName = secondAlleleName;
		setDataDirty(true);
	}
	
	public String getZipName() {
		return zipName;
	}
	
	public void setZipName(String zipName) {
		this.zipName = zipName;
		setDataDirty(true);
	}
}
