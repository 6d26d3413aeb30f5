/*
 * Holds the analysis result of one marker for one sample: the called alleles, a history of edited
 * alleles, parallel peak arrays, and the bi-allelic genotype with its flags. addAllele,
 * deleteAllele, updateAllele and rebornAllele move alleles between the called list and the history
 * and set their states. processAlleleChange wraps those edits with editing actions and comments.
 * For two-peak data, getBiAllelicDataItem exports the values and update writes changes back,
 * rebuilding alleles from the marker's bins when the genotype changes. Most setters mark the
 * object dirty, and a dirty mark is passed on to the owning analysis result when one is set.
 */
package com.nortaro.xfa.core.domain.sample;

import com.nortaro.xfa.core.domain.DataAccessException;
import com.nortaro.xfa.core.domain.IDataObject;
import com.nortaro.xfa.core.domain.NamedDataObject;
import com.nortaro.xfa.core.domain.parameters.Bin;
import com.nortaro.xfa.core.domain.parameters.Marker;
import com.nortaro.xfa.core.domain.parameters.Panel;
import com.nortaro.xfa.core.domain.parameters.SnpSet;
import com.nortaro.xfa.core.domain.parameters.SnpToZipMappingElement;
import com.nortaro.xfa.core.domain.utilities.AlleleSorter;
import com.nortaro.xfa.core.domain.utilities.AlleleSorterByBasepairs;
import com.nortaro.xfa.core.domain.utilities.BinSorterByLocation;
import com.nortaro.xfa.core.domain.utilities.ToolBox;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.StringTokenizer;

public class MarkerResult extends NamedDataObject implements Cloneable, Externalizable, IMarkerResult
{
	/**
	 * Identifies the class to Java serialization; the layout of the externalized fields is
	 * versioned separately by EXT_VERSION.
	 */
	static final long serialVersionUID = -3779947408118204202L;
	
	/**
	 * Written as the first int by writeExternal. readExternal handles only case 1; for any other
	 * number it reads nothing more and leaves the fields as they were.
	 */
	private static final int EXT_VERSION = 1;
	
	/**
	 * Name used to look the marker up in the panel (getMarker) and in the SNP set mapping when
	 * naming new alleles.
	 */
	protected String markerName;
	protected int  markerDyeIndex; //dye index
	/**
	 * getBiAllelicDataItem and update read and write its genotype quality value without a null
	 * check, so it must be set before either is called.
	 */
	protected IMarkerQualityMetrics markerQualityMetrics;
	
	/**
	 * Called alleles. deleteAllele, updateAllele and rebornAllele use this list without a null
	 * check, so it must exist before they run; addAllele creates it on demand.
	 */
	protected List<IAllele> alleles;
	
	//history of peak editing (deleted, renamed and deletion records)
	protected List<IAllele> allelesHistory;
	
	protected String panelName;
	/**
	 * Selects which bin set of the marker supplies the bins used to build and find alleles.
	 */
	protected String binSetName;
	/**
	 * Peak arrays are indexed in parallel. In bi-allelic data, index 0 is the X peak and index 1
	 * the Y peak, and only an array of exactly two heights counts as bi-allelic.
	 */
	protected double[] peakHeights;
	/**
	 * Scan positions compared exactly with each allele's peak scan number to decide which peak an
	 * allele sits on.
	 */
	protected double[] peakScans;
	protected double[] peakSizes;
	protected double[] peakNormalizedHeights;
    protected boolean omitted = false;
    protected boolean allowAutoCall = true;
    protected boolean needAnalysis;
    /**
     * Compared against the BiAllelicDataItem genotype codes; updateBiAllelicGenotype recomputes
     * it, and updateBiAllelicAlleles switches on it.
     */
    protected int genotype;
    /**
     * Call type given to alleles built by updateBiAllelicAlleles; when update changes it, called
     * alleles that are new objects take the new value.
     */
    protected String callType;
    protected String snpName;

	/**
	 * Owner of this result and the source of the sample, its panel and SNP set, and of peaks
	 * looked up by scan. writeExternal does not write it, and setDataDirty(true) propagates to it.
	 */
	protected IAnalysisResult analysisResult;
	
	/**
	 * The default nullary constructor is necessary to make MarkerResult externalizable
	 */
	public MarkerResult()
	{
		// Fields keep their initial values (omitted false, allowAutoCall true, others default)
		// until readExternal or the setters fill them.
		super();
	}
	
	/**
	 * Create a MarkerResult object with a specific id
	 * @param id
	 */
	public MarkerResult(long id)
	{
		// Passes the id to the superclass; all result fields keep their initial values.
		super(id);
	}
	
	/** 
	 * Read serialized data to a Marker object
	 * @param in
	 */
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
	{
	  // The version tag comes first, matching writeExternal. The reads below must follow exactly
	  // the order of the writes, because the stream carries no field names.
	  int version = in.readInt();
	  switch (version) 
	  {
	    case 1: 
	    {
	      this.markerName = (String) in.readObject();
	      this.markerDyeIndex = in.readInt();
	      // The stored metrics are cast to the concrete MarkerQualityMetrics class, so a stream
	      // holding another implementation fails here with a ClassCastException.
	      this.markerQualityMetrics = (MarkerQualityMetrics)in.readObject();
	      // comments is inherited; it is restored in the fourth position to match writeExternal.
	      this.comments = (String) in.readObject();
	      this.alleles = (List<IAllele>) in.readObject();
	      this.allelesHistory = (List<IAllele>)in.readObject();
	      this.panelName = (String)in.readObject();
	      this.binSetName = (String)in.readObject();
	      this.peakHeights = (double[])in.readObject();
	      this.peakScans = (double[])in.readObject();
	      this.omitted = in.readBoolean();
	      this.allowAutoCall = in.readBoolean();
	      this.needAnalysis = in.readBoolean();
	      this.genotype = in.readInt();
	      this.callType = ((String)in.readObject());
	      this.snpName = ((String)in.readObject());
	      // peakSizes and peakNormalizedHeights come last in the stream, after snpName, not in
	      // declaration order.
	      this.peakSizes = ((double[])in.readObject());
	      this.peakNormalizedHeights = ((double[])in.readObject());
	    }
	    break;
	  }
	}
	
	/**
	 * write serialized data to a stream
	 */
	public void writeExternal(ObjectOutput out) throws IOException
	{
		//the version is written first so that readExternal can tell the data format
		out.writeInt(MarkerResult.EXT_VERSION);
		// Positions are fixed: a new field must be written and read at the same place in both
		// methods, or be placed behind a new EXT_VERSION case.
		out.writeObject(this.markerName);
		out.writeInt(this.markerDyeIndex);
		out.writeObject(this.markerQualityMetrics);
		out.writeObject(this.comments);
		out.writeObject(this.alleles);
		out.writeObject(this.allelesHistory);
		out.writeObject(this.panelName);
		out.writeObject(this.binSetName);
		out.writeObject(this.peakHeights);
		out.writeObject(this.peakScans);
		out.writeBoolean(this.omitted);
		out.writeBoolean(this.allowAutoCall);
		out.writeBoolean(this.needAnalysis);
		out.writeInt(this.genotype);
		out.writeObject(this.callType);
		out.writeObject(this.snpName);
		out.writeObject(this.peakSizes);
		out.writeObject(this.peakNormalizedHeights);
	}

