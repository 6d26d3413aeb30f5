/*
 * Holds the project's plot settings and links the plot preference UI to the PlotProcessor shared
 * with PlotViewModel. createModel registers for ApplicationModel changes and loads the project's
 * PlotSetting, storing a default when there is none, then hands its elements to the processor.
 * Action methods forward to the processor, then pass the source and current settings to each plot
 * action listener; those taking bAllDyes notify only when it is true, and resetDyeColors notifies
 * no one. activateDisplayMode snapshots and restores raw data arrangement, x-axis unit mode and
 * shown dyes around raw and size standard editing modes, then tells mode listeners.
 */
package com.nortaro.xfa.ui.model.preferences;

import com.nortaro.xfa.core.domain.sample.IProject;
import com.nortaro.xfa.core.domain.settings.PlotColorsSetting;
import com.nortaro.xfa.core.domain.settings.PlotLabelSetting;
import com.nortaro.xfa.core.domain.settings.PlotLayoutSetting;
import com.nortaro.xfa.core.domain.settings.PlotRawDataSetting;
import com.nortaro.xfa.core.domain.settings.PlotScalingSetting;
import com.nortaro.xfa.core.domain.settings.PlotSetting;
import com.nortaro.xfa.core.domain.settings.PlotSizeStandardSetting;
import com.nortaro.xfa.ui.model.ApplicationModel;
import com.nortaro.xfa.ui.model.IModelListener;
import com.nortaro.xfa.ui.model.UIModelMgr;
import com.nortaro.xfa.ui.model.ViewModel;
import com.nortaro.xfa.ui.model.plot.PlotProcessor;
import com.nortaro.xfa.ui.model.plot.PlotViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * This class acts back as the model to the PlotPreferences UI.  It also acts as the coordinator between the Plot UIs
 * and the Plot preference data.  This is necessary because preference has to pushed to the View(s).
 *
 */
public class PlotPreferenceModel extends ViewModel {
    public static final String MODEL_ID = "com.nortaro.xfa.ui.model.preferences.PlotPreferenceModel";

    /**
     * The settings in force; every assignment in this class is followed by initPlotProcessor, so
     * the processor works on this object's elements, and setPlotSettings and the default path also
     * store it as the project's PlotSetting.
     */
    private PlotSetting plotSettings;

    /**
     * Taken from PlotViewModel in intializePlotSettings, so the plot view and this model drive one
     * processor; every action and mode switch uses it, so they need createModel to have run first.
     */
    PlotProcessor plotProcessor;// need to keep this instance

    /**
     * Listeners are kept and notified in registration order; adding one twice makes it notified
     * twice, and remove drops one occurrence only.
     */
    private List<IPlotActionUpdateListener> plotActionListenerList = new ArrayList<>();
    private List<IModeUpdateListener> modeUpdateListenerList = new ArrayList<>();

    /**
     * Modes handled by activateDisplayMode; any other value matches no case and changes nothing,
     * while setCurrentDisplayMode stores any int unchecked.
     */
    public static final int VIEW_MODE = 0;
    public static final int EDIT_SIZESTANDARD_MODE = 1;
    public static final int LABEL_PEAKS_MODE = 2;
    public static final int EDIT_PEAKS_MODE = 3;
    public static final int RAW_MODE = 4;

    private int currentDisplayMode = VIEW_MODE;
    /**
     * Snapshot restored on leaving raw or size standard editing mode; these starting values are
     * used only if a restore runs before any keepRevervedData call, such as after
     * setCurrentDisplayMode(RAW_MODE) followed by activateDisplayMode(VIEW_MODE).
     */
    private int reservedDataMode = 2;
    private int reservedUnitMode = 1;
    /**
     * One flag per dye position, six to start with and the first false; keepRevervedData replaces
     * it with a clone, so later changes to the model's displayed-dye array leave the snapshot as
     * it was.
     */
    private boolean[] reservedDyes = { false, true, true, true, true, true };

