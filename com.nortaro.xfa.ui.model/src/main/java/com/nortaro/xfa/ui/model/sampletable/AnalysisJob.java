/*
 * Runs analysis over a project's samples as a background Eclipse job. run calls analyze, which
 * checks that each sample has a method with analyzers and groups the samples by method. For each
 * method, analyze then builds a pipeline from the registry's analyzers, executes it and merges the
 * status children into one status. shouldRun refuses to start while another job of the same family
 * targets an equal project. A failure status comes from the merged status, or from lastMessage and
 * lastException when the job stopped earlier.
 */
package com.nortaro.xfa.ui.model.sampletable;

import com.nortaro.xfa.core.analysis.AnalysisEvent;
import com.nortaro.xfa.core.analysis.AnalysisPipeline;
import com.nortaro.xfa.core.analysis.AnalysisRegistry;
import com.nortaro.xfa.core.analysis.AnalysisStatus;
import com.nortaro.xfa.core.analysis.IAnalysisListener;
import com.nortaro.xfa.core.analysis.IAnalysisObject;
import com.nortaro.xfa.core.domain.parameters.IAnalysisMethod;
import com.nortaro.xfa.core.domain.sample.IProject;
import com.nortaro.xfa.core.domain.sample.ISample;
import com.nortaro.xfa.ui.model.Activator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

public class AnalysisJob extends Job {

	/**
	 * Merged result of the finished pipelines; it stays null when analyze returns before every
	 * pipeline ran, and then getAnalysisStatus falls back to lastMessage.
	 */
	private AnalysisStatus status = null;
	public static final String ANALYSIS_JOB_FAMILY = "AnalysisJobFamily";

	private IProject project = null;

	private String lastMessage = "";

	private Exception lastException = null;

	public AnalysisJob(String name, IProject project, List<ISample> samples) {

		super(name);
		this.project = project;
		this.samples = samples;
	}

	@Override
	protected IStatus run(IProgressMonitor monitor) {

		// Cancellation is checked before the result, so a cancelled job reports CANCEL_STATUS even
		// when analyze also failed.
		boolean ok = analyze(monitor);

		if (monitor.isCanceled()) {
			return Status.CANCEL_STATUS;
		} else if (ok) {
			return Status.OK_STATUS;
		}

		return getAnalysisStatus();
	}

	public IProject getProject() {
		return project;
	}

	public List<ISample> getSamples() {
		return samples;
	}

	@Override
	public boolean belongsTo(Object family) {
		// Compares by reference, so only the ANALYSIS_JOB_FAMILY constant itself matches, as
		// passed to find in checkStartAnalysisPreconditions.
		return family == ANALYSIS_JOB_FAMILY;
	};

	private List<ISample> samples;

	@Override
	public boolean shouldRun() {
		// The job manager discards a job whose shouldRun returns false without running it, so a
		// second job for a project already being analyzed is dropped rather than queued.
		return super.shouldRun() && checkStartAnalysisPreconditions();

	}

	private boolean checkStartAnalysisPreconditions() {

		// The family's jobs may include this one, which the loop skips by identity; any other job
		// with an equal project blocks the start.
		Job[] jobsArr = Platform.getJobManager().find(ANALYSIS_JOB_FAMILY);
		if (jobsArr == null)
			return true;

		for (Job job : jobsArr) {
			AnalysisJob ajob = (AnalysisJob) job;
			if (ajob.getProject().equals(this.getProject())) {
				if (ajob == this) {
					continue;
				}
				// if analysis already running, then don't start
				return false;
			}
		}

		return true;
	}

