/*
 * Groups the bins that one marker has in a named bin set and builds the group's name from the
 * panel, bin set and marker names. The marker object itself is not serialized: writeExternal
 * stores its name and its panel's name, readExternal puts them into markerName and panelName, and
 * the name getters fall back to those fields whenever no marker is attached. update merges another
 * group's bins into this one by bin name, keeping the identity of bins present in both.
 */
package com.nortaro.xfa.core.domain.parameters;

import com.nortaro.xfa.core.domain.NamedDataObject;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class BinGroup extends NamedDataObject implements Cloneable, Externalizable {

    private static final int EXT_VERSION = 1;

    static final long serialVersionUID  = -4396937533375299999L;

    protected Marker marker;
    protected String binSetName;
    protected List<Bin> bins;
    /**
     * markerName and panelName are filled only by readExternal and serve getMarkerName and
     * getPanelName when no marker, or no panel on it, is attached.
     */
    protected String markerName;
    protected String panelName;

    public BinGroup() {
    }

    public BinGroup(Marker marker, String binSetName) {
        this.marker = marker;
        this.binSetName = binSetName;
        bins = new ArrayList<>();
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later changes to that list show up in
     * this group.
     */
    public BinGroup(Marker marker, String binSetName, List<Bin> binList) {
        this.marker = marker;
        this.binSetName = binSetName;
        this.bins = binList;
    }

    @Override
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        // Reads no base-class data, matching writeExternal, which writes none; the field order
        // must stay the same on both sides.
        int version = in.readInt();
        switch(version) {
            case 1: {
                binSetName      = (String) in.readObject();
                bins            = (List<Bin>) in.readObject();
                markerName      = (String) in.readObject();
                panelName       = (String) in.readObject();
                break;
            }
            default: {
            }
        }
    }

    @Override
    public void writeExternal(ObjectOutput out) throws IOException {
        out.writeInt(EXT_VERSION);
        out.writeObject(binSetName);
        out.writeObject(bins);
        out.writeObject( marker == null ? null : marker.getName());
        // The panel name is written as null when there is no marker or the marker has no panel.
        out.writeObject( marker == null ? null : marker.getPanel() == null ? null: marker.getPanel().getName());
    }

    public Object clone() {
        // Replaces the bins list with clones of each bin, so editing the clone's bins leaves this
        // group's bins alone.
        BinGroup group = (BinGroup)super.clone();
        if( bins != null) {
            group.bins = new ArrayList<>( bins.size());
            for (Bin bin : bins ) {
                group.bins.add( (Bin)bin.clone());
            }
        }
        return group;
    }

    /**
     * Bins are matched by name ignoring case. Incoming bins without a match are cloned and marked
     * new with ID -1; matched bins are updated in place, keeping their own ID and new flag and
     * marked dirty; originals without a match are removed. Example: originals A, B, C and incoming
     * b, D give B (updated from b) followed by a new D. An empty or null incoming list leaves this
     * group with an empty list.
     */
    public void update( BinGroup binGroup) {
        List<Bin>objBins = binGroup.getBins();
        int originalSize = 0;
        int objBinsSize = 0;
        if( bins == null) {
            originalSize = 0;
        } else {
            originalSize = bins.size();
        }
        if( objBins == null) {
            objBinsSize = 0;
        } else {
            objBinsSize = objBins.size();
        }
        if( objBinsSize == 0) { //if no bins, get rid of my list and make a new one
            bins = new ArrayList<>();
        } else {
            // Also covers a null bins list, so the final addAll has a list to add to.
            if( originalSize == 0) {
                bins = new ArrayList<>();
            }
            List<Bin>newBins = new ArrayList<>();
            for(int i = 0; i < objBinsSize; i++) {
                Bin objBin = objBins.get(i);
                boolean found = false;
                for( int k = 0; k < originalSize; k++) {
                    Bin originalBin = bins.get(k);
                    if( objBin.getName().equalsIgnoreCase( originalBin.getName() ) ) {
                        found = true;
                        break;
                    }
                }
                if( found == false) {
                    Bin newBin = (Bin)objBin.clone();
                    newBin.setNewObject(true);
                    newBin.setDatabaseID(-1);
                    newBins.add( newBin);
                }
            }
            // Walks backwards so remove(i) shifts only entries already visited.
            for( int i = originalSize - 1; i >= 0; i--) {
                Bin originalBin = bins.get( i);
                boolean found = false;
                for( int k = 0; k < objBinsSize; k++) {
                    Bin objBin = objBins.get(k);
                    if( objBin.getName().equalsIgnoreCase( originalBin.getName() ) ) {
                        found = true;
                        long dbID = originalBin.getDatabaseID();
                        boolean isNew = originalBin.isNewObject();
                        // Bin.update copies the other bin's ID and new flag, so both are saved
                        // beforehand and restored after.
                        originalBin.update( objBin);
                        originalBin.setDatabaseID( dbID);
                        originalBin.setNewObject( isNew);
                        originalBin.setDataDirty( true );
                        break;
                    }
                }
                if( found == false) {
                    bins.remove( i);
                }
            }
            bins.addAll(newBins);
        }
        setDataDirty( binGroup.isDataDirty());
        setDatabaseID( binGroup.getDatabaseID() );
        setNewObject(binGroup.isNewObject());
    }

    /**
     * With panel P1, bin set S and marker M this gives P1\S\M; a missing name appears as the text
     * null through string concatenation.
     */
    public String getName() {
        return getIdentifier( getPanelName(), binSetName) + "\\" + getMarkerName();
    }

    public static String getIdentifier( String panelName, String binSetName) {
        return panelName + "\\" + binSetName;
    }

    public Marker getMarker() {
        return marker;
    }

    public void setMarker(Marker marker) {
        this.marker = marker;
    }

    public String getBinSetName() {
        return binSetName;
    }

    public void setBinSetName(String binSetName) {
        this.binSetName = binSetName;
    }

    /**
     * Creates an empty list on first access when none is set, and marks the group dirty for it.
     */
    public List<Bin> getBins() {
        if( bins ==  null) {
            bins = new ArrayList<>();
            this.setDataDirty( true);
        }
        return bins;
    }

    public void setBins(List<Bin> bins) {
        this.bins = bins;
        this.setDataDirty(true);
    }

    public void clearDirtyBit() {
        super.clearDirtyBit();
        if( bins == null) {
            return;
        }
        for (Bin bin : bins) {
            bin.clearDirtyBit();
        }
    }

    /**
     * Compares base values, the bin set name and the bins pair by pair in list order; marker and
     * panel names play no part in the result.
     */
    public boolean compareValue(BinGroup objGroup) {
        if( objGroup == null ) {
            return false;
        }
        if( super.compareValue( objGroup) == false) {
            return false;
        }
        if( !Objects.equals( objGroup.binSetName, binSetName)) {
            return false;
        }
        if( (objGroup.bins != null) && (bins == null) ) {
            return false;
        } else if( (objGroup.bins == null) && (bins != null) ) {
            return false;
        } else if( (objGroup.bins != null) && (bins != null) ) {
            if( objGroup.bins.size() != bins.size() ) {
                return false;
            } else {
                for( int i = 0; i < bins.size(); i++ ) {
                    if( objGroup.bins.get( i ).compareValue( bins.get(i )) == false ) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    public String getMarkerName() {
        if( marker == null) {
            return this.markerName;
        } else {
            return marker.getName();
        }
    }

    public String getPanelName() {
        if( marker == null) {
            return panelName;
        } else if( marker.getPanel() == null) {
            return panelName;
        } else {
            return marker.getPanel().getName();
        }
    }

}
