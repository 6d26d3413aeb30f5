/*
 * Toolbar toggle that switches the plot label arrangement between vertical and horizontal in the
 * shared PlotPreferenceModel, keeping its checked state in step with that setting. The constructor
 * registers the action with the model as an async observer and as a plot-action update listener,
 * so changes made elsewhere reach asyncUpdate or actionInvoked. Those two methods and
 * selectionChanged all re-read the setting through updateAction. run flips the setting, refreshes
 * the checked state, then notifies the model with itself as the source.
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

/**
 * This Class is for Showing the Vertical labels of the Plot.
 */
public class ShowVerticalLabel extends PlotAction {

    /**
     * Getting the preferenceModel.
     */
    PlotPreferenceModel preferenceModel = (PlotPreferenceModel) UIModelMgr.getInstance()
            .getModel(PlotPreferenceModel.class.getName());

    /**
     * ImageDescriptors
     */
    ImageDescriptor selectedImage;

    /**
     * Constructor
     */
    public ShowVerticalLabel() {
        preferenceModel.addAsyncObserver(this);
        preferenceModel.addPlotActionUpdateListener(this);
        selectedImage = ViewPlugin
                .getImageDescriptor("icons/VerticalLabels.gif");
        setToolTipText("Show Vertical Labels");
        setImageDescriptor(selectedImage);
        // Sets the initial checked state from the stored arrangement; the icon is the same in both
        // states, so only the check mark shows the state.
        this.updateAction();

    }

    /**
     * run method to run perform proper action.
     * Toggles the label arrangement between 3 (vertical) and 2.
     */
    public void run() {
        this.showBusy();
        PlotLabelSetting plotLabelSetting = (PlotLabelSetting) preferenceModel
                .getPlotSettings().getPlotSettingElementById(
                        PlotLabelSetting.class.getName());
        if (plotLabelSetting != null) {
            if (plotLabelSetting.getLabelArrangement() == PlotLabelSetting.LABEL_VERTICAL) {
                plotLabelSetting
                        .setLabelArrangement(PlotLabelSetting.LABEL_HORIZONTAL);
            } else {
                plotLabelSetting
                        .setLabelArrangement(PlotLabelSetting.LABEL_VERTICAL);
            }
        }
        this.updateAction();
        // Passing this as the source lets actionInvoked ignore the echo of its own change, because
        // it skips any source that is a ShowVerticalLabel.
        preferenceModel.updateLabelArrangement(plotLabelSetting
                .getLabelArrangement(), this);                
        this.showNormal();
    }

    /**
     * Updates the action when another action changed a plot setting.
     */
    public void actionInvoked(Object source, Object setting) {
        // Another action's change is applied only when it carries a non-null setting; the
        // setting's content is not inspected, because updateAction reads the model directly.
        if (!(source instanceof ShowVerticalLabel)) {
            PlotSetting plotSetting = (PlotSetting) setting;

            if (plotSetting != null) {
                this.updateAction();
            }
        }
    }

    public void asyncUpdate(Observable o, Object arg) {
        this.updateAction();
    }

    /**
     * For ToggleAction to update the corresponding action.
     * 
     */
    public void updateAction() {
        PlotLabelSetting plotLabelSetting = (PlotLabelSetting) preferenceModel
                .getPlotSettings().getPlotSettingElementById(
                        PlotLabelSetting.class.getName());
        // Any arrangement other than vertical, including horizontal, leaves the toggle unchecked.
        if (plotLabelSetting.getLabelArrangement() == PlotLabelSetting.LABEL_VERTICAL) {
            this.setChecked(true);
        } else {
            this.setChecked(false);
        }
    }

    /**
     * Updates the action when the selection changes.
     */
    public void selectionChanged(IWorkbenchPart part, ISelection selection) {
        this.updateAction();

    }
}
