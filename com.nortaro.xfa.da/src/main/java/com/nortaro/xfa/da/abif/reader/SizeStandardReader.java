package com.nortaro.xfa.da.abif.reader;

import com.nortaro.xfa.core.domain.parameters.SizeStandard;
import com.nortaro.xfa.da.ReadException;
import com.nortaro.xfa.library.abif.ABIFException;
import com.nortaro.xfa.library.abif.ABIFInterface;
import com.nortaro.xfa.library.abif.ABIFReader;
import com.nortaro.xfa.library.abif.ABIFTDTag;
import com.nortaro.xfa.library.abif.ABIFdebugException;

/**
 * {@link SizeStandard} Reader
 */
public class SizeStandardReader
{
	/**
	 * low level reader
	 */
	ABIFReader reader;

	/**
	 * tag
	 */
	ABIFTDTag tag;

	/**
	 * @param reader the low level reader
	 */
	public SizeStandardReader(ABIFReader reader)
	{
		this.reader = reader;
	}

	/**
	 * Indicates whether or not this DNA Sample has {@link SizeStandard} data
	 * @return true if this DNA Sample has {@link SizeStandard} data
	 */
	public boolean hasSizeStandard() throws ReadException
	{
		try
		{
			tag = createOrRecycleTag("StdF", 3);
			return reader.getPString(tag) != null ? true : false;
		}
		catch (ABIFException e)
		{
			// error id 3: the tag is not present
			if (e.getID() == ABIFInterface.kABIFrunTagNotFound)
				return false;
			throw new ReadException(e);
		}
		catch (Exception e)
		{
			throw new ReadException(e);
		}
	}

	/**
	 * Gets the checksum value of the read {@link SizeStandard}
	 * @return the checksum value of the read {@link SizeStandard}
	 * @throws ReadException
	 */
	public String getChecksum() throws ReadException
	{
		try
		{
			tag = createOrRecycleTag("StdF", 3);
			return reader.getPString(tag);
		}
		catch (Exception e)
		{
			throw new ReadException(e);
		}
	}

	/**
	 * Reads and returns a {@link SizeStandard}
	 * @return a {@link SizeStandard}
	 * @throws ReadException if read fails
	 */
	public SizeStandard readSizeStandard() throws ReadException
	{
		SizeStandard sizeStandard = new SizeStandard();
		try
		{
			tag = createOrRecycleTag("StdF", 4);
			sizeStandard.setBytes(reader.getBytes(tag));
			sizeStandard.clearDirtyBit();
		}
		catch (Exception e)
		{
			throw new ReadException(e);
		}
		return sizeStandard;
	}

	/**
	 * Indicates whether or not this DNA Sample has a requested {@link SizeStandard}
	 * @return true if this DNA Sample has a requested {@link SizeStandard}
	 */
	public boolean hasRequestedSizeStandardName() throws ReadException
	{
		try
		{
			tag = createOrRecycleTag("StdF", 1);
			String name = reader.getPString(tag);
			return name != null && name.trim().length() > 0 ? true : false;
		}
		catch (ABIFException e)
		{
			// error id 3: the tag is not present
			if (e.getID() == ABIFInterface.kABIFrunTagNotFound)
				return false;
			throw new ReadException(e);
		}
		catch (Exception e)
		{
			throw new ReadException(e);
		}
	}

	/**
	 * Gets the requested {@link SizeStandard} name
	 * @return the requested {@link SizeStandard} name
	 * @throws ReadException if read fails
	 */
	public String getRequestedSizeStandardName() throws ReadException
	{
		try
		{
			tag = createOrRecycleTag("StdF", 1);
			return reader.getPString(tag);
		}
		catch (Exception e)
		{
			throw new ReadException(e);
		}
	}

	/**
	 * Gets the {@link SizeStandard} name
	 * @return the {@link SizeStandard} name
	 * @throws ReadException if read fails
	 */
	public String getSizeStandardName() throws ReadException
	{
		try
		{
			tag = createOrRecycleTag("StdF", 2);
			return reader.getPString(tag);
		}
		catch (Exception e)
		{
			throw new ReadException(e);
		}
	}

	/**
	 * Creates the tag on first use, otherwise reuses it for the given name and number
	 * @param title the tag name
	 * @param data the tag number
	 * @return {@link ABIFTDTag}
	 */
	private ABIFTDTag createOrRecycleTag(String title, int data) throws ABIFdebugException
	{
		if (tag == null)
			tag = new ABIFTDTag(title, data);
		else
			tag.recycle(title, data);
		return tag;
	}
}
