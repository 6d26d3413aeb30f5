package com.nortaro.xfa.core.analysis.sizing;

import com.nortaro.xfa.core.analysis.AnalysisEvent;
import com.nortaro.xfa.core.analysis.AnalysisException;
import com.nortaro.xfa.core.analysis.AnalysisObject;
import com.nortaro.xfa.core.analysis.AnalysisRegistry;
import com.nortaro.xfa.core.analysis.AnalysisStatus;
import com.nortaro.xfa.core.analysis.IAnalysisObject;
import com.nortaro.xfa.core.analysis.ToolBox;
import com.nortaro.xfa.core.analysis.baseliner.IBaseliner;
import com.nortaro.xfa.core.analysis.peakdetector.IPeakDetector;
import com.nortaro.xfa.core.analysis.sizecaller.ISizeCaller;
import com.nortaro.xfa.core.analysis.sizematcher.ISizeMatcher;
import com.nortaro.xfa.core.analysis.sizingquality.ISizingQualityEvaluator;
import com.nortaro.xfa.core.analysis.sizingquality.ISizingQualityParameter;
import com.nortaro.xfa.core.analysis.smoother.ISmoother;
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
import com.nortaro.xfa.core.domain.sample.Peak;
import com.nortaro.xfa.core.domain.sample.Sample;
import com.nortaro.xfa.core.domain.sample.SampleQualityMetrics;
import com.nortaro.xfa.core.domain.sample.SizeCallMap;
import com.nortaro.xfa.core.domain.sample.SizeMatchFittingResult;
import com.nortaro.xfa.da.ISampleDAO;
import com.nortaro.xfa.library.util.ObjectFactory;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;

/**
 * Normal sizing analyzer
 * 
 */
public class NormalSizingAnalyzer extends AnalysisObject {
	protected static boolean analysisObjectLoaded = false;
	public static final String BASELINER_EXTENSION_POINT = "com.nortaro.xfa.core.analysis.baseliner";
	public static final String SMOOTHER_EXTENSION_POINT = "com.nortaro.xfa.core.analysis.smoother";
	public static final String SIZECALLER_EXTENSION_POINT = "com.nortaro.xfa.core.analysis.sizecaller";
	public static final String PEAKDETECTOR_EXTENSION_POINT = "com.nortaro.xfa.core.analysis.peakdetector";
	public static final String SIZEMATCHER_EXTENSION_POINT = "com.nortaro.xfa.core.analysis.sizematcher";
	public static final String SIZING_QUALITY_EVALUATOR_EXTENSION_POINT = "com.nortaro.xfa.core.analysis.sizingqualitychecker";

	// analysis objects
	protected static List<IAnalysisObject> baseliners;
	protected static List<IAnalysisObject> smoothers;
	protected static List<IAnalysisObject> peakDetectors;
	protected static List<IAnalysisObject> sizeMatchers;
	protected static List<IAnalysisObject> sizeCallers;
	protected static List<IAnalysisObject> sizingQualityEvaluators;

	protected IBaseliner baseliner;
	protected ISmoother smoother;
	protected IPeakDetector peakDetector;
	protected ISizeMatcher sizeMatcher;
	protected ISizingQualityEvaluator sizingQualityEvaluator;
	protected ISizeCaller sizeCaller;

	protected int numDataPointsToAnalyze;
	protected int firstDataPointToAnalyze;
	protected ISample.InstrumentCategory fileSource;
	protected List<IElectropherogram> sampleRawData;
	protected NormalSizingParameter sampleSizingParams;
	protected ISizeStandard sampleSizeStandard;
	protected Matrix sampleMatrix;
	protected String sampleErrorMessage;

	private static int freeMemoryActionCount = 0;

	/**
	 * Load analysis objects via extension points
	 */
	protected void loadAnalysisObjects() {
		baseliners = AnalysisRegistry.getInstance().getAnalyzers(BASELINER_EXTENSION_POINT);
		smoothers = AnalysisRegistry.getInstance().getAnalyzers(SMOOTHER_EXTENSION_POINT);
		peakDetectors = AnalysisRegistry.getInstance().getAnalyzers(PEAKDETECTOR_EXTENSION_POINT);
		sizeMatchers = AnalysisRegistry.getInstance().getAnalyzers(SIZEMATCHER_EXTENSION_POINT);
		sizeCallers = AnalysisRegistry.getInstance().getAnalyzers(SIZECALLER_EXTENSION_POINT);
		sizingQualityEvaluators = AnalysisRegistry.getInstance().getAnalyzers(SIZING_QUALITY_EVALUATOR_EXTENSION_POINT);
	}

	/**
	 * Instantiate analysis objects using the analysis parameter 
	 */
	protected void initAnalysisObjects() {
		// match analysis objects to parameter
		List subParameterDataObjects = sampleSizingParams.getSubParameterDataObjects();
		List list = new ArrayList();
		// These are the analyzer IDs that the method's sub-parameters ask for. Each stage below
		// takes the first registered analyzer whose ID appears here.
		for (int i = 0; i < subParameterDataObjects.size(); i++) {
			list.add(((IParameterDataObject) subParameterDataObjects.get(i)).getAnalyzerID());
		}

		// load baseliner
		for (int i = 0; i < baseliners.size(); i++) {
			if (list.contains(baseliners.get(i).getId())) {
				baseliner = (IBaseliner) baseliners.get(i);
				break;
			}
		}
		if (baseliner != null) {
			IParameterDataObject parameterDataObject = null;
			for (int i = 0; i < sampleSizingParams.getSubParameterDataObjects().size(); i++) {
				IParameterDataObject temp = sampleSizingParams.getSubParameterDataObjects().get(
						i);
				if (temp.getAnalyzerID().equals(baseliner.getId())) {
					parameterDataObject = temp;
					break;
				}
			}
			if (parameterDataObject != null) {
				baseliner.setParameter(parameterDataObject);
			}
		}

		// load smoother
		for (int i = 0; i < smoothers.size(); i++) {
			if (list.contains(smoothers.get(i).getId())) {
				smoother = (ISmoother) smoothers.get(i);
				break;
			}
		}
		if (smoother != null) {
			IParameterDataObject parameterDataObject = null;
			for (int i = 0; i < sampleSizingParams.getSubParameterDataObjects().size(); i++) {
				IParameterDataObject temp = sampleSizingParams.getSubParameterDataObjects().get(
						i);
				if (temp.getAnalyzerID().equals(smoother.getId())) {
					parameterDataObject = temp;
					break;
				}
			}
			if (parameterDataObject != null) {
				smoother.setParameter(parameterDataObject);
			}
		}

		// load peak detector
		for (int i = 0; i < peakDetectors.size(); i++) {
			if (list.contains(peakDetectors.get(i).getId())) {
				peakDetector = (IPeakDetector) peakDetectors.get(i);
				break;
			}
		}
		if (peakDetector != null) {
			IParameterDataObject parameterDataObject = null;
			for (int i = 0; i < sampleSizingParams.getSubParameterDataObjects().size(); i++) {
				IParameterDataObject temp = sampleSizingParams.getSubParameterDataObjects().get(
						i);
				if (temp.getAnalyzerID().equals(peakDetector.getId())) {
					parameterDataObject = temp;
					break;
				}
			}
			if (parameterDataObject != null) {
				peakDetector.setParameter(parameterDataObject);
			}
		}

		// load size matcher
		for (int i = 0; i < sizeMatchers.size(); i++) {
			if (list.contains(sizeMatchers.get(i).getId())) {
				sizeMatcher = (ISizeMatcher) sizeMatchers.get(i);
				break;
			}
		}
		if (sizeMatcher != null) {
			IParameterDataObject parameterDataObject = null;
			for (int i = 0; i < sampleSizingParams.getSubParameterDataObjects().size(); i++) {
				IParameterDataObject temp = sampleSizingParams.getSubParameterDataObjects().get(
						i);
				if (temp.getAnalyzerID().equals(sizeMatcher.getId())) {
					parameterDataObject = temp;
					break;
				}
			}
			if (parameterDataObject != null) {
				sizeMatcher.setParameter(parameterDataObject);
			}
		}

		// load sizing quality evaluator
		for (int i = 0; i < sizingQualityEvaluators.size(); i++) {
			if (list.contains(sizingQualityEvaluators.get(i).getId())) {
				sizingQualityEvaluator = (ISizingQualityEvaluator) sizingQualityEvaluators.get(i);
				break;
			}
		}
		if (sizingQualityEvaluator != null) {
			IParameterDataObject parameterDataObject = null;
			for (int i = 0; i < sampleSizingParams.getSubParameterDataObjects().size(); i++) {
				IParameterDataObject temp = sampleSizingParams.getSubParameterDataObjects().get(
						i);
				if (temp.getAnalyzerID().equals(sizingQualityEvaluator.getId())) {
					parameterDataObject = temp;
					break;
				}
			}
			if (parameterDataObject != null) {
				sizingQualityEvaluator.setParameter(parameterDataObject);
			}
		}

		// load Size Caller
		for (int i = 0; i < sizeCallers.size(); i++) {
			if (list.contains(sizeCallers.get(i).getId())) {
				sizeCaller = (ISizeCaller) sizeCallers.get(i);
				break;
			}
		}
		if (sizeCaller != null) {
			IParameterDataObject parameterDataObject = null;
			for (int i = 0; i < sampleSizingParams.getSubParameterDataObjects().size(); i++) {
				IParameterDataObject temp = sampleSizingParams.getSubParameterDataObjects().get(
						i);
				if (temp.getAnalyzerID().equals(sizeCaller.getId())) {
					parameterDataObject = temp;
					break;
				}
			}
			if (parameterDataObject != null) {
				sizeCaller.setParameter(parameterDataObject);
			}
		}
	}

