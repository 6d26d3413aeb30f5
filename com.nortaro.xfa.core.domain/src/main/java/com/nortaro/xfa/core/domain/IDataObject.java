package com.nortaro.xfa.core.domain;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Base contract for persisted domain objects. It covers Externalizable-style I/O, dirty and new
 * flags, and a database ID.
 */
public interface IDataObject {
	
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException;
	
	public void writeExternal(ObjectOutput out) throws IOException;
	
	public Object clone();
	
	/**
	 * Copies values from imo into this object. DataObject's own version does nothing.
	 */
	public void update(IDataObject imo);
		
	// Returns the optionalObject
	public Object getOptionalObject();
		
	// Sets the optionalObject
	public void setOptionalObject(Object optionalObject);
		
	// Sets the dataDirty
	public void setDataDirty(boolean dataDirty);
		
	// Returns the dataDirty
	public boolean isDataDirty();
		
	// Sets the newObject
	public void setNewObject(boolean newObject);
		
	// Returns the newObject
	public boolean isNewObject();

	/**
	 * Marks the object as both clean and no longer new.
	 */
	public void clearDirtyBit();
		
	// Sets the databaseID
	public void setDatabaseID(long databaseID);
		
	// Returns the databaseID
	public long getDatabaseID();
		
	// Returns whether this imo has the same values as the passed in imo.
	public boolean compareValue(IDataObject imo);
}
