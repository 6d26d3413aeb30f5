/*
 * Shows a toolbar drop-down whose menu holds four peak-editing actions: add, remove, merge and
 * split. Each press of the button builds a fresh menu, enables each action from the latest
 * selection and pops the menu up under the button. Add and merge need a pending range on a chart
 * that still allows range select, while remove and split need a selected chart object. Selection
 * events keep either a range or one selectable object, never both. Each menu action runs a new
 * delegate against the plot view part, which is looked up lazily from the active page or from the
 * plot model's detached view.
 */
package com.nortaro.xfa.ui.views.plotview.actions;

import com.nortaro.xfa.chart.RangeSelectEvent;
import com.nortaro.xfa.chart.XYChart;
import com.nortaro.xfa.chart.common.ISelectable;
import com.nortaro.xfa.ui.model.UIModelMgr;
import com.nortaro.xfa.ui.model.plot.PlotViewModel;
import com.nortaro.xfa.ui.views.actions.ButtonControlContributionItem;
import com.nortaro.xfa.ui.views.plotview.PlotViewPart;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.PlatformUI;

public class EditPeaksAction extends ButtonControlContributionItem implements ISelectionChangedListener {
	
	/**
	 * The last range selection; set to null when a selectable object is chosen instead, or after a
	 * used range has turned range select off.
	 */
	RangeSelectEvent selection;
	/**
	 * The first element of the last structured selection when it is an ISelectable, otherwise
	 * null.
	 */
	ISelectable selectable;	
	EditPeakAddAction add;
	EditPeakRemoveAction remove;
	EditPeakMergeAction merge;
	EditPeakSplitAction split;	
	/**
	 * Resolved lazily by initPlotPart, and stays null when no plot view can be found.
	 */
	PlotViewPart part;

	public EditPeaksAction() {		
		super("Edit Peaks", IAction.AS_DROP_DOWN_MENU, "Edit Peaks", true);
	}

	public void associateListeners() {			
		getButton().addSelectionListener(
				new SelectionAdapter() {
					public void widgetSelected(SelectionEvent event) {
						// The actions are rebuilt on every press, so their enabled states match
						// the selection at the moment the menu opens.
						IAction[] items = new IAction[4];							
						add = new EditPeakAddAction();
						remove = new EditPeakRemoveAction();
						merge = new EditPeakMergeAction();
						split = new EditPeakSplitAction();
						items[0] = add;
						items[1] = remove;
						items[2] = merge;
						items[3] = split;
						setMenuContributions(items);	
						
						Menu menu = getMenuCreator().getMenu(getButton().getParent());							
						// The constructors already set these states; they are set again once the
						// whole menu exists.
						setState(add);
						setState(merge);
						remove.setState();
						split.setState();

						if (menu != null) {
							// The button's bounds are relative to its parent, so the bottom-left
							// corner is mapped to screen coordinates. For example, a button at
							// (10, 5) with height 20 gives the parent point (10, 25), which
							// toDisplay then converts.
							Rectangle bounds = getButton().getBounds();
							Point topLeft = new Point(bounds.x, bounds.y + bounds.height);
							topLeft = getButton().getParent().toDisplay(topLeft);
							menu.setLocation(topLeft.x, topLeft.y);
							menu.setVisible(true);									
						}
					}
				}
		);				
	}	
		
	public void selectionChanged(SelectionChangedEvent event) {		
		ISelection selection = event.getSelection();

		// A range replaces any selected object.
		if ((selection instanceof RangeSelectEvent) && (selection) != null) {
			selectable = null;
			this.selection = (RangeSelectEvent)selection;
		}

		// A structured selection whose first element is not selectable, including an empty one,
		// clears only the object and leaves any range in place.
		if (selection instanceof IStructuredSelection) {
			Object object = ((IStructuredSelection) selection).getFirstElement();
			if (object instanceof ISelectable) {
				this.selection = null;
				selectable = (ISelectable) object;
			} else {
				selectable = null;
			}
		}		
	}	
	
