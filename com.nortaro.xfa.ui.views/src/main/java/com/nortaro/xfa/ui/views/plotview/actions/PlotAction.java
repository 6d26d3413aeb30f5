/*
 * Serves as the abstract base for plot toolbar actions driven by the plot preference model. The
 * action, selection and mode callbacks do nothing by default, and subclasses must supply
 * updateAction and asyncUpdate. Observer updates are queued to the UI thread as an
 * AsyncObserverTask. showBusy and showNormal set and clear the workbench shell's wait cursor.
 */
package com.nortaro.xfa.ui.views.plotview.actions;

import com.nortaro.xfa.ui.model.AsyncObserver;
import com.nortaro.xfa.ui.model.preferences.IModeUpdateListener;
import com.nortaro.xfa.ui.model.preferences.IPlotActionUpdateListener;
import com.nortaro.xfa.ui.views.AsyncObserverTask;

import java.util.Observable;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;

public abstract class PlotAction extends Action implements IPlotActionUpdateListener, AsyncObserver, ISelectionListener, IModeUpdateListener {
	
	public PlotAction() {		
		super();
	}	

	public PlotAction(String name, int type) {		
		super(name, type);		
	}		
	
	@Override
	public void actionInvoked(Object object, Object setting) {
		//do nothing in default implementation
	}
	
	@Override
	public void update(Observable o, Object arg) {
		// Observable notifications may arrive on any thread, so the work is queued on the display
		// thread.
		PlatformUI.getWorkbench().getDisplay().asyncExec(new AsyncObserverTask(o, arg, this));
	}
	
	public void selectionChanged(IWorkbenchPart part, ISelection selection) {
		//do nothing in default implementation
	}	
	
	public void updateStateForMode(int mode) {
		//do nothing in default implementation
	}	
	
	public abstract void updateAction();
	
	public abstract void asyncUpdate(Observable o, Object arg);	
	
	public void showBusy() {
		try {			
			// Display.getCurrent returns null off the UI thread, so this only takes effect when
			// called on it.
			PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().setCursor(Display.getCurrent().getSystemCursor(SWT.CURSOR_WAIT));
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public void showNormal() {
		try {
			// The reset is queued, so the wait cursor stays until pending UI events have been
			// handled.
			Display.getCurrent().asyncExec(new Runnable() {
				public void run() {
					PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().setCursor(null);
				}
			});
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
