/*
 * Finds peaks in one dye channel of a sample's analyzed signal and returns them as IPeak objects
 * carrying apex, begin and end scans, heights, area and full width at half maximum. execute looks
 * up the channel, loads per-dye settings through setupParameters, and takes a Savitzky-Golay
 * smoothed first derivative (derivSavGol, built from savgol coefficients). An apex is placed where
 * that derivative turns from positive to negative, and its bounds are found by walking out to the
 * tauB and tauE slope thresholds. Attributes are then computed, low and narrow peaks are filtered
 * out, and each apex is moved to the highest raw sample. The fields hold the settings, channel and
 * dye index of the latest call and are shared by all steps, so execute must assign dyeIndex before
 * setupParameters reads it.
 */
package com.nortaro.xfa.core.analysis.peakdetector;

import com.nortaro.xfa.core.analysis.AnalysisEvent;
import com.nortaro.xfa.core.analysis.AnalysisException;
import com.nortaro.xfa.core.analysis.AnalysisObject;
import com.nortaro.xfa.core.analysis.ToolBox;
import com.nortaro.xfa.core.domain.IParameterDataObject;
import com.nortaro.xfa.core.domain.sample.IElectropherogram;
import com.nortaro.xfa.core.domain.sample.IPeak;
import com.nortaro.xfa.core.domain.sample.ISample;
import com.nortaro.xfa.core.domain.sample.Peak;

import java.util.ArrayList;
import java.util.List;

/**
 * SGPeak Detector - Savitzky Golay
 */
public class SGPeakDetector extends AnalysisObject implements IPeakDetector {

    /**
     * Defaults for the detector settings; setupParameters overwrites all six from the parameter
     * object on each successful execute.
     */
    protected int degree = 3;
    protected int window = 19;
    protected double tauB = 0.0;
    protected double tauE = 0.0;
    protected double minHeight = 50.0;
    protected double minWidth = 2.0;
    /**
     * Raw samples of the channel picked by the latest execute call; it stays set after the call
     * returns.
     */
    protected int[] signal;
    /**
     * Set by execute before setupParameters, which uses it to fetch the per-dye settings.
     */
    protected int dyeIndex;

    /**
     * Loads the settings for the current dyeIndex. It returns false after notifying the listener
     * when the window from the parameters is even; otherwise it raises degree to at least 2 and
     * widens a window not larger than degree. Afterwards window is odd and at least 3.
     */
    public boolean setupParameters(ISample s, SGParameter pdp) {
        // degree	- polynomial degree
        // window	- number of point to use in the window
        // minHeight- minimal peak height
        // minWidth	- minimal width a peak
        // tauB		- threshold start (begin)
        // tauE		- threshold stop (end)
        degree = pdp.getDegree(dyeIndex);
        window = pdp.getWindow(dyeIndex);
        minHeight = pdp.getMinHeight(dyeIndex);
        minWidth = pdp.getMinWidth(dyeIndex);
        tauB = pdp.getTauB(dyeIndex);
        tauE = pdp.getTauE(dyeIndex);

        // The check runs on the raw value, before the later corrections can change window.
        if (window % 2 == 0) {
            notifyListener(new AnalysisEvent(s, "Window Size must be odd"));
            return false;
        }

        if (degree < 2) degree = 2;

        // This runs after the odd check, so the result is kept odd, e.g. degree 3 gives window 5.
        if (window <= degree) window = degree + 1 + degree % 2;

        return true;
    }

    /**
     * main logic of SGpeakdetector function
     * @param s
     * @param dyeIndex : index of dye to be process: dyeIndex is 0 based
     */

