/*
 * Loads sample data files into ISample objects and writes edited samples back to the same files
 * through ABIFReader and ABIFWriter. getSample creates the SampleReader kept in mSampleReader, and
 * the private helpers getSizeStandard and getAnalysisMethod read from its ABIFReader, so they only
 * work between that reader's creation and its closeReader call in getSample's finally block.
 * Analyzed data, peaks and the size call map are attached as lazy proxies whose loaders read the
 * sample file or a per-sample temporary file; the page methods write that temporary file and swap
 * in new proxies, and save points them back at the saved file. The problem code set and detail
 * list are instance state that grows across every getSample call.
 */
package com.nortaro.xfa.da.file;

import com.nortaro.xfa.core.domain.DataAccessException;
import com.nortaro.xfa.core.domain.ISampleStatus;
import com.nortaro.xfa.core.domain.parameters.AnalysisMethod;
import com.nortaro.xfa.core.domain.parameters.AnalysisParameter;
import com.nortaro.xfa.core.domain.parameters.IAnalysisMethod;
import com.nortaro.xfa.core.domain.parameters.ISizeStandard;
import com.nortaro.xfa.core.domain.parameters.SizeStandard;
import com.nortaro.xfa.core.domain.sample.AnalysisResult;
import com.nortaro.xfa.core.domain.sample.IAnalysisResult;
import com.nortaro.xfa.core.domain.sample.ISample;
import com.nortaro.xfa.core.domain.sample.ISizeCallMap;
import com.nortaro.xfa.core.domain.sample.Sample;
import com.nortaro.xfa.core.domain.sample.SampleStatus;
import com.nortaro.xfa.da.IAnalysisMethodDAO;
import com.nortaro.xfa.da.ISampleDAO;
import com.nortaro.xfa.da.ISizeStandardDAO;
import com.nortaro.xfa.da.ReadException;
import com.nortaro.xfa.da.abif.reader.AnalysisMethodReader;
import com.nortaro.xfa.da.abif.reader.SampleReader;
import com.nortaro.xfa.da.abif.reader.SizeStandardReader;
import com.nortaro.xfa.da.abif.reader.sizing.SizingDataReader;
import com.nortaro.xfa.da.abif.writer.AbifSampleEditor;
import com.nortaro.xfa.da.abif.writer.AnalysisMethodWriter;
import com.nortaro.xfa.da.abif.writer.SizeStandardWriter;
import com.nortaro.xfa.da.abif.writer.XfaABIFWriteException;
import com.nortaro.xfa.da.abif.writer.XfaAbifResultWriter;
import com.nortaro.xfa.da.abif.writer.sizing.ElectropherogramWriter;
import com.nortaro.xfa.da.abif.writer.sizing.PeakWriter;
import com.nortaro.xfa.da.abif.writer.sizing.SizeCallMapWriter;
import com.nortaro.xfa.da.abif.writer.sizing.SizingAnalysisResultWriter;
import com.nortaro.xfa.da.util.DaPlugin;
import com.nortaro.xfa.library.abif.ABIFException;
import com.nortaro.xfa.library.abif.ABIFReader;
import com.nortaro.xfa.library.abif.ABIFWriter;
import com.nortaro.xfa.library.abif.ABIFdebugException;
import com.nortaro.xfa.library.abif.ABIFrunException;
import com.nortaro.xfa.library.lazy.AbstractProxy;
import com.nortaro.xfa.library.lazy.ReadOnlyListProxy;
import com.nortaro.xfa.library.result.IResult;
import com.nortaro.xfa.library.result.IResultFactory;
import com.nortaro.xfa.library.util.ObjectFactory;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * The SampleDAO class is used to access Sample data from the data file.
 * 
 */
public class SampleDAO implements ISampleDAO
{
    /**
     * Replaced by getSample for each file and read by getSizeStandard and getAnalysisMethod
     * through its ABIFReader. Those helpers must run after getSample creates the reader and before
     * its finally block closes it.
     */
    private SampleReader              mSampleReader;
    /**
     * Replaced for each analyzed sample in getSample, where it fills the new AnalysisResult from
     * the same open ABIFReader.
     */
    private SizingDataReader          mSizingDataReader;
    /**
     * Replaced on every getAnalysisMethod call, so it refers to the reader of the most recently
     * processed file.
     */
    private AnalysisMethodReader      mAnalysisMethodReader;

    private IResultFactory            resultFactory;
    /**
     * Details gathered over every getSample call on this instance. Each getSample warning is built
     * with this whole list, so a later sample's warning also carries problems first seen on
     * earlier samples.
     */
    private List<IStatus>             sampleProblemDetails = new ArrayList<IStatus>();
    /**
     * Codes already recorded in sampleProblemDetails. A code enters once, so a message repeated
     * for many samples appears once in the details. Codes come from String.hashCode of the message
     * text, so identical messages share a code.
     */
    private Set<Integer>              sampleProblems       = new HashSet<Integer>();

    public SampleDAO()
    {
        // The factory comes from the plugin singleton, so the plugin must be active before a
        // SampleDAO is constructed.
        resultFactory = DaPlugin.getDefault().getResultFactory();
    }