	/**
	 * Size current samples
	 * @param project current project
	 * @param samples samples to be analyzed
	 * @param monitor progress monitor
	 * @return status of analysis
	 */
	@Override
	public AnalysisStatus execute(IProject project, List<ISample> samples, IProgressMonitor monitor) {
		// Analyzer lists are static and loaded once for the class. Every instance picks from the
		// same registry objects, and setParameter is called on those shared objects.
		if (!analysisObjectLoaded) {
			loadAnalysisObjects();
			analysisObjectLoaded = true;
		}

		// get parameters
		sampleSizingParams = (NormalSizingParameter) parameter;
		// cannot continue if cannot load parameters
		if (sampleSizingParams != null) {
			initAnalysisObjects();
			// Smoother is not required here, but doSmoothing dereferences it in full mode.
			if ((baseliner == null) || (peakDetector == null) || (sizeMatcher == null)
					|| (sizingQualityEvaluator == null) || (sizeCaller == null)) {
				String msg = "Cannot match analysis method parameters with the software";
				notifyListener(new AnalysisEvent(this, msg));
				// Severity 4 marks failure, 1 the informational statuses, and 0 a successfully
				// sized sample.
				return new AnalysisStatus(IStatus.ERROR, msg);
			}
		}

		AnalysisStatus analysisStatus = new AnalysisStatus(IStatus.INFO);

		// start processing samples
		for (ISample sample : samples) {
			// check user cancel
			if (monitor.isCanceled()) {
				// Cancelling returns the statuses gathered so far, and the remaining samples are
				// left untouched.
				return analysisStatus;
			}

			// skip samples that are already analyzed
			int analysisRequired = sample.getAnalysisRequired();
			// Mode 0 means nothing to do. Modes 1, 2 and 4 are the full, re-size and size-standard
			// modes handled by the steps below.
			if (analysisRequired == ISample.NO_ANALYSIS_REQUIRED) {
				String msg = sample.getFileName() + " already analyzed.";
				analysisStatus.add(new AnalysisStatus(IStatus.INFO, msg));
				notify(sample, IStatus.INFO, msg);
				continue;
			}

			// get file source and check instrument type
			fileSource = sample.getFileSource();

			// validate input data is complete
			if (!validateSample(sample)) {
				String msg = sample.getFileName() + " " + sampleErrorMessage;
				analysisStatus.add(new AnalysisStatus(IStatus.ERROR, msg));
				continue;
			}

			// delete existing analysis result in full analysis mode
			if (analysisRequired == ISample.COMPLETE_ANALYSIS_REQUIRED) {
				// Full mode discards the old result completely, so every stage rebuilds it from
				// raw data.
				sample.setAnalysisResult(null);
			}

			IAnalysisResult result = sample.getAnalysisResult();
			if (result == null) { // new object
				result = new AnalysisResult();
				sample.setAnalysisResult(result);
			}
			result.setCreatedDate(new Timestamp(System.currentTimeMillis()));

			// clear peak data and size match quality in re-size mode
			if (analysisRequired == ISample.RE_SIZING_REQUIRED) {
				// Re-size mode keeps the analyzed signal, because multicomponenting, baselining
				// and smoothing are skipped in that mode. It also assumes the existing result
				// already has quality metrics.
				result.setPeaks(new ArrayList<IPeak>());
				result.getSampleQualityMetrics().setSizeMatchQuality(0.0);
				// not clear analyzed data as it is part of returned result
				result.setScanNumToBasePair(null);
				result.setSizeMatchFittingResult(null);
			}

			// --- start processing the sample

			boolean successful = doProcessing(sample);
			List peaks = result.getPeaks();
			sample.setNumPeak(peaks == null ? 0 : peaks.size());

			if (!successful) {
				// mark sample as error analyzed
				sample.setAnalyzed(true);
				sample.setEditStatus(0);
				sample.setAnalysisStage(2);
				// Values of 8 and above are left unchanged, and lower ones are cleared to 0 so the
				// sample counts as analyzed.
				if (sample.getAnalysisRequired() < ISample.ALLELE_CALLING_REQUIRED) {
					sample.setAnalysisRequired(ISample.NO_ANALYSIS_REQUIRED);
				}
				String msg = "Failed in sizing analysis";
				sample.setMessage(msg);
				analysisStatus.add(new AnalysisStatus(IStatus.ERROR, msg));
				continue;
			}

			double[] bps = null;
			try {
				bps = sample.getAnalysisResult().getBasepairFromSizeCallMap();
			} catch (DataAccessException e) {
				bps = null; // size call map unavailable, likely from uncalled sample
			}
			// Fitting and offscale validation need called basepairs. A sample with an uncalled map
			// skips both, whether the lookup returned null or threw.
			if (bps != null) {
				try {
					doCalculateSizeMatchFittingParameter(sample);
				} catch (AnalysisException e) {
					// mark sample as error analyzed
					sample.setAnalyzed(true);
					sample.setEditStatus(0);
					sample.setAnalysisStage(2);
					if (sample.getAnalysisRequired() < ISample.ALLELE_CALLING_REQUIRED) {
						sample.setAnalysisRequired(ISample.NO_ANALYSIS_REQUIRED);
					}
					String msg = "Failed in sizing analysis";
					sample.setMessage(msg);
					analysisStatus.add(new AnalysisStatus(IStatus.ERROR, msg, e));
					notify(sample, IStatus.ERROR, msg);
					continue;
				}

				doOffscaleValidation(sample);
			}

			// mark sample as successful analyzed
			sample.setAnalyzed(true);
			sample.setEditStatus(0);
			sample.setAnalysisStage(1);
			if (sample.getAnalysisRequired() < ISample.ALLELE_CALLING_REQUIRED) {
				sample.setAnalysisRequired(ISample.NO_ANALYSIS_REQUIRED);
			}
			String msg = "Sizing successful";
			sample.setMessage(msg);
			analysisStatus.add(new AnalysisStatus(IStatus.OK, "Sizing successful"));
			notify(sample, IStatus.OK, msg);

			// Paging only happens on the success path, so failed samples keep their data loaded.
			freeUpMemory(sample);
		}

		return analysisStatus;
	}

