/*
 * View action delegate that filters the sizing table of the part passed to init so that it shows
 * user-labelled peaks.
 */
package com.nortaro.xfa.ui.views.sizingtableview.actions;

import com.nortaro.xfa.ui.model.UIModelMgr;
import com.nortaro.xfa.ui.model.sizingtable.SizingTableViewModel;
import com.nortaro.xfa.ui.views.sampletableview.SizingTableViewPart;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;

public class ShowLabelled implements IViewActionDelegate {
	SizingTableViewPart part;

	public ShowLabelled() {

	}

	@Override
	public void init(IViewPart view) {
		part = (SizingTableViewPart) view;

	}

	@Override
	public void run(IAction action) {
		SizingTableViewModel viewModel = (SizingTableViewModel) UIModelMgr.getInstance().getModel(
				SizingTableViewModel.class.getCanonicalName());
		if (viewModel != null) {
			// The selection is cleared and the table scrolled back before the filter changes, so
			// no row or offset from the previous list carries over into the filtered one.
			part.getSizingTableView().getTable().clearSelection();
			part.getSizingTableView().getTable().scroll(1, 1);// reset
			viewModel.setFilter(SizingTableViewModel.SHOW_USER_LABELED_PEAKS);
			viewModel.applyFilter();

			part.getSizingTableView().getTable().redraw();

		}

	}

	@Override
	public void selectionChanged(IAction action, ISelection selection) {
	}

}