	/**
	 * Override Object.clone() to perform a deep clone copy of MarkerResult including quality metrics, alleles and peak data
	 * 
	 */
	public Object clone()
	{
		MarkerResult o;

		try
		{
			// The steps below replace the metrics, both allele lists and the peak arrays with
			// copies, so the clone gets its own lists and arrays.
			o = (MarkerResult)super.clone();

			if (this.markerQualityMetrics != null)
			{
				o.markerQualityMetrics = (MarkerQualityMetrics)this.markerQualityMetrics.clone();
			}

			if (alleles != null)
			{
				o.alleles  = new ArrayList<IAllele>(alleles.size());
				Allele allele;
				IAllele iallele;
				
				for (int i = 0; i < alleles.size(); i++)
				{
					iallele = alleles.get(i);
					// Each element is cast to Allele, so both lists may hold only Allele
					// instances; the copies keep the same order.
					allele = (Allele)iallele.clone();
					o.alleles.add(allele);
				}
			}
				
			if (allelesHistory != null)
			{
				o.allelesHistory  = new ArrayList<IAllele>(allelesHistory.size());
				Allele allele;
				IAllele iallele;
				
				for (int i = 0; i < allelesHistory.size(); i++)
				{
					iallele = allelesHistory.get(i);
					allele = (Allele)iallele.clone();
					o.allelesHistory.add(allele);
				}
			}
			
			// A null array stays null in the copy; otherwise each value is copied into a new array
			// of equal length.
			if (this.peakHeights != null)
			{
				o.peakHeights = new double[this.peakHeights.length];
				
				for (int i = 0; i < this.peakHeights.length; i++)
				{
					o.peakHeights[i] = this.peakHeights[i];
				}
			}
			
			if (this.peakScans != null)
			{
				o.peakScans = new double[this.peakScans.length];
				
				for (int i = 0; i < this.peakScans.length; i++)
				{
					o.peakScans[i] = this.peakScans[i];
				}
			}
			
			if (this.peakSizes != null)
			{
				o.peakSizes = new double[this.peakSizes.length];
				
				for (int i = 0; i < this.peakSizes.length; i++)
				{
					o.peakSizes[i] = this.peakSizes[i];
				}
			}
			
			if (this.peakNormalizedHeights != null)
			{
				o.peakNormalizedHeights = new double[this.peakNormalizedHeights.length];
				
				for (int i = 0; i < this.peakNormalizedHeights.length; i++)
				{
					o.peakNormalizedHeights[i] = this.peakNormalizedHeights[i];
				}
			}

			//analysisResult is not copied here
			
			return o;
		}
		catch (Throwable e)
		{
			// sneakyThrow rethrows the caught exception as it is, checked or not, without wrapping
			// it.
			throw sneakyThrow(e);
		}
	}

	/**
	 * Returns the superclass copy without the per-field copying that clone does for the metrics,
	 * alleles and peak arrays.
	 */
	public Object shallowClone()
	{
		return super.clone();
	}

	/**
	 * Wrap setDataDirty and propagate the call to all child objects.
	 */
	public void setDataDirty(boolean status) 
	{
		// set the current status 
		super.setDataDirty(status);
		
		/* invoke the setDataDirty for all children objects too.
		 */
		if (status == true)
		{
			// Only a true status is passed on, so clearing this object's flag leaves the analysis
			// result's flag as it was. With no analysis result set, only this object changes.
			if (this.analysisResult != null)
			{
				this.analysisResult.setDataDirty(status);
			}
		}
	}
	

	/**
	 * Get Deleted Alleles, but no Rename Alleles
	 * @return the deleted alleles from history, or null if there are none
	 */
	public List getDeletedAlleles()
	{
		// Entries are cast to Allele. The result holds only ALLELE_DELETED entries, not deletion
		// records or renamed ones, and is null rather than empty when nothing matches.
		if(allelesHistory == null) return null;
		
		List list = new ArrayList();
		for(int i=0; i<allelesHistory.size(); i++)
		{
			Allele allele = (Allele)allelesHistory.get(i);
			
			if(allele.getState() == IAllele.ALLELE_DELETED) // deleted
			{
				list.add(allele);
			}
		}
		
		if(list.isEmpty())
		{
			return null;
		}
		else
		{
			return list;
		}
	}
	
	/**
	 * Collects the deletion records that deleteAllele appends after each deleted allele. Unlike
	 * getDeletedAlleles, it returns an empty list when a history exists but holds no records, and
	 * null only when there is no history.
	 */
	public List getAlleleDeletionAlleles()
	{
		if(allelesHistory == null) return null;
		
		List list = new ArrayList();
		for(int i=0; i<allelesHistory.size(); i++)
		{
			IAllele allele = allelesHistory.get(i);
			
			if(allele.getState() == IAllele.ALLELE_DELETED_OPERATION_TAG) // allele deletion record
			{
				list.add(allele);
			}
		}
		
		return list;
	}

	/**
	 * Matches history entries by inputAllele.equals, as rebornAllele does with a fresh Allele
	 * carrying only a size. Matches are sorted with AlleleSorter; null is returned when there is
	 * no history or no match.
	 */
	public List<IAllele> getAllelesHistory(IAllele inputAllele)
	{
		if(allelesHistory == null) return null;
		
		List list = new ArrayList();
		for(int i=0; i<allelesHistory.size(); i++)
		{
			Allele allele = (Allele)allelesHistory.get(i);
			
			if(inputAllele.equals(allele))
			{
				list.add(allele);
			}
		}
		
		if(list.isEmpty())
		{
			return null;
		}
		else
		{
			Collections.sort(list, new AlleleSorter());
			
			return list;
		}
	}
	
	/**
	 * Membership is decided by the list's contains, which compares with equals rather than
	 * identity.
	 */
	public boolean hasHistory(IAllele inputAllele)
	{
		if(allelesHistory == null) return false;
		
	  if (allelesHistory.contains(inputAllele))
	  {
	    return true;
	  }
		
		return false;
	}
	
	
	/**
	 * True when any called allele has call type USER, even with no history; otherwise true only
	 * for a non-empty history. Each called allele must have a non-null call type, since equals is
	 * called on it.
	 */
	public boolean hasHistory()
	{
		boolean ret = false;
		
		if( alleles != null && !alleles.isEmpty() )
		{
        for (int i = 0; i < alleles.size(); i++)
        {
          IAllele al = alleles.get(i);
          if (al.getCallType().equals("USER"))
          {
            ret = true;
            break;
          }
        }
		}
		if (ret)
		{
		  return ret;
		}
		if(allelesHistory == null) return false;
		
		if(allelesHistory.isEmpty()) return false;
		else
		return true;
	}
	
	/**
	 * Restores the latest renamed allele (or, if isDeleted, the latest deleted allele)
	 * with the given size from the history back into the called alleles.
	 * Only history entries that are still dirty are considered.
	 * 
	 * @param size size of the allele to restore
	 * @param isDeleted true to restore a deleted allele, false to restore a renamed one
	 * @return the restored allele, or null if none was found
	 */
	public IAllele rebornAllele(double size, boolean isDeleted)
	{
	  IAllele al = new Allele();
	  // A query allele with only its size set; getAllelesHistory finds the history entries equal
	  // to it.
	  al.setSize(size);
	  
	  List<IAllele> hisAlls = this.getAllelesHistory(al);
	  if (hisAlls == null)
	  {
	    return null;
	  }
	  
	  // Example: the history holds a dirty ALLELE_OBSOLETE allele of size 150.2 and isDeleted is
	  // false. The loop picks it, it becomes valid, any called allele of size 150.2 is replaced by
	  // it, and it leaves the history.
	  IAllele alNew = null;
	  // Walks backwards from the last sorted entry and stops at the first entry that is not dirty,
	  // so only entries edited since the last clearDirtyBit can be restored.
	  for (int j = hisAlls.size() - 1; j >= 0; --j)
	  {
	    IAllele altmp = hisAlls.get(j);
	    if (!altmp.isDataDirty())
	    {
	      break;
	    }
	    if (isDeleted)
	    {
	      // Restoring a deletion needs the record at j and, just before it, the dirty
	      // ALLELE_DELETED allele, which is the order in which deleteAllele appends the pair. A
	      // record at index 0 has no predecessor and is passed over.
	      if (altmp.getState() == IAllele.ALLELE_DELETED_OPERATION_TAG && j > 0)
	      {
	        Allele his = (Allele) hisAlls.get(j - 1);
	        if (his.isDataDirty() && his.getState() == IAllele.ALLELE_DELETED)
	        {
	          alNew = his;
	          break;
	        }
	      }
	    }
	    else
	    {
	      // ALLELE_OBSOLETE marks an allele replaced by updateAllele; the latest dirty one found
	      // is restored.
	      if (altmp.getState() == IAllele.ALLELE_OBSOLETE) // renamed
	      {
	        alNew = altmp;
	        break;
	      }
	    }
	  }
	  
	  if (alNew == null)
	  {
	    return null;
	  }
	  alNew.setState(IAllele.ALLELE_VALID);
	  // Only an allele that is not a new object has its dirty flag cleared; a new one stays dirty.
	  if (!alNew.isNewObject())
	  {
	    alNew.setDataDirty(false);
	  }
	  
	  // remove the allele with the same size
	  for (int i = alleles.size() - 1; i >= 0; --i)
	  {
	    IAllele tmp = alleles.get(i);
	    if (tmp.getSize() == alNew.getSize())
	    {
	      alleles.remove(i);
	    }
	  }
	  alleles.add(alNew);
	  
	  // Removes from history every entry equal to the restored allele whose created date is the
	  // same or later, which normally includes the restored allele itself. Each compared entry
	  // needs a non-null created date.
	  for (int i = allelesHistory.size() - 1; i >= 0; --i)
	  {
	    Allele tmp = (Allele) allelesHistory.get(i);
	    if (!tmp.equals(alNew))
	    {
	      continue;
	    }
	    if (tmp.getCreatedDate().after(alNew.getCreatedDate()) || tmp.getCreatedDate().equals(alNew.getCreatedDate()))
	    {
	      allelesHistory.remove(i);
	    }
	  }
	  // The called alleles changed, so the bi-allelic genotype is recomputed before the object is
	  // marked dirty.
	  updateBiAllelicGenotype();
	  setDataDirty(true);
	  return alNew;
	}

