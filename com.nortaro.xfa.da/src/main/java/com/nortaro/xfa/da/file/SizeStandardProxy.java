/*
 * Wraps a size standard in an AbstractCacheProxy that holds the DAO's cache map and a DataLoader.
 * The accessors, the IDataObject methods and the Externalizable hooks all forward to the object
 * returned by the inherited getData(). The constructors take a name and checksum, a proxy to copy,
 * or a loaded standard, which is also stored in the map under the cache key made from its name and
 * checksum. getCacheKey and getProtoTypeChecksum supply a key and a checksum for the base class
 * and turn DataAccessException into LazyLoadRuntimeException.
 */
package com.nortaro.xfa.da.file;

import com.nortaro.xfa.core.domain.DataAccessException;
import com.nortaro.xfa.core.domain.IDataObject;
import com.nortaro.xfa.core.domain.parameters.ISizeStandard;
import com.nortaro.xfa.core.domain.parameters.SizeStandard;
import com.nortaro.xfa.core.domain.sample.Sample;
import com.nortaro.xfa.library.lazy.AbstractCacheProxy;
import com.nortaro.xfa.library.lazy.DataLoader;
import com.nortaro.xfa.library.lazy.LazyLoadRuntimeException;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.sql.Timestamp;
import java.util.List;
import java.util.Map;

public class SizeStandardProxy extends AbstractCacheProxy<ISizeStandard> implements ISizeStandard,Externalizable
{
    private static final long serialVersionUID = 163941781983703684L;
    
	/**
	 * SizeStandardDAO.read(String) uses this on a cache hit, passing only the name and checksum
	 * and no standard object.
	 */
	public SizeStandardProxy(String name, String checksum, Map<String, ISizeStandard> map, DataLoader<ISizeStandard> loader)
	{
		super(name, checksum, map, loader);
	}

	/**
	 * clone uses this copy constructor and then replaces the copy's reference.
	 */
	public SizeStandardProxy(AbstractCacheProxy<ISizeStandard> source)
	{
		super(source);		
	}
	
	/**
	 * Package-private; the DAO calls it on a cache miss. The copy is stored under
	 * createCacheKey(name, checksum), an entry beside the DAO's plain-name entry, and a checksum
	 * failure propagates as DataAccessException.
	 */
	SizeStandardProxy(ISizeStandard copy, Map<String, ISizeStandard> map, DataLoader<ISizeStandard> loader) throws DataAccessException
	{
		super(copy.getName(), copy.getChecksum(), map, loader);
		
		map.put(this.createCacheKey(copy.getName(), copy.getChecksum()), copy);
	}

