/*
 * Holds one detected peak of a sampled signal trace: its scan range, BP and MM positions and
 * widths, heights, areas, a label and status flags. It can also locate such a peak in a raw
 * intensity array. Every setter stores its value and then marks the object dirty through the
 * inherited data-object state. update copies a whole IPeak, including that state and the database
 * ID. writeExternal and readExternal move the fields as a version int followed by a fixed field
 * sequence, so the two must change together. findPeak builds a new Peak holding only the scan,
 * begin scan and end scan of the first qualifying maximum at or after offset+1.
 */
package com.nortaro.xfa.core.domain.sample;

import com.nortaro.xfa.core.domain.DataObject;
import com.nortaro.xfa.core.domain.IDataObject;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Objects;

public class Peak extends DataObject implements Cloneable, Externalizable, IPeak
{
    /**
     * Version tag written first by writeExternal. readExternal reads the fields only when the
     * stream carries this value; otherwise it leaves the object as constructed and the remaining
     * field data unread.
     */
    private final static int EXT_VERSION = 1;
    /**
     * With Externalizable the field layout comes from writeExternal, not default serialization,
     * but this ID must still match between the writing and reading class for the stream to load.
     */
    static final long serialVersionUID = -7760285493816259740L;
    protected int dyeIndex;
    protected double positionBP;
    protected double beginPositionBP;
    protected double endPositionBP;
    protected double height;
    protected double beginingHeight;
    protected double endHeight;
    protected double peakArea;
    protected double peakAreaBP;
    /**
     * The scan fields hold trace indices; findPeak stores the integer index of the maximum and its
     * two boundaries here as doubles.
     */
    protected double scan;
    protected double beginScan;
    protected double endScan;
    protected double fullWidthHalfMax; // Fullwidth of half max
    protected double fullWidthHalfMaxBP;
    protected String label;
    protected double peakShapeQuality;
    /**
     * These status flags start false and change only through their setters, update or
     * readExternal; findPeak never sets them.
     */
    protected boolean sizeMatched;
    protected boolean allelePeakPicked;
    protected boolean pulluped;
    protected boolean offscaled;
    protected boolean crosstalked;
    protected boolean ladderMatched;
    protected double sizeMatchedBP;
    protected boolean userCreated;
    protected double peakAreaMM;
    protected double fullWidthHalfMaxMM;

    /**
     * Externalizable needs this public no-argument constructor, because deserialization creates
     * the object through it and then calls readExternal.
     */
    public Peak()
    {
        super();
    }
    
    /**
     * databaseID goes straight to DataObject; no field of this class is set here.
     */
    public Peak(long databaseID)
    {
        super(databaseID);
    }
    
    @Override
    public Object clone()
    {
        // Copying is left entirely to the superclass clone; the cast only narrows the result for
        // callers that work with IPeak.
        return (IPeak)super.clone();
    }
    
    @Override
    public void readExternal(ObjectInput oi)throws IOException, ClassNotFoundException
    {
        // The leading int selects the layout. Only EXT_VERSION is understood; any other value
        // falls to the default branch, so nothing more is read and every field keeps its
        // constructor value.
        int version = oi.readInt();
        switch (version)
        {
        case EXT_VERSION:
            // Fields are read in exactly the order writeExternal emits them, which is not
            // declaration order (beginPositionBP comes before positionBP, and positionBP follows
            // scan). Reordering either side alone misaligns every later value.
            this.dyeIndex = oi.readInt();
            this.beginPositionBP = oi.readDouble();
            this.endPositionBP = oi.readDouble();
            this.height = oi.readDouble();
            this.beginingHeight = oi.readDouble();
            this.endHeight = oi.readDouble();
            this.fullWidthHalfMaxBP = oi.readDouble();
            this.peakArea = oi.readDouble();
            this.peakAreaBP = oi.readDouble();
            this.scan = oi.readDouble();
            this.positionBP = oi.readDouble();
            this.beginScan = oi.readDouble();
            this.endScan = oi.readDouble();
            this.fullWidthHalfMax = oi.readDouble();
            // label goes through readObject so that a null label survives the round trip; the cast
            // expects a String.
            this.label = (String)oi.readObject();
            this.peakShapeQuality = oi.readDouble();
            this.sizeMatched = oi.readBoolean();
            this.allelePeakPicked = oi.readBoolean();
            this.pulluped = oi.readBoolean();
            this.offscaled = oi.readBoolean();
            this.crosstalked = oi.readBoolean();
            this.ladderMatched = oi.readBoolean();
            this.sizeMatchedBP = oi.readDouble();
            this.userCreated = oi.readBoolean();
            this.peakAreaMM = oi.readDouble();
            this.fullWidthHalfMaxMM = oi.readDouble();
            break;
        default :
            break;
        }
    }
    
