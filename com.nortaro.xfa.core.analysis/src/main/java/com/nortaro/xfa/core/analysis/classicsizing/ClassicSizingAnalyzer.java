package com.nortaro.xfa.core.analysis.classicsizing;

import com.nortaro.xfa.core.analysis.AnalysisEvent;
import com.nortaro.xfa.core.analysis.AnalysisException;
import com.nortaro.xfa.core.analysis.AnalysisObject;
import com.nortaro.xfa.core.analysis.AnalysisStatus;
import com.nortaro.xfa.core.analysis.ToolBox;
import com.nortaro.xfa.core.analysis.baseliner.IBaseliner;
import com.nortaro.xfa.core.analysis.sizecaller.ISizeCaller;
import com.nortaro.xfa.core.domain.DataAccessException;
import com.nortaro.xfa.core.domain.IParameterDataObject;
import com.nortaro.xfa.core.domain.parameters.AnalysisParameter;
import com.nortaro.xfa.core.domain.parameters.IAnalysisMethod;
import com.nortaro.xfa.core.domain.parameters.ISizeStandard;
import com.nortaro.xfa.core.domain.parameters.Matrix;
import com.nortaro.xfa.core.domain.parameters.SizeStandard;
import com.nortaro.xfa.core.domain.sample.AnalysisResult;
import com.nortaro.xfa.core.domain.sample.Electropherogram;
import com.nortaro.xfa.core.domain.sample.IAnalysisResult;
import com.nortaro.xfa.core.domain.sample.IElectropherogram;
import com.nortaro.xfa.core.domain.sample.IOffscale;
import com.nortaro.xfa.core.domain.sample.IPeak;
import com.nortaro.xfa.core.domain.sample.IProject;
import com.nortaro.xfa.core.domain.sample.ISample;
import com.nortaro.xfa.core.domain.sample.ISampleQualityMetrics;
import com.nortaro.xfa.core.domain.sample.ISizeCallMap;
import com.nortaro.xfa.core.domain.sample.Offscale;
import com.nortaro.xfa.core.domain.sample.Peak;
import com.nortaro.xfa.core.domain.sample.SampleQualityMetrics;
import com.nortaro.xfa.core.domain.sample.SizeCallMap;
import com.nortaro.xfa.core.domain.sample.SizeMatchFittingResult;
import com.nortaro.xfa.core.domain.utilities.PeakSorter;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;

/**
 * Sizing analysis for electropherogram samples: builds a working signal per dye, optionally
 * multicomponents, baselines and smooths it, finds peaks, matches the size standard dye against
 * its definition and converts scans to base pairs. All working state lives in instance fields that
 * each sample overwrites, so one instance handles one sample at a time.
 */
public class ClassicSizingAnalyzer extends AnalysisObject {
	
	private static final String kBogusAnalysisRangeErr = "Bogus Analysis Range";
	private static final String kAnalysisRangeTooLargeErr = "Analysis Range Too Large";
	private static final String kBadMatrixErr = "Bad Matrix";
	private static final String kMatrixNotFoundErr = "Matrix Not Found";
	private static final int kAnalysisSuccess = 0;
	private static final int kAnalysisFailure = 1;
	private static final String kNotSizeCalled = "Not Size Called";
	private static final String kFailedSizeStdMatch = "Failed Size Std Match";
	private static final String kIncompleteSizeStdMatch = "Incomplete Size Std Match";
	private static final String kLessThanHalfStdMatch = "Less Than Half Std Match";
	/**
	 * Peak cap for each integrateLongData call.
	 */
	private static final int MAX_NUM_PEAKS = 250;
	/**
	 * Points skipped at each end of the data by integrateLongData; this covers the 3 end points
	 * either derivative leaves at 0.
	 */
	private static final int WEIGHT = 6;

	/**
	 * One baseliner shared by every instance and call.
	 */
	private static IBaseliner baseliner = new ClassicBaseliner();

	private ISample fSample;
	private int fNumDye;
	private int fNumDataPoint;
	private short[][] fSignal;
	private List<IOffscale> fOffscales;
	private Matrix fMcMatrix;
	private int fSizeStandardDyeNum;
	private List<IPeak> fStdPeakDefinitionList;
	private boolean fIsSizeCalling;
	private boolean fHasSizeData;
	private int fNumOffScaleRgnsInSzRng;
	private List<IPeak> fStdPeaks;
	private List<IPeak> fMatchedPeaks;
	private int fNumMatchedPeaks;
	private int[] fScanNums;
	private double[] fBasepairs;
	private boolean[] fMarkedForAnalysis;
	private List<IPeak> fAllPeaks;
	private int fMiniDyeNum;
	private String fSizeCallingMessage;
	private int fErrorCode;

	/**
	 * Instrument type of the sample
	 */
	protected ISample.InstrumentCategory fileSource;
	
	/**
	 * Sample raw data extracted
	 */
	protected List<IElectropherogram> sampleRawData;
	
	/**
	 * Sample sizing related analysis parameters
	 */
	protected ClassicSizingParameter sampleSizingParams;
	
	/**
	 * Sample size standard
	 */
	protected ISizeStandard sampleSizeStandard;
	
	/**
	 * Sample matrix
	 */
	protected Matrix sampleMatrix;
	
	/**
	 * Result: analyzed data
	 */
	protected List<IElectropherogram> sampleAnalyzedData;
	
	/**
	 * error message
	 */
	protected String sampleErrorMessage;
	
	protected static List<ISizeCaller> sizeCallers;
	
	/**
	 * Sample size caller
	 */
	protected ISizeCaller sizeCaller;

	/**
	 * Picks the size caller: the first entry of the static sizeCallers list whose id appears among
	 * the sub-parameters' analyzer ids. It then gets the first sub-parameter with that id. If none
	 * matches, sizeCaller keeps its earlier value.
	 */
	private void initAnalysisObjects() {
		
		// get the sub parameter objects
		List<IParameterDataObject> subPars = sampleSizingParams.getSubParameterDataObjects();
		// store the analyzer ID
		List<String> analyzerIDs = new ArrayList<String>();
		for (int i=0; i<subPars.size(); i++) {
			analyzerIDs.add(subPars.get(i).getAnalyzerID());
		}
		
		// first find the size caller in the prepared size callers
		for (int i=0; i<sizeCallers.size(); i++) {
			if (analyzerIDs.contains(sizeCallers.get(i).getId())) {
				this.sizeCaller = sizeCallers.get(i);
				break;
			}
		}
		
		// find the parameter for the size caller
		for (int i = 0; i < sampleSizingParams.getSubParameterDataObjects().size(); i++) {
			IParameterDataObject param = sampleSizingParams.getSubParameterDataObjects().get(i);
			String id = param.getAnalyzerID();
			if (sizeCaller != null && id.equals(sizeCaller.getId())) {
				sizeCaller.setParameter(param);
				break;
			}
		}

	}
	
	/**
	 * Runs the samples in order. getAnalysisRequired selects the mode. 0 skips the sample, and 1
	 * clears the result and starts from raw data. 2 keeps the stored analyzed signal and clears
	 * peaks, size quality, size map and fit. 4 reuses the stored signal and standard-dye peaks.
	 */
	@Override
	public AnalysisStatus execute(IProject project, List<ISample> samples, IProgressMonitor monitor) {
		
		// The parameter is cloned once per call. Changes setupAnalysis makes to it (multicomponent
		// flag, start and stop points) carry over to later samples of this call.
		sampleSizingParams = parameter == null ? null : (ClassicSizingParameter)parameter.clone();
		if (sampleSizingParams!=null) {
			// do analysis objects initialization here, if set out of loop
			initAnalysisObjects();
		}
		
		AnalysisStatus as = new AnalysisStatus(IStatus.INFO);
		for (ISample sample : samples) {
			// On cancel, the statuses gathered so far are returned and the remaining samples are
			// left untouched.
			if (monitor.isCanceled()) {
				// stop it now
				return as;
			}
			int analysisRequired = sample.getAnalysisRequired();
			if (analysisRequired == ISample.NO_ANALYSIS_REQUIRED) {
                as.add(new AnalysisStatus(IStatus.INFO, sample.getFileName()+" already analyzed."));
				continue;
			}
			// record the instrument type
			fileSource = sample.getFileSource();
			
			// validate the sample
			if (!validateSample(sample)) {
                // Validation runs before the result is cleared, so a sample that fails it keeps
                // its previous result.
                as.add(new AnalysisStatus(IStatus.ERROR, sample.getFileName() + " " + sampleErrorMessage));
				continue;
			}
			
			if (analysisRequired == ISample.COMPLETE_ANALYSIS_REQUIRED) {
				// init the result
				sample.setAnalysisResult(null);
			}
			
			IAnalysisResult anal_result = sample.getAnalysisResult();
			if (anal_result == null) {
				anal_result = new AnalysisResult();
				// bind this two
				sample.setAnalysisResult(anal_result);
			}
			anal_result.setCreatedDate(new Timestamp(System.currentTimeMillis()));
			
			if (analysisRequired == ISample.RE_SIZING_REQUIRED) {
				anal_result.setPeaks(new ArrayList<IPeak>());
				anal_result.getSampleQualityMetrics().setSizeMatchQuality(0);
				anal_result.setScanNumToBasePair(null);
				anal_result.setSizeMatchFittingResult(null);
			}

			
			// do processing
			if(!doClassicProcessing(sample)) {
				sample.setAnalyzed(true);
				sample.setAnalysisStage(2);
				String msg = "Failed in sizing analysis";
				sample.setMessage(msg);
				as.add(new AnalysisStatus(IStatus.ERROR, msg));
				continue;
			}
			
			double[] basepair = null;
			try {
				basepair = sample.getAnalysisResult().getBasepairFromSizeCallMap();
			}catch(DataAccessException e) {
				// nothing to do here
				basepair = null;
			}
			// Fitting and offscale validation need base pairs. Without them both are skipped and
			// the sample still counts as sized.
			if (basepair!=null) {
				// run size match fitting process
				try {
					doCalculateSizeMatchFittingParameter(sample);
				} catch (AnalysisException e) {
					sample.setAnalyzed(true);
					sample.setAnalysisStage(2);
					String msg = "Failed in sizing analysis";
					sample.setMessage(msg);
					as.add(new AnalysisStatus(IStatus.ERROR, msg, e));
					continue;
				}
				// run offscale validation
				doOffscaleValidation(sample);
			}
			sample.setAnalyzed(true);
			sample.setAnalysisStage(1);
			String msg = "Sizing successful";
			sample.setMessage(msg);
			as.add(new AnalysisStatus(IStatus.OK, msg));
		}
		
		
		return as;
	}
	
	/**
	 * Validate whether necessary properties are specified
	 * @param sample
	 * @return true if the sample can be analyzed
	 */
	protected boolean validateSample(ISample sample) {
		
		// check the file source
		if (fileSource.equals(ISample.InstrumentCategory.UNKNOWN)) {
			sampleErrorMessage = "Unknown instrument type";
			notifyListener(new AnalysisEvent(sample, sampleErrorMessage));
			return false;
		}
		AnalysisParameter analParam = sample.getAnalysisParameter();
		IAnalysisMethod analMethod = analParam.getAnalysisMethod();
		if (analMethod == null) {
			sampleErrorMessage = "Cannot read analysis method";
			notifyListener(new AnalysisEvent(sample, sampleErrorMessage));
			return false;
		}
		// get the sample parameter
		if (sampleSizingParams == null) {
			// Used when execute had no parameter: the clone comes from the sample's analysis
			// method under this analyzer's id and is kept for the rest of the call.
			sampleSizingParams = (ClassicSizingParameter)analMethod.getParameter(getId()).clone();
			// supposed to go here, if execute() come from more than one condition
			initAnalysisObjects();
		}
		
		// A size standard named NONE, in any case, skips the dye check and leaves
		// sampleSizeStandard unchanged.
		boolean isNoneSizeStandard = analParam.getSizeStandardName().equalsIgnoreCase("NONE");

		int analysisRequired = sample.getAnalysisRequired();
		
		// check raw data (only for a full analysis)
		if (analysisRequired == ISample.COMPLETE_ANALYSIS_REQUIRED) {
			List<IElectropherogram> rawData = sample.getRawData();
			if (rawData == null) {
				sampleErrorMessage = "Cannot load raw electropherograms";
				notifyListener(new AnalysisEvent(sample, sampleErrorMessage));
				return false;
			}
			sampleRawData = rawData;
			
			// check matrix (only for non-DC sample)
			if (!sample.isDCMulticomponented()) {
				Matrix matrix = analParam.getMatrix();
				if (matrix == null) {
					sampleErrorMessage = "Sample does not contain matrix";
					notifyListener(new AnalysisEvent(sample, sampleErrorMessage));
					return false;
				}
				sampleMatrix = matrix;
			}
			
			// check size standard
			if (isNoneSizeStandard == false) {
				ISizeStandard sizeStd = analParam.getSizeStandard();
				if (sizeStd != null) {
					int dyeNumber = sizeStd.getDyeIndex();
					boolean foundDye = false;
					for (int i=0; i<rawData.size(); i++) {
						IElectropherogram electr = rawData.get(i);
						// dyeIndex is starting from 1 to max. (instead of 0)
						if (electr.getDyeIndex()==dyeNumber) {
							foundDye = true;
							break;
						}
					}
					if (foundDye == false) {
						sampleErrorMessage = "Sample does not contain dye specified in size standard";
						notifyListener(new AnalysisEvent(sample, sampleErrorMessage));
						return false;
					}
				}
				sampleSizeStandard = sizeStd;
			}
		}
		
		// check analyzed data (only for a reanalysis)
		if (analysisRequired == ISample.RE_SIZING_REQUIRED) {
			List<IElectropherogram> analyzedData = sample.getAnalysisResult().getAnalyzedData();
			if (analyzedData != null) {
				if (isNoneSizeStandard == false) {
					ISizeStandard sizeStd = analParam.getSizeStandard();
					if (sizeStd != null) {
						int dyeNumber = sizeStd.getDyeIndex();
						boolean foundDye = false;
						for (int i=0; i<analyzedData.size(); i++) {
							IElectropherogram electr = analyzedData.get(i);
							// dyeIndex is starting from 1 to max. (instead of 0)
							if (electr.getDyeIndex()==dyeNumber) {
								foundDye = true;
								break;
							}
						}
						if (foundDye == false) {
							sampleErrorMessage = "Sample does not contain dye specified in size standard";
							notifyListener(new AnalysisEvent(sample, sampleErrorMessage));
							return false;
						}
					}
					sampleSizeStandard = sizeStd;
				}
			}
		}
		return true;
	}
	
