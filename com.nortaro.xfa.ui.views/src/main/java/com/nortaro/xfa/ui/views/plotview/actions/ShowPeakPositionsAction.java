/*
 * Check-style toggle for peak position indicators on the shared PlotLabelSetting. After
 * registering with the plot preference model, updateAction copies isShowPeakPositionIndicators
 * into the checked state and picks the tooltip from it. run negates the flag, refreshes the button
 * and reports the new value to the model with itself as the source.
 */
package com.nortaro.xfa.ui.views.plotview.actions;

import com.nortaro.xfa.core.domain.settings.PlotLabelSetting;
import com.nortaro.xfa.ui.model.UIModelMgr;
import com.nortaro.xfa.ui.model.preferences.PlotPreferenceModel;
import com.nortaro.xfa.ui.views.ViewPlugin;

import java.util.Observable;

import org.eclipse.jface.resource.ImageDescriptor;

public class ShowPeakPositionsAction extends PlotAction {
	
	PlotPreferenceModel preferenceModel;
	
	/**
	 * Initialized before the constructor body runs, so the icon exists when setImageDescriptor is
	 * called there.
	 */
	ImageDescriptor selectedImage = ViewPlugin.getImageDescriptor("plotviewIcons/peakPosn(16).png");
	
	public ShowPeakPositionsAction() {
		
		
		preferenceModel =
				(PlotPreferenceModel) UIModelMgr.getInstance().getModel("com.nortaro.xfa.ui.model.preferences.PlotPreferenceModel");
		preferenceModel.addAsyncObserver(this);
		preferenceModel.addPlotActionUpdateListener(this);
		
		setImageDescriptor(selectedImage);
		
		updateAction();
	}

	@Override
	public void updateAction() {

		PlotLabelSetting labelSetting = (PlotLabelSetting)
				preferenceModel.getPlotSettings().getPlotSettingElementById("com.nortaro.xfa.core.domain.settings.PlotLabelSetting");
		
		setChecked(labelSetting.isShowPeakPositionIndicators());
		// Reads back the state just set, so the tooltip names the opposite action: Hide when
		// checked, Show when not.
		if ( isChecked()) {
			setToolTipText("Hide Peak Positions");
		} else {
			setToolTipText("Show Peak Positions");
		}
		
		
		
	}

	@Override
	public void actionInvoked(Object source, Object object) {
		// Unlike the other plot toggles, object is not checked here: any call from a different
		// source refreshes, even a null one.
		if ( !( source instanceof ShowPeakPositionsAction)) {
			updateAction();
		}
		
	}

	@Override
	public void asyncUpdate(Observable o, Object arg) {
		updateAction();
	}

	@Override
	public void run() {
		ShowPeakPositionsAction.this.showBusy();

		PlotLabelSetting labelSetting = (PlotLabelSetting)
				preferenceModel.getPlotSettings().getPlotSettingElementById("com.nortaro.xfa.core.domain.settings.PlotLabelSetting");

		labelSetting.setShowPeakPositionIndicators(!labelSetting.isShowPeakPositionIndicators());
		
		updateAction();

		preferenceModel.showPeakPosition(labelSetting.isShowPeakPositionIndicators(), this);

		this.showNormal();
	}

}