    // save the raw datamode, unit mode and shown dyes; leaving size standard editing for raw mode
    // first restores its own snapshot, as the other ways out of it do
    public void keepRevervedData() {
        // The restore must come before the snapshot below overwrites reservedUnitMode and
        // reservedDyes; without it, going from size standard editing straight to raw mode would
        // snapshot the editing state, and leaving raw mode would bring that back.
        if (currentDisplayMode == EDIT_SIZESTANDARD_MODE) {
            processReservedUnitMode();
            processReservedDyes();
        }
        // Each call replaces all three values, which is why activateDisplayMode calls this only
        // when the mode changes into raw or size standard editing from a different one.
        reservedDataMode = plotProcessor.getPlotRawDataStg().getRawDataArrangement();
        reservedUnitMode = plotProcessor.getPlotScalingStg().getXAxisMode();
        reservedDyes = plotProcessor.getModel().getDisplayedDyes().clone();
    }

    public int getReservedDataMode() {
        return reservedDataMode;
    }

    public int getReservedUnitMode() {
        return reservedUnitMode;
    }

    @Override
    public void createModel(String id) {
        // Application Model
        ApplicationModel appModel = (ApplicationModel) UIModelMgr.getInstance().getModel("com.nortaro.xfa.ui.model.ApplicationModel");
        // The listener is registered before the settings are loaded, under the id passed in, and
        // it reloads them on later project changes.
        appModel.addModelListener(new ApplicationModelListener(this), id);
        intializePlotSettings();
    }

    /**
     * Initialize plot settings. If there's no plot settings defined for project,
     * then use default. The purpose is to use project settings to set "current"
     * settings. If project settings are empty then initialize with default.
     */
    private void intializePlotSettings() {

        ApplicationModel appModel = (ApplicationModel) UIModelMgr.getInstance().getModel("com.nortaro.xfa.ui.model.ApplicationModel");

        plotSettings = (PlotSetting) appModel.getProject().getSetting("com.nortaro.xfa.core.domain.settings.PlotSetting");

        // A project with no plot setting gets the default, named, marked dirty and stored back
        // into the project, so the project has a plot setting from then on.
        if (plotSettings == null) {
            // Use default if there's no plot setting defined for project
            plotSettings = PlotSetting.getDefault();
            plotSettings.setName("Project");

            plotSettings.setDataDirty(true);
            appModel.getProject().setSetting("com.nortaro.xfa.core.domain.settings.PlotSetting", plotSettings); // associate project with default settings.
        }
        // Should be shared by PlotView
        UIModelMgr modelMgr = UIModelMgr.getInstance();

        // PlotViewModel must already be registered with UIModelMgr, since its processor is used at
        // once.
        PlotViewModel plotViewModel = (PlotViewModel) modelMgr.getModel("com.nortaro.xfa.ui.model.plot.PlotViewModel");
        plotProcessor = plotViewModel.getPlotProcessor();
        // The processor gets the setting elements first, so initBasicPlotSetting runs after it
        // holds the settings just loaded.
        initPlotProcessor();
        plotProcessor.getModel().initBasicPlotSetting();
    }

    /**
     * Hands the processor six elements of plotSettings, each looked up by its class-name id; it
     * only reads plotSettings, so it has to follow every change of that field.
     */
    private void initPlotProcessor() {
        plotProcessor.setPlotLayoutStg((PlotLayoutSetting) plotSettings
                .getPlotSettingElementById("com.nortaro.xfa.core.domain.settings.PlotLayoutSetting"));
        plotProcessor.setPlotColorStg((PlotColorsSetting) plotSettings
                .getPlotSettingElementById("com.nortaro.xfa.core.domain.settings.PlotColorsSetting"));
        plotProcessor.setPlotLabelStg((PlotLabelSetting) plotSettings
                .getPlotSettingElementById("com.nortaro.xfa.core.domain.settings.PlotLabelSetting"));
        plotProcessor.setPlotScalingStg((PlotScalingSetting) plotSettings
                .getPlotSettingElementById("com.nortaro.xfa.core.domain.settings.PlotScalingSetting"));
        plotProcessor.setPlotRawDataStg((PlotRawDataSetting) plotSettings
                .getPlotSettingElementById("com.nortaro.xfa.core.domain.settings.PlotRawDataSetting"));
        plotProcessor.setPlotSizeStdStg((PlotSizeStandardSetting) plotSettings
                .getPlotSettingElementById("com.nortaro.xfa.core.domain.settings.PlotSizeStandardSetting"));
    }

