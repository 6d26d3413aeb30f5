/*
 * A toolbar action that turns the blue dye on or off in the plot colors setting. run flips the
 * blue flag and then recomputes the all-dyes flag as the AND of all five dye flags, so the Show
 * All button's state stays consistent. It then notifies the preference model through dyeChanged
 * with itself as source. updateAction sets the checked state, tooltip and icon from the blue flag
 * alone, and other sources' notifications, async updates and selection changes re-sync it.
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

public class ShowBlue extends PlotAction {

	PlotPreferenceModel preferenceModel = (PlotPreferenceModel) UIModelMgr.getInstance().getModel("com.nortaro.xfa.ui.model.preferences.PlotPreferenceModel");

	ImageDescriptor selectedImage;
	ImageDescriptor depressedImage;

	public ShowBlue( ) {
		preferenceModel.addAsyncObserver(this);
		preferenceModel.addPlotActionUpdateListener(this);
		selectedImage = ViewPlugin.getImageDescriptor("plotviewIcons/blueC.png"); //$NON-NLS-1$
		depressedImage = ViewPlugin.getImageDescriptor("plotviewIcons/blueA.png"); //$NON-NLS-1$
		setToolTipText("Show Blue Dye");
		updateAction();
	}

	@Override
	public void run() {
		showBusy();
		PlotColorsSetting ps = (PlotColorsSetting) preferenceModel.getPlotSettings().getPlotSettingElementById("com.nortaro.xfa.core.domain.settings.PlotColorsSetting");
		if (ps != null)
			ps.setDyeBlueSelected(!ps.isDyeBlueSelected());
		// With the other four dyes on, turning blue on makes all-dyes true, and turning it off
		// makes all-dyes false again.
		ps.setDyeAllSelected(ps.isDyeOrangeSelected() && ps.isDyeRedSelected() && ps.isDyeBlueSelected() && ps.isDyeGreenSelected() && ps.isDyeYellowSelected());
		updateAction();
		// this is passed as source so its own actionInvoked ignores the change it caused.
		preferenceModel.dyeChanged(1, ps.isDyeBlueSelected(), this);
		showNormal();
	}

	@Override
	public void selectionChanged(IWorkbenchPart part, ISelection selection) {
		updateAction();
	}

	@Override
	public void actionInvoked(Object source, Object obj) {
		// Changes raised by another ShowBlue are skipped; others refresh only when they carry a
		// setting.
		if (!(source instanceof ShowBlue)) {
			if ((PlotSetting) obj != null)
				updateAction();
		}
	}

	@Override
	public void updateAction() {
		PlotColorsSetting ps = (PlotColorsSetting) preferenceModel.getPlotSettings().getPlotSettingElementById("com.nortaro.xfa.core.domain.settings.PlotColorsSetting");
		// The tooltip names the action a click would now perform: it reads Hide while blue is
		// shown.
		if ( ps.isDyeBlueSelected()) {
			setChecked(true);
			setToolTipText("Hide Blue Dye");
			setImageDescriptor(selectedImage);
		} else {
			setChecked(false);
			setToolTipText("Show Blue Dye");
			setImageDescriptor(depressedImage);
		}
	}

	@Override
	public void asyncUpdate(Observable observable, Object data) {
		if ((PlotSetting) data != null)
			updateAction();
	}
}