    @Override
    public List<IPeak> execute(ISample s, int dyeIndex, IParameterDataObject pdo) {

        // Must be stored first: setupParameters reads the per-dye settings through this field.
        this.dyeIndex = dyeIndex;

        // cast to corresponding type
        SGParameter pdp = (SGParameter) pdo;

        // A missing list, a missing channel and bad settings all yield null rather than an empty
        // list.
        List<IElectropherogram> electropherogramList = s.getAnalysisResult().getAnalyzedData();
        if (electropherogramList == null) return null;

        // get the analysis result according to 'dyeIndex'
        signal = null;
        // The first electropherogram whose dye index matches is used, and the rest are ignored.
        for (IElectropherogram E : electropherogramList) {
            if (E.getDyeIndex() == dyeIndex) {
                signal = E.getSignalAsIntArray();
                break;
            }
        }

        if (signal == null) return null;

        if (!setupParameters(s, pdp)) {
            // setupParameters() returns "false", if error occured
            return null;
        }

        double[] data = new double[signal.length];
        for (int i = 0; i < signal.length; i++) {
            data[i] = (double) signal[i];
        }

        // Gives each peak an apex at the derivative zero crossing and fractional begin and end
        // scans.
        List<IPeak> peaks = localPeaks(data);

        // Must run before the two filters, which read the height, width and boundary heights it
        // sets.
        peakAttr(data, peaks);

        // Removing undesirable peaks

        peaks = tallPeaks(peaks);

        peaks = widePeaks(peaks);

        // Runs after filtering, so only the surviving peaks have their apex moved to the raw
        // maximum; height and width were computed at the earlier derivative apex.
        adjustPosition(data, peaks);

        // Judged on the moved apex, so a peak whose raw maximum sits near one of its bounds is
        // dropped here.
        peaks = removeOneScanPointPeak(peaks);

        for (int i = 0; i < peaks.size(); i++) peaks.get(i).setDyeIndex(dyeIndex);

        return peaks;
    }

    /**
     * Finds peaks at the zero crossings of the smoothed first derivative
     * and locates their begin and end scans.
     *
     * @param data
     */
    @SuppressWarnings("unchecked")
    private List<IPeak> localPeaks(double[] data) {

        // Runs a three-state scan over the derivative: rising (1), falling (2), and flat after a
        // rise (3). It then searches each apex's derivative outward for the begin and end scans.
        int nData = data.length;
        int nPeak = 0;
        int start = 0;
        int flatStart = -1; // first index of a flat derivative after a rise
        List<IPeak> peaks = new ArrayList<IPeak>();

        // Only enforced when the JVM runs with assertions enabled. tauB bounds the leading
        // positive slope and tauE the trailing negative slope.
        assert (nData >= window);
        assert (window > degree);
        assert (tauB >= 0.0);
        assert (tauE <= 0.0);

        // setupParameters leaves window at least 3, so derivSavGol zeroes U[0] and the scan below
        // starts in the falling state.
        double[] U = derivSavGol(data, 1, degree, window);

        // The first derivative for detection of peaks
        double[] header = new double[2];
        // Scratch pair reused for every zeroCross call; zeroCross overwrites header[1], so both
        // arrays are refilled before each call.
        double[] valUH = new double[2];

        if (U[0] > 0.0) {
            start = 1; // Start at a rising edge
        } else {
            start = 2; // Or at a decending edge
        }

        for (int i = 1; i < nData; i++) {
            switch (start) {
                case 1:    // Raising slope
                    // Rise to fall makes an apex at the interpolated crossing. For example,
                    // U[i-1]=2 and U[i]=-1 give i-1+2/3.
                    if (U[i] < 0.0) {
                        start = 2;
                        nPeak++;
                        Peak pk = new Peak();
                        header[0] = i - 1;
                        header[1] = i;
                        valUH[0] = U[i - 1];
                        valUH[1] = U[i];
                        pk.setScanNumber(zeroCross(header, valUH));
                        peaks.add(pk);
                    } else if (U[i] == 0.0) {
                        // A zero derivative after a rise is held as a possible flat top, and its
                        // first index is remembered.
                        start = 3;
                        flatStart = i;
                    }
                    break;

                // If the rise resumes, no peak is made. If it falls, the apex is the middle of the
                // flat run, e.g. flatStart 10 and i 14 give 11.5.
                case 3:    // Flat top after a rising slope
                    if (U[i] > 0.0) {
                        start = 1;
                    } else if (U[i] < 0) {
                        start = 2;
                        nPeak++;
                        Peak pk = new Peak();
                        pk.setScanNumber((flatStart + i - 1.0) / 2.0);
                        peaks.add(pk);
                    }
                    break;

                // Only a positive value leaves this state, so zeros after a fall never start a
                // flat top.
                case 2: // Decreasing slope
                    if (U[i] > 0.0) {
                        start = 1;
                    }
                    break;
            } // end switch
        } // end for()

        // For the begin scan, the first loop walks left while 0 <= U < tauB. If it stops on a
        // steep rise (U >= tauB), the second loop walks further left until U drops to tauB or
        // below.
        for (int i = 0; i < nPeak; i++) {
            IPeak pk = peaks.get(i);
            // For an apex at 10.4 the walk starts at 10, and for an exact 10.0 it starts at 9, so
            // it starts strictly left of the apex.
            int loc = (int) Math.ceil(pk.getScanNumber()) - 1;
            while ((loc >= 0) && !(U[loc] >= tauB) && !(U[loc] < 0)) loc--;
            if ((loc >= 0) && (U[loc] >= tauB)) {
                loc--;
                while ((loc >= 0) && !(U[loc] <= tauB)) loc--;
            }
            // Running off the start of the signal clamps the begin scan to 0.
            if (loc < 0) {
                pk.setBeginScan(0);
            } else if (U[loc] <= 0) {
                // A derivative at or below zero ends the walk, and the begin is where U
                // interpolates to zero between loc and loc+1.
                header[0] = loc;
                header[1] = loc + 1;
                valUH[0] = U[loc];
                valUH[1] = U[loc + 1];
                pk.setBeginScan(zeroCross(header, valUH));
            } else if (U[loc] <= tauB) {
                // Otherwise the begin is where U crosses the tauB level, found by shifting both
                // values down by tauB.
                header[0] = loc;
                header[1] = loc + 1;
                valUH[0] = U[loc] - tauB;
                valUH[1] = U[loc + 1] - tauB;
                pk.setBeginScan(zeroCross(header, valUH));
            } else {
                pk.setBeginScan(0);
            }


            // Mirror image of the begin search on the right: walk while tauE < U <= 0, and past a
            // steep fall (U <= tauE) walk until U climbs back to tauE. Running off the end clamps
            // the end to nData-1.
            loc = (int) Math.floor(pk.getScanNumber()) + 1;
            while ((loc < nData) && !(U[loc] <= tauE) && !(U[loc] > 0.0)) loc++;
            if ((loc < nData) && (U[loc] <= tauE)) {
                loc++;
                while ((loc < nData) && !(U[loc] >= tauE)) loc++;
            }
            if (loc >= nData) {
                pk.setEndScan(nData - 1);
            } else if (U[loc] >= 0) {
                // loc-1 is at least floor(apex), so the index stays in range.
                header[0] = loc - 1;
                header[1] = loc;
                valUH[0] = U[loc - 1];
                valUH[1] = U[loc];
                pk.setEndScan(zeroCross(header, valUH));
            } else if (U[loc] >= tauE) {
                header[0] = loc - 1;
                header[1] = loc;
                valUH[0] = U[loc - 1] - tauE;
                valUH[1] = U[loc] - tauE;
                pk.setEndScan(zeroCross(header, valUH));
            } else {
                pk.setEndScan(nData - 1);
            }
        } // end for() i

        return peaks;
    }

