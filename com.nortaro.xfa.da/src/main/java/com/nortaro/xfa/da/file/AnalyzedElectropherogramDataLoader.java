/*
 * Opens the named ABIF file, reads its analyzed electropherograms with compression on, and closes
 * the file whether or not the read succeeds. Failures surface as LazyLoadRuntimeException.
 */
package com.nortaro.xfa.da.file;

import com.nortaro.xfa.core.domain.sample.Electropherogram;
import com.nortaro.xfa.core.domain.sample.IElectropherogram;
import com.nortaro.xfa.da.abif.reader.sizing.ElectropherogramReader;
import com.nortaro.xfa.library.abif.ABIFReader;
import com.nortaro.xfa.library.lazy.DataLoader;
import com.nortaro.xfa.library.lazy.LazyLoadRuntimeException;

import java.util.List;

/**
 * Loads the analyzed electropherograms of a sample file,
 * called by lazily loaded data objects
 */

public class AnalyzedElectropherogramDataLoader implements DataLoader<List<IElectropherogram>> {

	private String fileName;
	
	public AnalyzedElectropherogramDataLoader( String fileName ) {
		this.fileName = fileName;
	}
	
	public String getFileName() {	return fileName;	}
	
	/**
	 * @return whether the electropherograms are read with compression
	 */
	public boolean useCompression() {
		// Fixed at true; getData passes it to ElectropherogramReader.
		return true;
	}
	
	public List<IElectropherogram> getData() {
		List<IElectropherogram> returnObjects = null;
		ABIFReader abifReader = null;
		
		try {
			//open the ABIF file
			abifReader = new ABIFReader( getFileName() );
			
	        //Create a reader
	        ElectropherogramReader reader = new ElectropherogramReader( abifReader, useCompression() );
	        returnObjects = reader.getAnalyzedElectropherograms();
	        
	        // On success the file is closed here. If anything above throws, the catch block closes
	        // it instead.
	        abifReader.close();		//release the file
		
		} catch (Exception ex) {
			if( abifReader != null ) {
				// Errors from closing are dropped, so the original exception is the one rethrown.
				try { abifReader.close(); } catch (Exception closeEx) { }
			}
			throw new LazyLoadRuntimeException( ex );
		}
		
		return returnObjects;
	}

	
	public void clearDirtyBit( List<IElectropherogram> newValue ) {
		if( newValue != null ) {
			// Every element must be an Electropherogram, since the list is cast to that element
			// type before each clearDirtyBit call.
			for( Electropherogram eg : (List<Electropherogram>)(List<?>) newValue ) {
				eg.clearDirtyBit();
			}
		}
	}
	

}
