/*
 * Keeps an ordered list of markers, each linked back to this panel, and reference samples grouped
 * by a type string, with a ChemistryKit used to load those samples and to be marked dirty when
 * they change. readExternal, setMarkers, clone and update all re-link markers to the panel that
 * holds them. update merges another panel into this one by case-insensitive marker name.
 * getConflictedMarker reports markers whose size ranges or SNAPSHOT bins overlap. The kit is not
 * part of the externalized form, yet reference sample lookup needs it while the map is still null.
 */
package com.nortaro.xfa.core.domain.parameters;

import com.nortaro.xfa.core.domain.NamedDataObject;
import com.nortaro.xfa.core.domain.sample.Sample;
import com.nortaro.xfa.core.domain.utilities.ToolBox;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Represents a chemistry panel of markers.
 */
public class Panel extends NamedDataObject implements Cloneable, Externalizable
{
    private static final int EXT_VERSION = 1;
    static final long serialVersionUID = -526376735973825450L;

    /**
     * Markers are matched by name, ignoring case, throughout this class, and compareValue relies
     * on their order.
     */
    protected List<Marker> markers = new ArrayList<Marker>();

    /**
     * Not written by writeExternal, so a deserialized panel has no kit until setChemistryKit is
     * called.
     */
    protected ChemistryKit  chemistryKit;
    /**
     * Maps a reference sample type to its list. A type may map to null, which setReferenceSamples
     * stores for an empty input.
     */
    protected Map<String, List<ReferenceSample>> referenceSampleMap;

    public Panel()
    {
    }

    public Panel(long dbID, String name) {
        super(dbID);
        this.name = name;
    }

    public Panel(String name, String comments) {
        this.name = name;
        this.comments = comments;
    }

    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        super.readExternal(in);
        int objectVersion = in.readInt();