	/**
	 * just add to Collection
	 * @param inputAllele
	 */
	public void addAllele(IAllele inputAllele)
	{
		// Null input is ignored. The state is set to ALLELE_VALID before the duplicate check, so
		// an allele already in the list (by equals) is still marked valid but is not added twice.
		if(inputAllele == null) return;
		
		inputAllele.setState(IAllele.ALLELE_VALID);
		
		if(alleles != null && alleles.contains(inputAllele)) return;
		
		if(alleles == null) alleles = new ArrayList<IAllele>();
		
		this.alleles.add(inputAllele);
		
		this.setDataDirty(true);
	}

	/**
	 * 1. remove from Called
	 * 2. if newObject, restore the renamed allele it replaced and delete that one instead
	 * 3. if not newObject, mark it deleted and move it to the history together with tempAllele
	 * 
	 * @param inputAllele
	 * @param tempAllele the deletion record added to the history
	 */
	public void deleteAllele(IAllele inputAllele, IAllele tempAllele)
	{
	  try {
	    // An allele not in the called list (by equals) leaves everything unchanged.
	    if (!alleles.contains(inputAllele))
	    {
	      return;
	    }
	    alleles.remove(inputAllele);
	    
	    // A new object was never stored, so no history entry is kept for it. Instead, the renamed
	    // allele it replaced, if any, is restored and deleted in its place with a fresh deletion
	    // record.
	    if (inputAllele.isNewObject())
	    {
	      // this is allele deletion case
	      IAllele alOld = rebornAllele(inputAllele.getSize(), false);
	      // With no renamed allele of that size, the new allele is simply dropped and tempAllele
	      // is not recorded.
	      if (alOld == null)
	      {
	        return;
	      }
	      Allele alTmp2 = (Allele) alOld.clone();
	      
	      // The record is a clone of the restored allele, tagged as a deletion operation with call
	      // type USER and the caller's comments, so the history pair describes the allele that was
	      // stored.
	      alTmp2.setNewObject(true);
	      alTmp2.setState(IAllele.ALLELE_DELETED_OPERATION_TAG);
	      alTmp2.setCallType("USER");
	      alTmp2.setComments(tempAllele.getComments());
	      alTmp2.setEditingAction("Deleted");
	      // Obsolete entries put in history by updateAllele are never new objects, so this
	      // recursive call takes the branch below unless the history was filled through
	      // setAlleles.
	      deleteAllele(alOld, alTmp2);
	    }
	    else
	    {
	      inputAllele.setState(IAllele.ALLELE_DELETED);
	      inputAllele.setDataDirty(true);
	      if (allelesHistory == null)
	      {
	        allelesHistory = new ArrayList<IAllele>();
	      }
	      // The deleted allele is appended first and its record right after it; rebornAllele with
	      // isDeleted true relies on this adjacency.
	      allelesHistory.add(inputAllele);
	      allelesHistory.add(tempAllele);
	      setDataDirty(true);
	    }
	  } catch (Throwable e) {
	    // Any exception, checked or not, from clone or the nested calls is rethrown unchanged.
	    throw sneakyThrow(e);
	  }
	}

	/**
	 * by this function, the allele is newly "allocated/created"
	 * remove from called, add to history
	 * @param oldAllele
	 * @param newAllele
	 */
	public void updateAllele(IAllele oldAllele, IAllele newAllele)
	{
		// Nothing happens when oldAllele is not in the called list.
		if(!alleles.contains(oldAllele)) return;
		
		alleles.remove(oldAllele);
		
		// A stored allele is kept in history as ALLELE_OBSOLETE so that rebornAllele can restore
		// it; a new one is discarded without a trace.
		if(!oldAllele.isNewObject())
		{
			oldAllele.setState(IAllele.ALLELE_OBSOLETE);
			oldAllele.setDataDirty(true);
			if(allelesHistory == null)  allelesHistory = new ArrayList<IAllele>();
			allelesHistory.add(oldAllele);
		}

		
		// newAllele is appended without a duplicate check and flagged as a new object, so deleting
		// it later restores the obsolete allele it replaced.
		alleles.add(newAllele);
		newAllele.setState(IAllele.ALLELE_VALID);
		newAllele.setDataDirty(true);
		newAllele.setNewObject(true);
	
		this.setDataDirty(true);
	}
	
	
	/**
	 * get called alleles together with the history
	 * 
	 * @return a new list, or null if there are no alleles
	 */
	public List<IAllele> getAlleles()
	{
		// Builds a new list of called alleles followed by history entries; adding to it or
		// removing from it leaves both fields alone, and null is returned instead of an empty
		// list.
		List list = new ArrayList();
		
		if(alleles != null)
			list.addAll(alleles);
		 
		if(allelesHistory != null) 
			list.addAll(allelesHistory);
		
		if(list.isEmpty()) return null;
		else {
			return list;
		}
	}

	/**
	 * Divides the given alleles by state into the called alleles
	 * <br> and the alleles history
	 * @param alleles
	 */
	@SuppressWarnings("static-access")
	public void setAlleles(List alleles)
	{
		// Null or empty input changes nothing. Each element must be an Allele, and entries whose
		// state is none of the four listed are dropped. Example: [A valid, B deleted, C obsolete]
		// gives called [A] and history [B, C].
		if(alleles == null || alleles.isEmpty())
		{
			return;
		}
		List calledList = new ArrayList();
		List historyList = new ArrayList();
		
		for(int i=0; i<alleles.size(); i++)
		{
		  Allele allele = (Allele) alleles.get(i);
		  int state = allele.getState();
			
		  if(state == IAllele.ALLELE_VALID)
		  {
			  calledList.add(allele);
		  }
			
			if(state == IAllele.ALLELE_DELETED || state == IAllele.ALLELE_OBSOLETE || state == IAllele.ALLELE_DELETED_OPERATION_TAG)
			{
				historyList.add(allele);
			}
		}
		
		// A half with no entries leaves the current list untouched, so earlier called alleles or
		// history remain.
		if(!calledList.isEmpty())
			this.setCalledAlleles(calledList);
		if(!historyList.isEmpty())
			this.setAllelesHistory(historyList);
	}
	
	
	/**
	 * @see IMarkerResult#getMarker()
	 */
	public Marker getMarker() throws DataAccessException
	{
		Marker marker = null;

		// analysisResult, its sample and the analysis parameter must be non-null; a missing panel
		// yields null without a marker lookup.
		Panel panel = analysisResult.getSample().getAnalysisParameter().getPanel();
		
		if (panel != null)
		{
		    marker = panel.getMarker(this.getMarkerName());
		}

		return marker;
	}
	
	public String getMarkerName()
	{
		return markerName;
	}
	
	public IAllele  getAllele(Timestamp createDate, String editingAction)
	{
		return null;
		
	}

	public void setMarkerName(String markerName)
	{
		this.markerName = markerName;
		// Setters such as this one call setDataDirty(true), which also marks the owning analysis
		// result.
		setDataDirty(true);
	}
	
	public int getMarkerDyeIndex()
	{
		return markerDyeIndex;
	}

	public void setMarkerDyeIndex( int aDyeIndex)
	{
		this.markerDyeIndex = aDyeIndex;
		setDataDirty(true);
	}
		
	public void setMarkerQualityMetrics(IMarkerQualityMetrics markerQualityMetrics)
	{
		this.markerQualityMetrics = markerQualityMetrics;
		setDataDirty(true);
	}

	
	public IMarkerQualityMetrics getMarkerQualityMetrics()
	{
		return markerQualityMetrics;
	}

