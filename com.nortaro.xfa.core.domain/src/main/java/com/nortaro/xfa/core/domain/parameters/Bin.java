/*
 * Holds one sizing window around a center position on a given dye, together with its statistics,
 * flags, display color and the alleles assigned to it, and decides whether a measured position
 * falls inside that window. Setters mark the object data-dirty so persistence code can tell it
 * changed, and clearDirtyBit resets the flag on the bin and on each of its alleles.
 * Externalization writes a version number after the base-class data and then the fields in a fixed
 * order, which readExternal reads back in the same order. Equality is decided through
 * compareValue, which checks every field and each allele in list order, while update copies
 * another bin's whole state into this one.
 */
package com.nortaro.xfa.core.domain.parameters;

import com.nortaro.xfa.core.domain.DomainConstants;
import com.nortaro.xfa.core.domain.NamedDataObject;
import com.nortaro.xfa.core.domain.sample.Allele;
import com.nortaro.xfa.core.domain.utilities.ToolBox;

import lombok.SneakyThrows;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.List;

public class Bin extends NamedDataObject implements Cloneable, Externalizable {

    /**
     * Written right after the base data; readExternal restores fields only when it reads 1, so a
     * changed field layout needs a new number and a matching case there.
     */
    private static final int EXT_VERSION            = 1;

    static final long serialVersionUID              = -8343245829418282259L;
    public static final String VIRTUAL_BIN_MSR_MIN  = "VirtualBinMarkerSizeRangeMin";
    public static final String VIRTUAL_BIN_MSR_MAX  = "VirtualBinMarkerSizeRangeMax";

    protected double    center;
    protected double    stdDeviation;
    protected double    leftCutoffValue;
    protected double    rightCutoffValue;
    /**
     * Matches what setColor(null) sets, and pairs with the default dyeIndex of 0.
     */
    protected String    color                       = "COLOR_UNDEFINED";
    protected int       dyeIndex;
    protected double    confidence;
    protected double    frequency;
    protected boolean   active                      = true;
    protected boolean   mutated                     = false;
    protected String    displayColor                = "dark gray";
    /**
     * May be null; compareValue compares it in list order and update fills it with clones of the
     * other bin's alleles.
     */
    protected List<Allele> alleles;

    public Bin() {
    }

    public Bin(long databaseID) {
        super(databaseID);
    }

    /**
     * Stores position as the center; the cutoffs are distances from it, not absolute bounds, as
     * isInBin shows. Standard deviation, color and dye index keep their defaults.
     */
    public Bin(double position, double leftCutoffValue, double rightCutoffValue, double confidence, String name) {
        this.center = position;
        this.leftCutoffValue = leftCutoffValue;
        this.rightCutoffValue = rightCutoffValue;
        this.confidence = confidence;
        this.name = name;
    }

