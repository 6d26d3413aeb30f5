/*
 * Stands in for an analysis method whose data a DataLoader supplies, so the DAO can return a proxy
 * for a cached method without rereading its file. Every IAnalysisMethod and Externalizable method
 * forwards to the object returned by getData() from AbstractCacheProxy. The shared cache map is
 * keyed both by plain name and by a key made from name and checksum, and AnalysisMethodDAO.delete
 * removes both. A checked DataAccessException from checksum reads is rethrown as
 * LazyLoadRuntimeException wherever an override cannot throw it.
 */
package com.nortaro.xfa.da.file;

import com.nortaro.xfa.core.domain.DataAccessException;
import com.nortaro.xfa.core.domain.IDataObject;
import com.nortaro.xfa.core.domain.IParameterDataObject;
import com.nortaro.xfa.core.domain.parameters.IAnalysisMethod;
import com.nortaro.xfa.library.lazy.AbstractCacheProxy;
import com.nortaro.xfa.library.lazy.DataLoader;
import com.nortaro.xfa.library.lazy.LazyLoadRuntimeException;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.sql.Timestamp;
import java.util.Map;

public class AnalysisMethodProxy extends AbstractCacheProxy<IAnalysisMethod> implements IAnalysisMethod, Externalizable {
		
	private static final long serialVersionUID = 1L;
	
	/**
	 * Used when the method is already cached, and by createDefault with a loader that returns a
	 * method held in memory.
	 */
	public AnalysisMethodProxy( String name, String checkSum, Map<String, IAnalysisMethod> cache, DataLoader<IAnalysisMethod> loader ) {
		super(name, checkSum, cache, loader );
	}
	

	/**
	 * A copy constructor.
	 * @param proxy
	 */
	public AnalysisMethodProxy( AbstractCacheProxy<IAnalysisMethod> proxy ) {
		super( proxy );
	}
	
	
	/**
	 * For construction of the class ala the dao class
	 * @param method An IAnalysisMethod may come to save as an AnalysisMethod (not Proxy)
	 *                so we may be constructing this proxy from the AnalysisMethod
	 * @param cache
	 * @param loader
	 * @throws DataAccessException
	 */
	AnalysisMethodProxy( IAnalysisMethod method, Map<String, IAnalysisMethod> cache, DataLoader<IAnalysisMethod> loader ) throws DataAccessException {
		
		// Name and checksum come from the real method. Unlike the public constructor, this one
		// also stores that method under its name-plus-checksum key; AnalysisMethodDAO.read adds a
		// second entry under the plain name.
		super( method.getName(), method.getChecksum(), cache, loader );
		
		cache.put( createCacheKey( method.getName(), method.getChecksum() ), method );
	}
	
	
	public Object clone() {
		// The copy constructor copies the proxy state. The copy then gets its own reference to a
		// clone of the loaded method, so edits through the copy go to a separate object.
		AnalysisMethodProxy proxy = new AnalysisMethodProxy( this );
		proxy.setReference( (IAnalysisMethod) getData().clone() );
		
		return proxy;
	}
	
	
	/**
	 * Does nothing for the file DAO
	 */
	void cacheThis( IAnalysisMethod loadedInstance ) {
	}
	
	
	/**
	 * Forwards deserialization to the loaded method, so the data read in goes into that object,
	 * not into proxy fields.
	 */
	public void readExternal(ObjectInput input) throws IOException, ClassNotFoundException {
		getData().readExternal( input );
	}
	
	
    public void writeExternal(ObjectOutput out) throws IOException {
		getData().writeExternal( out );
    }


	public void writeExternal(ObjectOutput output, boolean useCompression) throws IOException {
		getData().writeExternal( output, useCompression );
	}
	
		
	public Map<String, Boolean> getAnalyzers() {
		return getData().getAnalyzers();
	}

	public void setAnalyzers(Map<String, Boolean> analyzers) {
		getData().setAnalyzers( analyzers );
	}

	public Map<String, IParameterDataObject> getParameterMap() {
		return getData().getParameterMap();
	}

	public IParameterDataObject getParameter(String key) {
		return getData().getParameter(key);
	}

