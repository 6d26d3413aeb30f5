/*
 * Holds one marker's settings: alleles, size range, dye color, repeat, stutter and threshold
 * values, plus its bins, which live in BinGroup objects keyed by bin set name in binGroupMap.
 * currentBinSetName picks which group the no-argument bin methods use, and getBins() creates an
 * empty group for it on demand. Most setters raise the inherited dirty flag; setThreshold,
 * setCurrentBinSetName and setPanel do not, and setColor raises it only for a recognised color.
 * writeExternal and readExternal must keep the same field order, and reading re-links every
 * BinGroup to the marker. clone and update copy lists and bin groups so that two markers never
 * share them.
 */
package com.nortaro.xfa.core.domain.parameters;

import com.nortaro.xfa.core.domain.DomainConstants;
import com.nortaro.xfa.core.domain.NamedDataObject;
import com.nortaro.xfa.core.domain.utilities.ToolBox;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

/**
 *  <pre>
 *  Contains the marker information including the name of the marker.
 *  The marker holds its bins in bin groups, one per bin set name.
 *  </pre>
 */
public class Marker extends NamedDataObject implements Cloneable, Externalizable {
    /**
     * Checked by Java serialization for class compatibility; the field layout of the stream is
     * governed separately by EXT_VERSION.
     */
    static final long serialVersionUID = 3767036546788033354L;
    /**
     * Written right after the superclass data; readExternal restores the fields only when the
     * stream carries this exact value.
     */
    private static final int           EXT_VERSION      = 1;

    public enum MarkerType {
        UNDEFINED,
        MICROSATELLITE,
        SNAPSHOT,
        SNPLEX
    }

    /**
     * Candidate values for repeat; setRepeat and the constructors accept any int without checking
     * it against these.
     */
    public final static int MONO_NUCLEOTIDE_REPEAT  = 1;
    public final static int DI_NUCLEOTIDE_REPEAT    = 2;
    public final static int TRI_NUCLEOTIDE_REPEAT   = 3;
    public final static int TETRI_NUCLEOTIDE_REPEAT = 4;
    public final static int PENTA_NUCLEOTIDE_REPEAT = 5;
    public final static int HEX_NUCLEOTIDE_REPEAT   = 6;
    public final static int NOT_STR_MARKER          = 9;

    protected MarkerType     markerType;
    protected List<String>   controlAlleles;
    protected List<String>   ladderAlleles;
    protected String         sexLinked;
    protected double         sizeRangeMin;
    protected double         sizeRangeMax;

    /**
     * The initial value survives only with the (long, String) constructor; the other constructors
     * overwrite it, so the no-argument constructor leaves color as "".
     */
    protected String         color          = "COLOR_UNDEFINED";
    protected int            repeat;

    /**
     * setColor derives this from the color name, but setDyeIndex can set it independently, so the
     * two can disagree.
     */
    protected int            dyeIndex;

    protected double         stutterPercentage;
    /**
     * Keyed by bin set name; every BinGroup stored here is expected to point back to this marker
     * (see clone and readExternal).
     */
    protected Map<String, BinGroup> binGroupMap;    // for multiple BinSets
    /**
     * While this is null, getBins() returns null and setBins(List) stores nothing.
     */
    protected String         currentBinSetName;     // for multiple BinSets

    /**
     * setThreshold changes this without marking the marker dirty.
     */
    protected double         threshold      = 0.10;
    protected boolean        univeralMarker;
    protected String         analysisMethodName;

    protected Panel          panel;

    /**
     * Only the bin group map is created here; controlAlleles and ladderAlleles stay null until
     * set.
     */
    public Marker( long databaseId, String name ) {
        super( databaseId );
        this.name = name;
        binGroupMap = new HashMap<>();         // init
    }

    /**
     * controlAlleles is not created here and stays null, while ladderAlleles starts as an empty
     * list.
     */
    public Marker( String name, String color, double sizeMin, double sizeMax, int repeat, String sexLinked,
                   String comments ) {
        this.name = name;
        this.sexLinked = sexLinked;
        this.color = color;
        this.comments = comments;
        this.repeat = repeat;
        this.sizeRangeMin = sizeMin;
        this.sizeRangeMax = sizeMax;

        binGroupMap = new HashMap<>();         // init
        ladderAlleles = new ArrayList<>();     // init
    }

