/*
 * Assigns base-pair sizes from a size standard to the sample peaks in the standard's dye. execute
 * gathers those peaks, clears their sizes and stores the sample. doMatching then builds reference
 * peaks from the sample's size standard. It grid-searches a quadratic that maps reference scan
 * offsets to sample scan offsets, preferring the most matched peaks and then the least weighted
 * error. The best mapping copies reference sizes onto the matched peaks, a warning message is
 * recorded for weak matches, and peaks with a positive size are marked size-matched.
 */
package com.nortaro.xfa.core.analysis.sizematcher;

import com.nortaro.xfa.core.analysis.AnalysisObject;
import com.nortaro.xfa.core.domain.parameters.ISizeStandard;
import com.nortaro.xfa.core.domain.sample.IPeak;
import com.nortaro.xfa.core.domain.sample.ISample;
import com.nortaro.xfa.core.domain.sample.Peak;
import com.nortaro.xfa.core.domain.utilities.PeakSorter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ClassicSizeMatcher extends AnalysisObject implements ISizeMatcher {
	
	private static final String kFailedSizeStdMatch = "Failed Size Std Match";
	private static final String kIncompleteSizeStdMatch = "Incomplete Size Std Match";
	private static final String kLessThanHalfStdMatch = "Less Than Half Std Match";
	
	private int fErrorCode;
	
	/**
	 * Set only by inspectPeakStandardMatching, to one of the three messages above.
	 */
	private String fSizeCallingMessage;
	
	/**
	 * Set by execute and read by getStandard, so execute must run first.
	 */
	private ISample sample;
	
	/**
	 * @return the fErrorCode
	 */
	public int getErrorCode() {
		return fErrorCode;
	}
	
	/**
	 * @return the fSizeCallingMessage
	 */
	public String getErrorMessage() {
		return fSizeCallingMessage;
	}
	
	public List<IPeak> execute(ISample sample, ISizeStandard standard) {
		
		this.sample = sample;
		
		List<IPeak> list = new ArrayList<IPeak>();
		List<IPeak> peaks = sample.getAnalysisResult().getPeaks();
		
		// positionBP is cleared because doMatching later treats any positive positionBP as a
		// match.
		if (peaks != null && !peaks.isEmpty() && standard != null) {
			
			int dyeIndex = standard.getDyeIndex();
			
			for (int i = 0; i < peaks.size(); i++) {
				Peak p = (Peak) peaks.get(i);
				if (p.getDyeIndex() == dyeIndex) {
					p.setSizeMatched(false);
					p.setPositionBP(0.0);
					list.add(p);
				} 
			}
			
		}
		
		// sort the peaks
		java.util.Collections.sort(list, new PeakSorter());
		
		// list is never null here, so only a null standard returns null. An empty peak list still
		// goes on to matching.
		if (list == null || standard == null) {
			return null;
		}
		
		for (int i = 0; i < list.size(); i++) {
			IPeak peak = list.get(i);
			peak.setSizeMatched(false);
			peak.setSizeMatchedBP(0.0);
		}
		
		doMatching(list);
		
		return list;
	}
	
	private void doMatching(List<IPeak> finalpeaks) {

		// Built from the sample's analysis parameter, not from the standard passed to execute.
		List<IPeak> standard = getStandard();

		for (int i=0; i<finalpeaks.size(); i++) {
			IPeak p = finalpeaks.get(i);
			p.setSizeMatched(false);
		}

		int numPeaks = finalpeaks.size();

		// With fewer than three sample peaks nothing is matched.
		if (numPeaks >= 3) {

			matchStandardDyeWithStandardDefinition(standard, finalpeaks);
			inspectPeakStandardMatching(standard, finalpeaks);

			for (int i=0; i<numPeaks; i++) {
				Peak p = (Peak) finalpeaks.get(i);
				if (p.getPositionBP() > 0) {
					p.setSizeMatchedBP(p.getPositionBP());
					p.setSizeMatched(true);
				}
			}

		}

	}
	
	private List<IPeak> getStandard() {

		List<IPeak> peakList = new ArrayList<IPeak>();

		ISizeStandard sizeStandard = sample.getAnalysisParameter().getSizeStandard();

		if (sizeStandard == null) {
			return peakList;
		}

		if (sizeStandard.getDyeIndex() > sample.getNumDye()) {
			return peakList;
		}

		List<Double> sizeStdDef = sizeStandard.getSizeStdDefinition();
		List<Double> scanStdDef = sizeStandard.getScanDefinition();

		int numSize = sizeStdDef.size();

		// Sizes that are not positive are skipped. The scan list is read at the same index, so it
		// must be at least as long.
		for(int i = 0; i < numSize; i++) {
			double bp = sizeStdDef.get(i).doubleValue();
			if(bp > 0) {
				double scan = scanStdDef.get(i).doubleValue();
				Peak p = new Peak();
				p.setScanNumber(scan);
				p.setPositionBP(bp);
				peakList.add(p);
			}	  		
		}

		if (peakList.isEmpty()) {
			return peakList;
		}

		Collections.sort(peakList, new PeakSorter());

		return peakList;

	}
	
	private void matchStandardDyeWithStandardDefinition(List startp, List finalpeaks) {
		double bestA, bestB, bestC;
		double curA, curB, curC;

		double curErrTemp, bestErr;
		int bestNumMatchPeaks, curNumMatchPeaksTemp, IntAE, IntBE, IntCE;
		double rangeA, rangeB, rangeC;
		int numStdpeaks, numFinalpeaks;

		// limits of the search for the quadratic coefficients
		double maxA = 2.0e-5;
		double minA = -2.0e-5;
		double maxB = 1.2;
		double minB = 0.8;
		double maxC = 400.0;
		double minC = -400.0;

		double maxrangeA = 5.0e-6;
		double minrangeA = 2.0e-8;
		double maxrangeB = 0.02;
		double minrangeB = 0.0005;
		double maxrangeC = 5.0;
		double minrangeC = 0.5;

		numStdpeaks = startp.size();
		numFinalpeaks = finalpeaks.size();

		// Initial steps are 4e-6 for A, 0.04 for B (clamped to 0.02) and 40 for C (clamped to 5).
		rangeA = (maxA - minA)/10.0;
		rangeB = (maxB - minB)/10.0;
		rangeC = (maxC - minC)/20.0;
		if(rangeA > maxrangeA) rangeA= maxrangeA;
		if(rangeB > maxrangeB) rangeB= maxrangeB;
		if(rangeC > maxrangeC) rangeC= maxrangeC;

		List stdpeaks = startp;
		List finalpeakTmp = finalpeaks;
		bestA = 0.0;
		bestB = 1.0;
		bestC = 0.0;

		bestNumMatchPeaks = 0;

		// Each match adds at most 50 error, so this bounds any candidate's total.
		bestErr = numStdpeaks * 50.0;

		// Five passes, each centred on the best coefficients found so far.
		for(int FlagA = 0; FlagA < 5; FlagA++) {
			curA = bestA;
			curB = bestB;
			curC = bestC;

			// each coefficient is sampled around its current value at
			// offsets 0, -1, +1, -2, +2, ... steps until the upper limit is passed
			IntAE = 0;
			int FlagAE = 1;
			for(double AShift = curA; AShift <= maxA; AShift = curA + FlagAE * IntAE * rangeA) {
				IntBE = 0;
				int FlagBE = 1;

				for(double BShift = curB; BShift <= maxB; BShift = curB + FlagBE * IntBE * rangeB) {
					IntCE = 0;
					int FlagCE = 1;

					for(double CShift = curC; CShift <= maxC; CShift = curC + FlagCE * IntCE * rangeC)  {

						double[] returnVal = computeTotalError(numStdpeaks, numFinalpeaks, stdpeaks, finalpeakTmp, AShift, BShift, CShift, bestNumMatchPeaks, bestErr, -1);
						curErrTemp = returnVal[0];
						curNumMatchPeaksTemp = (int)returnVal[1];

						// More matched peaks always wins. The error decides only between equal
						// counts.
						if(bestNumMatchPeaks < curNumMatchPeaksTemp || bestNumMatchPeaks == curNumMatchPeaksTemp && bestErr > curErrTemp) {
							bestErr = curErrTemp;
							bestNumMatchPeaks = curNumMatchPeaksTemp;
							bestA = AShift;
							bestB = BShift;
							bestC = CShift;
						}
						if(FlagCE == 1) IntCE++;
						FlagCE = - FlagCE;
					}
					if(FlagBE == 1) IntBE++;
					FlagBE = - FlagBE;
				}
				if(FlagAE == 1) IntAE++;
				FlagAE = - FlagAE;
			}                 

			// The first pass sets the next window around the best values, e.g. the A step becomes
			// 0.8e-6 plus a fifth of minrangeA.
			if(FlagA == 0) {
				maxA = bestA + 2.0 * rangeA + minrangeA;
				rangeA = (maxA - (bestA - 2.0 * rangeA - minrangeA))/10.0;
				maxB = bestB + 2.0 * rangeB;
				rangeB = (maxB - (bestB - 2.0 * rangeB))/10.0;
				maxC = bestC + 4.0 * rangeC;
				rangeC = (maxC - (bestC - 4.0 * rangeC))/20.0;
			} else {
				// Later passes narrow to ±1.5 steps and divide the step by 5, within the allowed
				// step limits.
				maxA = bestA + 1.5 * rangeA + minrangeA;
				minA = bestA - 1.5 * rangeA - minrangeA;
				rangeA = rangeA/5.0;
				maxB = bestB + 1.5 * rangeB;
				minB = bestB - 1.5 * rangeB;
				rangeB = rangeB/5.0;
				maxC = bestC + 1.5 * rangeC;
				minC = bestC - 1.5 * rangeC;
				rangeC = rangeC/5.0;
				if(rangeA > maxrangeA) rangeA = maxrangeA;
				if(rangeA < minrangeA) rangeA = minrangeA;
				if(rangeB > maxrangeB) rangeB = maxrangeB;
				if(rangeB < minrangeB) rangeB = minrangeB;
				if(rangeC > maxrangeC) rangeC = maxrangeC;
				if(rangeC < minrangeC) rangeC = minrangeC;
			}
		}

		// The final call with 2 writes the reference sizes onto the matched sample peaks.
		computeTotalError(numStdpeaks, numFinalpeaks, stdpeaks, finalpeakTmp, bestA, bestB, bestC, bestNumMatchPeaks, bestErr, 2);

	}
	
	
	/**
	 * Scores one coefficient set and returns {weighted error sum, match count}. Offsets are
	 * measured from the first reference scan, and both peak lists are walked forward together, so
	 * each sample peak is matched in order.
	 */
	private double[] computeTotalError(int numStdpeaks, int numFinalpeaks, List xtpeaks, List finalpeakTmp, double shiftA, double shiftB, double shiftC, int bestNumMatchPeaks, double bestErr, int experimental) 
	{
		int flag, currentIndex, Flag;
		double curSumError, errorTemp;	
		double XStartP, QXTmp, QXmin1, QXmin2;
		int curmzTmp, curNumMatchPeaks, nmax, nimin, errorCode;
		Flag = 0;
		flag = 0;
		nimin = 0;
		nmax = numStdpeaks;
		curNumMatchPeaks = 0;
		curSumError = 0;
		curmzTmp = 0;
		currentIndex = 0;
		QXmin1 = 10000.0;
		XStartP = ((Peak) xtpeaks.get(nimin)).getScanNumber();
		for(int xmz = nimin; xmz < nmax; xmz++) {
			QXmin2 = ((Peak) xtpeaks.get(xmz)).getScanNumber();
			// E.g. A=0, B=1, C=10: a reference peak 100 scans after the first predicts a sample
			// peak 110 scans after it.
			QXTmp = shiftA * (QXmin2 - XStartP) * (QXmin2 - XStartP) + shiftB * (QXmin2 - XStartP) + shiftC;
			errorTemp = QXTmp - (((Peak) finalpeakTmp.get(currentIndex)).getScanNumber() - XStartP);
			if(errorTemp < 0) errorTemp = - errorTemp;
			int candidateIndex = currentIndex + 1;
			// Moves forward while the next sample peak is closer to the prediction. If the nearest
			// peak is the one already taken and its earlier match was closer, the next candidate
			// is taken instead.
			for(; candidateIndex < numFinalpeaks; candidateIndex++) 
			{
				errorCode = candidateIndex;
				double candidateOffset = ((Peak) finalpeakTmp.get(errorCode)).getScanNumber() - XStartP;
				double candidateError = QXTmp - candidateOffset;
				if(candidateError < 0.0) candidateError = - candidateError;
				if(errorTemp <= candidateError) {
					if(currentIndex == curmzTmp && QXmin1 < errorTemp) {
						errorTemp = candidateError;
						curmzTmp = candidateIndex;
					}
					break;
				}
				errorTemp = candidateError;
				curmzTmp = candidateIndex;
			}

			// A match must lie within 10 scans of the prediction.
			if(errorTemp < 10.0) {
				flag = 0;
				if(Flag == 1) {
					// Moving to a new sample peak commits the previous match's error. Staying on
					// the same peak only replaces it when the new match is closer.
					if(curmzTmp != currentIndex) {
						curSumError += evaluateError(QXmin1);
						curNumMatchPeaks++;
						flag = 1;
						QXmin1 = errorTemp;
					} else if(errorTemp < QXmin1) {
						flag = 1;
						QXmin1 = errorTemp;
					}
				} else {
					Flag = 1;
					curNumMatchPeaks++;
					flag = 1;
					QXmin1 = errorTemp;
				}
				currentIndex = curmzTmp;
				if(experimental == 2) {
					if(flag == 1) {
						((Peak) finalpeakTmp.get(currentIndex)).setPositionBP(((Peak) xtpeaks.get(xmz)).getPositionBP());
					}
					flag = 0;
				}
			}
			if(experimental == -1 || experimental >= 5) {
				// stop early when this candidate can no longer beat the best one
				short reachable = (short) (nmax - 1 - xmz + curNumMatchPeaks);
				// E.g. nmax 10, xmz 6 and 3 matches give reachable 6. The loop breaks if the best
				// count exceeds 6.
				if(reachable < bestNumMatchPeaks || curSumError > bestErr && reachable == bestNumMatchPeaks)
					break;
			}
		}

		// Adds the error of the last match, which the loop never committed.
		if(Flag == 1) {
			curSumError += evaluateError(QXmin1);
		}

		double array[] = new double[2];
		array[0] = curSumError;
		array[1] = curNumMatchPeaks;
		return array;
	}
	
	/**
	 * Squared error over 10, capped at 50, e.g. error 5 gives 2.5.
	 */
	private double evaluateError(double error) {
		double absError = Math.abs(error);
		double weight = absError / 10.0;
		if(weight > 5.0) weight = 5.0;
		double weighted = Math.abs(weight * absError);
		if(weighted > 50.0) weighted = 50.0;
		return weighted;
	}
	
	
	/**
	 * Compares reference sizes with the sizes now written on sample peaks, counts exact matches
	 * and records the first and last matched reference index.
	 */
	private void inspectPeakStandardMatching(List standardpeaklist, List finalpeaks) {
		int numPeaksInStd = standardpeaklist.size();
		int numPeaksInScan = finalpeaks.size();
		int firstIndex = -1;
		int lastIndex = -1;
		int K = 0;
		int numPeaksMatched = 0;
		int missStd = 0;
		for(short pIndx = 0; pIndx < numPeaksInStd; pIndx++) {
			int wIndx = K;
			for(; K < numPeaksInScan; K++) {
				if(((Peak) standardpeaklist.get(pIndx)).getPositionBP() != ((Peak) finalpeaks.get(K)).getPositionBP()) {
					continue;
				}
				numPeaksMatched++;
				if(firstIndex < 0) firstIndex = pIndx;
				lastIndex = pIndx;
				wIndx = K;
				break;
			}
			if(K < numPeaksInScan) {
				continue;
			}
			if(missStd == 0) {
				missStd = (int)((Peak) standardpeaklist.get(pIndx)).getPositionBP();
			}
			// A miss resets K to where this reference's search began, so later references can
			// still match those sample peaks.
			K = wIndx;
		}

		if(numPeaksMatched < 3) {
			fSizeCallingMessage = kFailedSizeStdMatch;
		} else if(lastIndex + 1 > numPeaksMatched) {
			fSizeCallingMessage = kIncompleteSizeStdMatch;
		} else if(numPeaksMatched < (numPeaksInStd+1)/2) {
			fSizeCallingMessage = kLessThanHalfStdMatch;
		}
	}

}