	/**
	 * Process off scales
	 * @param sample
	 * @return
	 */
	protected boolean doOffscaleValidation(ISample sample) {
		// Converts offscale scans to base pairs and marks as valid those overlapping the size
		// range. Offscale quality becomes 1 when any is valid, else 0.
		IAnalysisResult anal_result = sample.getAnalysisResult();
		
		// get offscale regions
		List<IOffscale> offscales = anal_result.getOffscales();
		if (offscales == null) {
			// done
			return true;
		}
		
		// update offscale basepair infor when size caller is ready
		ISizeCallMap map = anal_result.getScanNumToBasePair();
		if (map == null) {
			notifyListener(new AnalysisEvent(sample, "Size Call Map does not exist"));
			return false;
		}
		int[] scans = map.getScanNumber();
		double[] basepairs = map.getBasepair();
		for (int i = 0; i < offscales.size(); i++) {
			IOffscale os = offscales.get(i);
			// Exact search on the ascending scan numbers, with the scan cast to int first. A scan
			// not in the map keeps its previous base pairs.
			int idx = Arrays.binarySearch(scans, (int) os.getStartScan());
			if (idx >= 0) {
				os.setStartBP(basepairs[idx]);
			}

			idx = Arrays.binarySearch(scans, (int) os.getEndScan());
			if (idx >= 0) {
				os.setEndBP(basepairs[idx]);
			}
		} // end process basepair infor for offscale regions
		
		// set all offscales invalid to start
		for (int i = 0; i < offscales.size(); i++) {
			offscales.get(i).setValidity(false);
		}

		// check size standard definition for min and max size
		List<Double> def = sampleSizeStandard.getSizeStdDefinition();
		if (def == null) {
			// validation can not be performed if size std is not defined -
			// all offscales should be considered invalid.
			anal_result.getSampleQualityMetrics().setOffscaleQuality(0);
			return true;
		}

		double[] defArray = new double[def.size()];
		for (int i = 0; i < def.size(); i++) {
			defArray[i] = def.get(i).doubleValue();
		}

		double stdMin = defArray[0];
		double stdMax = defArray[defArray.length - 1];
		// Example: definition 0, 35, 50, ..., 500, 0 gives 35..500 for a CLASSIC standard. Other
		// types use the first and last entries as they are.
		if (sampleSizeStandard.getType().equals(SizeStandard.SizeStandardType.CLASSIC)) {
			// Valid Range lower limit is more then lowest 'molecular weight' greater than 0
			// Valid Range upper limit is less than the largest 'molecular weight' greater than 0
			for (int i = 0; i < defArray.length; i++) {
				if (defArray[i] <= 0) {
					continue;
				}
				
				stdMin = defArray[i];
				break;
			}
			for (int i = defArray.length - 1; i >= 0; i--) {
				if (defArray[i] <= 0) {
					continue;
				}
				
				stdMax = defArray[i];
				break;
			}
		}

		// The analysis size limits only narrow the range: start 50 and stop 400 turn 35..500 into
		// 50..400.
		if (!sampleSizingParams.isAnalysisAllSizes()) {
			double startingSize = sampleSizingParams.getAnalysisStartSize();
			double stoppingSize = sampleSizingParams.getAnalysisStopSize();
			if (startingSize > stdMin) {
				stdMin = startingSize;
			}
			if (stoppingSize < stdMax) {
				stdMax = stoppingSize;
			}
		}
		
		// mark valid off-scales
		boolean oneOffScaleInRange = false;
		for (int i = 0; i < offscales.size(); i++) {
			IOffscale offscale = offscales.get(i);
			// Overlap is strict. With range 50..400, a region 380..420 is valid, but one starting
			// at 400 is not.
			if (offscale.getStartBP() >= stdMax) {
				continue;
			}

			if (offscale.getEndBP() <= stdMin) {
				continue;
			}

			offscale.setValidity(true);
			if (!oneOffScaleInRange) {
				oneOffScaleInRange = true;
			}
		} // all off-scales processed

		ISampleQualityMetrics scores = anal_result.getSampleQualityMetrics();
		if (oneOffScaleInRange) {
			// sample offscales failed
			scores.setOffscaleQuality(1);
		} else {
			// sample offscales succeeded
			scores.setOffscaleQuality(0);
		}
		
		return true;
	}
	
	/**
	 * Quadratic fit of base pairs against scan for the size-matched peaks of the standard dye.
	 * Returns without a fit when the result has no peaks.
	 */
	protected void doCalculateSizeMatchFittingParameter(ISample sample) throws AnalysisException {
		IAnalysisResult result = sample.getAnalysisResult();
		List<IPeak> allPeaks = result.getPeaks();
		if (allPeaks == null) {
			// if there is no size standard, this will happen
			return;
		}
		
		// find all peaks for size standard dye
		List<IPeak> allStandardPeaks = new ArrayList<IPeak>();
		int stdDyeIndex = sampleSizeStandard.getDyeIndex();
		for (int i=0; i<allPeaks.size(); i++) {
			Peak peak = (Peak)allPeaks.get(i);
			if (peak.getDyeIndex()==stdDyeIndex) {
				allStandardPeaks.add(peak);
			}
		}
		// collect scans/bp of all matched peaks
		double[] scans = new double[allStandardPeaks.size()];
		double[] bps = new double[scans.length];
		int count = 0;
		for (int i=0; i<scans.length; i++) {
			IPeak peak = allStandardPeaks.get(i);
			if (peak.isSizeMatched()) {
				scans[count] = peak.getScanNumber();
				bps[count] = peak.getSizeMatchedBP();
				count ++;
			}
		}
		// trim the arrays for matched peaks
		double[] scans_trimmed = new double[count];
		double[] bps_trimmed = new double[count];
		System.arraycopy(scans, 0, scans_trimmed, 0, count);
		System.arraycopy(bps, 0, bps_trimmed, 0, count);
		// quadratic fit of the size standard dye peaks
		double[] coeffs = ToolBox.polyfit(scans_trimmed, bps_trimmed, 2);
		// evaluate the fit and compute its R-square
		double R, a, b;
		R = 0;
		a = 0;
		b = 0;
		double[] testRes;

		testRes = ToolBox.polyval(coeffs, scans_trimmed);
		for (int i = 0; i < testRes.length; i++) {
			R = R + testRes[i] * bps_trimmed[i];
			b = b + bps_trimmed[i] * bps_trimmed[i];
			a = a + testRes[i] * testRes[i];
		}
		// R is uncentered: (sum fit*bp)^2 / (sum fit^2 * sum bp^2), the squared cosine between
		// fitted and matched sizes. An exact fit gives 1.
		R = R * R / (a * b);
		
		SizeMatchFittingResult matchingParams = new SizeMatchFittingResult();
		matchingParams.setFittingParameter(coeffs);
		matchingParams.setRSquare(R);
		result.setSizeMatchFittingResult(matchingParams);
	}
	
	/**
	 * The original ClassicProcessing()
	 * @param fSample
	 * @return
	 */
	protected boolean doClassicProcessing(ISample fSample) {
		this.fSample = fSample;
		// init analysis initiated objects
		setupAnalysis();
		// check the error
		if (fErrorCode != kAnalysisSuccess) {
			notifyListener(new AnalysisEvent(fSample, "Cannot set up analysis"));
			return false;
		}
		// real processing
		if (!executeGeneScanAlgorithm()) {
			notifyListener(new AnalysisEvent(fSample, "Analysis failed"));
			return false;
		}
		// save the results
		saveResults();
		return true;
	}

	/**
	 * Offscale regions are built only in a full analysis; other modes keep the ones loaded in
	 * setupAnalysis. Regions here are window indices.
	 */
	private boolean doOffscale() {
		if (fSample.getAnalysisRequired() != ISample.COMPLETE_ANALYSIS_REQUIRED) {
			return true;
		}

		// reset the offscale list
		fOffscales = new ArrayList<IOffscale>();

		// deal with offscale
		if (!fSample.isDCOffscaleProcessed()) {
			fOffscales = findOffscaleRgns(fSignal);
		} else {
			List<IOffscale> dcOffscales = fSample.getDCoffscales();
			List<IOffscale> os_order = new ArrayList<IOffscale>();
			if (dcOffscales != null) {
				int start = sampleSizingParams.getAnalysisStartPt();
				// DC regions are clipped to the window and made window-relative. Example: start
				// 1000 and 5000 points give a window of 1000..5999, and a region 900..1100 becomes
				// 0..100.
				int end = start + fNumDataPoint - 1;
				for (int i = 0; i < dcOffscales.size(); i++) {
					IOffscale os = dcOffscales.get(i);
					double start1 = os.getStartScan();
					double end1 = os.getEndScan();
					if (end1 < start || start1 > end) {
						continue;
					}
					if (start1 < start) {
						start1 = start;
					}
					if (end1 > end) {
						end1 = end;
					}

					os.setStartScan(start1 - start);
					os.setEndScan(end1 - start);
					os_order.add(os);
				}
			}

			fOffscales = new ArrayList<IOffscale>();
			if (os_order != null && !os_order.isEmpty()) {
				fOffscales.addAll(os_order);
			}
		}
		return true;
	}

	private boolean doMulticomponenting() {
		if (fSample.getAnalysisRequired() != ISample.COMPLETE_ANALYSIS_REQUIRED) {
			return true;
		}

		if (sampleSizingParams.isMulticomponentSelected()) {
			// Unmix first, then flatten the offscale regions, then lift any dye left with values
			// below 0.
			multiComponentSignals(fSignal, fMcMatrix);
			correctOffscaleRgns(fSignal, fOffscales);
			offsetSignalAboveLevel(fSignal, (short) 0);
		}
		return true;
	}

	private boolean doBaselining() {
		if (fSample.getAnalysisRequired() != ISample.COMPLETE_ANALYSIS_REQUIRED) {
			return true;
		}

		if (sampleSizingParams.isBaselineSelected()) {
			// The baseliner works on int arrays, so each dye goes through an int copy and is cast
			// back to short.
			int[] ns_Y = new int[fNumDataPoint];
			for (int i = 0; i < fNumDye; i++) {
				// baselining works on one dye at a time
				for (int j = 0; j < ns_Y.length; j++) {
					ns_Y[j] = fSignal[i][j];
				}
				
				ns_Y = baseliner.execute(ns_Y);
				
				for (int j = 0; j < ns_Y.length; j++) {
					fSignal[i][j] = (short)ns_Y[j];
				}
			}
		}

		return true;
	}

	private boolean doSmoothing() {
		if (fSample.getAnalysisRequired() != ISample.COMPLETE_ANALYSIS_REQUIRED) {
			return true;
		}

		// The smooth value is the number of binSmooth passes; 0 or less skips smoothing.
		if (sampleSizingParams.getSmoothValue() > 0) {
			for (int i = 0; i < fNumDye; i++) {
				// smoothing is done 1 datadye per pass
				binSmooth(fSignal[i], sampleSizingParams.getSmoothValue());
			}
		}

		return true;
	}

