/*
 * Holds a named kit made of panels, bin sets and reference samples, plus a kit type, and keeps
 * parent links, dirty flags and marker data consistent as those collections change. Mutators mark
 * the object dirty, and clearDirtyBit passes the clear down to panels and bin sets. Removing or
 * renaming a bin set also reaches into every panel's markers so their bin-group entries follow.
 * Reference samples are loaded lazily from a stored string through getReferenceSamples and can be
 * flattened to a tab-separated string. Externalizing writes a version int after the superclass
 * data, and both reading and cloning re-point each panel at its owning kit.
 */
package com.nortaro.xfa.core.domain.parameters;

import com.nortaro.xfa.core.domain.NamedDataObject;
import com.nortaro.xfa.core.domain.sample.Sample;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ChemistryKit extends NamedDataObject implements Cloneable,
    Externalizable {

  static final long serialVersionUID = -6730045985095745286L;
  /**
   * Null until set or until the first addPanel when built by the no-arg or id constructor, so
   * every reader checks for null.
   */
  protected List<Panel> panels = null;
  protected ChemistryKit.KitType type;
  /**
   * Starts as an empty list but setBinSets may store null, so the bin-set methods still guard
   * against null.
   */
  protected List<BinSet> binsets = new ArrayList<BinSet>();
  /**
   * Stays null until getReferenceSamples loads it or setReferenceSamples sets it;
   * setReferenceSamples stores null for an empty list, so empty and absent look the same.
   */
  protected List<ReferenceSample> referenceSamples = null;
  /**
   * Keeps the lazy load in getReferenceSamples to at most one run until refreshReferenceSamples
   * clears it.
   */
  protected boolean referenceSampleLazyFetchingOccurred = false;
  /**
   * Source text for the lazy load; it is not externalized, so it is null on an instance filled by
   * readExternal.
   */
  protected String referenceSampleString;
  /**
   * Written right after the superclass data; readExternal reads fields only for version 1, so
   * changing this value needs a matching case there.
   */
  private static final int EXT_VERSION =1;

  public static enum KitType {
    MICROSATELLITE, SNAPSHOT_SNP, SNPLEX_SNP, UNDEFINED;
  }

  public ChemistryKit() {
  }

  /**
   * Leaves panels null and binsets as the empty list from the field initializer, and defaults the
   * type to MICROSATELLITE.
   */
  public ChemistryKit(long id, String name) {
    super(id);
    this.setImmutable(false);
    this.name = name;
    this.type = ChemistryKit.KitType.MICROSATELLITE;
  }

  /**
   * Stores the description in comments and starts with empty, non-null panel and bin-set lists; no
   * id is passed to the superclass.
   */
  public ChemistryKit(String name, String description, ChemistryKit.KitType type) {
    this.name = name;
    this.comments = description;
    this.panels = new ArrayList();
    this.binsets = new ArrayList();
    this.type = type;
  }

  public ChemistryKit(String name) {
    this(name, "", ChemistryKit.KitType.MICROSATELLITE);
  }

  /**
   * Must read in exactly the order writeExternal writes: superclass data, version, panels, type,
   * bin sets, reference samples, lazy flag. For any version other than 1, nothing after the
   * version is read.
   */
  public void readExternal(ObjectInput oi) throws IOException, ClassNotFoundException {
    super.readExternal(oi);
    int version = oi.readInt();
    switch (version) {
      case 1:
        this.panels = (List) oi.readObject();
        this.type = (ChemistryKit.KitType) oi.readObject();
        this.binsets = (List) oi.readObject();
        this.referenceSamples = (List) oi.readObject();
        this.referenceSampleLazyFetchingOccurred = oi.readBoolean();
        // Each deserialized panel is linked back to this instance as its kit.
        if (this.panels != null) {
          Iterator it = this.panels.iterator();

          while (it.hasNext()) {
            Panel panel = (Panel) it.next();
            panel.setChemistryKit(this);
          }
        }
    }

  }

  public void writeExternal(ObjectOutput oo) throws IOException {
    super.writeExternal(oo);
    oo.writeInt(EXT_VERSION);
    oo.writeObject(this.panels);
    oo.writeObject(this.type);
    oo.writeObject(this.binsets);
    oo.writeObject(this.referenceSamples);
    oo.writeBoolean(this.referenceSampleLazyFetchingOccurred);
  }

  /**
   * Rebuilds the panel, bin-set and reference-sample lists element by element from each element's
   * clone, so changes to the copy's members do not reach the original's. A list that is null here
   * is left as super.clone returned it.
   */
  public Object clone() {
    ChemistryKit o = (ChemistryKit) super.clone();
    if (this.panels != null) {
      o.panels = new ArrayList(this.panels.size());
      Iterator it = this.panels.iterator();

      while (it.hasNext()) {
        Panel panel = (Panel) it.next();
        Panel clone = (Panel) panel.clone();
        // Each cloned panel must point at the new kit, not at the original.
        clone.setChemistryKit(o);
        o.panels.add(clone);
      }
    }

    if (this.binsets != null) {
      o.binsets = new ArrayList(this.binsets.size());
      Iterator it = this.binsets.iterator();

      while (it.hasNext()) {
        BinSet binSet = (BinSet) it.next();
        o.binsets.add((BinSet) binSet.clone());
      }
    }

    if (this.referenceSamples != null) {
      o.referenceSamples = new ArrayList(this.referenceSamples.size());
      Iterator it = this.referenceSamples.iterator();

      while (it.hasNext()) {
        ReferenceSample sample = (ReferenceSample) it.next();
        o.referenceSamples.add((ReferenceSample) sample.clone());
      }
    }

    return o;
  }

  /**
   * Walks the panels with a case-sensitive name match and returns the first hit, or null when
   * panels is null or nothing matches; getBinSet, by contrast, ignores case.
   */
  public Panel getPanel(String panelName) {
    if (this.panels == null) {
      return null;
    } else {
      Iterator it = this.panels.iterator();

      Panel panel;
      do {
        if (!it.hasNext()) {
          return null;
        }

        panel = (Panel) it.next();
      } while (!panel.getName().equals(panelName));

      return panel;
    }
  }

  /**
   * Takes the caller's list as it is, without setting each panel's kit the way addPanel does.
   */
  public void setPanels(List<Panel> panelList) {
    this.panels = panelList;
    this.setDataDirty(true);
  }

  public List<Panel> getPanels() {
    return this.panels;
  }

  public void addPanel(Panel panel) {
    if (this.panels == null) {
      this.panels = new ArrayList();
    }

    // Links the panel to this kit before storing it; the list is created on first use.
    panel.setChemistryKit(this);
    this.panels.add(panel);
    this.setDataDirty(true);
  }

  /**
   * Removes by the list's equality and marks the kit dirty whenever panels exists, even if nothing
   * was removed.
   */
  public void deletePanel(Panel panel) {
    if (this.panels != null) {
      this.panels.remove(panel);
      this.setDataDirty(true);
    }
  }

  /**
   * Passes the clear down to each panel and bin set; reference samples are not touched.
   */
  public void clearDirtyBit() {
    super.clearDirtyBit();
    Iterator it;
    Panel binset;
    if (this.panels != null) {
      it = this.panels.iterator();

      while (it.hasNext()) {
        binset = (Panel) it.next();
        binset.clearDirtyBit();
      }
    }

    if (this.binsets != null) {
      it = this.binsets.iterator();

      while (it.hasNext()) {
        BinSet binset1 = (BinSet) it.next();
        binset1.clearDirtyBit();
      }
    }
  }

  /**
   * Adopts the list without duplicate checks and rewrites each set's kit name to this kit's name
   * unless the two already match ignoring case, e.g. a set tagged "kitA" in kit "KITA" keeps
   * "kitA". Null clears the bin sets.
   */
  public void setBinSets(List<BinSet> sets) {
    this.binsets = sets;
    if (sets != null) {
      Iterator it = this.binsets.iterator();

      while (it.hasNext()) {
        BinSet set = (BinSet) it.next();
        if (!set.getChemistryKitName().equalsIgnoreCase(this.name)) {
          set.setChemistryKitName(this.name);
        }
      }
    }

    this.setDataDirty(true);
  }

  public List getBinSets() {
    return this.binsets;
  }

  public ChemistryKit.KitType getType() {
    return this.type;
  }

  public void setType(ChemistryKit.KitType type) {
    this.type = type;
    this.setDataDirty(true);
  }

  /**
   * Case-insensitive lookup where the first match wins; returns null if none matches.
   */
  public BinSet getBinSet(String name) {
    if (this.binsets != null) {
      Iterator it = this.binsets.iterator();

      while (it.hasNext()) {
        BinSet binSet = (BinSet) it.next();
        if (binSet.getName().equalsIgnoreCase(name)) {
          return binSet;
        }
      }
    }

    return null;
  }

  /**
   * Returns null rather than an empty list when there are no bin sets, so callers must check for
   * null.
   */
  public List<String> getBinSetNames() {
    ArrayList binSetNames = new ArrayList();
    if (this.binsets != null) {
      Iterator it = this.binsets.iterator();

      while (it.hasNext()) {
        BinSet binSet = (BinSet) it.next();
        binSetNames.add(binSet.getName());
      }
    }

    if (binSetNames.isEmpty()) {
      return null;
    } else {
      return binSetNames;
    }
  }

  /**
   * Refuses a set whose name already exists ignoring case: adding "Bins" when "BINS" is present
   * returns false and changes nothing. Only a successful add marks the kit dirty, and the set's
   * kit name is left unchanged.
   */
  public boolean addBinSet(BinSet binSet) {
    if (this.binsets != null) {
      Iterator it = this.binsets.iterator();

      while (it.hasNext()) {
        BinSet bs = (BinSet) it.next();
        if (bs.getName().equalsIgnoreCase(binSet.getName())) {
          return false;
        }
      }
    }

    if (this.binsets == null) {
      this.binsets = new ArrayList();
    }

    this.binsets.add(binSet);
    this.setDataDirty(true);
    return true;
  }

  /**
   * Same duplicate rule as addBinSet, but builds a new BinSet tagged with this kit's name.
   */
  public boolean addBinSetByName(String name) {
    if (this.binsets != null) {
      Iterator it = this.binsets.iterator();

      while (it.hasNext()) {
        BinSet binSet1 = (BinSet) it.next();
        if (binSet1.getName().equalsIgnoreCase(name)) {
          return false;
        }
      }
    }

    BinSet binSet = new BinSet(name, this.name);
    if (this.binsets == null) {
      this.binsets = new ArrayList();
    }

    this.binsets.add(binSet);
    this.setDataDirty(true);
    return true;
  }

  /**
   * Matches by name ignoring case rather than by identity, and removes the stored instance.
   * Returning right after the remove keeps the iterator from stepping over the changed list. The
   * matching bin groups are also stripped from all markers.
   */
  public boolean deleteBinSet(BinSet binSet) {
    if (this.binsets != null) {
      Iterator it = this.binsets.iterator();

      while (it.hasNext()) {
        BinSet bs = (BinSet) it.next();
        if (bs.getName().equalsIgnoreCase(binSet.getName())) {
          this.binsets.remove(bs);
          this.setDataDirty(true);
          // Uses the argument's name, which equals the removed set's name only when case is
          // ignored.
          this.deleteBinSetEntryInMarker(binSet.getName());
          return true;
        }
      }
    }

    return false;
  }

  public boolean deleteBinSetByName(String name) {
    if (this.binsets != null) {
      Iterator it = this.binsets.iterator();

      while (it.hasNext()) {
        BinSet binSet = (BinSet) it.next();
        if (binSet.getName().equalsIgnoreCase(name)) {
          this.binsets.remove(binSet);
          this.setDataDirty(true);
          this.deleteBinSetEntryInMarker(name);
          return true;
        }
      }
    }

    return false;
  }

  /**
   * Visits every marker of every panel and asks it to drop the bin group for the given set name.
   */
  private void deleteBinSetEntryInMarker(String binSetName) {
    if (this.panels != null) {
      Iterator it = this.panels.iterator();

      while (it.hasNext()) {
        Panel panel = (Panel) it.next();
        List markers = panel.getMarkers();
        if (markers != null) {
          Iterator markerIt = markers.iterator();

          while (markerIt.hasNext()) {
            Marker marker = (Marker) markerIt.next();
            marker.deleteBinGroup(binSetName);
          }
        }
      }
    }

  }

  public void setReferenceSamplesString(String referenceSamples) {
    this.referenceSampleString = referenceSamples;
  }

  public String getReferenceSamplesString() {
    return this.referenceSampleString;
  }

  /**
   * Runs the string-based load only while the list is null and the flag is unset; after that the
   * flag blocks reloads until refreshReferenceSamples. Returns a new list so callers cannot change
   * the stored membership, though the elements are shared.
   */
  public List<ReferenceSample> getReferenceSamples() throws Exception {
    if (this.referenceSamples == null && !this.referenceSampleLazyFetchingOccurred) {
      this.setReferenceSamplesByString(this.referenceSampleString);
      this.referenceSampleLazyFetchingOccurred = true;
    }

    return this.referenceSamples == null ? null : new ArrayList(this.referenceSamples);
  }

  public void setReferenceSamples(List samples) {
    int i;
    // Each element must be a Sample and is wrapped in a new ReferenceSample; a null or empty
    // argument stores null. An existing list is cleared and reused, and both paths mark the kit
    // dirty.
    if (samples != null && !samples.isEmpty()) {
      if (this.referenceSamples == null) {
        this.referenceSamples = new ArrayList(samples.size());
      } else {
        this.referenceSamples.clear();
      }

      for (i = 0; i < samples.size(); ++i) {
        Sample referenceSample = (Sample) samples.get(i);
        ReferenceSample sample = new ReferenceSample(referenceSample);
        this.referenceSamples.add(sample);
      }

      this.setDataDirty(true);
    } else {
      this.referenceSamples = null;
      this.setDataDirty(true);
    }

  }

  /**
   * Encodes the kit-level reference samples as a count, then each sample's id, display-only flag
   * and auto-panel-failed flag, with a tab after every field. Samples with ids 5 and 7 give
   * "2\t5\ttrue\tfalse\t7\tfalse\tfalse\t", and null samples give "0\t".
   */
  public String getReferenceSamplesByString() {
    StringBuffer tempBuf = new StringBuffer();
    int size;
    ReferenceSample sample;
    Long id;
    Boolean isDisplayOnly;
    Boolean isAutoPanelFailed;
    int i;
    if (this.referenceSamples != null) {
      size = this.referenceSamples.size();
      tempBuf.append((new Integer(size)).toString() + '\t');

      for (i = 0; i < size; ++i) {
        sample = this.referenceSamples.get(i);
        id = new Long(sample.getSampleID());
        isDisplayOnly = new Boolean(sample.isDisplayOnly());
        isAutoPanelFailed = new Boolean(sample.isAutoPanelFailed());
        tempBuf.append(id.toString() + '\t');
        tempBuf.append(isDisplayOnly.toString() + '\t');
        tempBuf.append(isAutoPanelFailed.toString() + '\t');
      }
    } else {
      tempBuf.append("0\t");
    }

    // Then, for each panel and each plate type with a non-empty list, appends the panel name, the
    // type, the list count and the same three fields per sample; null or empty lists are skipped
    // entirely, and keys follow the map's iteration order.
    String panelName = null;
    StringBuffer appendToBuf = new StringBuffer();
    if (this.panels != null && !this.panels.isEmpty()) {
      for (i = 0; i < this.panels.size(); ++i) {
        Panel panel = this.panels.get(i);
        panelName = panel.getName();
        Map plateTypes = panel.getReferenceSampleMap();
        if (plateTypes != null && !plateTypes.isEmpty()) {
          Iterator it = plateTypes.keySet().iterator();

          while (it.hasNext()) {
            String type = (String) it.next();
            List list = (List) plateTypes.get(type);
            if (list != null && !list.isEmpty()) {
              appendToBuf.append(panelName + '\t');
              appendToBuf.append(type + '\t');
              int listSize = list.size();
              appendToBuf.append((new Integer(listSize)).toString() + '\t');

              for (int j = 0; j < list.size(); ++j) {
                ReferenceSample listSample = (ReferenceSample) list.get(j);
                Long listId = new Long(listSample.getSampleID());
                Boolean listIsDisplayOnly = new Boolean(listSample.isDisplayOnly());
                Boolean listIsAutoPanelFailed = new Boolean(listSample.isAutoPanelFailed());
                appendToBuf.append(listId.toString() + '\t');
                appendToBuf.append(listIsDisplayOnly.toString() + '\t');
                appendToBuf.append(listIsAutoPanelFailed.toString() + '\t');
              }
            }
          }
        }
      }
    }

    if (appendToBuf.length() == 0) {
      return tempBuf.toString();
    } else {
      tempBuf.append(appendToBuf.toString());
      return tempBuf.toString();
    }
  }

  public void setReferenceSamplesByString(String samples) throws Exception {
    // no op
  }

  protected boolean isReferenceSampleLazyFetchingOccurred() {
    return this.referenceSampleLazyFetchingOccurred;
  }

  protected void setReferenceSampleLazyFetchingOccurred(boolean referenceSampleLazyFetchingOccurred) {
    this.referenceSampleLazyFetchingOccurred = referenceSampleLazyFetchingOccurred;
  }

  /**
   * Only clears the flag; the next getReferenceSamples reloads only if the list is also null.
   */
  public void refreshReferenceSamples() {
    this.referenceSampleLazyFetchingOccurred = false;
  }

  public boolean containsPanel(String panelName) {
    return this.getPanel(panelName) == null ? false : true;
  }

  // Compares name, panels, type, bin sets and reference samples with the given kit.
  public boolean compareValue(ChemistryKit kit) {
    if (kit == null) {
      return false;
    } else if (!kit.name.equals(this.name)) {
      return false;
    } else if (kit.panels != null && this.panels == null) {
      return false;
    } else if (kit.panels == null && this.panels != null) {
      return false;
    }

    // Elements are compared pairwise at the same index, so order matters here and likewise for bin
    // sets and reference samples.
    if (kit.panels != null && this.panels != null) {
      if (kit.panels.size() != this.panels.size()) {
        return false;
      }
      for (int i = 0; i < this.panels.size(); ++i) {
        if (!kit.panels.get(i).compareValue(this.panels.get(i))) {
          return false;
        }
      }
    }

    if (kit.type != this.type) {
      return false;
    } else if (kit.binsets != null && this.binsets == null) {
      return false;
    } else if (kit.binsets == null && this.binsets != null) {
      return false;
    }

    if (kit.binsets != null && this.binsets != null) {
      if (kit.binsets.size() != this.binsets.size()) {
        return false;
      }
      for (int i = 0; i < this.binsets.size(); ++i) {
        if (!kit.binsets.get(i).compareValue(this.binsets.get(i))) {
          return false;
        }
      }
    }

    // Reference samples are compared as currently stored; no lazy load is triggered, so a kit not
    // yet loaded compares as having none.
    if (kit.referenceSamples != null && this.referenceSamples == null) {
      return false;
    } else if (kit.referenceSamples == null && this.referenceSamples != null) {
      return false;
    }

    if (kit.referenceSamples != null && this.referenceSamples != null) {
      if (kit.referenceSamples.size() != this.referenceSamples.size()) {
        return false;
      }
      for (int i = 0; i < this.referenceSamples.size(); ++i) {
        if (!kit.referenceSamples.get(i).compareValue(this.referenceSamples.get(i))) {
          return false;
        }
      }
    }

    return true;
  }

  /**
   * Name matching is case-sensitive here, unlike add and delete, and every matching bin set is
   * renamed; each marker in each panel is also told about the rename. The kit is marked dirty even
   * when nothing matched.
   */
  public void renameBinSetName(String oldName, String newName) {
    if (this.binsets != null && !this.binsets.isEmpty()) {
      for (int i = 0; i < this.binsets.size(); ++i) {
        BinSet set = this.binsets.get(i);
        if (set.getName().equals(oldName)) {
          set.setName(newName);
        }
      }
    }

    if (this.panels != null && !this.panels.isEmpty()) {
      for (int i = 0; i < this.panels.size(); ++i) {
        Panel panel = this.panels.get(i);
        List markers = panel.getMarkers();
        if (markers != null && !markers.isEmpty()) {
          for (int j = 0; j < markers.size(); ++j) {
            Marker marker = (Marker) markers.get(j);
            marker.renameBinSetName(oldName, newName);
          }
        }
      }
    }

    this.setDataDirty(true);
  }

  public boolean containsBinSet(String binSetName) {
    return this.getBinSet(binSetName) == null ? false : true;
  }
}
