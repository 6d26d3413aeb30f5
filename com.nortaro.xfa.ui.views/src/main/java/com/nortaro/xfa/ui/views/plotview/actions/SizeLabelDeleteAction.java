package com.nortaro.xfa.ui.views.plotview.actions;

import com.nortaro.xfa.ui.model.plot.SelectablePeak;
import com.nortaro.xfa.ui.views.plotview.PlotViewPart;

import java.util.List;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.IOperationHistory;
import org.eclipse.core.commands.operations.IUndoContext;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.SelectionChangedEvent;

/**
 * Action that removes the size labels of the given peaks through an undoable
 * SizeLabelDeleteOperation.
 */
public class SizeLabelDeleteAction extends Action{
	// The plot view part this action works on.
	protected PlotViewPart part;
	// The History manager to interact with all the Operations
	protected IOperationHistory operationHistory;
	// The Undo Context for this command
	protected IUndoContext undoContext;
	
	/**
	 * The list is kept as passed in; changes made by the caller later are seen when run executes.
	 */
	private List<SelectablePeak> peaks;
	/**
	 * Constructor.
	 * 
	 * @param text
	 * @param part
	 * @param peaks
	 */
	public SizeLabelDeleteAction(String text, PlotViewPart part, List<SelectablePeak> peaks){
		// Set the text this action represents
		setText(text);
		// Every instance gets the same id.
		setId("com.nortaro.xfa.ui.views.plotview.actions.sizeLabelDeleteAction");
		this.part = part;
		this.operationHistory = part.getOperationHistory();
		this.undoContext = part.getUndoContext();
		this.peaks = peaks;
	}
	
	/**
	 * Start the operation that removes the size labels
	 * of the peaks.
	 * 
	 */
	public void run() {
		// create a new SizeLabelDeleteOperation
		SizeLabelDeleteOperation operation = new SizeLabelDeleteOperation(getText());
		
		// set the user context for the operation
		operation.addContext(undoContext);

		// set the shell for any user interaction
		operation.setShell(part.getSite().getShell());
		
		// Tell the operation the peaks you want it to modify
		operation.setPeaks(peaks);
		// Execution failures are caught and reported in an error dialog. The selection refresh below runs
		// either way.
		try {
			// Execute the operation through the operation history
			operationHistory.execute(operation, null, null);
		} catch (ExecutionException e) {
			MessageDialog.openError(part.getSite().getShell(), getText(), e.getLocalizedMessage());
		}
		// Fires the current selection again so the add and delete adapters re-evaluate their
		// enabled state after the labels are removed.
		this.part.getPlotView().getPlotContainer().selectionChanged(new SelectionChangedEvent(this.part.getPlotView().getPlotContainer(),this.part.getPlotView().getPlotContainer().getSelection()));

	}
}
