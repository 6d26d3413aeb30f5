package com.nortaro.xfa.da.file;

import com.nortaro.xfa.core.domain.DataAccessException;
import com.nortaro.xfa.core.domain.parameters.IAnalysisMethod;
import com.nortaro.xfa.da.IAnalysisMethodDAO;
import com.nortaro.xfa.library.lazy.DataLoader;
import com.nortaro.xfa.library.lazy.LazyLoadRuntimeException;

import java.io.File;

/**
 * Loads a method from its .met file each time getData is called, through the DAO's read(File).
 */
public class AnalysisMethodPrototypeDataLoader implements DataLoader<IAnalysisMethod> {

	private IAnalysisMethodDAO dao;
	private File file;

	/**
	 * Loads the analysis method from the file using the data access object
	 * and file reference. 
	 */
	public AnalysisMethodPrototypeDataLoader( IAnalysisMethodDAO dao, File file ) {
		this.dao = dao;
		this.file = file;
	}
	
	
	/**
	 * Returns an instance of the real data object read from the file by the
	 * DAO object referenced within 
	 */
	public IAnalysisMethod getData() {
		
		try {
			return dao.read( file );
		} catch (DataAccessException ex) {
			// A DataAccessException is wrapped in a runtime exception because getData declares no
			// checked exceptions.
			throw new LazyLoadRuntimeException( ex );
		}
	}

	
	/**
	 * Clears the dirty bit of the loaded method, if any
	 */
	public void clearDirtyBit(IAnalysisMethod newValue) {
		if( newValue != null ) {
			//values must be initialized
			newValue.clearDirtyBit();	
		}
	}
}
