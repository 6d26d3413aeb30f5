/*
 * Toolbar toggle that shows or hides the green dye by flipping a flag on the shared
 * PlotColorsSetting held by the plot preference model. The constructor registers with that model
 * as an async observer and as an action listener, then matches its check state, tooltip and icon
 * to the setting. run flips the flag, recomputes the all-dyes flag and reports the change; the
 * three callbacks re-read the setting so the button follows changes made elsewhere.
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

public class ShowGreen extends PlotAction {

	/**
	 * Looked up from the UIModelMgr singleton as each instance is built, before the constructor
	 * body runs, so the registrations there can use it.
	 */
	PlotPreferenceModel preferenceModel =
			(PlotPreferenceModel) UIModelMgr.getInstance().getModel("com.nortaro.xfa.ui.model.preferences.PlotPreferenceModel");
	ImageDescriptor selectedImage;
	ImageDescriptor depressedImage;

	public ShowGreen() {
		preferenceModel.addAsyncObserver(this);
		preferenceModel.addPlotActionUpdateListener(this);

		selectedImage = ViewPlugin.getImageDescriptor("plotviewIcons/greenC.png");
		depressedImage = ViewPlugin.getImageDescriptor("plotviewIcons/greenA.png");

		this.setToolTipText("Show Green Dye");

		updateAction();
	}

	@Override
	public void run() {

		ShowGreen.this.showBusy();

		PlotColorsSetting colorsSetting = (PlotColorsSetting)
				preferenceModel.getPlotSettings().getPlotSettingElementById("com.nortaro.xfa.core.domain.settings.PlotColorsSetting");

		if (colorsSetting != null) {
			boolean dyeGreenSelected = colorsSetting.isDyeGreenSelected();
			dyeGreenSelected = !dyeGreenSelected;
			colorsSetting.setDyeGreenSelected(dyeGreenSelected);
		}

		// True only when all five dye flags are set; for example, with orange, red, blue and
		// yellow on, turning green on makes it true and turning green off again makes it false.
		boolean dyeAllSelected =
				colorsSetting.isDyeOrangeSelected() &&
				colorsSetting.isDyeRedSelected() &&
				colorsSetting.isDyeBlueSelected() &&
				colorsSetting.isDyeGreenSelected() &&
				colorsSetting.isDyeYellowSelected();
		colorsSetting.setDyeAllSelected(dyeAllSelected);

		// Refreshes the button before the model call, so its state already matches the flag;
		// passing this as the source lets actionInvoked skip it.
		updateAction();

		// 2 is the green dye index
		preferenceModel.dyeChanged(2, colorsSetting.isDyeGreenSelected(), this);

		this.showNormal();
	}

	@Override
	public void actionInvoked(Object source, Object object) {
		// Skips any ShowGreen source, not only this instance, and null payloads; a non-null object
		// must be a PlotSetting or the cast throws.
		if (!(source instanceof ShowGreen) && (PlotSetting) object != null)
			updateAction();
	}

	@Override
	public void asyncUpdate(Observable o, Object arg) {

		PlotSetting setting = (PlotSetting)arg;

		if (setting != null) {
			updateAction();
		}
	}

	@Override
	public void updateAction() {
		PlotColorsSetting colorsSetting = (PlotColorsSetting)
				preferenceModel.getPlotSettings().getPlotSettingElementById("com.nortaro.xfa.core.domain.settings.PlotColorsSetting");

		if (colorsSetting.isDyeGreenSelected()) {
			this.setToolTipText("Hide Green Dye");
			this.setChecked(true);
			this.setImageDescriptor(selectedImage);
		} else {
			this.setChecked(false);
			this.setToolTipText("Show Green Dye");
			this.setImageDescriptor(depressedImage);
		}
	}

	@Override
	public void selectionChanged(IWorkbenchPart part, ISelection selection) {
		updateAction();
	}
}
