package com.nortaro.xfa.core.analysis.matrixmaker;

import com.nortaro.xfa.core.analysis.AnalysisException;
import com.nortaro.xfa.core.analysis.AnalysisObject;
import com.nortaro.xfa.core.analysis.AnalysisStatus;
import com.nortaro.xfa.core.analysis.ToolBox;
import com.nortaro.xfa.core.analysis.classicsizing.ClassicBaseliner;
import com.nortaro.xfa.core.domain.sample.IElectropherogram;
import com.nortaro.xfa.core.domain.sample.ISample;
import com.nortaro.xfa.core.domain.sample.Sample;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IStatus;

/**
 * Creates a matrix that is multicomponent correction matrix for the provided
 * samples.
 */
public class MatrixMaker extends AnalysisObject {
    public MatrixMaker() {
    }

    /**
     * Minimum number of data points required over the range of data defined by the start point and range size
     */
    private final static int MIN_NUM_DATA_POINTS = 200;

    /**
     * Maximum number of matrix points to consider 
     */
    private final static int MAX_MATRIX_POINTS = 1000;

    /**
     * Minimum number of matrix points 
     */
    private final static int MIN_MATRIX_POINTS = 10;

    /**
     * Minimum matrix height 
     */
    private final static int MIN_MATRIX_HEIGHT = 100;