    /**
     * Resolves the sample's size standard and stores its name in the analysis parameter. A
     * standard embedded in the file becomes a SizeStandardProxy with a loader on this file, built
     * from name and checksum alone when the shared cache holds a matching entry, otherwise from a
     * full read. With no embedded standard, a requested name is looked up through
     * ISizeStandardDAO. Problems are added to inStatus with the rank shown and returned as the
     * result instead of being thrown; otherwise an OK result wraps the standard.
     */
    private IResult<ISizeStandard> getSizeStandard(AnalysisParameter inAnalysisParameter, ISampleStatus inStatus) throws ReadException
    {
        ABIFReader sampleFile = mSampleReader.getABIFReader();
        SizeStandardReader aReader = new SizeStandardReader(sampleFile);
        ISizeStandard aStandard = null;
        SizeStandard uncachedStandard = null;
        IResult<ISizeStandard> aResult = null;

        try
        {
            if (aReader.hasSizeStandard())
            {
                final String aChecksum = aReader.getChecksum();
                final String aStandardName = aReader.getSizeStandardName();
                inAnalysisParameter.setSizeStandardName(aStandardName);
                Map<String, ISizeStandard> aCache = SizeStandardDAO.getCache();
                ISizeStandard cachedStandard = aCache.get(aStandardName);
                // A cached entry is reused only when its checksum equals the file's. For example,
                // a file standard named X whose checksum differs from the cached X is read in full
                // from this file.
                if (cachedStandard == null || !aChecksum.equals(cachedStandard.getChecksum()))
                {
                    uncachedStandard = aReader.readSizeStandard();
                }

                File sampleFileName = sampleFile.getJavaFile();
                // The loader is tied to this sample file, so the proxy can reload the standard
                // from it after its data is released.
                SampleSizeStandardDataLoader aLoader = new SampleSizeStandardDataLoader(sampleFileName);
                if (uncachedStandard == null)
                {
                    aStandard = new SizeStandardProxy(aStandardName, aChecksum, aCache, aLoader);
                }
                else
                {
                    aStandard = new SizeStandardProxy(uncachedStandard, aCache, aLoader);
                }
            }
            else
            {
                // check for requested size standard
                ISizeStandardDAO aDAO = ObjectFactory.instance().get(ISizeStandardDAO.class);

                // The requested name is stored in the parameter even when the DAO has no such
                // standard, so the sample still shows what it asked for.
                if (aReader.hasRequestedSizeStandardName())
                {
                    String aRequestedSizeStandardName = aReader.getRequestedSizeStandardName();
                    inAnalysisParameter.setSizeStandardName(aRequestedSizeStandardName);
                    boolean exists = aDAO.standardNameExists(aRequestedSizeStandardName);
                    if (exists)
                    {
                        aStandard = aDAO.read(aRequestedSizeStandardName);
                    }
                    else
                    {
                        // The code is the hash of the message text, so two samples requesting the
                        // same missing standard produce the same code and getSample records the
                        // detail once.
                        String problem = "Requested Size standard not found: " + aRequestedSizeStandardName;
                        int code = problem.hashCode();
                        aResult = resultFactory.getWarnResult(code, problem);
                        inStatus.addProblem(4, aResult);
                    }
                }
                else
                {
                    String problem = "Size standard is not specified";
                    int code = problem.hashCode();
                    aResult = resultFactory.getWarnResult(code, problem);
                    inStatus.addProblem(3, aResult);
                }
            }

            // aResult is still null only on the paths that found a standard, so a warning set
            // above is never replaced by an OK result.
            if (aResult == null)
            {
                // add ok status
                aResult = resultFactory.getOKResult(aStandard);
            }
        }
        catch (ReadException e)
        {
            // Read failures become an error result with rank 5 on the status and are returned
            // rather than thrown.
            String problem = "Unable to read size standard data from file: " + sampleFile.getFileName();
            aResult = resultFactory.getErrorResult(problem, e);
            inStatus.addProblem(5, aResult);
        }
        catch (DataAccessException e)
        {
            // Covers DataAccessException from building the proxy or from the DAO name check and
            // read.
            String problem = "Unable to construct size standard proxy for file: " + sampleFile.getFileName();
            aResult = resultFactory.getErrorResult(problem, e);
            inStatus.addProblem(6, aResult);
        }
        return aResult;
    }