	public void setCalledAlleles(List<IAllele> alleles)
	{
		// Stores the given list itself, without changing any allele's state.
		this.alleles = alleles;
		this.setDataDirty(true);
	}
	
	public List<IAllele> getCalledAlleles()
	{
		return this.alleles;
	}
	
	/**
	 * Returns the first called allele equal to inAll, or null when none matches or there is no
	 * list.
	 */
	public IAllele getCalledAllele(IAllele inAll)
	{
	  if (this.alleles == null)
	  {
	    return null;
	  }
	  IAllele ret = null;
	  boolean found = false;
	  
	  for (int i = 0; i < this.alleles.size(); i++)
	  {
	    ret = this.alleles.get(i);
	    if (inAll.equals(ret))
	    {
	      found = true;
	      break;
	    }
	  }
	  if (found)
	  {
	    return ret;
	  }
	  
	  return null;
	}
	
	/**
	 * Returns the alleles history.
	 */
	public List<IAllele> getAllelesHistory()
	{
		// Returns the live history list, or null when nothing has been recorded.
		return this.allelesHistory;
	}
	
	/**
	 * @param aAllelesHistory
	 */
	private void setAllelesHistory(List<IAllele> aAllelesHistory)
	{
		this.allelesHistory = aAllelesHistory;
		this.setDataDirty(true);
	}

	public void setPanelName(String aPanelName)
	{
		this.panelName = aPanelName;
		this.setDataDirty(true);
	}
	
	public String getPanelName()
	{
		return this.panelName;
	}
	
	public IAnalysisResult getAnalysisResult()
	{
		return this.analysisResult;
	}

	
	public void setAnalysisResult(IAnalysisResult aAnalysisResult)
	{
		this.analysisResult = aAnalysisResult;
		this.setDataDirty(true);
	}

	
	public boolean isHomozygous()
	{
		// True only for exactly one called allele; no list or an empty one counts as not
		// homozygous.
		if(alleles == null) 
		{
			return false;
		}
		if(alleles.size() == 1)
		{
			return true;
		}
		else return false;
	}

	/**
	 * Return marker name for a human readable print
	 */
	public String toString()
	{
		return this.markerName;
	}
	
	/**
	 * clear dirty for other obj if has
	 */
	public void clearDirtyBit()
	{
		// Also clears the metrics and every allele in both lists, cast to Allele, but does not
		// touch the analysis result.
		super.clearDirtyBit();
		
		if (markerQualityMetrics != null)
		{
			markerQualityMetrics.clearDirtyBit();
		}
		
		if (alleles != null)
		{
		    for (Allele o: (List<Allele>) (List) alleles)
		    {
		    	o.clearDirtyBit();
		    }
		}
		
		if (allelesHistory != null)
		{
		    for (Allele o: (List<Allele>) (List) allelesHistory)
		    {
		    	o.clearDirtyBit();
		    }
		}
	}
	
	public double[] getPeakHeights()
	{
		// Returns the stored array itself, so changes to its values alter this object without
		// marking it dirty.
		return this.peakHeights;
	}
	
	public void setPeakHeights(double[] peakHeights)
	{
		this.peakHeights= peakHeights;
		this.setDataDirty(true);
	}
	
	public String getPeakHeightsAsString()
	{
		// Joins the values with commas using Double.toString; for example, {120.0, 85.5} gives
		// "120.0,85.5". A null array gives null.
		if (this.peakHeights == null) {
			return null;
		}

		StringBuffer sb = new StringBuffer();
		for (int i=0; i < this.peakHeights.length-1; i++) {
			sb.append(new Double(this.peakHeights[i]).toString() + ",");
		}
		
		sb.append(new Double(this.peakHeights[this.peakHeights.length-1]).toString());
		
		return sb.toString();
	}
	
	public void setPeakHeightsAsString(String peakHeightsString)
	{
		// Null input leaves the array as it was. Unlike setPeakHeights, this setter does not call
		// setDataDirty.
		if (peakHeightsString == null) {
			return;
		}

		// StringTokenizer skips empty tokens, so "1.0,,2.0" yields two values. A token that is not
		// a number throws NumberFormatException after the array has already been replaced.
		StringTokenizer st = new StringTokenizer(peakHeightsString, ",");
		int peakHeightsLength = st.countTokens();
		
		this.peakHeights = new double[peakHeightsLength];
		for (int i=0; i < peakHeightsLength; i++) {
			this.peakHeights[i] = new Double(st.nextToken()).doubleValue();
		}
	}
	
	
	public double[] getPeakScans()
	{
		return this.peakScans;
	}
	
	public void setPeakScans(double[] peakScans)
	{
		this.peakScans= peakScans;
		this.setDataDirty(true);
	}
	
	public String getPeakScansAsString()
	{
		// Same comma format as getPeakHeightsAsString.
		if (this.peakScans == null) {
			return null;
		}

		StringBuffer sb = new StringBuffer();
		for (int i=0; i < this.peakScans.length-1; i++) {
			sb.append(new Double(this.peakScans[i]).toString() + ",");
		}
		
		sb.append(new Double(this.peakScans[this.peakScans.length-1]).toString());
		
		return sb.toString();
	}
	
	public void setPeakScansAsString(String peakScansString)
	{
		// Parses like setPeakHeightsAsString, and likewise does not mark the object dirty.
		if (peakScansString == null) {
			return;
		}

		StringTokenizer st = new StringTokenizer(peakScansString, ",");
		int peakScansLength = st.countTokens();
		
		this.peakScans = new double[peakScansLength];
		for (int i=0; i < peakScansLength; i++) {
			this.peakScans[i] = new Double(st.nextToken()).doubleValue();
		}
	}

	public double[] getPeakSizes()
	{
		return this.peakSizes;
	}
	
	public void setPeakSizes(double[] peakSizes)
	{
		this.peakSizes= peakSizes;
		this.setDataDirty(true);
	}
	
	public String getPeakSizesAsString()
	{
		// Same comma format as getPeakHeightsAsString.
		if (this.peakSizes == null) {
			return null;
		}

		StringBuffer sb = new StringBuffer();
		for (int i=0; i < this.peakSizes.length-1; i++) {
			sb.append(new Double(this.peakSizes[i]).toString() + ",");
		}
		
		sb.append(new Double(this.peakSizes[this.peakSizes.length-1]).toString());
		
		return sb.toString();
	}
	
	public void setPeakSizesAsString(String peakSizesString)
	{
		// Parses like setPeakHeightsAsString, and likewise does not mark the object dirty.
		if (peakSizesString == null) {
			return;
		}

		StringTokenizer st = new StringTokenizer(peakSizesString, ",");
		int peakSizesLength = st.countTokens();
		
		this.peakSizes = new double[peakSizesLength];
		for (int i=0; i < peakSizesLength; i++) {
			this.peakSizes[i] = new Double(st.nextToken()).doubleValue();
		}
	}
	
	public double[] getPeakNormalizedHeights()
	{
		return this.peakNormalizedHeights;
	}
	
	public void setPeakNormalizedHeights(double[] peakNormalizedHeights)
	{
		this.peakNormalizedHeights= peakNormalizedHeights;
		this.setDataDirty(true);
	}
	
	public String getPeakNormalizedHeightsAsString()
	{
		// Same comma format as getPeakHeightsAsString.
		if (this.peakNormalizedHeights == null) {
			return null;
		}

		StringBuffer sb = new StringBuffer();
		for (int i=0; i < this.peakNormalizedHeights.length-1; i++) {
			sb.append(new Double(this.peakNormalizedHeights[i]).toString() + ",");
		}
		
		sb.append(new Double(this.peakNormalizedHeights[this.peakNormalizedHeights.length-1]).toString());
		
		return sb.toString();
	}
	
	public void setPeakNormalizedHeightsAsString(String peakNormalizedHeightsString)
	{
		// Parses like setPeakHeightsAsString, and likewise does not mark the object dirty.
		if (peakNormalizedHeightsString == null) {
			return;
		}

		StringTokenizer st = new StringTokenizer(peakNormalizedHeightsString, ",");
		int peakNormalizedHeightsLength = st.countTokens();
		
		this.peakNormalizedHeights = new double[peakNormalizedHeightsLength];
		for (int i=0; i < peakNormalizedHeightsLength; i++) {
			this.peakNormalizedHeights[i] = new Double(st.nextToken()).doubleValue();
		}
	}
	
