/*
 * View action delegate that resets the sizing table filter to show all peaks. run sets and applies
 * SHOW_ALL_PEAKS on the shared SizingTableViewModel, then redraws the table of the part passed to
 * init.
 */
package com.nortaro.xfa.ui.views.sizingtableview.actions;

import com.nortaro.xfa.ui.model.UIModelMgr;
import com.nortaro.xfa.ui.model.sizingtable.SizingTableViewModel;
import com.nortaro.xfa.ui.views.sampletableview.SizingTableViewPart;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;

public class ShowAll implements IViewActionDelegate {
	SizingTableViewPart part;
	IAction action;
	public ShowAll(){
		
	}
	@Override
	public void init(IViewPart view) {
		part = (SizingTableViewPart) view;

	}

	@Override
	public void run(IAction action) {
		
		SizingTableViewModel viewModel = (SizingTableViewModel) UIModelMgr.getInstance().getModel(
				SizingTableViewModel.class.getCanonicalName());
		// If UIModelMgr holds no model under that key, run does nothing.
		if (viewModel != null) {
			viewModel.setFilter(SizingTableViewModel.SHOW_ALL_PEAKS);
			viewModel.applyFilter();
			part.getSizingTableView().getTable().redraw();
		}

	}

	@Override
	public void selectionChanged(IAction action, ISelection selection) {
		this.action =action;

	}

}
