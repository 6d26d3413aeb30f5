/*
 * Menu action whose text is a size value. Run builds a SizeLabelReplaceOperation for its peaks,
 * sets that size, and executes it through the view's operation history so it can be undone. It
 * then re-fires the plot container's current selection so that selection listeners update.
 */
package com.nortaro.xfa.ui.views.plotview.actions;

import com.nortaro.xfa.ui.model.plot.SelectablePeak;
import com.nortaro.xfa.ui.views.plotview.PlotViewPart;

import java.util.List;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.IOperationHistory;
import org.eclipse.core.commands.operations.IUndoContext;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.SelectionChangedEvent;

public class SizeLabelReplaceAction extends Action {
	protected PlotViewPart part;
	protected IOperationHistory operationHistory;
	protected IUndoContext undoContext;
	private List<SelectablePeak> peaks;
	public SizeLabelReplaceAction ( String text, PlotViewPart part, List<SelectablePeak> peaks ) {
		this.setText(text);
		this.part = part;
		// The operation history and undo context come from the view part, so each operation lands
		// on that view's undo stack.
		this.operationHistory = part.getOperationHistory();
		this.undoContext = part.getUndoContext();
		this.peaks = peaks;
	}

	@Override
	public void run() {
		
		SizeLabelReplaceOperation operation = new SizeLabelReplaceOperation(this.getText());
		operation.addContext(this.undoContext);
		operation.setShell(this.part.getSite().getShell());
		// Set old and new sizes
		operation.setPeaks(this.peaks);
		// The action text is also the size, so it must parse as a double: "150.0" gives 150.0, and
		// any other text throws NumberFormatException before execution.
		operation.setSize(Double.parseDouble(this.getText()));
		try {
			operationHistory.execute(operation, null, null);
		} catch (ExecutionException e) {
		}
		
		//  Refresh the plot container's selection
        part.getPlotView().getPlotContainer().selectionChanged(new SelectionChangedEvent(part.getPlotView().getPlotContainer(),
        		part.getPlotView().getPlotContainer().getSelection()));
	}	
}