	/* (non-Javadoc)
	 * @see com.nortaro.xfa.library.lazy.AbstractCacheProxy#getCacheKey(java.lang.Object)
	 */
	protected String getCacheKey(ISizeStandard realObject)
	{
		// The argument is ignored, and the key comes from this proxy's own name and checksum, both
		// read through getData(); the DAO passes the proxy itself to find the entry to remove.
		String cacheKey = null;
		
		try
		{
			cacheKey = super.createCacheKey(this.getName(), this.getChecksum());
		}
		catch (DataAccessException e)
		{
			// Rethrown unchecked because this method declares no checked exceptions.
			throw new LazyLoadRuntimeException(e);
		}
		
		return cacheKey;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.nortaro.xfa.library.lazy.LazyLoadProxy#getProtoTypeChecksum(java
	 * .lang.Object)
	 */
	protected String getProtoTypeChecksum(ISizeStandard realObject)
	{
		// Unlike getCacheKey, this reads the checksum from the object passed in rather than from
		// this proxy.
		String checksum = null;

		try
		{
			checksum = realObject.getChecksum();
		}
		catch (DataAccessException e)
		{
			throw new LazyLoadRuntimeException(e);
		}

		return checksum;
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#clone()
	 */
	@Override
	public Object clone()
	{
		// The copy's reference is replaced with a clone of this proxy's current data.
		SizeStandardProxy result = new SizeStandardProxy(this);
		result.setReference((ISizeStandard) getData().clone());

		return result;
	}
	
	/**
	 * Every method from here to the end forwards to getData() with no logic of its own, so
	 * immutability, dirty tracking and validation are whatever the underlying object does.
	 */
	public void setDyeIndex(int dyeIndex)
	{
		getData().setDyeIndex(dyeIndex);
	}

	public int getDyeIndex()
	{
		return getData().getDyeIndex();
	}

	public void setType(SizeStandard.SizeStandardType type)
	{
		getData().setType(type);
	}

	public SizeStandard.SizeStandardType getType()
	{
		return getData().getType();
	}

	public void setSizeStdDefinition(List<Double> sizeStdDefinition)
	{
		getData().setSizeStdDefinition(sizeStdDefinition);
	}

	public List<Double> getSizeStdDefinition()
	{
		return getData().getSizeStdDefinition();
	}

	public double[] getSizeStdDefinitions()
	{
		return getData().getSizeStdDefinitions();
	}

	public void setScanDefinition(List<Double> scanDefinition)
	{
		getData().setScanDefinition(scanDefinition);
	}

	public List<Double> getScanDefinition()
	{
		return getData().getScanDefinition();
	}

	public double[] getScanDefinitions()
	{
		return getData().getScanDefinitions();
	}

	public void setSample(Sample sample)
	{
		getData().setSample(sample);
	}

	public Sample getSample()
	{
		return getData().getSample();
	}

	public void setSampleAsByteArray(byte[] sample) throws IOException, ClassNotFoundException
	{
		getData().setSampleAsByteArray(sample);
	}

	public byte[] getSampleAsByteArray() throws IOException
	{
		return getData().getSampleAsByteArray();
	}

	public void update(SizeStandard toCopy)
	{
		getData().update(toCopy);
	}

	public boolean compareValue(SizeStandard std)
	{
		return getData().compareValue(std);
	}

	public void setBytes(byte[] bytes) throws DataAccessException
	{
		getData().setBytes(bytes);
	}

	public byte[] getBytes() throws DataAccessException
	{
		return getData().getBytes();
	}

	/**
	 * getCacheKey calls this, so the key reflects the checksum at the moment of each call.
	 */
	@Override
	public String getChecksum() throws DataAccessException
	{
		return getData().getChecksum();
	}

	public void setName(String name)
	{
		getData().setName(name);
	}

	/**
	 * This name feeds getCacheKey and the DAO's plain-name entries, so renaming through setName
	 * changes which entries write and delete remove.
	 */
	public String getName()
	{
		return getData().getName();
	}

	public void setUserName(String userName)
	{
		getData().setUserName(userName);
	}

	public String getUserName()
	{
		return getData().getUserName();
	}

	public void setCreatedDate(Timestamp date)
	{
		getData().setCreatedDate(date);
	}

	public Timestamp getCreatedDate()
	{
		return getData().getCreatedDate();
	}

	public void setModifiedDate(Timestamp date)
	{
		getData().setModifiedDate(date);
	}

	public Timestamp getModifiedDate()
	{
		return getData().getModifiedDate();
	}

	public void setComments(String comments)
	{
		getData().setComments(comments);
	}

	public String getComments()
	{
		return getData().getComments();
	}

	public String getUUID()
	{
		return getData().getUUID();
	}

	public void setUUID(String uuid)
	{
		getData().setUUID(uuid);
	}
	
	public String getSecurityID()
	{
		return getData().getSecurityID();
	}

	public void setSecurityID(String securityID)
	{
		getData().setSecurityID(securityID);
	}

	public boolean isImmutable()
	{
		return getData().isImmutable();
	}

	public void setImmutable(boolean isImmutable)
	{
		getData().setImmutable(isImmutable);
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString()
	{
		return getData().toString();
	}

	/* (non-Javadoc)
	 * @see java.io.Externalizable#readExternal(java.io.ObjectInput)
	 */
	public void readExternal( ObjectInput input ) throws IOException, ClassNotFoundException
	{
		( ( ISizeStandard ) getData() ).readExternal( input );
	}

	/* (non-Javadoc)
	 * @see java.io.Externalizable#writeExternal(java.io.ObjectOutput)
	 */
	public void writeExternal( ObjectOutput output ) throws IOException
	{
		( ( ISizeStandard ) getData() ).writeExternal( output );
	}

	/* (non-Javadoc)
	 * @see com.nortaro.xfa.core.domain.IDataObject#update(com.nortaro.xfa.core.domain.IDataObject)
	 */
	public void update(IDataObject toCopy)
	{
		( ( ISizeStandard ) getData() ).update( toCopy );
	}
	
	/* (non-Javadoc)
	 * @see com.nortaro.xfa.core.domain.IDataObject#getOptionalObject()
	 */
	public Object getOptionalObject()
	{
		return ( ( ISizeStandard ) getData() ).getOptionalObject();
	}

	/* (non-Javadoc)
	 * @see com.nortaro.xfa.core.domain.IDataObject#setOptionalObject(java.lang.Object)
	 */
	public void setOptionalObject( Object optionalObject )
	{
		( ( ISizeStandard ) getData() ).setOptionalObject( optionalObject );		
	}

	/* (non-Javadoc)
	 * @see com.nortaro.xfa.core.domain.IDataObject#setDataDirty(boolean)
	 */
	public void setDataDirty(boolean dirty)
	{
		( ( ISizeStandard ) getData() ).setDataDirty( dirty );  
	}

	/* (non-Javadoc)
	 * @see com.nortaro.xfa.core.domain.IDataObject#isDataDirty()
	 */
	public boolean isDataDirty()
	{
		// SizeStandardDAO.write clears these dirty and new flags after a successful save.
		return ( ( ISizeStandard ) getData() ).isDataDirty();
	}

	/* (non-Javadoc)
	 * @see com.nortaro.xfa.core.domain.IDataObject#setNewObject(boolean)
	 */
	public void setNewObject(boolean newObject)
	{
		( ( ISizeStandard ) getData() ).setNewObject( newObject );
	}

	/* (non-Javadoc)
	 * @see com.nortaro.xfa.core.domain.IDataObject#isNewObject()
	 */
	public boolean isNewObject()
	{
		return ( ( ISizeStandard ) getData() ).isNewObject();
	}

	/* (non-Javadoc)
	 * @see com.nortaro.xfa.core.domain.IDataObject#clearDirtyBit()
	 */
	public void clearDirtyBit()
	{
		( ( ISizeStandard ) getData() ).clearDirtyBit();
	}

	/* (non-Javadoc)
	 * @see com.nortaro.xfa.core.domain.IDataObject#setDatabaseID(long)
	 */
	public void setDatabaseID( long databaseID )
	{
		( ( ISizeStandard ) getData() ).setDatabaseID( databaseID );		
	}

	/* (non-Javadoc)
	 * @see com.nortaro.xfa.core.domain.IDataObject#getDatabaseID()
	 */
	public long getDatabaseID()
	{
		return ( ( ISizeStandard ) getData() ).getDatabaseID();
	}

	/* (non-Javadoc)
	 * @see com.nortaro.xfa.core.domain.IDataObject#compareValue(com.nortaro.xfa.core.domain.IDataObject)
	 */
	public boolean compareValue( IDataObject dataObject )
	{
		return ( ( ISizeStandard ) getData() ).compareValue( dataObject );
	}

}
