/*
 * Keeps per-sample offsets grouped by bin, in a map from a bin identifier built by
 * getBinIdentifier to a list of SampleOffset entries. setOffset creates the map and the lists when
 * first needed, and updates or appends one entry per sample name, matched case-insensitively.
 * getAverageOffset reads a bin's entries back as a mean. clone, clearDirtyBit and setNewObject
 * walk every list, so each contained SampleOffset is copied or updated together with this object.
 * writeExternal streams the whole map as a single object.
 */
package com.nortaro.xfa.core.domain.sample;

import com.nortaro.xfa.core.domain.DataObject;
import com.nortaro.xfa.core.domain.utilities.ToolBox;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class BinOffset extends DataObject implements Cloneable, Externalizable
{
	static final long serialVersionUID = -380759440876533079L;
	
	// Offsets of the samples for each bin; key = bin id
	protected HashMap<String, List<SampleOffset>> binOffsetMap = null;
		
	////////////////////////////////////////////////////////////////////////////////////
	//	Constructors
	////////////////////////////////////////////////////////////////////////////////////
	public BinOffset()
	{
		super();
	}
	
	public BinOffset( long databaseID )
	{
		super();
		this.databaseID = databaseID;
	}
	
	private static final int EXT_VERSION = 1;
	
	public void readExternal(ObjectInput in)
	throws IOException, ClassNotFoundException
	{
		int version = in.readInt();
		switch (version)
		{
			case EXT_VERSION:
			{
				// The map is read back as one object, with its SampleOffset lists inside it, in
				// the same form writeExternal wrote it.
				binOffsetMap = (HashMap<String, List<SampleOffset>>) in.readObject();
				break;
			}
		}
	}

	public void writeExternal(ObjectOutput out)
	throws IOException
	{
		out.writeInt(EXT_VERSION);
		out.writeObject(binOffsetMap);
	}

	////////////////////////////////////////////////////////////////////////////////////
	// Clone the BinOffset object
	////////////////////////////////////////////////////////////////////////////////////
	public Object clone()
	{
		// The block below gives the clone its own map and its own lists, each holding clones of
		// the SampleOffset entries, so editing the clone's offsets leaves this object's unchanged.
		BinOffset cloneObject = (BinOffset) super.clone();

		if ( binOffsetMap != null )
		{
			// Copy the map and its keys
			cloneObject.binOffsetMap = new HashMap<String, List<SampleOffset>>(binOffsetMap.size());
			for ( String key : binOffsetMap.keySet() )
			{
				List<SampleOffset> offsetList = binOffsetMap.get(key);
				// A key mapped to null is left out of the clone rather than copied as a null
				// entry.
				if ( offsetList == null )
				{
					continue;
				}
				
				List<SampleOffset> newOffsetList = new ArrayList<SampleOffset>(offsetList.size());
				for ( int i = 0; i < offsetList.size(); i++ )
				{
					newOffsetList.add((SampleOffset) offsetList.get(i).clone());
				}
				
				// Add the list using the key
				cloneObject.binOffsetMap.put(key, newOffsetList);
			}
		}
		return cloneObject;
	}
	
	public Set entrySet()
	{
		return binOffsetMap.entrySet();
	}
	
	/**
	 * Plain concatenation with no separator: ("1", "A", "B") gives "1AB", and so does ("1", "AB",
	 * ""). setOffset and the lookups only agree when every caller builds IDs the same way.
	 */
	public static String getBinIdentifier( String chrID, String binsetName, String binName )
	{
		return chrID  + binsetName + binName;
	}
	
	public List<SampleOffset> getOffsets( String binID )
	{
		return binOffsetMap.get(binID);
	}
	
	public double getAverageOffset( String binID )
	{
		List<SampleOffset> sampleOffsetList = binOffsetMap.get(binID);
		// In order not to throw NPE
		int sampleCount = ( sampleOffsetList == null ) ? 0 : sampleOffsetList.size();

		if ( sampleCount > 0 )
		{
			double[] offsetArray = new double[sampleCount];
			for ( int i = 0; i < sampleCount; i++ )
			{
				offsetArray[i] = sampleOffsetList.get(i).getOffset();
			}
			
			// Calculate the mean offset
			return ToolBox.mean(offsetArray);
		}
		else
		{
			// A bin with no list or an empty list yields Double.MAX_VALUE rather than an average,
			// so callers must test for this value before using the result as an offset.
			return Double.MAX_VALUE;
		}
	}
	
	public void setOffset( String binID, String sampleName, double offset )
	{
		if ( binOffsetMap == null )
		{
			binOffsetMap = new HashMap<String, List<SampleOffset>>();
		}
		
		List<SampleOffset> sampleOffsetList = binOffsetMap.get(binID);
		if ( sampleOffsetList == null )
		{
			sampleOffsetList = new ArrayList<SampleOffset>();
			binOffsetMap.put(binID, sampleOffsetList);
		}
		
		// Sample names match case-insensitively, so "S1" and "s1" share one entry; the first match
		// is overwritten and the search stops there.
		boolean found = false;
		for ( int i = 0; i < sampleOffsetList.size(); i++ )
		{
			SampleOffset sampleOffset = sampleOffsetList.get(i);
			if ( sampleOffset.getSampleName() != null && sampleOffset.getSampleName().equalsIgnoreCase(sampleName) )
			{
				sampleOffset.setOffset(offset);
				found = true;
				break;
			}
		}
		
		// With no match a new entry is appended, so a sample gets at most one new entry per bin on
		// each call.
		if ( !found )
		{
			SampleOffset sampleOffset = new SampleOffset();
			sampleOffset.setSampleName(sampleName);
			sampleOffset.setOffset(offset);
			sampleOffsetList.add(sampleOffset);
		}

		setDataDirty(true);
	} // end setOffset
	
	/**
	 * Clears this object's dirty bit and then the dirty bit of every SampleOffset in every bin, so
	 * no nested entry still reports changes afterwards.
	 */
	public void clearDirtyBit()
	{
        super.clearDirtyBit();

        if ( binOffsetMap != null )
        {
        	// Clear the dirty bit of each SampleOffset
        	for ( String binID : binOffsetMap.keySet() )
        	{
        		List<SampleOffset> sampleOffsetList = binOffsetMap.get(binID);
        		if ( sampleOffsetList != null )
        		{
        			for ( int i = 0; i < sampleOffsetList.size(); i++ )
        			{
        				sampleOffsetList.get(i).clearDirtyBit();
        			}
        		}
        	}
        }
	} // end clearDirtyBit
	
	/**
	 * Removes every entry for the sample, matched case-insensitively, from every bin. Emptied
	 * lists stay in the map under their bin key.
	 */
	public void deleteOffsetFromSample( String sampleName )
	{
		if ( binOffsetMap == null )
		{
			return;
		}
		
		// Delete each SampleOffset
		for ( String binID : binOffsetMap.keySet() )
		{
			List<SampleOffset> sampleOffsetList = binOffsetMap.get(binID);
			if ( sampleOffsetList == null )
			{
				continue;
			} // end if
			
			// The loop runs backwards so that remove(i) does not shift any entry that has not been
			// checked yet.
			for ( int i = sampleOffsetList.size()-1; i >= 0; i-- )
			{
				SampleOffset sampleOffset = sampleOffsetList.get(i);
				if ( sampleOffset.getSampleName() != null && sampleOffset.getSampleName().equalsIgnoreCase(sampleName) )
				{
					sampleOffsetList.remove(i);
				}
			} // end for
		} // end for
	} // end deleteOffsetFromSample
	
	/**
	 * Passes the new-object flag down to every SampleOffset, so the nested entries carry the same
	 * flag as their owning BinOffset.
	 */
	public void setNewObject( boolean newObject )
	{
		super.setNewObject(newObject);
                
		if ( binOffsetMap != null )
		{
			for ( String binID : binOffsetMap.keySet() )
			{
				List<SampleOffset> sampleOffsetList = binOffsetMap.get(binID);
				if ( sampleOffsetList != null )
				{
					for ( int i = 0; i < sampleOffsetList.size(); i++ )
					{
						sampleOffsetList.get(i).setNewObject(newObject);
					}
				}
			}
		}
	}
	
	///////////////////////////////////////////////////////////////////////////////////
	// Compare if the current value matches the input value
	///////////////////////////////////////////////////////////////////////////////////
	public boolean compareValue( BinOffset src )
	{
		// Maps match when both are null, or when they have the same size and every key of src maps
		// here to a list of the same length whose entries match pairwise through
		// SampleOffset.compareValue, in list order. The same entries held in a different order
		// compare unequal.
		if ( src == null )
		{
			return false;
		} // end if
		
		// Compare binOffsetMap
		if ( src.binOffsetMap != null &&
		     binOffsetMap == null )
		{
			return false;
		} // end if
		if ( src.binOffsetMap == null &&
			 binOffsetMap != null )
		{
			return false;
		} // end if
		if ( src.binOffsetMap != null &&
		     binOffsetMap != null )
		{
			// Equal sizes, together with every src key being found here, mean the two key sets are
			// the same.
			if ( src.binOffsetMap.size() != binOffsetMap.size() )
			{
				return false;
			}
		
			for ( Object key : src.binOffsetMap.keySet() )
			{
				List<SampleOffset> srcOffsetList = src.binOffsetMap.get((String) key);
				List<SampleOffset> dstOffsetList = binOffsetMap.get((String) key);

				// A src key that is missing here, or mapped to null here, fails at once.
				if ( dstOffsetList == null )
				{
					return false;
				}
				
				if  ( ( srcOffsetList != null && dstOffsetList == null ) ||
	 		          ( srcOffsetList == null && dstOffsetList != null)  )
				{
					return false;
				} // end if
				
				if ( srcOffsetList != null && dstOffsetList != null )
				{
					if ( srcOffsetList.size() != dstOffsetList.size() )
					{
						return false;
					}
					for ( int i = 0; i < srcOffsetList.size(); i++ )
					{
						boolean res = srcOffsetList.get(i).compareValue(dstOffsetList.get(i));
		        		if ( !res )
		        		{
		        			return res;
		        		} // end if
					}
				}
			} // end for	
		}
		return true;
	}
}
