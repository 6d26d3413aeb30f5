package com.nortaro.xfa.core.analysis.sizing;

import com.nortaro.xfa.core.analysis.AnalysisObject;
import com.nortaro.xfa.core.domain.sample.IOffscale;
import com.nortaro.xfa.core.domain.sample.Offscale;

import java.util.ArrayList;
import java.util.List;

/**
 * The offscale detector finds regions where offscale occurs. The regions contain consecutive points at or above the
 * offscale limit. Regions separated by at most one point are merged.
 */
public class OffscaleDetector extends AnalysisObject {

    private int offscaleLimit;

    public OffscaleDetector() {
        // Without setOffscaleLimit the limit is 8191.
        this.offscaleLimit = NormalSizingParameter.OFFSCALE_310;
    }

    /**
     * Sets the offscale limit
     * 
     * @param offscaleLimit OffscaleLimit
     */
    public void setOffscaleLimit(int offscaleLimit) {
        this.offscaleLimit = offscaleLimit;
    }

    /**
     * Executes the offscale detection
     * 
     * @param rawSignalData Signal Data Array
     * @return offScaleList - List of IOffscale Objects
     */
    public List<IOffscale> execute(int[] rawSignalData) {
        /** Struct to hold the found offscale points **/
        List<Integer> offScales = new ArrayList<Integer>();

        // 1 means the previous point was below the limit, that is, outside a region; 0 means
        // inside one.
        int lastWasOffscale = 1;
        for (int i = 0; i < rawSignalData.length; i++) {
            // offScales holds start and end pairs, both inclusive scan indices.
            if ((rawSignalData[i] >= offscaleLimit) && (lastWasOffscale == 1)) {
                offScales.add(new Integer(i));
                lastWasOffscale = 0;
            }
            if ((rawSignalData[i] < offscaleLimit) && (lastWasOffscale == 0)) {
                offScales.add(new Integer(i - 1));
                lastWasOffscale = 1;
            }
        }

        // this is necessary in the case of very late offscale
        // in this case there isnt data after offscale,
        // so the offscale data region is never ended
        if (lastWasOffscale == 0) {
            // A region still open at the end is closed at the last point.
            offScales.add(new Integer(rawSignalData.length - 1));
        }

        int nRanges = offScales.size() / 2;
        // When nothing reaches the limit the result is null, not an empty list, and qcValue is
        // left unchanged.
        if (nRanges == 0) {
            return null;
        }

        int[] startOS = new int[nRanges];
        int[] endOS = new int[nRanges];

        for (int i = 0; i < nRanges; i++) {
            int start = 2 * i;
            startOS[i] = offScales.get(start).intValue();
            endOS[i] = offScales.get(start + 1).intValue();
        }

        boolean[] removeRegion = new boolean[nRanges - 1];
        for (int i = 0; i < nRanges - 1; i++) {
            if ((startOS[i + 1] - endOS[i]) <= 2) {
                removeRegion[i] = true;
            }
        }

        offScales.clear();
        // Regions are collected from last to first, so the returned list runs from the latest
        // region to the earliest. With a limit of 8191, the data 0, 8191, 9000, 5, 6, 8191 gives
        // (5,5) and then (1,2).
        for (int i = nRanges - 2; i >= 0; i--) {
            if (removeRegion[i]) {
                endOS[i] = endOS[i + 1];
            } else {
                offScales.add(new Integer(startOS[i + 1]));
                offScales.add(new Integer(endOS[i + 1]));
            }
        }

        offScales.add(new Integer(startOS[0]));
        offScales.add(new Integer(endOS[0]));

        List<IOffscale> offscaleList = new ArrayList<IOffscale>();
        nRanges = offScales.size() / 2;
        for (int i = 0; i < nRanges; i++) {
            int k = 2 * i;
            int curStartPnt = offScales.get(k).intValue();
            int curEndPnt = offScales.get(k + 1).intValue();
            Offscale offscale = new Offscale();
            offscale.setStartScan(curStartPnt);
            offscale.setEndScan(curEndPnt);
            offscaleList.add(offscale);
        }

        // qcValue is set only when at least one region was found.
        qcValue = 1.0d;
        if (offscaleList.isEmpty()) {
            return null;
        }

        return offscaleList;

    }

}
