/*
 * Builds the sizing task pane and ties each task to the workbench. createControls adds, in order,
 * a Setup group, a green Analyze item, Quality Control, Review Data and Resources groups, then
 * wires enablement listeners for the action map. Most tasks switch perspective and then set a plot
 * mode through activateMode, which falls back from an open plot view to a detached one to the
 * preference model. init must run before createControls, since the listeners, perspective switches
 * and view lookups all go through the stored configurer's window. Model notifications reach
 * update, which queues work on the UI thread. dispose unregisters the observer and frees the
 * images, font and color created here.
 */
package com.nortaro.xfa.application.ui.workflow;

import com.nortaro.ga.shared.ui.taskpane.ITaskElement;
import com.nortaro.ga.shared.ui.taskpane.TaskItem;
import com.nortaro.ga.shared.ui.taskpane.TaskPaneGroup;
import com.nortaro.ga.shared.ui.workbench.GAPlatform;
import com.nortaro.ga.shared.ui.workbench.IGATaskPane;
import com.nortaro.xfa.application.ui.Activator;
import com.nortaro.xfa.core.domain.sample.IProject;
import com.nortaro.xfa.ui.editor.parametereditor.ManageAnalysisMethodAction;
import com.nortaro.xfa.ui.editor.parametereditor.NewAction;
import com.nortaro.xfa.ui.editor.sizestandardeditor.ManageSizeStandardAction;
import com.nortaro.xfa.ui.model.ApplicationModel;
import com.nortaro.xfa.ui.model.AsyncObserver;
import com.nortaro.xfa.ui.model.UIModelMgr;
import com.nortaro.xfa.ui.model.WorkFlowEvent;
import com.nortaro.xfa.ui.model.plot.PlotViewModel;
import com.nortaro.xfa.ui.model.preferences.PlotPreferenceModel;
import com.nortaro.xfa.ui.views.AsyncObserverTask;
import com.nortaro.xfa.ui.views.ModeElement;
import com.nortaro.xfa.ui.views.ViewPlugin;
import com.nortaro.xfa.ui.views.combinedview.CombinedViewPart;
import com.nortaro.xfa.ui.views.plotview.PlotViewPart;
import com.nortaro.xfa.ui.views.sampletableview.actions.AnalyzeReady;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Observable;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;

public class SizingWorkFlow implements IWorkFlowView, AsyncObserver {
	/**
	 * Group title images are created in the group builders and freed in dispose; each stays null
	 * until its builder has run.
	 */
	Image resourceRef;
	private Image reviewGp;
	private Image qualityGp;
	private Image setupGp;
	
	/**
	 * Set by createControls and read later by setFocus, the enablement listeners and asyncUpdate,
	 * so those must not run before createControls.
	 */
	IGATaskPane taskPane;
	IWorkbenchWindowConfigurer configurer;
	/**
	 * The caller's map is changed here: createAnalyzeAction adds the Analyze action and its
	 * delegate before initActionMap walks the entries.
	 */
	Map<IAction, IWorkbenchWindowActionDelegate> actionMap;
	/**
	 * Created in createControls before createAnalyzeAction, which sets it as the Analyze label
	 * font.
	 */
	Font taskFont;
	private Color analyzeColor;

	@Override
	public void init(IWorkbenchWindowConfigurer configurer) {
		this.configurer = configurer;
	}

	/**
	 * Looking up the Add Samples task by id both focuses it and runs its action. When the pane has
	 * no such element, nothing happens.
	 */
	@Override
	public void setFocus() {
		//by default the focus is set to the first item in the taskpane
		ITaskElement taskelm = taskPane.getElement("Sizing.Setup.AddSamples");
		if (taskelm != null) {
			taskelm.setFocus(taskelm);
			taskelm.doAction();
		}
	}

	/**
	 * Order matters here. The font must exist before the Analyze item is styled. The Analyze
	 * action must be in actionMap before initActionMap adds the listeners. The Resources group is
	 * built last because it calls finalizeSetup.
	 */
	@Override
	public void createControls(IGATaskPane taskPane, Map<IAction, IWorkbenchWindowActionDelegate> actionMap) {
		taskFont = new Font(Display.getCurrent(), "Arial", 9, SWT.BOLD);
		this.taskPane = taskPane;
		this.actionMap = actionMap;
		
		createSetupGroup(taskPane);
		createAnalyzeAction(taskPane);
		createQualityControlGroup(taskPane);
		createReviewDataGroup(taskPane);
		createResourcesDataGroup(taskPane);
		initActionMap();
		
		ApplicationModel appModel = (ApplicationModel) UIModelMgr.getInstance().getModel("com.nortaro.xfa.ui.model.ApplicationModel");
		appModel.addAsyncObserver(this);
	}

