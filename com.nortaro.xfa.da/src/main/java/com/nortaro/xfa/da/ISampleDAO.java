package com.nortaro.xfa.da;

import com.nortaro.xfa.core.domain.DataAccessException;
import com.nortaro.xfa.core.domain.sample.ISample;
import com.nortaro.xfa.library.result.IResult;

import java.util.List;

/** Get and save available samples. */
public interface ISampleDAO {

	/**
	 * These four return an IResult and declare no checked exception, unlike create, so their
	 * failures never arrive as DataAccessException.
	 */
	public IResult<ISample> getSample(String sampleName);

	/**
	 * Batch form: one IResult wraps the whole list, not one per sample.
	 */
	public IResult<List<ISample>> getSamples(List<String> sampleNames);

	public IResult<ISample> save(ISample sample);
	
	/**
	 * Batch save: the single IResult covers the whole list.
	 */
	public IResult<List<ISample>> save(List<ISample> samples);
	
	/** Create a new sample. */
	public ISample create(String fullName, String sampleName) throws DataAccessException;

	/** Delete the sample - deletes all disk resources. */
	public void delete(ISample sample);

	/** Page the analyzed data to the disk. */
	public void pageAnalyzedData(ISample sample);
	
	
	/** Page the peaks to the disk. */
	public void pagePeaks(ISample sample);
	
	
	/** Page the size call map to the disk. */
	public void pageSizeCallMap(ISample sample);

	
	/**
	 * Unload the raw data for the sample. It should not be accessed till it is loaded
	 */
	void unloadRawData(ISample sample);
	
	/** Unload the analyzed data. */
	public void unloadAnalyzedData(ISample sample);
	
	/** Unload the peaks for the sample. */
	public void unloadPeaks(ISample sample);
	

	/** Unload the size call map for the sample. */
	public void unloadSizeCallMap(ISample sample);
}