    @Override
    public void modelDataChanged(Object source, int scope) {
        // Only PlotSetting sources are handled; any other source is ignored.
        if (source instanceof PlotSetting) {
            setPlotSettings((PlotSetting) source);

            // The PlotSetting may come from the preference page, so the processor
            // re-reads its setting elements to stay consistent with the plot view.
            initPlotProcessor();
            // Observers are notified only after applyNewPlotSetting has returned.
            setChanged();
            plotProcessor.getModel().applyNewPlotSetting();
            notifyObservers(plotSettings);
        }

    }

    public int getCurrentDisplayMode() {
        return currentDisplayMode;
    }

    /**
     * Stores the mode unchecked and notifies mode listeners even when the mode is unchanged; it
     * takes no snapshot and restores nothing, which only activateDisplayMode does.
     */
    public void setCurrentDisplayMode(int currentDisplayMode) {
        this.currentDisplayMode = currentDisplayMode;
        notifyModeChange();
    }

    public void removePlotActionUpdateListener(IPlotActionUpdateListener listener) {
        this.plotActionListenerList.remove(listener);
    }

    public void removeModeUpdateListener(IModeUpdateListener listener) {
        this.modeUpdateListenerList.remove(listener);
    }

    @Override
    public void viewSelectionChanged(Object source, int scope) {
    }

    public void addPlotActionUpdateListener(IPlotActionUpdateListener listener) {
        this.plotActionListenerList.add(listener);
    }

    public void addModeUpdateListener(IModeUpdateListener listener) {
        this.modeUpdateListenerList.add(listener);
    }

    @Override
    public Object getViewData() {
        return plotSettings;
    }

    public void notifyActionUpdate(Object source) {
        // Every listener gets the caller's source and the current plotSettings; mode switches pass
        // this model as source. Adding or removing a listener during the loop would change the
        // ArrayList mid-iteration, which its iterator rejects with
        // ConcurrentModificationException.
        for (IPlotActionUpdateListener aListener : plotActionListenerList) {
            aListener.actionInvoked(source, this.plotSettings);
        }

    }

    /**
     * Sends currentDisplayMode, so setCurrentDisplayMode assigns the field before calling this.
     */
    public void notifyModeChange() {
        for (IModeUpdateListener aListener : modeUpdateListenerList) {
            aListener.updateStateForMode(currentDisplayMode);
        }// for
    }

    public void layoutChanged(int oneDye_Amplitudes, int row, int col, Object source) {
        // This and the action methods below change the plot through the processor first and only
        // then notify listeners, so the notification follows the change.
        plotProcessor.layoutChanged(oneDye_Amplitudes, row, col);
        notifyActionUpdate(source);
    }

    public void layoutControlsOnTop(int listDye, int controlsOnTopIdx, int displayPercent, Object source) {
        plotProcessor.layoutControlsOnTop(listDye, controlsOnTopIdx, displayPercent);
        notifyActionUpdate(source);
    }

    public void displayControlsOnTop(boolean displayControlsInAPlot, Object source) {

        plotProcessor.displayControlsOnTop(displayControlsInAPlot);
        notifyActionUpdate(source);

    }

    public void applyDyeMode(int dyeMode, boolean bGroupByDyeShift, Object source) {
        plotProcessor.applyDyeMode(dyeMode, bGroupByDyeShift, true);
        notifyActionUpdate(source);
    }

    public void dyeChanged(int dye, boolean group, Object source) {
        plotProcessor.dyeChanged(dye, group);
        notifyActionUpdate(source);
    }

    public void applyColorMode(int colorMode, Object source) {
        plotProcessor.applyColorMode(colorMode);
        notifyActionUpdate(source);

    }