	//add property change listener in order to adjust enablement of task status as the action status changes
	private void initActionMap() {
		// For each action, a listener copies its ENABLED changes onto the Analyze task element.
		// The delegate is then initialised with the window, and selectionChanged with a null
		// selection gives it its first chance to set enablement.
		for (IAction action : actionMap.keySet()) {
			IWorkbenchWindowActionDelegate workbenchAction = actionMap.get(action);

			action.addPropertyChangeListener(new IPropertyChangeListener() {
				@Override
				public void propertyChange(PropertyChangeEvent event) {
					if (event.getProperty().equals(IAction.ENABLED)) {
						// The element is compared with the new value first, so only a real change
						// triggers setEnabled and a redraw.
						if (taskPane.getElement("Sizing.Analyze").isEnabled() != (Boolean)event.getNewValue()) {
							taskPane.getElement("Sizing.Analyze").setEnabled((Boolean) event.getNewValue());
							taskPane.getElement("Sizing.Analyze").getControl().redraw();
						}						
					}

				}
			});
			workbenchAction.init(configurer.getWindow());
			workbenchAction.selectionChanged(action, null);
		}
	}

	/**
	 * Adds four items. The first two NewAction classes come from different packages: the parameter
	 * editor and the size standard editor. finalizeSetup is called here because this is the last
	 * group added to the pane.
	 */
	private void createResourcesDataGroup(IGATaskPane taskPane) {
		TaskPaneGroup group = new TaskPaneGroup();
		resourceRef = Activator.getImageDescriptor("taskpaneIcons/resourceRef(16).png").createImage();
		group.setTitleImage(resourceRef);
		group.setTitleLabel("Resources");
		group.addTaskItem(new TaskItem(new ActionContributionItem(new NewAction())));
		group.addTaskItem(new TaskItem(new ActionContributionItem(new com.nortaro.xfa.ui.editor.sizestandardeditor.NewAction())));
		group.addTaskItem(new TaskItem(new ActionContributionItem(new ManageAnalysisMethodAction())));
		group.addTaskItem(new TaskItem(new ActionContributionItem(new ManageSizeStandardAction())));
		group.createControl(taskPane.getTaskArea());
		taskPane.addTaskItem(group);
		taskPane.finalizeSetup();
	}

	/**
	 * Each of the three tasks shows the default perspective, puts the plot view into its own mode
	 * and collapses the navigator. Only the View task gets an id that the pane can look up.
	 */
	private void createReviewDataGroup(IGATaskPane taskPane) {
		TaskPaneGroup group = new TaskPaneGroup();
		reviewGp = Activator.getImageDescriptor("taskpaneIcons/displayPlot(16).png").createImage();
		group.setTitleImage(reviewGp);
		group.setTitleLabel("Review Data");
		
		TaskItem viewTask = new TaskItem(new ActionContributionItem(new Action(" View ") {

			@Override
			public void run() {
				showPerspective("com.nortaro.xfa.application.ui.DefaultPerspective");
				String id = "com.nortaro.xfa.ui.sampleview.views.PlotView";
				ModeElement currMode = new ModeElement("com.nortaro.xfa.ui.views.plotviewMode.view", "View");	
				activateMode(id, currMode);
				expandNavigator(false);
			}

		}));
		viewTask.setId("Sizing.ReviewData.View");
		group.addTaskItem(viewTask);
		
		Action labelAction = new Action(" Label Peaks ") {

			@Override
			public void run() {
				showPerspective("com.nortaro.xfa.application.ui.DefaultPerspective");
				String id = "com.nortaro.xfa.ui.sampleview.views.PlotView";
				ModeElement currMode = new ModeElement("com.nortaro.xfa.ui.views.plotviewMode.label", "Labelling");	
				activateMode(id, currMode);
				expandNavigator(false);
			}
			
        };
        group.addTaskItem(new TaskItem(new ActionContributionItem(labelAction)));

        Action editAction = new Action(" Edit Peaks ") {

			@Override
			public void run() {
				showPerspective("com.nortaro.xfa.application.ui.DefaultPerspective");
				String id = "com.nortaro.xfa.ui.sampleview.views.PlotView";
				ModeElement currMode = new ModeElement("com.nortaro.xfa.ui.views.plotviewMode.editpeaks", "Edit Peaks");	
				activateMode(id, currMode);
				expandNavigator(false);
			}        	
        };
        group.addTaskItem(new TaskItem(new ActionContributionItem(editAction)));

		group.createControl(taskPane.getTaskArea());
		taskPane.addTaskItem(group);
	}