	public void setParameter(String key, IParameterDataObject dataObject) {
		getData().setParameter( key, dataObject );
	}

	public boolean compareValue(IDataObject dataObject) {
		return getData().compareValue( dataObject );
	}
	
	public byte[] getBytes( boolean useCompression ) throws DataAccessException {
		return getData().getBytes( useCompression );
	}
	
	public void setBytes( byte[] bytes ) throws DataAccessException {
		getData().setBytes( bytes );
	}
	
	public String getXML() throws DataAccessException {
		return getData().getXML();
	}
	
	public void setXML( String xml ) throws DataAccessException {
		getData().setXML( xml );
	}
	
	/**
	 * Also feeds getCacheKey, so the key follows the loaded method's current checksum.
	 */
	public String getChecksum() throws DataAccessException {
		return getData().getChecksum();
	}

	public byte[] getBytes() throws DataAccessException {
		return getData().getBytes();
	}
	
	/**
	 * Renames the loaded method; later getCacheKey calls use the new name.
	 */
	public void setName(String name) {
		getData().setName( name );
	}
	
	public String getName() {
		return getData().getName();
	}
    
    public void setUserName(String userName){
    	getData().setUserName( userName );
    }
    
    public String getUserName(){
    	return getData().getUserName();
    }    

    public void setCreatedDate(Timestamp createdDate){
    	getData().setCreatedDate( createdDate );
    }
    
    public Timestamp getCreatedDate(){
    	return getData().getCreatedDate();
    }
    
    public void setModifiedDate(Timestamp modifiedDate){
    	getData().setModifiedDate( modifiedDate );
    }
    
    public Timestamp getModifiedDate(){
    	return getData().getModifiedDate();
    }
    
    public void setComments(String comments){
    	getData().setComments( comments );
    }
    
    public String getComments(){
    	return getData().getComments();
    }

	public String getUUID() {
		return getData().getUUID();
	}

	public void setUUID(String uuid) {
		getData().setUUID( uuid );
	}

	public String getSecurityID() {
		return getData().getSecurityID();
	}

	public void setSecurityID(String securityID) {
		getData().setSecurityID( securityID );
	}

	/**
	 * For files read from the system folder, the DAO sets this to true on the loaded method.
	 */
	public boolean isImmutable() {
		return getData().isImmutable();
	}

	public void setImmutable(boolean immutable) {
		getData().setImmutable( immutable );
	}
	
	public void update(IDataObject dataObject) {
		getData().update( dataObject );
	}

	public Object getOptionalObject() {
		return getData().getOptionalObject();
	}

	public void setOptionalObject(Object optionalObject) {
		getData().setOptionalObject( optionalObject );
	}

	public void setDataDirty(boolean value) {
		getData().setDataDirty( value );
	}

	public boolean isDataDirty() {
		return getData().isDataDirty();
	}

	public void setNewObject(boolean value) {
		getData().setNewObject( value );
	}

	public boolean isNewObject() {
		return getData().isNewObject();
	}

	public void clearDirtyBit() {
		getData().clearDirtyBit();
	}
	
	public void setDatabaseID( long id ) {
		getData().setDatabaseID( id );
	}
	
	public long getDatabaseID() {
		return getData().getDatabaseID();
	}
	
	public String toString() {
		return getData().toString();
	}

	@Override
	protected String getCacheKey(IAnalysisMethod m) {
		// Ignores its argument and builds the key from this proxy's own name and checksum, both
		// read through getData(). AnalysisMethodDAO.delete uses it to drop the name-plus-checksum
		// entry.
		try {
			return super.createCacheKey( getName(), getChecksum() );
		} catch (DataAccessException ex) {
			// getChecksum declares DataAccessException but this override has no throws clause, so
			// the exception is wrapped as unchecked.
			throw new LazyLoadRuntimeException( ex );
		}
	}

	
	@Override
	protected String getProtoTypeChecksum(IAnalysisMethod dataObject) {
		
		try {
			// Unlike getCacheKey, this uses the checksum of the object passed in rather than this
			// proxy's data.
			return dataObject.getChecksum();
		} catch (DataAccessException ex) {
			throw new LazyLoadRuntimeException( ex );
		}
	}
	
}