    @Override
    public void writeExternal(ObjectOutput oo)throws IOException
    {
        // The version goes first so readExternal can pick the layout; any change to the sequence
        // below must be mirrored in readExternal.
        oo.writeInt(EXT_VERSION);
        
        oo.writeInt(this.dyeIndex);
        oo.writeDouble(this.beginPositionBP);
        oo.writeDouble(this.endPositionBP);
        oo.writeDouble(this.height);
        oo.writeDouble(this.beginingHeight);
        oo.writeDouble(this.endHeight);
        oo.writeDouble(this.fullWidthHalfMaxBP);
        oo.writeDouble(this.peakArea);
        oo.writeDouble(this.peakAreaBP);
        oo.writeDouble(this.scan);
        oo.writeDouble(this.positionBP);
        oo.writeDouble(this.beginScan);
        oo.writeDouble(this.endScan);
        oo.writeDouble(this.fullWidthHalfMax);
        // writeObject is used for the label because it may be null, which writeUTF would reject.
        oo.writeObject(this.label);
        oo.writeDouble(this.peakShapeQuality);
        oo.writeBoolean(this.sizeMatched);
        oo.writeBoolean(this.allelePeakPicked);
        oo.writeBoolean(this.pulluped);
        oo.writeBoolean(this.offscaled);
        oo.writeBoolean(this.crosstalked);
        oo.writeBoolean(this.ladderMatched);
        oo.writeDouble(this.sizeMatchedBP);
        oo.writeBoolean(this.userCreated);
        oo.writeDouble(this.peakAreaMM);
        oo.writeDouble(this.fullWidthHalfMaxMM);
    }
    
    public int getDyeIndex()
    {
        return this.dyeIndex;
    }

    /**
     * Like every setter here, this stores the value and then flags the object dirty. readExternal
     * and update assign fields directly, so they do not raise the flag this way.
     */
    public void setDyeIndex(int dyeIndex)
    {
        this.dyeIndex = dyeIndex;
        this.setDataDirty(true);
    }

    public void setBeginPositionBP(double beginPositionBP)
    {
        this.beginPositionBP = beginPositionBP;
        this.setDataDirty(true);
    }

    public double getBeginPositionBP()
    {
        return this.beginPositionBP;
    }

    public void setEndPositionBP(double endPositionBP)
    {
        this.endPositionBP = endPositionBP;
        this.setDataDirty(true);
    }

    public double getEndPositionBP()
    {
        return this.endPositionBP;
    }

    public void setHeight(double height)
    {
        this.height = height;
        this.setDataDirty(true);
    }

    public double getHeight()
    {
        return this.height;
    }

    public void setBeginingHeight(double beginingHeight)
    {
        this.beginingHeight = beginingHeight;
        this.setDataDirty(true);
    }

    public double getBeginingHeight()
    {
        return this.beginingHeight;
    }

    public void setEndHeight(double endHeight)
    {
        this.endHeight = endHeight;
        this.setDataDirty(true);
    }

    public double getEndHeight()
    {
        return this.endHeight;
    }

    public void setFullWidthHalfMaxBP(double fullWidthHalfMaxBP)
    {
        this.fullWidthHalfMaxBP = fullWidthHalfMaxBP;
        this.setDataDirty(true);
    }

    public double getFullWidthHalfMaxBP()
    {
        return this.fullWidthHalfMaxBP;
    }

    public void setPeakArea(double peakArea)
    {
        this.peakArea = peakArea;
        this.setDataDirty(true);
    }

    public double getPeakArea()
    {
        return this.peakArea;
    }

