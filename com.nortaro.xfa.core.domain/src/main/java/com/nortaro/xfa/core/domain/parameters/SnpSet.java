/*
 * Keeps a named list of mapping elements, each pairing a zip chute name with a SNP name, and
 * answers lookups in either direction. The list is created lazily on the first add, so every
 * lookup first handles a null or empty list. A successful add, any remove and
 * setSnpToZipMappingElements all mark the object dirty. Externalizable writes the superclass state
 * first, then a version number and the list, and readExternal reads them back in that same order.
 * Clone copies the list and each element, whereas update takes over the other set's list
 * reference.
 */
package com.nortaro.xfa.core.domain.parameters;

import com.nortaro.xfa.core.domain.NamedDataObject;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.List;

/**
 * description about snp set with snp mapping information
 */
public class SnpSet extends NamedDataObject implements Cloneable, Externalizable {
    private static final int EXT_VERSION = 1;
    static final long serialVersionUID = -344958602604189262L;

    protected List<SnpToZipMappingElement> snpToZipMappingElements;

    public SnpSet() {
    }

    public SnpSet(String name) {
        this.name = name;
    }

    /**
     * Marks the object as not immutable, unlike the other two constructors, which leave that state
     * untouched.
     */
    public SnpSet(long databaseID) {
        this.databaseID = databaseID;
        setImmutable(false);
    }

    public void readExternal(ObjectInput in)

            throws IOException, ClassNotFoundException {

        // Superclass state comes first to match writeExternal; an unknown version leaves the list
        // as it was.
        super.readExternal(in);
        int version = in.readInt();

        switch (version) {
            case 1: {
                snpToZipMappingElements = (List) in.readObject();
            }
            break;
        }
    }

    public void writeExternal(ObjectOutput out)

            throws IOException {

        super.writeExternal(out);
        out.writeInt(EXT_VERSION);
        out.writeObject(snpToZipMappingElements);
    }

    public Object clone() {
        SnpSet snpSet = (SnpSet) super.clone();
        if (snpToZipMappingElements != null) {
            // A new ArrayList of cloned elements, so edits to the copy's elements do not reach
            // this set.
            snpSet.snpToZipMappingElements = new ArrayList(snpToZipMappingElements.size());
            for (int i = 0; i < snpToZipMappingElements.size(); i++) {
                SnpToZipMappingElement e = snpToZipMappingElements.get(i);
                snpSet.snpToZipMappingElements.add((SnpToZipMappingElement) e.clone());
            }
        }
        return snpSet;
    }

    public void update(SnpSet snpSet) {
        super.update(snpSet);
        // The list is shared, not copied, so later changes through either set affect both. The
        // dirty, ID and new-object state are also taken from the source, overriding any dirty
        // marking above.
        this.snpToZipMappingElements = snpSet.snpToZipMappingElements;
        setDataDirty(snpSet.isDataDirty());
        setDatabaseID(snpSet.getDatabaseID());
        setNewObject(snpSet.isNewObject());
    }

    public List getSnpToZipMappingElements() {
        return snpToZipMappingElements;
    }

    public void setSnpToZipMappingElements(List<SnpToZipMappingElement> snpToZipMappingElements) {
        this.snpToZipMappingElements = snpToZipMappingElements;
        setDataDirty(true);
    }

    public void addSnpToZipMappingElement(SnpToZipMappingElement element) {
        if (snpToZipMappingElements == null) {
            snpToZipMappingElements = new ArrayList<>();
        } else if (snpToZipMappingElements.contains(element)) {
            return;
        }

        snpToZipMappingElements.add(element);
        setDataDirty(true);
    }

    public void removeSnpToZipMappingElement(SnpToZipMappingElement element) {
        if (snpToZipMappingElements == null) {
            return;
        }

        // The object is marked dirty even when the element was not in the list.
        snpToZipMappingElements.remove(element);
        setDataDirty(true);
    }

    public SnpToZipMappingElement getSnpToZipMappingElement(String zipChuteName) {
        if (snpToZipMappingElements == null || snpToZipMappingElements.isEmpty()) {
            return null;
        }

        SnpToZipMappingElement result = null;
        boolean hasMore = true;
        // The match ignores case and the first one wins: with zip chute names "Z1" then "z1",
        // looking up "z1" returns the first element. hasMore ends the loop as soon as a match is
        // found.
        for (int i = 0; i < snpToZipMappingElements.size() && hasMore; i++) {
            SnpToZipMappingElement element = snpToZipMappingElements.get(i);
            if (element.getZipChuteName().equalsIgnoreCase(zipChuteName)) {
                result = element;
                hasMore = false;
            }
        }

        return result;
    }

    public String getSnpName(String zipChuteName) {
        if (snpToZipMappingElements == null || snpToZipMappingElements.isEmpty()) {
            return null;
        }

        String result = null;
        boolean hasMore = true;
        for (int i = 0; i < snpToZipMappingElements.size() && hasMore; i++) {
            SnpToZipMappingElement element = snpToZipMappingElements.get(i);
            if (element.getZipChuteName().equalsIgnoreCase(zipChuteName)) {
                result = element.getSnpName();
                hasMore = false;
            }
        }

        return result;
    }

    /**
     * Works in the other direction: takes a SNP name and returns the zip chute name of the first
     * element whose SNP name matches, ignoring case.
     */
    public String getMarkerName(String snpName) {
        if (snpToZipMappingElements == null || snpToZipMappingElements.isEmpty()) {
            return null;
        }

        String result = null;
        boolean hasMore = true;
        for (int i = 0; i < snpToZipMappingElements.size() && hasMore; i++) {
            SnpToZipMappingElement element = snpToZipMappingElements.get(i);
            if (element.getSnpName().equalsIgnoreCase(snpName)) {
                result = element.getZipChuteName();
                hasMore = false;
            }
        }

        return result;
    }

    /**
     * Returns null, not an empty list, when there are no elements; names keep list order, and
     * repeats are kept.
     */
    public List<String> getSnpNames() {
        if (snpToZipMappingElements == null || snpToZipMappingElements.isEmpty()) {
            return null;
        }

        List<String> names = new ArrayList<>();
        for (int i = 0; i < snpToZipMappingElements.size(); i++) {
            SnpToZipMappingElement element = snpToZipMappingElements.get(i);
            names.add(element.getSnpName());
        }

        return names;
    }

}
