/*
 * Holds the outcome of analysing one sample: per-dye signals, detected peaks, per-dye
 * normalization factors, marker results, offscale ranges, quality metrics, a
 * scan-number-to-base-pair size call map and a size-match fit result. Setters mark the object
 * dirty, and a true dirty mark is forwarded to the owning sample; clearDirtyBit goes the other way
 * and clears each non-null child. writeExternal writes a version number and then the fields in a
 * fixed order that readExternal must mirror, and clone deep-copies the children before relinking
 * cloned alleles to the cloned peaks. updatePeak rebuilds a peak from a begin/center/end range by
 * mapping those positions to size call map indices, reading heights from the matching dye signal,
 * and deriving areas in scan, base-pair and scaled terms before handing the result to the given
 * peak.
 */
package com.nortaro.xfa.core.domain.sample;

import com.nortaro.xfa.core.domain.DataAccessException;
import com.nortaro.xfa.core.domain.IDataObject;
import com.nortaro.xfa.core.domain.NamedDataObject;
import com.nortaro.xfa.core.domain.utilities.ToolBox;
import com.nortaro.xfa.library.lazy.AbstractProxy;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Cloneable and Externalizable are both implemented by hand below; marker results keep a
 * back-reference to this object, which setMarkerResults, readExternal and clone each set again.
 */