    /**
     * Calculates the data for the given matrix.
     *
     * @param samples     samples keyed by their 1-based index.
     * @param startPoints start points to use
     * @param filters     number of filters (size of matrix)
     * @param samplesSize number of samples
     * @param rangeSize   number of data points to use from each start point
     * @param matrixData  output of the matrix analysis
     * @return status of the matrix creation.
     */
    public AnalysisStatus execute(final Map<Integer, Sample> samples, final Map<Integer,
        Integer> startPoints, final int filters, final int samplesSize, final int rangeSize,
        final double[][] matrixData) {
        // At this point, samplesSize must be equal to filters.

        int sampleIndex;
        int[] dattrace;
        int[][] data;
        int endpoint;
        int startpoint;
        int[] sampleSignal;
        Map<Integer, Integer> endPoints = new HashMap<Integer, Integer>(samples.size());

        // Scan through all the samples and make sure they have enough raw
        // data to support the analysis.
        Set<Integer> sampleKeys = samples.keySet();

        // Every key in samples is checked before any trace is processed, so a failure here returns
        // status 4 and leaves matrixData untouched.
        for (Integer key : sampleKeys) {
            ISample sample = samples.get(key);
            String sampleFileName = sample.getFileName();
            List<IElectropherogram> raw = sample.getRawData();

            // The number of raw traces must match the number of filters.
            int rawSize = raw.size();

            // A sample must carry exactly one raw trace per filter, because the main loop places
            // traces in rows by dye index and picks the reference row by sample index.
            if (rawSize != filters) {
                String tmpError = "The number of dyes (filters) for " + sampleFileName
                        + "does not match the matrix dimension."
                        + "\nCheck the sample file selections and matrix dimension and try again.";
                return new AnalysisStatus(IStatus.ERROR, tmpError);
            }

            // Now check the range.
            sampleSignal = raw.get(0).getSignalAsIntArray();
            // The length comes from the first raw trace only, so every other trace must be at
            // least this long for the copy in the main loop.
            int numberDataPoints = sampleSignal.length;
            startpoint = startPoints.get(key).intValue();
            int tempEndPoint = startpoint + rangeSize - 1;
            // The range is clamped to the last data point. For example, 5000 points with start
            // 4000 and range 2000 give an end of 4999, so 1000 points are used.
            endpoint = Math.min(tempEndPoint, numberDataPoints - 1);

            // The count is inclusive of both ends, and fewer than 200 points fails.
            if (endpoint - startpoint + 1 < MIN_NUM_DATA_POINTS) {
                String tErr = sampleFileName + "does not have enough data points over the selected "
                        + "range. \nCheck the data point range and try again.";

                return new AnalysisStatus(IStatus.ERROR, tErr);
            }

            // The clamped end is stored so the main loop uses the same range that passed this
            // check.
            endPoints.put(key, new Integer(endpoint));
        }

        // If we made it this far, then everything should be good.
        // Height must be gte 100 in order to be considered an actual peak.
        double[] peakX;
        double[] peakY;
        // Use Baseliner without any flags -- which will give 
        // regular classic sizing baselining.
        ClassicBaseliner baseliner = new ClassicBaseliner();
        // These buffers are allocated once and reused for every sample and trace pair, and only
        // the first kk entries are read.
        peakX = new double[MAX_MATRIX_POINTS];
        peakY = new double[MAX_MATRIX_POINTS];
        // ////// ////// ////// ////// ////// ////// ////// ////// ////// ////// 
        //                Main loop calculation of matrix data 
        // ////// ////// ////// ////// ////// ////// ////// ////// ////// ////// 

        for (sampleIndex = 0; sampleIndex < samplesSize; sampleIndex++) {
            // Samples are read by 1-based key from 1 to samplesSize, so those keys must exist in
            // both samples and startPoints. Sample n supplies reference row n-1.
            Integer currentKey = new Integer(sampleIndex + 1);
            ISample currentSample = samples.get(currentKey);
            startpoint = startPoints.get(currentKey).intValue();
            endpoint = endPoints.get(currentKey).intValue();

            List<IElectropherogram> currentRaw = currentSample.getRawData();
            int currentArraySize = currentRaw.size();
            data = new int[currentArraySize][endpoint - startpoint + 1];

            for (int i = 0; i < currentRaw.size(); i++) {
                IElectropherogram currentRawElectropherogram = currentRaw.get(i);
                int[] signal = currentRawElectropherogram.getSignalAsIntArray();
                int dyeIndex = currentRawElectropherogram.getDyeIndex();
                // Rows are placed by 1-based dye index rather than list order, so dye indices must
                // be distinct and within 1 to the number of traces.
                int copyIndex = dyeIndex - 1;
                System.arraycopy(signal, startpoint, data[copyIndex], 0, endpoint - startpoint + 1);
            }

            for (int cluster = 0; cluster < data.length; cluster++) {
                // Smoothing runs before baselining, and the first and last three points of each
                // row stay unsmoothed.
                smoothQuad7(data[cluster], 0, data[cluster].length);
                data[cluster] = baseliner.execute(data[cluster]);
            }
            // The trace of the dye belonging to the current sample.
            dattrace = data[sampleIndex];

            // initialize values of X and Y peaks
            for (int k = 0; k < peakX.length; k++) {
                peakX[k] = 0.0;
                peakY[k] = 0.0;
            }

            // Here we'll use a robust linear fit through the data.
            // Concept is that the relation between the traces would be
            // perfectly linear if it were not for the peaks in the trace.
            // So, we should try to fit the trace WITHOUT the peaks. Simply,
            // what we do is call all peaks >100 in height a peak, and then
            // totally ignore them and try to fit all the others.
            for (int iii = 0; iii < samplesSize; iii++) {
                // special case where Xcolumn (sampleIndex) equals iii number 
                // then we have 1s across the primary diagonal. 
                if (iii == sampleIndex) {
                    matrixData[iii][sampleIndex] = 1.0;
                } else {
                    int kk = 0;
                    // At most 1000 points are kept, taken in data order, and later qualifying
                    // points are ignored.
                    for (int i = 0; kk < MAX_MATRIX_POINTS && i < data[iii].length;
                         i++) {
                        // Points qualify by the height of the reference trace only, so the other
                        // trace may hold any value there.
                        if (dattrace[i] >= MIN_MATRIX_HEIGHT) {
                            peakX[kk] = dattrace[i];
                            peakY[kk] = data[iii][i];
                            kk++;
                        }
                    }

                    // We need at least 10 peak heights.
                    if (kk < MIN_MATRIX_POINTS) {
                        String tmpError = currentSample.getFileName()
                                + "does not have enough peaks in the selected range.\n"
                                + "Check the data point range and try again.";
                        return new AnalysisStatus(IStatus.ERROR, tmpError);
                    }

                    // Now we have heights greater than 100.
                    double[] peakX2 = new double[kk + 1];
                    double[] peakY2 = new double[kk + 1];
                    // I must allocate these 2 new vectors to fit the values >= 100.
                    // The extra last slot lies outside the robust fit's range and takes the
                    // last point when the origin is inserted.
                    System.arraycopy(peakX, 0, peakX2, 0, kk);
                    System.arraycopy(peakY, 0, peakY2, 0, kk);
                    // Non-parametric (robust) regression.
                    double[] a0 = lineFit(peakX2, peakY2);

                    // Slope from the robust fit.
                    double answer = a0[1];

                    // Now I have to insert a data point.
                    // Shift the points right by one into the extra slot to make room for the origin.
                    int mm;

                    for (mm = peakX2.length - 1; mm >= 1; mm--) {
                        peakX2[mm] = peakX2[mm - 1];
                        peakY2[mm] = peakY2[mm - 1];
                    }

                    // now toss the point 0, 0 in as the initializer 
                    peakX2[0] = 0.0;
                    peakY2[0] = 0.0;

                    double[] b0;

                    try {
                        // A least-squares line of degree 1 is fitted with the origin added, and
                        // index 1 is read as the slope, matching a0[1].
                        b0 = ToolBox.polyfit(peakX2, peakY2, 1);
                    } catch (AnalysisException e) {
                        AnalysisException aie = new AnalysisException(AnalysisException.ANALYSIS_MATRIX_GENERATION_EXCEPTION, e);
                        return new AnalysisStatus(IStatus.ERROR, aie);
                    }

                    // The stored value is the larger of the two slopes, floored at 0. For example,
                    // 0.12 and 0.10 give 0.12, while -0.03 and -0.01 give 0.
                    double tempB = b0[1];

                    // I prefer maximals.
                    if (answer < tempB) {
                        answer = tempB;
                    }

                    // But we don't want anything at 0
                    if (answer < 0) {
                        answer = 0.0;
                    }

                    // Now write the information out.
                    matrixData[iii][sampleIndex] = answer;
                }
            }
        }

        //
        // Format every matrix entry to 4 digits.
        //
        int maxRow = matrixData.length;
        // matrixData needs at least one row, and the column count is taken from row 0.
        int maxCol = matrixData[0].length;
        final int round = 4;

        for (int i = 0; i < maxRow; i++) {
            for (int j = 0; j < maxCol; j++) {
                matrixData[i][j] = ToolBox.formatNumber(matrixData[i][j], round);
            }
        }

        return new AnalysisStatus(IStatus.OK);
    }

