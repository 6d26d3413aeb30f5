package com.nortaro.xfa.ui.views.plotview.actions;

import com.nortaro.xfa.ui.model.plot.SelectablePeak;
import com.nortaro.xfa.ui.views.plotview.PlotViewPart;

import java.util.List;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.IOperationHistory;
import org.eclipse.core.commands.operations.IUndoContext;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.SelectionChangedEvent;

public class SizeLabelAddAction extends Action {
	// The plot view part this action works on.
	protected PlotViewPart part;
	// The History manager to interact with all the Operations
	protected IOperationHistory operationHistory;
	// The Undo Context for this command
	protected IUndoContext undoContext;
	
	protected List<SelectablePeak> selectedPeaks;

	
	/**
	 * Constructor.
	 *
	 */
	public SizeLabelAddAction(String text, PlotViewPart part,  List<SelectablePeak> selectedPeaks) {
		// Set the text this action represents
		setText(text);
		this.part = part;
		this.operationHistory = part.getOperationHistory();
		this.undoContext = part.getUndoContext();
		this.selectedPeaks = selectedPeaks;

	}

	/**
	 * Start the operation that labels the selected peaks
	 * with the size given by the action text.
	 * 
	 */
	public void run() {
		// create a new SizeLabelAddOperation
		SizeLabelAddOperation operation = new SizeLabelAddOperation(getText());
		
		// set the user context for the operation
		operation.addContext(undoContext);

		// set the shell for any user interaction
		operation.setShell(part.getSite().getShell());
		
		// Tell the operation the peaks and the size to label them with
		operation.setPeaks(selectedPeaks);
		// The action text is the size itself. The adapter builds it with Double.toString, so for
		// example "35.0" parses back to 35.0. Text that is not a number throws here, before the
		// operation is executed.
		double size = Double.parseDouble(this.getText());
		operation.setSize(size);
		try {
			// Execute the operation through the operation history
			operationHistory.execute(operation, null, null);
		} catch (ExecutionException e) {
		}
		// This fires the current selection again even when execute failed. Listeners such as the
		// add and delete adapters then recompute whether they are enabled from the peaks' new size
		// matched state.
		this.part.getPlotView().getPlotContainer().selectionChanged(new SelectionChangedEvent(this.part.getPlotView().getPlotContainer(),this.part.getPlotView().getPlotContainer().getSelection()));
	}
}