    /**
     * Externalizable needs a public no-argument constructor; the result has an empty name and
     * color and a size range of 0 to 1 until readExternal fills it in.
     */
    public Marker() {
        this( "", "", 0, 1, 0, "", "" );
    }

    @Override
    public void readExternal( ObjectInput in ) throws IOException, ClassNotFoundException {
        super.readExternal( in );

        int cur_version = in.readInt();

        // A stream with any other version matches no case, so every field keeps its constructor
        // default.
        switch( cur_version ) {
            case EXT_VERSION:
                markerType = (MarkerType) in.readObject();
                controlAlleles = (List<String>) in.readObject();
                ladderAlleles = (List<String>) in.readObject();
                sexLinked = (String) in.readObject();
                sizeRangeMin = in.readDouble();
                sizeRangeMax = in.readDouble();
                color = (String) in.readObject();
                repeat = in.readInt();
                dyeIndex = in.readInt();

                // The cast requires the stream to hold a HashMap, which is what writeExternal
                // writes for maps built by this class.
                binGroupMap = (HashMap<String, BinGroup>) in.readObject();
                currentBinSetName = (String) in.readObject();

                threshold = in.readDouble();
                stutterPercentage = in.readDouble();
                univeralMarker = in.readBoolean();
                analysisMethodName = (String) in.readObject();

                // Rebuild the links from the bin groups back to this marker.
                if( binGroupMap != null ) {
                    for( String bgKey : binGroupMap.keySet() ) {
                        BinGroup bg = binGroupMap.get( bgKey );
                        bg.setMarker( this );
                    }
                }

                break;
        }
    }

    @Override
    public void writeExternal( ObjectOutput out ) throws IOException {
        // Every write below must stay in the same order and type as the reads in readExternal, or
        // reading will fail or fill the wrong fields.
        super.writeExternal( out );
        out.writeInt( EXT_VERSION );

        out.writeObject( markerType );
        out.writeObject( controlAlleles );
        out.writeObject( ladderAlleles );
        out.writeObject( sexLinked );
        out.writeDouble( sizeRangeMin );
        out.writeDouble( sizeRangeMax );
        out.writeObject( color );
        out.writeInt( repeat );
        out.writeInt( dyeIndex );
        out.writeObject( binGroupMap );
        out.writeObject( currentBinSetName );
        out.writeDouble( threshold );
        out.writeDouble( stutterPercentage );

        out.writeBoolean( univeralMarker );
        out.writeObject( analysisMethodName );
    }

    public double getThreshold() {
        return threshold;
    }

    public void setThreshold( double threshold ) {
        this.threshold = threshold;
    }

    /**
     * Equal database IDs alone decide the result; names and other values are ignored.
     */
    public boolean compareID( Marker another ) {
        if( another.getDatabaseID() == getDatabaseID() )
            return true;
        return false;
    }

    @Override
    public Object clone() {
        // After the superclass copy, the lists and the map are replaced below so the clone never
        // shares mutable collections with this marker.
        Marker result = (Marker) super.clone();

        if( this.controlAlleles != null ) {
            result.controlAlleles = new ArrayList<>( this.controlAlleles.size() );

            for( String s : this.controlAlleles )
                result.controlAlleles.add( new String( s ) );
        }

        if( this.ladderAlleles != null ) {
            result.ladderAlleles = new ArrayList<>( this.ladderAlleles.size() );
            for( String s : this.ladderAlleles )
                result.ladderAlleles.add( new String( s ) );
        }

        if( this.binGroupMap != null ) {
            result.binGroupMap = new HashMap<>( this.binGroupMap.size() );

            for( String key : this.binGroupMap.keySet() ) {
                // Each group is cloned and re-pointed at the new marker; without setMarker the
                // clone's groups would still refer to the original.
                BinGroup bg = (BinGroup) binGroupMap.get( key ).clone();
                bg.setMarker( result );
                result.binGroupMap.put( new String( key ), bg );
            }
        }
        return result;
    }