    /**
     * Linear interpolation of the position where b crosses zero between a[0] and a[1].
     *
     * @param a - array size 2
     * @param b - array size 2
     * @return double
     */
    private double zeroCross(double[] a, double[] b) {
        // -1 is returned when both values are equal and nonzero, since the line never crosses
        // zero.
        double x = -1; // method will return x unless it is updated
        double s;
        // Both values zero means the whole segment lies on zero, so its midpoint is used.
        if (b[0] == b[1]) {
            if (b[0] == 0) {
                x = (a[0] + a[1]) / 2;
            }
        } else {
            if (a[0] == a[1]) {
                x = a[0];
            } else {
                // Writes into the caller's array, turning a[1] into the span width.
                a[1] = a[1] - a[0];
                s = (b[1] - b[0]) / a[1];
                // For example, a=(5,6) and b=(2,-1) give span 1, slope -3 and x=5+2/3.
                x = a[0] - b[0] / s;
            }
        }
        return x;
    }

    /**
     * Moves each apex to the largest raw sample between ceil(begin) and floor(end). Element 1 of
     * ToolBox.max is cast to Integer and taken as an offset into the sub-array, so nstart is added
     * back.
     */
    private void adjustPosition(double[] data, List<IPeak> peaks) {
        for (int i = 0; i < peaks.size(); i++) {
            IPeak pk = peaks.get(i);
            int nstart = (int) Math.ceil(pk.getBeginScan());
            int nstop = (int) Math.floor(pk.getEndScan());
            double[] dx;
            dx = ToolBox.subArray(data, nstart, nstop);
            List r = ToolBox.max(dx);
            pk.setScanNumber(((Integer) r.get(1)).intValue() + nstart);
        }
    }