	/**
	 * Validate sample against parameter
	 * @param sample sample to be validated
	 * @return true if valid
	 */
	protected boolean validateSample(ISample sample) {
		// fileSource must be set by the caller before validation.
		if (fileSource.equals(ISample.InstrumentCategory.UNKNOWN)) {
			sampleErrorMessage = "Unknown instrument type";
			notify(sample, IStatus.ERROR, sampleErrorMessage);
			return false;
		}

		AnalysisParameter analysisParameter = sample.getAnalysisParameter();
		IAnalysisMethod analysisMethod = analysisParameter.getAnalysisMethod();

		// check analysis method
		if (analysisMethod == null) {
			sampleErrorMessage = "Cannot read analysis method";
			notify(sample, IStatus.ERROR, sampleErrorMessage);
			return false;
		}

		// check sizing parameter for full re-size needed
		if (sampleSizingParams == null) {
			// The sizing parameter is looked up under this analyzer's own ID in the sample's
			// analysis method.
			sampleSizingParams = (NormalSizingParameter) analysisMethod.getParameter(getId());
			initAnalysisObjects();
			// cannot continue if cannot load parameters
			if ((baseliner == null) || (peakDetector == null) || (sizeMatcher == null)
					|| (sizingQualityEvaluator == null) || (sizeCaller == null)) {
				sampleErrorMessage = "Cannot match analysis method parameters with the software";
				notify(sample, IStatus.ERROR, sampleErrorMessage);
				return false;
			}
		}

		// no sizing if the size standard is "NONE"
		boolean noSizingMode = analysisParameter.getSizeStandardName().equalsIgnoreCase("NONE");

		// check against requested analysis
		int analysisRequired = sample.getAnalysisRequired();
		// check raw data and matrix
		if (analysisRequired == ISample.COMPLETE_ANALYSIS_REQUIRED) {
			List rawElectropherograms = sample.getRawData();
			if (rawElectropherograms == null) {
				sampleErrorMessage = "Cannot load raw electropherograms";
				notify(sample, IStatus.ERROR, sampleErrorMessage);
				return false;
			}
			sampleRawData = rawElectropherograms;

			// cache min/max RFU from raw data
			for (int i = 0; i < rawElectropherograms.size(); i++) {
				int channel = ((IElectropherogram) rawElectropherograms.get(i)).getDyeIndex();
				double[] signal = ((IElectropherogram) rawElectropherograms.get(i)).getSignalAsDoubleArray();
				sample.setRawMinRfu(channel, ToolBox.minValue(signal));
				sample.setRawMaxRfu(channel, ToolBox.maxValue(signal));
			}

			// check if DC is done
			if (!sample.isDCMulticomponented()) {
				Matrix matrix = analysisParameter.getMatrix();
				if (matrix == null) {
					sampleErrorMessage = "Sample does not contain matrix";
					notify(sample, IStatus.ERROR, sampleErrorMessage);
					return false;
				}
				sampleMatrix = matrix;
			}

			// A size standard named "NONE" turns off sizing, and the dye check is skipped.
			if (!noSizingMode) {
				ISizeStandard ss = analysisParameter.getSizeStandard();
				if (ss != null) {
					int ssdi = ss.getDyeIndex();
					boolean containPeak = false;
					for (int i = 0; i < rawElectropherograms.size(); i++) {
						if (((IElectropherogram) rawElectropherograms.get(i)).getDyeIndex() == ssdi) {
							containPeak = true;
							break;
						}
					}
					if (!containPeak) {
						sampleErrorMessage = "Sample does not contain dye specified in size standard";
						notify(sample, IStatus.ERROR, sampleErrorMessage);
						return false;
					}
				}
				sampleSizeStandard = ss;
			}
		}

		// Re-size mode checks the size-standard dye against the analyzed data instead of raw data.
		// Missing analyzed data passes validation.
		if (analysisRequired == ISample.RE_SIZING_REQUIRED) {
			List electropherograms = sample.getAnalysisResult().getAnalyzedData();
			if (electropherograms != null) {
				if (!noSizingMode) {
					ISizeStandard ss = analysisParameter.getSizeStandard();
					if (ss != null) {
						int ssdi = ss.getDyeIndex();
						boolean containPeak = false;
						for (int i = 0; i < electropherograms.size(); i++) {
							if (((IElectropherogram) electropherograms.get(i)).getDyeIndex() == ssdi) {
								containPeak = true;
								break;
							}
						}
						if (!containPeak) {
							sampleErrorMessage = "Sample does not contain dye specified in size standard";
							notify(sample, IStatus.ERROR, sampleErrorMessage);
							return false;
						}
					}
					sampleSizeStandard = ss;
				}
			}
		}

		// Size-standard-only mode requires a size standard but does not check its dye.
		if (analysisRequired == ISample.RE_SIZE_CALLING_REQUIRED) {
			ISizeStandard ss = analysisParameter.getSizeStandard();
			if (ss == null) {
				sampleErrorMessage = "Sample does not contain size standard";
				notify(sample, IStatus.ERROR, sampleErrorMessage);
				return false;
			}
			sampleSizeStandard = ss;
		}

		return true;
	}

	/**
	 * Process sample
	 * @param sample sample to be processed
	 * @return true if successful
	 */
	protected boolean doProcessing(ISample sample) {
		// Order matters: the window must exist before extraction, multicomponenting creates the
		// analyzed data that baselining and smoothing rewrite, and RFU is measured on the final
		// signal.
		if (!setupAnalysis(sample))
			return false;

		if (!doOffscaleDetection(sample))
			return false;

		if (!doMulticomponenting(sample))
			return false;

		if (!doBaselining(sample))
			return false;

		if (!doSmoothing(sample))
			return false;

		calculateMinMaxRfu(sample);

		List electropherograms = sample.getAnalysisResult().getAnalyzedData();
		// if size standard is none, do peak finding for all dye and terminate
		if (sample.getAnalysisParameter().getSizeStandardName().equalsIgnoreCase("NONE")) {
			IAnalysisResult analysisResult = sample.getAnalysisResult();
			// Without sizing, peaks are collected fresh for every dye, including the size-standard
			// dye.
			analysisResult.setPeaks(null);
			analysisResult.setNewObject(true);
			for (int i = 0; i < electropherograms.size(); i++) {
				doPeakFinding(sample, ((IElectropherogram) electropherograms.get(i)).getDyeIndex());
			}
			// attach an uncalled size map
			attachUncalledSizeMap(sample);
			return true;
		}

		// size calling
		if (!doSizeCalling(sample))
			return false;

		// do peak finding for each dye
		if (sampleSizeStandard != null) {
			int ssdi = sampleSizeStandard.getDyeIndex();
			for (int i = 0; i < electropherograms.size(); i++) {
				int index = ((IElectropherogram) electropherograms.get(i)).getDyeIndex();
				// Size-standard peaks were already stored by doSizeStandardPeakFinding, and
				// doPeakFinding appends, so running it again would duplicate them.
				if (index == ssdi)
					continue; // done already in normal sizing
				doPeakFinding(sample, index);
			}
		}

		assignMinMaxBasepair(sample);

		return true;
	}

