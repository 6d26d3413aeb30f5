package com.nortaro.xfa.core.domain;

import java.sql.Timestamp;

/**
 * Named, owned, timestamped data object. In NamedDataObject every setter except setImmutable also
 * marks the object dirty. The immutable flag is not serialized, compared or copied by update.
 */
public interface INamedDataObject extends IDataObject {
	/**
	 * Sets the data object name.
	 */
	public void setName(String name);
	
	/**
	 * Returns the data object name.
	 */
	public String getName();

	/**
	 * Sets the name of the user who owns this object.
	 */
	public void setUserName(String userName);

	/**
	 * Returns the name of the user who owns this object.
	 */
	public String getUserName();

	/**
	 * Sets the created date for this object.
	 */
	public void setCreatedDate(Timestamp date);

	/**
	 * Returns the created timestamp for this object.
	 */
	public Timestamp getCreatedDate();

	/**
	 * Sets the modified date for this object.
	 */
	public void setModifiedDate(Timestamp date);

	/**
	 * Returns the modified timestamp for this object.
	 */
	public Timestamp getModifiedDate();

	/**
	 * Sets the description for this data object.
	 */
	public void setComments(String desc);
	
	/**
	 * Returns the description for this data object.
	 */
	public String getComments();
	
	/**
	 * Returns Universally Unique Identifier (UUID).
	 */
	public String getUUID();
	
	/**
	 * Sets the Universally Unique Identifier (UUID) for this data object.
	 */
	public void setUUID(String uuid);
	
	/**
	 * Returns the security ID for this data object.
	 */
	public String getSecurityID();
	
	/**
	 * Sets the security ID for this data object.
	 */
	public void setSecurityID(String secId);

	/**
	 * Returns true if this object is locked such that it should not be edited.
	 */
	public boolean isImmutable();

	/**
	 * Sets true if this object is locked such that it should not be edited.
	 */
	public void setImmutable(boolean immutable);
	
	/**
	 * Returns a textual representation of this data object.
	 */
	public String toString();
}
