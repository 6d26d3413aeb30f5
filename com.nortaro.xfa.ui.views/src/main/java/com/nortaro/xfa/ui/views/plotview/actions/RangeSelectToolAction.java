/*
 * A check-box toolbar button that shows and toggles whether the plot view's active chart allows
 * range selection. It looks for the plot view part when it is built, and again on each state
 * refresh or click for as long as none has been found. The search checks the active page's view
 * references first and then the plot view model's detached reference. setButtonState copies the
 * chart's flag into the button, and the click listener flips that flag and then calls
 * setButtonState so the button follows the chart.
 */
package com.nortaro.xfa.ui.views.plotview.actions;

import com.nortaro.xfa.chart.XYChart;
import com.nortaro.xfa.ui.model.UIModelMgr;
import com.nortaro.xfa.ui.model.plot.PlotViewModel;
import com.nortaro.xfa.ui.model.preferences.PlotPreferenceModel;
import com.nortaro.xfa.ui.views.actions.ButtonControlContributionItem;
import com.nortaro.xfa.ui.views.plotview.PlotViewPart;

import org.eclipse.jface.action.IAction;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.PlatformUI;

public class RangeSelectToolAction extends ButtonControlContributionItem  {

	/**
	 * Null until initPlotPart finds a view, and it may stay null; while it is null the button is
	 * shown unchecked.
	 */
	PlotViewPart plotViewPart;
	PlotPreferenceModel preferenceModel = (PlotPreferenceModel) UIModelMgr.getInstance().getModel("com.nortaro.xfa.ui.model.preferences.PlotPreferenceModel");
	
	public RangeSelectToolAction( ) {
		super("Range Select", IAction.AS_CHECK_BOX, "Range Select", true);
		initPlotPart();
	}
	
	private void initPlotPart() {
		boolean dockedMode = false;
		// With no active page nothing is looked up and plotViewPart stays null, so the next
		// setButtonState or click tries again.
		if (PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage() != null) {
			for (IViewReference ref : PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getViewReferences()) {
				if (ref.getId().equals("com.nortaro.xfa.ui.sampleview.views.PlotView")) {
					dockedMode = true;
					// getView(false) does not restore the view, so a reference whose view is not
					// yet created yields null here; if several references match, the last one
					// wins.
					plotViewPart = (PlotViewPart)ref.getView(false);
				}
			}
			if (!dockedMode) {
				// fall back to the detached plot view, if any
				PlotViewModel model = (PlotViewModel) UIModelMgr.getInstance().getModel("com.nortaro.xfa.ui.model.plot.PlotViewModel");
				if (model.isDetached()) {
					plotViewPart = (PlotViewPart)model.getDetachRef();
					if (plotViewPart != null)
						dockedMode = true;
				}
			}
		}
		
	}

	@Override
	protected void setButtonState(){
		if (plotViewPart ==  null) {
			initPlotPart();
		}
		if (plotViewPart == null) {
			getButton().setSelection(false);
			return;
		}
		// The view can exist without an active chart, in which case the button is forced
		// unchecked.
		XYChart chart = plotViewPart.getActiveChart();
		if (chart != null)
			getButton().setSelection(chart.isAllowRangeSelect());
		else
			getButton().setSelection(false);
	}

	@Override
	public void update() {
		// update can run before the control is created or after it is disposed, so the widget is
		// only touched when it is alive.
		if (getButton() != null && !getButton().isDisposed())
			setButtonState();
	}

	@Override
	public void associateListeners() {
		getButton().addSelectionListener(
				new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent e) {
						if (plotViewPart ==  null) {
							initPlotPart();
						}
						if (plotViewPart == null) {
							setButtonState();
							return;
						}
						XYChart chart = plotViewPart.getActiveChart();
						if (chart != null) {
							if (chart.isAllowRangeSelect())
								chart.setAllowRangeSelect(false);
							else
								chart.setAllowRangeSelect(true);
						}
						// The button is re-synced from the chart rather than left with SWT's own
						// toggled state, so a click with no chart leaves it unchecked.
						setButtonState();
					}
				});
	}}