    /**
     * Resolves the analysis method the same way getSizeStandard resolves the size standard:
     * embedded method through the shared cache and a proxy with a loader on this file, otherwise a
     * requested name through IAnalysisMethodDAO, with warnings and errors added to inStatus at
     * their own ranks. The reader is kept in mAnalysisMethodReader rather than a local.
     */
    private IResult<IAnalysisMethod> getAnalysisMethod(AnalysisParameter inAnalysisParameter, ISampleStatus inStatus)
    {
        ABIFReader sampleFile = mSampleReader.getABIFReader();
        mAnalysisMethodReader = new AnalysisMethodReader(sampleFile);
        IAnalysisMethod aAnalysisMethod = null;
        AnalysisMethod uncachedMethod = null;
        IResult<IAnalysisMethod> aResult = null;

        try
        {
            if (mAnalysisMethodReader.hasAnalysisMethod())
            {
                final String aChecksum = mAnalysisMethodReader.getChecksum();
                final String aMethodName = mAnalysisMethodReader.getAnalysisMethodName();
                inAnalysisParameter.setAnalysisMethodName(aMethodName);
                Map<String, IAnalysisMethod> aCache = AnalysisMethodDAO.getCache();
                IAnalysisMethod aMethod = aCache.get(aMethodName);
                // Unlike the size standard check, a missing checksum in the file also forces a
                // full read, so a null checksum never reuses a cached method.
                if (aMethod == null || aChecksum == null || !aChecksum.equals(aMethod.getChecksum()))
                {
                    uncachedMethod = mAnalysisMethodReader.readAnalysisMethod();
                }
                File sampleFileName = sampleFile.getJavaFile();
                AnalysisMethodSampleDataLoader aLoader = new AnalysisMethodSampleDataLoader(sampleFileName);
                if (uncachedMethod == null)
                {
                    aAnalysisMethod = new AnalysisMethodProxy(aMethodName, aChecksum, aCache, aLoader);
                }
                else
                {
                    aAnalysisMethod = new AnalysisMethodProxy(uncachedMethod, aCache, aLoader);
                }
            }
            else
            {
                // check for requested analysis method
                IAnalysisMethodDAO aDAO = ObjectFactory.instance().get(IAnalysisMethodDAO.class);

                // As with the size standard, the requested name is stored before its existence is
                // checked.
                if (mAnalysisMethodReader.hasRequestedAnalysisMethodName())
                {
                    String aRequestedAnalysisMethodName = mAnalysisMethodReader.getRequestedAnalysisMethodName();
                    inAnalysisParameter.setAnalysisMethodName(aRequestedAnalysisMethodName);
                    boolean exists = aDAO.methodExists(aRequestedAnalysisMethodName);
                    if (exists)
                    {
                        aAnalysisMethod = aDAO.read(aRequestedAnalysisMethodName);
                    }
                    else
                    {
                        String problem = "Requested analysis method not found: " + aRequestedAnalysisMethodName;
                        // Hash of the message text, so getSample keeps one detail per distinct
                        // missing method name.
                        int code = problem.hashCode();
                        aResult = resultFactory.getWarnResult(code, problem);
                        inStatus.addProblem(8, aResult);
                    }
                }
                else
                {
                    String problem = "Analysis method is not specified";
                    int code = problem.hashCode();
                    aResult = resultFactory.getWarnResult(code, problem);
                    inStatus.addProblem(7, aResult);
                }
            }

            // Only the paths that found a method reach here with a null result.
            if (aResult == null)
            {
                // add ok status
                aResult = resultFactory.getOKResult(aAnalysisMethod);
            }
        }
        catch (ReadException e)
        {
            String problem = "Unable to read analysis method data from file: " + sampleFile.getFileName();
            aResult = resultFactory.getErrorResult(problem, e);
            // Read and proxy failures are returned as error results with ranks 9 and 10, not
            // thrown.
            inStatus.addProblem(9, aResult);
        }
        catch (DataAccessException e)
        {
            String problem = "Unable to construct analysis method proxy for file: " + sampleFile.getFileName();
            aResult = resultFactory.getErrorResult(problem, e);
            inStatus.addProblem(10, aResult);
        }
        return aResult;
    }

    /**
     * Loads each path in order through getSample. OK results are collected; a result that matches
     * 2 is kept and also listed as a warning; any other result stops the loop and returns a
     * warning holding only the samples loaded so far, so later paths are not read. An empty input
     * list gives an OK result with an empty list.
     */
    @Override
    public IResult<List<ISample>> getSamples(List<String> inFullPathFileNames)
    {
        List<ISample> aList = new ArrayList<ISample>(inFullPathFileNames.size());
        List<IStatus> warnings = new LinkedList<IStatus>();
        IResult<List<ISample>> aResult;

        for (int i = 0; i < inFullPathFileNames.size(); i++)
        {
            IResult<ISample> aSampleLoadResult = getSample(inFullPathFileNames.get(i));
            if (aSampleLoadResult.isOK())
            {
                aList.add(aSampleLoadResult.getValue());
            }
            else if (aSampleLoadResult.matches(2))
            {
                aList.add(aSampleLoadResult.getValue());
                warnings.add(aSampleLoadResult);
            }
            else
            {
                // load samples with problems failed
                aResult = resultFactory.getWarnResult(aList, "Unable to complete reading the list", warnings);
                return aResult;
            }
        }
        // No warnings means every sample loaded cleanly; otherwise all loaded samples are returned
        // together with the collected warning details.
        if (warnings.size() == 0)
        {
            aResult = resultFactory.getOKResult(aList);
        }
        else
        {
            aResult = resultFactory.getWarnResult(aList, "All samples have not been loaded.", warnings);
        }
        return aResult;
    }

