/*
 * Holds four series of int readings (voltage, current, power and temperature) as arrays. Each
 * setter replaces a whole array and marks the object dirty. writeExternal and readExternal stream
 * the four arrays in a fixed order behind a version int, and compareValue tests them element by
 * element. The getters return the stored arrays themselves, so changing an element through them
 * does not call setDataDirty.
 */
package com.nortaro.xfa.core.domain.sample;

import com.nortaro.xfa.core.domain.DataObject;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class EPTData extends DataObject implements Cloneable, Externalizable, IEPTData 
{
 	static final long serialVersionUID = -6411492131424983040L;
	
 	protected int [] voltage;
	protected int [] current;
	protected int [] power;
	protected int [] temperature;
		
	////////////////////////////////////////////////////////////////////////////////
	// Default constructor
	////////////////////////////////////////////////////////////////////////////////
	public EPTData()
	{
	}
	
	/**
	 * Sets only databaseID; all four arrays stay null until they are set or read from a stream.
	 */
	public EPTData( long databaseID )
	{
		this.databaseID = databaseID;
	}

	/**
	 * readExternal reads the arrays only when the stream's first int equals this value; any other
	 * value leaves the arrays unchanged.
	 */
	private static final int EXT_VERSION = 1;
	
	public void readExternal(ObjectInput in)
    throws IOException, ClassNotFoundException
    {
		int version = in.readInt();
		switch (version)
		{
			case EXT_VERSION:
			{
				// The order must match writeExternal: voltage, current, power, then temperature.
				// An array written as null is read back as null.
				voltage = (int[]) in.readObject();
				current = (int[]) in.readObject();
				power   = (int[]) in.readObject();		
				temperature = (int[]) in.readObject();		
				break;
			}
		}
    }

	public void writeExternal(ObjectOutput out)
    throws IOException
    {
		out.writeInt(EXT_VERSION);
		out.writeObject(voltage);
		out.writeObject(current);
		out.writeObject(power);
		out.writeObject(temperature);
    }
	
	////////////////////////////////////////////////////////////////////////////////
	// Clone the EPTData object
	////////////////////////////////////////////////////////////////////////////////
	public Object clone()
	{
		return super.clone();
	}
	
	public int[] getVoltage() {
		return voltage;
	}

	/**
	 * Keeps the caller's array reference rather than a copy, so later changes the caller makes to
	 * its elements show up here without marking the object dirty.
	 */
	public void setVoltage(int[] voltage) {
		this.voltage = voltage;
		setDataDirty(true);
	}

	public int[] getCurrent() {
		return current;
	}

	public void setCurrent(int[] current) {
		this.current = current;
		setDataDirty(true);
	}

	public int[] getPower() {
		return power;
	}

	public void setPower(int[] power) {
		this.power = power;
		setDataDirty(true);
	}

	public int [] getTemperature()
	{
		return this.temperature;
	}
	
	public void setTemperature( int [] val )
	{
		this.temperature = val;
		setDataDirty(true);
	}
	
	/**
	 * Returns a fixed 32.0 whatever data is stored.
	 */
	public double getUnitsPerIndex ()
	{
		return 32.0;
	}	
	
	/**
	 * Each of the four arrays passes when both sides are null, or when both are non-null with the
	 * same length and equal elements at every index; a null array against a non-null one fails.
	 * The arrays are checked in the order voltage, current, power, temperature, and the first
	 * mismatch returns false. For example, voltage {1,2} against {1,2,3} fails on length before
	 * any element is compared.
	 */
	public boolean compareValue( EPTData src )
	{
		if ( src == null )
		{
			return false;
		} // end if
		
		// Compare voltage
		if ( src.voltage != null && voltage == null )
		{
			return false;
		} // end if
		if ( src.voltage == null  && voltage != null )
		{
			return false;
		} // end if
		if ( src.voltage != null &&  voltage != null )
		{
			if ( src.voltage.length != voltage.length )
			{
				return false;
			}
			for ( int i = 0; i < voltage.length; i++ )
			{
				if ( src.voltage[i] != voltage[i] )
				{
					return false;
				}
			} //end for
		} // end if
		
		// Compare current
		if ( src.current != null && current == null )
		{
			return false;
		} // end if
		if ( src.current == null  && current != null )
		{
			return false;
		} // end if
		if ( src.current != null &&  current != null )
		{
			if ( src.current.length != current.length )
			{
				return false;
			}
			for ( int i = 0; i < current.length; i++ )
			{
				if ( src.current[i] != current[i] )
				{
					return false;
				}
			} //end for
		} // end if
		
		// Compare power
		if ( src.power != null && power == null )
		{
			return false;
		} // end if
		if ( src.power == null  && power != null )
		{
			return false;
		} // end if
		if ( src.power != null &&  power != null )
		{
			if ( src.power.length != power.length )
			{
				return false;
			}
			for ( int i = 0; i < power.length; i++ )
			{
				if ( src.power[i] != power[i] )
				{
					return false;
				}
			} //end for
		} // end if
		
		// Compare temperature
		if ( src.temperature != null && temperature == null )
		{
			return false;
		} // end if
		if ( src.temperature == null  && temperature != null )
		{
			return false;
		} // end if
		if ( src.temperature != null &&  temperature != null )
		{
			if ( src.temperature.length != temperature.length )
			{
				return false;
			}
			for ( int i = 0; i < temperature.length; i++ )
			{
				if ( src.temperature[i] != temperature[i] )
				{
					return false;
				}
			} //end for
		} // end if		
		return true;
	} // end compareValue
}