    public void showLegend(boolean showLegend, Object source) {
        plotProcessor.showLegend(showLegend);
        notifyActionUpdate(source);
    }

    public void scaleYAxis(int start, int end, Object source) {
        plotProcessor.scaleYAxis(start, end);
        notifyActionUpdate(source);

    }

    public void scaleXAxis(int end, Object source) {
        plotProcessor.scaleXAxis(end);
        notifyActionUpdate(source);

    }

    public void updateXaxisViewMode(int viewMode, double start, double end, Object source) {
        plotProcessor.updateXaxisViewMode(viewMode, start, end);
        notifyActionUpdate(source);

    }

    public void displayXAxisInBasePairs(boolean displayXAxisInBasePairs, Object source, boolean bAllDyes) {
        // bAllDyes false suppresses the action notification; processReservedUnitMode uses that so
        // a mode switch ends with a single notification of its own.
        plotProcessor.displayXAxisInBasePairs(displayXAxisInBasePairs, true);
        if (bAllDyes)
            notifyActionUpdate(source);
    }

    public void displayOffscales(boolean displayOffScale, Object source) {
        plotProcessor.displayOffscales(displayOffScale);
        notifyActionUpdate(source);
    }

    public void scaleDyes(int state, double rangeFactor, Object source) {
        plotProcessor.scaleDyes(state, rangeFactor);
        notifyActionUpdate(source);

    }

    public void showPeakPosition(boolean display, Object source) {
        plotProcessor.showPeakPosition(display);
        notifyActionUpdate(source);

    }

    public void allowManualEditing(boolean allow, Object source, boolean bAllDyes) {
        // As in displayXAxisInBasePairs, the notification is sent only when bAllDyes is true,
        // while the processor change happens either way.
        plotProcessor.allowManualEditing(allow, true);
        if (bAllDyes) {
            notifyActionUpdate(source);
        }

    }

    public void labelsToShow(String categoryName, String labelAttribute, int allLabelDisplayMode, Object source) {
        plotProcessor.labelsToShow(categoryName, labelAttribute, allLabelDisplayMode);
        notifyActionUpdate(source);
    }

    public void displayLabelsForPeaks(int labelDisplayMode, double start, double end, Object source) {
        plotProcessor.displayLabelsForPeaks(labelDisplayMode, start, end);
        notifyActionUpdate(source);
    }

    public void setShowLabels(boolean showLabels, Object source, boolean bAllDyes) {
        plotProcessor.setShowLabels(showLabels, true);
        if (bAllDyes)
            notifyActionUpdate(source);
    }

    public void clearLabelsForPeaks(int labelDisplayMode, double start, double end, Object source) {
        plotProcessor.clearLabelsForPeaks(labelDisplayMode, start, end);
        notifyActionUpdate(source);
    }

    public void updateLabelArrangement(int direction, Object source) {
        plotProcessor.updateLabelArrangement(direction);
        notifyActionUpdate(source);
    }

    public void retainLabel(boolean retain, Object source) {
        plotProcessor.retainLabel(retain);
        notifyActionUpdate(source);
    }

    public void setSizeStandardEditingMode(boolean editingMode, Object source, boolean bAllDyes) {
        plotProcessor.setSizeStandardEditingMode(editingMode);
        if (bAllDyes)
            notifyActionUpdate(source);

    }

    public void displaySIzingCurve(boolean display, Object source) {
        plotProcessor.displaySIzingCurve(display);
        notifyActionUpdate(source);
    }

    public void resetDyeColors() {
        // Unlike the other actions, no listener is notified.
        plotProcessor.resetDyeColors();
    }

    public void displayRawData(int rawDataArrangement, Object source, boolean bAllDyes) {
        // processReservedDataMode calls this with bAllDyes false, so restoring the raw arrangement
        // sends no notification of its own.
        plotProcessor.displayRawData(rawDataArrangement, true);
        if (bAllDyes)
            notifyActionUpdate(source);

    }

    public PlotSetting getPlotSettings() {
        return plotSettings;
    }