	/**
	 * Implement offscale detection
	 * @param sample sample to be processed
	 * @return true if successful
	 */
	protected boolean doOffscaleDetection(ISample sample) {
		// implementation can run only for unprocessed sample
		if (sample.getAnalysisRequired() != ISample.COMPLETE_ANALYSIS_REQUIRED)
			return true;

		List rawElectropherograms = null;
		List dcOffscales = new ArrayList();
		List offscales = null;
		if (!sample.isDCOffscaleProcessed()) {
			rawElectropherograms = doSignalExtraction(sampleRawData);
			OffscaleDetector offscaleDetector = new OffscaleDetector();

			// implementation finds the maximum value for each point on all dye channels
			// extract the maximum of data using all original data points
			int pointSize = ((IElectropherogram) rawElectropherograms.get(0)).getSignalAsIntArray().length;
			int[] maxSignal = new int[pointSize];
			// go through all dye channel
			for (int i = 0; i < rawElectropherograms.size(); i++) {
				int[] input = ((IElectropherogram) rawElectropherograms.get(i)).getSignalAsIntArray();
				// operate on all points in the channel
				for (int pt = 0; pt < pointSize; pt++) {
					maxSignal[pt] = Math.max(maxSignal[pt], input[pt]);
				}
			}
			// compute for offscale using the maximum trace
			offscales = offscaleDetector.execute(maxSignal);

			// offscales start points need to adjust them to off-set points
			if (offscales != null) {
				int offsetPt = sample.getOffsetPt();
				for (int i = 0; i < offscales.size(); i++) {
					IOffscale offscale = (IOffscale) offscales.get(i);
					offscale.setStartScan(offscale.getStartScan() + offsetPt);
					offscale.setEndScan(offscale.getEndScan() + offsetPt);
				}
			}
			if (offscales != null) {
				dcOffscales.addAll(offscales);
			}
		} else {
			// if offscale already detected DC, only needed the portion in the range
			List sampleDCOffscales = sample.getDCoffscales();
			offscales = new ArrayList();
			if (sampleDCOffscales != null) { // if offscale from DC is not null
				int offsetPt = sample.getOffsetPt();
				// Only DC offscales that overlap the analysis window are kept. With offset 100 and
				// 2900 points, the window is 100 to 2999, so an offscale at 3000 to 3010 is
				// dropped.
				int endOffsetPt = offsetPt + numDataPointsToAnalyze - 1;
				for (int i = 0; i < sampleDCOffscales.size(); i++) {
					// A copy is clipped, so the sample's own DC offscales keep their full range.
					IOffscale offscale = (IOffscale) ((IOffscale) sampleDCOffscales.get(i)).clone();
					double startScan = offscale.getStartScan();
					double endScan = offscale.getEndScan();
					if (endScan < offsetPt || startScan > endOffsetPt) { // this offscale is out-of-range
						continue;
					}
					double newStartScan = startScan;
					if (newStartScan < offsetPt) {
						newStartScan = offsetPt;
					}
					double newEndScan = endScan;
					if (newEndScan > endOffsetPt) {
						newEndScan = endOffsetPt;
					}
					offscale.setStartScan(newStartScan);
					offscale.setEndScan(newEndScan);
					offscales.add(offscale);
				}
			}
			if (!offscales.isEmpty()) {
				dcOffscales.addAll(offscales);
			}
		}

		IAnalysisResult analysisResult = sample.getAnalysisResult();
		if (!dcOffscales.isEmpty()) {
			analysisResult.setOffscales(dcOffscales);
		}

		// store offscale indicator (0 if on-scale)
		ISampleQualityMetrics sampleQualityMetrics = analysisResult.getSampleQualityMetrics();
		if (sampleQualityMetrics == null) {
			sampleQualityMetrics = new SampleQualityMetrics();
			analysisResult.setSampleQualityMetrics(sampleQualityMetrics);
		}

		double value = 0;
		if (!dcOffscales.isEmpty()) {
			value = 1; // offscale exists
		}
		sampleQualityMetrics.setOffscaleQuality(value);

		return true;
	}

	/**
	 * Implement multicomponenting
	 * @param sample sample to be processed
	 * @return true if successful
	 */
	protected boolean doMulticomponenting(ISample sample) {
		// implementation only processes unanalyzed sample
		if (sample.getAnalysisRequired() != ISample.COMPLETE_ANALYSIS_REQUIRED)
			return true;

		// if multicomponenting has been done in DC step, use the data
		// directly otherwise process now
		List rawElectropherograms = null;
		List processedElectropherograms = null;
		// The quality stays 1 when multicomponenting was already done in the DC step.
		double qc = 1;
		if (!sample.isDCMulticomponented()) { // not done in DC
			rawElectropherograms = doSignalExtraction(sampleRawData);

			// setup multicomponenter
			MultiComponenter multiComponenter = new MultiComponenter();
			multiComponenter.setMatrix(sampleMatrix);

			processedElectropherograms = multiComponenter.execute(rawElectropherograms);
			qc = multiComponenter.getQcValue();
		} else {
			processedElectropherograms = doSignalExtraction(sampleRawData);
		}

		IAnalysisResult analysisResult = sample.getAnalysisResult();
		ISampleQualityMetrics sampleQualityMetrics = analysisResult.getSampleQualityMetrics();
		if (sampleQualityMetrics == null) {
			sampleQualityMetrics = new SampleQualityMetrics();
			analysisResult.setSampleQualityMetrics(sampleQualityMetrics);
		}
		sampleQualityMetrics.setMultiComponentQuality(qc);
		analysisResult.setAnalyzedData(processedElectropherograms);

		return true;
	}

	/**
	 * Implement baselining
	 * @param sample sample to be processed
	 * @return true if successful
	 */
	protected boolean doBaselining(ISample sample) {
		if (sample.getAnalysisRequired() != ISample.COMPLETE_ANALYSIS_REQUIRED)
			return true;

		List electropherograms = sample.getAnalysisResult().getAnalyzedData();
		assert (electropherograms != null);

		for (int i = 0; i < electropherograms.size(); i++) {
			IElectropherogram electropherogram = (IElectropherogram) electropherograms.get(i);

			int[] data = electropherogram.getSignalAsIntArray();
			// The baseliner's QC value below reflects only its last call, which is the last
			// channel.
			electropherogram.setSignalData(baseliner.execute(data));
		}

		// update sample quality metrics
		IAnalysisResult analysisResult = sample.getAnalysisResult();
		ISampleQualityMetrics sampleQualityMetrics = analysisResult.getSampleQualityMetrics();
		if (sampleQualityMetrics == null) {
			sampleQualityMetrics = new SampleQualityMetrics();
			analysisResult.setSampleQualityMetrics(sampleQualityMetrics);
		}
		sampleQualityMetrics.setBaselineQuality(baseliner.getQcValue());

		analysisResult.setAnalyzedData(electropherograms);

		return true;
	}

	/**
	 * Implement smoothing
	 * @param sample sample to be processed
	 * @return true if successful
	 */
	protected boolean doSmoothing(ISample sample) {
		if (sample.getAnalysisRequired() != ISample.COMPLETE_ANALYSIS_REQUIRED)
			return true;

		List electropherograms = sample.getAnalysisResult().getAnalyzedData();
		assert (electropherograms != null);

		for (int i = 0; i < electropherograms.size(); i++) {
			IElectropherogram electropherogram = (IElectropherogram) electropherograms.get(i);
			double[] data = electropherogram.getSignalAsDoubleArray();
			electropherogram.setSignalData(smoother.execute(data));
		}

		return true;
	}