	public boolean isOmitted()
	{
		return omitted;
	}

	public void setOmitted(boolean omitted)
	{
		this.omitted = omitted;
		this.setDataDirty(true);
	}
	
	//is Allow Auto Call
	public boolean isAllowAutoCall()
	{
		return allowAutoCall;
	}

	public void setAllowAutoCall(boolean allowAutoCall)
	{
		this.allowAutoCall = allowAutoCall;
		this.setDataDirty(true);
	}

	public boolean isNeedAnalysis()
	{
		return needAnalysis;
	}

	public void setNeedAnalysis(boolean needAnalysis)
	{
		this.needAnalysis = needAnalysis;
		this.setDataDirty(true);
	}
	
	
	
	public int getGenotype()
	{
		return genotype;
	}

	public void setGenotype(int genotype)
	{
		this.genotype = genotype;
		this.setDataDirty(true);
	}

	public String getCallType()
	{
		return callType;
	}

	public void setCallType(String callType)
	{
		this.callType = callType;
		this.setDataDirty(true);
	}

	public String getBinSetName()
	{
		return binSetName;
	}

	public void setBinSetName(String binSetName)
	{
		this.binSetName = binSetName;
		this.setDataDirty(true);
	}
    
	public BiAllelicDataItem getBiAllelicDataItem() throws DataAccessException
	{
		BiAllelicDataItem item = new BiAllelicDataItem();
		
		// Exactly two peak heights mark bi-allelic data; any other count, including no array,
		// returns an item carrying only GENOTYPE_ILLEGAL.
		int size = peakHeights == null ? 0 : peakHeights.length;
		
		if (size != 2) // not a bi-allelic data
		{
			item.setGenotype(BiAllelicDataItem.GENOTYPE_ILLEGAL);
			
			return item;
		}
		
		// The height of peak 0 becomes X and that of peak 1 becomes Y.
		item.setX(peakHeights[0]);
		item.setY(peakHeights[1]);
		item.setOmitted(this.omitted);
		item.setAllowAutoCall(this.allowAutoCall);
		item.setNeedAnalysis(this.needAnalysis);
		// markerQualityMetrics must be non-null here.
		item.setConfidenceValue(this.markerQualityMetrics.getGenotypeQualityValue());
		item.setGenotype(this.genotype);
		item.setCallType(this.callType);
		item.setSnpName(this.snpName);
		
		// Sizes and normalized heights are optional; with fewer than two entries, the item keeps
		// its own values for them.
		if ((peakSizes != null) && (peakSizes.length >= 2))
		{
			item.setSizeX(peakSizes[0]);
			item.setSizeY(peakSizes[1]);
		}
		
		if ((peakNormalizedHeights != null) && (peakNormalizedHeights.length >=2))
		{
			item.setNormalizedX(peakNormalizedHeights[0]);
			item.setNormalizedY(peakNormalizedHeights[1]);
		}
		
		// getMarker and getSample both go through analysisResult, which must be set.
		item.setMarker(this.getMarker());
		
		item.setSample(this.analysisResult.getSample());
		
		return item;
		
	}
	
	/**
	 * update MarkerResult with BiAllelicDataItem
	 * 
	 * <p>Sets dirty bits if any of the properties are changed.
	 * 
	 * @param item of type BiAllelicDataItem
	 * @throws Exception 
	 */
	public void update(BiAllelicDataItem item) throws Exception
	{
		// A null comment makes processAlleleChange use its default operation texts.
		this.update(item, null);
	}
	
	
	/**
	 * update MarkerResult with BiAllelicDataItem. If user supply comment, use the user comment. Otherwise, generate comments
	 * 
	 * <p>Sets dirty bits if any of the properties are changed.
	 * 
	 * @param item of type BiAllelicDataItem
	 * @param userComment - comment text entered by user
	 * 
	 * @throws Exception 
	 */
	public void update(BiAllelicDataItem item, String userComment) throws Exception
	{
		// Each property is compared first, then written and marked dirty only when it differs, so
		// an unchanged item leaves the dirty flag alone.
		if (this.omitted != item.isOmitted())
		{
			this.omitted = item.isOmitted();
			this.setDataDirty(true);
		}
		
		// Confidence values are compared with !=, so a NaN value always counts as changed.
		if (this.markerQualityMetrics.getGenotypeQualityValue() != item.getConfidenceValue())
		{
			this.markerQualityMetrics.setGenotypeQualityValue(item.getConfidenceValue());
			this.setDataDirty(true);
		}
		
		if (this.allowAutoCall != item.isAllowAutoCall())
		{
			this.allowAutoCall = item.isAllowAutoCall();
			this.setDataDirty(true);
		}
		
		if (this.needAnalysis != item.isNeedAnalysis())
		{
			this.needAnalysis = item.isNeedAnalysis();
			this.setDataDirty(true);
		}
		
		if (this.genotype != item.getGenotype())
		{
			// The new genotype is stored before updateBiAllelicAlleles runs, because that method
			// switches on the field, not on the item.
			this.genotype = item.getGenotype();
			this.updateBiAllelicAlleles(userComment);
			this.setDataDirty(true);
		}
		
		// When the call type changes, only called alleles that are new objects take it over;
		// stored alleles keep theirs. A null item call type replaces a non-null one, since
		// equals(null) is false.
		if (this.callType != null)
		{
			if (!this.callType.equals(item.getCallType()))
			{
				this.callType = item.getCallType();
				int size = this.alleles == null ? 0 : this.alleles.size();
				Allele allele;
				for (int i=0; i< size; i++)
				{
					allele = (Allele)this.alleles.get(i);
					if (allele.isNewObject())
					{
						allele.setCallType(this.callType);
					}
				}
				this.setDataDirty(true);
			}
		}
		else if (item.getCallType() != null)
		{
			// Same propagation when this object had no call type yet.
			this.callType = item.getCallType();
			int size = this.alleles == null ? 0 : this.alleles.size();
			Allele allele;
			for (int i=0; i< size; i++)
			{
				allele = (Allele)this.alleles.get(i);
				if (allele.isNewObject())
				{
					allele.setCallType(this.callType);
				}
			}
			this.setDataDirty(true);
		}
	}
	
	/**
	 * verify genotype and update it if necessary
	 */
	public void updateBiAllelicGenotype() 
	{
      // Only two-peak data is handled; otherwise the genotype stays as it is.
      int size = peakHeights == null ? 0 : peakHeights.length;
      if (size != 2) // not a bi-allelic data
      {
        return;
      }
      // Derived from the called alleles: none gives UNDETERMINED, more than two gives ILLEGAL, and
      // two give GENOTYPE_12. Example: a single allele whose peak scan number equals peakScans[0]
      // gives GENOTYPE_11, while any other scan gives GENOTYPE_22.
      int genotyp = BiAllelicDataItem.GENOTYPE_UNDETERMINED;
      
      if ((alleles == null) || alleles.isEmpty()) 
      {
        genotyp = BiAllelicDataItem.GENOTYPE_UNDETERMINED; // unknown
      }
      else if (alleles.size() > 2) 
      {
        genotyp = BiAllelicDataItem.GENOTYPE_ILLEGAL; // off scale
      }
      else if (alleles.size() == 2) 
      {
        genotyp = BiAllelicDataItem.GENOTYPE_12; // heterozygote
      } 
      else 
      {
        // check the peak center if has allele
        if (alleles.get(0).getPeak().getScanNumber() == peakScans[0]) 
        {
          genotyp = BiAllelicDataItem.GENOTYPE_11; // allele X homozygote
        } 
        else 
        {
          genotyp = BiAllelicDataItem.GENOTYPE_22; // allele Y homozygote
        }
      }

      // The field and the dirty flag change only when the result differs from the stored genotype.
      if (genotyp != genotype)
      {
        genotype = genotyp;
        this.setDataDirty(true);
      }
	}
	
