package com.nortaro.xfa.da.file;

import com.nortaro.xfa.core.domain.DataAccessException;
import com.nortaro.xfa.core.domain.parameters.AnalysisMethod;
import com.nortaro.xfa.core.domain.parameters.IAnalysisMethod;
import com.nortaro.xfa.core.domain.parameters.IHasPrototype;
import com.nortaro.xfa.da.IAnalysisMethodDAO;
import com.nortaro.xfa.da.IParameterObjectName;
import com.nortaro.xfa.library.lazy.AbstractCacheProxy;
import com.nortaro.xfa.library.lazy.DataLoader;
import com.nortaro.xfa.library.util.XmlUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads and writes analysis methods as files in the "Analysis Methods" folders. A static cache
 * shared by all instances holds methods under their plain name and under a name-plus-checksum key.
 */
public class AnalysisMethodDAO implements IAnalysisMethodDAO {
	
	public static final String DIRECTORY = "Analysis Methods";
	public static final String EXTENSION = ".met";
	
	/*
	 * Analysis methods backing the proxies handed out to clients, keyed by
	 * name and by cache key
	 */
	private static Map<String, IAnalysisMethod> cache = new HashMap<String, IAnalysisMethod>();
	
	/**
	 * Compares methods against the cached prototypes that getPrototype returns.
	 */
	private PrototypeMatcher matcher = new PrototypeMatcher("analysis method");
	
	public AnalysisMethodDAO() {
		
	}
	
    public IAnalysisMethod read( File f ) throws DataAccessException {

    	IAnalysisMethod analysisMethod;
        try {
        	analysisMethod = new AnalysisMethod();
        	analysisMethod.setXML( XmlUtil.readXML( f ).toString() );

        	//set the name based on the file name, note the file name won't have any extension
        	String fileName = f.getName();
        	// The file name must contain a '.'; "Sample.met" gives index 6 and the name "Sample".
        	// A name with no '.' makes substring throw.
        	int index = fileName.lastIndexOf('.');
        	
        	analysisMethod.setName(  fileName.substring(0, index) );
        	
        	String fileDirName = f.getParent();
        	String systemName = WellKnownFolder.getSystemFolder( DIRECTORY );
        	// Only a file whose parent path exactly matches the system folder path is marked
        	// immutable here.
        	if (fileDirName != null && fileDirName.equals( systemName)) {
        		analysisMethod.setImmutable( true );
        	}
        	
        	// Called last so the state left by setXML, setName and setImmutable counts as the
        	// clean, as-read state.
        	analysisMethod.clearDirtyBit();
        } catch( FileNotFoundException e ) {
            throw new DataAccessException( "File not found: " + f.getPath(), e );
        } catch( IOException e ) {
            throw new DataAccessException( "Could not read file: " + f.getPath(), e );
        }
        
        return analysisMethod;
        
    }
    
    
    public IAnalysisMethod read( String methodName ) throws DataAccessException {
    	
		/*
		 * Always returns an AnalysisMethodProxy; if the name is already in the
		 * cache the file is not read here, the proxy loads its data when needed
		 */
    	
    	// Prep a reference to the file
		File f = getFileToRead( methodName );
		
		DataLoader<IAnalysisMethod> dl = new AnalysisMethodPrototypeDataLoader( this, f );
		
    	IAnalysisMethod value = null;
    	
    	// The lookup is by plain name, so a second read of the same name skips the file read.
    	IAnalysisMethod method = cache.get( methodName );
    	
    	if( method == null ) {
    		
    		/*
    		 * Read the method and put it into the cache right away
    		 */
    		method = read(f);
    		
    		// The proxy constructor below also stores method under its name-plus-checksum key, so
    		// each method takes two cache entries.
    		cache.put( method.getName(), method );
    		
    		value = new AnalysisMethodProxy( method, cache, dl );
    	} else {
    		//AnalysisMethodProxy will load data itself when it needs to
    		value = new AnalysisMethodProxy( methodName, method.getChecksum(), cache, dl );  
    	}
    	
    	return value;
    }
    
	static public Map<String, IAnalysisMethod>  getCache() {
		return cache;
	}
	
	static public void clearCache() {
		cache.clear();
	}


	private File getFileToRead(String methodName) {
		
		return WellKnownFolder.getFileToRead( DIRECTORY, methodName, EXTENSION );
	}
	
	
	/*
	 * Writes the method to its file in the user folder; a proxy is then
	 * switched over to load from the written file
	 */
	public void write( IAnalysisMethod method ) throws DataAccessException {
		  
		File f = WellKnownFolder.getFileToWrite( DIRECTORY, method.getName(), EXTENSION );
		
		// The cache and proxy are changed only after the file write returns without an exception.
		write( f, method );
		
		/*
		 * Remove the cached entry for this name and
		 * update the proxy with the new file for a new lazy proto class
		 */
		if (method instanceof AbstractCacheProxy) {
			AbstractCacheProxy<IAnalysisMethod> acp = (AbstractCacheProxy<IAnalysisMethod>) method;
			
			// Removing the name entry makes the next read(String) of this name read the written
			// file again.
			cache.remove( method.getName() );
			acp.morph( new AnalysisMethodPrototypeDataLoader( this, f ) );
		}
	}   
	
	
	public void write( File f, IAnalysisMethod method ) throws DataAccessException {

		//make sure the IAnalysisMethod has the file's name at this point
		
		String fileName = f.getName();
    	int index = fileName.lastIndexOf('.');
    	
		String methName = fileName.substring( 0, index );
		// Set before getXML so the method's name matches the file it is written to.
		method.setName(  methName );		
		
		String analysisMethodXML = method.getXML();
		
		PrintWriter fw = null;
		try {
			fw = new PrintWriter( new FileOutputStream( f ) );
			fw.println( analysisMethodXML );
			fw.close();
			if( fw.checkError() ) {
				throw new IOException( "Error writing " + f.getPath() );
			}
			
			// Reached only after close, so the bits are cleared only when no exception was thrown.
			clearNewAndDirtyBits( method );
		} catch( IOException ex ) {
			ex.printStackTrace();
			throw new DataAccessException( "Problem writing analysis method " +
			  methName + " to " + f.getPath(), ex );
		}
		
	}
	
