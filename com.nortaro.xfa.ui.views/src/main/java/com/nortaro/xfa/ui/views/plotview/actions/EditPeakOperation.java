/*
 * Undoable operation that moves one edge or the position of an existing peak to a new x value.
 * execute records the current value of the chosen handle, asks the plot view model to apply the
 * new one, and notifies the sample table model that the owner's peaks changed. undo writes the
 * recorded value back the same way.
 */
package com.nortaro.xfa.ui.views.plotview.actions;

import com.nortaro.xfa.chart.common.ISelectable;
import com.nortaro.xfa.ui.model.UIModelMgr;
import com.nortaro.xfa.ui.model.plot.PlotViewModel;
import com.nortaro.xfa.ui.model.sampletable.SampleTableModel;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.AbstractOperation;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class EditPeakOperation extends AbstractOperation {

	ISelectable selectable;
	PlotViewModel plotModel;
	SampleTableModel sampleTableModel;
	
	int handle;
	double newValue;
	double oldValue;
	
	int dataMode;
	
	public EditPeakOperation(ISelectable selectable, int handle, double newValue){
		super("Edit Peak");
		
		this.selectable = selectable;
		this.handle = handle;
		this.newValue = newValue;
		this.plotModel = (PlotViewModel)UIModelMgr.getInstance().getModel("com.nortaro.xfa.ui.model.plot.PlotViewModel");
		this.sampleTableModel = (SampleTableModel)UIModelMgr.getInstance().getModel("com.nortaro.xfa.ui.model.sampletable.SampleTableModel");
		
		// The unit mode is captured once at construction, so execute, undo and redo all pass the
		// same mode even if the view's mode changes later.
		dataMode = this.plotModel.getUnitMode();
	}
	
	@Override
	public IStatus execute(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		
		// remember the value being replaced: 1 = start, 2 = position, 3 = end
		switch (this.handle) {
		case 1:
			oldValue = selectable.getObjectXStart();
			break;
			
		case 2:
			oldValue = selectable.getObjectXPosition();
			break;
			
		case 3:
			oldValue = selectable.getObjectXEnd();
			break;
		}
		
		// A handle other than 1, 2 or 3 leaves oldValue at its previous value, which is 0 before
		// the first run.
		plotModel.editPeaks(selectable, handle, newValue, dataMode);
		
		sampleTableModel.notifyModelDataChange(selectable.getParentObject(), SampleTableModel.PEAKS_CHANGED);
		
		return Status.OK_STATUS;
	}

	@Override
	public IStatus redo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		// Redo re-reads the current value before applying, which after an undo is the value undo
		// restored.
		return execute(monitor, info);
	}

	@Override
	public IStatus undo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		
		plotModel.editPeaks(selectable, handle, oldValue, dataMode);
		sampleTableModel.notifyModelDataChange(selectable.getParentObject(), SampleTableModel.PEAKS_CHANGED);
		return Status.OK_STATUS;
	}

}
