/*
 * Toolbar button that labels, in the plot view, the peaks of the rows selected in the sizing table
 * view. As a selection listener, it keeps a structured selection whose first element is a row
 * object and enables the button only when a plot view can be found. That view is either open on
 * the active page or held detached by the plot view model. A click looks the plot view up again
 * and passes the non-null peaks of the kept rows to its plot container. dispose removes the
 * listener from the sizing table part's selection provider.
 */
package com.nortaro.xfa.ui.views.sizingtableview.actions;

import com.nortaro.xfa.core.domain.sample.IPeak;
import com.nortaro.xfa.ui.model.UIModelMgr;
import com.nortaro.xfa.ui.model.plot.PlotViewModel;
import com.nortaro.xfa.ui.model.sizingtable.SizingTableRowObject;
import com.nortaro.xfa.ui.views.actions.ButtonControlContributionItem;
import com.nortaro.xfa.ui.views.plotview.PlotViewPart;
import com.nortaro.xfa.ui.views.sampletableview.SizingTableViewPart;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.PlatformUI;

public class LabelSelectedPeakToolAction extends ButtonControlContributionItem implements ISelectionChangedListener  {
	/**
	 * Latest selection whose first element was a row object; set to null by any other structured
	 * selection.
	 */
	IStructuredSelection selection;
	/**
	 * True only after a selection change that found both a plot view and a row selection; it
	 * drives the button's enabled state.
	 */
	boolean allowLabelling = false;

	SizingTableViewPart part;
	public LabelSelectedPeakToolAction() {
		super("Label", IAction.AS_PUSH_BUTTON, "Label Selected Peaks", true);
		// May leave part null when no active window or page exists yet; later calls retry the
		// lookup.
		initPart();
	}

	@Override
	public void associateListeners() {
		getButton().addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				initPart();
				PlotViewPart plotView = findPloView();

				if (plotView != null && allowLabelling && selection != null){
						//perform labelling
					List<SizingTableRowObject> rows = selection.toList();
					List<Object> list = new ArrayList<Object>();
					for(SizingTableRowObject row:rows){
						IPeak peak = row.getPeak();
						if(peak!=null){
							list.add(peak);
						}
						
					}
					plotView.getPlotView().getPlotContainer().labelPeaks(list);
				}

			}

		});
		// allowLabelling starts false, so the button begins disabled until a qualifying selection
		// change arrives.
		setEnabled(allowLabelling);
	}
	private void initPart(){
	 // The part is looked up only while still null, and the guards skip the lookup when there is
	 // no active window or page.
	 if(part==null && PlatformUI.getWorkbench().getActiveWorkbenchWindow()!=null && PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()!=null){
		 IViewPart viewPart = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("com.nortaro.xfa.ui.sampleview.views.SizingTableView");
		 part = ((SizingTableViewPart)viewPart);
	}
	}
	/**
	 * The last open reference with the plot view id wins. If none is open, a detached plot view
	 * held by the PlotViewModel is used when its reference is non-null. For example, a plot view
	 * detached from the page is returned through the model.
	 */
	private PlotViewPart  findPloView(){
		PlotViewPart plotViewPart = null;
		boolean isOpen = false;
		if(part==null){
			initPart();
		}
	   if(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()!=null){
		
		 IViewReference references[] = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getViewReferences();
		 
		 for (IViewReference reference:references) {
			 if(reference.getId().equals("com.nortaro.xfa.ui.sampleview.views.PlotView")){
					isOpen = true;
					plotViewPart = (PlotViewPart)reference.getView(false);
				}
		}
		
		if(!isOpen){//check whether it is detached.
			PlotViewModel viewModel = (PlotViewModel)UIModelMgr.getInstance().getModel(PlotViewModel.class.getCanonicalName());
			if(viewModel.isDetached()){
				
				PlotViewPart detachedPart = (PlotViewPart) viewModel.getDetachRef();
				if(detachedPart != null){
					isOpen = true;
					plotViewPart = detachedPart;
				}
			}
			
		}
	   }
	   return plotViewPart;
	}
	
	@Override
	public void dispose(){
	  // initPart is retried here so the listener can still be removed when part was never found
	  // earlier; if it stays null, nothing is removed.
	  super.dispose();
	  if(part==null){
			initPart();
			
		} 
	  if(part != null){
		  ISelectionProvider provider = part.getSite().getSelectionProvider();
		  provider.removeSelectionChangedListener(this);
	 
		
	  }
		
	}
	@Override
	public void selectionChanged(SelectionChangedEvent event) {
		// Reset first so every early return below leaves the button disabled.
		allowLabelling = false;
		
		PlotViewPart plotView = findPloView();
		if(plotView==null){
			setEnabled(allowLabelling);
			return;
		}
		if (event.getSelection() instanceof IStructuredSelection) {
			Object obj = ((IStructuredSelection) (event.getSelection())).getFirstElement();
			//Set the selection object
			if (obj instanceof SizingTableRowObject) {
				selection = ((IStructuredSelection) (event
				.getSelection()));
				allowLabelling = true;
			}else{
				// Any other structured selection clears the kept selection, and labelling stays
				// off.
				selection = null;
			}
		} 
		 setEnabled(allowLabelling);
	}

	

}