    /* Quadratic smoother                          */
    /* Solving Equation Y = a + bX + cX^2          */
    /* with a 7-point window.                      */
    /* Inputs: rawy, array to be smoothed in place */
    /*         points from dim1 + 3 up to, but not */
    /*         including, dim2 - 3 are smoothed    */
    private void smoothQuad7(int[] rawy, int dim1,
                               int dim2) {
        int nyq, nl, nr;

        int[] worky;

        // A separate buffer makes every output use unsmoothed neighbours. Writing into rawy
        // directly would feed smoothed values into the points that follow.
        worky = new int[rawy.length];
        nl = dim1 + 3;
        nr = dim2 - 3;

        // If dim2 - dim1 is 6 or less, the loop never runs and nothing changes.
        for (nyq = nl; nyq < nr; nyq++) {
            // The weights -2, 3, 6, 7, 6, 3, -2 sum to 21, so a flat run is unchanged: all 10s
            // give 210 / 21 = 10. Integer division truncates toward zero.
            worky[nyq] = (-2 * (rawy[nyq + 3] + rawy[nyq - 3])
                    + 3 * (rawy[nyq + 2] + rawy[nyq - 2])
                    + 6 * (rawy[nyq + 1] + rawy[nyq - 1])
                    + 7 * rawy[nyq]);
            worky[nyq] = worky[nyq] / 21;
        } /* edge points are left unsmoothed */

        for (nyq = nl; nyq < nr; nyq++) {
            rawy[nyq] = worky[nyq];
        }
    }

