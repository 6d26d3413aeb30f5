/*
 * Base for views that stack a message panel over a content panel and switch between them with a
 * StackLayout. Subclasses build their content through createContents(Composite), which is called
 * by the no-argument createContents that callers must invoke after construction. showMessage,
 * showContent and setMessage depend on the parts that call creates. Observer updates arrive
 * through update and go to Display.asyncExec, so asyncUpdate runs on the UI thread. The static
 * helpers derive the title, step and status texts from the application model's project.
 */
package com.nortaro.xfa.ui.views;

import com.nortaro.ga.shared.ui.workbench.GAPlatform;
import com.nortaro.xfa.core.domain.sample.IProject;
import com.nortaro.xfa.ui.model.ApplicationModel;
import com.nortaro.xfa.ui.model.AsyncObserver;
import com.nortaro.xfa.ui.model.UIModelMgr;

import java.util.Observable;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;

public abstract class LabelledView extends Composite implements AsyncObserver
{
	public static final String PROJECT_PREFIX = " Project > ";
	
	private Composite tableComposite;
	private Composite messageComposite;
	/**
	 * Default text. A call to setMessage before createContents changes only this field, and the
	 * label picks up the value when it is created.
	 */
	private String message ="No samples have been added to project.";
	private StackLayout layout;
	private Label label;
	
	public LabelledView(Composite parent)
	{
		super(parent, SWT.NONE);
	}
	
	public void createContents()
	{
		layout = new StackLayout();
		setLayout(layout);
		tableComposite = new Composite(this,SWT.NONE);
		createMessageComposite(this);
		createContents(tableComposite);
		// The message panel is on top at first; a subclass calls showContent to reveal its
		// content.
		layout.topControl = this.messageComposite;

		GAPlatform.getInstance().getCurrent().getTaskPane().setTitleLabel(PROJECT_PREFIX + getProjectName());
		GAPlatform.getInstance().getCurrent().getPageStatusBar().setStepMessage(getProjectName() + " > " + "Setup");
		GAPlatform.getInstance().getCurrent().getPageStatusBar().setStatusMessage("Add Samples", Display.getCurrent().getSystemColor(SWT.COLOR_RED));
	}
	
	/**
	 * Returns an empty string when there is no model or project. For an immutable project it
	 * appends "(Locked)", giving for example "Alpha(Locked)".
	 */
	public static String getProjectName()
	{
		ApplicationModel model = (ApplicationModel)UIModelMgr.getInstance().getModel(ApplicationModel.class.getCanonicalName());
		
		if(model == null || model.getProject() == null)
			return "";
		if(model.getProject().isImmutable() == false)
			return model.getProject().getName();
		else 
			return model.getProject().getName() + "(Locked)";		
	}
	
	/**
	 * Only the first sample's analyzed state is checked. No samples gives "Alpha > Setup", an
	 * analyzed first sample gives "Alpha > Review Data", and anything else gives "Alpha > ".
	 */
	public static String getStepMessage()
	{
		ApplicationModel model = (ApplicationModel)UIModelMgr.getInstance().getModel(ApplicationModel.class.getCanonicalName());

		IProject project = model.getProject();
		if(project.getSamples() == null || project.getSamples().size() == 0)
			return getProjectName() + " > " + "Setup";
		if(project.getSamples().get(0).isAnalyzed())
			return getProjectName() + " > " + "Review Data";
		else
		{
			//this is the outside of the plot view system so shouldn't change unless it is analyzed!
			//by default, we want it to say empty.
			return getProjectName() + " > " + "";
		}
	}
	
	/**
	 * Uses the same three cases as getStepMessage: no samples, an analyzed first sample, and
	 * anything else.
	 */
	public static String getStatusMessage()
	{
		ApplicationModel model = (ApplicationModel)UIModelMgr.getInstance().getModel(ApplicationModel.class.getCanonicalName());

		IProject project = model.getProject();
		if(project.getSamples() == null || project.getSamples().size() == 0)
			return "Add Samples";
		if(project.getSamples().get(0).isAnalyzed())
			return "Analyzed";
		else
			return "Set Analysis Parameters";
	}
	
	private void createMessageComposite(Composite parent)
	{
		messageComposite = new Composite(parent, SWT.NONE);
		messageComposite.setLayout(new GridLayout(1,true));
		messageComposite.setBackground(GAPlatform.getInstance().getCurrent().getTheme().getViewBackground());
		
		label = new Label(messageComposite, SWT.CENTER );
		label.setText(this.message);
		label.setBackground(GAPlatform.getInstance().getCurrent().getTheme().getViewBackground()); 
		
		GridData gridData = new GridData(GridData.FILL_BOTH);
		gridData.horizontalAlignment = SWT.CENTER;
		gridData.verticalAlignment = SWT.CENTER;
		label.setLayoutData(gridData);
	}
	
	public void showMessage()
	{
		layout.topControl = this.messageComposite;
		this.layout();
	}

	public void showContent()
	{
		layout.topControl = this.tableComposite;
		this.layout();
	}
	
	public void setMessage(String message)
	{
		this.message = message;
		// The label is updated only while it exists and is not disposed; the relayout lets the
		// centered text fit its new length.
		if(label != null && !label.isDisposed())
		{
			label.setText(message);
			messageComposite.layout(true);
		}
	}

	public abstract void createContents(Composite parent);
	public abstract void asyncUpdate(Observable o, Object arg);
	
	public void update(Observable o, Object arg) 
	{
		// May be called from any thread; the task runs later on this widget's display thread.
		this.getDisplay().asyncExec(new AsyncObserverTask(o,arg,this));
	}
}