    /**
     * Replaces the settings, rewires the processor and re-runs initBasicPlotSetting, then marks
     * the object dirty and stores it as the project's PlotSetting. Observers are not notified
     * here; modelDataChanged does that after calling it. A null argument throws
     * NullPointerException in initPlotProcessor.
     */
    public void setPlotSettings(PlotSetting settings) {
        plotSettings = settings;
        initPlotProcessor();
        plotProcessor.getModel().initBasicPlotSetting();

        ApplicationModel appModel = (ApplicationModel) UIModelMgr.getInstance().getModel("com.nortaro.xfa.ui.model.ApplicationModel");
        plotSettings.setDataDirty(true);
        appModel.getProject().setSetting("com.nortaro.xfa.core.domain.settings.PlotSetting", plotSettings);
    }

    /**
     * Switches the display mode. Entering size standard editing or raw mode from another mode
     * snapshots the raw data arrangement, the x-axis unit mode and the shown dyes. Leaving raw mode
     * restores the first two; leaving size standard editing, raw mode included, restores the unit
     * mode and the dyes.
     * Action listeners get one notification, then mode listeners get the new mode. An unknown mode
     * does nothing and notifies no one.
     */
    public void activateDisplayMode(int mode) {
        // previousMode is read before anything changes. Example: VIEW to RAW takes a snapshot; RAW
        // to EDIT_SIZESTANDARD restores unit and data mode from that snapshot and takes a new one;
        // EDIT_SIZESTANDARD to VIEW then restores unit mode and dyes from the new snapshot.
        int previousMode = getCurrentDisplayMode();
        switch (mode) {
            case VIEW_MODE:
                // Here and for LABEL_PEAKS_MODE the processor switches before the restore; for
                // EDIT_PEAKS_MODE and EDIT_SIZESTANDARD_MODE the restore comes first.
                plotProcessor.activateDisplayMode(mode);
                if (previousMode == PlotPreferenceModel.RAW_MODE) {
                    processReservedUnitMode();
                    processReservedDataMode();
                } else if (previousMode == EDIT_SIZESTANDARD_MODE) {
                    processReservedUnitMode();
                    processReservedDyes();
                }
                // Action listeners are notified before the mode is stored, so during that call
                // getCurrentDisplayMode still returns the previous mode; mode listeners follow
                // with the new one.
                notifyActionUpdate(this);
                setCurrentDisplayMode(mode);
                break;
            case EDIT_SIZESTANDARD_MODE:
                // Coming from raw mode, the raw snapshot is restored before keepRevervedData
                // replaces it, so the new snapshot holds the values from before raw mode.
                if (previousMode == PlotPreferenceModel.RAW_MODE) {
                    processReservedUnitMode();
                    processReservedDataMode();
                }

                // Re-activating size standard editing keeps the existing snapshot instead of
                // saving the editing state over it.
                if (previousMode != EDIT_SIZESTANDARD_MODE) {
                    keepRevervedData();// save the unit mode & raw data mode for resevered use
                }
                plotProcessor.activateDisplayMode(mode);
                notifyActionUpdate(this);
                setCurrentDisplayMode(mode);
                break;
            case LABEL_PEAKS_MODE:
                plotProcessor.activateDisplayMode(mode);
                if (previousMode == PlotPreferenceModel.RAW_MODE) {
                    processReservedUnitMode();
                    processReservedDataMode();
                } else if (previousMode == PlotPreferenceModel.EDIT_SIZESTANDARD_MODE) {
                    processReservedUnitMode();
                    processReservedDyes();
                }
                notifyActionUpdate(this);
                setCurrentDisplayMode(mode);
                break;
            case EDIT_PEAKS_MODE:
                if (previousMode == PlotPreferenceModel.RAW_MODE) {
                    processReservedUnitMode();
                    processReservedDataMode();
                } else if (previousMode == PlotPreferenceModel.EDIT_SIZESTANDARD_MODE) {
                    processReservedUnitMode();
                    processReservedDyes();
                }
                plotProcessor.activateDisplayMode(mode);
                notifyActionUpdate(this);
                setCurrentDisplayMode(mode);
                break;
            case RAW_MODE:
                // From size standard editing, keepRevervedData first restores that mode's unit
                // mode and dyes; a repeated RAW_MODE request keeps the existing snapshot.
                if (previousMode != RAW_MODE) {
                    keepRevervedData();// save the unit mode & raw data mode for resevered use
                }

                plotProcessor.activateDisplayMode(mode);
                notifyActionUpdate(this);
                setCurrentDisplayMode(mode);
                break;
        }// switch
    }