	/**
	 * Returns false when a sample has no method or no analyzers, when the pipeline cannot be built
	 * or reports a failure, or on cancel. Only the first three set lastMessage.
	 */
	private boolean analyze(IProgressMonitor monitor) {

		IAnalysisMethod amethod = null;
		// Each method's samples, in the order the methods first appear.
		Map<IAnalysisMethod, List<ISample>> methodSamples = new LinkedHashMap<IAnalysisMethod, List<ISample>>();

		if (samples != null && samples.size() > 0) {
			for (ISample smp : samples) {
				amethod = smp.getAnalysisParameter().getAnalysisMethod();

				if (amethod == null) {
					lastMessage = "No analysis method specified for sample :"
							+ smp.getFileName();

					return false;
				} else if (amethod.getAnalyzers() == null
						|| (amethod.getAnalyzers() != null && amethod
								.getAnalyzers().size() == 0)) {
					lastMessage = "No analyzers in the specified analysis method : "
							+ amethod.getName();
					return false;
				}

				smp.setAnalyzed(false);

				int analysisRequired = smp.getAnalysisRequired();

				// Values 4 and 1 are kept as they are; any other value is set to 1, e.g. 0 becomes
				// 1 while 4 stays 4.
				if (analysisRequired == 4 || analysisRequired == 1) {
				} else {
					smp.setAnalysisRequired(1);
				}

				// Grouping example: samples A (method m1), B (m2), C (m1) give m1 -> [A, C] then
				// m2 -> [B], so m1's pipeline runs first.
				if (!methodSamples.containsKey(amethod))
					methodSamples.put(amethod, new ArrayList<ISample>());
				methodSamples.get(amethod).add(smp);
			}
		} else {
			methodSamples.put(amethod, samples);
		}

		// One unit per sample; each method's AnalysisListener calls worked(1) once per event for
		// that method's samples.
		monitor.beginTask("Performing Analysis on " + samples.size()
				+ " Samples.", samples.size());

		AnalysisStatus methodsStatus = new AnalysisStatus(IStatus.INFO);
		for (Map.Entry<IAnalysisMethod, List<ISample>> entry : methodSamples.entrySet()) {
			AnalysisPipeline pipeline = null;

			try {
				// The analyzers are shared, so each method's pipeline is built just before it runs
				// on that method's samples. With no samples the method is null, the call throws,
				// and the job fails reporting that exception.
				pipeline = getAnalysisPipeline(entry.getKey(), entry.getValue(), monitor);

			} catch (Exception e) {
				lastMessage = "Failed to build the analysis pipeline: " + e;
				lastException = e;
				return false;
			}

			if (pipeline == null)
				return false;

			for (AnalysisStatus child : pipeline.execute(getProject(), entry.getValue(), monitor).getChildren())
				methodsStatus.add(child);
		}
		status = methodsStatus;

		monitor.done();

		if (!getSuccess(status))
			return false;

		if (monitor.isCanceled()) {
			return false;
		}

		return true;
	}

	/**
	 * Walks the status tree depth-first and fails on the first node with code 4 or 8, the values
	 * of IStatus.ERROR and IStatus.CANCEL; a node with no children, or a tree with no children at
	 * all, counts as success.
	 */
	private boolean getSuccess(AnalysisStatus analStatus) {
		if (analStatus.getChildren() == null
				|| analStatus.getChildren().length == 0) {
			return true;
		}

		for (AnalysisStatus child : analStatus.getChildren()) {
			if (child.getCode() == 4 || child.getCode() == 8) {
				return false;
			} else if (child.getChildren() != null
					&& child.getChildren().length > 0) {
				if (!getSuccess(child)) {
					return false;
				}
			}
		}

		return true;
	}

