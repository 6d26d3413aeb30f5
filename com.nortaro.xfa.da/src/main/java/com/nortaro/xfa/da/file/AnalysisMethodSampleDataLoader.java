/*
 * Supplies an analysis method read from the ABIF sample file given at construction.
 * AnalysisMethodDAO.isFromSampleFile recognises proxies whose loader is of this type.
 */
package com.nortaro.xfa.da.file;

import com.nortaro.xfa.core.domain.parameters.IAnalysisMethod;
import com.nortaro.xfa.da.abif.reader.AnalysisMethodReader;
import com.nortaro.xfa.library.abif.ABIFReader;
import com.nortaro.xfa.library.lazy.DataLoader;
import com.nortaro.xfa.library.lazy.LazyLoadRuntimeException;

import java.io.File;

public class AnalysisMethodSampleDataLoader implements DataLoader<IAnalysisMethod> {

	private File sampleFile;
	
	
	public AnalysisMethodSampleDataLoader( File sampleFile ) {
		this.sampleFile = sampleFile;
	}

	
	public IAnalysisMethod getData() {
		IAnalysisMethod returnObject = null;
		
		try {
			ABIFReader abifReader = new ABIFReader( sampleFile.getPath() );
			// The inner try closes the ABIF reader even when reading the method fails.
			try {
				AnalysisMethodReader methReader = new AnalysisMethodReader( abifReader );
				returnObject = methReader.readAnalysisMethod( );
			} finally {
				abifReader.close();
			}
	    	
		} catch (Exception ex) {
			// Any failure, including opening the file, reaches the lazy-loading caller as an
			// unchecked LazyLoadRuntimeException.
			throw new LazyLoadRuntimeException( ex );
		}
		
		return returnObject;
	}

	
	public void clearDirtyBit( IAnalysisMethod newValue ) {
		if( newValue != null ) {
			//values must be initialized
			newValue.clearDirtyBit();	
		}
	}
	

}