    /**
     * Copies the values of the given marker into this one: lists are copied into new ArrayLists,
     * and bin groups are updated only for bin set names this marker already has. Groups that exist
     * only in the given marker are not added, and groups missing from it are left untouched. The
     * database ID, new-object flag and dirty flag are taken from the given marker at the end; the
     * panel is not copied.
     */
    public void update( Marker old ) {
        this.name = old.name;
        this.comments = old.comments;
        this.markerType = old.getMarkerType();

        // A null list is kept as null, because the ArrayList copy constructor cannot take null.
        if( old.getControlAlleles() == null )
            this.controlAlleles = old.getControlAlleles();
        else
            this.controlAlleles = new ArrayList<>( old.getControlAlleles() );

        if( old.getLadderAlleles() == null )
            this.ladderAlleles = old.getLadderAlleles();
        else
            this.ladderAlleles = new ArrayList<>( old.getLadderAlleles() );

        this.sexLinked = old.getSexLinked();
        this.sizeRangeMin = old.getSizeRangeMin();
        this.sizeRangeMax = old.getSizeRangeMax();
        this.color = old.getColor();
        this.repeat = old.getRepeat();
        this.dyeIndex = old.getDyeIndex();
        this.stutterPercentage = old.getStutterPercentage();

        // Update the bin groups this marker already has from the matching
        // bin groups of the given marker.
        Set<String> bsList = getAllBinSetNames();
        if( bsList != null ) {
            for( String iterator : bsList ) {
                BinGroup bg = old.getBinGroup( iterator );
                if( bg == null )
                    continue;

                // The key comes from this marker's own key set, so the group looked up here
                // exists.
                getBinGroup( iterator ).update( bg );
            }
        }

        // Copied as is, even if this marker has no bin group under that name.
        this.currentBinSetName = old.getCurrentBinSetName();

        this.threshold = old.getThreshold();
        this.univeralMarker = old.isUniversalMarker();
        this.analysisMethodName = old.analysisMethodName;

        setDataDirty( old.isDataDirty() );
        setDatabaseID( old.getDatabaseID() );
        setNewObject( old.isNewObject() );

    }

    public MarkerType getMarkerType() {
        return markerType;
    }

    public void setMarkerType( MarkerType mtype ) {
        markerType = mtype;
        setDataDirty( true );
    }

    public void setDyeIndex( int dyeIndex ) {
        this.dyeIndex = dyeIndex;
        setDataDirty( true );
    }

    public int getDyeIndex() {
        return dyeIndex;
    }

    public void setControlAlleles( List<String> controlAlleles ) {
        this.controlAlleles = controlAlleles;
        setDataDirty( true );
    }

    public List<String> getControlAlleles() {
        return controlAlleles;
    }

    /**
     * Reuses and clears the existing list, so any caller holding that list sees it change. Tokens
     * are split on commas and trimmed: "D8, D21 ,D7" gives [D8, D21, D7]. StringTokenizer skips
     * empty tokens, so "A,,B" gives [A, B], but "A, ,B" keeps a blank entry after trimming, giving
     * [A, "", B]. Null or "" leaves an empty list, and the marker is marked dirty in every case.
     */
    public void setControlAlleles( String controlAlleles ) {
        if( this.controlAlleles == null ) {
            this.controlAlleles = new ArrayList<>();
        }
        else
            this.controlAlleles.clear();

        if( (controlAlleles == null) || controlAlleles.equalsIgnoreCase( "" ) ) {
            // if the controlAlleles does not contain any allele, just ignore it.
        }
        else {
            StringTokenizer st = new StringTokenizer( controlAlleles, "," );
            String allele = null;

            while( st.hasMoreTokens() ) {
                allele = st.nextToken().trim();
                this.controlAlleles.add( allele );
            }
        }
        setDataDirty( true );
    }

