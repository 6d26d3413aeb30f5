/*
 * View action delegate for the sizing table that labels, in the plot view, the peaks of the
 * selected table rows. Every selection change first disables the action and finds the open plot
 * view on the sizing table's page. When the selection begins with a row object, it collects the
 * non-null peaks of all selected rows and enables the action. run passes that list to the plot
 * view's container.
 */
package com.nortaro.xfa.ui.views.sizingtableview.actions;

import com.nortaro.xfa.core.domain.sample.IPeak;
import com.nortaro.xfa.ui.model.sizingtable.SizingTableRowObject;
import com.nortaro.xfa.ui.views.plotview.PlotViewPart;
import com.nortaro.xfa.ui.views.sampletableview.SizingTableViewPart;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;

public class LabelPeaks implements IViewActionDelegate {
	 SizingTableViewPart part;
	 List<Object> peaks;
	
	 PlotViewPart plotViewPart;
	  
	public void init(IViewPart view) {
		 part = (SizingTableViewPart) view;
	  }
	 /**
	  * Keeps the last reference with the plot view id; getView(false) does not create the part, so
	  * the result is null when the plot view has not been instantiated.
	  */
	 private void findView() {
		 plotViewPart = null;

		IViewReference references[] = part.getSite().getPage().getViewReferences();

		if (references != null) {
			for (IViewReference view : references) {

				if (view.getId() != null
						&& view.getId().equals("com.nortaro.xfa.ui.sampleview.views.PlotView")) {
					plotViewPart = (PlotViewPart) view.getView(false);
				}

			}
		}
	}
	@Override
	public void run(IAction action) {
		plotViewPart.getPlotView().getPlotContainer().labelPeaks(peaks);

	}

	@Override
	public void selectionChanged(IAction action, ISelection selection) {
		action.setEnabled(false);
		findView();
		if (plotViewPart == null) {
			return;
		}
		if (selection instanceof IStructuredSelection) {
			Object obj = ((IStructuredSelection) selection).getFirstElement();

			if (obj instanceof SizingTableRowObject) {
				// Only the first element is type-checked; each element is then treated as a row
				// object. For example, three rows where one has no peak give a two-item list.
				List<SizingTableRowObject> rows = ((IStructuredSelection) selection).toList();
				peaks = new ArrayList<Object>();
				for(SizingTableRowObject row:rows){
					IPeak peak = row.getPeak();
					if(peak!=null){
						peaks.add(peak);
					}
				}
				
				action.setEnabled(true);
			}else{
				// A selection that does not begin with a row drops the list and leaves the action
				// disabled.
				peaks = null;
			}

		}
	}

}
