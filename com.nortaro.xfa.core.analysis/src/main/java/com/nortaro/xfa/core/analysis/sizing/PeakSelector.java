/*
 * Trims a list of called peaks to those whose base-pair position lies within a size window,
 * allowing a small tolerance at both ends.
 */
package com.nortaro.xfa.core.analysis.sizing;

import com.nortaro.xfa.core.domain.sample.IPeak;

import java.util.List;

/**
 * PeakSelector - Peak selecting function for the normal sizing
 */
public class PeakSelector {

    public static final double EPS = 1e-7;

    /**
     * Select peak within size range
     * 
     * @param calledPeak
     *            List<IPeak>
     * @param sizeStart
     *            double
     * @param sizeStop
     *            double
     * @return selectedPeakList List<IPeak>
     */
    public static List<IPeak> selectPeakWithinSizeRange(List<IPeak> calledPeak, double sizeStart, double sizeStop) {
        if (calledPeak == null) {
            return null;
        }

        int curSize = calledPeak.size();
        if (curSize == 0) {
            return calledPeak;
        }

        int startIdx = 0;
        int stopIdx = curSize - 1;
        for (int i = 0; i < curSize; i++) {
            double curSizeValue = calledPeak.get(i).getPositionBP();
            // Assumes peaks are sorted by ascending size, so startIdx ends one past the last peak
            // below the window, widened by EPS.
            if (curSizeValue < sizeStart - EPS) {
                startIdx = i + 1;
            } else {
                if (curSizeValue > sizeStop + EPS) {
                    // With sizes 50, 100, 150, 200 and a window of 90 to 160, startIdx is 1, and
                    // this sets stopIdx to 2, giving 100 and 150.
                    stopIdx = i - 1;
                    break;
                }
            }
        }

        // When every peak lies below the window, startIdx equals the list size and the result is
        // an empty view. A trimmed result is a subList view backed by the input list.
        if (stopIdx - startIdx + 1 != curSize) {
            return calledPeak.subList(startIdx, stopIdx + 1);
        } else {
            return calledPeak;
        }

    }

}
