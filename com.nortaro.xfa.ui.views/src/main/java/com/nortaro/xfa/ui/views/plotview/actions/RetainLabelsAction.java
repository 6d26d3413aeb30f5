/*
 * A check-box toolbar button that shows and flips the retain-label flag of the plot label setting
 * held by the plot preference model. The constructor registers it with that model as an async
 * observer and as a plot action update listener, and dispose removes both. A click flips the flag,
 * refreshes the button and reports the new value to the preference model. Observer notifications
 * are moved to the display thread and end in setButtonState.
 */
package com.nortaro.xfa.ui.views.plotview.actions;

import com.nortaro.xfa.core.domain.settings.PlotLabelSetting;
import com.nortaro.xfa.ui.model.AsyncObserver;
import com.nortaro.xfa.ui.model.UIModelMgr;
import com.nortaro.xfa.ui.model.preferences.IPlotActionUpdateListener;
import com.nortaro.xfa.ui.model.preferences.PlotPreferenceModel;
import com.nortaro.xfa.ui.views.AsyncObserverTask;
import com.nortaro.xfa.ui.views.actions.ButtonControlContributionItem;

import java.util.Observable;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;

public class RetainLabelsAction extends ButtonControlContributionItem implements IPlotActionUpdateListener, AsyncObserver, ISelectionListener {

	PlotPreferenceModel preferenceModel;
	public RetainLabelsAction( ) {
		super("Retain Labels", IAction.AS_CHECK_BOX, "Retain", true);
		preferenceModel = (PlotPreferenceModel) UIModelMgr.getInstance().getModel("com.nortaro.xfa.ui.model.preferences.PlotPreferenceModel");
		preferenceModel.addAsyncObserver(this);
		preferenceModel.addPlotActionUpdateListener(this);
	}

	@Override
	protected void setButtonState(){
		// The button is checked for null because observers can call this before the control has
		// been created.
		PlotLabelSetting ps = (PlotLabelSetting) preferenceModel.getPlotSettings().getPlotSettingElementById("com.nortaro.xfa.core.domain.settings.PlotLabelSetting");
		if (getButton() != null) {
			getButton().setSelection(ps.isRetainLabel());
		}
	}

	@Override
	public void selectionChanged(IWorkbenchPart part, ISelection selection) {
	}

	@Override
	public void actionInvoked(Object source, Object obj) {
		// Notifications whose source is a RetainLabelsAction are skipped; all others re-read the
		// setting.
		if (!(source instanceof RetainLabelsAction)) {
			setButtonState();
		}
	}

	@Override
	public void update(Observable observable, Object data) {
		// Observable notifications can come from any thread, so the handling is queued on the
		// display thread with asyncExec before any widget is touched.
		PlatformUI
		.getWorkbench()
		.getDisplay()
		.asyncExec(
				new AsyncObserverTask(observable, data, this));
	}

	@Override
	public void associateListeners() {
		getButton().addSelectionListener(
				new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent e) {
						PlotLabelSetting ps = (PlotLabelSetting) preferenceModel.getPlotSettings().getPlotSettingElementById("com.nortaro.xfa.core.domain.settings.PlotLabelSetting");
						if (ps != null)
							ps.setRetainLabel(!ps.isRetainLabel());
						setButtonState();
						preferenceModel.retainLabel(ps.isRetainLabel(), this);
					}
					
					
				});
		// Sets the initial checked state as soon as the button exists.
		setButtonState();
	}

	@Override
	public void dispose() {
		super.dispose();
		// The listeners are removed so the model no longer calls this disposed item.
		if (preferenceModel != null) {
			preferenceModel.removePlotActionUpdateListener(this);
			preferenceModel.deleteObserver(this);
		}

	}

	@Override
	public void asyncUpdate(Observable observable, Object data) {
		setButtonState();
	}
}