	/**
	 * check genotype and alleles list, update allele if necessary
	 * 
	 * @param userComment - comment text entered by user
	 * 
	 * @throws Exception 
	 */
	public void updateBiAllelicAlleles(String userComment) throws Exception 
	{
      // Non-bi-allelic data is left untouched.
      int size = peakHeights == null ? 0 : peakHeights.length;
      if (size != 2) // not a bi-allelic data
      {
        return;
      }
      
      // Sorts the called list itself by base pairs; the new order persists after this call.
      if (alleles != null && !alleles.isEmpty())
      {
    	//sort alleles based on BP
    	Collections.sort(alleles, new AlleleSorterByBasepairs());
      }
    	  
      // getMarker must find the marker. The bins are used in the order returned, bin 0 for allele
      // X and bin 1 for Y; this method does not sort them.
      List list = getMarker().getBins(this.binSetName);
      
      boolean newAllele;
      
      switch (genotype) 
      {
      	// These codes mean no allele should remain. The loop runs backwards because each delete
      	// removes the current allele from the list.
      	case BiAllelicDataItem.GENOTYPE_ILLEGAL: // off scale
      	case BiAllelicDataItem.GENOTYPE_UNDETERMINED: // unknown
      	case BiAllelicDataItem.GENOTYPE_NO_CALL:
		{
			//remove all the alleles
			int asize  = alleles == null ? 0 : alleles.size();
			
			for (int i=asize-1; i >= 0; --i)
			{
				processAlleleChange(2, alleles.get(i), null, userComment);
			}
			
			break;
		}
	    case BiAllelicDataItem.GENOTYPE_11: // allele X homozygote
		{
			//check if need to add allele x 
			newAllele = true;
			
			// Looks for a called allele already on the X peak, comparing scan numbers exactly.
			if (alleles != null && !alleles.isEmpty())
			{
				for (int i=0; i< alleles.size(); i++)
				{
					if (alleles.get(i).getPeak().getScanNumber() == peakScans[0])
					{
						newAllele = false;
						break;
					}
				}
			}
			
			// With no allele on X, all called alleles are deleted and one is built from bin 0; if
			// the bin set is empty, the alleles are deleted and none is added.
			if (newAllele) // need to construct the new allele
			{
				int asize  = alleles == null ? 0 : alleles.size();
				
				for (int i=asize-1; i >= 0; --i)
				{
					processAlleleChange(2, alleles.get(i), null, userComment);
				}
				
				Allele all = new Allele();
				if (list != null && list.size() > 0)
				{
					Bin bin = (Bin)list.get(0);
					
					all.setName(bin.getName());
					
					//use the SNP set allele name if there is one
					String snpSetSnpName = this.getSnpSetFirstAlleleName();
					if(snpSetSnpName != null)
					{
						all.setName(snpSetSnpName);
					}
					
					all.setBin(bin);
					// The peak is fetched by the X scan and the marker's dye index, and its
					// base-pair position becomes the allele size, so the peak must be found.
					IPeak peak = this.analysisResult.getPeak(peakScans[0], this.getMarker().getDyeIndex());
					all.setPeak(peak);
					all.setSize(peak.getPositionBP());
					all.setCallType(this.callType);
					
					// changeType 1 marks the allele Created and adds it through addAllele.
					processAlleleChange(1, all, null, userComment);
				}

			}
			else
			{
				// when genotype changed, check if the allele that has the
				// correct peak also has the correct genotype
				int asize  = alleles == null ? 0 : alleles.size();
				IAllele alTmp;
				
				// Keeps the allele on the X peak and deletes any other called allele.
				for (int i=asize-1; i >= 0; --i)
				{
					alTmp = alleles.get(i);
					if (alTmp.getPeak().getScanNumber() != peakScans[0])
					{
						processAlleleChange(2, alTmp, null, userComment);
					}
				}
			}
			
			break;
		}
		// Mirror of GENOTYPE_11 using peakScans[1], bin 1 and the second SNP set name; at least
		// two bins are needed before the allele is added.
		case BiAllelicDataItem.GENOTYPE_22: // allele Y homozygote
		{
			// check if need to add allele y
			newAllele = true;
			
			if (alleles != null && !alleles.isEmpty())
			{
				for (int i=0; i < alleles.size(); i++)
				{
					if (alleles.get(i).getPeak().getScanNumber() == peakScans[1])
					{
						newAllele = false;
						break;
					}
				}
			}

			
			if (newAllele)
			{
				int asize  = alleles == null ? 0 : alleles.size();
				
				for (int i=asize-1; i >= 0; --i)
				{
					processAlleleChange(2, alleles.get(i), null, userComment);
				}
				
				Allele all = new Allele();
				
				if (list != null && list.size() > 1)
				{
					Bin bin = (Bin)list.get(1);
					all.setName(bin.getName());
					
					//use the SNP set allele name if there is one
					String snpSetSnpName = this.getSnpSetSecondAlleleName();
					if(snpSetSnpName != null)
					{
						all.setName(snpSetSnpName);
					}
					
					all.setBin(bin);
					IPeak peak = this.analysisResult.getPeak(peakScans[1], this.getMarker().getDyeIndex());
					all.setPeak(peak);
					all.setSize(peak.getPositionBP());
					all.setCallType(this.callType);
					processAlleleChange(1, all, null, userComment);

				}
			}
			else
			{
				int asize  = alleles == null ? 0 : alleles.size();
				IAllele alTmp;
				
				for (int i=asize-1; i >= 0; --i)
				{
					alTmp = alleles.get(i);
					if (alTmp.getPeak().getScanNumber() != peakScans[1])
					{
						processAlleleChange(2, alTmp, null, userComment);
					}
				}
			}
			
			break;
			
		}
		
		case BiAllelicDataItem.GENOTYPE_12: // heterozygote
		{
			// Records whether the X and Y peaks each still lack a called allele; the four
			// combinations are handled below.
			boolean newAllelex = true;
			boolean newAlleley = true;
			
			if (alleles != null && !alleles.isEmpty())
			{
				for (int i = 0; i < alleles.size(); i++)
				{
					if (alleles.get(i).getPeak().getScanNumber() == peakScans[0])
					{
						newAllelex = false;
						break;
					}
				}	
			
				for (int i = 0; i < alleles.size(); i++)
				{
					if (alleles.get(i).getPeak().getScanNumber() == peakScans[1])
					{
						newAlleley = false;
						break;
					}

				}
			}
			
			// Only Y is present: alleles off the Y peak are deleted and X is built from bin 0.
			// Example: called [allele at peakScans[1]] keeps that allele and adds one at
			// peakScans[0], giving two alleles in all.
			if (newAllelex && !newAlleley)
			{
				int asize  = alleles == null ? 0 : alleles.size();
				IAllele alTmp;
				
				for (int i=asize-1; i >= 0; --i)
				{
					alTmp = alleles.get(i);
					if (alTmp.getPeak().getScanNumber() != peakScans[1])
					{
						processAlleleChange(2, alTmp, null, userComment);
					}
				}
				
				Allele all = new Allele();
				if (list != null && list.size() > 0)
				{
					Bin bin = (Bin)list.get(0);
					all.setName(bin.getName());
					
					//use the SNP set allele name if there is one
					String snpSetSnpName = this.getSnpSetFirstAlleleName();
					if(snpSetSnpName != null)
					{
						all.setName(snpSetSnpName);
					}
					
					all.setBin(bin);
					IPeak peak = this.analysisResult.getPeak(peakScans[0], this.getMarker().getDyeIndex());
					all.setPeak(peak);
					all.setSize(peak.getPositionBP());
					all.setCallType(this.callType);
					processAlleleChange(1, all, null, userComment);
				}
			}
			else if (!newAllelex && newAlleley)
			{
				// Only X is present: the mirror case, keeping X and building Y from bin 1.
				int asize  = alleles == null ? 0 : alleles.size();
				IAllele alTmp;
				
				for (int i=asize-1; i >= 0; --i)
				{
					alTmp = alleles.get(i);
					if (alTmp.getPeak().getScanNumber() != peakScans[0])
					{
						processAlleleChange(2, alTmp, null, userComment);
					}
				}
				
				Allele all = new Allele();
				if (list != null && list.size() > 1)
				{
					Bin bin = (Bin)list.get(1);
					all.setName(bin.getName());
					
					//use the SNP set allele name if there is one
					String snpSetSnpName = this.getSnpSetSecondAlleleName();
					if(snpSetSnpName != null)
					{
						all.setName(snpSetSnpName);
					}
					
					all.setBin(bin);
					IPeak peak = this.analysisResult.getPeak(peakScans[1], this.getMarker().getDyeIndex());
					all.setPeak(peak);
					all.setSize(peak.getPositionBP());
					all.setCallType(this.callType);
					processAlleleChange(1, all, null, userComment);
				}
			}
			else if (newAllelex && newAlleley)
			{
				// Neither peak is present: everything is deleted, then X and Y are built from bins
				// 0 and 1. Both are skipped when there are fewer than two bins.
				int asize  = alleles == null ? 0 : alleles.size();
				
				for (int i=asize-1; i >= 0; --i)
				{
					processAlleleChange(2, alleles.get(i), null, userComment);
				}
				
				Allele all1 = new Allele();
				if (list != null && list.size() > 1)
				{
					Bin bin1 = (Bin)list.get(0);
					all1.setName(bin1.getName());
					
					//use the SNP set allele name if there is one
					String snpSetSnpName = this.getSnpSetFirstAlleleName();
					if(snpSetSnpName != null)
					{
						all1.setName(snpSetSnpName);
					}
					
					all1.setBin(bin1);
					IPeak peak = this.analysisResult.getPeak(peakScans[0], this.getMarker().getDyeIndex());
					all1.setPeak(peak);
					all1.setSize(peak.getPositionBP());
					all1.setCallType(this.callType);
					processAlleleChange(1, all1, null, userComment);
					
					Allele all2 = new Allele();
					Bin bin2 = (Bin)list.get(1);
					all2.setName(bin2.getName());
					
					//use the SNP set allele name if there is one
					String snpSetSnpName2 = this.getSnpSetSecondAlleleName();
					if(snpSetSnpName2 != null)
					{
						all2.setName(snpSetSnpName2);
					}
					
					all2.setBin(bin2);
					IPeak peak2 = this.analysisResult.getPeak(peakScans[1], this.getMarker().getDyeIndex());
					all2.setPeak(peak2);
					all2.setSize(peak2.getPositionBP());
					all2.setCallType(this.callType);
					processAlleleChange(1, all2, null, userComment);
				}
			}
			else // have the correct one;
			{
				// Both peaks are present: only alleles on neither peak are deleted.
				int asize  = alleles == null ? 0 : alleles.size();
				IAllele alTmp;
				
				for (int i=asize-1; i >= 0; --i)
				{
					alTmp = alleles.get(i);
					if (alTmp.getPeak().getScanNumber() != peakScans[0] && alTmp.getPeak().getScanNumber() != peakScans[1])
					{
						processAlleleChange(2, alTmp, null, userComment);
					}
				}
			}
			
			break;
		}
       }
	}
	
	
	/**
	 * Gets SNP set allele name for bin first allele (X)
	 * @return String - name of the first allele in the snp set
	 * @throws DataAccessException
	 */
	private String getSnpSetFirstAlleleName() throws DataAccessException
	{
		// Returns null when there is no SNP set, no mapping for this marker name, or an empty
		// name; analysisResult must be set.
		SnpSet snpSet = this.analysisResult.getSample().getAnalysisParameter().getSnpSet();
		if (snpSet != null)
		{
			SnpToZipMappingElement zipElement = snpSet.getSnpToZipMappingElement(this.markerName);
			if (zipElement != null)
			{
				String alleleName = zipElement.getFirstAlleleName();
				
				if(alleleName != null &&(alleleName.length() > 0))
					return alleleName;
			}
		}
		return null;
	}
	
	
	/**
	 * Gets SNP set allele name for the second allele in the bin (Y)
	 * @return String - name of the second allele in the snp set
	 * @throws DataAccessException
	 */
	private String getSnpSetSecondAlleleName() throws DataAccessException
	{
		// Same lookup as getSnpSetFirstAlleleName, but for the second allele name.
		SnpSet snpSet = this.analysisResult.getSample().getAnalysisParameter().getSnpSet();
		if (snpSet != null)
		{
			SnpToZipMappingElement zipElement = snpSet.getSnpToZipMappingElement(this.markerName);
			if (zipElement != null)
			{
				String alleleName = zipElement.getSecondAlleleName();
				
				if(alleleName != null &&(alleleName.length() > 0))
					return alleleName;
			}
		}
		
		return null;
	}
	
	
	/**
	 * @param changeType 1 = add, 2 = delete, 3 = rename
	 */
	private void  processAlleleChange(int  changeType, IAllele oldAll, IAllele newAll, String operationComment)
	{
		try {
	      // A null comment is replaced by a default text chosen from changeType; any type other
	      // than 1 or 2 gets the rename text.
	      if (operationComment == null)
	      {
	        if (changeType == 1)
	        {
	        	operationComment = "Add Operation";
	        }
	        else if (changeType == 2)
	        {
	        	operationComment = "Delete Operation";
	        }
	        else
	        {
	        	operationComment = "Rename Operation"; 
	        }
	      }

			if (changeType == 1)
			{
				// For an add, oldAll is the allele being added; it is marked valid and Created
				// before addAllele.
				oldAll.setComments(operationComment);
				
				oldAll.setState(IAllele.ALLELE_VALID);
				oldAll.setEditingAction("Created");
				oldAll.setModified(true);
				addAllele(oldAll);
			}
			else if (changeType == 2)
			{
				// The deletion record is a clone of the allele, marked as a new object with the
				// operation tag and the Deleted action. deleteAllele stores it after the allele in
				// history, or, for a new allele, uses only its comments.
				IAllele alTmp2 = (Allele)oldAll.clone();
				alTmp2.setNewObject(true);
				alTmp2.setState(IAllele.ALLELE_DELETED_OPERATION_TAG);
				alTmp2.setComments(operationComment);
				alTmp2.setEditingAction("Deleted");
				alTmp2.setModified(true);
				deleteAllele(oldAll, alTmp2);
			}
			else if (changeType == 3)
			{
				// A rename puts newAll in place of oldAll through updateAllele; a changeType other
				// than 1, 2 or 3 makes no change.
				newAll.setComments(operationComment);
				newAll.setEditingAction("Edited");
				newAll.setModified(true);
				updateAllele(oldAll, newAll);
			}
	    } catch (Throwable e) {
	    	// Errors from clone or the edit methods surface unchanged through sneakyThrow.
	    	throw sneakyThrow(e);
	    }
	}
	
