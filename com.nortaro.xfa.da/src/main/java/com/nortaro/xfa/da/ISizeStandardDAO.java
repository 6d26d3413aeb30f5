/*
 * Declares the size-standard counterpart of the analysis-method DAO: reading and writing by file
 * or name, listing names, deleting, and checking names against uniqueness, path length and
 * prototypes. Through IHasPrototypeDAO it also supplies prototypes by name.
 */
package com.nortaro.xfa.da;

import com.nortaro.xfa.core.domain.DataAccessException;
import com.nortaro.xfa.core.domain.parameters.ISizeStandard;

import java.io.File;
import java.util.List;

public interface ISizeStandardDAO extends IHasPrototypeDAO {

	public ISizeStandard read(File file) throws DataAccessException;
	
	public void write(File file, ISizeStandard sizeStandard) throws DataAccessException;

	public boolean standardNameExists(String sizeStandardName);
	
	/**
	 * Narrows the inherited read(String) to return ISizeStandard.
	 */
	public ISizeStandard read(String filename) throws DataAccessException;
	
	public void write(ISizeStandard sizeStandard) throws DataAccessException;
	
	public IParameterObjectName[] getSizeStandardNames();

	public String getUserFolder();
	
	/**
	 * Redeclares the inherited isUniqueName, so one method fulfils both interfaces.
	 */
	public boolean isUniqueName(String name);
	
	public boolean isPathLong(String name);
	
	public boolean matchesPrototype(ISizeStandard sizeStandard);
	
	public boolean isSystemProvided(String name);

	public boolean delete(ISizeStandard sizeStandard);

	public List<ISizeStandard> getAllSizeStandards();

	public boolean isFromSampleFile(ISizeStandard sizeStandard);
}