	/**
	 * Compute the min/max RFU for processed data
	 * @param sample the sample
	 */
	protected void calculateMinMaxRfu(ISample sample) {
		List electropherograms = sample.getAnalysisResult().getAnalyzedData();
		assert (electropherograms != null);

		for (int i = 0; i < electropherograms.size(); i++) {
			IElectropherogram electropherogram = (IElectropherogram) electropherograms.get(i);
			double[] signal = electropherogram.getSignalAsDoubleArray();
			sample.setAnalyzedMinRfu(electropherogram.getDyeIndex(), ToolBox.minValue(signal));
			sample.setAnalyzedMaxRfu(electropherogram.getDyeIndex(), ToolBox.maxValue(signal));
		}
	}

	/**
	 * Implement size calling
	 * @param sample sample to be processed
	 * @return true if successful
	 */
	protected boolean doSizeCalling(ISample sample) {
		// implementation only processes sample in full reset mode or if
		// requested
		int analysisRequired = sample.getAnalysisRequired();
		if (analysisRequired != ISample.COMPLETE_ANALYSIS_REQUIRED && analysisRequired != ISample.RE_SIZING_REQUIRED
				&& analysisRequired != ISample.RE_SIZE_CALLING_REQUIRED) {
			return true;
		}

		if (analysisRequired != ISample.COMPLETE_ANALYSIS_REQUIRED && analysisRequired != ISample.RE_SIZING_REQUIRED) {
			if (analysisRequired == ISample.RE_SIZE_CALLING_REQUIRED) {
				// In mode 4, peak detection and matching are skipped, so the existing
				// size-standard peaks and their matches are reused. Other dyes are cleared to be
				// re-found. The loop runs backwards so each removal leaves unvisited indices in
				// place.
				List peaks = sample.getAnalysisResult().getPeaks();
				if (peaks != null && peaks.size() > 0) {
					for (int i = peaks.size() - 1; i >= 0; i--) {
						if (((IPeak) peaks.get(i)).getDyeIndex() != sampleSizeStandard.getDyeIndex()) {
							peaks.remove(i);
						}
					}
				}
			}
		} else {
			// delete old peak data
			IAnalysisResult analysisResult = sample.getAnalysisResult();
			analysisResult.setPeaks(new ArrayList());
			analysisResult.setNewObject(true);
		}

		// process data
		// first, detect the size standard

		if (!doSizeStandardPeakFinding(sample))
			return false;

		// size matching
		if (!doSizeMatching(sample))
			return false;

		// retrieve size matched peaks
		List peaks = getMatchedPeaks(sample);
		int numPeak = peaks.size();

		// check sizing quality
		IAnalysisResult analysisResult = sample.getAnalysisResult();
		boolean sqStop = false; // if sizing quality is bad
		// A sizing quality of 2.0 is what doSizeMatching assigns when the quality value is below
		// the minimum.
		if (analysisResult.getSampleQualityMetrics().getSizingQuality() == 2.0) {
			sqStop = true;
		}

		// check number of size matched peaks
		boolean nmStop = false; // if number of SSP detected is less or equal to
		// two
		if (numPeak < 3) {
			nmStop = true;
		}

		// check if matched sizes are monotonically increasing
		boolean monotonous = false;
		boolean consecutive = false;
		// Size calling needs at least 3 matched peaks whose matched basepairs are strictly
		// increasing in list order. For example, 35, 50, 75 passes, while 35, 75, 50 fails the
		// sorted-copy comparison and 35, 50, 50 fails the repeat check.
		if (!sqStop && !nmStop) {
			// get size matched basepairs
			double[] scans = new double[numPeak];
			for (int i = 0; i < numPeak; i++) {
				scans[i] = ((IPeak) peaks.get(i)).getSizeMatchedBP();
			}

			double[] copyScans = new double[numPeak];
			System.arraycopy(scans, 0, copyScans, 0, numPeak);
			Arrays.sort(copyScans);
			for (int i = 0; i < numPeak; i++) {
				if (copyScans[i] != scans[i]) {
					monotonous = false;
					break;
				}
				if (i == 0) {
					monotonous = true;
				} else { // check repeated value
					if (copyScans[i] == copyScans[i - 1]) {
						consecutive = true;
						break;
					} else {
						consecutive = false;
					}
				}
			}
		} else {
			monotonous = true;
			consecutive = true;
		}

		// Any failed check still counts as a successful analysis. The sample gets a scan map with
		// no basepairs instead of a size call.
		if (sqStop || nmStop || !monotonous || consecutive) {
			// sizing cannot proceed, attach an uncalled size map
			attachUncalledSizeMap(sample);
			return true;
		}

		// then, perform
		// size calling.
		int startScan = sample.getOffsetPt();
		int[] scanNumbers = null;
		List electropherograms = sample.getAnalysisResult().getAnalyzedData();
		if (electropherograms == null)
			return false;

		for (int i = 0; i < electropherograms.size(); i++) {
			IElectropherogram unmatchedElectropherogram = (IElectropherogram) electropherograms.get(i);
			if (unmatchedElectropherogram.getDyeIndex() == sampleSizeStandard.getDyeIndex()) {
				int size = unmatchedElectropherogram.getSignalAsIntArray().length;
				scanNumbers = new int[size];
				break;
			}
		}
		for (int i = 0; i < scanNumbers.length; i++) {
			scanNumbers[i] = i + startScan;
		}

		double[] bp = sizeCaller.execute(peaks, scanNumbers);
		// attach base pair to peaks
		peaks = sample.getAnalysisResult().getPeaks();
		if (peaks != null) {
			for (int i = 0; i < peaks.size(); i++) {
				IPeak peak = (IPeak) peaks.get(i);
				int scan = (int) peak.getScanNumber();
				int beginScan = (int) peak.getBeginScan();
				int endScan = (int) peak.getEndScan();
				// Peaks were already shifted to absolute scans by doSizeStandardPeakFinding, but
				// bp is indexed from zero at offsetPt, so the offset is taken off again. With
				// offset 100, a peak at scan 1250 reads bp[1150].
				peak.setPositionBP(bp[scan - startScan]);
				peak.setBeginPositionBP(bp[beginScan - startScan]);
				peak.setEndPositionBP(bp[endScan - startScan]);

				// convert region paramters to basepair
				double basesPerPt = (bp[endScan - startScan] - bp[beginScan - startScan])
						/ (double) (endScan - beginScan);
				peak.setFullWidthHalfMaxBP(basesPerPt * peak.getFullWidthHalfMax());
				peak.setPeakAreaBP(basesPerPt * peak.getPeakArea());
			}
		}

		// calculate peak properties in mm
		double dmm, tmm;
		if (peaks != null) {
			for (int i = 0; i < peaks.size(); i++) {
				IPeak peak = (IPeak) peaks.get(i);
				dmm = sample.getDataCollectionInfo().getWellToReadOrLengthToDetectorDist();
				// The distance is scaled by 10 and divided by the peak's absolute scan number. For
				// example, a distance of 36 at scan 1200 gives 0.3.
				tmm = 10.0 * dmm / (peak.getScanNumber() + 0.0);
				peak.setPeakAreaMM(peak.getPeakArea() * tmm);
				peak.setFullWidthHalfMaxMM(peak.getFullWidthHalfMax() * tmm);
			}
		}

		// create size call map to store
		SizeCallMap map = new SizeCallMap();
		map.setScanNumber(scanNumbers);
		// The basepairs are passed through ToolBox.formatNumber only at this point, after peaks
		// have already been given the unformatted values.
		for (int i = 0; i < bp.length; i++) {
			bp[i] = ToolBox.formatNumber(bp[i], 5);
		}
		map.setBasepair(bp);
		// add basepair to analysis result
		analysisResult.setScanNumToBasePair(map);

		return true;
	}

