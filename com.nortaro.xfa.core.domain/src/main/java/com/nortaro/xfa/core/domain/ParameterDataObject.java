/*
 * Extends the named data object with an analyzer ID, an extension point ID and a list of child
 * parameter objects keyed by analyzer ID. Children are replaced by key, found by a linear scan,
 * and deep-cloned with the parent. Value comparison checks the named fields and the analyzer ID,
 * then matches children by analyzer ID regardless of order. The validate methods forward to the
 * validator field, so a validator must be assigned before they are called.
 */
package com.nortaro.xfa.core.domain;

import com.nortaro.xfa.core.domain.utilities.ToolBox;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IStatus;

public class ParameterDataObject extends NamedDataObject implements Cloneable, IParameterDataObject, Externalizable {

	static final long serialVersionUID = 8352159891917695588L;

	protected static final String FILE_VERSION_TAG = "file-version";

	protected String analyzerID;
	
	protected List<IParameterDataObject> subParameterDataObjects;
	
	protected String extensionPointID;
	
	protected IParameterDataObjectValidator validator;
	
	public ParameterDataObject() {
		super();
	}
	
	public ParameterDataObject(long databaseID) {
		super(databaseID);
	}
	
	public ParameterDataObject(String name) {
		super(name);
	}
	
	public void init() {
		
	}
	