	private boolean doMatching() {
		int reanalysis = fSample.getAnalysisRequired();
		if (reanalysis == ISample.COMPLETE_ANALYSIS_REQUIRED || reanalysis == ISample.RE_SIZING_REQUIRED) {
			// perform size matcher
			// 1. trackSignal() -> get std_peak list
			int[] thresholds = sampleSizingParams.getPkThreshold();
			// Thresholds are stored per dye in dye order, so the 1-based standard dye number is
			// shifted by one.
			fStdPeaks = trackSignal(fSignal[fSizeStandardDyeNum - 1], thresholds[fSizeStandardDyeNum - 1], sampleSizingParams.getPkMinPeakWidth());

			// 2. adjust all peak locations (+ start offset)
			fMatchedPeaks = new ArrayList<IPeak>();

			int numOfPeaks = fStdPeaks.size();
			// With fewer than 3 found peaks nothing is matched and fMatchedPeaks stays empty.
			if (numOfPeaks >= 3) // no change if less then 3 peaks
			{
				double ofs = sampleSizingParams.getAnalysisStartPt();
				IPeak peak;

				// revise peak
				for (int i = 0; i < numOfPeaks; i++) {
					peak = fStdPeaks.get(i);

					// Shift to absolute scans, the numbering fScanNums gives the size caller.
					peak.setScanNumber((peak.getScanNumber() + ofs));
					peak.setBeginScan((peak.getBeginScan() + ofs));
					peak.setEndScan((peak.getEndScan() + ofs));
				}

				// 3. matchStandardDyeWithStandardDefinition()
				matchStandardDyeWithStandardDefinition(fStdPeakDefinitionList, fStdPeaks);

				// 4. inspectPeakStandardMatching()
				inspectPeakStandardMatching(fStdPeakDefinitionList, fStdPeaks);
				
				// Size Peaks Different Corrections
				switch (sampleSizingParams.getPeakCorrectMethod()) {
					// Split-peak correction runs after matching so it can move the matched
					// base-pair values.
					case ClassicSizingParameter.GS2500_PEAK_CORRECTION: // GS-2500
						splitPeakCorrectGS2500(fStdPeaks, sampleSizingParams.getPeakCorrectLimit());
						break;
					case ClassicSizingParameter.LEFT_MOST_PEAK_CORRECTION: // leftmost
						splitPeakCorrectLeftMost(fStdPeaks, sampleSizingParams.getPeakCorrectLimit());
						break;
					case ClassicSizingParameter.RIGHT_MOST_PEAK_CORRECTION: // rightmost
						splitPeakCorrectRightMost(fStdPeaks, sampleSizingParams.getPeakCorrectLimit());
						break;
					case ClassicSizingParameter.NO_PEAK_CORRECTION: // none
					default:
						break;
				}

				// 5. get list of all (matched) peaks (those with characterized BP) ->
				// fMatchedPeaks
				Peak stdPeak;
				for (int i = 0; i < numOfPeaks; i++) {
					stdPeak = (Peak) fStdPeaks.get(i);
					// Both the -1 from trackSignal and the 0 left by split correction mark
					// unmatched peaks.
					if (stdPeak.getPositionBP() > 0) {
						stdPeak.setSizeMatchedBP(stdPeak.getPositionBP());
						fMatchedPeaks.add(stdPeak);
					}
				}
			}
		}

		return true;
	}
	
	private boolean doCalling() {
		int reanalysis = fSample.getAnalysisRequired();
		if (reanalysis == ISample.COMPLETE_ANALYSIS_REQUIRED || reanalysis == ISample.RE_SIZING_REQUIRED || reanalysis == ISample.RE_SIZE_CALLING_REQUIRED) {

			// make sure we have enough peaks
			fNumMatchedPeaks = fMatchedPeaks.size();
			// Size calling needs at least 3 matched peaks and no more than there are definition
			// peaks.
			if (fNumMatchedPeaks >= 3 && fNumMatchedPeaks <= fStdPeakDefinitionList.size()) {
				// check whether any off-scale region appears in the size standard range
				int numberOfOffscalesRegions = fOffscales.size();
				if (numberOfOffscalesRegions > 0) {
					int start = (int) fMatchedPeaks.get(0).getScanNumber();
					int end = (int) fMatchedPeaks.get(fNumMatchedPeaks - 1).getScanNumber();
					int startPt = sampleSizingParams.getAnalysisStartPt();
					int s, f;
					for (short k = 0; k < numberOfOffscalesRegions; k++) {
						// In a full analysis offscale scans are still window indices (saveResults
						// makes them absolute), so the start point is added to compare them with
						// the absolute matched scans.
						s = (int) fOffscales.get(k).getStartScan() + startPt;
						f = (int) fOffscales.get(k).getEndScan() + startPt;
						if ((s >= start && s <= end) || (f >= start && f <= end)) {
							fNumOffScaleRgnsInSzRng++;
						}
					}
				}

				// do size calling
				if (sizeCaller != null) {
					// Arrays fScanNums[] are shifted by the sampleSizingParams.getAnalysisStartPt() value.
					fScanNums = new int[fNumDataPoint];
					// fScanNums holds absolute scans; for example start 1500 and 6500 points give
					// 1500..7999.
					for (int i = 0; i < fScanNums.length; i++) fScanNums[i] = i + sampleSizingParams.getAnalysisStartPt();

					// calculate bps
					fBasepairs = sizeCaller.execute(fMatchedPeaks, fScanNums);
					// This tells doFindAllPeaks that fBasepairs lines up with fScanNums.
					fHasSizeData = true;
				}
			}
		}
		return true;
	}

	/**
	 * Finds peaks per marked dye and converts them to absolute scans. When size calling produced
	 * base pairs, it also sizes them, invalidates out-of-order sizes and trims to the analysis
	 * size range. Peaks are tracked only when baselining is selected; otherwise every dye
	 * contributes none.
	 */
	private boolean doFindAllPeaks() {
		int m_reanalysis = fSample.getAnalysisRequired();
		if (m_reanalysis == ISample.COMPLETE_ANALYSIS_REQUIRED || m_reanalysis == ISample.RE_SIZING_REQUIRED || m_reanalysis == ISample.RE_SIZE_CALLING_REQUIRED) {

			// find the peaks
			fAllPeaks = new ArrayList<IPeak>();
			for (int i = 0, endIndex = 0; i < fNumDye; i++, endIndex = 0) {
				if (!fMarkedForAnalysis[i])
					continue;

				// construct a List < Peak >
				List<IPeak> aldpk_array = new ArrayList<IPeak>();

				// call trackSignal
				if (sampleSizingParams.isBaselineSelected()) {
					int[] thresholds = sampleSizingParams.getPkThreshold();
					aldpk_array = trackSignal(fSignal[i], thresholds[i], sampleSizingParams.getPkMinPeakWidth());
				}

				// copy the peaks
				endIndex = aldpk_array.size();

				if (endIndex > 0) {
					// set the dye index
					for (int j = 0; j < endIndex; j++) {
						IPeak peak = aldpk_array.get(j);
						peak.setDyeIndex(i + 1);
						// FWHM is measured on fSignal while peak scans are still window indices,
						// so this must run before the shift below.
						peak.setFullWidthHalfMax(getFWHM(fSignal[i], (int) peak.getBeginScan(), (int) peak.getEndScan(), (int) peak.getScanNumber()));
					}
				}

				// set to abs pos
				if (endIndex > 0) {
					int ofs = sampleSizingParams.getAnalysisStartPt();
					for (int j = 0; j < endIndex; j++) {
						IPeak peak = aldpk_array.get(j);
						peak.setScanNumber((peak.getScanNumber() + ofs));
						peak.setBeginScan((peak.getBeginScan() + ofs));
						peak.setEndScan((peak.getEndScan() + ofs));
					}
				}

				// set the MM info
				if (endIndex > 0) {
					for (int j = 0; j < endIndex; j++) {
						IPeak peak = aldpk_array.get(j);
						// Example: a well-to-detector value of 50 at scan 2000 gives 10 * 50 /
						// 2000 = 0.25, so area 400 becomes 100.
						double apd = 10 * fSample.getDataCollectionInfo().getWellToReadOrLengthToDetectorDist() / (peak.getScanNumber() + 0.0d);

						// minute storing apd value (mili-meter) for capillary
						// trace
						peak.setPeakAreaMM(peak.getPeakArea() * apd);
						peak.setFullWidthHalfMaxMM(peak.getFullWidthHalfMax() * apd);
					}
				}

				// determine if we have size info
				if (fHasSizeData) {
					// set the BP values for peaks with size calling information
					int ofs = sampleSizingParams.getAnalysisStartPt();
					for (int j = 0; j < endIndex; j++) {
						IPeak peak = aldpk_array.get(j);

						int index = (int) peak.getScanNumber();
						int begin = (int) peak.getBeginScan();
						int end = (int) peak.getEndScan();
						// fBasepairs has one entry per analysed point, indexed by scan minus the
						// analysis start point, the same offset added above.
						peak.setPositionBP(fBasepairs[index - ofs]);
						peak.setBeginPositionBP(fBasepairs[begin - ofs]);
						peak.setEndPositionBP(fBasepairs[end - ofs]);

						// linear interpolation of the average bp width of the
						// peak trace
						double bp2ptRatio = (fBasepairs[end - ofs] - fBasepairs[begin - ofs]) / (end - begin);
						peak.setFullWidthHalfMaxBP(bp2ptRatio * peak.getFullWidthHalfMax());
						peak.setPeakAreaBP(bp2ptRatio * peak.getPeakArea());
					}

					// match size std peaks
					if (i == fSizeStandardDyeNum - 1) {
						// mark all the matched peaks as "Size Matched"
						for (int j = 0; j < aldpk_array.size(); j++) {
							IPeak peak = aldpk_array.get(j);
							// In a matching run fStdPeaks came from trackSignal on this same
							// signal with the same threshold and width, so the two lists pair up
							// index by index.
							if (fStdPeaks.get(j).getPositionBP() > 0) {
								peak.setSizeMatched(true);
								peak.setSizeMatchedBP(fStdPeaks.get(j).getPositionBP());
							}
						}
					}

					// first_outsideMatchedRegion_index ends as the first peak after the first
					// matched scan, or 0 if there is none.
					double firstmatch_scanNum = fMatchedPeaks.get(0).getScanNumber();
					int first_outsideMatchedRegion_index = 0;

					// find first peak after the first matched peak (0 if none)
					for (int j = 0; j < endIndex; j++) {
						if (aldpk_array.get(j).getScanNumber() > firstmatch_scanNum) {
							first_outsideMatchedRegion_index = j;
							break;
						}
					}

					double lastmatch_scanNum = fMatchedPeaks.get(fNumMatchedPeaks - 1).getScanNumber();
					int k;
					boolean flag;
					final int unmatchedPeak_size = endIndex;

					// check BP order going forward from first unmatched peak
					// inside size std range
					for (k = first_outsideMatchedRegion_index, flag = true; k < unmatchedPeak_size - 1 && flag; k++) {
						// Stops at the first drop in base pairs or at the first peak past the last
						// matched scan. k has then already stepped on to peak2, so the reset below
						// starts there.
						IPeak peak1 = aldpk_array.get(k);
						IPeak peak2 = aldpk_array.get(k + 1);
						// stop on wrong order or if the position moves outside the
						// matched region
						if (peak1.getPositionBP() > peak2.getPositionBP() || peak2.getScanNumber() > lastmatch_scanNum) {
							flag = false;
						}
					}
					// if we have wrong order, set nucl acid value of all
					// peaks from peak[k] on to an error value (-1)
					if (!flag) {
						for (int j = k; j < unmatchedPeak_size; j++) {
							aldpk_array.get(j).setPositionBP(-1);
						}
					}

					// check BP order going backward from first unmatched peak
					// inside size std range
					for (k = first_outsideMatchedRegion_index, flag = true; k > 0 && flag; k--) {
						// Here k ends on peak1 of the failing pair, so the reset covers indices 0
						// to k inclusive.
						IPeak peak1 = aldpk_array.get(k - 1);
						IPeak peak2 = aldpk_array.get(k);
						if (peak1.getPositionBP() > peak2.getPositionBP()) {
							flag = false;
						}
					}
					// if we have order error, set nucl acid value of all
					// peaks up to peak[k] to an error value (-1)
					if (!flag) {
						for (int j = 0; j <= k; j++) {
							aldpk_array.get(j).setPositionBP(-1);
						}
					}

					// Keep the run from the first valid peak at or above the start size to the
					// last one at or below the stop size, with TOLERANCE either side. Peaks at -1
					// before the first valid one are passed over without moving lowVal. A -1 after
					// it ends the scan. With no valid peak nothing is trimmed.
					if (!sampleSizingParams.isAnalysisAllSizes()) {

						double lowVal = 0;
						double highVal = unmatchedPeak_size - 1;
						double TOLERANCE = 0.0000001;
						double analysisStartSize = sampleSizingParams.getAnalysisStartSize();
						double analysisStopSize = sampleSizingParams.getAnalysisStopSize();
						boolean foundStart = false;
						IPeak peakInfo = null;

						for (k = 0; k < unmatchedPeak_size; k++) {
							peakInfo = aldpk_array.get(k);
							double peakPosBP = peakInfo.getPositionBP();
							if (peakPosBP < 0) {
								if (foundStart)
									break;
								continue;
							}

							if (!foundStart) {
								foundStart = true;
							}

							// get fragment start point
							if (peakPosBP < analysisStartSize - TOLERANCE) {
								lowVal = k + 1;
								continue;
							}

							// get fragment stop point
							if (peakPosBP > analysisStopSize + TOLERANCE) {
								highVal = k - 1;
								break;
							}
						}

						// trim array
						int size = (int) (highVal - lowVal + 1);
						if (size != unmatchedPeak_size) {
							// subList is a view backed by the full list; fAllPeaks receives its
							// elements below.
							aldpk_array = aldpk_array.subList((int) lowVal, (int) highVal + 1);
							endIndex = size;
						}
					} // end trim aldpk_array
				} // end fHasSizeData

				if (aldpk_array != null && !aldpk_array.isEmpty())
					fAllPeaks.addAll(aldpk_array);
			} // end - order and mark-for-analysis all peaks
		}
		return true;
	}
	
