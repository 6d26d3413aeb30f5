/*
 * Callbacks that apply plot setting changes to a view; PlotProcessor forwards each call only when
 * the model's view setting processor is non-null.
 */
package com.nortaro.xfa.ui.model.plot;

public interface IPlotSettingProcessor
{
    public void scaleYAxis(int yMax, int autoAdjustType);

    public void scaleXAxis(int xMax);

    /**
     * PlotProcessor always passes changeScale as true, and passes its mode argument as zoom.
     */
    public void updateXaxisViewMode(boolean changeScale, int zoom, double from, double to);

    public void updateLabelArrangement(int labelArrangement);

    public void updatePeakPositionIndicator(boolean show);

    public void showLegend(boolean show);

    public void allowPeakEditing(boolean allow, boolean showSizeStandardWarning);

    public void setRetainLabel(boolean retain);

    public void setShowLabel(boolean show);

    public void showOffScale(boolean show);

}
