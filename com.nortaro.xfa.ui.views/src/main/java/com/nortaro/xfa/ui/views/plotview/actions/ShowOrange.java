/*
 * Toolbar toggle for the orange dye that flips the orange flag on the PlotColorsSetting shared
 * through the plot preference model. After registering as an async observer and an action
 * listener, the constructor calls updateAction to set the check state, tooltip and icon. Every
 * click recomputes the combined all-dyes flag before the change goes to the model, and updates
 * from elsewhere come back through actionInvoked, asyncUpdate or selectionChanged.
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

public class ShowOrange extends PlotAction {

	/**
	 * Resolved by key from the UIModelMgr singleton during field initialization, so it is set
	 * before the constructor registers this action.
	 */
	PlotPreferenceModel preferenceModel =
			(PlotPreferenceModel) UIModelMgr.getInstance().getModel("com.nortaro.xfa.ui.model.preferences.PlotPreferenceModel");
	ImageDescriptor selectedImage;
	ImageDescriptor depressedImage;

	public ShowOrange() {

		preferenceModel.addAsyncObserver(this);
		preferenceModel.addPlotActionUpdateListener(this);

		selectedImage = ViewPlugin.getImageDescriptor("plotviewIcons/orangeC.png");
		depressedImage = ViewPlugin.getImageDescriptor("plotviewIcons/orangeA.png");

		this.setToolTipText("Show Orange Dye");

		updateAction();

	}

	@Override
	public void run() {
		ShowOrange.this.showBusy();

		PlotColorsSetting colorsSetting = (PlotColorsSetting)
				preferenceModel.getPlotSettings().getPlotSettingElementById("com.nortaro.xfa.core.domain.settings.PlotColorsSetting");

		if (colorsSetting != null) {
			boolean dyeOrangeSelected = colorsSetting.isDyeOrangeSelected();
			dyeOrangeSelected = !dyeOrangeSelected;
			colorsSetting.setDyeOrangeSelected(dyeOrangeSelected);
		}

		// The all-dyes flag stays true only while orange, red, blue, green and yellow are all
		// selected; if all five were on, hiding orange here sets it to false.
		boolean dyeAllSelected =
				colorsSetting.isDyeOrangeSelected() &&
				colorsSetting.isDyeRedSelected() &&
				colorsSetting.isDyeBlueSelected() &&
				colorsSetting.isDyeGreenSelected() &&
				colorsSetting.isDyeYellowSelected();
		colorsSetting.setDyeAllSelected(dyeAllSelected);

		// Runs before dyeChanged, so the button shows the new flag before the model is told; this
		// is passed as the source.
		updateAction();

		// 5 is the orange dye index
		preferenceModel.dyeChanged(5, colorsSetting.isDyeOrangeSelected(), this);

		this.showNormal();

	}

	@Override
	public void actionInvoked(Object source, Object object) {
		if (!(source instanceof ShowOrange) && (PlotSetting) object != null)
			updateAction();

	}

	@Override
	public void asyncUpdate(Observable observable, Object arg) {

		PlotSetting setting = (PlotSetting)arg;

		if (setting != null) {
			updateAction();
		}
	}

	@Override
	public void updateAction() {
		PlotColorsSetting colorsSetting = (PlotColorsSetting)
				preferenceModel.getPlotSettings().getPlotSettingElementById("com.nortaro.xfa.core.domain.settings.PlotColorsSetting");

		// The tooltip offers the opposite of the current state: Hide while the dye is shown, Show
		// while it is hidden.
		if (colorsSetting.isDyeOrangeSelected()) {
			this.setChecked(true);
			this.setToolTipText("Hide Orange Dye");
			this.setImageDescriptor(selectedImage);
		} else {
			this.setChecked(false);
			this.setToolTipText("Show Orange Dye");
			this.setImageDescriptor(depressedImage);
		}
	}

	@Override
	public void selectionChanged(IWorkbenchPart part, ISelection selection) {
		updateAction();
	}

}