	/**
	 * The single task switches the plot to its size-standard editing mode, using the same steps as
	 * the Review Data tasks.
	 */
	private void createQualityControlGroup(IGATaskPane taskPane) {
		TaskPaneGroup group = new TaskPaneGroup();
		qualityGp = Activator.getImageDescriptor("taskpaneIcons/qControl(16).png").createImage();
		group.setTitleImage(qualityGp);
		group.setTitleLabel("Quality Control");
		Action addAction = new Action(" Edit Size Standards ") {

			@Override
			public void run() {
				showPerspective("com.nortaro.xfa.application.ui.DefaultPerspective");
				String id = "com.nortaro.xfa.ui.sampleview.views.PlotView";
				ModeElement currMode = new ModeElement("com.nortaro.xfa.ui.views.plotviewMode.editsizestandard", "Edit Size Standards");	
				activateMode(id, currMode);
				expandNavigator(false);
			}	
        };
        group.addTaskItem(new TaskItem(new ActionContributionItem(addAction)));
		group.createControl(taskPane.getTaskArea());
		taskPane.addTaskItem(group);
	}

	private void createSetupGroup(IGATaskPane taskPane) {
		// This anonymous subclass replaces the control creation only to set a vertical spacing of
		// 5 on the group's grid layout. It still registers the composite through
		// setTaskPaneComposite, so the group keeps its reference to the composite.
		TaskPaneGroup group = new TaskPaneGroup() {
            @Override
            public Control createControl(Composite parent) {
                TaskPaneGroupComposite taskpaneComposite = new TaskPaneGroupComposite(parent, SWT.NONE);
                GridLayout layout = (GridLayout)taskpaneComposite.getLayout();
                layout.verticalSpacing = 5;
                setTaskPaneComposite(taskpaneComposite);
                return taskpaneComposite;
            }
        };
		setupGp = Activator.getImageDescriptor("taskpaneIcons/setup(16).png").createImage();
		group.setTitleImage(setupGp);
		group.setTitleLabel("Setup");
		
		TaskItem itm = new TaskItem(new ActionContributionItem(new Action(" Add Samples To Project ") {
			@Override
			public void run() {
				showPerspective("com.nortaro.xfa.application.ui.AddSamples");
				// The toolbar is refreshed even when showPerspective skipped the switch because
				// the perspective was already active.
				GAPlatform.getInstance().getCurrent().getPageToolBar().refresh("com.nortaro.xfa.application.ui.AddSamples");

				// Both views are looked up before any hiding or perspective reset, so these
				// references reflect the page as it stood when the task began.
				IViewPart aView = configurer.getWindow().getActivePage().findView("com.nortaro.xfa.ui.sampleview.views.PlotView");
				IViewPart combinedViewPart = configurer.getWindow().getActivePage().findView("com.nortaro.xfa.ui.views.combinedview.CombinedView");
				// When a plot view is open, it is hidden, the perspective is saved and reset, and
				// the toolbar is cleared with a null id. Without a plot view, none of this
				// happens.
				if (aView != null) {
					try {
						configurer.getWindow().getActivePage().hideView(aView);
					} catch (Exception eee) {
						// failure to hide the view is ignored
					}
					
					configurer.getWindow().getActivePage().savePerspective();
					configurer.getWindow().getActivePage().resetPerspective();	
					//clear the toolbar
					GAPlatform.getInstance().getCurrent().getPageToolBar().refresh(null);
				}
				// After the layout work, the navigator is expanded, the combined view enters Add
				// Samples mode and the plot mode becomes raw data.
				expandNavigator(true);
				if(combinedViewPart != null) {
					CombinedViewPart combinedPart = (CombinedViewPart) combinedViewPart;
					combinedPart.activateViewMode("Add Samples");
				}
				String id = "com.nortaro.xfa.ui.sampleview.views.PlotView";
				ModeElement currMode = new ModeElement("com.nortaro.xfa.ui.views.plotviewMode.raw", "Raw Data View");	
				activateMode(id, currMode);
			}
		}));
		itm.setId("Sizing.Setup.AddSamples");
        group.addTaskItem(itm);
		// This task maximizes the sample view and limits the sample table to the six listed
		// columns. It does so only when the combined view is open in the active page.
		group.addTaskItem(new TaskItem(new ActionContributionItem(new Action(" Set Analysis Parameters ") {

			@Override
			public void run() {
				showPerspective("com.nortaro.xfa.application.ui.SetupParameters");
				GAPlatform.getInstance().getCurrent().getPageToolBar().refresh("com.nortaro.xfa.application.ui.SetupParameters");
				IViewPart combinedViewPart = configurer.getWindow().getActivePage().findView("com.nortaro.xfa.ui.views.combinedview.CombinedView");
				if(combinedViewPart != null) {
					CombinedViewPart combinedPart = (CombinedViewPart) combinedViewPart;
					combinedPart.activateViewMode("Set Analysis Parameters");
					combinedPart.getCombinedView().maximizeSampleView();
					List<String> list = new ArrayList<>();
					list.add("Status");
					list.add("Sample File");
					list.add("Sample Name");
					list.add("Sample Type");
					list.add("Size Standard");
					list.add("Analysis Method");
					combinedPart.getCombinedView().getSampleTableView().showColumns(list);
				}
			}
		})));
		group.createControl(taskPane.getTaskArea());
		taskPane.addTaskItem(group);
	}

