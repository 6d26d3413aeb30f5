/*
 * Holds one annotation on sample data: a label, a scan position and an index into a dye order.
 * Each setter changes one of these three fields and marks the object dirty. The same three fields
 * are what writeExternal and readExternal stream, and what equals and compareValue test, so a new
 * field has to be added to all four places.
 */
package com.nortaro.xfa.core.domain.sample;

import com.nortaro.xfa.core.domain.NamedDataObject;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class Annotation extends NamedDataObject implements Cloneable, Externalizable
{
	static final long serialVersionUID = -1845365624160864781L;
	
	protected String label; // Label of the annotation
	protected long scan; // Scan where the annotation is located
	protected int dyeIndex; // Index of the dye in the dye order associated with this annotation

	////////////////////////////////////////////////////////////////////////////////////
	// Constructors
	////////////////////////////////////////////////////////////////////////////////////
	public Annotation()
	{
		super();
	}
	
	/**
	 * Sets only the inherited databaseID; label stays null and scan and dyeIndex stay zero until
	 * they are set or read from a stream.
	 */
	public Annotation( long databaseID )
	{
		super();
		this.databaseID = databaseID;
	}

	/**
	 * writeExternal writes this tag first, and readExternal reads the fields only when the
	 * stream's tag equals it; any other tag leaves the current field values as they were.
	 */
	private static final int EXT_VERSION = 1;
	
	public void readExternal(ObjectInput in)
	throws IOException, ClassNotFoundException
	{
		int version = in.readInt();
		switch(version)
		{
			case EXT_VERSION:
			{
				// Fields are read in exactly the order writeExternal writes them: scan as a long,
				// dyeIndex as an int, then label as an object, which may come back null.
				scan = in.readLong();
				dyeIndex = in.readInt();
				label = (String) in.readObject();
				break;
			}
		}
	}

	public void writeExternal(ObjectOutput out)
	throws IOException
	{
		out.writeInt(EXT_VERSION);
		out.writeLong(scan);
		out.writeInt(dyeIndex);
		out.writeObject(label);
	}
	
	////////////////////////////////////////////////////////////////////////////////////
	// Clone the Annotation object
	////////////////////////////////////////////////////////////////////////////////////
	public Object clone()
	{
		return super.clone();
	}
	
	////////////////////////////////////////////////////////////////////////////////////
	// Compare if two Annotation objects are the same
	////////////////////////////////////////////////////////////////////////////////////
	public boolean equals( Object o )
	{
		// A null argument also returns false here, because instanceof is false for null.
		if ( !( o instanceof Annotation ) )
		{
			return false;
		}
		
		Annotation srcObject = ( Annotation ) o;
		// Equality rests only on scan, dyeIndex and label through compareValue, so two annotations
		// with different database IDs but the same three values are equal.
		return compareValue( srcObject );
	}
	
	////////////////////////////////////////////////////////////////////////////////////
	//	Getters
	////////////////////////////////////////////////////////////////////////////////////
	public String 	getLabel()			{	return this.label;	}
	public long   	getScan()			{	return this.scan;	}
	public int   	getDyeIndex()		{	return this.dyeIndex;	}
	
	////////////////////////////////////////////////////////////////////////////////////
	//	Setters
	////////////////////////////////////////////////////////////////////////////////////	
	public void		setLabel(String val)			{	this.label = val;		setDataDirty(true);		}
	/**
	 * Like the other setters, this marks the object dirty even when the new value equals the old
	 * one.
	 */
	public void		setScan(long val)				{	this.scan = val;		setDataDirty(true);		}
	public void		setDyeIndex(int val)			{	this.dyeIndex = val;	setDataDirty(true);		}
	
	///////////////////////////////////////////////////////////////////////////////////
	//	Compare the value of two objects, the id of the object does not count.
	///////////////////////////////////////////////////////////////////////////////////
	public boolean compareValue( Annotation src )
	{
		if ( src == null  )
		{
			return false;
		}
		
		// compare scan
		if ( src.scan != scan )
		{
			return false;
		}
		
		// compare dye index
		if ( src.dyeIndex != dyeIndex )
		{
			return false;
		}
		
		// compare label
		if ( src.label == null ? label != null : !src.label.equals(label) )
		{
			return false;
		}
		return true;
	} // end compareValue
}