	private void clearNewAndDirtyBits( IAnalysisMethod method ) {
		//all data has been written
		method.setNewObject( false );
		method.setDataDirty( false );
	}
	

	public boolean delete( IAnalysisMethod method) {
		
		File f = WellKnownFolder.getFileToWrite( DIRECTORY, method.getName(), EXTENSION );
		
		// Removes both entries the proxy constructor may have added, the plain name and the
		// name-plus-checksum key. The file is deleted last.
		cache.remove( method.getName() );		// remove the current AnalysisMethodProxy
		
		if( method instanceof AnalysisMethodProxy ) {
	    	cache.remove( ((AnalysisMethodProxy) method).getCacheKey( method) );
	    }
		
		return f.delete();
	}
	
	public IAnalysisMethod createDefault() throws DataAccessException {
		
		final IAnalysisMethod method = AnalysisMethodHelper.createDefaultMethod();
		
		// The loader always returns the same in-memory instance. No file backs it until write is
		// called, and this method does not put it in the cache.
		DataLoader<IAnalysisMethod> dl = new DataLoader<IAnalysisMethod>() {
			public IAnalysisMethod getData() {
				return method;
			}

			public void clearDirtyBit( IAnalysisMethod newValue ) {
				if( newValue != null ) {
					//values must be initialized
					newValue.clearDirtyBit();	
				}
				
			}
		};
		
		return new AnalysisMethodProxy( method.getName(), method.getChecksum(), cache, dl );
	}
	
	
	public List<IAnalysisMethod> getAllAnalysisMethods() {
		List<IAnalysisMethod> returnObjects = new ArrayList<IAnalysisMethod>();
		
		List<File> files = WellKnownFolder.getFileFromSubDirectory( DIRECTORY, EXTENSION );
		for( File f : files ) {
			IAnalysisMethod analysisMethod;
			try {
				// A file that cannot be read is left out, so the list may be shorter than the
				// folder listing.
				analysisMethod = this.read( f );
				
				//if the file is contained in the "system" folder it is set immutable
				if( WellKnownFolder.isSystemProvidedFile( f ) ) {
					analysisMethod.setImmutable( true );
				}
				
				returnObjects.add( analysisMethod );
			}
			catch( Exception e ) {}
		}
		
		return returnObjects;
	}
	
	public IParameterObjectName[] getAnalysisMethodNames() {
		
		IParameterObjectName[] obj = WellKnownFolder.getObjectNamesFromSubDirectory( DIRECTORY, EXTENSION );
				
		return obj;
	}

	public boolean methodExists(String methodName) {
		return getFileToRead( methodName ).exists();
	}

	public String getUserFolder() {
		return WellKnownFolder.getUserFolder( DIRECTORY );
	}


	public boolean isWritableName( String name ) {
		return WellKnownFolder.isWritableFile( DIRECTORY, name, EXTENSION );
	}

	public boolean isUniqueName( String name ) {
		return WellKnownFolder.isUniqueName( name, DIRECTORY, EXTENSION );
	}
	
	
	public boolean matchesPrototype(IAnalysisMethod method) {
		return matcher.matchesPrototype( method, this );
	}
	
	
	public IHasPrototype getPrototype( String name ) {
		
		// Null unless the name was read through read(String) and not removed since by write or
		// delete.
		return cache.get( name );
	}
	
	
	/**
	 * Tells whether the named method is provided in the system folder
	 */
	public boolean isSystemProvided( String name ) {
		return WellKnownFolder.isSystemProvided( DIRECTORY, name, EXTENSION );	
	}
	
	public boolean isFromSampleFile(IAnalysisMethod method) {
		boolean isFromSample = false;
		
		// A plain AnalysisMethod always gives false; only a proxy whose loader reads from a sample
		// file gives true.
		if (method instanceof AnalysisMethodProxy) {
			AnalysisMethodProxy proxy = (AnalysisMethodProxy) method;
			
			DataLoader<IAnalysisMethod> loader = proxy.getLoader();
			
			if (loader instanceof AnalysisMethodSampleDataLoader) {
				isFromSample = true;
			}
		}
		return isFromSample;
	}
	
	
	public boolean isPathLong( String name ) {
		return WellKnownFolder.isPathLong( name, DIRECTORY, EXTENSION );
	}
}