	/**
	 * Retrieve size matched peaks
	 * @param sample current sample
	 * @return size matched peak list
	 */
	protected List<IPeak> getMatchedPeaks(ISample sample) {
		List peaks = sample.getAnalysisResult().getPeaks();
		if (peaks == null) {
			return new ArrayList<IPeak>();
		}
		List<IPeak> matchedPeaks = new ArrayList<IPeak>();
		for (int i = 0; i < peaks.size(); i++) {
			IPeak peak = (IPeak) peaks.get(i);
			if (peak.getDyeIndex() == sampleSizeStandard.getDyeIndex() && peak.isSizeMatched()) {
				matchedPeaks.add(peak);
			}
		}
		return matchedPeaks;
	}

	/**
	 * Assigns minimum and maximum basepair
	 * @param sample sample for which assignment is done
	 */
	protected void assignMinMaxBasepair(ISample sample) {
		double[] bp = null;
		try {
			bp = sample.getAnalysisResult().getBasepairFromSizeCallMap();
		} catch (DataAccessException e) {
		}
		if (bp == null) {
			return;
		}

		// cache min/max basepair from sized data
		sample.setAnalyzedMinBasepair(bp[0]);

		sample.setAnalyzedMaxBasepair(bp[bp.length - 1]);

		int[] scans = null;
		try {
			scans = sample.getAnalysisResult().getScanNumberFromSizeCallMap();
		} catch (DataAccessException e) {
		}
		assert (scans != null);
	}

	/**
	 * Implement size range off-scale detection
	 * @param sample sample to be processed
	 * @return true if successful
	 */
	protected boolean doOffscaleValidation(ISample sample) {
		// if fully reset or resize or re-polish (former sizing)
		int analysisRequired = sample.getAnalysisRequired();
		if (analysisRequired != ISample.COMPLETE_ANALYSIS_REQUIRED && analysisRequired != ISample.RE_SIZING_REQUIRED
				&& analysisRequired != ISample.RE_SIZE_CALLING_REQUIRED) { // full re-size or re-size
			return true;
		}

		// there is no offscale
		IAnalysisResult analysisResult = sample.getAnalysisResult();
		List offscales = analysisResult.getOffscales();
		if (offscales == null) {
			return true;
		}

		// there is no basepair
		ISizeCallMap bpMap = analysisResult.getScanNumToBasePair();
		if (bpMap == null) {
			String msg = "Size Call Map does not exist";
			notify(sample, IStatus.ERROR, msg);
			return false;
		}

		// assign basepair to offscales
		int[] scanNumbers = bpMap.getScanNumber();
		double[] bps = bpMap.getBasepair();
		// for each offscale region, assign a basepair
		for (int i = 0; i < offscales.size(); i++) {
			IOffscale offscale = (IOffscale) offscales.get(i);

			// binarySearch needs scanNumbers in ascending order, which holds because size maps are
			// built as consecutive scans. Ends that are not in the map keep their previous
			// basepair.
			int startIndex = Arrays.binarySearch(scanNumbers, (int) offscale.getStartScan());
			if (startIndex >= 0) {
				offscale.setStartBP(bps[startIndex]);
			}
			int endIndex = Arrays.binarySearch(scanNumbers, (int) offscale.getEndScan());
			if (endIndex >= 0) {
				offscale.setEndBP(bps[endIndex]);
			}
		}

		// validate offscale region by comparing sample's size range
		for (int i = 0; i < offscales.size(); i++) {
			((IOffscale) offscales.get(i)).setValidity(false);
		}

		List values = sampleSizeStandard.getSizeStdDefinition();
		if (values == null) { // no range
			analysisResult.getSampleQualityMetrics().setOffscaleQuality(0.0);
			return true;
		}

		double[] sizes = new double[values.size()];
		for (int i = 0; i < values.size(); i++) {
			sizes[i] = ((Double) values.get(i)).doubleValue();
		}
		double minSize = sizes[0];
		double maxSize = sizes[sizes.length - 1];
		// For CLASSIC standards, non-positive entries are skipped at both ends. With sizes -1, 35,
		// ..., 500, 0, the range becomes 35 to 500.
		if (sampleSizeStandard.getType().equals(SizeStandard.SizeStandardType.CLASSIC)) {
			for (int i = 0; i < sizes.length; i++) {
				if (sizes[i] <= 0)
					continue;
				minSize = sizes[i];
				break;
			}

			// determines from upper end
			for (int i = sizes.length - 1; i >= 0; i--) {
				if (sizes[i] <= 0)
					continue;
				maxSize = sizes[i];
				break;
			}
		}
		// The size-call start and stop sizes can only narrow the range, never widen it.
		if (!sampleSizingParams.isSizeCallAllSizes()) {
			double startSize = sampleSizingParams.getSizeCallStartSize();
			double stopSize = sampleSizingParams.getSizeCallStopSize();

			if (startSize > minSize)
				minSize = startSize;
			if (stopSize < maxSize)
				maxSize = stopSize;
		}

		// mark offscales overlapping the size range as valid
		boolean offscaleExist = false;
		for (int i = 0; i < offscales.size(); i++) {
			IOffscale offscale = (IOffscale) offscales.get(i);
			// An offscale is valid only if its basepair span overlaps the open interval between
			// minSize and maxSize.
			if (!(offscale.getStartBP() < maxSize && offscale.getEndBP() > minSize))
				continue;
			offscale.setValidity(true);
			if (!offscaleExist)
				offscaleExist = true;
		}

		// revise sample quality metrics's offscale quality
		ISampleQualityMetrics sampleQualityMetrics = analysisResult.getSampleQualityMetrics();
		// This replaces the indicator set during offscale detection, so only offscales inside the
		// size range count.
		if (offscaleExist) { // valid offscale, definite not an on-scale
			sampleQualityMetrics.setOffscaleQuality(1.0);
		} else {
			// no valid
			sampleQualityMetrics.setOffscaleQuality(0.0);
		}

		return true;
	}

