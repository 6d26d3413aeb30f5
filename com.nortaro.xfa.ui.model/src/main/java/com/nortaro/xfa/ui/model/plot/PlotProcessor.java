package com.nortaro.xfa.ui.model.plot;

import com.nortaro.xfa.core.domain.parameters.ISizeStandard;
import com.nortaro.xfa.core.domain.sample.ISample;
import com.nortaro.xfa.core.domain.settings.PlotColorsSetting;
import com.nortaro.xfa.core.domain.settings.PlotLabelSetting;
import com.nortaro.xfa.core.domain.settings.PlotLayoutSetting;
import com.nortaro.xfa.core.domain.settings.PlotRawDataSetting;
import com.nortaro.xfa.core.domain.settings.PlotRnaQcSetting;
import com.nortaro.xfa.core.domain.settings.PlotScalingSetting;
import com.nortaro.xfa.core.domain.settings.PlotSizeStandardSetting;
import com.nortaro.xfa.core.domain.settings.PlotSizeTableSetting;
import com.nortaro.xfa.ui.model.UIModelMgr;
import com.nortaro.xfa.ui.model.sampletable.SampleTableModel;

import java.util.Iterator;
import java.util.List;

/**
 * Turns control-panel actions into plot model changes. Pure view settings go to the model's
 * setting processor, skipped when it is null. Model changes are usually followed by
 * notifySettingChanged so the plot redraws.
 */
public class PlotProcessor
{
    // private plot model
    private PlotModel model;

    // plot settings
    PlotColorsSetting plotColorStg = null;
    PlotLayoutSetting plotLayoutStg = null;
    PlotScalingSetting plotScalingStg = null;
    PlotRawDataSetting plotRawDataStg = null;
    PlotLabelSetting plotLabelStg = null;
    PlotRnaQcSetting plotRnaQcStg = null;
    PlotSizeStandardSetting plotSizeStdStg = null;
    PlotSizeTableSetting plotSizeTblStg = null;

    /**
     * Constructor
     * 
     * @param model
     */
    public PlotProcessor(PlotModel model)
    {
        this.model = model;

        // Only the color, layout, scaling and raw-data settings are created here. The label,
        // size-standard, RNA QC and size-table settings stay null until set. activateDisplayMode
        // and setSizeStandardEditingMode need the label and size-standard settings.
        this.plotColorStg = new PlotColorsSetting();
        this.plotLayoutStg = new PlotLayoutSetting();
        this.plotScalingStg = new PlotScalingSetting();
        this.plotRawDataStg = new PlotRawDataSetting();
    }

    /**
     * Update layout model, and redraw the plot.
     * 
     * @param column
     * @param row
     * @param controlSetting
     */
    public void layoutChanged(int column, int row, int controlSetting)
    {
        // false selects the normal layout, and layoutControlsOnTop passes true for the same
        // update.
        this.model.adjustLayoutSetting(false, column, row, controlSetting);
        // adjust the control panel model and notify plot model

        model.notifySettingChanged();
    }

    /**
     * Update layout to have the control panel on top or not.
     * 
     * @param top
     */
    public void displayControlsOnTop(boolean top)
    {
        model.adjustControlToTop(top);

        model.notifySettingChanged();
    }

    /**
     * Arrange the control panels and refresh the plot view.
     * 
     * @param column
     * @param row
     * @param controlSetting
     */
    public void layoutControlsOnTop(int column, int row, int controlSetting)
    {
        this.model.adjustLayoutSetting(true, column, row, controlSetting);
        // adjust the control panel model and notify plot model

        model.notifySettingChanged();
    }

    /**
     * Change the dye mode to multi / single. And refresh the plot line view.
     * 
     * @param mode
     */
    public void applyDyeMode(int mode, boolean adjustDyes, boolean updateView)
    {
        // The model is notified only when updateView is true. activateDisplayMode passes false and
        // notifies once at the end.
        this.model.adjustDyeMode(mode, adjustDyes);

        if (updateView)
            this.model.notifySettingChanged();
    }

    /**
     * Change the dyes when the mode is set to single.
     * 
     * @param decimalValue
     */
    public void dyeChanged(int decimalValue, boolean selected)
    {
        // No notification is sent here, so the caller must trigger the redraw.
        this.model.adjustDyeChanged(decimalValue, selected);
    }

