/*
 * Toggles the overlay flag of the plot colors setting and keeps the action's checked state and
 * icon in step with it. The constructor registers with the shared preference model as an async
 * observer, plot action listener and mode listener. Changes from other sources call updateAction,
 * while run flips the flag and applies the dye mode with the new value. The action is disabled in
 * edit peaks mode.
 */
package com.nortaro.xfa.ui.views.plotview.actions;

import com.nortaro.xfa.core.domain.settings.PlotColorsSetting;
import com.nortaro.xfa.core.domain.settings.PlotSetting;
import com.nortaro.xfa.ui.model.UIModelMgr;
import com.nortaro.xfa.ui.model.preferences.PlotPreferenceModel;
import com.nortaro.xfa.ui.views.ViewPlugin;

import java.util.Observable;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchPart;

public class OverlayAll extends PlotAction {	
	PlotPreferenceModel preferenceModel;
	ImageDescriptor selectedImage;
	ImageDescriptor depressedImage;
	
	public OverlayAll() {		
		preferenceModel = (PlotPreferenceModel) UIModelMgr.    
				getInstance().getModel("com.nortaro.xfa.ui.model.preferences.PlotPreferenceModel");
		// These registrations route model changes to asyncUpdate, actionInvoked and
		// updateStateForMode.
		preferenceModel.addAsyncObserver(this);
		preferenceModel.addPlotActionUpdateListener(this);		
		preferenceModel.addModeUpdateListener(this);
		
		// The first icon shows overlay on, the second shows overlay off.
		selectedImage = ViewPlugin.getImageDescriptor("plotviewIcons/overlayAll_b(16).png");
		depressedImage = ViewPlugin.getImageDescriptor("plotviewIcons/overlayAll_a(16).png");
		
		setToolTipText("Overlay All");
		updateAction();
	}

	public void run() {	
		// The wait cursor is set now and reset later by a queued task after run finishes.
		showBusy();
		PlotColorsSetting preference = (PlotColorsSetting) preferenceModel.
				getPlotSettings().getPlotSettingElementById("com.nortaro.xfa.core.domain.settings.PlotColorsSetting");
		
		if (preference != null) {
			boolean overlay = preference.isOverlay();
			preference.setOverlay(!overlay);
		}
		
		updateAction();
		// Passing this as the source lets actionInvoked ignore the echo of its own change.
		preferenceModel.applyDyeMode(preference.getDyeMode(), preference.isOverlay(), this);			
		showNormal();
	}

	@Override
	public void actionInvoked(Object object, Object setting) {
		// Notifications that come from this action, or that carry no setting, are ignored.
		if ((object instanceof OverlayAll) || (PlotSetting)setting == null)
			return;
		updateAction();
	}
	
	@Override
	public void asyncUpdate(Observable o, Object arg) {
		PlotSetting ps = (PlotSetting)arg;
		if (ps != null) {
			updateAction();
		}
	}

	@Override
	public void updateAction() {
		PlotColorsSetting preference = (PlotColorsSetting) preferenceModel.
				getPlotSettings().getPlotSettingElementById("com.nortaro.xfa.core.domain.settings.PlotColorsSetting");
		
		if (preference.isOverlay()) {
			setChecked(true);
			setImageDescriptor(selectedImage);
		}
		else {
			setChecked(false);
			setImageDescriptor(depressedImage);			
		}		
	}
	
	@Override
	public void selectionChanged(IWorkbenchPart part, ISelection selection) {
		updateAction();
	}
	
	public void updateStateForMode(int mode) {
		// Overlay cannot be toggled while peaks are being edited.
		if (mode == PlotPreferenceModel.EDIT_PEAKS_MODE) {
			setEnabled(false);
		}
		else {
			setEnabled(true);			
		}
	}		
}