    /**
     * This fits y = a + b*x by least absolute deviation, using the least-squares slope to seed a
     * search for the slope where the rofunc sign sum crosses zero. It returns intercept, slope and
     * mean absolute residual.
     */
    private double[] lineFit(double[] x, double[] Y) {
        int i, nn, iter, itmax;
        double b1, b2, del, f, f1, f2, temp, sigb;
        double sx, sy, sxy, sxx, chi, eps;

        nn = x.length - 1;

        sx = 0.0;
        sy = 0.0;
        sxy = 0.0;
        sxx = 0.0;

        for (i = 0; i < nn; i++) {
            sx += x[i];
            sy += Y[i];
            sxy += x[i] * Y[i];
            sxx += x[i] * x[i];
        }
        del = nn * sxx - sx * sx;
        double bb = (nn * sxy - sx * sy) / del;
        double aa = (sy - bb * sx) / nn;

        chi = 0.0;

        for (i = 0; i < nn; i++) {
            temp = (Y[i] - (aa + bb * x[i]));
            chi += temp * temp;
        }
        sigb = Math.sqrt(chi / del);
        b1 = bb;

        // The floor keeps the bracket step non-zero when the least-squares fit is exact.
        if (sigb < 0.00001) {
            sigb = 0.00001;
        }
        f1 = rofunc(x, Y, b1)[0];

        // The first step is three standard errors toward the side the sign sum points to.
        if (f1 > 0.0) {
            b2 = bb + Math.abs(3.0 * sigb);
        } else {
            b2 = bb - Math.abs(3.0 * sigb);
        }
        double[] retArray = rofunc(x, Y, b2);
        f2 = retArray[0];
        iter = 0;
        itmax = 1000;

        // The search steps by the same width until the sign sum changes sign, so the root then
        // lies between b1 and b2.
        while ((f1 * f2) > 0.0) {
            bb = 2.0 * b2 - b1;
            b1 = b2;
            f1 = f2;
            b2 = bb;
            retArray = rofunc(x, Y, b2);
            f2 = retArray[0];
            iter++;

            if (iter > itmax) {
                // Too many iterations while bracketing the root.
                double[] dumArray = new double[3];
                // All zeros come back here, so the caller's robust slope is 0 and the
                // least-squares slope decides the entry.
                return dumArray;
            }
        }
        // Bisection stops once the bracket is narrower than 1% of the standard error.
        sigb = 0.01 * sigb;
        eps = sigb;

        while ((Math.abs(b2 - b1) > eps)) {
            bb = 0.5 * (b1 + b2);

            // A midpoint equal to either end means the bracket cannot shrink further in double
            // precision.
            if (!((bb != b1) && (bb != b2))) {
                break;
            }
            retArray = rofunc(x, Y, bb);
            f = retArray[0];

            // The half whose ends still differ in sign is kept.
            if ((f * f1) >= 0.0) {
                f1 = f;
                b1 = bb;
            } else {
                f2 = f;
                b2 = bb;
            }
        }

        double[] retVal = new double[3];
        // intercept, slope and average absolute residual
        retVal[0] = retArray[2];
        retVal[1] = bb;
        retVal[2] = retArray[1] / nn;

        return retVal;
    }

    /**
     * For slope b, this returns the sum of x signed by each residual, the sum of absolute
     * residuals, and the median intercept. The first value changes sign at the
     * least-absolute-deviation slope.
     */
    private double[] rofunc(double[] x, double[] y, double b) {
        int j, nn;
        double aa, d, sum, sumx, sgn;

        nn = x.length - 1;
        double[] arr = new double[nn];

        for (j = 0; j < nn; j++) {
            arr[j] = y[j] - b * x[j];
        }
        // Only the local residual array is sorted, so x and y keep their order.
        Arrays.sort(arr);
        // median of the residuals
        int nn2 = (nn - 1) / 2;
        // For the median, nn 5 gives nn2 2 and uses index 2 twice, while nn 4 gives nn2 1 and
        // averages indices 1 and 2.
        aa = 0.5 * (arr[nn2] + arr[nn - 1 - nn2]);
        sum = 0.0;
        sumx = 0.0;

        for (j = 0; j < nn; j++) {
            d = y[j] - (b * x[j] + aa);

            // A residual of exactly zero counts as negative.
            sgn = d > 0.0 ? x[j] : -x[j];
            sum += Math.abs(d);
            sumx += sgn;
        }
        double[] retVal = new double[3];
        retVal[0] = sumx;
        retVal[1] = sum;
        retVal[2] = aa;

        return retVal;
    }
}
