package com.nortaro.xfa.core.domain;

import java.util.List;

import org.eclipse.core.runtime.IStatus;

/**
 * Parameter object that may hold sub objects, each keyed by its analyzer ID. In
 * ParameterDataObject the validate methods pass through to a validator.
 */
public interface IParameterDataObject extends INamedDataObject {
	
	public List<IParameterDataObject> getSubParameterDataObjects();
	
	public void setSubParameterDataObjects(List<IParameterDataObject> subParameterDataObjects);
	
	/**
	 * Returns the first sub object whose analyzer ID equals the given one, or null if there is
	 * none.
	 */
	public IParameterDataObject getSubParameterDataObject(String analyzerID);
	
	/**
	 * Replaces any sub object with the same analyzer ID, so at most one remains per ID.
	 */
	public void setSubParameterDataObject(String analyzerID, IParameterDataObject subParameterDataObject);
	
	public void deleteSubParameterDataObject(String analyzerID);
	
	public String getExtensionPointID();
	
	public void setExtensionPointID(String pointID);
	
	public String getAnalyzerID();
	
	public void setAnalyzerID(String analyzerID);

	/** 
	 * Returns a byte array representation of this object.
	 */
	public byte[] getBytes() throws DataAccessException;

	/** 
	 * Sets the object from a byte array representation.
	 */
	public void setBytes(byte[] bytes) throws DataAccessException;

	/** 
	 * Returns an XML representation of this object.
	 */
	public String getXML() throws DataAccessException;

	/** 
	 * Sets the object with an XML representation.
	 */
	public void setXML(String xml) throws DataAccessException;
	
	public IStatus validate(String fieldName, Object value);
	
	public IStatus validate(String fieldName, int value);
	
	public IStatus validate(String fieldName, double value);
	
	public IStatus validate();
	
	public void init();
	
	public void revertToDefaults();
}