        switch (objectVersion) {
            case 1:
                this.markers = (List)in.readObject();
                this.referenceSampleMap = (Map)in.readObject();
                // Each marker is pointed at this instance after reading, so its panel link refers
                // to the deserialized panel.
                if (this.markers != null)
                {
                    for (int i = 0; i < this.markers.size(); i++)
                    {
                        Marker marker = this.markers.get(i);
                        marker.setPanel(this);
                    }
                }
                break;
        }
    }

    public void writeExternal (ObjectOutput out) throws IOException {
        super.writeExternal(out);
        out.writeInt(EXT_VERSION);

        out.writeObject(this.markers);
        out.writeObject(this.referenceSampleMap);
    }

    public Object clone() {
        Panel clonedPanel = (Panel)super.clone();

        // Each marker is cloned and re-pointed at the cloned panel, so the two panels share no
        // markers. Reference sample lists are copied with cloned elements, but a key whose list is
        // null is not put into the clone's map.
        if (markers != null) {
            clonedPanel.markers = new ArrayList<Marker>(markers.size());
            for (Marker marker : markers) {
                Marker clonedMarker = (Marker) marker.clone();
                clonedMarker.setPanel(clonedPanel);
                clonedPanel.markers.add(clonedMarker);
            }
        }
        if (referenceSampleMap != null) {
            clonedPanel.referenceSampleMap = new HashMap<String, List<ReferenceSample>>(referenceSampleMap.size());
            for (String key : referenceSampleMap.keySet()) {
                List<ReferenceSample> rsList = referenceSampleMap.get(key);
                if (rsList != null) {
                    List <ReferenceSample> newRsList = new ArrayList<ReferenceSample>(rsList.size());
                    for (int i=0; i<rsList.size(); i++) {
                        newRsList.add((ReferenceSample)rsList.get(i).clone());
                    }
                    clonedPanel.referenceSampleMap.put(key, newRsList);
                }
            }
        }
        return clonedPanel;
    }

    /**
     * Local markers also present in p are updated from p, local ones missing from p are dropped,
     * and markers in p that are missing locally are appended as clones. For example, local [A, B]
     * and p [b, C] give [B updated from b, C new]. A null or empty marker list in p clears the
     * local markers. The reference sample map is taken by reference, not copied.
     */
    public void update(Panel p) {
        this.name = p.getName();

        List<Marker> markersAtDB = p.getMarkers();
        int numMarkersDB = markersAtDB == null ?0:markersAtDB.size();
		int numMarkers = markers == null ? 0 : markers.size();
        if (numMarkersDB == 0) {
			markers = new ArrayList<Marker>();
		}
		else {
			if (numMarkers == 0)
				markers = new ArrayList<Marker>();
			
			List<Marker> newMarkerList = new ArrayList<Marker>();
			//  add any markers which might have been newly created at the database
			for (int i=0; i<numMarkersDB; i++) {
                Marker markerDB = markersAtDB.get(i);

				int found = 0;
                for (int j = 0; j < numMarkers; j++) {
					Marker marker = markers.get(j);
                    if (markerDB.getName().equalsIgnoreCase(marker.getName()))
					{
						found = 1;
						break;
					}
				}
				//  marker not found at local
				if (found == 0) {
                    // The appended copy is treated as unsaved: it is flagged new, given database
                    // ID -1 and linked to this panel.
                    Marker clientMarker = (Marker) markerDB.clone();
                    clientMarker.setNewObject(true);
                    clientMarker.setDatabaseID(-1L);
                    clientMarker.setPanel(this);
                    newMarkerList.add(clientMarker);
				}
			}
			//  update locally cached markers from the db, removing those not in the db
			for (int i=numMarkers-1; i>=0; i--) {
				Marker marker = markers.get(i);
				int found = 0;
                for (int j = 0; j < numMarkersDB; j++) {
					Marker markerDB = markersAtDB.get(j);
					if (markerDB.getName().equalsIgnoreCase(marker.getName()))
					{
						found = 1;
						// The local database ID and new-object flag are saved before update and
						// restored after it, so the local marker keeps its own identity whatever
						// update copies from markerDB. It is then marked dirty.
						long databaseID = marker.getDatabaseID();
						boolean newObject = marker.isNewObject();
						marker.update(markerDB);
						marker.setDatabaseID(databaseID);
						marker.setNewObject(newObject);
						marker.setDataDirty(true);
						break;
					}					
				}
				// no marker found at db remove from local
				if (found == 0) {
					markers.remove(i);
				}
			}
			markers.addAll(newMarkerList);
		}	
		referenceSampleMap = p.getReferenceSampleMap();

        setDataDirty(p.isDataDirty());
        setDatabaseID(p.getDatabaseID());
        setNewObject(p.isNewObject());
    }


    /**
     * Returns names in marker order. markers must be non-null here, unlike in getMarker.
     */
    public List getMarkerNames()
    {
        List names = new ArrayList();

        Iterator iter = markers.iterator();
        Marker marker;
        while (iter.hasNext())
        {
            marker = (Marker)iter.next();
            names.add(marker.getName());
        }
        return names;
    }

    /**
     * Stores the given list itself and points every marker in it at this panel; the panel is not
     * marked dirty.
     */
    public void setMarkers(List<Marker> markers) {
        this.markers = markers;

        if (this.markers == null)
            return;

        for (int i=0; i<this.markers.size(); i++) {
            Marker marker = this.markers.get(i);
            marker.setPanel(this);
        }
    }

    /**
     * Returns the first marker whose name matches ignoring case, or null when none matches or the
     * list is null or empty.
     */
    public Marker getMarker(String markerName) {

        if (markers == null || markers.isEmpty())
            return null;

        for (int i=0; i<markers.size(); i++) {
            Marker marker = markers.get(i);
            if (marker.getName().equalsIgnoreCase(markerName))
                return marker;
        }
        return null;
    }

    public List<Marker> getMarkers() {
        return markers;
    }
    /**
     * Creates the list on demand. The marker is added as given, with its panel link unchanged.
     */
    public void addMarker(Marker marker) {
        if (markers==null)
            markers = new ArrayList<Marker>();
        markers.add(marker);
        setDataDirty(true);
    }

    public void deleteMarker(Marker marker) {
        if (markers==null)
            return;
        // Removal uses the list's equals-based remove, and the panel is marked dirty even when the
        // marker was not present.
        markers.remove(marker);
        setDataDirty(true);
    }

	
    /**
     * Clears this panel's flag and then each marker's flag; markers must be non-null.
     */
    public void clearDirtyBit() {
        super.clearDirtyBit();
        for (Marker m: markers) {
            m.clearDirtyBit();
        }
    }

    public ChemistryKit getChemistryKit() {
        return chemistryKit;
    }

    public void setChemistryKit(ChemistryKit chemistryKit) {
        this.chemistryKit = chemistryKit;
    }

    public List<ReferenceSample> getReferenceSamples(String type) throws Exception {
        // When the map is null, asks the kit once to rebuild reference samples from its stored
        // string; the kit's lazy-fetch flag stops later calls repeating this, and chemistryKit
        // must be non-null here. A null or empty map, an absent type or a type stored as null all
        // give null. Otherwise a new list is returned, so adding to or removing from it leaves the
        // map alone, although the elements are shared.
        if (referenceSampleMap == null)
        {
            if (!chemistryKit.isReferenceSampleLazyFetchingOccurred())
            {
                chemistryKit.setReferenceSamplesByString(chemistryKit.getReferenceSamplesString());
                chemistryKit.setReferenceSampleLazyFetchingOccurred(true);
            }
        }
        if (referenceSampleMap == null || referenceSampleMap.isEmpty())
            return null;

        List<ReferenceSample> list = referenceSampleMap.get(type);
        if (list == null)
            return null;
        return new ArrayList(list);
    }

    /*
     * A null or empty sample list stores a null entry for the type.
     */
    public void setReferenceSamples(String type, List<Sample> sampList) {

        // Without a kit, nothing is stored and the call is ignored.
        if (chemistryKit == null)
            return;

        if (referenceSampleMap == null)
            referenceSampleMap = new HashMap<String, List<ReferenceSample>>();
        if (sampList == null || sampList.isEmpty())
        {
            referenceSampleMap.put(type, null);
            chemistryKit.setDataDirty(true);
            return;
        }
        // Each Sample is wrapped in a new ReferenceSample in order, replacing any list already
        // stored for the type. The kit, not this panel, is marked dirty.
        List<ReferenceSample> rsl = new ArrayList<ReferenceSample>(sampList.size());
        for (int i=0; i<sampList.size(); i++) {
            Sample s = sampList.get(i);
            rsl.add(new ReferenceSample(s));
        }
        referenceSampleMap.put(type, rsl);
        chemistryKit.setDataDirty(true);
    }

    public void refreshReferenceSamples() {
        // Only drops the map. The next getReferenceSamples reloads through the kit only if the
        // kit's lazy-fetch flag is still false.
        referenceSampleMap = null;
    }

    protected Map<String, List<ReferenceSample>> getReferenceSampleMap() {
        return referenceSampleMap;
    }

    protected void setReferenceSampleMap(Map<String, List<ReferenceSample>> referenceSampleMap) {
        this.referenceSampleMap = referenceSampleMap;
    }

	//  Finds pairs of markers whose size ranges overlap
    public List<List> getConflictedMarker() {

        // Fewer than two markers, or no conflicts, give null rather than an empty list. Each
        // result entry is a raw List: [marker, m] for overlapping size ranges, or [marker, m,
        // dyeIndex] for overlapping SNAPSHOT bins.
        if (markers == null || markers.size() <=1)
            return null;

        int numMarkers = markers.size();
        //different markers from different dyes might be overlapped so check all the markers of all dyes
        List markerList = new ArrayList();
        for (int i = 0; i<numMarkers-1; i++)
        {
            Marker marker = markers.get(i);
            Marker.MarkerType markerType1 = marker.getMarkerType();
            for (int j=i+1; j<numMarkers; j++)
            {
                Marker m = markers.get(j);
                Marker.MarkerType markerType2 = m.getMarkerType();
                // Pairs with disjoint size ranges are skipped. Ranges that only touch, such as a
                // max of 200 and a min of 200, still count as overlapping.
                if(m.getSizeRangeMax() < marker.getSizeRangeMin() || marker.getSizeRangeMax() < m.getSizeRangeMin() )
                    continue;
                //snplex markers overlap
                if (((markerType1 == Marker.MarkerType.MICROSATELLITE || markerType1 == Marker.MarkerType.UNDEFINED || markerType1 == Marker.MarkerType.SNPLEX)  && (markerType2 == Marker.MarkerType.MICROSATELLITE ||markerType2 == Marker.MarkerType.UNDEFINED || markerType2 == Marker.MarkerType.SNPLEX)))
                {
                    // Any combination of MICROSATELLITE, UNDEFINED and SNPLEX conflicts on size
                    // range alone. A pair with SNAPSHOT on only one side is not reported.
                    List pair = new ArrayList();
                    pair.add(marker);
                    pair.add(m);
                    markerList.add(pair);
                }
                //snapshot marker can't be overlapped
                else if (markerType1 == Marker.MarkerType.SNAPSHOT && markerType2 == Marker.MarkerType.SNAPSHOT)
                {
                    // Each bin of marker is compared with the first same-dye bin of m, using
                    // windows from the center minus the left cutoff to the center plus the right
                    // cutoff. For example, center 100 with cutoffs 1 and 2 gives [99, 102], which
                    // does not conflict with [102.5, 104]. One marker pair can add several
                    // entries, one per overlapping bin of marker.
                    List bins1 = marker.getBins();
                    List bins2 = m.getBins();
                    if (bins1 == null || bins2 == null)
                        continue;
                    for (int b1=0; b1<bins1.size(); b1++)
                    {
                        Bin bin1 = (Bin)bins1.get(b1);
                        double max1 = bin1.getCenter() + bin1.getRightCutoffValue();
                        double min1 = bin1.getCenter() - bin1.getLeftCutoffValue();

                        // only the first bin of the same dye is checked
                        for (int b2=0; b2<bins2.size(); b2++)
                        {
                            Bin bin2 = (Bin)bins2.get(b2);
                            if (bin2.getDyeIndex() != bin1.getDyeIndex())
                                continue;
                            double min2 = bin2.getCenter() - bin2.getLeftCutoffValue();
                            double max2 = bin2.getCenter() + bin2.getRightCutoffValue();
                            if (!(min1 > max2 || max1 < min2))
                            {
                                List pair = new ArrayList();
                                pair.add(marker);pair.add(m);
                                pair.add(new Integer(bin1.getDyeIndex()));
                                markerList.add(pair);
                            }
                            break;
                        }
                    }
                }
            }
        }

        if (markerList.isEmpty())
            return null;
        else
            return markerList;
    }


    public boolean containsMarker(int dyeIndex) {
        if (markers == null || markers.isEmpty())
            return false;
        for (int i=0; i<markers.size(); i++) {
            Marker m = markers.get(i);
            if (m.getDyeIndex() == dyeIndex)
                return true;
        }
        return false;
    }

    /**
     * Returns a new list, empty when no marker uses the dye, but null when the marker list is
     * null.
     */
    public List<Marker> getMarkers(int dyeIndex) {
        if (markers ==null)
            return null;

        List<Marker> list = new ArrayList<Marker>();
        for (int i=0; i<markers.size(); i++) {
            Marker m = markers.get(i);
            if (m.getDyeIndex() == dyeIndex)
                list.add(m);
        }
        return list;
    }


	/*
	 * returns true if two object are identical
	 * false otherwise
	 */
	public boolean compareValue(Panel obj) {
		
		// Compares name, comments, the markers in order through Marker.compareValue, and the
		// reference sample map; the chemistry kit is not compared. obj.name must be non-null.
		if (obj == null) {
			return false;
		}
		if (!obj.name.equals(this.name))
			return false;
		if (!ToolBox.compareString(obj.comments, this.comments))
			return false;
		if (obj.markers != null && markers == null)
			return false;
		if (obj.markers == null && markers != null)
			return false;
		if (obj.markers != null && markers != null) {
			if (obj.markers.size() != markers.size()) {
				return false;
			}
			for (int i = 0; i < markers.size(); i++) {
				if (!obj.markers.get(i).compareValue(markers.get(i)))
					return false;
			}
		}		
		
		if (obj.referenceSampleMap != null && referenceSampleMap == null)
			return false;
		if (obj.referenceSampleMap == null && referenceSampleMap != null)
			return false;
		if (obj.referenceSampleMap != null && referenceSampleMap != null) {
			if (obj.referenceSampleMap.size() != referenceSampleMap.size()) {
				return false;
			}
			// Keys are taken from this map only, which is enough because the sizes are equal. A
			// null entry on either side matches only a null entry on the other. containsKey tells
			// a stored null apart from a missing key, since get returns null for both.
			for (Object map : referenceSampleMap.keySet()) {
				List<ReferenceSample> objList = obj.referenceSampleMap.get(map);
				List<ReferenceSample> list = referenceSampleMap.get(map);
				if (objList == null || list == null) {
					if (objList != list || !obj.referenceSampleMap.containsKey(map))
						return false;
					continue;
				}
				if (objList.size() != list.size())
					return false;
				// Lists must match element by element, in the same order, through
				// ReferenceSample.compareValue.
				for (int i = 0; i < list.size(); i++) {
					if (!objList.get(i).compareValue(list.get(i)))
						return false;
				}
			}
		}
		return true;
	}
}