	/**
	 * Used only when analyze failed without a cancel. A merged status is flattened two levels into
	 * a MultiStatus: each top-level child adds its own children, or itself when it has none, e.g.
	 * S1 with [a, b] and S2 with none yield a, b, S2. A merged status with no children gives a
	 * plain "Analysis Failed" error.
	 */
	private IStatus getAnalysisStatus() {
		if (status != null) {
			IStatus retVal = new Status(IStatus.ERROR, Activator.getDefault()
					.getBundle().getSymbolicName(), IStatus.ERROR,
					"Analysis Failed", null);

			if (status.getChildren() != null
					&& status.getChildren().length != 0) {
				MultiStatus multiStatus = new MultiStatus(Activator
						.getDefault().getBundle().getSymbolicName(),
						IStatus.ERROR, "Analysis Failed", null);
				// A service's status holds its samples' statuses, which tell the failures.
				List<AnalysisStatus> children = new ArrayList<AnalysisStatus>();
				for (AnalysisStatus service : status.getChildren()) {
					children.addAll(service.getChildren() == null || service.getChildren().length == 0 ? Collections.singletonList(service)
							: Arrays.asList(service.getChildren()));
				}
				for (AnalysisStatus child : children) {
					if (child.getMessage() == null) {
						child.setMessage("Information is not available.");
					}

					IStatus status = new Status(child.getCode(), Activator
							.getDefault().getBundle().getSymbolicName(),
							child.getCode(), child.getMessage(),
							child.getException());
					multiStatus.add(status);
				}
				return multiStatus;
			}

			return retVal;
		} else {
			IStatus retVal = new Status(IStatus.ERROR, Activator.getDefault()
					.getBundle().getSymbolicName(), IStatus.ERROR, lastMessage,
					lastException);
			return retVal;
		}
	}

	/**
	 * Builds a new pipeline each call, but the analyzer objects come from the registry, so each
	 * call overwrites their parameter and adds one more listener to them.
	 */
	private AnalysisPipeline getAnalysisPipeline(IAnalysisMethod amethod,
			List<ISample> methodSamples, IProgressMonitor monitor) {

		AnalysisPipeline pipeline = null;

		AnalysisListener alistener = new AnalysisListener(methodSamples, monitor);

		// registry
		AnalysisRegistry registry = AnalysisRegistry.getInstance();

		// ordered collection of analyzers
		List<IAnalysisObject> orderedList = new ArrayList<IAnalysisObject>();

		// The analyzer map's keys are registry ids; the double cast through a raw Set lets them be
		// read as strings.
		for (String anid : (Set<String>) (Set) amethod.getAnalyzers().keySet()) {

			IAnalysisObject ao = registry.getAnalysisObject(anid);

			ao.setParameter(amethod.getParameter(ao.getId()));
			ao.addListener(alistener);

			orderedList.add(ao);
		}

		// sort ordered list according to analyzer order.
		Collections.sort(orderedList, new Comparator<IAnalysisObject>() {
			public int compare(IAnalysisObject o, IAnalysisObject o1) {
				// Sorts ascending by analysis order through subtraction, e.g. orders 3 and 1 put
				// the order-1 analyzer first; equal orders keep key-set order because the sort is
				// stable.
				return o.getAnalysisOrder() - o1.getAnalysisOrder();
			}
		});

		// get the pipeline object
		pipeline = new AnalysisPipeline();

		// hand over the ordered list to pipeline for configuration.
		pipeline.configure(orderedList);

		return pipeline;
	}

	/*
	 * Analysis listener.
	 */
	class AnalysisListener implements IAnalysisListener {

		List<ISample> samples;
		IProgressMonitor monitor;

		/**
		 * Copies the group's samples so the contains check in notify uses this method's group as
		 * it was when the pipeline was built.
		 */
		public AnalysisListener(List<ISample> samples,
				IProgressMonitor initialMonitor) {
			// save list of samples that are to be analyzed.
			this.samples = new ArrayList<ISample>(samples.size());
			;
			this.samples.addAll(samples);
			monitor = initialMonitor;
		}

		@Override
		public void notify(AnalysisEvent analysisEvent) {
			AnalysisStatus analysisStatus = analysisEvent.getAnalysisStatus();

			// update progress monitor for samples of this job only
			Object obj = analysisEvent.getSource();
			if (!(obj instanceof ISample))
				return;

			if (!samples.contains(obj))
				return;

			// A null status counts as success; both branches advance the monitor by one unit and
			// differ only in the subtask text.
			if (analysisStatus != null
					&& analysisStatus.getCode() == IStatus.ERROR) {
				monitor.subTask("Failed to analyze Sample:"
						+ ((ISample) obj).getName());
				monitor.worked(1);
			} else {
				monitor.subTask("Sample " + ((ISample) obj).getName()
						+ " successfully analyzed.");
				monitor.worked(1);
			}
		}
	}

}