	/**
	 * The sample view is always reset first, then the navigator is expanded or collapsed. When the
	 * combined view is not open, the call does nothing.
	 */
	private void expandNavigator(boolean expand) {
		IViewPart combinedViewPart = configurer.getWindow().getActivePage().findView("com.nortaro.xfa.ui.views.combinedview.CombinedView");
		if(combinedViewPart != null) {
			CombinedViewPart combinedPart = (CombinedViewPart) combinedViewPart;
			combinedPart.getCombinedView().resetSampleView();
			if(expand) combinedPart.getCombinedView().expandNavigator();
			else combinedPart.getCombinedView().collapseNavigator();
		}				
	}

	/**
	 * The JFace Action wraps the AnalyzeReady delegate and forwards run only while enabled. Its id
	 * matches the task item id, which is what the enablement listeners use to find the element.
	 */
	private void createAnalyzeAction(IGATaskPane taskPane) {
		final AnalyzeReady action = new AnalyzeReady();

		final Action analyzeAction = new Action("Analyze") {
			@Override
			public void run() {
				if (isEnabled()) {
					action.run(this);
				}
			}
		};
		analyzeAction.setId("Sizing.Analyze");
		actionMap.put(analyzeAction, action);
		analyzeAction.setImageDescriptor(ViewPlugin.getImageDescriptor("newicons/NeedsAnalysis.gif"));
		final TaskItem analyzeReadyTask = new TaskItem(new ActionContributionItem(analyzeAction));
		analyzeReadyTask.setId("Sizing.Analyze");
		// The control must be created here because the next lines cast it to CLabel to restyle it.
		analyzeReadyTask.createControl(taskPane.getTaskArea());
		
		//custom green background and bold font for the analyze task
		analyzeColor = new Color(taskPane.getTaskArea().getDisplay(), 0, 215, 0);
		// The gradient uses the same color at both stops with a single 100% boundary, so the
		// background comes out solid green.
		Color c = analyzeColor;
		analyzeReadyTask.setUseGradient(true);
		((CLabel) analyzeReadyTask.getControl()).setBackground(new Color[] { c, c }, new int[] { 100 }, true);
		((CLabel) analyzeReadyTask.getControl()).setFont(taskFont);
		
		taskPane.addTaskItem(analyzeReadyTask);
	}

	private IWorkbenchWindowConfigurer getWindowConfigurer() {
		return configurer;
	}

	/**
	 * There are three fallbacks. First, every open PlotView reference whose part is already
	 * created (getView(false) does not restore one) gets the mode. If none is found, a detached
	 * plot from PlotViewModel is tried. Otherwise only the preference model's display mode is
	 * changed.
	 */
	private void activateMode(String viewId, ModeElement currMode) {
		boolean found = false;
		// if there is no plot view, should use the preference model to notify the current model status
		IViewReference[] viewRefs = getWindowConfigurer().getWindow().getActivePage().getViewReferences();
        for (IViewReference ref : viewRefs) {
        	if (ref.getId().equals(viewId))
        	{
        		IViewPart part = ref.getView(false);
        		if (part != null) {
        			found = true;
        			PlotViewPart plotView = (PlotViewPart) part;
        			plotView.activatePlotMode(currMode);
        		}
        	}
        }
        if (!found) {
        	// the plot view has not been created, should check if it is a detached plot
    		PlotViewModel plotmodel = (PlotViewModel) UIModelMgr.getInstance().getModel("com.nortaro.xfa.ui.model.plot.PlotViewModel");

    		if (plotmodel.isDetached()) {
    			PlotViewPart plotView = (PlotViewPart) plotmodel.getDetachRef();
    			if (plotView != null) {
    				plotView.activatePlotMode(currMode);	
    				found = true;
    			} 
    		}
        }
        if (!found) {
        	// the plot view is not opened, and also there is no detached plot, should change the workdflow model to show the proper state
    		PlotPreferenceModel dataModel = (PlotPreferenceModel) UIModelMgr.getInstance().getModel("com.nortaro.xfa.ui.model.preferences.PlotPreferenceModel");
    		
    		int displayMode = PlotViewPart.getPlotPreferenceMode(currMode.getModeId());
    		// When moving into raw mode from another mode, keepRevervedData is called before the
    		// mode is switched. Setting raw mode while already in raw mode skips that call.
    		if (displayMode == PlotPreferenceModel.RAW_MODE && dataModel.getCurrentDisplayMode() != PlotPreferenceModel.RAW_MODE)
    			dataModel.keepRevervedData();
    		dataModel.setCurrentDisplayMode(displayMode);
        }		
	}

