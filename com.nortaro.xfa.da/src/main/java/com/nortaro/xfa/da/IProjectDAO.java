package com.nortaro.xfa.da;

import com.nortaro.xfa.core.domain.DataAccessException;
import com.nortaro.xfa.core.domain.sample.IProject;
import com.nortaro.xfa.core.domain.sample.ISample;
import com.nortaro.xfa.library.result.IResult;

import java.io.File;
import java.util.List;
import java.util.Map;

/** A CE Analysis project DAO for data access. */
public interface IProjectDAO {
	/**
	 * As an interface field this is implicitly public static final. It is a compile-time constant,
	 * so classes that use it keep the old value until they are recompiled against a new one.
	 */
	String SAMPLES_FOLDER = "-Samples";

	/** Get the minimum project containing just the base names for the samples. */
	public IProject getProjectOnly(String projectName) throws DataAccessException;
	
	/**
	 * Find and load an existing project by name.
	 */
    public IProject getProject(String projectName) throws DataAccessException;

    /**
     * Create an in memory project with the given name. Use save to persist it.
     */
    public IProject create(String projectName);
    
    /**
     * Create a project with the given name and sample files.
     */
    public IProject create(String projectName, List<String> sampleFileNames) throws DataAccessException;
    
    /**
     * Add a list of samples into the project and return the new list of samples written to the project
     */
    public List<ISample> addSamples(IProject project, List<String> sampleNames) throws DataAccessException;
    
    /**
     * Remove the named samples from the project.
     */
    public void removeSamples(IProject project, List<String> sampleName) throws Exception;
    
    /**
     * Attach a list of samples to a currently open project. This does not expunge existing samples from the project.
     * Failures leave the existing samples un-touched.
     */
    public void reAttachSamples(IProject project, List<String> samples) throws DataAccessException;
    
    /**
     * Persist the given project and its samples.
     * 
     * @throws DataAccessException 
     */
    public IResult<List<ISample>> save(IProject project) throws DataAccessException;
    
    /**
     * Update the project file and only the project file.
     * 
     * @throws DataAccessException
     */
    public void saveProjectOnly(IProject project) throws DataAccessException;
    
    /**
     * Update the settings only -- see save for constraints.
     */
    public void saveSettingsOnly(IProject project) throws DataAccessException;
    
    /**
     * Add new samples or update existing samples in a project.
     * Specific errors are logged and the whole process terminates at the first error and 
     * returns a result <b>iff</b> there is any.
     * 
     * This is done in 2 phases. First the data files are saved and then the samples are persisted with all relevant metadata.
     * The project is not referenced.
     */
    public IResult<List<ISample>> saveSamples(IProject project) throws  DataAccessException;
    
    /**
     * Delete the project and all the samples and data in it.
     */
    public void delete(IProject project) throws DataAccessException;
    
    /** 
     * Close the project, release any related resources. 
     */
    public void closeProject(IProject project);
    
    /**
     * Compress the project and samples into the project file.
     * 
     * @param project
     * @param file Project file.
     * @param sampleNames Map of sample to its export file name
     */
    public void zip(IProject project, File file, Map<ISample,String> sampleNames) throws DataAccessException;
    
    /** 
     * Extract the project to a folder.
     * @param projectFile zipped project file
     * @param unZipFolder where to unzip the project to
     */
    public IProject unZip(File projectFile, File unZipFolder) throws DataAccessException;

    /** Save the project to a new file or folder. */
	IResult<IProject> saveAs(IProject project, File projectFolder, Map<ISample, String> sampleNames)
			throws DataAccessException;
}
