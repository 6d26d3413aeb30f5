/*
 * A toolbar action that turns all five dye colours on or off together in the plot colors setting.
 * run flips the all-dyes flag and copies it to orange, red, blue, green and yellow, so all six
 * flags match, then notifies the preference model through dyeChanged with itself as source.
 * updateAction works out the checked state, tooltip and icon from the five dye flags rather than
 * the all-dyes flag. The button therefore also shows as checked when every dye was turned on one
 * by one.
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

public class ShowAll extends PlotAction {
	PlotPreferenceModel preferenceModel = (PlotPreferenceModel) UIModelMgr.getInstance().getModel("com.nortaro.xfa.ui.model.preferences.PlotPreferenceModel");

	ImageDescriptor selectedImage;
	ImageDescriptor depressedImage;

	public ShowAll( ) {
		preferenceModel.addAsyncObserver(this);
		preferenceModel.addPlotActionUpdateListener(this);
		selectedImage = ViewPlugin.getImageDescriptor("plotviewIcons/allC.png"); //$NON-NLS-1$
		depressedImage = ViewPlugin.getImageDescriptor("plotviewIcons/allA.png"); //$NON-NLS-1$
		setToolTipText("Show All");
		updateAction();
	}

	@Override
	public void run() {
		showBusy();
		PlotColorsSetting ps = (PlotColorsSetting) preferenceModel.getPlotSettings().getPlotSettingElementById("com.nortaro.xfa.core.domain.settings.PlotColorsSetting");
		if (ps != null)
			ps.setDyeAllSelected(!ps.isDyeAllSelected());
		// Each dye follows the flipped all-dyes flag. With all-dyes false and only orange on, a
		// click turns all-dyes and every dye on, and the next click turns them all off.
		ps.setDyeOrangeSelected(ps.isDyeAllSelected());
		ps.setDyeRedSelected(ps.isDyeAllSelected());
		ps.setDyeBlueSelected(ps.isDyeAllSelected());
		ps.setDyeGreenSelected(ps.isDyeAllSelected());
		ps.setDyeYellowSelected(ps.isDyeAllSelected());
		updateAction();
		// this is passed as source so its own actionInvoked ignores the change it caused.
		preferenceModel.dyeChanged(20, ps.isDyeAllSelected(), this);
		showNormal();
	}

	@Override
	public void actionInvoked(Object source, Object obj) {
		// Changes raised by another ShowAll are skipped; others refresh only when they carry a
		// setting.
		if (!(source instanceof ShowAll)) {
			if ((PlotSetting) obj != null)
				updateAction();
		}
	}

	@Override
	public void asyncUpdate(Observable observable, Object data) {
		if ((PlotSetting) data != null)
			updateAction();
	}

	@Override
	public void updateAction() {
		PlotColorsSetting ps = (PlotColorsSetting) preferenceModel.getPlotSettings().getPlotSettingElementById("com.nortaro.xfa.core.domain.settings.PlotColorsSetting");
		// All five dyes must be on for the button to show as checked, whatever the all-dyes flag
		// holds.
		boolean allSelected = ps.isDyeOrangeSelected() && ps.isDyeRedSelected() && ps.isDyeBlueSelected() && ps.isDyeGreenSelected() && ps.isDyeYellowSelected();
		if ( allSelected ) {
			setChecked(true);
			setToolTipText("Hide All");
			setImageDescriptor(selectedImage);
		} else {
			setChecked(false);
			setToolTipText("Show All");
			setImageDescriptor(depressedImage);
		}
	}

	@Override
	public void selectionChanged(IWorkbenchPart part, ISelection selection) {
		updateAction();
	}
}