    /**
     * Change several dyes at once.
     * 
     * @param dyes
     */
    public void mutiDyeChanged(boolean[] dyes, boolean refresh)
    {
        // With refresh false, callers can batch several changes into one notification.
        // activateSizeStandardDyes relies on this.
        this.model.multiDyeChanged(dyes);

        if (refresh)
            model.notifySettingChanged();
    }

    /**
     * Refresh the plot line color mode.
     * 
     * @param colorMode
     */
    public void applyColorMode(int colorMode)
    {
        // Only the model is adjusted, and no redraw is requested here.
        this.model.adjustColorMode(colorMode, false);
    }

    /**
     * Show legend.
     * 
     * @param show
     */
    public void showLegend(boolean show)
    {
        if (model.getViewSettingProcessor() != null)
            model.getViewSettingProcessor().showLegend(show);
    }


    // top level methods


    /**
     * Scale Y axis, all dye or per dye
     * 
     * @param maxValue
     * @param autoAdjustType
     */
    public void scaleYAxis(int maxValue, int autoAdjustType){
        if (model.getViewSettingProcessor() != null)
            model.getViewSettingProcessor().scaleYAxis(maxValue, autoAdjustType);
    }

    public void scaleXAxis(int xMax)
    {
        if (model.getViewSettingProcessor() != null)
            model.getViewSettingProcessor().scaleXAxis(xMax);
    }

    /**
     * Update view mode for x - axis
     * 
     * @param mode
     * @param fromVal
     * @param toVal
     */
    public void updateXaxisViewMode(int mode, double fromVal, double toVal)
    {
        // changeScale is always true from this entry point.
        if (model.getViewSettingProcessor() != null)
            model.getViewSettingProcessor().updateXaxisViewMode(true, mode, fromVal, toVal);
    }
    
    /**
     * 
     * @param baseUnits
     * @param refresh
     */
    public void displayXAxisInBasePairs(boolean baseUnits, boolean refresh)
    {
        // The refresh flag is passed through. The display-mode switches pass false and notify
        // themselves afterwards.
        model.adjustUnitMode(baseUnits, refresh);
    }

    /**
     * Display off-scale data
     * 
     * @param show
     */
    public void displayOffscales(boolean show)
    {
        if (model.getViewSettingProcessor() != null)
            model.getViewSettingProcessor().showOffScale(show);
    }

    /**
     * 
     * @param dyeIndex
     * @param scale
     */
    public void scaleDyes(int dyeIndex, double scale)
    {
        this.model.adjustDyeScale(dyeIndex, scale);

        // notify the view processor for scale change
        this.model.notifySettingChanged();
    }

    /**
     * Display or hide peak position indicator.
     * 
     * @param show
     */
    public void showPeakPosition(boolean show)
    {
        if (model.getViewSettingProcessor() != null)
            model.getViewSettingProcessor().updatePeakPositionIndicator(show);
    }

    /**
     * Allow or disallow manual peak editing.
     * 
     * @param allow
     * @param showWarning
     */
    public void allowManualEditing(boolean allow, boolean showWarning)
    {
        if (model.getViewSettingProcessor() != null)
            model.getViewSettingProcessor().allowPeakEditing(allow, showWarning);
    }

    /**
     * Show labels; the arguments are not used.
     * 
     * @param upLabels
     * @param downLabels
     * @param direction
     */
    public void labelsToShow(String upLabels, String downLabels, int direction)
    {
        // All three arguments are ignored, and the model always refreshes.
        this.model.adjustLabelsToShow(true);
    }

    /**
     * Show labels for peaks (cd name)
     * 
     * @param dyeIndex
     * @param from
     * @param to
     */
    public void displayLabelsForPeaks(int dyeIndex, double from, double to)
    {
        // Same model call as clearLabelsForPeaks, but passing TRUE and FALSE where that one passes
        // FALSE and null.
        this.model.adjustDisplayLabels(dyeIndex, from, to, Boolean.TRUE, Boolean.FALSE);
    }