	/**
	 * Order matters. Offscale regions come first because multicomponenting corrects them. Signal
	 * conditioning precedes matching, and peak finding comes last because it reads fBasepairs and
	 * fStdPeaks.
	 */
	private boolean executeGeneScanAlgorithm() {
		if (!doOffscale())
			return false;
		if (!doMulticomponenting())
			return false;
		if (!doBaselining())
			return false;
		if (!doSmoothing())
			return false;
		// Matching and calling run only when setupAnalysis found a usable size standard, which
		// requires baselining to be selected.
		if (fIsSizeCalling) {
			if (!doMatching())
				return false;
			if (!doCalling())
				return false;
		}
		if (!doFindAllPeaks())
			return false;
		return true;
	}

	/**
	 * Loads the raw signal, fixes the analysis window and copies it into fSignal. For other modes
	 * it then replaces fSignal with the stored analyzed signal. A failure only sets fErrorCode,
	 * which doClassicProcessing checks afterwards.
	 */
	private void setupAnalysis() {
		fErrorCode = kAnalysisSuccess;
		
		// sanity check for DC multicomponing
		if (fSample.isDCMulticomponented()
				&& sampleSizingParams.isMulticomponentSelected()) {
			// A sample multicomponented at collection is not unmixed again. The change stays on
			// sampleSizingParams for later samples of the same execute call.
			sampleSizingParams.setMulticomponent(false);
		}
		
		// get the raw data
		short[][] signal = null;

		// fRawdata to signal arrays
		List<IElectropherogram> rawdata_List = fSample.getRawData();
		fNumDye = rawdata_List.size();
		short[] tmpData;
		int dyeIndex;
		for (int i = 0; i < fNumDye; i++) {
			IElectropherogram channel = rawdata_List.get(i);
			tmpData = channel.getSignalAsShortArray();
			dyeIndex = channel.getDyeIndex();
			if (signal == null) {
				fNumDataPoint = tmpData.length;
				signal = new short[fNumDye][fNumDataPoint];
			}
			// Channels are placed by 1-based dye index, so list order does not matter but indices
			// must be 1..fNumDye. The first channel's length sets fNumDataPoint, and every channel
			// must be at least that long.
			System.arraycopy(tmpData, 0, signal[dyeIndex - 1],0,fNumDataPoint);
		}
		fIsSizeCalling = false;
		fHasSizeData = false;
		fScanNums = null;
		fBasepairs = null;

		// get size standard def
		if (sampleSizingParams.isBaselineSelected()) {
			if (getStandard()) {
				fIsSizeCalling = true;
			} else {
				fSizeCallingMessage = kNotSizeCalled;
			}
		}

		// make sure input range is valid
		int inputstartPt = fSample.getRawDataStartPt();
		int inputpts = fNumDataPoint;
		int inputDataRange = inputpts;
		int ofs = 0;
		// Stop is exclusive: start 0 with 8000 points gives stop 8000.
		int inputstopPt = inputstartPt + inputDataRange;
		
		if (sampleSizingParams.isAnalysisFullRange()) {
			sampleSizingParams.setAnalysisStartPt(inputstartPt);
			sampleSizingParams.setAnalysisStopPt(inputstopPt);
		} else {
			if (sampleSizingParams.getAnalysisStartPt() < inputstartPt) {
				sampleSizingParams.setAnalysisStartPt(inputstartPt);
			}
			if (sampleSizingParams.getAnalysisStopPt() > inputstopPt) {
				sampleSizingParams.setAnalysisStopPt(inputstopPt);
			}
			
			// Example: raw start 0, 8000 points, requested 1500..9000. Stop is clamped to 8000,
			// the range is 6500 points and ofs is 1500.
			inputDataRange = sampleSizingParams.getAnalysisStopPt() - sampleSizingParams.getAnalysisStartPt();
			// we need the offset to number the peaks correctly
			ofs = sampleSizingParams.getAnalysisStartPt() - inputstartPt;
			fNumDataPoint = inputDataRange;
		}

		// check the size of the analysis range
		if (inputDataRange < 250) {
			// Ranges must be 250..50000 points inclusive.
			failure(kBogusAnalysisRangeErr);
			return;
		}
		if (inputDataRange > 50000) {
			failure(kAnalysisRangeTooLargeErr);
			return;
		}

		// create signal dye arrays
		fSignal = new short[fNumDye][inputDataRange];

		// multicomponenting
		fNumOffScaleRgnsInSzRng = 0;
		if (sampleSizingParams.isMulticomponentSelected()) {
			// Initialize multicomponenting matrix.
			getMulticomponentMatrix();

			// copy specified range of input points
			for (int i = 0; i < fNumDye; i++) {
				// Before copying, the first two and last two points of each whole raw channel take
				// the value of the third point from their end. Only this local copy changes.
				if (inputpts >= 3) {
					signal[i][0] = signal[i][2];
					signal[i][1] = signal[i][2];
					signal[i][inputpts - 1] = signal[i][inputpts - 3];
					signal[i][inputpts - 2] = signal[i][inputpts - 3];
				}
				System.arraycopy(signal[i], ofs, fSignal[i], 0, inputDataRange);
			}
		} else {
			// copy specified range of input points
			for (int i = 0; i < fNumDye; i++) {
				System.arraycopy(signal[i], ofs, fSignal[i], 0, inputDataRange);
			}
		}
		
		// process each dye
		fMarkedForAnalysis = new boolean[fNumDye];
		Arrays.fill(fMarkedForAnalysis, true);
		
		// without a full analysis, work on the already analyzed signal
		if (fSample.getAnalysisRequired() != ISample.COMPLETE_ANALYSIS_REQUIRED) {
			// For other modes, fSignal, fNumDataPoint and fOffscales come from the stored result.
			// The start point computed above still numbers absolute scans.
			fOffscales = fSample.getAnalysisResult().getOffscales();
			List<IElectropherogram> ch_list = fSample.getAnalysisResult().getAnalyzedData();
			fSignal = null;
			for (int i = 0; i < fNumDye; i++) {
				IElectropherogram channel = ch_list.get(i);
				tmpData = channel.getSignalAsShortArray();
				dyeIndex = channel.getDyeIndex();
				if (fSignal == null) {
					fNumDataPoint = tmpData.length;
					fSignal = new short[fNumDye][fNumDataPoint];
				}
				System.arraycopy(tmpData, 0, fSignal[dyeIndex - 1],0,fNumDataPoint);
			}
		}
		// without matching, reuse the existing size standard peaks
		if (fSample.getAnalysisRequired() != ISample.COMPLETE_ANALYSIS_REQUIRED 
				&& fSample.getAnalysisRequired() != ISample.RE_SIZING_REQUIRED) {
			// Matching does not run in these modes, so the stored standard-dye peaks are reused,
			// and the size-matched ones become fMatchedPeaks.
			List<IPeak> existPeaks = fSample.getAnalysisResult().getPeaks();
			if(existPeaks!=null) {
				fStdPeaks = new ArrayList<IPeak>();
				fMatchedPeaks = new ArrayList<IPeak>();
				for(IPeak peak:existPeaks) {
					if(peak.getDyeIndex()==fSizeStandardDyeNum) {
						fStdPeaks.add(peak);
						if (peak.isSizeMatched()) {
							fMatchedPeaks.add(peak);
						}
					}
				}
			}
		}
	}

	/**
	 * Builds the sorted definition peak list. Returns false, meaning no size calling, when there
	 * is no standard, its dye number exceeds the dye count, or no entry has a positive size.
	 */
	private boolean getStandard() {
		// get size std info
		ISizeStandard std = fSample.getAnalysisParameter().getSizeStandard();
		if (std == null) {
			return false;
		}

		// set the host property
		fSizeStandardDyeNum = std.getDyeIndex();

		if (fSizeStandardDyeNum > fNumDye) {
			return false;
		}

		List<Double> stdList = std.getSizeStdDefinition();
		List<Double> scanList = std.getScanDefinition();

		// Size Standard Definition
		double bpSize;
		double scanSize;
		int sizeDef = stdList.size();
		fStdPeakDefinitionList = new ArrayList<IPeak>(sizeDef);

		for (int i = 0; i < sizeDef; i++) {
			bpSize = stdList.get(i).doubleValue();
			// a bp value of 0 is not on std, skip
			if (bpSize > 0) {
				// scanList is read at the same index, so it must be at least as long as stdList
				// wherever sizes are positive.
				scanSize = scanList.get(i).doubleValue();
				Peak peak = new Peak();
				peak.setScanNumber(scanSize);
				peak.setPositionBP(bpSize);
				fStdPeakDefinitionList.add(peak);
			}
		}

		if (fStdPeakDefinitionList.isEmpty()) {
			return false;
		}
		
		// sort using peak sorter
		Collections.sort(fStdPeakDefinitionList, new PeakSorter());

		return true;
	}

	private void getMulticomponentMatrix() {
		try {
			fMcMatrix = (fSample.getAnalysisParameter().getMatrix());
		} catch (Exception e) {
			fMcMatrix = null;
		}

		if (fMcMatrix == null) {
			failure(kMatrixNotFoundErr);
			return;
		}
		// validate that there is at least on non-zero value in the Matrix list
		List<Double> mtrxValues = fMcMatrix.getValue();
		double mtrxValue;
		double maxMtrxValue = 0;
		// At least one positive entry is required; a matrix of only zeros or negatives fails as a
		// bad matrix.
		for (int i = 0; i < mtrxValues.size(); i++) {
			mtrxValue = mtrxValues.get(i).doubleValue();
			if (maxMtrxValue < mtrxValue) {
				maxMtrxValue = mtrxValue;
			}
		}
		if (maxMtrxValue == 0) {
			failure(kBadMatrixErr);
			return;
		}
	}

