/*
 * Check-box toggle that switches the plot label arrangement between horizontal and vertical on the
 * shared PlotLabelSetting. It registers with the plot preference model as an async observer and as
 * an action listener. updateAction changes only the checked state, which is true exactly when the
 * arrangement is horizontal. run switches the arrangement, refreshes the check and passes the new
 * value to the model with itself as the source.
 */
package com.nortaro.xfa.ui.views.plotview.actions;

import com.nortaro.xfa.core.domain.settings.PlotLabelSetting;
import com.nortaro.xfa.core.domain.settings.PlotSetting;
import com.nortaro.xfa.ui.model.UIModelMgr;
import com.nortaro.xfa.ui.model.preferences.PlotPreferenceModel;
import com.nortaro.xfa.ui.views.ViewPlugin;

import java.util.Observable;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchPart;

public class ShowHorizontalLabelAction extends PlotAction {

	PlotPreferenceModel preferenceModel =
			(PlotPreferenceModel) UIModelMgr.getInstance().getModel("com.nortaro.xfa.ui.model.preferences.PlotPreferenceModel");
	ImageDescriptor selectedImage;

	public ShowHorizontalLabelAction() {

		super("Show Horizintal", AS_CHECK_BOX);

		preferenceModel.addAsyncObserver(this);
		preferenceModel.addPlotActionUpdateListener(this);

		selectedImage = ViewPlugin.getImageDescriptor("icons/HorizontalLabels.gif");

		this.setToolTipText("Show Horizontal Labels");

		this.setImageDescriptor(selectedImage);

		updateAction();

	}

	@Override
	public void run() {
		ShowHorizontalLabelAction.this.showBusy();

		PlotLabelSetting labelSetting = (PlotLabelSetting)
				preferenceModel.getPlotSettings().getPlotSettingElementById("com.nortaro.xfa.core.domain.settings.PlotLabelSetting");

		// toggles the label arrangement between 2 (horizontal) and 3
		if (labelSetting != null) {
			// Any arrangement other than horizontal, not only vertical, becomes horizontal on the
			// next run.
			if (labelSetting.getLabelArrangement() == PlotLabelSetting.LABEL_HORIZONTAL) {
				labelSetting.setLabelArrangement(PlotLabelSetting.LABEL_VERTICAL);
			} else
				labelSetting.setLabelArrangement(PlotLabelSetting.LABEL_HORIZONTAL);
		}

		updateAction();

		// Passes this as the source so that actionInvoked ignores calls that come from a
		// ShowHorizontalLabelAction.
		preferenceModel.updateLabelArrangement(labelSetting.getLabelArrangement(), this);

		this.showNormal();
	}

	@Override
	public void actionInvoked(Object source, Object object) {
		if (!(source instanceof ShowHorizontalLabelAction) && (PlotSetting) object != null)
			updateAction();

	}

	@Override
	public void asyncUpdate(Observable observable, Object arg) {
		// Unlike actionInvoked, this refreshes for any argument, including null.
		updateAction();
	}

	@Override
	public void updateAction() {
		PlotLabelSetting labelSetting = (PlotLabelSetting)
				preferenceModel.getPlotSettings().getPlotSettingElementById("com.nortaro.xfa.core.domain.settings.PlotLabelSetting");

		if (labelSetting.getLabelArrangement() == PlotLabelSetting.LABEL_HORIZONTAL) {
			// The icon and tooltip set in the constructor never change; only the checked state
			// follows the setting.
			this.setChecked(true);
		} else {
			this.setChecked(false);
		}
	}

	@Override
	public void selectionChanged(IWorkbenchPart part, ISelection selection) {
		updateAction();
	}
}
