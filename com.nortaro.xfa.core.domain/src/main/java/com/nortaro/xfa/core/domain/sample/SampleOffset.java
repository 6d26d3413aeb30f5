/*
 * Pairs a sample name with a double offset as a DataObject. Setters mark the object dirty, the
 * state is written and read in a versioned Externalizable form, and compareValue compares two
 * offsets by value.
 */
package com.nortaro.xfa.core.domain.sample;

import com.nortaro.xfa.core.domain.DataObject;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class SampleOffset extends DataObject implements Cloneable,
        Externalizable {

    private static final int EXT_VERSION = 1;

    static final long serialVersionUID = -6508519934293270735l;

    protected String sampleName;
    protected double offset;

    public SampleOffset() {
    }

    /**
     * Sets the inherited databaseID field to the given id; the name and offset stay at null and
     * 0.0.
     */
    public SampleOffset(long id) {
        this.databaseID = id;
    }

    public void readExternal(ObjectInput in) throws IOException,
            ClassNotFoundException {

        int extVersion = in.readInt();

        // An unknown version reads nothing more from the stream and leaves both fields unchanged.
        switch (extVersion) {
        case EXT_VERSION:
            sampleName = (String) in.readObject();
            offset = in.readDouble();
            break;
        }
    }

    public void writeExternal(ObjectOutput out) throws IOException {

        out.writeInt(EXT_VERSION);

        out.writeObject(sampleName);
        out.writeDouble(offset);
    }

    public Object clone() {
        return (SampleOffset) super.clone();
    }

    public String getSampleName() {
        return sampleName;
    }

    public void setSampleName(String sampleName) {
        this.sampleName = sampleName;
        setDataDirty(true);
    }

    public double getOffset() {
        return offset;
    }

    public void setOffset(double offset) {
        this.offset = offset;
        setDataDirty(true);
    }

    /**
     * Compares only the name and the offset, not databaseID. A null argument gives false. If the
     * argument's sampleName is null, equals is called on null and throws NullPointerException.
     * Offsets are compared with !=, so a NaN offset never matches, not even itself.
     */
    public boolean compareValue(SampleOffset eOffset) {
        if (eOffset == null) return false;
        
        if (eOffset.sampleName.equals( sampleName ) == false) return false;
        if (eOffset.offset != offset) return false;
        
        return true;
    }
    
}
