/*
 * View action delegate that filters the sizing table of the part passed to init so that it shows
 * selected peaks.
 */
package com.nortaro.xfa.ui.views.sizingtableview.actions;

import com.nortaro.xfa.ui.model.UIModelMgr;
import com.nortaro.xfa.ui.model.sizingtable.SizingTableViewModel;
import com.nortaro.xfa.ui.views.sampletableview.SizingTableViewPart;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;

public class ShowSelected implements IViewActionDelegate {
	SizingTableViewPart part;

	public void init(IViewPart view) {
		part = (SizingTableViewPart) view;
	}

	public void run(IAction action) {

		SizingTableViewModel viewModel = (SizingTableViewModel) UIModelMgr.getInstance().getModel(
				SizingTableViewModel.class.getCanonicalName());
		if (viewModel != null) {
			// The selection is cleared, the table scrolled back and redrawn before
			// SHOW_SELECTED_PEAKS is set. Once the filter is applied, the table is redrawn again
			// to show the filtered rows.
			part.getSizingTableView().getTable().clearSelection();
			part.getSizingTableView().getTable().scroll(1, 1);// reset
			part.getSizingTableView().getTable().redraw();
			viewModel.setFilter(SizingTableViewModel.SHOW_SELECTED_PEAKS);
			viewModel.applyFilter();
			part.getSizingTableView().getTable().redraw();
		}
	}

	/**
	 * Selection changes are ignored, so this delegate changes no state here.
	 */
	public void selectionChanged(IAction action, ISelection selection) {
	}
}