    /**
     * Writes a sample back to its own file when its data is dirty; a clean sample returns OK
     * without opening the file. The writer updates the sample fields, any analysis result, then
     * the analysis method and size standard, and is committed and closed before the in-memory
     * objects are rewired to read from the saved file. Exceptions are not thrown: they become a
     * warning carrying the sample and messagePrefix.
     */
    public IResult<ISample> save(ISample inSample)
    {
        String messagePrefix = "Problem writing sample to " + inSample.getFullpathFileName();
        String fullpathFileName = inSample.getFullpathFileName();
        Exception exception = null;
        ABIFWriter abifWriter = null;
        try
        {
            File file = new File(fullpathFileName);
            // File.canWrite is false for a missing file too, so a sample whose file does not exist
            // gets this warning and nothing is written.
            if (!file.canWrite())
            {
            	return resultFactory.getWarnResult(inSample, "Write access denied: " + fullpathFileName);
            }
            if (inSample.isDataDirty())
            {
                // Opened with flag value 1, unlike the temporary files, which use 0.
                abifWriter = new ABIFWriter(fullpathFileName, (byte) 1);

                // write
                AbifSampleEditor sampleEditor = new AbifSampleEditor(abifWriter);
                sampleEditor.updateSample(inSample);

                // Results are written only when the sample has an analysis result; an unanalyzed
                // sample skips this step.
                XfaAbifResultWriter resultWriter = new SizingAnalysisResultWriter(abifWriter);
                IAnalysisResult analysisResult = inSample.getAnalysisResult();            	
                if (analysisResult != null)
                {
                	resultWriter.setAnalysisResult(analysisResult);
                	resultWriter.writeResults();
                }
                
                // Write analysis parameter data
                AnalysisParameter analysisParameter = inSample.getAnalysisParameter();
                IAnalysisMethod analysisMethod = analysisParameter.getAnalysisMethod();
                ISizeStandard sizeStandard = analysisParameter.getSizeStandard();
                // Method and standard are written after the results and before closeABIFWriter, so
                // they go into the same file update.
                AnalysisMethodWriter analysisMethodWriter = new AnalysisMethodWriter(abifWriter, analysisMethod);
                SizeStandardWriter sizeStandardWriter = new SizeStandardWriter(abifWriter, sizeStandard);
                analysisMethodWriter.writeDataObject();
                sizeStandardWriter.writeDataObject();

                // The writer is committed and closed here, and the field is cleared so the finally
                // block does not close it a second time.
                closeABIFWriter(abifWriter);
                abifWriter = null;
                
                // Save sample status's original state
                ISampleStatus originalSampleStatus = inSample.getStatus();
                boolean isAnalyzed = inSample.isAnalyzed();
                
                // create or reset cached analysis method and set in analysis parameter
                if (analysisMethod instanceof AnalysisMethodProxy)
                {
                	AnalysisMethodProxy analysisMethodProxy = (AnalysisMethodProxy)analysisMethod;
                	// A proxy still backed by a prototype loader is rebuilt around its loaded data
                	// with a loader on this sample file, so later reloads come from the saved
                	// sample; proxies already backed by another loader are left as they are.
                	if (analysisMethodProxy.getLoader() instanceof AnalysisMethodPrototypeDataLoader)
                	{
                		Map<String, IAnalysisMethod> analysisMethodCache = AnalysisMethodDAO.getCache();
                		File sampleFileName = new File(fullpathFileName);
                		AnalysisMethodSampleDataLoader loader = new AnalysisMethodSampleDataLoader(sampleFileName);
                		IAnalysisMethod unproxiedAnalysisMethod = analysisMethodProxy.getLoader().getData();
                		analysisMethod = new AnalysisMethodProxy(unproxiedAnalysisMethod, analysisMethodCache, loader);
                		analysisParameter.setAnalysisMethod(analysisMethod); 
                	}
                }

                // create or reset cached size standard and set in analysis parameter
                if (sizeStandard instanceof SizeStandardProxy)
                {
                	SizeStandardProxy sizeStandardProxy = (SizeStandardProxy)sizeStandard;
                	// Same rewiring as for the analysis method, with the shared size standard
                	// cache.
                	if (sizeStandardProxy.getLoader() instanceof PrototypeSizeStandardDataLoader)
                	{
                        Map<String, ISizeStandard> sizeStandardCache = SizeStandardDAO.getCache();
                        File sampleFileName = new File(fullpathFileName);
                		SampleSizeStandardDataLoader loader = new SampleSizeStandardDataLoader(sampleFileName);
                		ISizeStandard unproxiedSizeStandard = sizeStandardProxy.getLoader().getData();
                        sizeStandard = new SizeStandardProxy(unproxiedSizeStandard, sizeStandardCache, loader);
                		analysisParameter.setSizeStandard(sizeStandard);
                	}
                }                
                
                // reset edited bit
                analysisParameter.clearDirtyBit();
                
                // restore saved state
                inSample.setStatus(originalSampleStatus);
                inSample.setAnalyzed(isAnalyzed);

             	// Re-read from the sample after saving, and used for each new loader below.
             	fullpathFileName = inSample.getFullpathFileName();				
				IAnalysisResult analysisResult2 = inSample.getAnalysisResult();
				if (analysisResult2 != null)
				{
					// replace the analyzed data, peaks and size call map with proxies
					// that load from the saved sample file
					AnalyzedElectropherogramDataLoader analyzedElectropherogramDataLoader = new AnalyzedElectropherogramDataLoader(fullpathFileName);
					// Each proxy gets its own loader on the saved file, so the data paged out
					// earlier is no longer referenced.
					analysisResult2.setAnalyzedData(new ReadOnlyListProxy(analyzedElectropherogramDataLoader));
					
					PeakDataLoader peakDataLoader = new PeakDataLoader(fullpathFileName);
					analysisResult2.setPeaks(new PeakListProxy(peakDataLoader));
					
					SizeCallMapDataLoader sizeCallMapDataLoader = new SizeCallMapDataLoader(fullpathFileName);			
					analysisResult2.setScanNumToBasePair(new SizeCallMapProxy(sizeCallMapDataLoader));
				}				
				// The per-sample temporary file written by the page methods is deleted once
				// nothing points at it; File.delete returns false without error when it is absent.
				File temporarySampleFile = new File(FileUtil.getTempFileName(fullpathFileName));
				temporarySampleFile.delete();
				
                // reset edited bit
                inSample.clearDirtyBit();
            }
            // Both the written and the clean cases return OK with a null value rather than the
            // sample.
            return resultFactory.getOKResult(null);
        }
        catch (XfaABIFWriteException e)
        {
            // Both handlers keep the exception so the warning returned after the finally block can
            // carry it.
            exception = e;
        }
        catch (Exception e)
        {
            exception = e;
        }
        finally
        {
            // Non-null only when writing failed before closeABIFWriter finished, so the file
            // handle is still released on the error path.
            if (abifWriter != null)
            {
                try
                {
                    abifWriter.close();
                }
                catch (Exception e)
                {
                    // Returning from finally here replaces the warning built below; the detail
                    // list holds both the original write error and the close failure.
                    List<IStatus> errorDetailList = new ArrayList<IStatus>(1);
                    errorDetailList.add(resultFactory.getErrorResult(messagePrefix, exception));
                    errorDetailList.add(resultFactory.getWarnResult(inSample, "Unable to close file: " + inSample.getFullpathFileName(), e));
                    return resultFactory.getWarnResult(inSample, "Unable to close file: " + inSample.getFullpathFileName(), errorDetailList);
                }
            }
        }
        // Reached only after an exception; the warning carries the sample and that exception.
        return resultFactory.getWarnResult(inSample, messagePrefix, exception);
    }