    /**
     * Convert a list of controlAlleles into a String
     *
     * @return a String contains all the controlAlleles separated by ","
     */
    public String getControlAllelesAsString() {
        // Joins with a bare comma, so [A, B] becomes "A,B"; passing the result back to
        // setControlAlleles(String) rebuilds the same list.
        if( (controlAlleles == null) || controlAlleles.isEmpty() ) {
            return "";
        }
        StringBuffer result = new StringBuffer();
        result.append( controlAlleles.get( 0 ) );
        for( int i = 1 ; i < controlAlleles.size() ; i++ ) {
            result.append( "," + controlAlleles.get( i ) );
        }
        return result.toString();
    }

    public List<String> getLadderAlleles() {
        return ladderAlleles;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes through either reference are
     * shared.
     */
    public void setLadderAlleles( List<String> sizeStandard ) {
        ladderAlleles = sizeStandard;
        setDataDirty( true );
    }

    /**
     * Same parsing as setControlAlleles(String): comma split, each token trimmed, and null or ""
     * yields an empty list.
     */
    public void setLadderAlleles( String sizeStandard ) {
        if( ladderAlleles == null ) {
            ladderAlleles = new ArrayList<>();
        }
        else
            ladderAlleles.clear();

        if( (sizeStandard == null) || sizeStandard.equalsIgnoreCase( "" ) ) {}
        else {
            // split the comma separated ladder alleles and trim each of them
            StringTokenizer st = new StringTokenizer( sizeStandard, "," );
            String allele = null;

            while( st.hasMoreTokens() ) {
                allele = st.nextToken().trim();
                ladderAlleles.add( allele );
            }

        }
        setDataDirty( true );
    }

    /**
     * Convert a list of ladderAlleles into a String
     *
     * @return a String contains all the ladderAlleles separated by ","
     */
    public String getLadderAllelesAsString() {
        if( (ladderAlleles == null) || ladderAlleles.isEmpty() ) {
            return "";
        }
        // Output format matches getControlAllelesAsString: [100, 200] becomes "100,200".
        StringBuffer result = new StringBuffer();
        result.append( ladderAlleles.get( 0 ) );
        for( int i = 1 ; i < ladderAlleles.size() ; i++ ) {
            result.append( "," + ladderAlleles.get( i ) );
        }
        return result.toString();
    }

    public void setSexLinked( String sex ) {
        sexLinked = sex;
        setDataDirty( true );
    }

    public String getSexLinked() {
        return sexLinked;
    }

    public void setRepeat( int repeat ) {
        this.repeat = repeat;
        setDataDirty( true );
    }

    public int getRepeat() {
        return repeat;
    }

    public void setSizeRangeMin( double range ) {
        sizeRangeMin = range;
        setDataDirty( true );
    }

    public double getSizeRangeMin() {
        return sizeRangeMin;
    }

    public void setSizeRangeMax( double range ) {
        sizeRangeMax = range;
        setDataDirty( true );
    }

    public double getSizeRangeMax() {
        return sizeRangeMax;
    }

    /**
     * The name is matched after trimming and ignoring case, but the untrimmed argument is what
     * gets stored: " blue " is stored as " blue " and sets the BLUE dye index. An unrecognised
     * name restores the previous color and returns without touching dyeIndex or the dirty flag.
     */
    public void setColor( String aColor ) {
        String temp = color;
        color = aColor;

        String colorString = color.trim().toUpperCase();

        if( colorString.equalsIgnoreCase( "BLUE" ) )
            dyeIndex = DomainConstants.Dye.BLUE.dyeIndex();
        else if( colorString.equalsIgnoreCase( "GREEN" ) )
            dyeIndex = DomainConstants.Dye.GREEN.dyeIndex();
        else if( colorString.equalsIgnoreCase( "YELLOW" ) )
            dyeIndex = DomainConstants.Dye.YELLOW.dyeIndex();
        else if( colorString.equalsIgnoreCase( "RED" ) )
            dyeIndex = DomainConstants.Dye.RED.dyeIndex();
        else if( colorString.equalsIgnoreCase( "ORANGE" ) )
            dyeIndex = DomainConstants.Dye.ORANGE.dyeIndex();
        else {
            color = temp;
            return;
        }
        setDataDirty( true );
    }

    public String getColor() {
        return color;
    }

    /**
     * Any unrecognised color, including the defaults "" and "COLOR_UNDEFINED", yields a single
     * space.
     */
    public String getColorInitial() {
        String result = " ";

        if( color.trim().equalsIgnoreCase( "BLUE" ) )
            result = "B";
        else if( color.trim().equalsIgnoreCase( "GREEN" ) )
            result = "G";
        else if( color.trim().equalsIgnoreCase( "YELLOW" ) )
            result = "Y";
        else if( color.trim().equalsIgnoreCase( "RED" ) )
            result = "R";
        else if( color.trim().equalsIgnoreCase( "ORANGE" ) )
            result = "O";

        return result;
    }

    /*
     * Bin methods
     * The bins method are a collection of bins in this marker.
     * We use the parent-child relationship with bins.
     */

    /**
     * Sets a collection of bins to the related bin list
     */
    public void setBins( List<Bin> bins ) {
        // Delegates using the current bin set name; when that name is null, nothing is stored.
        this.setBins( currentBinSetName, bins );
    }

    /**
     * Retrieve the related collection of bins
     */
    public List<Bin> getBins() {
        // Reading can add an entry: if no group exists for the current name, an empty one is
        // created and stored without marking the marker dirty. This changes getAllBinSetNames and
        // the map size that compareValue checks.
        if( currentBinSetName == null )
            return null;
        BinGroup binGroup = binGroupMap.get( currentBinSetName );

        if( binGroup == null ) {
            binGroup = new BinGroup( this, currentBinSetName );
            binGroupMap.put( currentBinSetName, binGroup );
        }

        return binGroup.getBins();
    }

    /*
     * Bin group methods
     */
    public void setBins( String binSetName, List<Bin> bins ) {
        // A new group is built around the given list; an existing group receives the list through
        // setBins instead of being replaced.
        if( binSetName == null )
            return;
        BinGroup binGroup = binGroupMap.get( binSetName );
        if( binGroup == null ) {
            binGroup = new BinGroup( this, binSetName, bins );
            binGroupMap.put( binSetName, binGroup );
        }
        else {
            binGroup.setBins( bins );
        }
    }

    /**
     * Unlike getBins(), this never creates a group and returns null for an unknown bin set name.
     */
    public List<Bin> getBins( String binSetName ) {
        BinGroup binGroup = binGroupMap.get( binSetName );
        List<Bin> bins = null;
        if( binGroup != null ) {
            bins = binGroup.getBins();
        }
        return bins;
    }

    /**
     * Looks up the current bin set name without creating anything, so it may return null where
     * getBins() would create a group.
     */
    public BinGroup getBinGroup() {
        return getBinGroup( currentBinSetName );
    }

    /**
     * All BinGroups in the marker are saved in <binSetName, binGroup> format
     *
     * @return the bin group stored under the given bin set name, or null if there is none
     */

    public BinGroup getBinGroup( String binSetName ) {
        return binGroupMap.get( binSetName );
    }

    /**
     * currentBinSetName is left unchanged, so a later getBins() recreates an empty group under the
     * deleted name.
     */
    public void deleteBinGroup( String binSetName ) {
        if( binGroupMap != null )
            binGroupMap.remove( binSetName );
    }

    /**
     * An existing group with this name is kept as is, so calling this twice has no further effect.
     */
    public void addBinGroup( String binSetName ) {
        BinGroup bg = binGroupMap.get( binSetName );
        if( bg == null ) {
            bg = new BinGroup( this, binSetName );
            binGroupMap.put( binSetName, bg );
        }
    }

    /**
     * Does not mark the marker dirty and does not require a group of this name to exist.
     */
    public void setCurrentBinSetName( String name ) {
        this.currentBinSetName = name;
    }

    public String getCurrentBinSetName() {
        return this.currentBinSetName;
    }

    /**
     * Retrieves all the binset names that currently assigned to this marker.
     */
    public Set<String> getAllBinSetNames() {
        // Returns the map's live key view, not a copy; removing a name from it removes that bin
        // group.
        if( binGroupMap == null )
            return null;
        return binGroupMap.keySet();
    }

    @Override
    public void clearDirtyBit() {
        super.clearDirtyBit();

        if( binGroupMap == null )
            return;
        for( BinGroup bg : binGroupMap.values() ) {
            if( bg == null )
                continue;
            bg.clearDirtyBit();
        }
    }

    public Panel getPanel() {
        return panel;
    }

    public void setPanel( Panel panel ) {
        this.panel = panel;
    }

    public void setStutterPercentage( double percentage ) {
        stutterPercentage = percentage;
        setDataDirty( true );
    }

    public double getStutterPercentage() {
        return stutterPercentage;
    }

    /**
     * Retrieves the minimum range of a bin
     */
    public double getMinBinRange() {
        // Takes the lowest center minus left cutoff over the current bins, starting from the first
        // bin so a positive minimum is not masked by 0.0. Bins at center 100 with cutoff 0.5 and
        // center 104 with cutoff 1 give min(99.5, 103) = 99.5. With no bins it returns 0.0, and
        // via getBins() it may create an empty group.
        double min = 0.0;
        int numOfBins = 0;

        List<Bin> bins = getBins();

        if( bins != null ) {
            numOfBins = bins.size();
        }

        Bin aBin = null;
        for( int i = 0 ; i < numOfBins ; i++ ) {
            aBin = bins.get( i );

            if( i == 0 ) {
                min = aBin.getCenter() - aBin.getLeftCutoffValue();
            }
            else {
                min = Math.min( min, aBin.getCenter() - aBin.getLeftCutoffValue() );
            }
        }
        return min;
    }

    /**
     * Retrieves the maximum range of a bin
     */
    public double getMaxBinRange() {
        // Mirror of getMinBinRange using center plus right cutoff: center 100 with cutoff 0.5 and
        // center 104 with cutoff 1 give max(100.5, 105) = 105; no bins gives 0.0.
        double max = 0.0;
        int numOfBins = 0;

        List<Bin> bins = getBins();

        if( bins != null ) {
            numOfBins = bins.size();
        }

        Bin aBin = null;
        for( int i = 0 ; i < numOfBins ; i++ ) {
            aBin = bins.get( i );
            if( i == 0 ) {
                max = aBin.getCenter() + aBin.getRightCutoffValue();
            }
            else {
                max = Math.max( max, aBin.getCenter() + aBin.getRightCutoffValue() );
            }
        }

        return max;
    }

    /**
     * <pre>
     * Method to compare 2 markers to check whether all attributes' values are the same
     * IMPORTANT: the primary key of database and the dirty bit should not be compared
     * </pre>
     */
    public boolean compareValue( Marker another ) {
        // Compares in order: name, type, alleles, size range, color, comments, repeat, dye index,
        // stutter, bin groups, current bin set name, threshold, universal flag and analysis
        // method, stopping at the first difference. The panel is not compared.
        if( another == null )
            return false;

        if( !another.name.equals( this.name ) )
            return false;


        if( another.markerType != this.markerType )
            return false;

        boolean status = true;

        // Null and non-null lists differ; two lists are equal only with the same size and equal
        // elements in the same order.
        if( (another.controlAlleles != null) && (this.controlAlleles == null) )
            return false;
        else if( (another.controlAlleles == null) && (this.controlAlleles != null) )
            return false;
        else if( (another.controlAlleles != null) && (this.controlAlleles != null) ) {

            if( another.controlAlleles.size() != this.controlAlleles.size() )
                return false;
            else {

                for( int i = 0 ; i < this.controlAlleles.size() ; i++ ) {

                    if( !(another.controlAlleles.get( i )).equals( this.controlAlleles.get( i ) ) )
                        return false;
                }
            }
        }

        if( (another.ladderAlleles != null) && (this.ladderAlleles == null) )
            return false;
        else if( (another.ladderAlleles == null) && (this.ladderAlleles != null) )
            return false;
        else if( (another.ladderAlleles != null) && (this.ladderAlleles != null) ) {

            if( another.ladderAlleles.size() != this.ladderAlleles.size() )
                return false;
            else {

                for( int i = 0 ; i < this.ladderAlleles.size() ; i++ ) {

                    if( !(another.ladderAlleles.get( i )).equals( this.ladderAlleles.get( i ) ) )
                        return false;

                }
            }
        }

        // Doubles are compared exactly with != here and below, so values that differ only by
        // rounding count as different.
        if( another.sizeRangeMin != this.sizeRangeMin )
            return false;
        if( another.sizeRangeMax != this.sizeRangeMax )
            return false;
        // Exact, case-sensitive comparison, so "Blue" and "BLUE" differ even though setColor
        // treats them alike.
        if( !another.color.equals( this.color ) )
            return false;

        status = ToolBox.compareString( another.comments, comments );

        if( !status )
            return status;

        if( another.repeat != this.repeat )
            return false;

        if( another.dyeIndex != this.dyeIndex )
            return false;
        if( another.stutterPercentage != this.stutterPercentage )
            return false;

        if( (another.binGroupMap != null) && (this.binGroupMap == null) )
            return false;
        else if( (another.binGroupMap == null) && (this.binGroupMap != null) )
            return false;
        else if( (another.binGroupMap != null) && (this.binGroupMap != null) ) {

            // Equal sizes are checked first; then each group in the other marker is compared with
            // this marker's group under the same key, which is null if the key is missing here.
            if( another.binGroupMap.size() != this.binGroupMap.size() )
                return false;
            else {
                for( String key : another.binGroupMap.keySet() ) {
                    BinGroup anotherBinGroup = another.binGroupMap.get( key );
                    BinGroup thisBinGroup = this.binGroupMap.get( key );

                    if( anotherBinGroup.compareValue( thisBinGroup ) == false )
                        return false;
                }

            }
        }

        status = ToolBox.compareString( another.currentBinSetName, currentBinSetName );

        if( !status )
            return status;

        if( another.threshold != this.threshold )
            return false;
        if( another.univeralMarker != this.univeralMarker )
            return false;

        status = ToolBox.compareString( another.analysisMethodName, analysisMethodName );

        if( !status )
            return status;
        return true;
    }

    /**
     * Rename an existing bin set name
     *
     * @param oldBinSetName
     * @param newBinSetName
     */
    public void renameBinSetName( String oldBinSetName, String newBinSetName ) {
        // If newBinSetName is already a key, its group is overwritten by put. The group's own name
        // is changed only when it still equals the old name. No dirty flag is raised.
        if( binGroupMap != null && !binGroupMap.isEmpty() ) {
            for( String binSetName : binGroupMap.keySet() ) {
                // get the bin group with old name and change to new name
                if( binSetName.equals( oldBinSetName ) ) {
                    BinGroup bg = binGroupMap.get( binSetName );
                    // set new name to both binset name of bin group and the hashMap
                    if( bg.getBinSetName().equals( oldBinSetName ) )
                        bg.setBinSetName( newBinSetName );
                    binGroupMap.remove( binSetName );
                    binGroupMap.put( newBinSetName, bg );
                    // only one key can match; stop before iterating the modified map
                    break;
                }
            }
        }

        // keep the current bin set name pointing at the renamed set
        if( currentBinSetName != null && currentBinSetName.equals( oldBinSetName ) )
            currentBinSetName = newBinSetName;
    }

    /**
     * Marks the marker dirty, unlike setThreshold.
     */
    public void setUniversalMarker( boolean univeralMarker ) {
        this.univeralMarker = univeralMarker;
        setDataDirty( true );
    }

    public boolean isUniversalMarker() {
        return this.univeralMarker;
    }

    /**
     * Marks the marker dirty; compareValue compares this field through ToolBox.compareString.
     */
    public void setAnalysisMethodName( String analysisMethodName ) {
        this.analysisMethodName = analysisMethodName;
        setDataDirty( true );
    }

    public String getAnalysisMethodName() {
        return this.analysisMethodName;
    }
}