    @Override
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        super.readExternal(in);
        int version = in.readInt();
        switch(version) {
            case 1: {
                center            = in.readDouble();
                stdDeviation      = in.readDouble();
                leftCutoffValue   = in.readDouble();
                rightCutoffValue  = in.readDouble();
                color             = (String) in.readObject();
                dyeIndex          = in.readInt();
                confidence        = in.readDouble();
                alleles           = (java.util.ArrayList<Allele>) in.readObject();
                frequency         = in.readDouble();
                active            = in.readBoolean();
                mutated           = in.readBoolean();
                displayColor      = (String) in.readObject();
                break;
            }
            default:
                break;
        }
    }

    @Override
    @SneakyThrows
    public void writeExternal(ObjectOutput out) throws java.io.IOException {
        // This sequence is the stream layout: base data, version, then each field in the order
        // readExternal expects.
        super.writeExternal(out);
        out.writeInt(EXT_VERSION);
        out.writeDouble(center);
        out.writeDouble(stdDeviation);
        out.writeDouble(leftCutoffValue);
        out.writeDouble(rightCutoffValue);
        out.writeObject(color);
        out.writeInt(dyeIndex);
        out.writeDouble(confidence);
        if( alleles != null) {
            // alleles are written detached from this bin
            List<Allele> temp = new ArrayList<>(alleles.size());
            for( Allele allele : alleles) {
                // Only the clones lose their bin reference; the alleles still held by this bin are
                // not changed.
                Allele cl = (Allele)allele.clone();
                cl.setBin(null);
                temp.add(cl);
            }
            out.writeObject(temp);
        } else {
            // Writes null so readExternal restores a null list.
            out.writeObject(alleles);
        }
        out.writeDouble(frequency);
        out.writeBoolean(active);
        out.writeBoolean(mutated);
        out.writeObject(displayColor);
    }

    public Object clone() {
        return super.clone();
    }

    @Override
    public boolean equals(Object obj) {
        if( obj == null) {
            return false;
        }
        if( !(obj instanceof Bin)) {
            return false;
        }
        Bin objBin = (Bin)obj;
        if( this.isNewObject() == false && objBin.isNewObject() == false) {
            if( objBin.getDatabaseID() == -1 && this.getDatabaseID() == -1 ) {
                return this.compareValue(objBin);
            }
            if( objBin.getDatabaseID() == this.getDatabaseID() ) {
                return true;
            }
        }
        return this.compareValue(objBin);
    }

    /**
     * Resets this bin and then each allele, so a saved bin reports clean together with its
     * alleles.
     */
    public void clearDirtyBit() {
        super.clearDirtyBit();
        if( alleles != null) {
            for( Allele allele : alleles) {
                allele.clearDirtyBit();
            }
        }
    }

    @SneakyThrows
    public void update(Bin bin) {
        super.update(bin);
        this.center            = bin.getCenter();
        this.stdDeviation      = bin.getStdDeviation();
        this.leftCutoffValue   = bin.getLeftCutoffValue();
        this.rightCutoffValue  = bin.getRightCutoffValue();
        this.color             = bin.getColor();
        this.dyeIndex          = bin.getDyeIndex();
        this.confidence        = bin.getConfidence();
        if( bin.getAlleles() == null) {
            this.alleles = bin.getAlleles();
        } else {
            this.alleles = new ArrayList<>(bin.getAlleles().size());
            for( Allele allele : bin.getAlleles()) {
                this.alleles.add((Allele)allele.clone());
            }
        }
        this.frequency          = bin.getFrequency();
        this.active             = bin.isActive();
        this.mutated            = bin.isMutated();
        this.displayColor       = bin.displayColor;
        this.setDataDirty( bin.isDataDirty());
        this.setDatabaseID( bin.getDatabaseID());
        this.setNewObject( bin.isNewObject());
    }

    public double getCenter() {
        return center;
    }

    public void setCenter(double center) {
        this.center = center;
        setDataDirty(true);
    }

    public void setStdDeviation(double stdDeviation) {
        this.stdDeviation = stdDeviation;
        setDataDirty(true);
    }

    public double getStdDeviation() {
        return stdDeviation;
    }

    public void setLeftCutoffValue(double leftCutoffValue) {
        this.leftCutoffValue = leftCutoffValue;
        setDataDirty(true);
    }

    public double getLeftCutoffValue() {
        return leftCutoffValue;
    }

    public void setRightCutoffValue(double rightCutoffValue) {
        this.rightCutoffValue = rightCutoffValue;
        setDataDirty(true);
    }

    public double getRightCutoffValue() {
        return rightCutoffValue;
    }

    public void setAlleles(List<Allele> alleles) {
        this.alleles = alleles;
        setDataDirty(true);
    }

    public List<Allele> getAlleles() {
        return this.alleles;
    }

    public double getFrequency() {
        return frequency;
    }

    public void setFrequency(double frequency) {
        this.frequency = frequency;
    }

    public void setConfidence(double confidence) {
        this.confidence = confidence;
        setDataDirty(true);
    }

    public double getConfidence() {
        return confidence;
    }

    /**
     * The window is inclusive on both ends and can be asymmetric: with center 100, left cutoff 0.5
     * and right cutoff 0.7, positions 99.5 through 100.7 are in the bin and 100.71 is not.
     */
    public boolean isInBin( double position) {
        boolean result = false;
        if( ( position >= (center - leftCutoffValue)) && ( position <= (center + rightCutoffValue)) ) {
            result = true;
        }
        return result;
    }

    /**
     * The dye must match first, so a position inside the window but on another dye index counts as
     * outside.
     */
    public boolean isInBin( double position, int dyeIndex) {
        boolean result = false;
        if( this.dyeIndex != dyeIndex ) {
            result = false;
        } else {
            result = isInBin( position);
        }
        return result;
    }

    /**
     * Maps the trimmed name, in any letter case, to a dye index, while the stored color keeps the
     * string exactly as given, spaces included. Null resets to the undefined color with dye index
     * 0.
     */
    public void setColor(String color) {
        if( color == null) {
            this.color = "COLOR_UNDEFINED";
            this.dyeIndex = 0;
            setDataDirty( true);
        } else {
            String temp = this.color;
            this.color = color;
            String colorUpper = this.color.trim().toUpperCase();
            if( colorUpper.equalsIgnoreCase( "BLUE")) {
                this.dyeIndex = DomainConstants.Dye.BLUE.dyeIndex();
            } else if( colorUpper.equalsIgnoreCase( "GREEN")) {
                this.dyeIndex = DomainConstants.Dye.GREEN.dyeIndex();
            } else if( colorUpper.equalsIgnoreCase( "YELLOW")) {
                this.dyeIndex = DomainConstants.Dye.YELLOW.dyeIndex();
            } else if( colorUpper.equalsIgnoreCase( "RED")) {
                this.dyeIndex = DomainConstants.Dye.RED.dyeIndex();
            } else if( colorUpper.equalsIgnoreCase( "ORANGE")) {
                this.dyeIndex = DomainConstants.Dye.ORANGE.dyeIndex();
            } else {
                // unknown color: keep the previous one
                this.color = temp;
                // Returns before setDataDirty, so an unrecognized name changes neither the color,
                // the dye index nor the dirty flag.
                return;
            }
            setDataDirty( true);
        }
    }

    public String getColor() {
        return color;
    }

    public void setDyeIndex(int dyeIndex) {
        this.dyeIndex = dyeIndex;
        setDataDirty(true);
    }

    public int getDyeIndex() {
        return dyeIndex;
    }

    public void setActive(boolean active) {
        this.active = active;
        setDataDirty(true);
    }

    public boolean isActive() {
        return active;
    }

    public void setMutated(boolean mutated) {
        this.mutated = mutated;
        setDataDirty(true);
    }

    public boolean isMutated() {
        return mutated;
    }

    public void setDisplayColor(String displayColor) {
        this.displayColor = displayColor;
        setDataDirty(true);
    }

    public String getDisplayColor() {
        return this.displayColor;
    }

    /**
     * Checks the base values first and then each field; doubles are compared with != so 0.1 and
     * 0.1000001 differ. Alleles must be both null or the same size with each pair matching at the
     * same position, so the same alleles in another order compare unequal.
     */
    public boolean compareValue(Bin objBin) {
        if( objBin == null) {
            return false;
        }
        if( super.compareValue(objBin) == false) {
            return false;
        }
        if( objBin.center != center) {
            return false;
        }
        if( objBin.stdDeviation != stdDeviation) {
            return false;
        }
        if( objBin.leftCutoffValue != leftCutoffValue) {
            return false;
        }
        if( objBin.rightCutoffValue != rightCutoffValue) {
            return false;
        }
        if( !objBin.color.equals( color)) {
            return false;
        }
        if( objBin.dyeIndex != dyeIndex) {
            return false;
        }
        if( ( objBin.alleles != null) && ( this.alleles == null )) {
            return false;
        } else if( ( objBin.alleles == null) && ( alleles != null )) {
            return false;
        } else if( (objBin.alleles != null) && (alleles != null) ) {
            if( objBin.alleles.size() != alleles.size() ) {
                return false;
            } else {
                for( int i = 0; i < alleles.size(); i++ ) {
                    if( objBin.alleles.get(i).compareValue( alleles.get(i)) == false ) {
                        return false;
                    }
                }
            }
        }
        if( objBin.frequency != frequency) {
            return false;
        }
        if( objBin.active != active) {
            return false;
        }
        if( objBin.mutated != mutated ) {
            return false;
        }
        boolean result = ToolBox.compareString(objBin.displayColor, this.displayColor);
        if( result == false) {
            return result;
        } else {
            return true;
        }
    }
}
