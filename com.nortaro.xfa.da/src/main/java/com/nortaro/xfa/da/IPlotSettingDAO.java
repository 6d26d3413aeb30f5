package com.nortaro.xfa.da;

import com.nortaro.xfa.core.domain.DataAccessException;
import com.nortaro.xfa.core.domain.settings.PlotSetting;

import java.io.File;

/**
 * Plot settings DAO.
 */
public interface IPlotSettingDAO {

	/** Read a plot setting. */
	public PlotSetting read(String name) throws DataAccessException;
	
	/**
	 * Read a plot setting.
	 */
	public PlotSetting read(File f) throws DataAccessException;

	/** 
	 * Persist the given PlotSetting.
	 */
	public void save(PlotSetting setting) throws DataAccessException;
	
	/** 
	 * Save the given setting in the user space with the given basename. 
	 */
	public PlotSetting saveAs(PlotSetting setting, String filename) throws DataAccessException;
	
	/** 
	 * Save the given setting to the given file. Use the enclosing directories to find the user space if we don't have it.
	 */
	public File save(PlotSetting setting, File file) throws DataAccessException;
	
	/** Get the names of the available plot settings. */
	public IParameterObjectName[] getNames();
	
	/** Is this a writable name - does it meet file naming requirements in the user space? */
	public boolean isWritableName (String name);
	
	/** Is this a unique name in the user space? */
	public boolean isUniqueName(String name);
	
	/**
	 * Like the other name queries, this declares no checked exception, so a failure here cannot
	 * reach callers as DataAccessException.
	 */
	public boolean isPathLong(String name);
}