	/**
	 * Only the NamedDataObject fields are streamed; the analyzer ID, extension point ID and
	 * children are not written, and reading leaves their current values in place.
	 */
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		super.readExternal(in);		
	}
	
	public void writeExternal(ObjectOutput out) throws IOException {
		super.writeExternal(out);		
	}
	
	public Object clone() {
		// super.clone gives a shallow copy that still shares the child list; the block below gives
		// the copy its own list of cloned children, so changes to one tree do not reach the other.
		IParameterDataObject pdo = (IParameterDataObject)super.clone();
		
        if (subParameterDataObjects != null) {
	        if (pdo instanceof ParameterDataObject) {
	        	((ParameterDataObject)pdo).subParameterDataObjects = new ArrayList<IParameterDataObject>(subParameterDataObjects.size());
		        for (IParameterDataObject subPdo : subParameterDataObjects) {
		        	((ParameterDataObject)pdo).subParameterDataObjects.add((IParameterDataObject)subPdo.clone());
		        }
	        }
        }
        
		return (pdo);
	}

	public String getAnalyzerID() {
		return analyzerID;
	}

	public void setAnalyzerID(String analyzerID) {
		this.analyzerID = analyzerID;
	}
	
	public List<IParameterDataObject> getSubParameterDataObjects() {
		return subParameterDataObjects;
	}

	public void setSubParameterDataObjects(List<IParameterDataObject> subParameterDataObjects) {
		this.subParameterDataObjects = subParameterDataObjects;
	}

	/**
	 * Returns the first child whose analyzer ID equals the argument, or null when there are no
	 * children or none match; every child must have a non-null analyzer ID for the equals call.
	 */
	public IParameterDataObject getSubParameterDataObject(String analyzerID) {
		if (subParameterDataObjects != null && !subParameterDataObjects.isEmpty()) {
			for (IParameterDataObject subPdo : subParameterDataObjects) {
				if (subPdo.getAnalyzerID().equals(analyzerID)) {
					return subPdo;
				}
			}
		}
		
		return null;
	}
	
	public void setSubParameterDataObject(String analyzerID, IParameterDataObject parameterDataObject) {
		// The key must equal the child's own analyzer ID, though this is checked only when
		// assertions are enabled.
		assert parameterDataObject.getAnalyzerID().equals(analyzerID);
		if (subParameterDataObjects == null) {
			subParameterDataObjects = new ArrayList<IParameterDataObject>();				
		}
		// Removing any child with the same key first keeps at most one child per analyzer ID, and
		// the new one goes to the end: children A, B, C given a new B become A, C, B.
		deleteSubParameterDataObject(analyzerID);
		subParameterDataObjects.add(parameterDataObject);
	}

	public void deleteSubParameterDataObject(String analyzerID) {
		if (subParameterDataObjects == null || subParameterDataObjects.size() <= 0) {
			return;			
		}

		// Walking backwards lets remove(i) shift later elements without skipping any, and removes
		// every match rather than only the first.
		for (int i=subParameterDataObjects.size()-1; i>=0; i--) {
			if (subParameterDataObjects.get(i).getAnalyzerID().equals(analyzerID)) {
				subParameterDataObjects.remove(i);
			}
		}
	}
	
	public boolean compareValue(IDataObject imo) {
		if (!super.compareValue(imo))
			return false;
		
		if (!(imo instanceof ParameterDataObject))
			return false;
		
	    ParameterDataObject pdo = (ParameterDataObject) imo;
	    
		boolean same = true;
	    if (same) same = ToolBox.compareString(pdo.analyzerID, analyzerID);
	    if (!same) return (same);
	    
	    // If only one side has a child list, the objects differ; two null lists count as equal,
	    // but a null list and an empty one do not.
	    if (pdo.subParameterDataObjects == null && subParameterDataObjects != null) return(false);
	    if (pdo.subParameterDataObjects != null && subParameterDataObjects == null) return(false);
	    if (pdo.subParameterDataObjects != null && subParameterDataObjects != null) {
	    	if (pdo.subParameterDataObjects.size() != subParameterDataObjects.size()) return(false);
	      
	    	// With sizes equal, each child of the argument must find a child here with the same
	    	// analyzer ID and equal values; order is ignored, so [A, B] matches [B, A].
	    	for (int j=0; j<pdo.subParameterDataObjects.size(); j++) {
	    		IParameterDataObject pdoj = pdo.subParameterDataObjects.get(j);
	    		boolean found = false;
		    	for (int k=0; k<subParameterDataObjects.size(); k++) {
		    		if (pdoj.getAnalyzerID().equals(subParameterDataObjects.get(k).getAnalyzerID())) {
		    			found = true;
		    			if (!pdoj.compareValue(subParameterDataObjects.get(k))) return(false);
		    		}
		    	}
		    	if (!found) return(false);
	    	}
	    }

		return(true);
	}
	
	/**
	 * No byte or XML form is produced at this level: getBytes gives null, getXML gives an empty
	 * string, and both setters leave the object unchanged.
	 */
	public byte[] getBytes() throws DataAccessException {
		return null;
	}
	
	public void setBytes(byte[] bytes) throws DataAccessException {
	}
	
	public String getXML() throws DataAccessException {
		return ("");
	}
	
	public void setXML(String xml) throws DataAccessException {
	}

	public String getExtensionPointID() {
		return extensionPointID;
	}

	public void setExtensionPointID(String extensionPointID) {
		this.extensionPointID = extensionPointID;
	}
	
	public boolean equals(Object obj) {
        if (this == obj)
            return true;

        // Only ParameterDataObject instances can be equal, and then compareValue decides, so
        // equality follows values rather than identity.
        if (!(obj instanceof ParameterDataObject))
            return false;
       
		return compareValue((ParameterDataObject)obj);
	}
	
	/**
	 * Every validate overload and validateRange pass their arguments unchanged to the validator
	 * and return its status as is, including the null that the base validator returns.
	 */
	public IStatus validate(String fieldName, Object value) {
		return validator.validate(fieldName, value);
	}

	public IStatus validate(String fieldName, int value) {
		return validator.validate(fieldName, value);
	}

	public IStatus validate(String fieldName, double value) {
		return validator.validate(fieldName, value);
	}
	
	public IStatus validate() {
		return validator.validate();
	}

	public void revertToDefaults() {
		return;
	}
	
	public IStatus validateRange(String fieldName, String dataType, double min, double max) {
		return validator.validateRange(fieldName, dataType, min, max);
	}	
}