    public void setPeakAreaBP(double peakAreaBP)
    {
        this.peakAreaBP = peakAreaBP;
        this.setDataDirty(true);
    }

    public double getPeakAreaBP()
    {
        return this.peakAreaBP;
    }

    /**
     * The scan-number accessors read and write the field named scan.
     */
    public void setScanNumber(double scan)
    {
        this.scan = scan;
        this.setDataDirty(true);
    }

    public double getScanNumber()
    {
        return this.scan;
    }

    public void setPositionBP(double positionBP)
    {
        this.positionBP = positionBP;
        this.setDataDirty(true);
    }

    public double getPositionBP()
    {
        return this.positionBP;
    }

    public void setBeginScan(double beginScan)
    {
        this.beginScan = beginScan;
        this.setDataDirty(true);
    }

    public double getBeginScan()
    {
        return this.beginScan;
    }

    public void setEndScan(double endScan)
    {
        this.endScan = endScan;
        this.setDataDirty(true);
    }

    public double getEndScan()
    {
        return this.endScan;
    }

    public void setFullWidthHalfMax(double fullWidthHalfMax)
    {
        this.fullWidthHalfMax = fullWidthHalfMax;
        this.setDataDirty(true);
    }

    public double getFullWidthHalfMax()
    {
        return this.fullWidthHalfMax;
    }

    /**
     * label may be null; compareValue treats two null labels as equal.
     */
    public void setLabel(String label)
    {
        this.label = label;
        this.setDataDirty(true);
    }

    public String getLabel()
    {
        return this.label;
    }

    public void setPeakShapeQuality(double peakShapeQuality)
    {
        this.peakShapeQuality = peakShapeQuality;
        this.setDataDirty(true);
    }

    public double getPeakShapeQuality()
    {
        return this.peakShapeQuality;
    }

    public void setSizeMatched(boolean sizeMatched)
    {
        this.sizeMatched = sizeMatched;
        this.setDataDirty(true);
    }

    public boolean isSizeMatched()
    {
        return this.sizeMatched;
    }

    public boolean isAllelePeakPicked()
    {
        return this.allelePeakPicked;
    }

    public void setAllelePeakPicked(boolean allelePeakPicked)
    {
        this.allelePeakPicked = allelePeakPicked;
        this.setDataDirty(true);
    }

    public boolean isPulluped()
    {
        return this.pulluped;
    }

    public void setPulluped(boolean pulluped)
    {
        this.pulluped = pulluped;
        this.setDataDirty(true);
    }

    public boolean isOffscaled()
    {
        return this.offscaled;
    }

    public void setOffscaled(boolean offscaled)
    {
        this.offscaled = offscaled;
        this.setDataDirty(true);
    }

    public boolean isCrosstalked()
    {
        return this.crosstalked;
    }

    public void setCrosstalked(boolean crosstalked)
    {
        this.crosstalked = crosstalked;
        this.setDataDirty(true);
    }

    public boolean isLadderMatched()
    {
        return this.ladderMatched;
    }

    public void setLadderMatched(boolean ladderMatched)
    {
        this.ladderMatched = ladderMatched;
        this.setDataDirty(true);
    }

    public double getSizeMatchedBP()
    {
        return this.sizeMatchedBP;
    }

    public void setSizeMatchedBP(double sizeMatchedBP)
    {
        this.sizeMatchedBP = sizeMatchedBP;
        this.setDataDirty(true);
    }

    public boolean isUserCreated()
    {
        return this.userCreated;
    }

    public void setUserCreated(boolean userCreated)
    {
        this.userCreated = userCreated;
        this.setDataDirty(true);
    }

    public double getPeakAreaMM()
    {
        return this.peakAreaMM;
    }

    public void setPeakAreaMM(double peakAreaMM)
    {
        this.peakAreaMM = peakAreaMM;
        this.setDataDirty(true);
    }

    public double getFullWidthHalfMaxMM()
    {
        return this.fullWidthHalfMaxMM;
    }

    public void setFullWidthHalfMaxMM(double fullWidthHalfMaxMM)
    {
        this.fullWidthHalfMaxMM = fullWidthHalfMaxMM;
        this.setDataDirty(true);
    }

