package com.nortaro.xfa.ui.model;

import com.nortaro.xfa.core.domain.sample.ISample;
import com.nortaro.xfa.library.result.IResult;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

/**
 * Job that performs "add samples to project" operation.
 */
public class AddSamplesJob extends Job {
    /**
     * Holds one ERROR status per sample that failed. Any entry makes the job report failure.
     */
    List<IStatus> statusList = new ArrayList<IStatus>();
	ApplicationModel model;
	List<String> samples;
	String lastMessage = "";
	boolean notify;

    /**
     * Constructor
     * @param name - name of the job
     */
    public AddSamplesJob(String name, List<String> samples, boolean notify) {
        super(name);
        this.samples = samples;
        this.notify  = notify;
   }
 
    /**
     * Execute this job. This is done by the job manager.
     */
    protected IStatus run(IProgressMonitor monitor) {
        // The model is looked up when the job runs, not when it is built. It must already be
        // registered under MODEL_ID.
        model = (ApplicationModel)UIModelMgr.getInstance().getModel(ApplicationModel.MODEL_ID);
        
        boolean result = addSamples(monitor);
       
        // Check for cancellation
        if (monitor.isCanceled())
            return Status.CANCEL_STATUS; 
        
        // Cancellation is checked first, so a cancelled job returns CANCEL_STATUS even if failures
        // were recorded.
        return result == true ? Status.OK_STATUS : getAddSamplesStatus();
    }

    /**
     * Add samples job per se
     * @param monitor
     * @return true if all samples were added and the job was not cancelled
     */
    private boolean addSamples(IProgressMonitor monitor) {
        int current = 1;
		List<String> thisSampleName = getSamples();
	    monitor.beginTask("Adding samples : " + current + " out of " + thisSampleName.size(), thisSampleName.size());
	    Iterator<String> iterator = thisSampleName.iterator();
		while (iterator.hasNext() && !monitor.isCanceled()) {
		    String samplePath = iterator.next();
		    // Samples are added one path at a time, so each failure names its own file and
		    // progress advances by one per file.
		    List<String> fileList = new ArrayList<String>(1);
		    fileList.add(samplePath);
		    
		    monitor.subTask("Adding Sample :" + samplePath);
		    
		    IResult<List<ISample>> result = null;
		    boolean threw = false;
		    try {
		    	// notifyChange follows the notify flag given to the job.
		    	result = model.addSamples(fileList,notify);
		    }
			catch(Exception e) {
				threw = true;
				Activator.getDefault().logException(e);
				Status st = new Status(IStatus.ERROR, Activator.getDefault().getBundle().getSymbolicName(), 
						IStatus.ERROR, "Adding sample ("+samplePath+") is failed.", null);
				statusList.add(st);
			}
		
		    // result is null - add samples didn't get invoked?
			if (result == null) {
		    	// If addSamples threw, the catch above already recorded an error for this path.
		    	Status st = new Status(IStatus.ERROR, Activator.getDefault().getBundle().getSymbolicName(), 
               								IStatus.ERROR, "Adding sample ("+samplePath+") is failed.", null);
				if (!threw)
					statusList.add(st);
			}
		    // result is not ok! e.g sample already exists
		    else if(!result.isOK()) {
		    	// Any non-OK result is reported as a duplicate, whatever its actual cause.
		    	Status st = new Status(IStatus.ERROR, Activator.getDefault().getBundle().getSymbolicName(), 
                  						IStatus.ERROR, "Sample ("+samplePath+") is already exist in project.", null);
		    	statusList.add(st);
		    	// Only this branch updates lastMessage. The count covers every failure so far,
		    	// e.g. 2 failures among 5 paths gives "Failed to add 2 sample(s) out of 5
		    	// sample(s)".
		    	lastMessage = "Failed to add " + statusList.size() + " sample(s) out of " + 
		    					thisSampleName.size() + " sample(s)";
		    }

		    // bump this up
		    monitor.worked(1);
		    monitor.setTaskName("Adding samples : " + current + " out of " + thisSampleName.size());
		    current++;
		}
		if (statusList.size() > 0) {
		    monitor.done();
		    return false;
		}
		else {
		    monitor.done();
		    if (monitor.isCanceled())
		        return false;
		    else
		        return true;
		}
    }
    
    /**
     * Creates error status based on list of warnings
     * @return the error status
     */
    private IStatus getAddSamplesStatus() {
        IStatus status = null;
        if (statusList.size() > 0) {
            // The summary text is lastMessage, which stays "" if every failure came from an
            // exception.
            status = new MultiStatus(Activator.getDefault().getBundle().getSymbolicName(),
                    				IStatus.ERROR,
            			            lastMessage, null);
            for (IStatus innerStatus : statusList) {
                ((MultiStatus)status).add(innerStatus);
            }
        }
        else {
            // Reached only when statusList is empty.
            status = new Status(IStatus.ERROR, Activator.getDefault().getBundle().getSymbolicName(),
                                IStatus.ERROR, lastMessage, null);
        }
        return status;
    }


    public List<String> getSamples() {
        return samples;
    }
}