	/**
	 * The writer is updated, compacted and closed in this fixed order; any failure propagates to
	 * save, whose finally block then tries to close the writer again.
	 */
	private void closeABIFWriter(ABIFWriter abifWriter) throws IOException,  ABIFrunException, ABIFdebugException, Exception, ABIFException  
	{
		abifWriter.updateFile();

		abifWriter.compactFile();

		abifWriter.close();
	}

    /**
     * Saves each sample that is not immutable and whose status has a first failure rank below
     * zero; the others are skipped without being reported. Each failed save adds its sample and
     * its result to the warning. A null or empty list, or all saves succeeding, yields OK with a
     * null value.
     */
    public IResult<List<ISample>> save(List<ISample> inSampleList)
    {
        IResult<List<ISample>> aResult = null;
        List<ISample> aFailedList = null;
        List<IStatus> aDetailsList = null;
        aResult = resultFactory.getOKResult(null);

        if (inSampleList != null)
        {
            for (ISample aSample : inSampleList)
            {
                // A failure rank of zero or more, such as rank 1 set when getSample could not read
                // the file, keeps a sample from being written.
                if (!aSample.isImmutable() && aSample.getStatus().getFirstFailureRank() < 0)
                {
                    IResult<ISample> sampleResult = save(aSample);
                    if (!sampleResult.isOK())
                    {
                        // Both lists are created on the first failure, so a null aFailedList later
                        // means nothing failed.
                        if (aFailedList == null)
                        {
                            aFailedList = new ArrayList<ISample>();
                            aDetailsList = new ArrayList<IStatus>();
                        }
                        aFailedList.add(sampleResult.getValue());
                        aDetailsList.add(sampleResult);
                    }
                }
            }

            if (aFailedList != null)
            {
                aResult = resultFactory.getWarnResult(aFailedList, "Unable to save some samples", aDetailsList);
            }
        }
        return aResult;
    }

    /**
     * Builds a new unanalyzed Sample and saves it. The file name keeps the argument as given while
     * the full path is made absolute; e.g. "runs/a.fsa" stays as the file name and the full path
     * becomes the working directory plus runs/a.fsa. The save result is not inspected; the sample
     * is returned whatever it reported.
     */
    @Override
    public ISample create(String inSampleName, String fullpathFileName) throws DataAccessException
    {
        ISample sample = new Sample();
        sample.setName(inSampleName);
        sample.setFileName(fullpathFileName);
        sample.setAnalyzed(false);
        fullpathFileName = new File(fullpathFileName).getAbsolutePath();
        sample.setFullpathFileName(fullpathFileName);
        save(sample);
        return sample;
    }

    public void delete(ISample inSample)
    {
    }