    public void setShowLabels(boolean display, boolean refresh)
    {
        // The model labels change first, then the view is told the new show state.
        if (display)
            this.model.adjustLabelsToShow(refresh);
        else
            this.model.removeAllLabels(refresh);

        if (model.getViewSettingProcessor() != null)
            model.getViewSettingProcessor().setShowLabel(display);
    }

    /**
     * Clear labels for peaks (cd name)
     * 
     * @param dyeIndex
     * @param from
     * @param to
     */
    public void clearLabelsForPeaks(int dyeIndex, double from, double to)
    {
        this.model.adjustDisplayLabels(dyeIndex, from, to, Boolean.FALSE, null);
    }

    /**
     * Update label arrangement
     * 
     * @param labelArrangement
     */
    public void updateLabelArrangement(int labelArrangement)
    {
        if (model.getViewSettingProcessor() != null)
            model.getViewSettingProcessor().updateLabelArrangement(labelArrangement);
    }

    /**
     * Retain label
     * 
     * @param retain
     */
    public void retainLabel(boolean retain)
    {
        if (model.getViewSettingProcessor() != null)
            model.getViewSettingProcessor().setRetainLabel(retain);
    }

    /**
     * Change the editing mode for the size standard
     * 
     * @param editing
     */
    public void setSizeStandardEditingMode(boolean editing)
    {
        // Only the stored setting changes, with no model or view notification. plotSizeStdStg must
        // already have been set.
        this.plotSizeStdStg.setEditSizeStandard(editing);
    }

    /**
     * Show sizing curve line.
     */
    public void displaySIzingCurve(boolean show)
    {
        this.model.adjustSizingCurve(show);

        // notify the update
        this.model.notifySettingChanged();
    }

    // ///////////// Re display methods

    /**
     * Display the particular type of raw data
     * 
     * @param rawDataType
     */
    public void displayRawData(int rawDataType, boolean refresh)
    {
        // The data mode must be stored before adjustDataMode applies it.
        this.model.setDataMode(rawDataType);
        this.model.adjustDataMode();

        if (refresh)
            this.model.notifySettingChanged();
    }

    // setters and getters

    /**
     * @return the plotColorStg
     */
    public PlotColorsSetting getPlotColorStg()
    {
        return plotColorStg;
    }

    /**
     * @param plotColorStg
     *            the plotColorStg to set
     */
    public void setPlotColorStg(PlotColorsSetting plotColorStg)
    {
        this.plotColorStg = plotColorStg;
    }

    /**
     * @return the plotLabelStg
     */
    public PlotLabelSetting getPlotLabelStg()
    {
        return plotLabelStg;
    }

    /**
     * @param plotLabelStg
     *            the plotLabelStg to set
     */
    public void setPlotLabelStg(PlotLabelSetting plotLabelStg)
    {
        this.plotLabelStg = plotLabelStg;
    }

    /**
     * @return the plotLayoutStg
     */
    public PlotLayoutSetting getPlotLayoutStg()
    {
        return plotLayoutStg;
    }

    /**
     * @param plotLayoutStg
     *            the plotLayoutStg to set
     */
    public void setPlotLayoutStg(PlotLayoutSetting plotLayoutStg)
    {
        this.plotLayoutStg = plotLayoutStg;
    }

    /**
     * @return the plotRawDataStg
     */
    public PlotRawDataSetting getPlotRawDataStg()
    {
        return plotRawDataStg;
    }

    /**
     * @param plotRawDataStg
     *            the plotRawDataStg to set
     */
    public void setPlotRawDataStg(PlotRawDataSetting plotRawDataStg)
    {
        this.plotRawDataStg = plotRawDataStg;
    }

    /**
     * @return the plotRnaQcStg
     */
    public PlotRnaQcSetting getPlotRnaQcStg()
    {
        return plotRnaQcStg;
    }

    /**
     * @param plotRnaQcStg
     *            the plotRnaQcStg to set
     */
    public void setPlotRnaQcStg(PlotRnaQcSetting plotRnaQcStg)
    {
        this.plotRnaQcStg = plotRnaQcStg;
    }

    /**
     * @return the plotScalingStg
     */
    public PlotScalingSetting getPlotScalingStg()
    {
        return plotScalingStg;
    }