    /**
     * Acts only when the snapshot differs from the x-axis mode in plotSettings' scaling element:
     * it writes the setting, then passes true to displayXAxisInBasePairs exactly when the snapshot
     * is 2, with bAllDyes false so no action notification is sent. Example: snapshot 2 and current
     * 1 give setting 2 and true; snapshot 1 and current 1 do nothing.
     */
    private void processReservedUnitMode() {
        PlotSetting plotSetting_new = getPlotSettings();
        PlotScalingSetting plotScalStgNew = (PlotScalingSetting) plotSetting_new
                .getPlotSettingElementById("com.nortaro.xfa.core.domain.settings.PlotScalingSetting");

        int currentMode = plotScalStgNew.getXAxisMode();
        int reservedUnitMode = getReservedUnitMode();

        if (reservedUnitMode != currentMode) {
            plotScalStgNew.setXAxisMode(reservedUnitMode);
            displayXAxisInBasePairs(reservedUnitMode == 2, this, false);
        }

    }

    /**
     * Shows again the dyes that size standard editing hid, in the settings and the plot.
     */
    private void processReservedDyes() {
        plotProcessor.activateSizeStandardDyes(reservedDyes);
        plotProcessor.getModel().notifySettingChanged();
    }

    /**
     * Same pattern for the raw data arrangement: an unchanged value does nothing, otherwise the
     * setting is written and displayRawData runs without notification.
     */
    private void processReservedDataMode() {
        PlotSetting plotSetting_new = getPlotSettings();
        PlotRawDataSetting plotRawStgNew = (PlotRawDataSetting) plotSetting_new
                .getPlotSettingElementById("com.nortaro.xfa.core.domain.settings.PlotRawDataSetting");

        int currentMode = plotRawStgNew.getRawDataArrangement();
        int reserevedDataMode = getReservedDataMode();

        if (reserevedDataMode != currentMode) {
            plotRawStgNew.setRawDataArrangement(reserevedDataMode);
            displayRawData(reserevedDataMode, this, false);
        }
    }

    /**
     * ApplicationModel Listener -- Needs to determine the following: When an
     * active project has changed When an active sample has changed
     * <p>
     */
    public class ApplicationModelListener implements IModelListener {
        /**
         * The model to update and notify; as an inner class the listener calls
         * intializePlotSettings on its enclosing instance, which createModel makes the same
         * object.
         */
        PlotPreferenceModel plotPreferenceModel;

        public ApplicationModelListener(PlotPreferenceModel ppModel) {
            plotPreferenceModel = ppModel;
        }

        @Override
        public void viewSelectionChanged(ViewModel targetModel, Object msg) {
        }

        @Override
        public void modelDataChanged(ViewModel targetModel, int scope, Object msg) {
            if (msg instanceof IProject) {
                // Only IProject messages with scope 1, 2 or 3 are handled; other scopes and
                // messages are ignored.
                switch (scope) {
                    case 2:
                    case 1:
                    case 3:
                        IProject project = (IProject) msg;
                        plotPreferenceModel.plotSettings = (PlotSetting) project
                                .getSetting("com.nortaro.xfa.core.domain.settings.PlotSetting");

                        // plotSettings is then reloaded from the ApplicationModel's current
                        // project, which also stores a default when that project has none, and
                        // observers receive the result.
                        intializePlotSettings();
                        plotPreferenceModel.setChanged();
                        plotPreferenceModel.notifyObservers(plotPreferenceModel.plotSettings);
                        break;
                }
            }
        }
    }
}
