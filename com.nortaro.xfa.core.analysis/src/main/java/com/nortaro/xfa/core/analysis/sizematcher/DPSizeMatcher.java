/*
 * Assigns base-pair sizes from a size standard to the peaks of that standard's dye channel.
 * execute gathers the channel's peaks and reads its settings from the DPParameter held in
 * AnalysisObject. It may then drop early badly shaped peaks and small neighbours of tall peaks,
 * and it keeps only the tallest peaks. Their scans and capped heights go to a dynamic program,
 * matchRatio, which scores peak heights together with how well the ratio of successive peak gaps
 * agrees with the ratio of successive size gaps. Results are written onto the peaks through
 * setSizeMatched and setSizeMatchedBP, and the match quality is stored in qcValue. execute fills
 * every field before the private steps that read them run.
 */
package com.nortaro.xfa.core.analysis.sizematcher;

import com.nortaro.xfa.core.analysis.AnalysisObject;
import com.nortaro.xfa.core.analysis.ToolBox;
import com.nortaro.xfa.core.domain.parameters.ISizeStandard;
import com.nortaro.xfa.core.domain.sample.IElectropherogram;
import com.nortaro.xfa.core.domain.sample.IPeak;
import com.nortaro.xfa.core.domain.sample.ISample;
import com.nortaro.xfa.core.domain.utilities.PeakSorter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DPSizeMatcher extends AnalysisObject implements ISizeMatcher {

    /**
     * Whether the primary-peak filters, removeBadShapedPeaks and removeNeighboringSmallPeaks, run;
     * it is true after construction but is replaced from the parameter on every execute call.
     */
    protected boolean primaryPeakPresent;
    /**
     * Weight in [0,1] given to the gap-ratio term of the matching score; the remaining 1 -
     * ratioFactor weights the scaled peak heights.
     */
    protected double ratioFactor;
    /**
     * Quality the matcher must reach; while the normalised score stays below it, matchRatio
     * retries with one fewer size at the end.
     */
    protected double minAcceptableQuality;
    /**
     * How many peaks beyond the number of sizes selectTall keeps as candidates for the matcher.
     */
    protected int numExtraPeak;
    /**
     * It stays null when no analyzed trace carries the standard's dye index.
     */
    protected int[] signal;	// signal of the size standard dye, taken from the sample's analyzed data
    // used in removeBadShapedPeaks
    protected double peakGroupGap;

    public DPSizeMatcher() {
        super();
        primaryPeakPresent = true;
    }

    public void setRatioFactor(double ratioFactor) {
        this.ratioFactor = ratioFactor;
    }

    public void setMinAcceptableQuality(double minAcceptableQuality) {
        this.minAcceptableQuality = minAcceptableQuality;
    }

    public void setNumExtraPeak(int numExtraPeak) {
        this.numExtraPeak = numExtraPeak;
    }

    public void setSignal(int[] signal) {
        this.signal = signal;
    }

    public void setPeakGroupGap(double peakGroupGap) {
        this.peakGroupGap = peakGroupGap;
    }

    public void setPrimaryPeakPresent(boolean present) {
        primaryPeakPresent = present;
    }

    /**
     * Returns the selected candidate peaks with their match results set. It returns null when the
     * standard is null, or when there are fewer channel peaks than sizes, and in that second case
     * qcValue is set to 0. Every channel peak has its match flag cleared first, so peaks dropped
     * by the filters end up unmatched.
     */
    public List<IPeak> execute(ISample sample, ISizeStandard standard) {
        List<IPeak> peaks = new ArrayList<IPeak>();
        List<IPeak> tmpPeaks = sample.getAnalysisResult().getPeaks();
        if (tmpPeaks != null && !tmpPeaks.isEmpty() && standard != null) {
            int channelColor = standard.getDyeIndex();
            for (int i = 0; i < tmpPeaks.size(); i++) {
                IPeak p = tmpPeaks.get(i);
                if (p.getDyeIndex() == channelColor) {
                    p.setSizeMatched(false);
                    peaks.add(p);
                }

            }
        }
        // The order comes from PeakSorter; the filters below compare neighbours by list position
        // and treat the first and last entries as the ends of the scan range.
        Collections.sort(peaks, new PeakSorter());
        if (peaks == null || standard == null) {
            return null;
        }

        // get parameters from DPParameter
        DPParameter parameter = (DPParameter) this.parameter;
        // The ratio factor and the extra-peak count may differ per file source; the quality
        // threshold does not.
        this.setRatioFactor(parameter.getRatioFactor(sample.getFileSource()));
        this.setMinAcceptableQuality(parameter.getMinAcceptedQuality());
        this.setNumExtraPeak(parameter.getNumExtraPeak(sample.getFileSource()));

        // get signal from data array
        List<IElectropherogram> signalList = sample.getAnalysisResult().getAnalyzedData();
        int[] signalValues = null;
        if (signalList != null && !signalList.isEmpty()) {
            for (int i = 0; i < signalList.size(); i++) {
                IElectropherogram e = signalList.get(i);
                // Only the first trace with the standard's dye index is used; signalValues stays
                // null if none matches.
                if (e.getDyeIndex() == standard.getDyeIndex()) {
                    signalValues = e.getSignalAsIntArray();
                    break;
                }
            }
        }

        this.setSignal(signalValues);					// used by removeBadShapedPeaks
        this.setPrimaryPeakPresent(parameter.isPrimaryPeakPresent());
        this.setPeakGroupGap(parameter.getPeakGroupGap());
        List<Double> sizeList = standard.getSizeStdDefinition();
        double[] sizes = new double[sizeList.size()];
        for (int i = 0; i < sizeList.size(); i++) {
            sizes[i] = sizeList.get(i);
        }
        // Every size needs a peak of its own, so too few peaks ends the run with quality 0.
        if (peaks.size() < sizes.length) {
            this.qcValue = 0;
            return null;
        }

        for (int i = 0; i < peaks.size(); i++) {
            IPeak p = peaks.get(i);
            p.setSizeMatched(false);
            p.setSizeMatchedBP(0);
        }

        // The order matters here: removeNeighboringSmallPeaks sees only the peaks that the shape
        // filter kept.
        if (this.primaryPeakPresent) {
            peaks = removeBadShapedPeaks(peaks, sizes.length);
            peaks = this.removeNeighboringSmallPeaks(peaks, sizes.length);

        }

        // Example: 16 sizes and numExtraPeak 4 keep the 20 tallest remaining peaks, in their
        // existing order.
        List<IPeak> tallPeaks = selectTall(peaks, sizes.length + this.numExtraPeak);
        // the cutoff is taken from the peaks before the tall ones are selected
        double cutoff = getSupressPrimerHeight(peaks, sizes.length);
        // With oscale true, no peak counts as taller than the sizes.length-th tallest filtered
        // peak, so a few very high peaks cannot outweigh the rest of the height score.
        doMatching(tallPeaks, true, cutoff, standard);

        return tallPeaks;
    }

    /**
     * Runs ratioMatcher on the peaks' scans and heights and stores its quality in qcValue. It then
     * flags each matched peak and gives it the size it was paired with; all other peaks are
     * flagged unmatched.
     */
    private void doMatching(List<IPeak> inputPeaks, boolean oscale, double cutoff, ISizeStandard standard) {
        List<Double> sizeList = standard.getSizeStdDefinition();
        double[] sizes = new double[sizeList.size()];
        for (int i = 0; i < sizeList.size(); i++) {
            sizes[i] = sizeList.get(i);
        }
        double[] scan = new double[inputPeaks.size()];
        double[] height = new double[inputPeaks.size()];
        // get the scan and height for all peaks
        for (int i = 0; i < inputPeaks.size(); i++) {
            IPeak p = inputPeaks.get(i);
            scan[i] = p.getScanNumber();
            height[i] = p.getHeight();
            if (oscale && height[i] > cutoff) {
                height[i] = cutoff;	// cap the height used for matching at cutoff
            }
        }
        // These are caller-owned output arrays: ratioMatcher only sets entries to 1 and relies on
        // them starting at 0, which new int arrays guarantee.
        int[] pMatched = new int[scan.length];
        int[] sMatched = new int[sizes.length];
        this.qcValue = ratioMatcher(scan, height, sizes, ratioFactor,
                minAcceptableQuality, false, pMatched, sMatched);

        for (int i = 0; i < inputPeaks.size(); i++) {
            IPeak p = inputPeaks.get(i);
            p.setSizeMatched(false);
        }
        // The i-th matched peak is paired with the i-th matched size, taking both index lists in
        // their array order; when find returns null, nothing is marked.
        int[] a = ToolBox.find(pMatched);
        int[] b = ToolBox.find(sMatched);
        int size = a == null ? 0 : a.length;
        for (int i = 0; i < size; i++) {
            IPeak p = inputPeaks.get(a[i]);
            p.setSizeMatchedBP(sizes[b[i]]);
            p.setSizeMatched(true);
        }

    }

    /**
     * Returns the size-th largest height, or the smallest height when there are fewer peaks than
     * size. Example: heights 80, 5, 40, 10, 20 sort to 5, 10, 20, 40, 80, and with size 3 the
     * cutoff is heightArray[2] = 20.
     */
    private double getSupressPrimerHeight(List<IPeak> peaks, int size) {
        int length = peaks.size();
        double[] heightArray = new double[length];
        for (int i = 0; i < length; i++)
            heightArray[i] = peaks.get(i).getHeight();

        Arrays.sort(heightArray);
        double cutoff;

        if (length < size) {
            cutoff = heightArray[0];
        } else {
            cutoff = heightArray[length - size];
        }

        return cutoff;
    }

    /**
     * Keeps the size tallest peaks in their input order; when the list has no more than size
     * peaks, it returns a copy of the whole list.
     */
    private List<IPeak> selectTall(List<IPeak> peaksInput, int size) {
        int length = peaksInput.size();
        List<IPeak> peaks = new ArrayList<IPeak>();
        peaks.addAll(peaksInput);
        if (length <= size)
            return peaks;

        double[] height = new double[length];
        for (int i = 0; i < length; i++)
            height[i] = peaks.get(i).getHeight();

        double[] heightArray = new double[length];
        for (int i = 0; i < length; i++)
            heightArray[i] = height[i];
        // sort the copied height
        Arrays.sort(heightArray);
        // selectFlag stops two equal heights from mapping to the same peak: each sorted height
        // takes the first unused index with that height, so rank[i] is the input index of the i-th
        // smallest peak.
        int[] selectFlag = new int[length];
        int[] rank = new int[length];
        for (int i = 0; i < length; i++) {
            for (int j = 0; j < length; j++) {
                if (selectFlag[j] == 1)
                    continue;
                if (heightArray[i] == height[j]) {
                    rank[i] = j;
                    selectFlag[j] = 1;
                    break;
                }
            }
        }
        // Example: heights 3, 9, 1, 7 with size 2 give rank 2, 0, 3, 1. The last two ranks, 3 and
        // 1, sort to 1, 3, which keeps the peaks of height 9 and 7 in input order.
        int[] tall = new int[size];
        for (int i = 0; i < size; i++) {
            tall[i] = rank[i + length - size];
        }
        Arrays.sort(tall);
        peaks.clear();
        for (int i = 0; i < size; i++) {
            peaks.add(peaksInput.get(tall[i]));
        }
        return peaks;
    }


    /*-----------------------------------------------------------------------
     RATIO MATCHER - match the size standard with the peak list of DNA profile
     parameters
     peak: peak list  (scan numbers in ascending order)
     size: the size standard
     ratioF: weight between ratio matching and peak matching  [0,1]
     qualT: quality threshold. When qC > threshold, stop matching

     outputs
     qC: the quality of matching (returned)
     pMatched: pMatched[i]=1 if peak[i] is matched to a size
     sMatched: sMatched[j]=1 if size[j] is matched to a peak
     -----------------------------------------------------------------------*/
    public static double ratioMatcher (double[] peak, double[] height, double[] size,
                                       double ratioF, double qualT, boolean flag,
                                       int[] pMatched, int[] sMatched) {

        double[] quality = new double[1];
        // path[i] is the peak index for size i. path can be shorter than size when sizes were
        // dropped from the end, and entries outside the peak range are skipped below, so those
        // sizes stay unmatched.
        int[] path = matchRatio(peak, height, size, ratioF, qualT, flag, quality);
        int pLength = path.length;
        for (int i = 0; i < pLength; i++) {
            int k = path[i];
            if (k < 0 || k >= peak.length)
                continue;
            pMatched[k] = 1;
            sMatched[i] = 1;
        }
        return quality[0];
    }


    /*
    	matching peaks[] and size standard. qual[0] is the quality of the final result,
    	length(size)<=length(peak). Size can be skipped.
    	Note: This is the Hybrid method. When the quality of matching is above threshold, the function will not do global matching any
    		  more. This saves time.
    */
    private static int[] matchRatio(double[] peaks, double[] height, double[] size, double weight, double qThreshold, boolean flag, double[] qual) {
        double negInf = -Double.MAX_VALUE;
        int cost = 0;
        int pLen = peaks.length;
        int sLen = size.length;

        int start = -1, end = -1;
        int[] path;
        double[][][] D;
        int[][][] p;
        // Heights are divided by scale, taken from ToolBox.max over the heights; when scale is the
        // largest height, each height term lies in [0, 1].
        double scale = ToolBox.max(height).get(0).doubleValue();

        // D[i][j][b] is the best score with size b at peak i + b and size b + 1 at peak j + b + 1,
        // and p[i][j][b] holds the i of the best predecessor in layer b - 1. Storing offsets
        // rather than peak indices lets each size range over k peaks while leaving room for the
        // sizes after it. Memory grows as pLen * pLen * sLen.
        D = new double[pLen][pLen][sLen];
        p = new int[pLen][pLen][sLen];
        for (int i = 0; i < D.length; i++) {
            for (int j = 0; j < D[i].length; j++) {
                for (int b = 0; b < D[i][j].length; b++) {
                    // negInf marks unreachable states such as i > j; these entries are never
                    // overwritten.
                    D[i][j][b] = negInf;
                    p[i][j][b] = -1;
                }
            }
        }

        qual[0] = 0;
        int len = sLen;

        // Each pass matches sizes 0..len, with len one smaller than in the pass before, so the
        // last size is dropped each time. Passes continue until the quality reaches qThreshold or
        // no size is left to drop.
        while (qual[0] < qThreshold) {

            /* Check stop condition */
            if (flag) {
                if (len < sLen)
                    break;
            }
            --len;
            // k = pLen - len is how many peaks each size can choose from. For example, 20 peaks
            // and len 15 give k = 5, so size 0 may take peaks 0..4 and size 15 may take peaks
            // 15..19.
            int k = pLen - len;
            // A standard with a single size reaches len 0 here and returns a path holding -1, with
            // quality 0.
            if (len <= 0)
                break;
            int b = 0;
            for (int q = 0; q < k; q++) {	// [begin, end] = [q, q+1, ..., k]
                for (int begin = 0; begin <= q; begin++) { // begin at kth peak
                    // Layer 0 scores only the heights of the peaks taken by sizes 0 and 1; begin
                    // <= q keeps size 1 after size 0.
                    D[begin][q][b] = (1.0 - weight) * (height[begin] + height[q + 1]) / scale;
                    cost++;
                }
            }

            // Predecessor links from the previous, narrower pass are cleared before this pass
            // reuses the arrays.
            for (int q = 0; q < k; q++) {  // push one by one
                for (int begin = 0; begin < k; begin++) {  // begin at kth peak
                    for (b = 0; b < sLen; b++)
                        p[begin][q][b] = -1;
                }
            }

            // Extending a pair that ends at peak begin + b by size b + 1 at peak end2 + b + 1 adds
            // two things: the weighted gap-ratio score of the three consecutive peaks and the new
            // peak's scaled height. The best earlier start i is kept in p.
            for (b = 1; b < len; b++) {
                for (int end2 = 0; end2 < k; end2++) { // end at kth peak
                    for (int begin = 0; begin <= end2; begin++) { // begin at kth peak
                        double tmpMax = negInf;
                        for (int i = 0; i <= begin; i++) {
                            double ratio = weight * ratioCost(i, begin, end2, b - 1, peaks, size);
                            double tmpScore = D[i][begin][b - 1] + ratio;
                            cost++;

                            if (tmpScore > tmpMax) {
                                tmpMax = tmpScore;
                                p[begin][end2][b] = i;
                            }
                        }
                        D[begin][end2][b] = tmpMax + (1 - weight) * height[end2 + b + 1] / scale;
                    }
                }
            }

            // div is the highest reachable score: (1 - weight)(len + 1) for the heights plus
            // weight(len - 1) for the ratios. So qual stays at or below 1 when heights are at most
            // scale; for example, len 15 and weight 0.5 give div 15.
            double div = len + 1 - 2.0 * weight;
            b = len - 1;
            double tmpMax = negInf;
            start = -1;
            end = -1;
            // The best full chain is the highest entry of the last layer over all start and end
            // offsets.
            for (int ee = 0; ee < k; ee++) {
                for (int bb = 0; bb < k; bb++) {
                    if (D[ee][bb][b] > tmpMax) {
                        tmpMax = D[ee][bb][b];
                        start = ee;
                        end = bb;
                    }
                }
            }
            qual[0] = tmpMax / div;
        }
        // Backtracking writes the peak indices for sizes len down to 0 by adding each size index
        // to its offset.
        int a = start;
        int e = end;
        int[] ret = new int[len + 1];
        ret[len] = e + len;
        for (int i = len - 1; i >= 0; i--) {
            ret[i] = a + i;
            // Once the offset reaches 0, every earlier size must also sit at offset 0, because a
            // predecessor offset never exceeds the current one; the links are therefore no longer
            // followed.
            if (a > 0) {
                int tmp = p[a][e][i];
                e = a;
                a = tmp;
            }
        }

        return ret;
    }

    /**
     * Compares how peak spacing and size spacing change across three consecutive matches: size k
     * at peak k + i, size k + 1 at peak k + b + 1 and size k + 2 at peak k + e + 2. It returns the
     * smaller ratio over the larger, which is 1 for identical spacing. Example: peak gaps 100 then
     * 150 give 1.5 and size gaps 50 then 100 give 2, so the score is 0.75.
     */
    private static double ratioCost(int i, int b, int e, int k, double[] peak, double[] size) {
        double d1 = (peak[k + b + 1] - peak[k + i]);
        double d2 = (peak[k + e + 2] - peak[k + b + 1]);
        double ratio1 = d2 / d1;
        d1 = (size[k + 1] - size[k]);
        d2 = (size[k + 2] - size[k + 1]);
        double ratio2 = d2 / d1;
        if (ratio1 < ratio2)
            return ratio1 / ratio2;
        else
            return ratio2 / ratio1;
    }

    /**
     * Drops three kinds of peaks: early peaks, in the first quarter of the scan range, whose shape
     * or height departs from the later peaks; every peak at or before the latest tall one of
     * those; and possibly the first survivor, if it sits on that peak's tail. Lists with fewer
     * than two peaks, or with too few later peaks to compare with, come back unchanged.
     */
    private List<IPeak> removeBadShapedPeaks(List<IPeak> peaks, int size) {
        if (peaks.size() < 2)
            return peaks;

        List<IPeak> goodPeaks = new ArrayList<IPeak>();
        double beginScan = peaks.get(0).getScanNumber();
        double offset = beginScan * 3.0;
        double endScan = peaks.get(peaks.size() - 1).getScanNumber();
        // cutoff = begin + (end - begin) / 4; for example, scans 1000 to 5000 give 2000.
        double cutoff = (endScan + offset) / 4.0;


        // get the heights for the top "size" peaks of peak list (excluding the peaks that eluted way too early
        List<IPeak> tmpPeaks = new ArrayList<IPeak>();
        for (int i = 0; i < peaks.size(); i++) {
            IPeak p = peaks.get(i);
            if (p.getScanNumber() < cutoff)
                continue;
            tmpPeaks.add(p);
        }
        // Example: 16 sizes need at least 12 later peaks before the averages are used.
        if (tmpPeaks.size() < (double) size * 0.75)
            return peaks;

        Collections.sort(tmpPeaks,
                new Comparator<IPeak>() {
                    public int compare(final IPeak p1, final IPeak p2) {
                        double d1 = p1.getHeight();
                        double d2 = p2.getHeight();
                        if (d1 < d2)
                            return 1;
                        if (d1 > d2)
                            return -1;
                        return 0;
                    }
                }
        );
        // The averages come from the tallest min(size, count) later peaks.
        int tmpSize = tmpPeaks.size() < size ? tmpPeaks.size() : size;
        double heightSum = 0;
        double leftHeightSum = 0;
        double widthSum = 0;
        int numPeak = 0;
        for (int i = 0; i < tmpSize; i++) {
            IPeak p = tmpPeaks.get(i);
            heightSum += p.getHeight();
            leftHeightSum += p.getBeginingHeight();
            widthSum += p.getFullWidthHalfMax();
            numPeak++;
        }
        double avgHeight = heightSum / (double) numPeak;
        double avgLeftHeight = leftHeightSum / (double) numPeak;
        double avgWidth = widthSum / (double) numPeak;
        double cutoffScan = 0.0;
        IPeak cutoffPeak = null;
        for (int i = 0; i < peaks.size(); i++) {
            IPeak p = peaks.get(i);
            if (p.getScanNumber() > cutoff) {
                goodPeaks.add(p);
                continue;
            }
            double height = p.getHeight();
            double leftHeight = p.getBeginingHeight();
            double rightHeight = p.getEndHeight();
            double width = p.getFullWidthHalfMax();
            // A peak is badly shaped when either foot stands above 70% of its apex, or when the
            // feet differ by more than half the apex; for example, apex 1000 with feet 100 and 700
            // gives a difference of 0.6.
            if (leftHeight / height > 0.7 || rightHeight / height > 0.7 || (Math.abs(leftHeight - rightHeight) / height) > 0.50) {
                // badly shaped early peaks are dropped; tall ones may become the cutoff peak
                if (height > avgHeight * 2.0) {
                    if (p.getScanNumber() > cutoffScan) {
                        cutoffScan = p.getScanNumber();
                        cutoffPeak = p;
                    }
                }
                continue;
            } else if (height > avgHeight * 10) {
                if (p.getScanNumber() > cutoffScan) {
                    cutoffScan = p.getScanNumber();
                    cutoffPeak = p;
                }
                continue;
            }

            if (width > avgWidth * 2 && height > avgHeight * 5) {
                if (p.getScanNumber() > cutoffScan) {
                    cutoffScan = p.getScanNumber();
                    cutoffPeak = p;
                }
                continue;
            }

            goodPeaks.add(p);
        }
        List<IPeak> tmp = new ArrayList<IPeak>();
        // remove all peaks that eluted before cutoffPeak
        for (int i = 0; i < goodPeaks.size(); i++) {
            IPeak p = goodPeaks.get(i);
            // Peaks kept so far are also removed when they come no later than the cutoff peak.
            if (p.getScanNumber() <= cutoffScan)
                continue;
            tmp.add(p);
        }


        if (tmp.isEmpty())
            return tmp;
        if (cutoffPeak == null)
            return tmp;
        // the first remaining peak is dropped when it sits on the tail of the cutoff peak,
        // i.e. the signal in between never falls below its begin height
        boolean peakIsGood = true;
        IPeak p1 = tmp.get(0);
        double height1 = p1.getHeight();
        double leftHeight1 = p1.getBeginingHeight();
        double rightHeight1 = p1.getEndHeight();
        // leftHeightRatio above 0.5 means the rise from the left foot is over half the rise from
        // the right foot. Together with a left foot more than five times the average, it marks a
        // peak that may ride on the cutoff peak's tail.
        double leftHeightRatio = (height1 - leftHeight1) / (height1 - rightHeight1);
        if (leftHeightRatio > 0.5 && (leftHeight1 / avgLeftHeight) > 5.0) {
            double leftScan;
            int[] ploted = null;
            double rightScan = p1.getBeginScan();
            // Scans serve as indices into signal, which is copied from the cutoff peak's end scan
            // to this peak's begin scan inclusive.
            leftScan = cutoffPeak.getEndScan();  // use scan as index
            if (leftScan != rightScan) {	// only when the distance between left and right is not zero
                peakIsGood = false;
                ploted = new int[(int) (rightScan - leftScan + 1)];
                System.arraycopy(signal, (int) leftScan, ploted, 0, ploted.length);
                for (int k = 0; k < ploted.length; k++) {
                    if (ploted[k] < leftHeight1) {
                        peakIsGood = true;
                        break;
                    }
                }
            } else {
                peakIsGood = false;
            }
        }
        if (!peakIsGood)
            tmp.remove(0);
        return tmp;
    }

    /*
    	 remove any peak in the list that
    	 is contained in a bigger peak
    	 input : peak list should be in ascending order of scan number.
    */
    private List<IPeak> removeNeighboringSmallPeaks(List<IPeak> peaks, int size) {

        int length = peaks.size();
        if (length <= 1)
            return peaks;
        boolean[] hasWeirdEnds = new boolean[length];
        boolean[] hasWeirdBegins = new boolean[length];
        // find if a peak has weird tails
        for (int i = 0; i < length; i++) {
            hasWeirdEnds[i] = false;
            hasWeirdBegins[i] = false;
            IPeak p = peaks.get(i);
            double beginingHeight = p.getBeginingHeight();
            double endHeight = p.getEndHeight();
            double height = p.getHeight();

            double ratio1 = endHeight / height;
            double ratio2 = (endHeight - beginingHeight) / height;

            // A weird end is an end tail above 70% of height, or an end more than half the height
            // above the begin.
            if (ratio1 > 0.7 || ratio2 > 0.5)
                hasWeirdEnds[i] = true;

            // The begin-side test mirrors the end-side one, with the two feet swapped.
            ratio1 = beginingHeight / height;
            ratio2 = (beginingHeight - endHeight) / height;
            if (ratio1 > 0.7 || ratio2 > 0.5)
                hasWeirdBegins[i] = true;
        }
        // removedFlag marks both removed neighbours and peaks already used as the tallest. A
        // checked peak is therefore never removed later, and each pass flags at least one more
        // peak, which ends the loop after at most length passes.
        boolean[] removedFlag = new boolean[length];
        Arrays.fill(removedFlag, false);

        List<Integer> removeList = new ArrayList<Integer>();
        // numRemove counts the peaks still kept; the loop stops once only size of them remain, so
        // at most length - size peaks are removed.
        int numRemove = length;

        while (numRemove > size) {
            // find the tallest unchecked peak
            int index = -1;
            double maxHeight = -Double.MAX_VALUE;
            for (int j = 0; j < length; j++) {
                if (removedFlag[j])
                    continue;
                IPeak p1 = peaks.get(j);
                double height = p1.getHeight();
                if (height > maxHeight) {
                    maxHeight = height;
                    index = j;
                }
            }

            // Every peak is already flagged, so there is nothing left to check.
            if (maxHeight == -Double.MAX_VALUE)
                break;

            IPeak p1 = peaks.get(index);

            // try to remove the peak to its left or to its right
            // remove from left
            int removePeak = -1;
            boolean leftWeird, rightWeird;
            // The left neighbour is removed when it lies closer than peakGroupGap and is either
            // under 60% of the tallest height, or shorter with a weird end. For example, heights
            // 1000 and 500 give 0.5.
            if (index > 0 && (removedFlag[index - 1] == false)) {
                IPeak p2 = peaks.get(index - 1);
                double height = p2.getHeight();
                leftWeird = false;
                rightWeird = false;
                if (hasWeirdEnds[index - 1] && height < maxHeight)
                    leftWeird = true;
                if (height / maxHeight < 0.6)
                    leftWeird = true;

                if (((p1.getScanNumber() - p2.getScanNumber()) < this.peakGroupGap) &&
                        (leftWeird || rightWeird)) {

                    // Nothing is removed beside an off-scale peak.
                    if (p1.isOffscaled()) {
                        removePeak = -1;
                    } else {
                        removePeak = index - 1;
                        removedFlag[index - 1] = true;
                    }
                }
            }
            // The right neighbour is tried only when the left one was not removed, using the
            // begin-side test in place of the end-side one.
            if (removePeak == -1 && index < length - 1 && (removedFlag[index + 1] == false)) {
                IPeak p2 = peaks.get(index + 1);
                double height = p2.getHeight();
                leftWeird = false;
                rightWeird = false;
                if (hasWeirdBegins[index + 1] && height < maxHeight)
                    rightWeird = true;
                if (height / maxHeight < 0.6)
                    rightWeird = true;

                if (((p2.getScanNumber() - p1.getScanNumber()) < this.peakGroupGap) &&
                        (leftWeird || rightWeird)) {
                    if (p1.isOffscaled()) {
                        removePeak = -1;
                    } else {
                        removePeak = index + 1;
                        removedFlag[index + 1] = true;
                    }
                }
            }
            if (removePeak != -1) {
                numRemove--;
                removeList.add(new Integer(removePeak)); // add the index of the peak that you want to remove
            }

            removedFlag[index] = true;
        }
        List<IPeak> output = new ArrayList<IPeak>(peaks);
        if (!removeList.isEmpty()) {
            Collections.sort(removeList);
            // Removing from the highest index down keeps the lower indices valid.
            for (int j = removeList.size() - 1; j >= 0; j--) {
                int index = removeList.get(j).intValue();
                output.remove(index);
            }
        }
        return output;
    }

}