public class AnalysisResult extends NamedDataObject
        implements Cloneable, Externalizable, IAnalysisResult {
    static final long serialVersionUID = -5619322692078961759L;
    /**
     * writeExternal writes this value first and readExternal switches on it.
     */
    private static final int EXT_VERSION = 1;
    /**
     * The sample is not written by writeExternal and clone does not copy it. It is used to forward
     * dirty marks, and updatePeak reads data collection info from it, so updatePeak needs it to be
     * non-null.
     */
    protected ISample sample;

    /**
     * One signal per dye. updatePeak takes the first entry whose dye index matches the peak's dye
     * index and indexes its signal with size call map positions.
     */
    protected List< IElectropherogram> analyzedData;

    protected List< IPeak> peaks;

    /**
     * Keyed by dye index. Through getNormalizationFactor, a missing map or a missing key reads as
     * a factor of 1.
     */
    protected Map< Integer, Double> normalizationFactors;

    protected List< IMarkerResult> markerResults;

    protected List< IOffscale> offscales;

    protected ISampleQualityMetrics sampleQualityMetrics;

    /**
     * Holds scan-number and base-pair arrays. updatePeak uses each index into them as the same
     * index into the dye signal.
     */
    protected ISizeCallMap scanNumToBasePair;

    protected boolean sizeMatchUserEdited;

    protected ISizeMatchFittingResult sizeMatchFittingResult;

    public AnalysisResult()
    {
        super();
    }

    public AnalysisResult(long ID)
    {
        super(ID);
    }

    /**
     * This is a custom method for reading the entity
     * 
     * @param in
     * @throws IOException
     * @throws ClassNotFoundException
     */
    public void readExternal( ObjectInput in )
        throws IOException, ClassNotFoundException
    {
        // Any version other than 1 falls through the switch without reading anything and leaves
        // every field at its default.
        int version = in.readInt();

        switch( version ) {
            case 1:
                try {
                    // the order of these calls
                    // must match the write order
                    // or this will not work
                    this.setAnalyzedData( ( List< IElectropherogram> ) in.readObject() );
                    // setPeaks, setAnalyzedData, setOffscales and setScanNumToBasePair each mark
                    // the object dirty. normalizationFactors, markerResults and
                    // sampleQualityMetrics are assigned directly and do not. The sample is not in
                    // the stream, so nothing is forwarded to it from here.
                    this.setPeaks( ( List< IPeak> ) in.readObject() );
                    this.normalizationFactors = ( Map< Integer, Double> ) in.readObject();
                    this.markerResults = ( List< IMarkerResult> ) in.readObject();
                    this.setOffscales( ( List< IOffscale> ) in.readObject() );
                    // The casts name the concrete classes, so a stream holding another
                    // implementation of these interfaces fails here and surfaces as an
                    // IOException.
                    this.sampleQualityMetrics = ( SampleQualityMetrics ) in.readObject();
                    this.setScanNumToBasePair( ( SizeCallMap ) in.readObject() );

                    // The stream does not carry the back-references, so each marker result is
                    // pointed back at this object after reading.
                    if( markerResults != null ) {
                        for( int i = 0; i < markerResults.size(); i++ ) {
                            markerResults.get( i ).setAnalysisResult( this );
                        }
                    }
                    
					// These are read last because writeExternal writes the flag and the fit result
					// after the size call map.
					sizeMatchUserEdited = in.readBoolean();
					sizeMatchFittingResult = (SizeMatchFittingResult)in.readObject();
                }
                catch( Exception e ) {
                    // Only the message survives; the original exception, such as a
                    // ClassNotFoundException from readObject, is not attached as the cause.
                    throw new IOException( e.getMessage() );
                }
                // versions of this obj
                // add them here
        }
    }

    /**
     * This is a custom method for writing the entity
     * 
     * @param out
     * @throws IOException
     */
    public void writeExternal( ObjectOutput out )
        throws IOException
    {

        try {

            // write the current version of this entity
            out.writeInt( EXT_VERSION );

            // The seven objects and the flag must stay in the same order as the reads in
            // readExternal, so a new field means changing both methods in step.
            out.writeObject( this.getAnalyzedData() );
            out.writeObject( this.getPeaks() );
            out.writeObject( this.normalizationFactors );            
            out.writeObject( this.markerResults );

            out.writeObject( this.getOffscales() );
            out.writeObject( this.sampleQualityMetrics );
            out.writeObject( this.getScanNumToBasePair() );
            
			out.writeBoolean( sizeMatchUserEdited );
			out.writeObject( sizeMatchFittingResult );
        }
        catch( Exception e ) {
            // As in readExternal, the failure is rethrown with its message only.
            throw new IOException( e.getMessage() );
        }

    }

    public Object clone()
    {
        try {
            // Each non-null collection below is then replaced by a new list or map built from
            // cloned elements, so the copy's collections are its own.
            AnalysisResult result = ( AnalysisResult ) super.clone();

            if( analyzedData != null ) {
                result.analyzedData = new ArrayList( analyzedData.size() );
                for( int i = 0; i < analyzedData.size(); i++ ) {
                    IElectropherogram ele = analyzedData.get( i );
                    // Clones are cast to the concrete class, so every element must be an
                    // Electropherogram; the peak, offscale and marker loops make the same demand
                    // for their own classes.
                    result.analyzedData.add( ( Electropherogram ) ele.clone() );
                }
            }

            if( peaks != null ) {
                result.peaks = new ArrayList( peaks.size() );
                for( int i = 0; i < peaks.size(); i++ ) {
                    IPeak peak = peaks.get( i );
                    result.peaks.add( ( Peak ) peak.clone() );
                }
            }

            if( normalizationFactors != null ) {
                result.normalizationFactors = new HashMap( normalizationFactors.size() );
                for( Iterator iterator = normalizationFactors.keySet().iterator(); iterator.hasNext(); ) {
                    Integer dyeIndex = ( Integer ) iterator.next();
                    // Keys are rebuilt as new Integer objects, while the immutable Double values
                    // are reused.
                    result.normalizationFactors.put( new Integer( dyeIndex.intValue() ), normalizationFactors.get( dyeIndex ) );
                }
            }

            // marker results have reference to allele(hence the peak as well),
            // keep in mind to set back the reference
            if( markerResults != null ) {
                result.markerResults = new ArrayList( markerResults.size() );
                for( int i = 0; i < markerResults.size(); i++ ) {
                    MarkerResult mr = ( MarkerResult ) markerResults.get( i ).clone();
                    // Pointing the cloned marker result at the new result keeps it from referring
                    // back to the original.
                    mr.setAnalysisResult( result );
                    result.markerResults.add( mr );
                }
            }
            if( offscales != null ) {
                result.offscales = new ArrayList( offscales.size() );
                for( int i = 0; i < offscales.size(); i++ ) {
                    IOffscale offscale = offscales.get( i );
                    result.offscales.add( ( Offscale ) offscale.clone() );
                }
            }
            if( sampleQualityMetrics != null ) {
                result.sampleQualityMetrics = ( SampleQualityMetrics ) sampleQualityMetrics.clone();
            }
            if( scanNumToBasePair != null ) {
                result.scanNumToBasePair = ( SizeCallMap ) scanNumToBasePair.clone();
            }
			if( sizeMatchFittingResult != null ) {
				result.sizeMatchFittingResult = (SizeMatchFittingResult)sizeMatchFittingResult.clone();
			}

            // reestablish the pointer relationship in peaks and marker results
            if( result.peaks != null && result.markerResults != null ) {
                for( int i = 0; i < result.markerResults.size(); i++ ) {
                    IMarkerResult markResult = result.markerResults.get( i );
                    List alleles = markResult.getAlleles();
                    if( alleles != null && !alleles.isEmpty() ) {
                        for( int j = 0; j < alleles.size(); j++ ) {
                            IAllele allele = ( IAllele ) alleles.get( j );
                            IPeak peak = allele.getPeak();
                            // The dirty flag is saved and restored around setPeak, so relinking
                            // leaves the allele's dirty state as it was.
                            boolean isDirty = allele.isDataDirty();
                            allele.setPeak( findPeak( result.peaks, peak ) );
                            allele.setDataDirty( isDirty );
                        }
                    }
                }
            }
            return result;
        }
        catch( Throwable thrown ) {
            // Any failure, including a CloneNotSupportedException, propagates unchanged through
            // sneakyThrow even though clone declares no checked exception.
            throw sneakyThrow( thrown );
        }
    }

    public Object shallowClone()
    {
        // Unlike clone, this copies no child list, map or element.
        return super.clone();
    }

    public void setDataDirty( boolean isDirty )
    {
        super.setDataDirty( isDirty );
        // Only a true value is forwarded to the sample. Clearing this object's flag leaves the
        // sample's flag as it was, and with no sample only this object is marked.
        if( sample != null ) {
            if( isDirty ) {
                sample.setDataDirty( isDirty );
            }
        }
    }

    public void setAnalyzedData( List< IElectropherogram> analyzedData1 )
    {
        analyzedData = analyzedData1;
        setDataDirty( true );
    }

    public List< IElectropherogram> getAnalyzedData()
    {
        return analyzedData;
    }

    public void setPeaks( List< IPeak> peaks1 )
    {
        peaks = peaks1;
        setDataDirty( true );
    }

    public List< IPeak> getPeaks()
    {
        return peaks;
    }
    
    /**
     * find out a specific peak from list of peaks given scan number and dye
     * index
     * 
     * @param double
     *            scanNumber
     * @param int
     *            dyeIndex
     * @return Peak
     */
    public IPeak getPeak( double scanNumber, int dyeIndex )
    {
        // Scans the peaks in order and returns the first one whose scan number is exactly equal
        // (double ==) and whose dye matches. For example, scan 1204.0 on dye 2 does not match a
        // peak at 1204.0001. A null list or no match gives null.
        IPeak peak = null;
        List< IPeak> list= this.getPeaks();
        int size = list == null ? 0 : list.size();
        for( int i = 0; i < size; i++ ) {
            peak = list.get( i );
            if( peak.getScanNumber() == scanNumber && peak.getDyeIndex() == dyeIndex ) {
                return peak;
            }
        }
        return null;
    }

    public void setNormalizationFactors( Map< Integer, Double> normalizationFactors )
    {
        this.normalizationFactors = normalizationFactors;
        setDataDirty( true );
    }

    public Map< Integer, Double> getNormalizationFactors()
    {
        return normalizationFactors;
    }

    public void setNormalizationFactor( int dyeIndex, double value )
    {
        // The map is created on first use, so a result without factors can still take single ones.
        if( this.normalizationFactors == null )
            this.normalizationFactors = new HashMap< Integer, Double>();

        normalizationFactors.put( new Integer( dyeIndex ), new Double( value ) );
        setDataDirty( true );
    }

    /**
     * Return the normalization factor. Return 1 if normalizationFactors is
     * null or has no value for the dye index.
     * 
     * @param dyeIndex
     * @return the normalization factor
     */
    public double getNormalizationFactor( int dyeIndex )
    {
        // Both absent cases give the neutral factor. For example, dye 3 against a map holding only
        // dyes 0 and 1 yields 1.0.
        if( normalizationFactors == null )
            return 1.0f;

        Double value = normalizationFactors.get( new Integer( dyeIndex ) );
        if( value == null ) {
            return 1.0f;
        }

        return ( double ) value;
    }

    public void setMarkerResults( List< IMarkerResult> markerResults1 )
    {

        markerResults = markerResults1;
        // A null list is accepted and counts as zero results. Every element of a non-null list is
        // pointed back at this object.
        int length = markerResults == null ? 0 : markerResults.size();
        for( int i = 0; i < length; i++ ) {
            IMarkerResult markerResult = markerResults.get( i );
            markerResult.setAnalysisResult( this );
        }
        setDataDirty( true );
    }

    public List< IMarkerResult> getMarkerResults()
    {
        return markerResults;
    }

    public IMarkerResult getMarkerResult( String markerName )
    {
        // Returns the first marker result in list order whose name equals markerName, or null for
        // a missing or empty list or when nothing matches.
        List< IMarkerResult> results = this.markerResults;
        if( results == null || results.isEmpty() )
            return null;

        for( int i = 0; i < results.size(); i++ ) {
            IMarkerResult rr = results.get( i );
            if( rr.getMarkerName().equals( markerName ) ) {
                return rr;
            }
        }
        return null;
    }

    public void setOffscales( List< IOffscale> offscales1 )
    {
        this.offscales = offscales1;
        setDataDirty( true );
    }

    public List< IOffscale> getOffscales()
    {
        return offscales;
    }

    public List< IOffscale> getValidOffscales()
    {
        // Builds a new list of the offscales whose isValid is true. Both a null list and a list
        // with no valid entry give null rather than an empty list, so callers must check for null.
        List< IOffscale> list = getOffscales();
        if( list == null )
            return null;

        List< IOffscale> retlist = new ArrayList< IOffscale>();
        for( int i = 0; i < list.size(); i++ ) {
            IOffscale os = list.get( i );
            if( os.isValid() )
                retlist.add( os );
        }
        return retlist.isEmpty() ? null : retlist;
    }

    public void setSampleQualityMetrics( ISampleQualityMetrics sampleQualityMetrics1 )
    {
        sampleQualityMetrics = sampleQualityMetrics1;
        setDataDirty( true );
    }

    public ISampleQualityMetrics getSampleQualityMetrics()
    {
        return sampleQualityMetrics;
    }

    public void setScanNumToBasePair( ISizeCallMap scanNumToBasePair1 )
    {
        this.scanNumToBasePair = scanNumToBasePair1;
        setDataDirty( true );
    }

    public ISizeCallMap getScanNumToBasePair()
    {
        return scanNumToBasePair;
    }

    public void setSample( ISample sample1 )
    {
        // Marking dirty after the assignment means the new sample is marked dirty as well.
        this.sample = sample1;
        this.setDataDirty( true );
    }

    public ISample getSample()
    {
        return sample;
    }

    /**
     * Returns the first peak in plist with the same dye index and an exactly equal scan number as
     * aPeak, or null if either argument is null or nothing matches. clone uses it to relink
     * alleles to the copied peaks.
     */
    public IPeak findPeak( List plist, IPeak aPeak )
    {
        if( plist == null || aPeak == null )
            return null;

        for( Iterator iter = plist.iterator(); iter.hasNext(); ) {
            IPeak p = ( IPeak ) iter.next();
            if( p.getDyeIndex() == aPeak.getDyeIndex() && p.getScanNumber() == aPeak.getScanNumber() )
                return p;
        }
        return null;

    }

    public int[] getScanNumberFromSizeCallMap()
        throws DataAccessException
    {
        ISizeCallMap scm = null;

        // Gives null when no size call map is set. updatePeak indexes the returned array with the
        // same indices as the base-pair array and the signal.
        if( !isNewObject() ) {
            scm = getScanNumToBasePair();
        }
        else {
            scm = scanNumToBasePair;
        }
        return scm == null ? null : scm.getScanNumber();
    }

    public double[] getBasepairFromSizeCallMap()
        throws DataAccessException
    {
        ISizeCallMap scm = null;
        // Gives null when no size call map is set; the returned base pairs are indexed in step
        // with getScanNumberFromSizeCallMap's scan numbers.
        if( !isNewObject() ) {
            scm = getScanNumToBasePair();
        }
        else {
            scm = scanNumToBasePair;
        }
        return scm == null ? null : scm.getBasepair();
    }

	public void setSizeMatchUserEdited( boolean sizeMatchUserEdited ) {
		this.sizeMatchUserEdited = sizeMatchUserEdited;
		setDataDirty( true );
	}

	public boolean getSizeMatchUserEdited() {
		return sizeMatchUserEdited;
	}

	public void setSizeMatchFittingResult(ISizeMatchFittingResult sizeMatchFittingResult) {
		this.sizeMatchFittingResult = sizeMatchFittingResult;
		setDataDirty( true );
	}

	public ISizeMatchFittingResult getSizeMatchFittingResult() {
		return sizeMatchFittingResult;
	}

    public void clearDirtyBit()
    {
        // The inherited call clears this object's own flag; the children follow.
        super.clearDirtyBit();
        if( analyzedData != null ) {
            // A lazy proxy list is cleared through its own clearDirtyBit instead of walking its
            // elements.
            if( analyzedData instanceof AbstractProxy ) {
                ( ( AbstractProxy ) analyzedData ).clearDirtyBit();
            }
            else {
                for( Iterator iterator = analyzedData.iterator(); iterator.hasNext(); ) {
                    // A non-proxy list must hold Electropherogram instances, because each element
                    // is cast before it is cleared; the peak loop likewise needs Peak instances.
                    Electropherogram node = ( Electropherogram ) iterator.next();
                    node.clearDirtyBit();
                }
            }
        }

        if( peaks != null ) {
            if( peaks instanceof AbstractProxy ) {
                ( ( AbstractProxy ) peaks ).clearDirtyBit();
            }
            else {
                for( Iterator iterator = peaks.iterator(); iterator.hasNext(); ) {
                    Peak node = ( Peak ) iterator.next();
                    node.clearDirtyBit();
                }
            }
        }

        if( markerResults != null ) {
            // Marker results and offscales have no proxy case and are always walked element by
            // element.
            for( Iterator iterator = markerResults.iterator(); iterator.hasNext(); ) {
                MarkerResult node = ( MarkerResult ) iterator.next();
                node.clearDirtyBit();
            }

        }

        if( offscales != null ) {
            for( Iterator iterator = offscales.iterator(); iterator.hasNext(); ) {
                Offscale node = ( Offscale ) iterator.next();
                node.clearDirtyBit();
            }

        }

        if( sampleQualityMetrics != null ) {
            sampleQualityMetrics.clearDirtyBit();
        }

        if( scanNumToBasePair != null ) {
            scanNumToBasePair.clearDirtyBit();
        }

		if( sizeMatchFittingResult != null )
		{
			sizeMatchFittingResult.clearDirtyBit();
		}
	
    }

    public boolean compareValue( IDataObject result )
    {
        // Fields are compared in a fixed order, and the method returns false at the first
        // difference. Lists are compared position by position, so the same peaks in another order
        // count as different.
        if( !( result instanceof AnalysisResult ) ) {
            return false;
        }
        boolean ret = true;
        AnalysisResult ar = ( AnalysisResult ) result;
        if( ar == null )
            return false;

        // analyzedData
        if( ar.analyzedData != null && this.analyzedData == null ) {
            return false;
        }
        else if( ar.analyzedData == null && this.analyzedData != null ) {
            return false;
        }
        else if( ar.analyzedData != null && this.analyzedData != null ) {
            if( ar.analyzedData.size() != this.analyzedData.size() ) {
                return false;
            }
            for( int i = 0; i < ar.analyzedData.size(); i++ ) {
                IElectropherogram e = ar.analyzedData.get( i );

                Electropherogram e2 = ( Electropherogram ) this.analyzedData.get( i );
                if( !( ret = e.compareValue( e2 ) ) ) {
                    return ret;
                }

            }
        }

        // peaks
        if( ar.peaks != null && this.peaks == null ) {
            return false;
        }
        else if( ar.peaks == null && this.peaks != null ) {
            return false;
        }
        else if( ar.peaks != null && this.peaks != null ) {
            if( ar.peaks.size() != this.peaks.size() ) {
                return false;
            }

            for( int i = 0; i < ar.peaks.size(); i++ ) {
                Peak p = ( Peak ) ar.peaks.get( i );
                Peak p2 = ( Peak ) this.peaks.get( i );
                if( !( ret = p.compareValue( p2 ) ) ) {
                    return ret;
                }
            }
        }

        // normalizationFactors

        if( ar.normalizationFactors != null && this.normalizationFactors == null ) {
            return false;
        }
        else if( ar.normalizationFactors == null && this.normalizationFactors != null ) {
            return false;
        }
        else if( ar.normalizationFactors != null && this.normalizationFactors != null ) {
            if( ar.normalizationFactors.size() != this.normalizationFactors.size() ) {
                return false;
            }
            // The sizes already match, so checking that each key of the other map has an equal
            // value here covers both maps. For example, {0:1.2, 1:0.9} against {0:1.2, 2:0.9}
            // fails at key 1, because the lookup here gives null.
            for( Iterator iterator = ar.normalizationFactors.keySet().iterator(); iterator.hasNext(); ) {
                Integer in = ( Integer ) iterator.next();
                if( !Objects.equals( ar.normalizationFactors.get( in ), this.normalizationFactors.get( in ) ) ) {
                    return false;
                }
            }
        }

        // markerResults
        if( ar.markerResults != null && this.markerResults == null ) {
            return false;
        }
        else if( ar.markerResults == null && this.markerResults != null ) {
            return false;
        }
        else if( ar.markerResults != null && this.markerResults != null ) {
            if( ar.markerResults.size() != this.markerResults.size() ) {
                return false;
            }

            for( int i = 0; i < ar.markerResults.size(); i++ ) {
                MarkerResult m = ( MarkerResult ) ar.markerResults.get( i );
                MarkerResult m2 = ( MarkerResult ) this.markerResults.get( i );
                if( !( ret = m.compareValue( m2 ) ) ) {
                    return ret;
                }
            }

        }

        // offscales
        if( ar.offscales != null && this.offscales == null ) {
            return false;
        }
        else if( ar.offscales == null && this.offscales != null ) {
            return false;
        }
        else if( ar.offscales != null && this.offscales != null ) {
            if( ar.offscales.size() != this.offscales.size() ) {
                return false;
            }

            for( int i = 0; i < ar.offscales.size(); i++ ) {
                Offscale os = ( Offscale ) ar.offscales.get( i );
                Offscale os2 = ( Offscale ) this.offscales.get( i );
                if( !( ret = os.compareValue( os2 ) ) ) {
                    return ret;
                }
            }

        }

        // sampleQualityMetrics
        if( ar.sampleQualityMetrics != null && this.sampleQualityMetrics == null ) {
            return false;
        }
        else if( ar.sampleQualityMetrics == null && this.sampleQualityMetrics != null ) {
            return false;
        }
        else if( ar.sampleQualityMetrics != null && this.sampleQualityMetrics != null ) {

            if( !( ret = ar.sampleQualityMetrics.compareValue( this.sampleQualityMetrics ) ) ) {
                return ret;
            }

        }

        // scanNumToBasePair
        if( ar.scanNumToBasePair != null && this.scanNumToBasePair == null ) {
            return false;
        }
        else if( ar.scanNumToBasePair == null && this.scanNumToBasePair != null ) {
            return false;
        }
        else if( ar.scanNumToBasePair != null && this.scanNumToBasePair != null ) {

            if( !( ret = ar.scanNumToBasePair.compareValue( this.scanNumToBasePair ) ) ) {
                return ret;
            }

        }

        // sizeMatchUserEdited
        if( ar.sizeMatchUserEdited != this.sizeMatchUserEdited ) { return false; }
        
        
        // sizeMatchFittingResult
        if( ar.sizeMatchFittingResult != null && this.sizeMatchFittingResult == null ) {
            return false;
        }
        else if( ar.sizeMatchFittingResult == null && this.sizeMatchFittingResult != null ) {
            return false;
        }
        else if( ar.sizeMatchFittingResult != null && this.sizeMatchFittingResult != null ) {

            if( !( ret = ar.sizeMatchFittingResult.compareValue( this.sizeMatchFittingResult ) ) ) {
                return ret;
            }

        }
        
        
        return true;
    }

    public double getMedianHeightOfSizeStandardPeaks()
        throws DataAccessException
    {
        // This local list shadows the field but holds the same list, returned by getPeaks.
        List peaks = this.getPeaks();
        int len = peaks == null ? 0 : peaks.size();

        if( len <= 0 ) {
            return 0.;
        }

        // Only size-matched peaks take part, and their heights are handed to ToolBox.median. No
        // peaks, or no size-matched peaks, gives 0. Each element must be a Peak because of the
        // cast.
        List sspeaks = new ArrayList();
        for( int i = 0; i < len; i++ ) {
            Peak peak = ( Peak ) peaks.get( i );
            if( peak.isSizeMatched() )
                sspeaks.add( peak );
        }
        if( sspeaks.isEmpty() )
            return 0.;

        double[] heights = new double[sspeaks.size()];
        for( int i = 0; i < sspeaks.size(); i++ )
            heights[i] = ( ( IPeak ) sspeaks.get( i ) ).getHeight();

        return ToolBox.median( heights );
    }

    /**
     * Update the peak based on some given positions ( begin,center,end). If the
     * center position is not set, then find peak center based on the max height
     * of the signal within the given range, otherwise use the given
     * center position. It doesn't set dirty bit for analysis result.
     * 
     * @param IPeak
     *            _peak the peak _to be altered
     * @param double
     *            _begin the begining point of the peak platoon
     * @param double
     *            _center the center of peak platoon
     * @param double
     *            _end the end point of the peak platoon
     * @param boolean
     *            _basedOnSlimCoordinate if true, then _begin, _center, _end are
     *            slim coordiates
     * @param boolean
     *            _setCenter if true set peak center at the given pos if false
     *            then find the apex of the peak within the given range.
     * @return true if the peak was updated, false if the given positions do
     *         not form a valid peak
     */
    public boolean updatePeak( IPeak _peak,
                               double _begin,
                               double _center,
                               double _end,
                               boolean _basedOnSlimCoordinate,
                               boolean _setCenter )
    {
        // All work is done on a clone of _peak, and _peak changes only through the final update
        // call, so a false return leaves it untouched. The assertions run only when assertions are
        // enabled.
        try {

            assert ( _begin >= 0.0 );
            assert ( ( _begin <= _end ) );
            if( _setCenter ) {
                assert ( _begin <= _center );
                assert ( _center <= _end );
            }

            List< IElectropherogram> eles = this.getAnalyzedData();
            assert ( ( eles != null ) && ( !eles.isEmpty() ) );

            // find the matched electropherogram signal
            int dyeIdx = _peak.getDyeIndex();
            Electropherogram ele = null;
            for( int i = 0; i < eles.size(); i++ ) {
                Electropherogram e = ( Electropherogram ) eles.get( i );
                if( dyeIdx == e.getDyeIndex() ) {
                    ele = e;
                    break;
                }
            }
            assert ( ele != null );

            // get the electropherogram signal
            double[] ss = ele.getSignalAsDoubleArray();
            assert ( ( ss != null ) && ( ss.length > 0 ) );

            // clone the given peak to make a copy
            IPeak newPeak = ( IPeak ) _peak.clone();
            // The copy is flagged as user-created before it is handed to _peak.update.
            newPeak.setUserCreated( true );

            int idxBegin = 0;
            int idxEnd = 0;
            int idxTop = 0;
            double[] basepairs= null;
            int[] scannums= null;

            // check if the updating position is scan or basepairs based on the
            // updatingOnBasepairs flag
            if( _basedOnSlimCoordinate ) {
                // the values are already based on slim coordiates
                newPeak.setBeginPositionBP( _begin );

                if( _setCenter )
                    newPeak.setPositionBP( _center );

                newPeak.setEndPositionBP( _end );


                // convert the basepairs slim coordinates to scan number
                try
                {
    	            // find the slim array index corresponding to the given _begin
    	            basepairs= this.getBasepairFromSizeCallMap();
                }
                catch( DataAccessException e )
                {
                	// dummy catch
                }
                // A DataAccessException is swallowed above, which leaves basepairs null at this
                // point.
                assert ( basepairs!= null );
                // Picks the first index whose base pair is not below _begin. For example, base
                // pairs {50, 75, 100, 125} with _begin 80 give idxBegin 2. If every value is below
                // the target, the index stays 0.
                for( int i = 0; i < basepairs.length; i++ ) {
                    if( basepairs[i] < _begin )
                        continue;
                    idxBegin = i;
                    break;
                }

                // find the slim array index corresponding to the given _center
                if( _setCenter ) {
                    for( int i = 0; i < basepairs.length; i++ ) {
                        if( basepairs[i] < _center )
                            continue;
                        idxTop = i;
                        break;
                    }
                }

                // find the slim array index corresponding to the given _end
                for( int i = 0; i < basepairs.length; i++ ) {
                    if( basepairs[i] < _end )
                        continue;
                    idxEnd = i;
                    break;
                }
            }

            // the values are based on scan number
            if( !_basedOnSlimCoordinate ) {
                newPeak.setBeginScan( _begin );

                if( _setCenter )
                    newPeak.setScanNumber( _center );

                newPeak.setEndScan( _end );
                
                // convert the scan number to slim coordinates
                try
                {
    	            // find the slim array index corresponding to the given _begin            
      	            scannums = this.getScanNumberFromSizeCallMap();
                }
                catch( DataAccessException e )
                {
                	// dummy catch
                }
                assert ( scannums!= null );
                
                // This is the same first-index-not-below rule on scan numbers. For example, scan
                // numbers {1000, 1010, 1020} with _begin 1005 give index 1.
                for( int i = 0; i < scannums.length; i++ ) {
                    if( scannums[i] < _begin )
                        continue;
                    idxBegin = i;
                    break;
                }

                // find the slim array index corresponding to the given _center
                if( _setCenter ) {
                    for( int i = 0; i < scannums.length; i++ ) {
                        if( scannums[i] < _center )
                            continue;
                        idxTop = i;
                        break;
                    }
                }

                // find the slim array index corresponding to the given _end
                for( int i = 0; i < scannums.length; i++ ) {
                    if( scannums[i] < _end )
                        continue;
                    idxEnd = i;
                    break;
                }

            }

            // The edge heights come straight from the signal at the found indices.
            newPeak.setBeginingHeight( ss[idxBegin] );
            newPeak.setEndHeight( ss[idxEnd] );

            if( _setCenter ) {
                newPeak.setHeight(ss[idxTop]);
            }
            else {
                // find the real peak corresponding to max height
                double maxHeight = newPeak.getBeginingHeight();
                idxTop = idxBegin;

                if( idxBegin < idxEnd ) {
                    // rule out the beginning point
                    for( int i = idxBegin + 1; i <= idxEnd; i++ ) {
                        if( !( maxHeight < ss[i] ) )
                            continue;

                        maxHeight = ss[i];
                        idxTop = i;
                    }
                }

                // update the scan number and its base pairs
                if( _basedOnSlimCoordinate ) {
                    // The apex position is written in the caller's coordinate system; the other
                    // coordinate is filled in after validation.
                    newPeak.setPositionBP( basepairs[idxTop] );
                }
                else {
                    newPeak.setScanNumber( scannums[idxTop] );
                }
                newPeak.setHeight( ss[idxTop] );

            }

            // peak validation
            if( idxEnd < idxBegin )
                return false;

            // Without _setCenter, the apex search keeps idxTop between idxBegin and idxEnd, so
            // these two checks can fail only for a caller-given center.
            if( idxTop<idxBegin )
                return false;

            if( idxEnd<idxTop )
                return false;

            // compute peak area
            newPeak.setFullWidthHalfMax( 0.0 );
            double pArea = 0.0;
            // The area is the plain sum of the signal values over the inclusive index range; for
            // example, 10, 40 and 20 give 60.
            for( int i = idxBegin; i <= idxEnd; i++ ) {
                pArea += ss[i];
            }
            newPeak.setPeakArea( pArea );

            // rules out the case when uses begin = end,these are actually single
            // peak scan
            double factor;
            if( idxEnd == idxBegin ) {
                newPeak.setPeakArea( 0.0 );
            }

            // update PositionBP, BeginPositionBP and EndPositionBP from the scan based indices
            if( !_basedOnSlimCoordinate ) {

                try
                {
    	            // fetch the base pairs of the size call map
      	            basepairs= this.getBasepairFromSizeCallMap();
                }
                catch( DataAccessException e )
                {
                	// dummy catch
                }
                
                assert (basepairs!= null);
                // In scan mode the base-pair fields come only from the size call map at the found
                // indices.
                newPeak.setPositionBP( basepairs[idxTop] );
                newPeak.setBeginPositionBP( basepairs[idxBegin] );
                newPeak.setEndPositionBP( basepairs[idxEnd] );

            }

            // convert the basepairs slim coordinates to scan number
            if( _basedOnSlimCoordinate ) {
                try
                {
    	            // fetch the scan numbers of the size call map
      	            scannums = this.getScanNumberFromSizeCallMap();
                }
                catch( DataAccessException e )
                {
                	// dummy catch
                }
                assert (scannums!= null);
                // In base-pair mode the scan fields come from the map, while the begin and end
                // base pairs keep the caller's exact values even when those fall between map
                // entries.
                newPeak.setScanNumber( scannums[idxTop] );
                newPeak.setBeginScan( scannums[idxBegin] );
                newPeak.setEndScan( scannums[idxEnd] );

            }

            try
            {
                // fetch the base pairs of the size call map
    	          basepairs= this.getBasepairFromSizeCallMap();
            }
            catch( DataAccessException e )
            {
            	// dummy catch
            }
            assert (basepairs!= null);
            // factor is the mean base-pair step per index across the peak. For example, base pair
            // 100 at idxBegin and 150 four indices later give 12.5, so an area of 200 becomes
            // 2500. A single-index peak gets zero values instead.
            if( idxBegin < idxEnd ) {
                factor = ( basepairs[idxEnd] - basepairs[idxBegin] );
                factor /= ( ( double ) ( idxEnd - idxBegin ) );
                newPeak.setFullWidthHalfMaxBP(factor * newPeak.getFullWidthHalfMax() );
                newPeak.setPeakAreaBP( factor * newPeak.getPeakArea() );
            }
            else {
                newPeak.setFullWidthHalfMaxBP(0.0);
                newPeak.setPeakAreaBP( 0.0 );
            }
            // The scale divides by the peak's final scan number. For example, a distance value of
            // 36 and scan number 3600 give 10*36/3600 = 0.1, which turns an area of 200 into 20. A
            // scan number of 0 makes the factor infinite.
            factor = 10.0 * sample.getDataCollectionInfo().getWellToReadOrLengthToDetectorDist() / ( newPeak.getScanNumber() + 0.0 );

            newPeak.setPeakAreaMM(newPeak.getPeakArea() * factor);
            newPeak.setFullWidthHalfMaxMM(newPeak.getFullWidthHalfMax() * factor);

            // set up offscale property for the peak
            if( offscales != null ) {
                double begin = newPeak.getBeginScan();
                double end = newPeak.getEndScan();
                newPeak.setOffscaled( false );
                for( int i = 0; i < offscales.size(); i++ ) {
                    IOffscale of = offscales.get( i );
                    double b = of.getStartScan();
                    double e = of.getEndScan();
                    if( end < b )
                        continue;
                    if( begin > e )
                        continue;

                    newPeak.setOffscaled( true );
                    break;
                }
            }

            // This runs only after every step above has succeeded. Marking the peak and this
            // result dirty is left to setPeakDataDirty.
            _peak.update( newPeak );

            return true;
        }
        catch( Throwable thrown ) {
            // Any error escapes unchanged, including an assertion failure or a failure from a
            // missing sample or size call map.
            throw sneakyThrow( thrown );
        }

    }

    public void setPeakDataDirty( IPeak _peak )
    {
        // Marks the peak, then this object, which in turn forwards the mark to the sample if one
        // is set.
        _peak.setDataDirty( true );
        setDataDirty( true );
    }

    // rethrows any throwable, checked ones included, without declaring it
    @SuppressWarnings( "unchecked" )
    private static < T extends Throwable> RuntimeException sneakyThrow( Throwable thrown )
        throws T
    {
        // The cast to T is unchecked and erased, so the original throwable leaves unchanged. The
        // RuntimeException return type exists only so that callers can write throw sneakyThrow(x).
        throw ( T ) thrown;
    }

}