	/**
	 * The switch happens only when the active perspective's id differs, and the toolbar is
	 * refreshed only then. Exceptions are printed and swallowed, so callers go on with whatever
	 * perspective is current.
	 */
	private void showPerspective(String id) {
		try {
			if (!getWindowConfigurer().getWindow().getActivePage().getPerspective().getId().equals(id)) {
				getWindowConfigurer().getWindow().getWorkbench().showPerspective(id, getWindowConfigurer().getWindow());
				GAPlatform.getInstance().getCurrent().getPageToolBar().refresh(id);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The null and isDisposed checks let dispose run safely even if createControls never ran or a
	 * resource was already freed.
	 */
	@Override
	public void dispose() {
		ApplicationModel appModel = (ApplicationModel) UIModelMgr.getInstance().getModel("com.nortaro.xfa.ui.model.ApplicationModel");
		if (appModel != null)
			appModel.deleteObserver(this);
		if (setupGp != null && !setupGp.isDisposed())
			setupGp.dispose();
		if (resourceRef != null && !resourceRef.isDisposed())
			resourceRef.dispose();
		if (reviewGp != null && !reviewGp.isDisposed())
			reviewGp.dispose();
		if (qualityGp != null && !qualityGp.isDisposed())
			qualityGp.dispose();
		if (taskFont != null && !taskFont.isDisposed())
			taskFont.dispose();
		if (analyzeColor != null && !analyzeColor.isDisposed())
			analyzeColor.dispose();
	}

	@Override
	public String getModelLinkId() {
		// This fixed id links the workflow to the global model.
		return "Normal Sizing";
	}

	/**
	 * Runs from the UI-thread task queued by update. A WorkFlowEvent whose payload is a String is
	 * treated as a task element id, which is focused and run. Every WorkFlowEvent returns here,
	 * whatever its payload.
	 */
	public void asyncUpdate(Observable o, Object arg) {
		if (arg instanceof WorkFlowEvent) {
			Object evtObj = ((WorkFlowEvent) arg).getEventObject();
			if (evtObj instanceof String) {
				ITaskElement taskelm = taskPane.getElement((String) evtObj);
				taskelm.setFocus(taskelm);
				taskelm.doAction();
			}
			return;
		}
		
		PlotPreferenceModel dataModel = (PlotPreferenceModel) UIModelMgr.getInstance().getModel("com.nortaro.xfa.ui.model.preferences.PlotPreferenceModel");
		// Any other notification is handled only while the plot preference is in raw mode.
		if (dataModel.getCurrentDisplayMode() != PlotPreferenceModel.RAW_MODE) {
			return;
		}
		
		// A project that is new, or that reports a negative sample count, triggers the Add Samples
		// task just as setFocus does.
		if (arg instanceof IProject && (((IProject) arg).isNewObject() || ((IProject)arg).getSampleCount() < 0 )) {
			ITaskElement taskelm = taskPane.getElement("Sizing.Setup.AddSamples");
			if (taskelm != null) {
				taskelm.setFocus(taskelm);
				taskelm.doAction();
			}
		} 
	}

	/**
	 * Observable notifications may come from any thread. The work is queued on the shell's display
	 * through asyncExec, wrapped in an AsyncObserverTask that carries the observable, the argument
	 * and this observer.
	 */
	@Override
	public void update(Observable o, Object arg) {
		configurer.getWindow().getShell().getDisplay().asyncExec(new AsyncObserverTask(o, arg, this));
	}

}