	/**
	 * Implement size standard peak finding
	 * @param sample sample to be processed
	 * @return status of processing
	 */
	protected boolean doSizeStandardPeakFinding(ISample sample) {
		// implementation can be executed for full or fully reset
		int analysisRequired = sample.getAnalysisRequired();
		if (analysisRequired != ISample.COMPLETE_ANALYSIS_REQUIRED && analysisRequired != ISample.RE_SIZING_REQUIRED) {
			// only full or fully reset mode
			return true;
		}

		// delete old peak data, a new peak list is required for size matching
		// later
		IAnalysisResult analysisResult = sample.getAnalysisResult();
		// A new list is required because size matching reads the peaks found here.
		analysisResult.setPeaks(new ArrayList());
		analysisResult.setNewObject(true);

		// sample size standard
		int ssDyeIndex = sampleSizeStandard.getDyeIndex();

		List peaks = peakDetector.execute(sample, ssDyeIndex, peakDetector.getParameter());

		// With no size-standard peaks, the list stays empty and size matching decides the outcome.
		if (peaks == null || peaks.isEmpty())
			return true;

		// shift peak scan, beginScan and endScan by the offset point
		int offsetPt = sample.getOffsetPt();
		// The detector returns scans relative to the analysis window. They are made absolute here
		// so they can be compared with offscales, which hold absolute scans.
		for (int i = 0; i < peaks.size(); i++) {
			IPeak peak = (IPeak) peaks.get(i);
			int scan = (int) peak.getScanNumber();
			int beginScan = (int) peak.getBeginScan();
			int endScan = (int) peak.getEndScan();
			peak.setScanNumber(scan + offsetPt);
			peak.setBeginScan(beginScan + offsetPt);
			peak.setEndScan(endScan + offsetPt);
		}

		// perform off-scale peak detection
		List offscales = analysisResult.getOffscales();
		if (offscales != null) {
			for (int i = 0; i < offscales.size(); i++) {
				IOffscale offscale = (IOffscale) offscales.get(i);
				double scan1 = offscale.getStartScan();
				double scan2 = offscale.getEndScan();
				for (int j = 0; j < peaks.size(); j++) {
					IPeak peak = (IPeak) peaks.get(j);
					// peak may have been marked off-scale from peak detector
					// only re-process un-marked peak
					if (peak.isOffscaled())
						continue;
					double beginScan = peak.getBeginScan();
					double endScan = peak.getEndScan();
					peak.setOffscaled(false);
					// A peak is off-scale when its span overlaps the offscale span at all. Peaks
					// already flagged by the detector are left alone.
					if (endScan < scan1 || beginScan > scan2)
						continue; // outside
					peak.setOffscaled(true);
				}
			}
		}

		analysisResult.setPeaks(peaks);
		return true;
	}

	/**
	 * Implement size matching
	 * @param sample sample to be processed
	 * @return status of processing
	 */
	protected boolean doSizeMatching(ISample sample) {
		// implementation can be executed for full or fully reset
		int analysisRequired = sample.getAnalysisRequired();
		if (analysisRequired != ISample.COMPLETE_ANALYSIS_REQUIRED && analysisRequired != ISample.RE_SIZING_REQUIRED) {
			// only full or fully reset mode
			return true;
		}

		List qualityValues = sizeMatcher.execute(sample, sampleSizeStandard);

		// An empty or missing quality list fails the whole sample, not just sizing.
		if (qualityValues == null || qualityValues.isEmpty()) {
			return false;
		}

		// evaluate size matching quality
		ISampleQualityMetrics sampleQualityMetrics = sample.getAnalysisResult().getSampleQualityMetrics();
		double value = sizingQualityEvaluator.getQualityValue(qualityValues, sampleSizeStandard);
		sampleQualityMetrics.setSizingQualityValue(value);

		ISizingQualityParameter sizingQualityParameter = (ISizingQualityParameter) sizingQualityEvaluator
				.getParameter();
		// Sizing quality code: 1.0 when the value reaches the maximum, 2.0 when it falls below the
		// minimum, and 4.0 in between.
		sampleQualityMetrics.setSizingQuality(4.0);
		if (value >= sizingQualityParameter.getSqMaxValue()) {
			sampleQualityMetrics.setSizingQuality(1.0);
		} else if (value < sizingQualityParameter.getSqMinValue()) {
			sampleQualityMetrics.setSizingQuality(2.0);
		}

		return true;
	}

	/**
	 * Attach uncalled size call map
	 * @param sample sample to be processed
	 */
	protected void attachUncalledSizeMap(ISample sample) {
		// create size call map with no basepair
		int[] scanNumbers = null;
		List electropherograms = sample.getAnalysisResult().getAnalyzedData();
		if (electropherograms == null)
			return;
		// The map length is taken from the first channel, which is assumed to match every other
		// channel.
		scanNumbers = new int[((IElectropherogram) electropherograms.get(0)).getSignalAsIntArray().length];
		int startScan = sample.getOffsetPt();
		for (int i = 0; i < scanNumbers.length; i++) {
			scanNumbers[i] = i + startScan;
		}

		// create size call map to store
		SizeCallMap map = new SizeCallMap();
		map.setScanNumber(scanNumbers);
		// A null basepair array marks the sample as uncalled for later steps.
		map.setBasepair(null);
		// attach the map to the analysis result
		sample.getAnalysisResult().setScanNumToBasePair(map);
	}

	/**
	 * Implement peak finding 
	 * @param sample sample to be processed
	 * @param dyeIndex dye index to be processed
	 * @return true if successful
	 */
	protected boolean doPeakFinding(ISample sample, int dyeIndex) {
		List peaks = peakDetector.execute((Sample) sample, dyeIndex, peakDetector.getParameter());

		if (peaks == null)
			return true;

		double[] bps = null;
		try {
			bps = sample.getAnalysisResult().getBasepairFromSizeCallMap();
		} catch (DataAccessException e) {
			bps = null; // size call map unavailable, likely from uncalled sample
		}
		int startScan = sample.getOffsetPt();
		for (int j = 0; j < peaks.size(); j++) {
			IPeak peak = (IPeak) peaks.get(j);
			int scan = (int) peak.getScanNumber();
			int beginScan = (int) peak.getBeginScan();
			int endScan = (int) peak.getEndScan();

			// assign basepair information to peaks
			if (bps != null) {
				// Unlike doSizeCalling, these peaks come straight from the detector and are still
				// relative to offsetPt, so they index bps directly. This has to happen before the
				// shift below.
				peak.setPositionBP(bps[scan]);
				peak.setBeginPositionBP(bps[beginScan]);
				peak.setEndPositionBP(bps[endScan]);
				// convert region paramters to basepair
				double basesPerPt = (bps[endScan] - bps[beginScan]) / (double) (endScan - beginScan);
				peak.setFullWidthHalfMaxBP(basesPerPt * peak.getFullWidthHalfMax());
				peak.setPeakAreaBP(basesPerPt * peak.getPeakArea());
			}

			// The shift to absolute scans comes after the basepair lookup and before the mm and
			// off-scale steps, because those compare against absolute scan numbers.
			peak.setScanNumber(scan + startScan);
			peak.setBeginScan(beginScan + startScan);
			peak.setEndScan(endScan + startScan);
		}

		// calculate peak properties in mm
		double dmm, tmm;
		if (peaks != null) {
			for (int i = 0; i < peaks.size(); i++) {
				IPeak peak = (IPeak) peaks.get(i);
				dmm = sample.getDataCollectionInfo().getWellToReadOrLengthToDetectorDist();
				tmm = 10.0 * dmm / (peak.getScanNumber() + 0.0);
				peak.setPeakAreaMM(peak.getPeakArea() * tmm);
				peak.setFullWidthHalfMaxMM(peak.getFullWidthHalfMax() * tmm);
			}
		}

		// keep only peaks within the size call range
		if (!sampleSizingParams.isSizeCallAllSizes() && bps != null) {
			peaks = PeakSelector.selectPeakWithinSizeRange(peaks, sampleSizingParams.getSizeCallStartSize(),
					sampleSizingParams.getSizeCallStopSize());
		}

		// track off-scale peaks
		if (!peaks.isEmpty()) {
			List offscales = sample.getAnalysisResult().getOffscales();
			if (offscales != null) {
				for (int i = 0; i < offscales.size(); i++) {
					IOffscale offscale = (IOffscale) offscales.get(i);
					double scan1 = offscale.getStartScan();
					double scan2 = offscale.getEndScan();
					for (int j = 0; j < peaks.size(); j++) {
						IPeak peak = (IPeak) peaks.get(j);
						// peak may have been marked off-scale from peak detector
						// only re-process un-marked peak
						if (peak.isOffscaled())
							continue;
						double beginScan = peak.getBeginScan();
						double endScan = peak.getEndScan();
						peak.setOffscaled(false);
						if (endScan < scan1 || beginScan > scan2)
							continue; // outside
						peak.setOffscaled(true);
					}
				}
			}
		}

		// Peaks are appended, so calling this twice for one dye duplicates them.
		if (!peaks.isEmpty()) {
			IAnalysisResult analysisResult = sample.getAnalysisResult();
			List list = analysisResult.getPeaks();
			if (list == null) {
				list = new ArrayList();
				analysisResult.setPeaks(list);
			}
			list.addAll(peaks);
		}
		return true;
	}