	public void dispose() {
		super.dispose();
		// The part may never have been resolved if the menu was never opened, so it is looked up
		// here to remove the listener. If no plot view is found, nothing is removed.
		if (part == null)
			initPlotPart();
		if (part != null) {
			part.getSite().getSelectionProvider().removeSelectionChangedListener(this);			
		}
	}	
		
	private void initPlotPart() {
		boolean plotViewLocated = false;
		// Without an active window and page, part is left as it was.
		if (PlatformUI.getWorkbench().getActiveWorkbenchWindow() != null
				&& PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage() != null) {
			// getView(false) does not create the view, so part can be null even when a reference
			// matches. A later match overwrites an earlier one.
			for (IViewReference ref : PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getViewReferences()) {
				if (ref.getId().equals("com.nortaro.xfa.ui.sampleview.views.PlotView")) {
					plotViewLocated = true;
					part = (PlotViewPart)ref.getView(false);					
				}
			}
			// The detached view is only tried when no reference with the plot view id exists at
			// all.
			if (!plotViewLocated) {
				PlotViewModel model = (PlotViewModel)UIModelMgr.getInstance().
						getModel("com.nortaro.xfa.ui.model.plot.PlotViewModel");
				if (model.isDetached()) {
					PlotViewPart detachref = (PlotViewPart)model.getDetachRef();
					if (detachref != null) {
						plotViewLocated = true;
						part = detachref;
					}
				}
				
			}
		}		
	}	
	

	/**
	 * Reads the active chart from part, which the add and merge constructors resolve beforehand.
	 * Without a plot view there is no chart, and the action is disabled.
	 */
	private void setState(IAction action) {
		XYChart type = part == null ? null : part.getActiveChart();
		if (type == null || selection == null)
			action.setEnabled(false);		
		else if (type.isAllowRangeSelect())
			action.setEnabled(true);	
		else
			action.setEnabled(false);
	}	
	
	/**
	 * Runs the plot pop-up menu's action of the same name on the current selection, as one
	 * undoable edit of the plot view.
	 */
	private void runDelegate(IViewActionDelegate delegate, IAction action) {
		// init must come first, because the merge delegate's selectionChanged reads the part that
		// init stores.
		delegate.init(part);
		// With no range pending, the selected object is wrapped in a structured selection instead.
		delegate.selectionChanged(action, selection != null ? selection : new StructuredSelection(selectable));
		delegate.run(action);
		// A range that was used leaves range select off, and is not handed on again.
		if (selection != null && !selection.getChart().isAllowRangeSelect())
			selection = null;
	}

	public class EditPeakAddAction extends Action {
		public EditPeakAddAction() {			
			super("Add Peaks", Action.AS_PUSH_BUTTON);
			// The part is resolved here because setState reads it.
			if (part == null)
				initPlotPart();
			setState(this);
		}

		public void run() {
			runDelegate(new AddPeakAction(), this);
		}
	}

	public class EditPeakRemoveAction extends Action {
		public EditPeakRemoveAction() {
			super("Remove Peaks", Action.AS_PUSH_BUTTON);
			setState();
		}

		/**
		 * Enabled only while a selectable object is the current selection.
		 */
		public void setState() {
			if (selectable == null)
				setEnabled(false);	
			else
				setEnabled(true);
		}	
		
		public void run() {
			runDelegate(new RemovePeaksAction(), this);
		}
	}

	public class EditPeakMergeAction extends Action {
		public EditPeakMergeAction() {
			super("Merge Peaks", Action.AS_PUSH_BUTTON);
			if (part == null)
				initPlotPart();
			setState(this);
		}

		public void run() {
			runDelegate(new MergePeaksAction(), this);
		}				
	}

	public class EditPeakSplitAction extends Action {
		public EditPeakSplitAction() {
			super("Split Peaks", Action.AS_PUSH_BUTTON);
			setState();
		}

		/**
		 * The same rule as remove: enabled only while a selectable object is selected.
		 */
		public void setState() {
			if (selectable == null)
				setEnabled(false);	
			else
				setEnabled(true);
		}				
		
		public void run() {
			runDelegate(new SplitPeakAction(), this);
		}
	}
}