	/**
	 * get peak full width half max
	 * @param sig
	 * @param peakBegin
	 * @param peakEnd
	 * @param peakCen
	 * @return
	 */
	private double getFWHM(short[] sig, int peakBegin, int peakEnd, int peakCen) {
		// Width at half the apex height, in scans, with linear interpolation between samples.
		// Requires peakBegin <= peakCen <= peakEnd, and a non-positive apex gives 0. If one side
		// stopped at a boundary above half max, the other side is re-measured at that higher
		// level, so both sides use one level.
		double pLHL, pRHL, pXL, pXR, mid, tmp1;
		int tmp;
		List<Integer> crossL = new ArrayList<Integer>();
		List<Integer> crossR = new ArrayList<Integer>();

		mid = sig[peakCen];
		if (mid <= 0)
			return 0;

		mid /= 2;

		// find the position of half max on left side of peak
		tmp = peakCen;
		pLHL = 0;
		pXL = 0;

		tmp--;
		while (tmp >= peakBegin && sig[tmp] > mid) {
			tmp--;
		}
		// if sig[peakBegin] value is still > mid
		if (tmp < peakBegin) {
			// Half max is not reached before the peak start, so use the start and its height.
			pXL = peakBegin;
			pLHL = sig[peakBegin];
		} else {
			// determine location of half-max
			tmp1 = sig[tmp + 1] - sig[tmp];
			if (tmp1 > 0) {
				// Example: mid 500 between sig[tmp] = 400 and sig[tmp + 1] = 800 puts the crossing
				// at tmp + 0.25.
				pXL = tmp + (mid - sig[tmp]) / tmp1;
				pLHL = mid;
			} else {
				pXL = tmp;
				pLHL = sig[tmp];
			}
		}

		// find the position of half max on right side of peak
		tmp = peakCen;
		pRHL = 0;
		pXR = 0;
		tmp++;
		while (tmp <= peakEnd && sig[tmp] > mid) {
			tmp++;
		}
		// if sig[peakEnd] value is still > mid
		if (tmp > peakEnd) {
			pXR = peakEnd;
			pRHL = sig[peakEnd];
		} else {
			// determine location of half-max
			tmp1 = sig[tmp - 1] - sig[tmp];
			if (tmp1 > 0) {
				pXR = tmp - (mid - sig[tmp]) / tmp1;
				pRHL = mid;
			} else {
				pXR = tmp;
				pRHL = sig[tmp];
			}
		}

		// check if either end of peak has larger y-value
		if (pLHL > pRHL) {
			// re-locate the right side at the level of the left side:
			// find the last point right of the centre above pLHL
			for (tmp = peakCen; tmp <= peakEnd; tmp++) {
				if (sig[tmp] > pLHL) {
					crossL.add(new Integer(tmp - peakCen + 1));
				}
			}

			if (crossL.isEmpty()) {
				tmp = 1;
			} else {
				tmp = crossL.get(crossL.size() - 1).intValue();
			}
			
			// The stored offsets are 1-based, so subtracting 1 turns them back into indices.
			// lastAbove is the last point right of the centre above the level, not the first
			// crossing.
			int lastAbove = peakCen + tmp - 1;
			
			crossL.clear();

			// find the first point right of the centre below pLHL
			for (tmp = peakCen; tmp <= peakEnd; tmp++) {
				if (sig[tmp] < pLHL) {
					crossR.add(new Integer(tmp - peakCen + 1));
				}
			}

			if (crossR.isEmpty()) {
				tmp = peakEnd - peakCen + 1;
			} else {
				tmp = crossR.get(0).intValue();
			}

			// With no point below the level, firstBelow is peakEnd.
			int firstBelow = peakCen + tmp - 1;
			pXR = lastAbove;

			// interpolate between the two points
			if (sig[lastAbove] > sig[firstBelow]) {
				pXR = lastAbove + (sig[lastAbove] - pLHL) * (firstBelow - lastAbove) / (sig[lastAbove] - sig[firstBelow]);
			}

		} else if (pLHL < pRHL) {
			// re-locate the left side at the level of the right side:
			// find the last point from the peak begin below pRHL
			for (tmp = peakBegin; tmp <= peakCen; tmp++) {
				if (sig[tmp] < pRHL) {
					crossL.add(new Integer(tmp - peakBegin + 1));
				}
			}

			if (crossL.isEmpty()) {
				tmp = 1;
			} else {
				tmp = crossL.get(crossL.size() - 1).intValue();
			}

			int lastBelow = peakBegin + tmp - 1;
			crossL.clear();

			// find the first point from the peak begin above pRHL
			for (tmp = peakBegin; tmp <= peakCen; tmp++) {
				if (sig[tmp] > pRHL) {
					crossR.add(new Integer(tmp - peakBegin + 1));
				}
			}
			
			if (crossR.isEmpty()) {
				tmp = peakCen - peakBegin + 1;
			} else {
				tmp = crossR.get(0).intValue();
			}

			int firstAbove = peakBegin + tmp - 1;
			pXL = lastBelow;
			if (sig[firstAbove] > sig[lastBelow]) {
				pXL = lastBelow + (pRHL - sig[lastBelow]) * (firstAbove - lastBelow) / (sig[firstAbove] - sig[lastBelow]);
			}
		}

		// calculate the full width at half max
		return (pXR - pXL);
	}
	

	/**
	 * find off-scale regions
	 * A point is saturated when any dye is at or above 8191 (2^13 - 1). Consecutive
	 * saturated points form a region; a single unsaturated point does not end it.
	 * At most 100 regions are collected.
	 * 
	 * @param signal
	 * @return
	 */
	private List<IOffscale> findOffscaleRgns(short[][] signal) {
		// A null signal yields an empty list. Otherwise every dye must have at least as many
		// points as dye 0.
		if (signal == null) {
			return new ArrayList<IOffscale>();
		}
		
		int numDataChannels = signal.length;
		int numberOfSignalPoints = signal[0].length;
		int i, i_S1, i_S2, dye;
		int state;

		i_S1 = i_S2 = 0;
		state = 1;

		List<IOffscale> offScaleRgnList = new ArrayList<IOffscale>();

		for (i = 0; i < numberOfSignalPoints; i++) {
			boolean saturated = false;
			for (dye = 0; dye < numDataChannels; dye++) {
				if (signal[dye][i] >= 8191) {
					saturated = true;
				}
				// if one dye is saturated, it's a saturation; break; to save loop execution time.
				if (saturated) {
					break;
				}
			}
			
			switch (state) {
			case 1: // haven't found a saturated pt yet
				if (saturated == true) {
					// new off scale region
					i_S1 = i;
					// found the first saturated point
					state = 2;
				}
				break;
			case 2: // have found the starting pt of off scale region
				// Stepping i back makes the loop re-read this same unsaturated point in state 3.
				// Worked trace: points 10, 11 and 13 saturated and 12, 14 and 15 not give one
				// region, 10..13. It is stored when point 15 is read, because only two unsaturated
				// points in a row end a region.
				if (saturated == false) {
					// end of consecutive saturated pts is previous pt
					i--;
					i_S2 = i;
					state = 3;
				}
				break;
			// The first visit after the step back always has i - i_S2 equal to 1, so nothing is
			// stored until the following point is also unsaturated.
			case 3: // have followed i_S2 by one non-saturated pt
				// previous point was not saturated, this one is
				if (saturated == true) {
					// not through with off-scale point
					state = 2;
				} else {
					// done with the off-scale region, check if multiples were found.
					if ((i - i_S2) > 1) {
						// done with off-scale region,
						// add previous pts
						int maxLoop = i_S2;
						// create a new off-scale region
						IOffscale offscle = new Offscale();
						offscle.setStartScan(i_S1);
						offscle.setEndScan(maxLoop);
						offScaleRgnList.add(offscle);
						
						state = 1; // seek new starting pt for new off-scale region.
					}
				}
				break;
			} // end switch(state)

			// Set a max off-scale regions to 100
			if (offScaleRgnList.size() >= 100) {
				// Size only changes right after a region is added, when state is 1. So once the
				// cap is hit, the tail checks below add nothing more.
				break;
			}

		} // end find off-scale regions

		// check if found new off-scale regions
		if (state == 2) {
			// off-scale region goes to end of data
			int endLoop = numberOfSignalPoints - 1;
			// Data ended inside a region, so the region runs to the last point.
			IOffscale os = new Offscale();
			os.setStartScan(i_S1);
			os.setEndScan(endLoop);
			offScaleRgnList.add(os);

		} else if (state == 3) {
			// off-scale region has ended
			int endLoop = i_S2;
			// Data ended one unsaturated point after a region, so that region ends at i_S2.
			IOffscale os = new Offscale();
			os.setStartScan(i_S1);
			os.setEndScan(endLoop);
			offScaleRgnList.add(os);
		}

		return offScaleRgnList;
	} // end find off-scale regions

	/**
	 * Multicomponent signal will unmix dye signal to get dye pure signal
	 * 
	 * Each output dye signal is the sum of the input channel signals weighted by
	 * the corresponding row of the matrix.
	 * 
	 * @param signal
	 * @param matrix
	 */

	private void multiComponentSignals(short[][] signal, Matrix matrix) {
		if (signal == null || matrix == null) {
			return;
		}
		
		int numDataChannels = signal.length;
		int numberOfDataPts = signal[0].length;

		int i, chan, pt, tnm;

		double newSignalVector[][] = null;

		// number of dyes by number of signals
		tnm = matrix.getNumberOfDye();
		int numColors = matrix.getNumberOfSpectrum();

		// Convert to array
		double[][] matrixValues = new double[tnm][numColors];
		int vector = 0;
		List<Double> pmatrix = matrix.getValue();
		// Values are row-major: row i, column chan is entry i * numColors + chan. Example: 4 dyes
		// by 4 spectra take 16 values.
		for (i = 0; i < tnm; i++) {
			for (chan = 0; chan < numColors; chan++) {
				matrixValues[i][chan] = pmatrix.get(vector++).doubleValue();
			}
		}

		// Allocate memory for multicomponented signals
		newSignalVector = new double[numDataChannels][numberOfDataPts];

		int maxChan = numColors;
		double tempDouble;
		// Do the matrix multiply
		for (chan = 0; chan < tnm; chan++) {
			for (pt = 0; pt < numberOfDataPts; pt++) {
				tempDouble = 0;
				for (i = 0; i < maxChan; i++) {
					// Output dye chan reads input channels 0..numColors-1 at the same point. So
					// the signal needs at least numColors channels, and tnm must not exceed the
					// channel count.
					tempDouble += matrixValues[chan][i] * signal[i][pt];
					newSignalVector[chan][pt] = tempDouble;
				}
			}
		}

		// Now update the dyeData pointers with the newly multicomponented signal.
		for (int i1 = 0; i1 < tnm; i1++) {
			for (int i2 = 0; i2 < numberOfDataPts; i2++) {
				// Written back only after all dyes are computed, because every output reads all
				// inputs at that point. The cast drops the fraction.
				signal[i1][i2] = (short) newSignalVector[i1][i2];
			}
		}

		return;
	}

	/**
	 * Correct offscale regions for mixing.
	 * 
	 * Each off-scale region, widened by one point on either side, is flattened in
	 * every dye to the larger of its two boundary values (not below 0).
	 * 
	 * @param signal
	 * @param offscales
	 * 
	 */
	private void correctOffscaleRgns(short[][] signal, List<IOffscale> offscales) {
		if ((offscales == null) || offscales.isEmpty()) {
			return;
		}
		
		if (signal == null) {
			return;
		}
		
		int numDataChannels = signal.length;
		int numberOfDataPts = signal[0].length;

		// for each off scale region
		for (int i = 0; i < offscales.size(); i++) {
			// 'startLoop' an 'endLoop' are the values with which to
			// start the search given by the range.
			IOffscale os = offscales.get(i);
			// Example: region 100..120 flattens points 99..121 in each dye to the larger of
			// signal[99] and signal[121]. The widening is clipped to the array ends.
			int startLoop = (int) (os.getStartScan() - 1);
			int endLoop = (int) (os.getEndScan() + 1);

			// check the boundary indices
			if (startLoop < 0)
				startLoop = 0;
			if (endLoop >= numberOfDataPts)
				endLoop = numberOfDataPts - 1;

			// for each color sequence replace the region with the boundary value
			for (int k = 0; k < numDataChannels; k++) {
				short minValue = (signal[k][startLoop] > signal[k][endLoop]) ? signal[k][startLoop]
						: signal[k][endLoop];
				if (minValue < 0)
					minValue = 0;

				for (int j = startLoop; j <= endLoop; j++) {
					signal[k][j] = minValue;
				}
			}
		}
	}

	// deal with offsetSignalAboveLevel
	private void offsetSignalAboveLevel(short[][] signal, short minLevel) {
		int numDataChannels = signal.length;
		int numberOfDataPts = signal[0].length;
		int i, k;
		short inValue;
		short XMAX = 8191; // 8191 is the maximum value we can handle

		// for each color sequence offset to minimum level
		for (k = 0; k < numDataChannels; k++) {
			// find the minimum value
			inValue = minLevel;

			for (i = 0; i < numberOfDataPts; i++) {
				if (signal[k][i] < inValue) {
					inValue = signal[k][i];
				}
			}

			// The search starts from minLevel, so only dyes dipping below it shift. Example with
			// minLevel 0: a lowest value of -120 adds 120 to every point. A point at 8100 becomes
			// 8191, because 120 is not below 8191 - 8100 = 91.
			if (inValue < minLevel) {
				inValue = (short) (minLevel - inValue);
				for (i = 0; i < numberOfDataPts; i++) {
					if (inValue < XMAX - signal[k][i])
						signal[k][i] += inValue;
					else
						signal[k][i] = XMAX;
				}

			}
		}
	}

	/**
	 * Smooth the signal in place; each pass averages every point with its right
	 * neighbour and then the result with its left neighbour.
	 * 
	 * @param signal
	 * @param passes
	 */
	private void binSmooth(short[] signal, int passes) {
		int xLoop;
		int sl = signal.length - 1;
		short[] y0 = new short[signal.length];

		// Worked pass on 0, 4, 8, 4, 0: pairwise means are 2, 6, 6, 2, then points 1..3 become 4,
		// 6, 4. The first and last points never change, and the shift rounds toward negative
		// infinity.
		for (int i = 0; i < passes; i++) {
			for (xLoop = 0; xLoop < sl; xLoop++)
				y0[xLoop] = (short) ((signal[xLoop] + signal[xLoop + 1]) >> 1);
			for (xLoop = 1; xLoop < sl; xLoop++)
				signal[xLoop] = (short) ((y0[xLoop] + y0[xLoop - 1]) >> 1);
		}
	}
	
