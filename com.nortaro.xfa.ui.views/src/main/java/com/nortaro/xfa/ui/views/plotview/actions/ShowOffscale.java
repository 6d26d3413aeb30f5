/*
 * Toolbar button that shows or hides offscale data by flipping the showOffscale flag of the shared
 * PlotScalingSetting. It extends Action directly and implements the listener interfaces itself,
 * including update, which hands observer notifications to the display thread. updateAction never
 * calls setChecked; it only swaps the icon and the tooltip. run flips the flag, refreshes the
 * button and reports the new value to the plot preference model.
 */
package com.nortaro.xfa.ui.views.plotview.actions;

import com.nortaro.xfa.core.domain.settings.PlotScalingSetting;
import com.nortaro.xfa.core.domain.settings.PlotSetting;
import com.nortaro.xfa.ui.model.AsyncObserver;
import com.nortaro.xfa.ui.model.UIModelMgr;
import com.nortaro.xfa.ui.model.preferences.IPlotActionUpdateListener;
import com.nortaro.xfa.ui.model.preferences.PlotPreferenceModel;
import com.nortaro.xfa.ui.views.AsyncObserverTask;
import com.nortaro.xfa.ui.views.ViewPlugin;

import java.util.Observable;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;

public class ShowOffscale extends Action implements IPlotActionUpdateListener, AsyncObserver, ISelectionListener {

	PlotPreferenceModel preferenceModel =
			(PlotPreferenceModel) UIModelMgr.getInstance().getModel("com.nortaro.xfa.ui.model.preferences.PlotPreferenceModel");
	ImageDescriptor showOffscaleImage;
	ImageDescriptor hideOffscaleImage;

	public ShowOffscale() {

		super("Show Offscale");

		preferenceModel.addAsyncObserver(this);
		preferenceModel.addPlotActionUpdateListener(this);

		showOffscaleImage = ViewPlugin.getImageDescriptor("plotviewIcons/offScaleIndicator(16).png");
		hideOffscaleImage = ViewPlugin.getImageDescriptor("plotviewIcons/offscaleHide(16).png");

		setToolTipText("Show Offscale Data");

		updateAction();
	}

	/**
	 * While offscale data is shown, the button uses showOffscaleImage with a Hide tooltip;
	 * otherwise it uses hideOffscaleImage with a Show tooltip, so the tooltip names what a click
	 * will do.
	 */
	protected void updateAction() {

		PlotScalingSetting scalingSettings = (PlotScalingSetting)
				preferenceModel.getPlotSettings().getPlotSettingElementById("com.nortaro.xfa.core.domain.settings.PlotScalingSetting");

		if (scalingSettings.isShowOffscale()){
			setImageDescriptor(showOffscaleImage);
			setToolTipText("Hide Offscale Data");
		} else {
			setImageDescriptor(hideOffscaleImage);
			setToolTipText("Show Offscale Data");
		}
	}

	@Override
	public void selectionChanged(IWorkbenchPart part, ISelection selection) {
	}

	@Override
	public void actionInvoked(Object source, Object object) {
		if (!(source instanceof ShowOffscale) && (PlotSetting) object != null)
			updateAction();
	}

	@Override
	public void update(final Observable o, final Object arg) {
		// asyncExec queues an AsyncObserverTask holding o, arg and this on the workbench display
		// and returns without waiting; the task runs later on the UI thread, where widgets may be
		// changed.
		PlatformUI.getWorkbench().getDisplay().asyncExec(new AsyncObserverTask(o, arg, this));
	}

	@Override
	public void asyncUpdate(Observable o, Object arg) {
		PlotSetting setting = (PlotSetting) arg;
		if (setting != null)
			updateAction();

	}

	@Override
	public void run() {

		PlotScalingSetting scalingSettings = (PlotScalingSetting)
				preferenceModel.getPlotSettings().getPlotSettingElementById("com.nortaro.xfa.core.domain.settings.PlotScalingSetting");

		if (scalingSettings != null) {
			boolean showOffscale = scalingSettings.isShowOffscale();
			showOffscale = !showOffscale;
			scalingSettings.setShowOffscale(showOffscale);
		}

		updateAction();

		// Reports the new flag with this as the source; actionInvoked skips any ShowOffscale
		// source, so the button does not refresh twice.
		preferenceModel.displayOffscales(scalingSettings.isShowOffscale(), this);

	}

}