    @Override
    public void update(IDataObject dataobject)
    {
        // Only IPeak sources are copied; anything else, including null, is ignored and leaves this
        // object unchanged.
        if (!(dataobject instanceof IPeak))
        {
            return;
        }
        IPeak peak = (IPeak)dataobject;
        // Fields are assigned directly rather than through setters, so the dirty flag is not
        // forced true. Instead the source's dirty flag, database ID and new-object flag are copied
        // at the end, so this object also takes on the source's persistence state.
        this.dyeIndex = peak.getDyeIndex();
        this.positionBP = peak.getPositionBP();
        this.beginPositionBP = peak.getBeginPositionBP();
        this.endPositionBP = peak.getEndPositionBP();
        this.height = peak.getHeight();
        this.beginingHeight = peak.getBeginingHeight();
        this.endHeight = peak.getEndHeight();
        this.peakArea = peak.getPeakArea();
        this.peakAreaBP = peak.getPeakAreaBP();
        this.scan = peak.getScanNumber();
        this.beginScan = peak.getBeginScan();
        this.endScan = peak.getEndScan();
        this.fullWidthHalfMax = peak.getFullWidthHalfMax();
        this.fullWidthHalfMaxBP = peak.getFullWidthHalfMaxBP();
        this.label = peak.getLabel();
        this.peakShapeQuality = peak.getPeakShapeQuality();
        this.sizeMatched = peak.isSizeMatched();
        this.allelePeakPicked = peak.isAllelePeakPicked();
        this.pulluped = peak.isPulluped();
        this.offscaled = peak.isOffscaled();
        this.crosstalked = peak.isCrosstalked();
        this.ladderMatched = peak.isLadderMatched();
        this.sizeMatchedBP = peak.getSizeMatchedBP();
        this.userCreated = peak.isUserCreated();
        this.peakAreaMM = peak.getPeakAreaMM();
        this.fullWidthHalfMaxMM = peak.getFullWidthHalfMaxMM();
        this.setDataDirty(peak.isDataDirty());
        this.setDatabaseID(peak.getDatabaseID());
        this.setNewObject(peak.isNewObject());
    }

    @Override
    public boolean compareValue(IDataObject dataobject)
    {
        // Unlike update, which accepts any IPeak, this accepts only Peak and its subclasses, so
        // another IPeak with identical values compares false.
        if (!(dataobject instanceof Peak))
        {
            return false;
        }
        Peak peak = (Peak)dataobject;
        if(peak == null)
        {
            return false;
        }
        // Doubles are compared with !=, so a field holding NaN makes even a self-comparison return
        // false, while 0.0 and -0.0 count as equal. The database ID, dirty flag and new-object
        // flag are not compared.
        if (peak.dyeIndex != this.dyeIndex)
        {
            return false;
        }
        if (peak.beginPositionBP != this.beginPositionBP)
        {
            return false;
        }
        if (peak.endPositionBP != this.endPositionBP)
        {
            return false;
        }
        if (peak.height != this.height)
        {
            return false;
        }
        if (peak.beginingHeight != this.beginingHeight)
        {
            return false;
        }
        if (peak.endHeight != this.endHeight)
        {
            return false;
        }
        if (peak.fullWidthHalfMaxBP != this.fullWidthHalfMaxBP)
        {
            return false;
        }
        if (peak.peakArea != this.peakArea)
        {
            return false;
        }
        if (peak.peakAreaBP != this.peakAreaBP)
        {
            return false;
        }
        if (peak.scan != this.scan)
        {
            return false;
        }
        if (peak.positionBP != this.positionBP)
        {
            return false;
        }
        if (peak.beginScan != this.beginScan)
        {
            return false;
        }
        if (peak.endScan != this.endScan)
        {
            return false;
        }
        if (peak.fullWidthHalfMax != this.fullWidthHalfMax)
        {
            return false;
        }
        // Objects.equals makes the label check null-safe: two nulls match, but null against text
        // does not.
        if (!Objects.equals(peak.label, this.label))
        {
            return false;
        }
        if (peak.peakShapeQuality != this.peakShapeQuality)
        {
            return false;
        }
        if (peak.sizeMatched != this.sizeMatched)
        {
            return false;
        }
        if (peak.allelePeakPicked != this.allelePeakPicked)
        {
            return false;
        }
        if (peak.pulluped != this.pulluped)
        {
            return false;
        }
        if (peak.offscaled != this.offscaled)
        {
            return false;
        }
        if (peak.crosstalked != this.crosstalked)
        {
            return false;
        }
        if (peak.ladderMatched != this.ladderMatched)
        {
            return false;
        }
        if (peak.sizeMatchedBP != this.sizeMatchedBP)
        {
            return false;
        }
        if (peak.userCreated != this.userCreated)
        {
            return false;
        }
        if (peak.peakAreaMM != this.peakAreaMM)
        {
            return false;
        }
        if (peak.fullWidthHalfMaxMM != this.fullWidthHalfMaxMM)
        {
            return false;
        }
        return true;
    }