    /**
     * Reads one file into a sample with a fresh SampleStatus. A writable file is locked first;
     * failing to lock makes the sample immutable and adds a shared warning. An analyzed sample
     * gets lazy proxies on this file, then the size standard and analysis method are resolved. A
     * missing file or any exception leads to an empty sample with a warning, after releasing a
     * lock taken here.
     */
    @Override
    public IResult<ISample> getSample(String inFullPathFileName)
    {
        ISample aSample = null;
        File aSampleFile = new File(inFullPathFileName);
        IResult<ISample> aResult = null;

        String msg = null;
        Exception e = null;
        boolean readOnly = false;
        boolean locked = false;

        ISampleStatus status = new SampleStatus();

        if (!aSampleFile.exists())
        {
            msg = "File not found: " + inFullPathFileName;
            // A missing file skips reading and locking and falls through to the empty-sample
            // branch with rank 0.
            status.setProblemRank(0);
        } 
        else 
        {
	            // A read-only file is never locked, and it is treated as immutable below.
	            readOnly = !aSampleFile.canWrite();
	        
	        if (!readOnly) 
	        {
	        		// generateLock reports whether this call obtained the lock; only a locked
	        		// writable file stays editable.
	        		locked = FileUtil.generateLock(inFullPathFileName);
	        } 
	        
	        try
	        {
	        	// a writable sample that could not be locked is in use elsewhere
	            if (!readOnly && !locked)
	            {
	                status.setProblemRank(2);
	                // A fixed code, so the in-use message enters the shared detail list once
	                // however many locked files are read.
	                int code = "immutableSample".hashCode();
	                if (!sampleProblems.contains(code))
	                {
	                    sampleProblems.add(code);
	                    sampleProblemDetails.add(resultFactory.getWarnResult(code, "Some samples may be in use by other projects."));
	                }
	            }
	
	            // Stored in the field before the helpers below run, because they take the
	            // ABIFReader from it.
	            mSampleReader = new SampleReader(inFullPathFileName);
	            aSample = mSampleReader.getSample();
	            
	            // Read-only gives immutable, writable but unlocked gives immutable, and only
	            // writable and locked gives an editable sample.
	            aSample.setImmutable(readOnly || !locked);
	            
	            if (!readOnly && !locked)
	            {
	                status.setProblemRank(2);
	            }
	            
	            
	            ABIFReader abifReader = mSampleReader.getABIFReader();
	            // The proxies load lazily from the sample file itself; SizingDataReader then fills
	            // the same result from the still-open reader.
	            if (aSample.isAnalyzed())
	            {
	          
	                IAnalysisResult analysisResult = new AnalysisResult();
	                aSample.setAnalysisResult(analysisResult);
	                AnalyzedElectropherogramDataLoader analyzedElectropherogramDataLoader = new AnalyzedElectropherogramDataLoader(inFullPathFileName);
	                analysisResult.setAnalyzedData(new ReadOnlyListProxy(analyzedElectropherogramDataLoader));
	
	            	PeakDataLoader peakDataLoader = new PeakDataLoader(inFullPathFileName);
	                analysisResult.setPeaks(new PeakListProxy(peakDataLoader));
	                
	            	SizeCallMapDataLoader sizeCallMapDataLoader = new SizeCallMapDataLoader(inFullPathFileName);			
	                analysisResult.setScanNumToBasePair(new SizeCallMapProxy(sizeCallMapDataLoader));
	
	                mSizingDataReader = new SizingDataReader(abifReader, analysisResult);
	                mSizingDataReader.readData();
	            }
	
	            AnalysisParameter analysisParameter = aSample.getAnalysisParameter();
	            // SNP set and panel names come straight from the reader, unlike the standard and
	            // method, which go through the resolvers below.
	            analysisParameter.setSnpSetName(mSampleReader.getSnpSetName());
	            analysisParameter.setPanelName(mSampleReader.getPanelName());

	            // load size standard
	            IResult<ISizeStandard> sizeStandardResult = getSizeStandard(analysisParameter, status);
	            if (sizeStandardResult.isOK())
	            {
	                analysisParameter.setSizeStandard(sizeStandardResult.getValue());
	            }
	            else
	            {
	                if (!sampleProblems.contains(sizeStandardResult.getCode()))
	                {
	                    sampleProblems.add(sizeStandardResult.getCode());
	                    sampleProblemDetails.add(sizeStandardResult);
	                }
	            }
	
	            // load analysis method
	            IResult<IAnalysisMethod> analysisMethodResult = getAnalysisMethod(analysisParameter, status);
	            if (analysisMethodResult.isOK())
	            {
	                analysisParameter.setAnalysisMethod(analysisMethodResult.getValue());
	            }
	            else
	            {
	                if (!sampleProblems.contains(analysisMethodResult.getCode()))
	                {
	                    sampleProblems.add(analysisMethodResult.getCode());
	                    sampleProblemDetails.add(analysisMethodResult);
	                }
	            }
	
	            // The problem set grows over every sample read through this instance, but only the
	            // current sample's problems decide the result.
	            if ((!readOnly && !locked) || !sizeStandardResult.isOK() || !analysisMethodResult.isOK())
	            {
	                aSample.setStatus(status);
	                // Any of the lock failure, a size standard problem or an analysis method
	                // problem turns the whole load into a warning, while the sample itself is
	                // still returned.
	                aResult = resultFactory.getWarnResult(aSample, "Problems with analysis parameters", sampleProblemDetails);
	            }
	            else
	            {
	                aSample.setStatus(status);
	                // Only this branch clears the dirty bit; a sample returned with a warning
	                // keeps the dirty state it has after the setters above.
	                aSample.clearDirtyBit();
	                aResult = resultFactory.getOKResult(aSample);
	            }
	        } 
	        catch (Exception exp)
	        {
	            // aResult stays null, which sends control to the empty-sample branch below with
	            // rank 1.
	            e = exp;
	            msg = "Unable to read : " + inFullPathFileName;
	            status.setProblemRank(1);
	        }	
	        finally 
	        {
				try {
					// The reader is closed after both success and failure.
					if (mSampleReader != null) {
						mSampleReader.closeReader();
					}
				} catch (ReadException e1) {
					
		            // A close failure becomes the reported error only when nothing failed before;
		            // otherwise its message is appended to the existing one.
		            if (e == null)
		            {
		                e = e1;
		                msg = "Unable to close sample file.";
		            }
		            else
		            {
		                msg += " & Unable to close sample file.: " + e1.getMessage();
		            }
				}
	        }
        }
        
        // Reached when the file is missing or reading threw. A lock taken here is released, and an
        // empty sample stands in for the real one.
        if (aResult == null)
        {
            if (locked)
            {
                // The lock is released by the file path, matching the path that generateLock was
                // given.
                FileUtil.deleteLock(aSampleFile.getPath());
            }

            // use an empty sample when one not exists or could not be read
            aSample = SampleFile.getEmptySample(aSampleFile);
            // For a missing file e is null and only msg describes the problem; for a read failure
            // both are set.
            aResult = resultFactory.getWarnResult(aSample, msg, e);
            // The warning is also added as a detail of the status, so the empty sample's own
            // status records why it is empty.
            status.addDetail(aResult);
            aSample.setStatus(status);
        }
        return aResult;
    }