	/**
	 * Method to get bin for allele 0 (X)
	 * @return IAllele - allele for bin 0 (x)
	 * @throws DataAccessException
	 */
	public IAllele getFirstAllele() throws DataAccessException
	{
		Marker marker = this.getMarker();
		
		// Returns null when the marker or its bins are missing.
		if (marker == null)
			return null;
		
		List list = marker.getBins(this.binSetName);
		if (list == null || list.isEmpty())
			return null;
			
		// Sorts the list returned by getBins in place with BinSorterByLocation and takes the first
		// bin as X.
		Collections.sort(list, new BinSorterByLocation());
		
		Bin firstBin = (Bin)list.get(0);
		
		int size = alleles == null ? 0 : alleles.size();
		
		for (int i=0; i< size; i++)
		{
			IAllele allele = alleles.get(i);
			
			Bin bin = allele.getBin();
			
			// An allele matches when its bin has the same center and dye index, compared exactly;
			// the first match in called order wins.
			if (bin != null && bin.getCenter() == firstBin.getCenter() &&  bin.getDyeIndex() == firstBin.getDyeIndex())
			{
				return allele;
			}
		
		}
		
		return null;
	}
	
	/**
	 * Method to get bin for allele 1 (Y)
	 * @return IAllele - allele for bin 1 (Y)
	 * @throws DataAccessException
	 */
	public IAllele getSecondAllele() throws DataAccessException
	{
		Marker marker = this.getMarker();
		
		if (marker == null)
			return null;
		
		List list = marker.getBins(this.binSetName);
		int listSize = list == null ? 0 : list.size();
		
		// Fewer than two bins means there is no Y bin, and null is returned.
		if (listSize < 2) // need 2 bins
		{
			return null;
		}
	
		Collections.sort(list, new BinSorterByLocation());
		
		Bin secondBin = (Bin)list.get(1);
		
		int size = alleles == null ? 0 : alleles.size();
		
		for (int i=0; i< size; i++)
		{
			IAllele allele = alleles.get(i);
			
			Bin bin = allele.getBin();
			
			if (bin != null && bin.getCenter() == secondBin.getCenter() &&  bin.getDyeIndex() == secondBin.getDyeIndex())
			{
				return allele;
			}
		
		}
		
		return null;
		
	}
	