	/**
	 * find the best match of our marker channel peaks and peaks from the size standard definition
	 * @param stdPeakDefinitionList
	 * @param stdpks_List
	 */
	private void matchStandardDyeWithStandardDefinition(List<IPeak> stdPeakDefinitionList, List<IPeak> stdpks_List) {
		// search limits of the quadratic term
		double MAX_SCALOFFET = 2.0e-5;
		// Grid search for a quadratic map from definition scans to found scans, both taken
		// relative to the first definition peak: expected = scaloff * d^2 + scaleFactor * d +
		// offset. Example: d 200, quadratic 0, scale 1.05, offset -30 expects a found peak 180
		// scans after the first definition scan. The MAX_ values are reassigned as the search
		// narrows.
		final double MIN_SCALOFFET = -2.0e-5;
		final double MAX_SCALOFFET_INC = 5.0e-6;
		final double MINIMUM_SCALOFFET_INCREMENT = 2.0e-8;
		// search limits of the scale factor
		double MAX_SCALE_FACTOR = 1.20;
		final double MIN_SCALE_FACTOR = 0.80;
		final double MAXIMUM_SCALE_FACTOR_INC = 0.02;
		final double MIN_SCALE_FACTOR_INC = 0.0005;
		// search limits of the scan offset
		double MAX_OFS = 400.0;
		final double MIN_OFS = -400.0;
		final double MAX_INC_OFS = 5.0;
		final double MIN_INC_OFS = 0.5;

		int m_NUM_DEFPKS = stdPeakDefinitionList.size();
		int m_NUM_STDPKS = stdpks_List.size();

		// First-pass steps: 4e-5 / 10 = 4e-6 (kept), 0.4 / 10 = 0.04 (capped to 0.02), 800 / 20 =
		// 40 (capped to 5).
		double scalOffsetIncrement = (MAX_SCALOFFET - MIN_SCALOFFET) / 10.0;
		double scaleFactorIncrement = (MAX_SCALE_FACTOR - MIN_SCALE_FACTOR) / 10.0;
		double scanOfsIncrement = (MAX_OFS - MIN_OFS) / 20.0;
		if (scalOffsetIncrement > MAX_SCALOFFET_INC)
			scalOffsetIncrement = MAX_SCALOFFET_INC;
		if (scaleFactorIncrement > MAXIMUM_SCALE_FACTOR_INC)
			scaleFactorIncrement = MAXIMUM_SCALE_FACTOR_INC;
		if (scanOfsIncrement > MAX_INC_OFS)
			scanOfsIncrement = MAX_INC_OFS;

		double bestFitOfsLOC = 0;
		double bestFitScaleLOC = 1.0;
		double bestFitScaloffet = 0;
		int minimumPeaksFound = 0;
		// The starting error allows 50 per definition peak. The match count is compared first, so
		// this value only bounds the early exit in computeTotalError.
		double minError = m_NUM_DEFPKS * 50.0;

		// Five passes. Each starts from the best values so far and narrows the ranges around them.
		for (int p1 = 0; p1 < 5; p1++) {
			double startOfsLOC = bestFitOfsLOC;
			double startScaleLOC = bestFitScaleLOC;
			double startScaloffLOC = bestFitScaloffet;

			// search outward from the start values, alternating between both sides
			int step1 = 0;
			short incdir1 = 1;
			// Each loop visits start, start - inc, start + inc, start - 2inc, start + 2inc, ...
			// and stops at the first value above its MAX. So the lower side reaches as far below
			// start as the upper side reaches above it.
			for (double scaloffLOC = startScaloffLOC; scaloffLOC <= MAX_SCALOFFET; scaloffLOC = startScaloffLOC + incdir1 * step1 * scalOffsetIncrement) {
				int step2 = 0;
				short incdir2 = 1;
				for (double scalFactLOC = startScaleLOC; scalFactLOC <= MAX_SCALE_FACTOR; scalFactLOC = startScaleLOC + incdir2 * step2 * scaleFactorIncrement) {
					int step3 = 0;
					short incdir3 = 1;
					for (double scanOfsLOC = startOfsLOC; scanOfsLOC <= MAX_OFS; scanOfsLOC = startOfsLOC + incdir3 * step3 * scanOfsIncrement) {

						double[] errorAndMinpeaks = computeTotalError(m_NUM_DEFPKS, m_NUM_STDPKS, stdPeakDefinitionList, stdpks_List, scaloffLOC, scalFactLOC, scanOfsLOC, minimumPeaksFound, minError, -1);
						double err = errorAndMinpeaks[0];
						int minfnd = (int) errorAndMinpeaks[1];

						// More matched peaks always win. Among equal counts the lower total error
						// wins.
						if ((minimumPeaksFound < minfnd) || ((minimumPeaksFound == minfnd) && (minError > err))) {
							minError = err;
							minimumPeaksFound = minfnd;
							// save best fit values
							bestFitOfsLOC = scanOfsLOC;
							bestFitScaleLOC = scalFactLOC;
							bestFitScaloffet = scaloffLOC;
						}
						if (incdir3 == 1)
							step3++;
						incdir3 = (short) -incdir3;
					} // end scan offset loc
					if (incdir2 == 1)
						step2++;
					incdir2 = (short) -incdir2;
				} // end scaleFactor loc
				if (incdir1 == 1)
					step1++;
				incdir1 = (short) -incdir1;
			} // end scaloff loc

			// narrow the search space around the best fit
			if (p1 == 0) {
				// After the first pass, each range becomes the best value plus or minus two steps
				// (four for the offset) and is cut into 10 (20) new steps. Example offset: step 5
				// gives MAX_OFS = best + 20 and a new step of 40 / 20 = 2.
				MAX_SCALOFFET = bestFitScaloffet + 2.0 * scalOffsetIncrement + MINIMUM_SCALOFFET_INCREMENT;
				scalOffsetIncrement = (MAX_SCALOFFET - (bestFitScaloffet - 2.0 * scalOffsetIncrement - MINIMUM_SCALOFFET_INCREMENT)) / 10.0;
				MAX_SCALE_FACTOR = bestFitScaleLOC + 2.0 * scaleFactorIncrement;
				scaleFactorIncrement = (MAX_SCALE_FACTOR - (bestFitScaleLOC - 2.0 * scaleFactorIncrement)) / 10.0;
				MAX_OFS = bestFitOfsLOC + 4.0 * scanOfsIncrement;
				scanOfsIncrement = (MAX_OFS - (bestFitOfsLOC - 4.0 * scanOfsIncrement)) / 20.0;
			} else {
				// Later passes cover about 1.5 steps above the best value and divide the step by
				// 5, clamped to the per-parameter limits. Example offset: step 2 gives MAX_OFS =
				// best + 3 and a step of 0.4, raised to 0.5.
				MAX_SCALOFFET = bestFitScaloffet + 1.5 * scalOffsetIncrement + MINIMUM_SCALOFFET_INCREMENT;
				scalOffsetIncrement /= 5.0;
				MAX_SCALE_FACTOR = bestFitScaleLOC + 1.5 * scaleFactorIncrement;
				scaleFactorIncrement /= 5.0;
				MAX_OFS = bestFitOfsLOC + 1.5 * scanOfsIncrement;
				scanOfsIncrement /= 5.0;

				if (scalOffsetIncrement > MAX_SCALOFFET_INC)
					scalOffsetIncrement = MAX_SCALOFFET_INC;
				if (scalOffsetIncrement < MINIMUM_SCALOFFET_INCREMENT)
					scalOffsetIncrement = MINIMUM_SCALOFFET_INCREMENT;

				if (scaleFactorIncrement > MAXIMUM_SCALE_FACTOR_INC)
					scaleFactorIncrement = MAXIMUM_SCALE_FACTOR_INC;
				if (scaleFactorIncrement < MIN_SCALE_FACTOR_INC)
					scaleFactorIncrement = MIN_SCALE_FACTOR_INC;

				if (scanOfsIncrement > MAX_INC_OFS)
					scanOfsIncrement = MAX_INC_OFS;
				if (scanOfsIncrement < MIN_INC_OFS)
					scanOfsIncrement = MIN_INC_OFS;
			}
		}

		// store the matched base pair values using the best fit
		computeTotalError(m_NUM_DEFPKS, m_NUM_STDPKS, stdPeakDefinitionList, stdpks_List, bestFitScaloffet, bestFitScaleLOC, bestFitOfsLOC, minimumPeaksFound, minError, 2);
	}
	
	/**
	 * Scores one parameter set and returns {total error, number of definition peaks matched}. pass
	 * -1 is the search mode with early exit. pass 2 writes each matched definition's base pairs
	 * onto its found peak; matchStandardDyeWithStandardDefinition does this once, with the best
	 * fit. At least one found peak and one definition peak are required.
	 */
	private double[] computeTotalError(int nDefPks, int nStdPks, List<IPeak> stdPeakDefinitionList, List<IPeak> stdPks_List, double scaloffsetLOC, double scaleFactorLOC, double scaOffLOC, int minimumPeaksFound, double minimumError, int pass) {

		boolean foundPeak = false;
		boolean storeIt = false;
		double currError = 0;
		int madeit = 0;
		int k;
		int maxMatchedPeaks = 0;
		int pdex = 0;
		// eok holds the distance of the current found peak's best match. It starts far above the
		// 10-scan tolerance.
		double eok = 10000;
		final double LDMZ = ((Peak) stdPeakDefinitionList.get(0)).getScanNumber();

		for (k = 0; k < nDefPks; k++) {
			final double epk = ((Peak) stdPeakDefinitionList.get(k)).getScanNumber() - LDMZ;
			final double curPeak = scaloffsetLOC * epk * epk + scaleFactorLOC * epk + scaOffLOC;

			// Matching is monotonic: the search starts at the last matched found peak (madeit), so
			// definitions map to found peaks in scan order and an earlier peak is never
			// reconsidered.
			double spak = Math.abs(curPeak - (((Peak) stdPks_List.get(madeit)).getScanNumber() - LDMZ));

			// find the closest std peak from the last matched one on
			for (int i = madeit + 1; i < nStdPks; i++) {
				double scpk = Math.abs(curPeak - (((Peak) stdPks_List.get(i)).getScanNumber() - LDMZ));
				if (spak > scpk) {
					spak = scpk;
					pdex = i;
				} else {
					// if spak > testPeak
					if (pdex == madeit && (eok < spak)) {
						// The closest peak is the one the previous definition already matched, and
						// matched more closely, so take the next peak to let this definition have
						// its own.
						spak = scpk;
						pdex = i;
					}
					break;
				}
			}

			// A definition matches only within 10 scans of its predicted position.
			if (spak < 10.0) {
				if (foundPeak) {
					// A new found peak means the previous peak's error is final, so it is added
					// now.
					if (pdex != madeit) {
						currError += evaluateError(eok);
						foundPeak = true;
						maxMatchedPeaks++;
						eok = spak;
						storeIt = true;
					} else {
						// Same found peak as the previous definition: keep only the closer
						// definition. With pass 2 the closer one overwrites the base pairs written
						// before.
						if (spak < eok) {
							eok = spak;
							storeIt = true;
						}
					}
				} else {
					eok = spak;
					foundPeak = true;
					maxMatchedPeaks++;
					storeIt = true;
				}
				madeit = pdex;

				if (pass == 2 && storeIt == true) {
					((Peak) stdPks_List.get(madeit)).setPositionBP(((Peak) stdPeakDefinitionList.get(k)).getPositionBP());
					storeIt = false;
				}
			}

			// Early exit: stop when matching every remaining definition still cannot reach the
			// best count, or can only tie it with a larger error already.
			if (pass == -1 || pass >= 5) {
				// terminate search if minimum number of peaks cannot be achieved
				// terminate search if current peak error exceeds evaluated error
				short numPksRemaining = (short) ((nDefPks - k - 1) + maxMatchedPeaks);
				if ((numPksRemaining < minimumPeaksFound) || ((currError > minimumError) && (numPksRemaining == minimumPeaksFound))) {
					break;
				}
			}

		}
		// final error term
		if (foundPeak) {
			// add final error term
			currError += evaluateError(eok);
		}

		// evaluate return values for this combination
		double[] errorAndMinPeaks = new double[2];
		errorAndMinPeaks[0] = currError;
		errorAndMinPeaks[1] = maxMatchedPeaks;
		return errorAndMinPeaks;

	}

	/**
	 * Per-peak error from the distance in scans: min(|e| / 10, 5) * |e|, capped at 50. Matches are
	 * under 10 scans, so in practice it is e^2 / 10; for example 3 scans give 0.9 and 8 scans give
	 * 6.4.
	 */
	private double evaluateError(double eok) {
		double K1, K2, K3;
		double Q = Math.abs(eok);
		
		K1 = Q / 10;
		K2 = 5;
		K3 = 50;
		if (K1 > K2)
			K1 = K2;
		
		Q = Math.abs(K1 * Q);
		if (Q > K3)
			K1 = K3;
		else K1 = Q;
		
		return (K1);
	}
	
	/**
	 * return an array list of peaks for the specified signal
	 * @param signal
	 * @param threshold
	 * @param peakwidth
	 * @return List<IPeak>
	 */
	private List<IPeak> trackSignal(short[] signal, int threshold, int peakwidth) {
		List<IPeak> pk_list;
		pk_list = integrateLongData(signal, 0, signal.length, threshold, peakwidth);
		correctStopStartPnts(pk_list);
		correctIntegration(pk_list, signal);
		return pk_list;
	}
	
