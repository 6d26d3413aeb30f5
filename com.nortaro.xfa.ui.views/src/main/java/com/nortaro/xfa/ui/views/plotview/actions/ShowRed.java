/*
 * Toolbar toggle for the red dye on the PlotColorsSetting shared through the plot preference
 * model. It registers as an async observer and as an action listener, then takes its check state,
 * tooltip and icon from the red flag. run negates that flag, sets the all-dyes flag from all five
 * dye flags, refreshes and reports the change to the model with itself as the source.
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

public class ShowRed extends PlotAction {

	PlotPreferenceModel preferenceModel =
			(PlotPreferenceModel) UIModelMgr.getInstance().getModel("com.nortaro.xfa.ui.model.preferences.PlotPreferenceModel");
	ImageDescriptor selectedImage;
	ImageDescriptor depressedImage;

	public ShowRed() {

		preferenceModel.addAsyncObserver(this);
		preferenceModel.addPlotActionUpdateListener(this);

		selectedImage = ViewPlugin.getImageDescriptor("plotviewIcons/redC.png");
		depressedImage = ViewPlugin.getImageDescriptor("plotviewIcons/redA.png");

		this.setToolTipText("Show Red Dye");

		updateAction();

	}

	@Override
	public void run() {
		ShowRed.this.showBusy();

		PlotColorsSetting colorsSetting = (PlotColorsSetting)
				preferenceModel.getPlotSettings().getPlotSettingElementById("com.nortaro.xfa.core.domain.settings.PlotColorsSetting");

		if (colorsSetting != null) {
			boolean dyeRedSelected = colorsSetting.isDyeRedSelected();
			dyeRedSelected = !dyeRedSelected;
			colorsSetting.setDyeRedSelected(dyeRedSelected);
		}

		// For example, with the other four dyes selected, showing red makes this true; hiding red
		// makes it false whatever the rest hold.
		boolean dyeAllSelected =
				colorsSetting.isDyeOrangeSelected() &&
				colorsSetting.isDyeRedSelected() &&
				colorsSetting.isDyeBlueSelected() &&
				colorsSetting.isDyeGreenSelected() &&
				colorsSetting.isDyeYellowSelected();
		colorsSetting.setDyeAllSelected(dyeAllSelected);

		updateAction();

		// 4 is the red dye index
		preferenceModel.dyeChanged(4, colorsSetting.isDyeRedSelected(), this);

		this.showNormal();
	}

	@Override
	public void actionInvoked(Object source, Object object) {
		// Ignores calls from any ShowRed instance, which covers this action's own dyeChanged call,
		// and ignores calls whose object is null.
		if (!(source instanceof ShowRed) && (PlotSetting) object != null)
			updateAction();

	}

	@Override
	public void asyncUpdate(Observable observable, Object arg) {

		// A null argument is ignored; any other value must be a PlotSetting or the cast throws
		// ClassCastException.
		PlotSetting setting = (PlotSetting)arg;

		if (setting != null) {
			updateAction();
		}
	}

	@Override
	public void updateAction() {
		PlotColorsSetting colorsSetting = (PlotColorsSetting)
				preferenceModel.getPlotSettings().getPlotSettingElementById("com.nortaro.xfa.core.domain.settings.PlotColorsSetting");

		if (colorsSetting.isDyeRedSelected()) {
			this.setChecked(true);
			this.setToolTipText("Hide Red Dye");
			this.setImageDescriptor(selectedImage);
		} else {
			this.setChecked(false);
			this.setToolTipText("Show Red Dye");
			this.setImageDescriptor(depressedImage);
		}
	}

	@Override
	public void selectionChanged(IWorkbenchPart part, ISelection selection) {
		// Re-reads the setting on every workbench selection change; neither part nor selection is
		// used.
		updateAction();
	}

}
