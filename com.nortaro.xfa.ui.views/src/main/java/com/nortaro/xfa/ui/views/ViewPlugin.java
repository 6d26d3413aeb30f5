/*
 * Acts as the bundle's activator and offers static helpers used by the views. The instance stores
 * itself in a static field when constructed and clears it on stop, so getDefault and log work only
 * while the bundle is active. addSamplesWithProgressBar runs the model's add-samples job as a user
 * job. When the job ends, it reloads the project and restores a sample selection in the combined
 * view on the UI thread. clearOperationHistory reaches the plot view whether it is docked or
 * detached.
 */
package com.nortaro.xfa.ui.views;

import com.nortaro.xfa.ui.model.AddSamplesJob;
import com.nortaro.xfa.ui.model.ApplicationModel;
import com.nortaro.xfa.ui.model.UIModelMgr;
import com.nortaro.xfa.ui.model.plot.PlotViewModel;
import com.nortaro.xfa.ui.model.sampletable.SampleTableModel;
import com.nortaro.xfa.ui.views.combinedview.CombinedViewPart;
import com.nortaro.xfa.ui.views.plotview.PlotViewPart;

import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.IJobChangeListener;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

public class ViewPlugin extends AbstractUIPlugin 
{
	private static ViewPlugin plugin;
	
	public ViewPlugin() 
	{	
		plugin = this;
	}
	
	public void log(String message) 
	{

		if (message == null)
			return;

		// Logged at INFO under this bundle's symbolic name, which needs the static plugin field to
		// still be set.
		getDefault().getLog().log(
				new Status(IStatus.INFO, plugin.getBundle().getSymbolicName(),
						IStatus.INFO, message, null));
	}
	
	public void start(BundleContext context) throws Exception 
	{
		super.start(context);
		log("views plugin started");
	}

	public void stop(BundleContext context) throws Exception 
	{
		super.stop(context);
		plugin = null;
	}

	public static ViewPlugin getDefault() 
	{
		return plugin;
	}

	public static ImageDescriptor getImageDescriptor(String path) 
	{
		// Paths are resolved inside this bundle, as for the arrow icons loaded by
		// CollapsableComposite.
		return imageDescriptorFromPlugin("com.nortaro.xfa.ui.views", path);
	}

	public static void addSamplesWithProgressBar(final IWorkbenchWindow window, List<String> filenames) 
	{
		final ApplicationModel model = (ApplicationModel)UIModelMgr.getInstance().getModel(ApplicationModel.class.getCanonicalName());
		
		if(model == null)
			return;
		
		final Job addSamplesJob = model.getAddSamplesJob(filenames, false);

		// The job is cast to AddSamplesJob to read its sample list before anything is scheduled. A
		// null or empty list shows an error and schedules nothing.
		List<String> samples = ((AddSamplesJob)addSamplesJob).getSamples();
		
		if (samples == null || samples.size() == 0) 
		{
			MessageDialog.openError(window.getShell(), "Add Samples",
					"There are no samples to add to project.");
			return;
		}

		// As a user job, it is shown to the user with its progress.
		addSamplesJob.setUser(true);
		addSamplesJob.addJobChangeListener(new IJobChangeListener(){

			public void aboutToRun(IJobChangeEvent event) {

			}

			public void awake(IJobChangeEvent event) {

			}

			// Called when the job finishes, whatever its result. The work is posted to the shell's
			// display because job listeners may be called off the UI thread.
			public void done(IJobChangeEvent event) 
			{	
				window.getShell().getDisplay().asyncExec(new Runnable() 
				{
					public void run() 
					{
						SampleTableModel tableModel = (SampleTableModel)UIModelMgr.getInstance().getModel(SampleTableModel.class.getCanonicalName());
						// Measured before the reload below: true when the table model exists but
						// has no rows or no selection.
						boolean listNotInitialized = false;
						if(tableModel != null && (tableModel.getViewData() == null || tableModel.getSelectedSamples() == null || ((List)tableModel.getViewData()).size() == 0 || tableModel.getSelectedSamples().size() == 0 ))
							listNotInitialized = true;
						
						//This will force a re-load!
						model.modelDataChanged(model.getProject(), 2);
						
						// With no earlier rows or selection, the first sample is selected.
						// Otherwise the first entry of the selection, read after the reload, is
						// selected again.
						if(listNotInitialized) 
						{
							CombinedViewPart combinedView = (CombinedViewPart)window.getActivePage().findView("com.nortaro.xfa.ui.views.combinedview.CombinedView");
							if(combinedView != null)
							{
								combinedView.selectFirstSample();
							}
						}
						
						else if(tableModel != null && tableModel.getSelectedSamples() != null && tableModel.getSelectedSamples().size() > 0)
						{
							CombinedViewPart combinedView = (CombinedViewPart)window.getActivePage().findView("com.nortaro.xfa.ui.views.combinedview.CombinedView");
							if(combinedView != null)
							{
								combinedView.selectSample(tableModel.getSelectedSamples().get(0));
							}
						}
					}
				});
			}

			public void running(IJobChangeEvent event) {
			}

			public void scheduled(IJobChangeEvent event) {
			}

			public void sleeping(IJobChangeEvent event) {
			}});
		addSamplesJob.schedule();
	}

	public static void clearOperationHistory() 
	{
		// Looks first for the plot view in the active page. If it is absent and the plot model
		// reports it is detached, the detached reference is used instead.
		PlotViewPart plotView = (PlotViewPart) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("com.nortaro.xfa.ui.sampleview.views.PlotView");
		PlotViewModel model = (PlotViewModel)UIModelMgr.getInstance().getModel(PlotViewModel.class.getCanonicalName());
		
		if(plotView == null && model.isDetached()) 
		{
			plotView = (PlotViewPart)model.getDetachRef();
		}
		if(plotView != null)
			plotView.clearOperationHistory();
	}
}
