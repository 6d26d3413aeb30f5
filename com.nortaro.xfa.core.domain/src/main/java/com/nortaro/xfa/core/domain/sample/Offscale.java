package com.nortaro.xfa.core.domain.sample;

import com.nortaro.xfa.core.domain.DataObject;
import com.nortaro.xfa.core.domain.IDataObject;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 *<b>Offscale</b>
 *
 * <p>This POJO defines offscale structure for the data</p>
 *
 *
 */

public class Offscale extends DataObject implements Cloneable, Externalizable, IOffscale
{
	static final long serialVersionUID = 8945606823024575739L;

	/**
	 * Any change to the written fields needs a new value here and a new case in readExternal, with
	 * the old case kept for existing streams.
	 */
	private static final int EXT_VERSION = 1;

	protected double startScan;
	protected double endScan;
	protected double startBP;
	protected double endBP;
	/**
	 * Stays false until setValidity or readExternal sets it, since neither constructor assigns it.
	 */
	protected boolean validity;

   /**
    *Constructor
    */
	public Offscale()
	{
		super();
	}

	/**
	 * Constructor
	 *
	 * @param key object key
	 */
	public Offscale(long key)
	{
		super(key);
	}

	 /**
	  * {@inheritDoc}
	  */
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
	{
		// read class version
		int version = in.readInt();

		// read attributes based on the class version
		switch(version)
		{
			// The stream holds an int version, four doubles and one boolean, 4 + 32 + 1 = 37
			// bytes. Reads must follow writeExternal's order exactly.
			case EXT_VERSION:
				this.startScan = in.readDouble();
				this.endScan = in.readDouble();
				this.startBP = in.readDouble();
				this.endBP = in.readDouble();
				this.validity = in.readBoolean();
				break;

			// An unknown version reads nothing more. After the no-arg constructor, the fields stay
			// at 0.0 and false.
			default:
				// do nothing
		}
	}

    /**
     * {@inheritDoc}
     */
	public void writeExternal(ObjectOutput out) throws IOException
	{
		// write class version
		out.writeInt(EXT_VERSION);

		// write attributes
		out.writeDouble(this.startScan);
		out.writeDouble(this.endScan);
		out.writeDouble(this.startBP);
		out.writeDouble(this.endBP);
		out.writeBoolean(this.validity);
	}

    /**
     * {@inheritDoc}
     */
    public Object clone()
    {
    	return super.clone();
    }

    /**
     * Get start scan.
     *
     * @return start value of offscale
     */
	public double getStartScan()
	{
		return startScan;
	}

    /**
     * Set start scan.
     *
     * @param startScan start value of offscale
     */
	public void setStartScan(double startScan)
	{
		// The setters accept any value. Nothing here keeps a start at or below its end.
		this.startScan = startScan;
		this.setDataDirty(true);
	}

    /**
     * Get end scan.
     *
     * @return end value of offscale
     */
	public double getEndScan()
	{
		return endScan;
	}

 	/**
     * Set end scan.
     *
     * @param endScan end value of offscale
     */
	public void setEndScan(double endScan)
	{
		this.endScan = endScan;
		this.setDataDirty(true);
	}

	/**
     * Get start bp.
     *
     * @return base pair start
     */
	public double getStartBP()
	{
		return startBP;
	}

	/**
     * Set start bp.
     *
     * @param startBP bp start
     */
	public void setStartBP(double startBP)
	{
		this.startBP = startBP;
		this.setDataDirty(true);
	}

	/**
     * Get end bp.
     *
     * @return base pair end
     */
	public double getEndBP()
	{
		return endBP;
	}

	/**
     * Set end bp.
     *
     * @param endBP bp end
     */
	public void setEndBP(double endBP)
	{
		this.endBP = endBP;
		this.setDataDirty(true);
	}

	/**
     * Get validity.
     *
     */
	public boolean isValid()
	{
		return validity;
	}

	/**
     * Set validity.
     *
     */
	public void setValidity(boolean validity)
	{
		this.validity = validity;
		this.setDataDirty(true);
	}

	@Override
	public boolean compareValue(IDataObject data)
	{
		if (!(data instanceof Offscale))
			return false;

		Offscale offscale = (Offscale)data;

		if (offscale == null)
			return false;

		// Doubles are compared with !=, so a NaN on either side makes the objects unequal.
		if (offscale.startScan != this.startScan)
			return false;

		if (offscale.endScan != this.endScan)
			return false;

		if (offscale.startBP != this.startBP)
			return false;

		if (offscale.endBP != this.endBP)
			return false;

		if (offscale.validity != this.validity)
			return false;

		return true;
	}
}