    /**
     * @param plotScalingStg
     *            the plotScalingStg to set
     */
    public void setPlotScalingStg(PlotScalingSetting plotScalingStg)
    {
        this.plotScalingStg = plotScalingStg;
    }

    /**
     * @return the plotSizeStdStg
     */
    public PlotSizeStandardSetting getPlotSizeStdStg()
    {
        return plotSizeStdStg;
    }

    /**
     * @param plotSizeStdStg
     *            the plotSizeStdStg to set
     */
    public void setPlotSizeStdStg(PlotSizeStandardSetting plotSizeStdStg)
    {
        this.plotSizeStdStg = plotSizeStdStg;
    }

    /**
     * @return the plotSizeTblStg
     */
    public PlotSizeTableSetting getPlotSizeTblStg()
    {
        return plotSizeTblStg;
    }

    /**
     * @param plotSizeTblStg
     *            the plotSizeTblStg to set
     */
    public void setPlotSizeTblStg(PlotSizeTableSetting plotSizeTblStg)
    {
        this.plotSizeTblStg = plotSizeTblStg;
    }

    /**
     * @return the model
     */
    public PlotModel getModel()
    {
        return model;
    }

    /**
     * Reset the color to default
     */
    public void resetDyeColors()
    {
        // Defaults are chosen by the color mode currently held in plotColorStg.
        model.resetDyeColors(this.plotColorStg.getColorMode());
    }


