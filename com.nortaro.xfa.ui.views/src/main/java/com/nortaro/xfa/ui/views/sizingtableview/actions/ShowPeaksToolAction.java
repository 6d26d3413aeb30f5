/*
 * Toolbar combo that switches the sizing table filter between all, selected and labelled peaks.
 * Construction registers it as a workbench listener and as an async observer of the application
 * model, and dispose removes both. Picking an entry sets and applies the matching
 * SizingTableViewModel filter for the sizing table part on the active page, then redraws its
 * table. Activating a perspective page resets the combo to its first entry. A project update from
 * the application model resets both the combo and the model filter to show all, without applying
 * the filter.
 */
package com.nortaro.xfa.ui.views.sizingtableview.actions;

import com.nortaro.ga.shared.ui.workbench.GAPlatform;
import com.nortaro.ga.shared.ui.workbench.GAWorkbenchListener;
import com.nortaro.ga.shared.ui.workbench.IGAWorkbench;
import com.nortaro.xfa.core.domain.sample.IProject;
import com.nortaro.xfa.ui.model.AsyncObserver;
import com.nortaro.xfa.ui.model.UIModelMgr;
import com.nortaro.xfa.ui.model.sizingtable.SizingTableViewModel;
import com.nortaro.xfa.ui.views.AsyncObserverTask;
import com.nortaro.xfa.ui.views.actions.ComboControlContribution;
import com.nortaro.xfa.ui.views.sampletableview.SizingTableViewPart;

import java.util.Observable;

import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.ui.PlatformUI;

public class ShowPeaksToolAction extends ComboControlContribution implements GAWorkbenchListener, AsyncObserver {
	
	/**
	 * Cached once found; initPart looks it up again only while it is null.
	 */
	SizingTableViewPart part;
	
	public ShowPeaksToolAction() {
		super();
		GAPlatform.getInstance().getCurrent().addWorkbenchListener(this);
		UIModelMgr.getInstance().getModel("com.nortaro.xfa.ui.model.ApplicationModel").addAsyncObserver(this);
		initPart();
		
	}
	private void initPart(){
		 if(part==null && PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()!=null){
			 part = (SizingTableViewPart)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("com.nortaro.xfa.ui.sampleview.views.SizingTableView");
					
		}
	}
	protected void associateListeners() {
		final CCombo dataCombo = getCombo();
		// The order of the items matters: indexes 0, 1 and 2 map to the switch cases below.
		setText("Show: ");
		dataCombo.add("Show All Peaks");
		dataCombo.add("Show Selected Peaks");
		dataCombo.add("Show Labeled Peaks");
		dataCombo.select(0);
		dataCombo.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					initPart();
					SizingTableViewModel viewModel = (SizingTableViewModel) UIModelMgr.getInstance().getModel(
							SizingTableViewModel.class.getCanonicalName());
					// For example, choosing "Show Labeled Peaks" gives index 2, which applies
					// SHOW_USER_LABELED_PEAKS.
					switch (dataCombo.getSelectionIndex()) {
					case 0:
						if (viewModel != null) {
							viewModel.setFilter(SizingTableViewModel.SHOW_ALL_PEAKS);
							viewModel.applyFilter();
							part.getSizingTableView().getTable().redraw();
						}

						break;

					case 1:
						if (viewModel != null) {
							// For the selected and labelled filters, the selection is cleared and
							// the table scrolled back before the filter changes; the filter for
							// all peaks keeps both.
							part.getSizingTableView().getTable().clearSelection();
							part.getSizingTableView().getTable().scroll(1, 1);// reset
							part.getSizingTableView().getTable().redraw();
							viewModel.setFilter(SizingTableViewModel.SHOW_SELECTED_PEAKS);
							viewModel.applyFilter();
							part.getSizingTableView().getTable().redraw();
						}

						break;
					case 2:
						if (viewModel != null) {
							part.getSizingTableView().getTable().clearSelection();
							part.getSizingTableView().getTable().scroll(1, 1);// reset
							viewModel.setFilter(SizingTableViewModel.SHOW_USER_LABELED_PEAKS);
							viewModel.applyFilter();

							part.getSizingTableView().getTable().redraw();

						}
						
						break;
					}

			}
		});

	}

	@Override
	public void launchPageActivated(IGAWorkbench workbench) {
	}

	@Override
	public void perspectivePageActivated(IGAWorkbench workbench) {
		
		// A programmatic select in SWT sends no selection event, so only the combo text resets
		// here; the model filter is unchanged.
		final CCombo combo = getCombo();
		if(combo!=null && !combo.isDisposed() && combo.getItemCount()>0){
			combo.select(0);
	      
		}
	}
	
	@Override
	public void dispose(){
		GAPlatform.getInstance().getCurrent().removeWorkbenchListener(this);
		UIModelMgr.getInstance().getModel("com.nortaro.xfa.ui.model.ApplicationModel").deleteObserver(this);
		super.dispose();
	}
	@Override
	public void asyncUpdate(Observable obj, Object arg) {
		//set to Show All
		if(arg instanceof IProject){
			// Guards against a combo that was disposed or not yet filled when the update arrives.
			final CCombo combo = getCombo();
			if(combo!=null && !combo.isDisposed() && combo.getItemCount()>0){
				combo.select(0);
				SizingTableViewModel viewModel = (SizingTableViewModel) UIModelMgr.getInstance().getModel(
						SizingTableViewModel.class.getCanonicalName());
				if(viewModel!=null){
					// The filter is set but not applied, and the table is not redrawn here.
					viewModel.setFilter(SizingTableViewModel.SHOW_ALL_PEAKS);
				}
		      
			}
		}
		
	}

	@Override
	public void update(Observable o, Object arg) {
		// Observable may notify on any thread, so the observable, argument and this observer are
		// wrapped in an AsyncObserverTask and run later on the workbench display's UI thread.
		PlatformUI.getWorkbench().getDisplay().asyncExec(new AsyncObserverTask(o, arg, this));
		
		
	}
}