	/**
	 * performs peak-integration here
	 * @param chData
	 * @param start
	 * @param end
	 * @param threshold
	 * @param peakwidth
	 * @return List<IPeak> 
	 */
	private List<IPeak> integrateLongData(short[] chData, int start, int end, int threshold, int peakwidth) {
		// Stage machine over the derivative. Stage 1 waits for a non-negative slope, and 2 opens a
		// peak one point back. Stage 3 sums the rise; at the first negative slope it accepts the
		// local maximum as apex if it is tall and wide enough. Stage 4 sums the fall until the
		// slope turns up again, and 5 stores the peak and rewinds to its end. Scan numbers stored
		// in peaks are indices into chData.
		List<IPeak> pk_list = new ArrayList<IPeak>();
		int npt = chData.length;
		short upCount = 0;
		short downCount = 0;
		short backStep = 0;
		short numPeaks = 0;
		int strtw = 0;
		int peakPos = 0;
		boolean doubledPeak = false;
		int range = end - start;

		// wght2 is half the minimum width, capped at 3. Stage 4 also tests the slope this many
		// points ahead, so a one-point upturn does not end a peak. Example: width 4 gives 2, width
		// 10 gives 3.
		short wght2 = (short) (peakwidth / 2);
		if (wght2 > 3)
			wght2 = 3;

		double[] myArray;
		// The 7-point derivative needs 3 points on each side, so it is used only for minimum
		// widths of 6 or more. Narrower widths use the 3-point one.
		if (peakwidth >= 6) {
			myArray = derivQuad7(chData, 0, range);
		} else {
			myArray = derivQuad3(chData, 0, range);
		}

		int stage = 1;
		// The first and last WEIGHT points are never visited. This keeps the lookbacks, the wght2
		// lookahead and the final +3 inside chData.
		npt -= WEIGHT;
		if (start < 0)
			start = 0;
		int dataPtr = WEIGHT + start;
		int derivPtr = WEIGHT + start;
		if (end < npt)
			npt -= npt - end;
		short halfWidth = (short) (peakwidth / 2);

		Peak currentPeak = new Peak();
		int lsi = WEIGHT + start;
		while (lsi < npt && numPeaks < MAX_NUM_PEAKS) {
			switch (stage) {
			case 1:
				// wait for a non-negative slope
				if (myArray[derivPtr] >= 0.0) {
					stage = 2;
				}
				break;
			case 2:
				// start a new peak one point back
				strtw = lsi - 1;
				if (strtw < 0)
					strtw = 0;
				currentPeak.setPeakArea(0.0);
				currentPeak.setPositionBP(-1.0);
				currentPeak.setBeginScan(strtw);
				currentPeak.setBeginingHeight(chData[dataPtr]);
				stage = 3;
				upCount = 0;
				break;
			case 3:
				// integrate over all positive slope values
				upCount++;
				// This running area is provisional: correctIntegration recomputes it over the
				// final begin..end span after correctStopStartPnts has moved boundaries.
				currentPeak.setPeakArea(currentPeak.getPeakArea() + chData[dataPtr]);
				if (myArray[derivPtr] < 0.0) {
					// step back to the local maximum
					int wzk = dataPtr;
					// Walk back while the point to the left is higher, so the apex is the local
					// maximum and not the point where the slope first went negative. ptr never
					// goes below the peak start.
					int ptr = lsi;
					for (; chData[wzk] < chData[wzk - 1] && ptr > strtw; wzk--, ptr--) {}
					stage = 1;
					// The apex is accepted only if it reaches threshold and the rise spans at
					// least peakwidth points. Right after a doubled peak, halfWidth is enough.
					// Otherwise stage 1 drops the peak, and its area is reset when stage 2 reopens
					// one.
					if (chData[wzk] >= threshold && (doubledPeak && lsi - strtw >= halfWidth || !doubledPeak && lsi - strtw >= peakwidth)) {
						stage = 4;
						currentPeak.setScanNumber(ptr);
						currentPeak.setHeight(chData[wzk]);
						peakPos = ptr;
						downCount = 0;
					}
				}
				break;
			case 4:
				// integrate the down slope until the slope turns non-negative
				downCount++;
				currentPeak.setPeakArea(currentPeak.getPeakArea() + chData[dataPtr]);
				// A peak ends only when the slope is non-negative both here and wght2 points
				// ahead. The end is then walked back to the local minimum, never before the apex.
				if (myArray[derivPtr] >= 0.0 && myArray[derivPtr + wght2] >= 0.0) {
					stage = 5;
					// step back to the local minimum
					int wzk = dataPtr;
					int ptr = lsi;
					backStep = 1;
					while (chData[wzk] > chData[wzk - 1] && ptr > peakPos) {
						wzk--;
						ptr--;
						backStep++;
					}
					currentPeak.setEndScan(ptr);
					currentPeak.setEndHeight(chData[wzk]);
					// The cast applies before the shift, so this compares with half the begin
					// height; for example begin 800 gives 400. A peak ending above that marks the
					// next one as doubled.
					if (currentPeak.getEndHeight() > (int) currentPeak.getBeginingHeight() >> 1) {
						doubledPeak = true;
					} else {
						doubledPeak = false;
					}
					upCount = 0;
					break;
				}
				// hard stop for unresolved peaks
				if (downCount > upCount + peakwidth * 30) {
					// Hard stop for a tail that never turns up, after more than upCount + 30 *
					// peakwidth falling points. Example: width 4 and 10 rising points end the peak
					// after 131 falling points.
					stage = 5;
					currentPeak.setEndScan(lsi);
					currentPeak.setEndHeight(chData[dataPtr]);
					if (currentPeak.getEndHeight() > (int) currentPeak.getBeginingHeight() >> 1) {
						doubledPeak = true;
					} else {
						doubledPeak = false;
					}
					upCount = 0;
				}
				break;
			case 5:
				// store the peak and resume from its end
				stage = 1;
				numPeaks++;
				pk_list.add(currentPeak);
				currentPeak = new Peak();
				// Rewind by backStep so the search restarts at this peak's end. An adjacent peak
				// can then begin where this one ends.
				lsi -= backStep;
				derivPtr -= backStep;
				dataPtr -= backStep;
				break;
			default:
				break;
			}
			lsi++;
			derivPtr++;
			dataPtr++;
		}
		// close a peak still open at the end of the data
		if (stage == 4 || stage == 5) {
			// A peak still falling at the stop, or finished but not yet stored, is closed three
			// points past the last visited index and added.
			currentPeak.setEndScan(lsi + 3);
			currentPeak.setEndHeight(chData[dataPtr + 3]);
			pk_list.add(currentPeak);
		}
		return pk_list;
	}

	/**
	 * 7 point numerical differential (quadratic)
	 */
	private double[] derivQuad7(short[] gkl, int kinit, int end) {
		double[] rv = new double[gkl.length];
		int k = kinit + 3;
		int tk = 3;
		while (k < end - 3) {
			// Weights 3, 2, 1 over 28 give the least-squares slope of a 7-point window. For a ramp
			// rising 1 per point: (3*6 + 2*4 + 2) / 28 = 1. Entries within 3 points of either end
			// stay 0.
			rv[tk] = ((gkl[k + 3] - gkl[k - 3]) * 3 + (gkl[k + 2] - gkl[k - 2]) * 2 + (gkl[k + 1] - gkl[k - 1])) / 28.0;
			k++;
			tk++;
		}
		return rv;
	}

	/**
	 * 3 point numerical differential (quadratic)
	 */
	private double[] derivQuad3(short[] gkl, int kinit, int end) {
		double[] rv = new double[gkl.length];
		int k = kinit + 1;
		int tk = 1;
		while (k < end - 1) {
			// Central difference: a ramp of 1 per point gives 2 / 2 = 1. The first and last
			// entries stay 0.
			rv[tk] = (gkl[k + 1] - gkl[k - 1]) / 2.0;
			k++;
			tk++;
		}
		return rv;
	}

	private void correctStopStartPnts(List<IPeak> pk_list) 
	{
		final int NUM_NEARDIST = 4;
		IPeak peak1, peak2;
	    int pcount = pk_list.size();
		
		// subsequent double should be separated by (NUM_NEARDIST-1) points
		for (int i=0; i<pcount-1; i++) {
			peak1 = pk_list.get(i);
			peak2 = pk_list.get(i+1);
			// Gaps under 4 points, overlaps included, are closed by starting the next peak at the
			// previous end; for example end 500 and begin 503 make the begin 500. This changes the
			// area that correctIntegration computes next.
			if ((int)(peak2.getBeginScan()-peak1.getEndScan()) < NUM_NEARDIST) {
				peak2.setBeginScan(peak1.getEndScan());
				peak2.setBeginingHeight(peak1.getEndHeight());
			}
		}
	}
	
	private void correctIntegration(List<IPeak> pk_list, short[] signal)
	{
		IPeak peak;
	    int pcount = pk_list.size();
	    int begin, end;
	    double area;
		
		for (int i=0; i<pcount; i++) {
			peak = pk_list.get(i);
			area = 0;
			begin = (int)peak.getBeginScan();
			end = (int)peak.getEndScan();
			// Inclusive sum from begin to end, so two peaks sharing a boundary both count that
			// point. Begin and end must still be indices into this signal, before any shift to
			// absolute scans.
			for (int j=begin; j<=end; j++) {
				area += signal[j];
			}
			peak.setPeakArea(area);
		}
	}

	/**
	 * This only sets fSizeCallingMessage, and sizing continues whatever the outcome. A definition
	 * counts as found when a found peak at or after the current search index carries its exact
	 * base-pair value.
	 */
	private void inspectPeakStandardMatching(List<IPeak> nStdPeakDefinitionList, List<IPeak> nStdFoundPeaks) {

		// expected vs. received peaks
		int iMatched = 0;
		int pdex = 0;
		int lastMatchPdex = 0;
		int firstMatch = -1;
		int lastMatch = -1;
		int missingPeakCode = 0;

		int nDefPks = nStdPeakDefinitionList.size();
		int nFeach = nStdFoundPeaks.size();

		for (int outer = 0; outer < nDefPks; outer++) {
			while (pdex < nFeach) {
				if (nStdPeakDefinitionList.get(outer).getPositionBP() != nStdFoundPeaks.get(pdex).getPositionBP()) {
					pdex++;
					continue;
				}
				iMatched++;
				if (firstMatch < 0)
					firstMatch = outer;
				lastMatch = outer;
				lastMatchPdex = pdex;
				break;
			}

			// Found peaks ran out, so the next definition resumes from the last matched found
			// peak. This way one missing definition does not hide the later ones.
			if (pdex >= nFeach) {
				// remember the first missing peak
				if (missingPeakCode == 0) {
					missingPeakCode = (int) nStdPeakDefinitionList.get(outer).getPositionBP();
				}

				// we have exhausted list of found peaks, resume from the
				// last matched peak
				pdex = lastMatchPdex;
			}
		}

		if (iMatched < 3) {
			// did not find three peaks
			fSizeCallingMessage = kFailedSizeStdMatch;
		} else if (lastMatch + 1 > iMatched) {
			// Some definition at or before the last matched one was not found.
			fSizeCallingMessage = kIncompleteSizeStdMatch;
		} else if (iMatched < (nDefPks + 1) / 2) {
			// Half is rounded up: 15 definitions need 8 matches.
			fSizeCallingMessage = kLessThanHalfStdMatch;
		}
	}

	private void splitPeakCorrectGS2500(List<IPeak> stdpks_List, int corrLimit) {
		boolean split;
		int bsCur;
		int nPeaks = stdpks_List.size();

		for (int i = 0; i < nPeaks; i++) {
			bsCur = (int)stdpks_List.get(i).getPositionBP();
			if (bsCur > 0) {
				// Definition peaks with these base-pair values have their value moved toward later
				// scans; all others toward earlier scans.
				switch (bsCur) {
				case 222:
				case 233:
				case 238:
				case 286:
				case 490:
					split = true;
					break;
				default:
					split = false;
					break;
				}
				if (split == true) {
					correctASplitPeak(1, i, nPeaks, stdpks_List, corrLimit);
				} else {
					correctASplitPeak(-1, i, nPeaks, stdpks_List, corrLimit);
				}
			}
		}
	}

	private void splitPeakCorrectLeftMost(List<IPeak> stdpks_List, int corrLimit) {
		int nPeaks = stdpks_List.size();

		for (int i = 0; i < nPeaks; i++) {
			if (stdpks_List.get(i).getPositionBP() > 0) {
				correctASplitPeak(-1, i, nPeaks, stdpks_List, corrLimit);
			}
		}
	}

