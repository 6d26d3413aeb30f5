/*
 * A toolbar action that switches the plot colors setting between combined and separate dye modes,
 * and shows the separate mode as checked with its own icon. The constructor registers it with the
 * plot preference model and sets its first state. run flips the mode between showBusy and
 * showNormal, refreshes itself and passes the new mode and overlay flag to applyDyeMode with
 * itself as source. Notifications from other sources, async updates with data, and selection
 * changes all re-sync through updateAction.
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

public class SeparateDye extends PlotAction {
	PlotPreferenceModel preferenceModel = (PlotPreferenceModel) UIModelMgr.getInstance().getModel("com.nortaro.xfa.ui.model.preferences.PlotPreferenceModel");
	ImageDescriptor selectedImage;
	ImageDescriptor depressedImage;

	public SeparateDye( ) {
		preferenceModel.addAsyncObserver(this);
		preferenceModel.addPlotActionUpdateListener(this);
		// selectedImage is shown when separate mode is on and depressedImage otherwise.
		selectedImage = ViewPlugin.getImageDescriptor("plotviewIcons/sepDyes_b(16).png"); //$NON-NLS-1$
		depressedImage = ViewPlugin.getImageDescriptor("plotviewIcons/sepDyes_a(16).png"); //$NON-NLS-1$
		setToolTipText("Separate Dyes");
		updateAction();
	}

	@Override
	public void run() {
		showBusy();
		PlotColorsSetting ps = (PlotColorsSetting) preferenceModel.getPlotSettings().getPlotSettingElementById("com.nortaro.xfa.core.domain.settings.PlotColorsSetting");
		if (ps != null) {
			// toggle between dye modes 1 and 2
			if (ps.getDyeMode() == PlotColorsSetting.DYE_MODE_COMBINE_DYE )
				ps.setDyeMode(PlotColorsSetting.DYE_MODE_SEPARATE_DYE);
			else 
				ps.setDyeMode(PlotColorsSetting.DYE_MODE_COMBINE_DYE);
		}
		updateAction();
		// Passing this as source lets actionInvoked recognise and skip its own change.
		preferenceModel.applyDyeMode(ps.getDyeMode(), ps.isOverlay(), this);
		showNormal();
	}

	@Override
	public void actionInvoked(Object source, Object obj) {
		if (!(source instanceof SeparateDye)) {
			// Only notifications from other sources that carry a setting trigger a refresh.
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
	public void selectionChanged(IWorkbenchPart part, ISelection selection) {
		updateAction();
	}

	@Override
	public void updateAction() {
		PlotColorsSetting ps = (PlotColorsSetting) preferenceModel.getPlotSettings().getPlotSettingElementById("com.nortaro.xfa.core.domain.settings.PlotColorsSetting");
		// Every mode other than separate shows the button unchecked.
		if (ps.getDyeMode() == PlotColorsSetting.DYE_MODE_SEPARATE_DYE ) {
			setChecked(true);
			setImageDescriptor(selectedImage);
		} else {
			setChecked(false);
			setImageDescriptor(depressedImage);
		}
	}

}
