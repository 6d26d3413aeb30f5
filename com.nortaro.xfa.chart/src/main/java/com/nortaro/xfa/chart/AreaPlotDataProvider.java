/*
 * Turns the peaks listed on each reference series into per-peak area series and decides what the
 * painter receives. A SERIES_ALL ChartSeriesData rebuilds the peak-to-area map; a PeakBoundary
 * sets the boundary being edited. Selection lives on the ISelectable peaks themselves: buildAreas,
 * clearAllAreas and moveToRelativePeak change it, and getElements reads it back. peakToAreaMap is
 * null until the first SERIES_ALL setData, and every method that reads it expects that call to
 * have come first.
 */
package com.nortaro.xfa.chart;

import com.nortaro.xfa.chart.common.IPlotDataSeries;
import com.nortaro.xfa.chart.common.ISelectable;
import com.nortaro.xfa.chart.common.geom.Double2DPoint;
import com.nortaro.xfa.chart.common.geom.Int2DPoint;
import com.nortaro.xfa.chart.common.model.AreaPlotDataSeries;
import com.nortaro.xfa.chart.common.model.ChartSeriesData;
import com.nortaro.xfa.chart.common.model.PeakBoundary;
import com.nortaro.xfa.chart.common.model.PlotDataSeries;
import com.nortaro.xfa.chart.core.DataProvider;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class AreaPlotDataProvider extends DataProvider {
    List<IPlotDataSeries> referenceSeries;
    /**
     * Areas whose reference series is this one are listed last by getSelectedAreas, so they are
     * painted on top; the match is by identity.
     */
    IPlotDataSeries lastRefSeries = null;
    // UMO -> APS
    Hashtable<ISelectable, AreaPlotDataSeries> peakToAreaMap;

    /**
     * Kept across setData calls; the painter writes the handle rectangles and drag limits into it.
     */
    PeakBoundaryContainer peakBoundaryCont = new PeakBoundaryContainer();
    Double2DPoint rangeRectangle;

    boolean inPeakEditing; // if true the peak boundary should be shown.

    /**
     * The peak boundary takes precedence over rangeRectangle, and rangeRectangle may be null in
     * the returned array.
     */
    @Override
    public Object[] getElements() {
        if (inPeakEditing && peakBoundaryCont.getPeakBound() != null) {
            return new Object[] { getSelectedAreas(), peakBoundaryCont };
        } else if (inPeakEditing) {
            return new Object[] { getSelectedAreas(), rangeRectangle };
        } else {
            return new Object[] { getSelectedAreas() };
        }
    }

    /**
     * Hashtable enumeration order is unspecified, so the only order this list guarantees is that
     * lastRefSeries areas come after all the others.
     */
    private List<IPlotDataSeries> getSelectedAreas() {
        List<IPlotDataSeries> seriesList = new ArrayList<>();
        List<IPlotDataSeries> seriesListReversed = new ArrayList<>();
        AreaPlotDataSeries data;
        for (Enumeration<AreaPlotDataSeries> e = peakToAreaMap.elements(); e.hasMoreElements();) {
            data = e.nextElement();
            if (data.getSelectableObject().isSelected()) {
                if (lastRefSeries != null && data.getReferenceSeries() == lastRefSeries) {
                    // put the last Reference series at the end of the list, then they will be repainted
                    // at last.
                    seriesListReversed.add(data);
                } else
                    seriesList.add(data);
            }
        }
        if (seriesListReversed.size() > 0) {
            seriesList.addAll(seriesListReversed);
        }
        return seriesList;
    }

    /**
     * Data of any other type, and ChartSeriesData of any type other than SERIES_ALL, leave the
     * state unchanged.
     */
    @Override
    public void setData(Object data) {
        if (data instanceof ChartSeriesData) {
            ChartSeriesData csData = (ChartSeriesData) data;
            switch (csData.getType()) {
            case ChartSeriesData.SERIES_ALL:
                referenceSeries = (List<IPlotDataSeries>) csData.getSeriesData();

                // The rebuild creates new area series, but selection is read from the ISelectable
                // peaks, not from the area series.
                initObjectToAreaMap();
                // A boundary whose peak has left the series (removed, merge or add undone) goes too.
                if (peakBoundaryCont.getPeakBound() != null
                        && !peakToAreaMap.containsKey(peakBoundaryCont.getPeakBound().peak))
                    peakBoundaryCont.setPeakBound(null);
                break;
            default:
                return;
            }
        }
        // peak boundary
        else if (data instanceof PeakBoundary) {
            PeakBoundary peakBound = (PeakBoundary) data;
            peakBoundaryCont.setPeakBound(peakBound);
        }

    }

    /**
     * Each non-null series that has a KEY_PEAK list gets one area per peak, and the area's indices
     * are getXIndex of the peak's left and right data x. When a peak object appears in two lists,
     * the later put replaces the earlier one.
     */
    private void initObjectToAreaMap() {
        peakToAreaMap = new Hashtable<>();
        for (IPlotDataSeries rs : referenceSeries) {
            if (rs == null)
                continue;

            List<ISelectable> objList = (List<ISelectable>) rs.getAdditionalData(PlotDataSeries.KEY_PEAK);
            if (objList == null)
                continue;

            for (ISelectable obj : objList) {
                Double2DPoint dblPT1 = obj.getObjectXDataRange();
                AreaPlotDataSeries aserie = new AreaPlotDataSeries(rs);
                aserie.setSelectableObject(obj);

                Int2DPoint indPnt = new Int2DPoint();
                indPnt.x = rs.getXIndex(dblPT1.x);
                indPnt.y = rs.getXIndex(dblPT1.y);
                aserie.setAreaIndices(indPnt);

                peakToAreaMap.put(obj, aserie);
            }
        }
    }

    @Override
    public void initialize() {
    }

    /**
     * Deselects every mapped peak and drops the range rectangle, but keeps the map and the peak
     * boundary.
     */
    public void clearAllAreas() {
        rangeRectangle = null;
        Set<ISelectable> keySet = peakToAreaMap.keySet();
        for (ISelectable umo : keySet) {
            umo.setSelected(false);
        }
    }

    /**
     * Returns the data objects of the selected peaks, while getSelectedObjects returns the
     * ISelectable wrappers; both follow the key set's unspecified order.
     */
    public List getSelectedPeaks() {
        Set<ISelectable> keySet = peakToAreaMap.keySet();
        Iterator<ISelectable> it = keySet.iterator();
        List selectedUmos = new ArrayList();
        while (it.hasNext()) {
            ISelectable umo = it.next();
            if (umo.isSelected()) {
                selectedUmos.add(umo.getDataObject());
            }
        }
        return selectedUmos;
    }

    public List getSelectedObjects() {
        Set<ISelectable> keySet = peakToAreaMap.keySet();
        Iterator<ISelectable> it = keySet.iterator();
        List selectedUmos = new ArrayList();
        while (it.hasNext()) {
            ISelectable umo = it.next();
            if (umo.isSelected()) {
                selectedUmos.add(umo);
            }
        }
        return selectedUmos;
    }

    /**
     * With p1 null, this handles a click: a peak is hit when p.x lies within its data range and
     * its area's y at that index is above p.y. With areaDefined, a hit on a peak that is already
     * selected deselects it; any other hit selects it. Overlapping peaks can all be hit, and the
     * last one visited is returned.
     */
    public ISelectable buildAreas(Double2DPoint p, Double2DPoint p1, boolean areaDefined) {
        ISelectable umo;
        ISelectable selectedUmo = null;

        Set<ISelectable> keySet = peakToAreaMap.keySet();
        Double2DPoint dblPT1;
        for (Iterator<ISelectable> it = keySet.iterator(); it.hasNext();) {
            umo = it.next();
            dblPT1 = umo.getObjectXDataRange();
            if (p1 == null) {
                if (dblPT1.x <= p.x && p.x <= dblPT1.y) {
                    // if a click event occurs then peak selecting should be
                    // happened.
                    // select the peak whose area lies above the clicked point.
                    IPlotDataSeries areaSeries = peakToAreaMap.get(umo);
                    int xIndex = areaSeries.getXIndex(p.x);
                    if (xIndex >= 0 && areaSeries.getY(xIndex) > p.y) {
                        if (umo.isSelected() && areaDefined) {
                            umo.setSelected(false);
                        } else {
                            umo.setSelected(true);
                            selectedUmo = umo;
                        }
                    }
                }
            }

            // dragging event
            else {
                // A drag from p to p1 selects each peak that contains p.x or starts right of it,
                // as long as it starts at or before p1.x, and it never deselects. Dragging
                // 2.0..5.0 selects a peak at 4.0..6.0 but not one at 1.0..1.5.
                if ((dblPT1.x <= p.x && p.x <= dblPT1.y) || dblPT1.x > p.x) {
                    if (dblPT1.x <= p1.x) {
                        umo.setSelected(true);
                        selectedUmo = umo;
                    }
                }
            }
        }
        return selectedUmo;
    }

    public void setPeakEditing(boolean showPeakBoundary) {
        this.inPeakEditing = showPeakBoundary;
    }

    public Double2DPoint getRangeRectangle() {
        return rangeRectangle;
    }

    public void setRangeRectangle(Double2DPoint rangeRectangle) {
        this.rangeRectangle = rangeRectangle;
    }

    public void setLastPaintSeries(IPlotDataSeries lastRefSeries) {
        this.lastRefSeries = lastRefSeries;
    }

    /**
     * Acts only when exactly one peak is selected. It finds that peak in its own series' KEY_PEAK
     * list and moves by delta, so index 3 with delta -1 selects index 2. A target outside the list
     * leaves the selection unchanged and returns null.
     */
    public ISelectable moveToRelativePeak(int delta) {
        List<ISelectable> objs = getSelectedObjects();
        if (objs.size() == 1) {
            ISelectable selectable = objs.get(0);
            List<ISelectable> peaksPerSeries = (List<ISelectable>) selectable.getSeries().getAdditionalData(PlotDataSeries.KEY_PEAK);
            int selectedIndex = peaksPerSeries.indexOf(selectable);

            // move by delta if the target peak is within the series
            if (selectedIndex + delta >= 0 && selectedIndex + delta < peaksPerSeries.size()) {
                ISelectable toSelect = peaksPerSeries.get(selectedIndex + delta);
                // The target is selected before the current peak is cleared, so one peak stays
                // selected at every step.
                toSelect.setSelected(true);
                selectable.setSelected(false);
                return toSelect;
            }
        }

        return null;
    }

}