	private void splitPeakCorrectRightMost(List<IPeak> stdpks_List, int corrLimit) {
		int nPeaks = stdpks_List.size();

		// A value moved to a later index is examined again when i reaches that index.
		for (int i = 0; i < nPeaks; i++) {
			if (stdpks_List.get(i).getPositionBP() > 0) {
				correctASplitPeak(1, i, nPeaks, stdpks_List, corrLimit);
			}
		}
	}

	/**
	 * True when a matched peak follows curIndex in direction within corrLimit scans of it. False
	 * at endIndex or past the limit.
	 */
	private boolean splitIsNextPeaks(int direction, int endIndex, int curIndex, List<IPeak> stdpks_List, int corrLimit) {
		int m;
		int scanTest;

		m = curIndex;
		do {
			m += direction;
			if (direction * m > direction * endIndex) {
				return false;
			}
			scanTest = (int) ((stdpks_List.get(m)).getScanNumber() - (stdpks_List.get(curIndex)).getScanNumber());
			if (direction * (scanTest) > corrLimit) {
				return false;
			}
		} while (!(stdpks_List.get(m).getPositionBP() > 0));
		return true;
	}

	/**
	 * Looks from idxSpk in direction (-1 earlier, 1 later) through peaks within corrLimit scans.
	 * The search stops at the first matched peak, so a value never crosses another matched peak.
	 * Every qualifying unmatched peak replaces the candidate, so the value goes to the farthest
	 * one. The source is left with 0, which the > 0 checks treat as unmatched.
	 */
	private void correctASplitPeak(int direction, int idxSpk, int nPeaks, List<IPeak> stdpks_List, int corrLimit) {
		int m, endSearch, candidateIdx;
		int scanTest;
		boolean stop, candidateFound;
		int testHeight, candidateHeight;

		endSearch = 0;
		if (direction == -1) {
			endSearch = 0;
		} else if (direction == 1) {
			endSearch = nPeaks - 1;
		}
		m = idxSpk;
		candidateIdx = -1;
		candidateFound = false;
		// A candidate must be at least 75% as tall as the tallest accepted so far. Example: source
		// height 1000 admits peaks of 750 or more, and accepting one of 1200 raises the bar to
		// 900.
		candidateHeight = (int) ((Peak) stdpks_List.get(idxSpk)).getHeight();
		stop = false;
		// examine each peak to see if it is within the search range
		do {
			m += direction;
			if (direction * m > direction * endSearch) {
				stop = true;
			} else {
				// check for a separate peak outside of corrLimit, else it is a possible splitpeak
				scanTest = (int) (direction * (((Peak) stdpks_List.get(m)).getScanNumber() - ((Peak) stdpks_List.get(idxSpk)).getScanNumber()));
				if (scanTest > corrLimit) {
					stop = true;
				} else {
					Peak testPeak;
					testPeak = (Peak) stdpks_List.get(m);
					// If there is a separate peak, then split peak behavior cannot be occurring.
					// exit without moving any peaks.
					if (testPeak.getPositionBP() > 0) {
						stop = true;
					} else {
						// first split peak should be >= 75%
						int htLimit = (int) (candidateHeight * 0.75);
						if (testPeak.getHeight() >= (short) htLimit) {
							// don't allow a peak to be feed into any split peak that has a next
							// matched peak within the search range
							if (splitIsNextPeaks(direction, endSearch, m, stdpks_List, scanTest)) {
								// A matched peak lies past this candidate, within the same
								// distance from it as the candidate is from the source, so stop
								// without taking it.
								stop = true;
							} else {
								// then store this as a possible split peak
								candidateIdx = m;
								candidateFound = true;
								// and adjust height taking higher of two
								testHeight = (int) testPeak.getHeight();
								if (testHeight > candidateHeight) {
									candidateHeight = testHeight;
								}
							}
						}
					}
				}
			}
		} while (stop == false);
		// at end move the base pair value to the discovered peak
		if (candidateFound == true) {
			Peak fp, tp;
			fp = (Peak) stdpks_List.get(idxSpk);
			tp = (Peak) stdpks_List.get(candidateIdx);		
			tp.setPositionBP(fp.getPositionBP());
			fp.setPositionBP(0);
		}
	}

	/**
	 * Records the message and the failure code. setupAnalysis returns right after the range
	 * checks, but a matrix failure lets it run on, and the caller reads fErrorCode afterwards.
	 */
	private void failure(String errMsg) {
		fSizeCallingMessage = errMsg;
		fErrorCode = kAnalysisFailure;
	}

	private void saveResults() {
		IAnalysisResult anal_result = fSample.getAnalysisResult();
		if (anal_result == null) {
			anal_result = new AnalysisResult();
			anal_result.setSample(fSample);
			fSample.setAnalysisResult(anal_result);
		}
		ISampleQualityMetrics scores = anal_result.getSampleQualityMetrics();
		if (scores == null) {
			scores = new SampleQualityMetrics();
			anal_result.setSampleQualityMetrics(scores);
		}
		int analysisRequired = fSample.getAnalysisRequired();
		if (analysisRequired == ISample.COMPLETE_ANALYSIS_REQUIRED) {
			fSample.setOffsetPt(sampleSizingParams.getAnalysisStartPt());
			// Shift to absolute scans before the peak overlap test below, which compares them with
			// absolute peak scans.
			if (!fOffscales.isEmpty()) {
				// offscales to abs pos
				int numOffscales = fOffscales.size();
				int ofs = sampleSizingParams.getAnalysisStartPt();
				for (int i = 0; i < numOffscales; i++) {
					IOffscale os = fOffscales.get(i);
					os.setStartScan(os.getStartScan() + ofs);
					os.setEndScan(os.getEndScan() + ofs);
				}
				anal_result.setOffscales(fOffscales);
			}
			// In a full analysis offscale quality is 1 when any region exists.
			// doOffscaleValidation later sets it against the size range.
			double offscaleQuality = 0;
			if (!fOffscales.isEmpty()) {
				offscaleQuality = 1.0;
			}
			scores.setOffscaleQuality(offscaleQuality);
			
			// store the analyzed signal
			List<IElectropherogram> analyzedData = new ArrayList<IElectropherogram>(fNumDye);
			for (int i = 0; i < fNumDye; i++) {
				Electropherogram electr = new Electropherogram();
				electr.setDataSizeRangeInBytes(2);
				electr.setDyeIndex(i + 1);
				electr.setSignalData(fSignal[i]);
				analyzedData.add(electr);
			}
			anal_result.setAnalyzedData(analyzedData);
		}
		if (analysisRequired == ISample.COMPLETE_ANALYSIS_REQUIRED || analysisRequired == ISample.RE_SIZING_REQUIRED) {
			// mark the peaks overlapping an offscale region
			if (!fAllPeaks.isEmpty() && fOffscales != null) {
				for (int i = 0; i < fOffscales.size(); i++) {
					IOffscale os = fOffscales.get(i);
					double osStart = os.getStartScan();
					double osEnd = os.getEndScan();
					for (int j = 0; j < fAllPeaks.size(); j++) {
						Peak peak = (Peak) fAllPeaks.get(j);
						// A peak flagged by an earlier region keeps its flag; overlap includes
						// touching ends.
						if (!peak.isOffscaled()) {
							double begin = peak.getBeginScan();
							double end = peak.getEndScan();
							peak.setOffscaled(false);
							if (!(end < osStart) && !(begin > osEnd)) {
								peak.setOffscaled(true);
							}
						}
					}
				}
			}
			anal_result.setPeaks(fAllPeaks);
			// Size match quality is 1 when size calling has produced scan numbers for this
			// sample, else 0.
			scores.setSizeMatchQuality(1.0);
			if (fScanNums == null) {
				scores.setSizeMatchQuality(0.0);
			}
		}
		if (analysisRequired == ISample.COMPLETE_ANALYSIS_REQUIRED || analysisRequired == ISample.RE_SIZING_REQUIRED || analysisRequired == ISample.RE_SIZE_CALLING_REQUIRED) {
			SizeCallMap map = new SizeCallMap();
			// Without size calling the map still gets absolute scans, and no base pairs.
			if (fScanNums == null) {
				fScanNums = new int[fNumDataPoint];
				for (int i = 0; i < fScanNums.length; i++) fScanNums[i] = i + sampleSizingParams.getAnalysisStartPt();
			}
			map.setScanNumber(fScanNums);
			if (fBasepairs != null) {
				for (int i = 0; i < fBasepairs.length; i++) {
					fBasepairs[i] = ToolBox.formatNumber(fBasepairs[i], 5);
				}
			}
			map.setBasepair(fBasepairs);
			anal_result.setScanNumToBasePair(map);
		}
	}

	/**
	 * Single-dye run for fMiniDyeNum (1-based) with no size calling. The result replaces the
	 * sample's result, and its map has scans but no base pairs.
	 */
	public AnalysisStatus execute(ISample fSample, int fMiniDyeNum, ClassicSizingParameter parameter) {
		this.fSample = fSample;
		this.fMiniDyeNum = fMiniDyeNum;
		setParameter(parameter);
		sampleSizingParams = (ClassicSizingParameter)parameter.clone();
		setupAnalysis();
		if (fErrorCode != kAnalysisSuccess) {
			AnalysisException ae = new AnalysisException(AnalysisException.ANALYSIS_ANALYSIS, fSizeCallingMessage);
			return new AnalysisStatus(IStatus.ERROR, ae);
		}
		try {
			executeMiniGeneScanAlgorithm();
		} catch (AnalysisException e) {
			AnalysisException ae = new AnalysisException(AnalysisException.ANALYSIS_ANALYSIS, e);
			return new AnalysisStatus(IStatus.ERROR, ae);
		}
		AnalysisResult result = new AnalysisResult();
		result.setCreatedDate(new Timestamp(System.currentTimeMillis()));
		result.setPeaks(fAllPeaks);
		List<IElectropherogram> analyzedData = new ArrayList<IElectropherogram>();
		for (int i = 0; i < fNumDye; i++) {
			Electropherogram electr = new Electropherogram();
			electr.setDataSizeRangeInBytes(2);
			electr.setDyeIndex(i + 1);
			electr.setSignalData(fSignal[i]);
			analyzedData.add(electr);
		}
		result.setAnalyzedData(analyzedData);
		int ofs = sampleSizingParams.getAnalysisStartPt();
		int[] scans = new int[fSignal[0].length];
		for (int i = 0; i < scans.length; i++) {
			scans[i] = i + ofs;
		}
		SizeCallMap map = new SizeCallMap();
		map.setScanNumber(scans);
		map.setBasepair(null);
		result.setScanNumToBasePair(map);
		this.fSample.setAnalysisResult(result);
		this.fSample.setOffsetPt(ofs);
		return new AnalysisStatus(IStatus.OK);
	}

	private void executeMiniGeneScanAlgorithm() throws AnalysisException {
		if (sampleSizingParams.isMulticomponentSelected()) {
			fOffscales = findOffscaleRgns(fSignal);
			multiComponentSignals(fSignal, fMcMatrix);
			offsetSignalAboveLevel(fSignal, (short) 0);
			correctOffscaleRgns(fSignal, fOffscales);
		}
		if (sampleSizingParams.isBaselineSelected()) {
			int[] ns_Y = new int[fNumDataPoint];
			for (int i = 0; i < fNumDye; i++) {
				// baselining works on one dye at a time
				for (int j = 0; j < ns_Y.length; j++) {
					ns_Y[j] = fSignal[i][j];
				}
				
				ns_Y = baseliner.execute(ns_Y);
				
				for (int j = 0; j < ns_Y.length; j++) {
					fSignal[i][j] = (short)ns_Y[j];
				}
			}
		}
		if (sampleSizingParams.getSmoothValue() > 0) {
			for (int i = 0; i < fNumDye; i++) {
				// only the selected dye is smoothed
				if (i + 1 == fMiniDyeNum) {
					binSmooth(fSignal[i], sampleSizingParams.getSmoothValue());
				}
			}
		}
		fAllPeaks = new ArrayList<IPeak>();
		for (int i = 0; i < fNumDye; i++) {
			// Only the selected dye is smoothed and peak-tracked, while all dyes are baselined
			// and, when selected, multicomponented.
			if (i + 1 == fMiniDyeNum) {
				int[] thresholds = sampleSizingParams.getPkThreshold();
				List<IPeak> aldpk_array = trackSignal(fSignal[i], thresholds[i], sampleSizingParams.getPkMinPeakWidth());
				int endIndex = aldpk_array.size();
				if (endIndex > 0) {
					// set to abs pos and set the dye index
					int ofs = sampleSizingParams.getAnalysisStartPt();
					for (int j = 0; j < endIndex; j++) {
						Peak peak = (Peak) aldpk_array.get(j);
						peak.setScanNumber(peak.getScanNumber() + ofs);
						peak.setBeginScan(peak.getBeginScan() + ofs);
						peak.setEndScan(peak.getEndScan() + ofs);
						peak.setDyeIndex(i + 1);
					}
				}
				fAllPeaks.addAll(aldpk_array);
			}
		}
	}
}