    /**
     * Scans allele from offset+1 and returns the first index that is a local maximum at or above
     * peakMinThld and is not exceeded within 30 samples on either side. It must also rise without
     * a dip over the sharpness samples before it and fall without a bump over those after it;
     * otherwise null is returned. offset must be at least 0, because the first candidate reads
     * allele[offset]. Example: allele {0,2,5,9,6,3,1,4}, offset 0, peakMinThld 5, sharpness 2
     * gives scan 3, begin scan 0 and end scan 6.
     */
    public static IPeak findPeak(double[] allele, int offset, double peakMinThld, double sharpness)
    {
        int index = offset + 1;
        // When offset is at least the array length there is nothing to search. A length equal to
        // offset+1 passes this test, but the loop below then runs zero times and null is still
        // returned.
        if (allele.length < index)
        {
            return null;
        }
        // The upper bound stops one short of the end so that allele[index + 1] always lies inside
        // the array.
        for (; index < allele.length - 1; ++index)
        {
            // A candidate must be strictly above its left neighbour but may equal its right one,
            // so on a flat top only the leftmost sample of the plateau is considered.
            if (allele[index - 1] >= allele[index] || allele[index + 1] > allele[index] || allele[index] < peakMinThld)
            {
                continue;
            }
            // the candidate must be the highest point within 30 scans on either side
            boolean flag = true;
            // Positions outside the array are skipped, and equal values do not reject, so two
            // equally tall tops within the window both pass this test.
            for (int i = index - 30; i < index + 30 + 1; i++)
            {
                if (i < 0 || i >= allele.length)
                {
                    continue;
                }
                if (allele[index] < allele[i])
                {
                    flag = false;
                }
            }
            if(!flag)
            {
                continue;
            }
            // require monotonic rise and fall over the sharpness window
            int k = index - (int) sharpness;
            while (k < index)
            {
                // Any downward step from k to k+1 on the way up rejects the candidate; positions
                // before the start of the array are skipped.
                if (k >= 0 && allele[k] > allele[k + 1])
                {
                    flag = false;
                }
                k++;
            }
            k = index + 1;
            while (k <= index + (int) sharpness)
            {
                // Any upward step on the way down rejects the candidate; positions past the end of
                // the array are skipped.
                if (k < allele.length && allele[k - 1] < allele[k])
                {
                    flag = false;
                }
                k++;
            }
            if (!flag)
            {
                continue;
            }
            // Only scan, begin scan and end scan are filled; positions, heights, areas and flags
            // stay at their defaults, and the setters leave the new peak marked dirty.
            IPeak p = new Peak();
            p.setScanNumber(index);
            k = 0;
            // Walks left while values do not increase moving outward, crossing flat stretches, and
            // stops at the first rise or at index 0. In the example the walk passes 9, 5, 2, 0 and
            // stops at index 0.
            while (index - k - 1 >= 0 && allele[index - k] >= allele[index - k - 1])
            {
                k++;
            }
            p.setBeginScan(index - k);
            k = 0;
            // Mirrors the left walk to the right. In the example 9, 6, 3, 1 is followed by a rise
            // to 4, so the end scan is 6.
            while (index + k + 1 < allele.length && allele[index + k] >= allele[index + k + 1])
            {
                k++;
            }
            p.setEndScan(index + k);
            // Returns at the first qualifying index; later peaks in the array are not examined by
            // this call.
            return p;
        }
        // No index passed every test, so there is no peak at or after offset+1.
        return null;
    }
}
