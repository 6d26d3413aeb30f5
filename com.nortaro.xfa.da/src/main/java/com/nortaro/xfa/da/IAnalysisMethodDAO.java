/*
 * Declares how analysis methods are read from and written to files or by name, created with
 * defaults, listed, deleted and checked for name rules. It extends IHasPrototypeDAO, so an
 * implementation also looks up prototypes by name. matchesPrototype, isSystemProvided and
 * isFromSampleFile let callers tell stored, built-in and sample-derived methods apart.
 */
package com.nortaro.xfa.da;

import com.nortaro.xfa.core.domain.DataAccessException;
import com.nortaro.xfa.core.domain.parameters.IAnalysisMethod;

import java.io.File;
import java.util.List;

public interface IAnalysisMethodDAO extends IHasPrototypeDAO {

	public IAnalysisMethod read(File file) throws DataAccessException;
	
	public void write(File file, IAnalysisMethod analysisMethod) throws DataAccessException;
	
	public IAnalysisMethod createDefault() throws DataAccessException;
	
	/**
	 * Narrows the return type of the inherited IHasPrototypeDAO.read(String) to IAnalysisMethod,
	 * so one implementation serves both.
	 */
	public IAnalysisMethod read(String filename) throws DataAccessException;

	public boolean methodExists(String methodName);
	
	public IParameterObjectName[] getAnalysisMethodNames();

	public void write(IAnalysisMethod analysisMethod) throws DataAccessException;

	public boolean delete(IAnalysisMethod analysisMethod);

	public String getUserFolder();
	
	public boolean isWritableName(String name);
	
	public boolean isUniqueName(String name);
	
	public boolean isPathLong(String name);
	
	public boolean matchesPrototype(IAnalysisMethod analysisMethod);
	
	public boolean isSystemProvided(String name);

	public List<IAnalysisMethod> getAllAnalysisMethods();

	public boolean isFromSampleFile(IAnalysisMethod method);
}