    /**
     * Display methods
     */
    public void activateDisplayMode(int displayModes)
    {
        /**
         * 0 - normal <br>
         * 1 - size standard <br>
         * 2 - label <br>
         * 3 - peak editor <br>
         * 4 - raw data
         */
        switch (displayModes)
        {
        // Normal mode switches off peak editing and size-standard editing when they are on.
        // Labels, scaling and dyes are left as they are.
        case 0:
        {
            PlotLabelSetting labelSetting = this.plotLabelStg;
            PlotSizeStandardSetting sizeStdSetting = this.plotSizeStdStg;

            // editing
            if (labelSetting.isAllowEditing())
            {
                // The setting is cleared first, then the view gets the value just stored.
                labelSetting.setAllowEditing(false);
                this.allowManualEditing(labelSetting.isAllowEditing(), false);
            }

            // edit size standard
            if (sizeStdSetting.isEditSizeStandard())
            {
                sizeStdSetting.setEditSizeStandard(false);
                this.setSizeStandardEditingMode(false);
            }

            // notify the plot model
            model.notifySettingChanged();
            break;
        }
        case 1:
        {
            // edit size standard
            PlotSizeStandardSetting sizeStdSetting = this.plotSizeStdStg;
            PlotLabelSetting labelSetting = this.plotLabelStg;
            PlotScalingSetting scalingSetting = this.plotScalingStg;

            // From here on, the stored settings and the model are changed together, with refresh
            // suppressed. One notification at the end of the case redraws once.
            sizeStdSetting.setEditSizeStandard(true);

            // scaling
            scalingSetting.setXAxisMode(1);

            // editing
            if (labelSetting.isAllowEditing())
            {
                labelSetting.setAllowEditing(false);
                this.allowManualEditing(false, false);
            }

            // edit size standard
            this.setSizeStandardEditingMode(true);

            // The scaling setting stores X axis mode 1 while the model leaves base-pair units,
            // without its own refresh.
            this.displayXAxisInBasePairs(false, false);

            UIModelMgr uiMdlMgr = UIModelMgr.getInstance();

            // sample model
            SampleTableModel sampleTbModel =
                    (SampleTableModel) uiMdlMgr.getModel("com.nortaro.xfa.ui.model.sampletable.SampleTableModel");

            List samples = sampleTbModel.getSelectedSamples();

            // Six flags indexed by dye index. Each dye used by a selected sample's size standard
            // is marked. With no selection, all stay false and every dye is deselected.
            boolean[] dyeFlg = new boolean[6];

            if (samples != null && samples.size() > 0)
            {
                for (Iterator it = samples.iterator(); it.hasNext();)
                {
                    ISample sample = (ISample) it.next();
                    ISizeStandard sampleStd =
                            sample.getAnalysisParameter().getSizeStandard();

                    // Samples without a size standard add nothing. A dye index outside 0..5 would
                    // throw, and each sample must have an analysis parameter.
                    if (sampleStd != null)
                        dyeFlg[sampleStd.getDyeIndex()] = true;
                }
            }

            // Dye changes are applied without refresh, and the notification below covers them.
            this.activateSizeStandardDyes(dyeFlg);

            // notify the plot model
            model.notifySettingChanged();
            break;
        }
        case 2:
        {
            // Label mode turns peak editing off and labels on, and leaves size-standard editing.
            PlotLabelSetting labelSetting = this.plotLabelStg;
            PlotSizeStandardSetting sizeStdSetting = this.plotSizeStdStg;

            // editing
            if (labelSetting.isAllowEditing())
            {
                labelSetting.setAllowEditing(false);
                this.allowManualEditing(false, false);
            }

            // label
            labelSetting.setShowLabels(true);
            // With refresh false, the labels are redrawn only by the notification below.
            this.setShowLabels(true, false);

            // edit size standard
            if (sizeStdSetting.isEditSizeStandard())
            {
                sizeStdSetting.setEditSizeStandard(false);
                this.setSizeStandardEditingMode(false);
            }

            // notify the plot model
            model.notifySettingChanged();
            break;
        }
        case 3:
        {
            // Peak-editor mode enables editing, stores dye mode 2 without overlay, and ends
            // size-standard editing.
            PlotLabelSetting labelSetting = this.plotLabelStg;
            PlotColorsSetting colorSetting = this.plotColorStg;
            PlotSizeStandardSetting sizeStdSetting = this.plotSizeStdStg;

            // editing
            labelSetting.setAllowEditing(true);

            // dye mode and overlay
            colorSetting.setDyeMode(2);
            // The model is then switched to dye mode 2 with adjustDyes false and no immediate
            // redraw. Editing is enabled in the view without a warning.
            colorSetting.setOverlay(false);

            // edit size standard
            if (sizeStdSetting.isEditSizeStandard())
            {
                sizeStdSetting.setEditSizeStandard(false);
                this.setSizeStandardEditingMode(false);
            }

            // dye mode
            this.applyDyeMode(2, false, false);

            // allow peaks editing without a warning
            this.allowManualEditing(true, false);

            // notify the controllers
            model.notifySettingChanged();
            break;
        }
        case 4:
        {
            // Raw-data mode stores X axis mode 1 and arrangement 1 in the settings. It mirrors
            // both in the model, then notifies once.
            PlotScalingSetting scalingSetting = this.plotScalingStg;
            // base pair
            scalingSetting.setXAxisMode(1);
            this.displayXAxisInBasePairs(false, false);

            // row arrangement
            plotRawDataStg.setRawDataArrangement(1);
            this.displayRawData(1, false);

            // notify the plot model
            model.notifySettingChanged();
            break;
        }
        }
    }

    /**
     * Activate the dyes 
     * 
     * @param dyeFlag
     */
    public void activateSizeStandardDyes(boolean[] dyeFlag)
    {
        // Only indexes 1-5 drive the color flags, and index 0 is ignored here. The array must hold
        // at least six entries.
        PlotColorsSetting colorSetting = this.plotColorStg;

        colorSetting.setDyeBlueSelected(dyeFlag[1]);
        colorSetting.setDyeGreenSelected(dyeFlag[2]);
        colorSetting.setDyeYellowSelected(dyeFlag[3]);
        colorSetting.setDyeRedSelected(dyeFlag[4]);
        colorSetting.setDyeOrangeSelected(dyeFlag[5]);

        // The all-dyes flag is set only when all five dyes are selected. For example, a blue-only
        // size standard clears it.
        if (dyeFlag[1] && dyeFlag[2] && dyeFlag[3] && dyeFlag[4] && dyeFlag[5])
            colorSetting.setDyeAllSelected(true);
        else
            colorSetting.setDyeAllSelected(false);

        // The whole array, including index 0, goes to the model without refresh. The caller is
        // responsible for notifying.
        this.mutiDyeChanged(dyeFlag, false);
    }

}
