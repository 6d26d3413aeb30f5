package com.nortaro.xfa.core.domain.settings;

import com.nortaro.xfa.core.domain.DataAccessException;

/**
 * Interface for persistent settings of the application.  This interface defines behavior that is common
 * among all persistent settings; it is okay for an implementer of this interface to
 * have additional (non-interface) behavior specific to that implementer.
 * BUT it is important to note that this interface does not provide any persistence methods,
 * and that persistence is provided at run-time via extension-points.
 * Thus an implementer need not worry about persistence.
 */
public interface IPersistentSetting {

	/**
	 * Interface fields are implicitly public static final. This is the extension point through
	 * which persistence is supplied at run time; implementers name their mechanism through
	 * getExtensionID rather than saving themselves.
	 */
	static final String EXTENSION_POINT_ID = "com.nortaro.xfa.core.domain.settings";

	/**
	 * Gets the name of the persistent setting.
	 * @return the name; which may be null
	 */
	public String getName();
	
	/**
	 * Sets the name of the persistent setting
	 * @param name the name
	 */
	public void setName(String name);
	
	/**
	 * Gets the XML representation of the data object
	 * @return the XML
	 */
	public String getXML() throws DataAccessException;

	/**
	 * Sets the state of the object from its XML representation
	 * @param xml the xml representation of the object
	 */
	public void setXML(String xml) throws DataAccessException;
	
	/**
	 * A persistent setting must "know" the identifier of the
	 * persistence mechanism that must be used to persist it.
	 */
	public String getExtensionID();

	/**
	 * Override this method to provide a deep-cloning mechanism
	 */
	public Object clone();
	
	/**
	 * Is the data state dirty.
	 * Dirty means the object has not been persisted.
	 * 
	 * @return a boolean
	 */
	public boolean isDataDirty();

}