    /**
     * method to calculate the peak height, area, width etc
     *
     * @param data  an array sample signal points
     * @param peaks list of IPeak
     */
    private void peakAttr(double[] data, List<IPeak> peaks) {

        int nP = peaks.size();
        // Sample indexes are the abscissa used to interpolate heights at fractional scans.
        double[] x = new double[data.length];
        for (int i = 0; i < data.length; i++) x[i] = (double) i;
        int bI, eI; // beginIndex, endIndex
        int m;

        for (int i = 0; i < nP; i++) {
            IPeak pk = peaks.get(i);
            // Flooring the begin and ceiling the end widen the index range to cover the fractional
            // bounds.
            bI = (int) Math.floor(pk.getBeginScan());
            eI = (int) Math.ceil(pk.getEndScan());
            // The apex is rounded to the nearest sample for the width calculation.
            m = (int) Math.round(pk.getScanNumber());

            // Height is the largest raw sample in [bI, eI], not the value at the apex.
            double val = data[bI];
            if (eI > bI) {
                for (int j = bI + 1; j <= eI; j++) {
                    if (data[j] > val) val = data[j];
                }
            }
            pk.setHeight(val);

            val = ToolBox.linearInterpolation(x, data, pk.getBeginScan());
            pk.setBeginingHeight(val);

            val = ToolBox.linearInterpolation(x, data, pk.getEndScan());
            pk.setEndHeight(val);

            val = FWHM(data, bI, eI, m);
            pk.setFullWidthHalfMax(val);

            // Area is a plain sum of raw samples over [bI, eI] with unit spacing; the baseline is
            // not subtracted.
            val = 0.0;
            for (int k = bI; k <= eI; k++) {
                val = val + data[k];
            }
            pk.setPeakArea(val);
        }
    }

    // Full width at half maximum of the peak at m within [bI, eI]
    private double FWHM(double[] y, int bI, int eI, int m) {

        // Measured from the sample at m; a non-positive apex gives width 0.
        double P = y[m];
        if (P <= 0) {
            return 0.0;
        }
        double L = P / 2.0;
        double wL, wR;
        double hL, hR;
        List<Integer> idx = new ArrayList<Integer>();

        // Walks left from m to the first sample at or below half height L; if none is found before
        // bI, the left edge stays at bI with its own height.
        int r = m - 1;
        while (r >= bI) {
            if (y[r] <= L) break;
            r--;
        }

        if (r >= bI) {
            double dh = y[r + 1] - y[r];
            if (dh > 0.0) {
                // Linear interpolation toward the rising neighbour. For example, y[r]=40,
                // y[r+1]=60 and L=50 give wL=r+0.5.
                wL = r + (L - y[r]) / dh;
                hL = L;
            } else {
                wL = r;
                hL = y[r];
            }
        } else {
            wL = bI;
            hL = y[bI];
        }

        // Same search on the right side, bounded by eI.
        r = m + 1;
        while (r <= eI) {
            if (y[r] <= L) break;
            r++;
        }

        if (r <= eI) {
            double dh = y[r - 1] - y[r];
            if (dh > 0.0) {
                wR = r - (L - y[r]) / dh;
                hR = L;
            } else {
                wR = r;
                hR = y[r];
            }
        } else {
            wR = eI;
            hR = y[eI];
        }

        // When the sides ended at different heights, the side at the lower level is recomputed at
        // the higher level. Offsets in idx are 1-based from m.
        if (hL > hR) {
            for (int i = m; i <= eI; i++) {
                if (y[i] > hL) idx.add(Integer.valueOf(i - m + 1));
            }
            if (idx.isEmpty()) {
                r = 1;
            } else {
                r = idx.get(idx.size() - 1);
            }
            // wR1 is the farthest sample right of m that is still above hL, or m itself if none.
            int wR1 = m + r - 1;
            idx.clear();
            for (int i = m; i <= eI; i++) {
                if (y[i] < hL) idx.add(Integer.valueOf(i - m + 1));
            }
            if (idx.isEmpty()) {
                r = eI - m + 1;
            } else {
                r = idx.get(0);
            }
            // wR2 is the first sample below hL, or eI if none. For y[10..13]=100,80,60,30, m=10
            // and hL=70, wR1=11, wR2=13 and wR=11+10*2/50=11.4.
            int wR2 = m + r - 1;
            // Interpolates between the two samples; when y[wR1] is not above y[wR2], wR1 is used
            // directly.
            if (y[wR1] > y[wR2]) wR = wR1 + (y[wR1] - hL) * (wR2 - wR1) / (y[wR1] - y[wR2]);
            else wR = wR1;

        } else if (hL < hR) {
            // Mirror of the branch above on the left, with offsets 1-based from bI and level hR.
            for (int i = bI; i <= m; i++) {
                if (y[i] < hR) {
                    idx.add(Integer.valueOf(i - bI + 1));
                }
            }
            if (idx.isEmpty()) {
                r = 1;
            } else {
                r = idx.get(idx.size() - 1);
            }
            int wL1 = bI + r - 1;
            idx.clear();
            for (int i = bI; i <= m; i++) {
                if (y[i] > hR) {
                    idx.add(Integer.valueOf(i - bI + 1));
                }
            }
            if (idx.isEmpty()) {
                r = m - bI + 1;
            } else {
                r = idx.get(0);
            }
            int wL2 = bI + r - 1;
            if (y[wL2] > y[wL1]) wL = wL1 + (hR - y[wL1]) * (wL2 - wL1) / (y[wL2] - y[wL1]);
            else wL = wL1;
        }

        // Equal side heights skip both corrections, and the plain half-height crossings are used.
        return (wR - wL);
    }

