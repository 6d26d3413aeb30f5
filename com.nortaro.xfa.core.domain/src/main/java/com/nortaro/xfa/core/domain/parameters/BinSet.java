/*
 * Names a bin set and links it to a chemistry kit by name, adding that one field to the base named
 * object. Externalization writes the base data, then a version number and the kit name, and reads
 * them back in that order. Value comparison treats two null kit names as equal.
 */
package com.nortaro.xfa.core.domain.parameters;

import com.nortaro.xfa.core.domain.NamedDataObject;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class BinSet extends NamedDataObject implements Cloneable, Externalizable {

    private static final int EXT_VERSION = 1;

    static final long serialVersionUID  = -1706547505304664320L;

    protected String chemistryKitName;

    public BinSet() {
    }

    public BinSet(long databaseID) {
        super(databaseID);
    }

    public BinSet(String name, String chemistryKitName) {
        // Delegates with an empty string as the comments.
        this(name, chemistryKitName, "");
    }

    public BinSet(String name, String chemistryKitName, String comments) {
        this.name = name;
        this.chemistryKitName = chemistryKitName;
        this.comments = comments;
    }

    @Override
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        super.readExternal(in);
        // Any version other than 1 leaves chemistryKitName unchanged.
        int version = in.readInt();
        switch(version) {
            case 1: {
                chemistryKitName = (String) in.readObject();
                break;
            }
            default: {
            }
        }
    }

    @Override
    public void writeExternal(ObjectOutput out) throws java.io.IOException {
        super.writeExternal(out);
        out.writeInt(EXT_VERSION);
        out.writeObject(chemistryKitName);
    }

    public Object clone() {
        return super.clone();
    }

    public String getChemistryKitName() {
        return chemistryKitName;
    }

    public void setChemistryKitName(String chemistryKitName) {
        this.chemistryKitName = chemistryKitName;
        this.setDataDirty( true);
    }

    public boolean compareValue(BinSet objBinSet) {
        if( objBinSet == null) {
            return false;
        }
        if( super.compareValue(objBinSet) == false ) {
            return false;
        }
        // A mismatch is when exactly one kit name is null, or both are set but differ; letter case
        // matters.
        if( objBinSet.chemistryKitName == null ? chemistryKitName != null : objBinSet.chemistryKitName.equals(chemistryKitName) == false) {
            return false;
        }
        return true;
    }

}