    /**
     * Page analyzed data in this sample.
     * Internally this writes the analyzed data to a temporary file then 
     * reads it in as and attaches it as an object list in the sample object
     * @param inSample
     */
    public void pageAnalyzedData(ISample inSample)
    {
        // Does nothing when the sample has no result or the temporary write fails; in that case
        // the analyzed data already attached stays in place.
        IAnalysisResult analysisResult = inSample.getAnalysisResult();        
        if (analysisResult != null)
        {
        	File analyzedDataFile = writeAnalyzedDataToTempFile(inSample);
        	if (analyzedDataFile == null) return;
        	// Compression is turned off in the loader because the writer in
        	// writeAnalyzedDataToTempFile also writes without it; the two overrides must agree.
        	AnalyzedElectropherogramDataLoader loader = new AnalyzedElectropherogramDataLoader(analyzedDataFile.getPath())
        	{
				@Override
				public boolean useCompression()
				{
					return false;
				}
                           
            };
            // The proxy now reads from the temporary file, so the in-memory list can be released
            // through unloadAnalyzedData.
            analysisResult.setAnalyzedData(new ReadOnlyListProxy(loader));
        }
    }

	/**
	 * Writes the analyzed data to the per-sample temporary path. On failure the error is logged
	 * and null is returned.
	 */
	private File writeAnalyzedDataToTempFile(ISample sample) 
	{
		IAnalysisResult analysisResult = sample.getAnalysisResult();    

		// The same temporary path is used by all three page writers and deleted by save.
		File temporaryFile = getTempFileName(sample);
		
		try
		{
		    // Temporary files are opened with flag value 0, unlike the sample file written by
		    // save.
		    ABIFWriter abifWriter = new ABIFWriter(temporaryFile.getPath(), (byte) 0);
		    
		    List analyzedData = analysisResult.getAnalyzedData();
		    
            ElectropherogramWriter electropherogramWriter = new ElectropherogramWriter(analyzedData, sample.getNumDye(), abifWriter)
            {
				@Override
				public boolean useCompression()
				{
					return false;
				}
				
            };
			
			// The inner finally closes the writer even when writing fails; the outer catch then
			// logs and returns null.
			try
			{
				electropherogramWriter.writeDataObjectToTemporaryFile();
				abifWriter.updateFile();
			}
			finally
			{
				abifWriter.close();
			}
		}
		catch (Exception e)
		{
			// Failures are logged to the plugin log rather than thrown, so callers only see the
			// null return.
			Status status = new Status(IStatus.ERROR, "com.nortaro.xfa.da", 0, "Unable to write electropherogram to temporary file", e);
			DaPlugin.getDefault().getLog().log(status);
			return null;
		}
		return temporaryFile;
	}
	
	/**
	 * Get a temporary file in same path as the sample filename
	 * @param sample
	 * @return the temporary file
	 */
	private File getTempFileName(ISample sample)
	{
		// The path is derived by FileUtil from the sample's full path.
		return new File (FileUtil.getTempFileName(sample.getFullpathFileName()));
	}

    /**
     * Write peaks and page in 
     * @param sample
     */
    public void pagePeaks(ISample sample)
    {
    	// Peaks that are dirty or new are written to the temporary file and reattached as a proxy
    	// on it. Unchanged peaks held in a proxy are only unloaded, so they reload from that
    	// proxy's current source; an unchanged plain list stays in memory.
    	IAnalysisResult analysisResult = sample.getAnalysisResult();    	
    	if (analysisResult != null)
    	{
    		if (analysisResult.isDataDirty() || analysisResult.isNewObject()) 
    		{
    	    	File peaksFile = writePeaksToTempFile(sample);
    	    	// A failed write leaves the current peaks attached.
    	    	if (peaksFile == null) return;

    	    	PeakDataLoader loader = new PeakDataLoader(peaksFile.getPath());
    	        analysisResult.setPeaks(new PeakListProxy(loader));
    		} 
    		else
    		{
    			List peaks = analysisResult.getPeaks();
    			if (peaks != null && peaks instanceof AbstractProxy) 
    			{
    				((AbstractProxy)peaks).unloadData();
    			}
    		}
    	}
    }