    /**
     * @param peaks - original peak found in prior processing
     * @return - return list of Peaks with height greater than 'minHeight'
     */
    private List<IPeak> tallPeaks(List<IPeak> peaks) {
        // Keeps peaks whose height is at least minHeight.
        List<IPeak> p2 = new ArrayList<IPeak>();
        for (int i = 0; i < peaks.size(); i++) {
            IPeak pk = peaks.get(i);
            if (!(pk.getHeight() < minHeight)) p2.add(pk);
        }
        return p2;
    }

    /**
     * Keeps a peak whose half-height width reaches minWidth, or whose begin or end height reaches
     * minHeight, so a narrow peak on a high shoulder survives.
     */
    private List<IPeak> widePeaks(List<IPeak> peaks) {
        List<IPeak> p2 = new ArrayList<IPeak>();
        for (int i = 0; i < peaks.size(); i++) {
            IPeak pk = peaks.get(i);
            if (pk.getFullWidthHalfMax() >= minWidth
                    || pk.getBeginingHeight() >= minHeight
                    || pk.getEndHeight() >= minHeight) {
                p2.add(pk);
            }
        }
        return p2;
    }

    /**
     * Scans are truncated to int. A peak is dropped when its apex is less than 2 scans from either
     * bound, e.g. begin 10.7, apex 11 and end 20 give 11-10=1 and are removed.
     */
    private List<IPeak> removeOneScanPointPeak(List<IPeak> peaks) {
        List<IPeak> p2 = new ArrayList<IPeak>();
        for (int i = 0; i < peaks.size(); i++) {
            IPeak pk = peaks.get(i);
            int bS = (int) pk.getBeginScan();
            int sN = (int) pk.getScanNumber();
            int eS = (int) pk.getEndScan();
            if (!((sN - bS < 2) || (eS - sN < 2))) p2.add(pk);
        }
        return p2;
    }


    // Convolves y with the Savitzky-Golay filter of derivative order dr; edges are zeroed
    private double[] derivSavGol(double[] y, int dr, int deg, int window) {
        int m, n;

        int ns = y.length;
        // derivSavGol always gets an odd window, so ll equals rr, which the coefficient reordering
        // in savgol needs.
        int ll = (window - 1) / 2;
        int rr = window - 1 - ll;
        double[] C = null;
        try {
            C = savgol(deg, ll, rr, dr);
        } catch (AnalysisException ae) {
        }
        // k2 is half the filter length, the offset of the filter centre.
        int k2 = C.length / 2;
        double[] x = new double[ns];
        // Full convolution of length ns+C.length-1. Because savgol orders coefficients from the
        // largest positive offset down, this amounts to x[n] = sum of y[n+k]*coef(k).
        double[] y0 = new double[ns + C.length - 1];
        for (m = 0; m < C.length; m++) {
            for (n = 0; n < ns; n++) {
                y0[n + m] += y[n] * C[m];
            }
        }
        // Taking the slice from k2 aligns each output with its input sample.
        for (n = 0; n < ns; n++) x[n] = y0[n + k2];
        // Where the window would pass either end of the signal, the output is forced to zero.
        for (n = 0; n < k2; n++) x[n] = 0;
        for (n = ns - k2; n < ns; n++) x[n] = 0;

        return x;
    }


