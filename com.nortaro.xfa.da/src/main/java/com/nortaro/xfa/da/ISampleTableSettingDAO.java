package com.nortaro.xfa.da;

import com.nortaro.xfa.core.domain.DataAccessException;
import com.nortaro.xfa.core.domain.settings.SampleTableSetting;

import java.io.File;

/**
 * Mirrors the IPlotSettingDAO methods, for SampleTableSetting. Reads and saves throw
 * DataAccessException, while the name queries throw no checked exception.
 */
public interface ISampleTableSettingDAO {

	/** Read a sample table setting. */
	public SampleTableSetting read(String name) throws DataAccessException;
	
	/**
	 * Read a sample table setting.
	 */
	public SampleTableSetting read(File f) throws DataAccessException;

	/** 
	 * Persist the given SampleTableSetting.
	 */
	public void save(SampleTableSetting setting) throws DataAccessException;
	
	/** 
	 * Save the given setting in the user space with the given basename. 
	 */
	public SampleTableSetting saveAs(SampleTableSetting setting, String filename) throws DataAccessException;
	
	/** 
	 * Save the given setting to the given file. Use the enclosing directories to find the user space if we don't have it.
	 */
	public File save(SampleTableSetting setting, File file) throws DataAccessException;
	
	/** Get the names of the available Sampletable settings. */
	public IParameterObjectName[] getNames();
	
	/** Is this a writable name - does it meet file naming requirements in the user space? */
	public boolean isWritableName (String name);
	
	/** Is this a unique name in the user space? */
	public boolean isUniqueName(String name);
	
	/**
	 * Like the other name queries, this declares no checked exception, so failures cannot surface
	 * as DataAccessException.
	 */
	public boolean isPathLong(String name);
}