	private File writePeaksToTempFile(ISample sample) 
	{
		IAnalysisResult analysisResult = sample.getAnalysisResult();    

		// Same temporary path and structure as writeAnalyzedDataToTempFile, using PeakWriter with
		// the sample's dye count.
		File temporaryFile = getTempFileName(sample);
		
		try
		{
		    ABIFWriter abifWriter = new ABIFWriter(temporaryFile.getPath(), (byte) 0);
		    
		    List peaks = analysisResult.getPeaks();
		    
			PeakWriter writer = new PeakWriter(peaks, sample.getNumDye(), abifWriter);
			// The writer is closed even when writing fails, before the outer catch logs and
			// returns null.
			try
			{
				writer.writeDataObjectToTemporaryFile();
				abifWriter.updateFile();
			}
			finally
			{
				abifWriter.close();
			}
		}
		catch (Exception e)
		{
			// Logged and reported as null, as with the other temporary writes.
			Status status = new Status(IStatus.ERROR, "com.nortaro.xfa.da", 0, "Unable to write peaks to temporary file", e);
			DaPlugin.getDefault().getLog().log(status);
			return null;
		}
		return temporaryFile;
	}
	
	/**
	 * Unlike pagePeaks, the size call map is written to the temporary file on every call, without
	 * checking whether it changed.
	 */
	public void pageSizeCallMap(ISample sample)
    {
    	IAnalysisResult analysisResult = sample.getAnalysisResult();    	
    	if (analysisResult != null)
    	{
    		File sizeCallMapFile = writeSizeCallMapToTempFile(sample);
    		if (sizeCallMapFile == null) return;

    	    // Compression is off here to match the writer in writeSizeCallMapToTempFile.
    	    SizeCallMapDataLoader loader = new SizeCallMapDataLoader(sizeCallMapFile.getPath())
    	    {
				@Override
				public boolean useCompression()
				{
					return false;
				}
    	    };
            // Returns early on a failed write, so the existing map stays attached in that case.
            analysisResult.setScanNumToBasePair(new SizeCallMapProxy(loader));
    	}
    }
	
	private File writeSizeCallMapToTempFile(ISample sample) 
	{
		IAnalysisResult analysisResult = sample.getAnalysisResult();    

		// Same temporary path as the other page writers.
		File temporaryFile = getTempFileName(sample);
		
		try
		{
		    ABIFWriter abifWriter = new ABIFWriter(temporaryFile.getPath(), (byte) 0);
		    
		    ISizeCallMap sizeCallMap = analysisResult.getScanNumToBasePair();
		    
			// The writer override disables compression so the loader created in pageSizeCallMap
			// can read the file.
			SizeCallMapWriter writer = new SizeCallMapWriter(sizeCallMap, abifWriter)
			{
				@Override
				public boolean useCompression()
				{
					return false;
				}
				
			};
			try
			{
				writer.writeDataObjectToTemporaryFile();
				abifWriter.updateFile();
			}
			finally
			{
				abifWriter.close();
			}
		}
		catch (Exception e)
		{
			// Logged rather than thrown, so pageSizeCallMap only sees null.
			Status status = new Status(IStatus.ERROR, "com.nortaro.xfa.da", 0, "Unable to write size call map to temporary file", e);
			DaPlugin.getDefault().getLog().log(status);
			return null;
		}
		return temporaryFile;
	}

	/**
	 * Only a PeakListProxy is unloaded; a plain list of peaks is left in memory.
	 */
	@Override
	public void unloadPeaks(ISample inSample) 
	{
		IAnalysisResult analysisResult = inSample.getAnalysisResult();
		if (analysisResult == null) return;
		
		List peaks = analysisResult.getPeaks();
		if (peaks instanceof PeakListProxy)
		{
			((PeakListProxy) peaks).unloadData();			
		}
	}

	/**
	 * Only a SizeCallMapProxy is unloaded; any other map stays as it is.
	 */
	@Override
	public void unloadSizeCallMap(ISample inSample) 
	{
		IAnalysisResult analysisResult = inSample.getAnalysisResult();
		if (analysisResult == null) return;
		
		ISizeCallMap sizeCallMap = analysisResult.getScanNumToBasePair();
		if (sizeCallMap instanceof SizeCallMapProxy)
		{
			((SizeCallMapProxy) sizeCallMap).unloadData();			
		}
	}

	/**
	 * Any AbstractProxy is unloaded, whichever loader backs it; a plain list stays in memory.
	 */
	@Override
	public void unloadAnalyzedData(ISample inSample) 
	{
		IAnalysisResult analysisResult = inSample.getAnalysisResult();
		if (analysisResult == null) return;
		
		List analyzedData = analysisResult.getAnalyzedData();
		if (analyzedData != null && analyzedData instanceof AbstractProxy)
		{
			((AbstractProxy) analyzedData).unloadData();			
		}
	}

	/**
	 * A proxy unloads its data and can reload it later; any other raw data list is dropped by
	 * setting the field to null.
	 */
	@Override
	public void unloadRawData(ISample sample)
	{
		List electropherograms = sample.getRawData();
		if (electropherograms != null && electropherograms instanceof AbstractProxy)
		{
			((AbstractProxy) electropherograms).unloadData();
		}
		else
			{
			sample.setRawData(null);
		}
	}
}
