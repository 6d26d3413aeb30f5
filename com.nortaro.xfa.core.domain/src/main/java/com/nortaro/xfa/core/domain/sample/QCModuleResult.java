/*
 * Holds the result of one QC module: its name, version, type, parameter string, an integer
 * indicator, a double indicator and a raw byte payload. Every setter marks the object dirty;
 * setName and getName simply pass through to the module name. writeExternal and readExternal
 * stream the same fields in one fixed order behind a version int, so a field added to one must be
 * added to the other at the same position. equals looks only at the module name, while
 * compareValue checks every field, so two results can be equal yet fail compareValue.
 */
package com.nortaro.xfa.core.domain.sample;

import com.nortaro.xfa.core.domain.DataObject;
import com.nortaro.xfa.core.domain.IDataObject;
import com.nortaro.xfa.core.domain.utilities.ToolBox;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class QCModuleResult extends DataObject
implements Cloneable, Externalizable, IQCModuleResult {

    /**
     * writeExternal writes this value first, and readExternal reads the remaining fields only when
     * the stored value matches it.
     */
    private static final int EXT_VERSION = 1;
    
    static final long serialVersionUID 	= -8322600947430543066L;
    
    protected String qcModuleName;
    protected String  qcModuleVersion;
    protected int qcModuleType;
    protected String qcModuleParameterValues;
    protected int indicatorValue;
    protected double indicatorNumber;
    /**
     * Starts as an empty array rather than null. setData and readExternal may still replace it
     * with null.
     */
    protected byte[] data = new byte[0];

    public QCModuleResult() {
    	super();
    }	
    
    public QCModuleResult(long databaseID) {
		super(databaseID);
    }
    
    /**
     * Unlike Project, no superclass state is read here, matching writeExternal below. An unknown
     * version leaves every field at its default.
     */
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		// The version int is read before any field, because writeExternal writes it first.
		int version = in.readInt();
		switch(version) {
		case EXT_VERSION:
			qcModuleName = (String) in.readObject();
			qcModuleVersion = (String) in.readObject();
			qcModuleType = in.readInt();
			qcModuleParameterValues = (String) in.readObject();
			indicatorValue = in.readInt();
			indicatorNumber = in.readDouble();
			data = (byte[]) in.readObject();
			break;
		default: 
			break;
		}
	}

	public void writeExternal(ObjectOutput out) throws IOException {
		// The version comes first so readExternal can decide whether to read the rest; a null data
		// array is written as null and comes back as null.
		out.writeInt(EXT_VERSION);
		out.writeObject(qcModuleName);
		out.writeObject(qcModuleVersion);
		out.writeInt(qcModuleType);
		out.writeObject(qcModuleParameterValues);
		out.writeInt(indicatorValue);
		out.writeDouble(indicatorNumber);
		out.writeObject(data);
	}
	
	/**
	 * The byte array is copied, so later changes to the original's array elements do not reach the
	 * clone.
	 */
	public Object clone() {
		QCModuleResult obj = (QCModuleResult)super.clone();
        // A null data array stays null in the clone, because the copy is made only when data is
        // present.
        if (data != null) {
        	obj.data = new byte [data.length];
        	System.arraycopy(data, 0, obj.data, 0, data.length);
        }
        return obj;
    }
	 
	/**
	 * Identity is the module name alone, compared case-sensitively. The other fields are ignored
	 * here; compareValue checks them.
	 */
	public boolean equals(Object obj) {
        if (!(obj instanceof IQCModuleResult)) {
            return false;
        }
        IQCModuleResult newobj = (IQCModuleResult)obj;
        String otherName = newobj.getQCModuleName();
        // This check handles null names: two results whose names are both null count as equal, and
        // a null on one side only counts as a mismatch.
        if (otherName == null ? qcModuleName == null : otherName.equals(qcModuleName)) {
            return true;
        }
        return false;
    }
	
	public byte[] getData() {
        return data;
    }
    
    public String getQCModuleName() {
        return qcModuleName;
    }
    
    /**
     * getName is another name for getQCModuleName, so name-based lookups on the shared interface
     * see the module name.
     */
    public String getName() {
        return this.getQCModuleName();
    }
    
    public int getQCModuleType() {
        return this.qcModuleType;
    }
     
    public String getQCModuleParameterValues() {
        return this.qcModuleParameterValues;
    }
    
    /**
     * The array is stored as given, not copied.
     */
    public void setData(byte[] data) {
        this.data = data;
        setDataDirty(true);
    }
    
    public void setQCModuleName(String moduleName) {
        this.qcModuleName = moduleName;
        setDataDirty(true);
    }
    
    /**
     * Routed through setQCModuleName, so it also marks the object dirty.
     */
    public void setName(String name) {
        this.setQCModuleName(name);
    }
    
    public void setQCModuleType(int moduleType) {
        this.qcModuleType = moduleType;
        setDataDirty(true);
    }
    
    public void setQCModuleParameterValues(String moduleParameterValues) {
        this.qcModuleParameterValues = moduleParameterValues;
        setDataDirty(true);
    }

	public String getQCModuleVersion() {
		return qcModuleVersion;
	}
	
	public void setQCModuleVersion(String version) {
		this.qcModuleVersion = version;
		setDataDirty(true);
	}
	
	public int getIndicatorValue() {
		return this.indicatorValue;
	}
	
	public void setIndicatorValue(int value) {
		this.indicatorValue = value;
		setDataDirty(true);
	}
	
	public double getIndicatorNumber() {
		return this.indicatorNumber;
	}
	
	public void setIndicatorNumber(double value) {
		this.indicatorNumber = value;
		setDataDirty(true);
	}

	public boolean compareValue(IDataObject obj) {
		if (!(obj instanceof QCModuleResult)) {
			return false;
		}
		QCModuleResult newobj = (QCModuleResult)obj;
		if (newobj == null) {
			return false;
		}
		
		// QC module name
		boolean compared = ToolBox.compareString(newobj.qcModuleName, qcModuleName);
		// The fields are checked in a fixed order, and the first mismatch returns false right
		// away.
		if (!compared) return compared;
		
		// Version
		compared = ToolBox.compareString(newobj.qcModuleVersion, qcModuleVersion);
		if (!compared) return compared;
		
		// Module type
		if (newobj.qcModuleType != qcModuleType) {
			return false;
		}
		
		// Module parameter
		compared = ToolBox.compareString(newobj.qcModuleParameterValues, qcModuleParameterValues);
		if (!compared) return compared;
		
		// Indicator value
		if (newobj.indicatorValue != indicatorValue) {
			return false;
		}
		
		// Indicator number
		if (newobj.indicatorNumber != indicatorNumber) {
			return false;
		}
		
		// Compare data
		if (newobj.data != null && data == null) {
			return false;
		}
		if (newobj.data == null && data != null) {
			return false;
		}
		// If both arrays are null, the result is true, because every earlier field has already
		// matched.
		if (newobj.data == null && data == null) {
			return true;
		}
		// A length mismatch is caught first, so the loop below never indexes past the end of the
		// shorter array.
		if (newobj.data.length != data.length) {
			return false;
		}
		int i = 0;
		// The arrays are compared byte by byte; for example, {1,2,3} against {1,2,4} fails at
		// index 2.
		for (i = 0; i < newobj.data.length; i ++) {
			if (newobj.data[i] != data[i]) {
				return false;
			}
		}
		return true;
	}
}
