/*
 * Toolbar toggle that shows or hides the yellow dye trace by flipping a flag in the
 * PlotColorsSetting held by the shared PlotPreferenceModel. It registers with the model for async
 * updates and plot-action notifications. Every path (construction, run, notifications and
 * selection changes) ends in updateAction, which derives the checked state, tooltip and icon from
 * the stored flag. run also recomputes the all-dyes flag, then reports the change to the model
 * with itself as the source.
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

/**
 * This Class is for Showing the Yellow Dye. This class extends the PlotAction.
 */
public class ShowYellow extends PlotAction {
    /**
     * Getting the preferenceModel.
     */
    PlotPreferenceModel preferenceModel = (PlotPreferenceModel) UIModelMgr
            .getInstance().getModel(PlotPreferenceModel.class.getName());
    /**
     * Icon shown while the yellow dye is selected; depressedImage is shown while it is not.
     */
    ImageDescriptor selectedImage;
    ImageDescriptor depressedImage;

    /**
     * Constructor
     */
    public ShowYellow() {
        preferenceModel.addAsyncObserver(this);
        preferenceModel.addPlotActionUpdateListener(this);
        selectedImage = ViewPlugin.getImageDescriptor("plotviewIcons/yellowC.png");
        depressedImage = ViewPlugin.getImageDescriptor("plotviewIcons/yellowA.png");
        setToolTipText("Show Yellow Dye");
        this.updateAction();

    }

    /**
     * Running the action.
     */
    public void run() {
        showBusy();
        PlotColorsSetting plotColorsSetting = (PlotColorsSetting) preferenceModel
                .getPlotSettings().getPlotSettingElementById(
                        PlotColorsSetting.class.getName());
        if (plotColorsSetting != null) {
            plotColorsSetting.setDyeYellowSelected(!plotColorsSetting
                    .isDyeYellowSelected());
        }
        // The all-dyes flag is true only when orange, red, blue, green and yellow are all
        // selected. For example, turning yellow off while the other four are on makes it false,
        // and turning yellow back on makes it true again.
        plotColorsSetting.setDyeAllSelected(plotColorsSetting
                .isDyeOrangeSelected()
                && plotColorsSetting.isDyeRedSelected()
                && plotColorsSetting.isDyeBlueSelected()
                && plotColorsSetting.isDyeGreenSelected()
                && plotColorsSetting.isDyeYellowSelected());
        this.updateAction();
        // 3 is the yellow dye index
        preferenceModel.dyeChanged(3, plotColorsSetting
                .isDyeYellowSelected(), this);
        showNormal();
    }

    /**
     * Updates the action when another action changed a plot setting.
     */
    public void actionInvoked(Object source, Object setting) {
        // Skips notifications from any ShowYellow instance, which includes the one this action
        // sends from run.
        if (!(source instanceof ShowYellow)) {
            PlotSetting plotSetting = (PlotSetting) setting;
            if (plotSetting != null) {
                this.updateAction();
            }
        }
    }

    public void asyncUpdate(Observable o, Object arg) {
        // Unlike actionInvoked, this does not filter by source; only a null argument is ignored.
        PlotSetting plotSetting = (PlotSetting) arg;
        if (plotSetting != null) {
            this.updateAction();
        }
    }

    /**
     * For ToggleAction to update the corresponding action.
     * 
     */
    public void updateAction() {
        PlotColorsSetting plotColorsSetting = (PlotColorsSetting) preferenceModel
                .getPlotSettings().getPlotSettingElementById(
                        PlotColorsSetting.class.getName());
        // The tooltip names what the next click will do, so while the dye is selected it offers to
        // hide it.
        if (plotColorsSetting.isDyeYellowSelected()) {
            setChecked(true);
            setToolTipText("Hide Yellow Dye");
            setImageDescriptor(selectedImage);
        } else {
            setChecked(false);
            setToolTipText("Show Yellow Dye");
            setImageDescriptor(depressedImage);
        }
    }

    /**
     * Updates the action when the selection changes.
     */
    public void selectionChanged(IWorkbenchPart part, ISelection selection) {
        this.updateAction();

    }
}