	/**
	 * Method to get bin for provided bin index zero based (0,1)
	 * @param binIndex - zero based index
	 * 
	 * @return IAllele - allele for provided bin index
	 * 
	 * @throws DataAccessException
	 */
	public IAllele getAllele(int binIndex) throws DataAccessException
	{
		Marker marker = this.getMarker();
		
		if (marker == null)
			return null;
		
		List list = marker.getBins(this.binSetName);
		
		int listSize = list == null ? 0 : list.size();
		
		// binIndex must be below the number of bins, else null is returned; the bins are sorted by
		// location before indexing.
		if (listSize <= binIndex)
		{
			return null;
		}
	
		Collections.sort(list, new BinSorterByLocation());
		
		Bin secondBin = (Bin)list.get(binIndex);
		
		int size = alleles == null ? 0 : alleles.size();
		
		for (int i=0; i< size; i++)
		{
			IAllele allele = alleles.get(i);
			Bin bin = allele.getBin();
			
			// Unlike getFirstAllele and getSecondAllele, only the bin center is compared, not the
			// dye index.
			if (bin != null && bin.getCenter() == secondBin.getCenter())
			{
				return allele;
			}
		
		}
		
		return null;
	}
	
	/**
	 * return number of bins for the marker
	 * @return
	 * 
	 * @throws DataAccessException
	 */
	public int getNumBin() throws DataAccessException
	{
		Marker marker = this.getMarker();
		
		if (marker == null)
			return 0;
		
		List list = marker.getBins(this.binSetName);
		
		// Counts the bins of the marker's bin set, or 0 when the marker or its bins are missing.
		return list == null ? 0 : list.size();
	}
	
	
	/**
	 * Method to check if two marker results hold the same data, 
	 * even they may not be in the exact memory location
	 * @param o
	 * @return true if the values are the same, otherwise false
	 */
	public boolean compareValue(IDataObject o) 
	{
		// Only another MarkerResult can match; a null argument fails the instanceof test and
		// returns false.
		if (!(o instanceof MarkerResult)) {
			return false;
		}
		
		MarkerResult other = (MarkerResult) o;
		
		if (other == null)
		{
			return false;
		}
		
		//use ToolBox here to deal with comparison with null string 
		boolean ret = ToolBox.compareString(other.markerName, this.markerName);
		
		// Comparison stops at the first differing field.
		if (!ret)
		{
			return ret;
		}
		
		if (other.markerDyeIndex != this.markerDyeIndex)
		{
			return false;
		}
		
		// A null on one side but not the other counts as different, while two nulls are equal; the
		// same rule holds for every nullable field below.
		if (other.markerQualityMetrics != null && (this.markerQualityMetrics == null))
		{
			return false;
		}
		else if (other.markerQualityMetrics == null  && (this.markerQualityMetrics != null))
		{
			return false;
		}
		else if ((other.markerQualityMetrics != null) && (this.markerQualityMetrics != null))
		{
			ret = other.markerQualityMetrics.compareValue(this.markerQualityMetrics);
			
			if (ret == false)
			{
				return ret;
			}
		}
		
		ret = ToolBox.compareString(other.comments, this.comments);
		
		if (!ret)
		{
			return ret;
		}
		
        if (other.alleles != null && (this.alleles == null))
		{
			return false;
		}
		else if (other.alleles == null  && (this.alleles != null))
		{
			return false;
		}
		else if ((other.alleles != null) && (this.alleles != null))
		{
			
			// Allele lists must match in size and pairwise by position, so the same alleles in
			// another order count as different.
			int size1 = other.alleles.size();
			
			int size2 = this.alleles.size();
			
			if (size1 != size2)
			{
				return false;
			}
			
			for (int i=0; i< size1; i++)
			{
				Allele al1 = (Allele)other.alleles.get(i);
				
				Allele al2 = (Allele)this.alleles.get(i);
				
				if (!al1.compareValue(al2))
				{
					return false;
				}
			}
		}
        
		if (other.allelesHistory != null && (this.allelesHistory == null))
		{
			return false;
		}
		else if (other.allelesHistory == null  && (this.allelesHistory != null))
		{
			return false;
		}
		else if ((other.allelesHistory != null) && (this.allelesHistory != null))
		{
			
			int size1 = other.allelesHistory.size();
			
			int size2 = this.allelesHistory.size();
			
			if (size1 != size2)
			{
				return false;
			}
			
			for (int i=0; i< size1; i++)
			{
				Allele al1 = (Allele)other.allelesHistory.get(i);
				
				Allele al2 = (Allele)this.allelesHistory.get(i);
				
				if (!al1.compareValue(al2))
				{
					return false;
				}
			}
		}
		
		ret = ToolBox.compareString(other.panelName, this.panelName);
		
		if (!ret)
		{
			return ret;
		}
		
		if (other.peakHeights != null && (this.peakHeights == null))
		{
			return false;
		}
		else if (other.peakHeights == null  && (this.peakHeights != null))
		{
			return false;
		}
		else if ((other.peakHeights != null) && (this.peakHeights != null))
		{
			if (other.peakHeights.length != this.peakHeights.length)
			{
				return false;
			}
			
			// Peak values are compared with !=, so a NaN in either array makes the results differ.
			for (int i = 0; i < other.peakHeights.length; i++)
			{
				if (other.peakHeights[i] != this.peakHeights[i])
				{
					return false;
				}
			}
		}
		
		if (other.peakScans != null && (this.peakScans == null))
		{
			return false;
		}
		else if (other.peakScans == null  && (this.peakScans != null))
		{
			return false;
		}
		else if ((other.peakScans != null) && (this.peakScans != null))
		{
			
			if (other.peakScans.length != this.peakScans.length)
			{
				return false;
			}
			
			for (int i = 0; i < other.peakScans.length; i++)
			{
				if (other.peakScans[i] != this.peakScans[i])
				{
					return false;
				}
			}
		}
		
		if (other.peakSizes != null && (this.peakSizes == null))
		{
			return false;
		}
		else if (other.peakSizes == null  && (this.peakSizes != null))
		{
			return false;
		}
		else if ((other.peakSizes != null) && (this.peakSizes != null))
		{
			
			if (other.peakSizes.length != this.peakSizes.length)
			{
				return false;
			}
			
			for (int i = 0; i < other.peakSizes.length; i++)
			{
				if (other.peakSizes[i] != this.peakSizes[i])
				{
					return false;
				}
			}
		}
		
		if (other.peakNormalizedHeights != null && (this.peakNormalizedHeights == null))
		{
			return false;
		}
		else if (other.peakNormalizedHeights == null  && (this.peakNormalizedHeights != null))
		{
			return false;
		}
		else if ((other.peakNormalizedHeights != null) && (this.peakNormalizedHeights != null))
		{
			
			if (other.peakNormalizedHeights.length != this.peakNormalizedHeights.length)
			{
				return false;
			}
			
			for (int i = 0; i < other.peakNormalizedHeights.length; i++)
			{
				if (other.peakNormalizedHeights[i] != this.peakNormalizedHeights[i])
				{
					return false;
				}
			}
		}
		
		if (other.omitted != this.omitted)
		{
			return false;
		}
		
		if (other.allowAutoCall != this.allowAutoCall)
		{
			return false;
		}
		
		if (other.needAnalysis != this.needAnalysis)
		{
			return false;
		}
		
		if (other.genotype != this.genotype)
		{
			return false;
		}
		
		ret = ToolBox.compareString(other.callType, this.callType);
		
		if (!ret)
		{
			return ret;
		}
		
		ret = ToolBox.compareString(other.binSetName, this.binSetName);
		
		if (!ret)
		{
			return ret;
		}
		
		ret = ToolBox.compareString(other.snpName, this.snpName);
		
		if (!ret)
		{
			return ret;
		}

		
		// analysisResult takes no part in the comparison, and comments is the only inherited field
		// compared.
		return true;
	
	}

    public String getSnpName()
    {
    	return snpName;
    }

    public void setSnpName(String snpName)
    {
    	this.snpName = snpName;
    	this.setDataDirty(true);
    }

	/**
	 * Rethrows the given throwable without wrapping it, checked or not.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		// The cast to T is unchecked and erased, so the original throwable is thrown as it is. T
		// is inferred as RuntimeException at call sites, which lets checked exceptions pass
		// undeclared. The method never returns; its return type only lets callers write throw
		// sneakyThrow(e).
		throw (T) thrown;
	}
}
