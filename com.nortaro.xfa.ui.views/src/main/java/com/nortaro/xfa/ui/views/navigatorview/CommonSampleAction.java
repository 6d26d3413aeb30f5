/*
 * Action delegate that, on init, captures the sample-action target and the workbench window of the
 * view it is attached to. A SampleNavigatorViewPart contributes its SampleNavigator as the target.
 * A view that itself implements ICommonSampleActions becomes the target instead, because that
 * check runs second and overwrites part. run, selectionChanged and updateState do nothing in this
 * class.
 */
package com.nortaro.xfa.ui.views.navigatorview;

import com.nortaro.xfa.core.domain.sample.IProject;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchWindow;

public class CommonSampleAction implements IViewActionDelegate {

	protected ICommonSampleActions part;
	protected IWorkbenchWindow window;


	/* (non-Javadoc)
	 * @see org.eclipse.ui.IViewActionDelegate#init(org.eclipse.ui.IViewPart)
	 */
	public void init( IViewPart view )
	{
		// Save it for future
		if ( view instanceof SampleNavigatorViewPart )
		{
			this.part = ((SampleNavigatorViewPart)view).getSampleNavigator();
			this.window = view.getViewSite().getWorkbenchWindow();

		}
		if ( view instanceof ICommonSampleActions )
		{
			this.part = (ICommonSampleActions)view;
			this.window = view.getViewSite().getWorkbenchWindow();
		}
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
	 */
	public void run( IAction action )
	{
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.IAction, org.eclipse.jface.viewers.ISelection)
	 */
	public void selectionChanged( IAction action, ISelection selection )
	{
	}


	public void updateState( IProject project )
	{
	}

}