    // Begin savgol() implementation

    // Savitzky-Golay filter coefficients of polynomial degree np over nl left and nr right points
    private double[] savgol(int np, int nl, int nr, int ld) throws AnalysisException {
        // Least-squares coefficients in 1-based arrays (index 0 unused). It builds the normal
        // matrix, solves for the ld-th polynomial coefficient, evaluates it at each offset, then
        // reorders into a 0-based array.
        int imj, ipj, j, k, kk, mm;
        int[] indx;
        int[] signind = new int[2];
        double fac, sum;
        double[][] a;
        double[] b;
        double[] c;

        // At least np+1 points are needed to fit a degree-np polynomial, and ld cannot exceed np.
        if (nl < 0 || nr < 0 || ld > np || nl + nr < np)
            throw new AnalysisException(AnalysisException.ANALYSIS_PEAK_DETECTION_EXCEPTION, "bad args in savgol");

        indx = new int[np + 2];
        a = new double[np + 2][np + 2];
        b = new double[np + 2];

        c = new double[nl + nr + 1 + 1];

        // Each sum is the power sum of offsets -nl..nr to exponent ipj; 1.0 stands for the 0^0
        // term of offset 0.
        for (ipj = 0; ipj <= (np << 1); ipj++) {
            sum = (ipj != 0) ? 0.0 : 1.0;
            for (k = 1; k <= nr; k++) sum += Math.pow(k, ipj);
            for (k = 1; k <= nl; k++) sum += Math.pow(-k, ipj);
            mm = (ipj < 2 * np - ipj) ? ipj : 2 * np - ipj;
            // The same sum fills every cell with row+column-2 equal to ipj, giving a symmetric
            // moment matrix.
            for (imj = -mm; imj <= mm; imj += 2) a[1 + (ipj + imj) / 2][1 + (ipj - imj) / 2] = sum;
        }
        // a is LU-decomposed in place, with row swaps recorded in indx.
        ToolBox.ludcmp(a, np + 1, indx, signind);

        // A unit vector at ld+1; after back-substitution b holds the solution row that picks the
        // ld-th coefficient.
        for (j = 1; j <= np + 1; j++) b[j] = 0.0;
        b[ld + 1] = 1.0;
        ToolBox.lubksb(a, np + 1, indx, b);

        for (kk = 1; kk <= nl + nr + 1; kk++) c[kk] = 0.0;
        // Evaluates that row's polynomial at each offset k, with fac accumulating k, k^2 and so
        // on.
        for (k = -nl; k <= nr; k++) {
            sum = b[1];
            fac = 1.0;
            for (mm = 1; mm <= np; mm++) sum += b[mm + 1] * (fac *= k);
            // Wrap-around order: offset 0 goes to c[1], negatives -1..-nl to c[2..nl+1], positives
            // +nr..+1 to c[nl+2..].
            kk = ((nl + nr + 1) - k) % (nl + nr + 1) + 1;
            c[kk] = sum;
        }

        // Rebuilds the order from the largest positive offset down to -nl. With 19 points,
        // bc[0..8] holds offsets +9..+1 and bc[9..18] holds 0..-9.
        double[] bc = new double[(nl + nr + 1)];
        int half = (nl + nr + 1 + 1) / 2;
        double[] ll = ToolBox.subArray(c, half + 1, nl + nr + 1);
        double[] rr = ToolBox.subArray(c, 1, half);
        for (int i = 0; i < half - 1; i++) bc[i] = ll[i];
        for (int i = half - 1; i < bc.length; i++) bc[i] = rr[i - half + 1];

        // Multiplies by ld! to turn the polynomial coefficient into a derivative; for ld=1 the
        // factor is 1.
        if (ld != 0) {
            fac = 1.0;
            for (int i = ld; i >= 1; i--) {
                fac *= i;
            }
            for (int i = 0; i < bc.length; i++) {
                bc[i] = bc[i] * fac;
            }

        }
        return bc;

    }
    // End of Implementation

}