	/**
	 * Compute the size fitting parameter
	 * @param sample the sample
	 * @throws AnalysisException AnalysisException
	 */
	protected void doCalculateSizeMatchFittingParameter(ISample sample) throws AnalysisException {
		IAnalysisResult analysisResult = sample.getAnalysisResult();
		List peaks = analysisResult.getPeaks();
		if (peaks == null)
			return;
		// only for SS peaks
		List ssPeaks = new ArrayList();
		int ssdi = sampleSizeStandard.getDyeIndex();
		for (int i = 0; i < peaks.size(); i++) {
			IPeak peak = (Peak) peaks.get(i);
			if (peak.getDyeIndex() != ssdi)
				continue;
			ssPeaks.add(peak);
		}

		int n = ssPeaks.size();

		// get scan numbers
		double[] scans = new double[n];
		double[] bp = new double[n];
		int counter = 0;
		for (int i = 0; i < n; i++) {
			IPeak peak = (IPeak) ssPeaks.get(i);
			// Only size-matched peaks on the size-standard dye enter the fit. counter ends as
			// their number.
			if (!peak.isSizeMatched())
				continue;
			scans[counter] = peak.getScanNumber();
			bp[counter] = peak.getSizeMatchedBP();
			counter++;
		}

		double[] scanNumbers = new double[counter];
		double[] bps = new double[counter];
		System.arraycopy(scans, 0, scanNumbers, 0, counter);
		System.arraycopy(bp, 0, bps, 0, counter);

		// get fitting parameter
		double[] parameter = null;
		// ABI377 data is fitted with a cubic, and everything else with a quadratic, in scan to
		// matched basepair.
		if (fileSource == ISample.InstrumentCategory.ABI377) {
			parameter = ToolBox.polyfit(scanNumbers, bps, 3);
		} else {
			parameter = ToolBox.polyfit(scanNumbers, bps, 2);
		}

		// compute r square
		double xy = 0;
		double xx = 0;
		double yy = 0;
		double[] yp = ToolBox.polyval(parameter, scanNumbers);
		for (int i = 0; i < counter; i++) {
			xy += yp[i] * bps[i];
			xx += bps[i] * bps[i];
			yy += yp[i] * yp[i];
		}
		// This is the squared ratio of the cross product to the norms of the fitted and matched
		// basepairs. It equals 1 when the fit reproduces every matched size.
		double rr = (xy * xy) / (xx * yy);

		SizeMatchFittingResult fittingResult = new SizeMatchFittingResult();
		fittingResult.setFittingParameter(parameter);
		// add r square to fitting result object

		fittingResult.setRSquare(rr);
		analysisResult.setSizeMatchFittingResult(fittingResult);
	}

	/**
	 * Setup sizing analysis
	 * @param sample sample to be processed
	 * @return true if successful
	 */
	protected boolean setupAnalysis(ISample sample) {
		if (sample.getAnalysisRequired() != ISample.COMPLETE_ANALYSIS_REQUIRED)
			return true;
		// check analysis range
		// check analysis start/stop points
		int firstDataPt = sample.getRawDataStartPt();
		// The window is computed only in full mode. doSignalExtraction relies on these two fields,
		// so it must not run before this method.
		numDataPointsToAnalyze = sampleRawData.get(0).getSignalAsIntArray().length;
		firstDataPointToAnalyze = 0;

		// Worked example: raw data starts at 100 with 5000 points, so lastDataPt is 5100.
		// Parameters 600 to 3500 give 2900 points to analyze, starting at raw index 500.
		int lastDataPt = firstDataPt + numDataPointsToAnalyze;

		int startPt = sampleSizingParams.getAnalysisStartPt();
		int stopPt = sampleSizingParams.getAnalysisStopPt();
		if (sampleSizingParams.isAnalysisFullRange()) {
			startPt = firstDataPt;
			stopPt = lastDataPt;
		} else {
			if (startPt < firstDataPt)
				startPt = firstDataPt;
			if (stopPt > lastDataPt)
				stopPt = lastDataPt;

			numDataPointsToAnalyze = stopPt - startPt; // re-compute length
			firstDataPointToAnalyze = startPt - firstDataPt;
		}

		// enforce a minimum analysis region to ease algorithm operations
		if (numDataPointsToAnalyze < 250) {
			notify(sample, IStatus.ERROR, "Analysis Range Too Small");
			return false;
		}

		// cache analysis ranges
		sample.setOffsetPt(startPt);
		sample.setAnalyzedMaxScan(stopPt);

		return true;
	}

	/**
	 * Extract signal from the raw data
	 * @param rawData the raw data
	 * @return the list of extracted data
	 */
	protected List<IElectropherogram> doSignalExtraction(List<IElectropherogram> rawData) {
		List electropherograms = new ArrayList();
		for (int i = 0; i < rawData.size(); i++) {
			IElectropherogram unmatchedElectropherogram = rawData.get(i);
			int[] signal = unmatchedElectropherogram.getSignalAsIntArray();
			int[] p = new int[numDataPointsToAnalyze];
			// Copies raw indices from firstDataPointToAnalyze onward. With 500 and 2900, that is
			// indices 500 to 3399. Each channel must be at least that long, or arraycopy throws.
			System.arraycopy(signal, firstDataPointToAnalyze, p, 0, numDataPointsToAnalyze);
			Electropherogram matchedElectropherogram = new Electropherogram();
			matchedElectropherogram.setDataSizeRangeInBytes(unmatchedElectropherogram.getDataSizeRangeInBytes());
			matchedElectropherogram.setDyeIndex(unmatchedElectropherogram.getDyeIndex());
			matchedElectropherogram.setSignalData(p);
			electropherograms.add(matchedElectropherogram);
		}
		return electropherograms;
	}

	/**
	 * Create a status and notify listeners
	 * @param sample target sample
	 * @param severity status severity
	 * @param message status message
	 */
	protected void notify(ISample sample, int severity, String message) {
		AnalysisStatus stat = new AnalysisStatus(severity, message);
		AnalysisEvent event = new AnalysisEvent(sample, message);
		event.setAnalysisStatus(stat);
		notifyListener(event);
	}

	/**
	 * Free up memory if needed
	 * @param sample the sample
	 */
	protected void freeUpMemory(ISample sample) {
		ISampleDAO sampleDAO = ObjectFactory.instance().get(ISampleDAO.class);
		// page out raw data
		sampleDAO.unloadRawData(sample);
		// page out analyzed data
		sampleDAO.pageAnalyzedData(sample);
		// page out peaks
		sampleDAO.pagePeaks(sample);
		// page out size call map
		sampleDAO.pageSizeCallMap(sample);
		freeMemoryActionCount++;
		// The static counter is shared by all instances, so one GC cycle runs every 96
		// successfully sized samples in total.
		if (freeMemoryActionCount % 96 == 0) {
			System.gc();
			System.runFinalization();
			System.gc();
			freeMemoryActionCount = 0;
		}
	}
}
