/*
 * Tracks a sample's problems as integer ranks in a BitSet, with optional IStatus details per rank,
 * and turns them into a severity code. Ranks are checked against a static rank-to-text map shared
 * by all instances, seeded from systemTexts and extended by addNewProblem. setSample must be
 * called before getSeverity, addProblemTexts or update, because each of them reads the sample.
 * update rechecks the size-standard and analysis-method ranks against the sample's
 * AnalysisParameter and, if that parameter is dirty, marks the sample, its run and its project
 * dirty.
 */
package com.nortaro.xfa.core.domain.sample;

import com.nortaro.xfa.core.domain.ISampleStatus;
import com.nortaro.xfa.core.domain.parameters.AnalysisParameter;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IStatus;

public class SampleStatus implements ISampleStatus {
	
	public static final String[] systemTexts = {
		"Sample file not found",
		"Sample file corrupt",
		"Sample file in another open project",
		"Size standard not specified",
		"Assigned Size standard not found",
		"Size standard file corrupt",
		"Size standard file corrupt",
		"Analysis method not specified",
		"Assigned Analysis method not found",
		"Analysis method file corrupt",
		"Analysis method file corrupt",
	};
	
	/**
	 * Static, so a text added through addNewProblem applies to every SampleStatus. Each
	 * systemTexts entry is stored under its array index as its rank.
	 */
	private static Map<Integer,String> problemTexts = new HashMap<Integer,String>(systemTexts.length);

	private BitSet problems = new BitSet();
	private List<IStatus> details = new ArrayList<IStatus>();
	/**
	 * Maps a rank to its position in details. Adding a second detail for the same rank replaces
	 * the mapping, but the older IStatus stays in the list.
	 */
	private Map<Integer,Integer> detailMap = new HashMap<Integer,Integer>(0);

	private ISample sample;
	
	static  {
		for(int i=0; i<systemTexts.length; i++) {
			problemTexts.put(i, systemTexts[i]);
		}
	}
	
	public void addProblem(Integer rank, IStatus details){
		validateRank(rank);
		problems.set(rank);
		int detailIndex = this.details.size();
		this.details.add(details);
		detailMap.put(rank, new Integer(detailIndex));
	}
	
	private void validateRank(Integer rank){
		if(!problemTexts.keySet().contains(rank)){
			throw new RuntimeException("Must add new problems for rank to exceed 10");
		}
	}
	
	public void setProblemRank(Integer rank){
		validateRank(rank);
		problems.set(rank);
	}
	
	/**
	 * Files the detail under the lowest set rank. With no rank set, nextSetBit returns -1, so the
	 * detail is stored under -1.
	 */
	public void addDetail(IStatus details){
		int detailIndex = this.details.size();
		this.details.add(details);
		int nextProblem  = problems.nextSetBit(0);
		detailMap.put(nextProblem, detailIndex);
	}

	public Iterator<Integer> failureRankIterator(){
		return new SampleStatusRankIterator(problems);
	}

	public int getFirstFailureRank(){
		return failureRankIterator().next();
	}

	/**
	 * For a rank with no detail, index is null, and unboxing it for details.get throws
	 * NullPointerException.
	 */
	public IStatus getDetail(Integer rank){
		Integer index = detailMap.get(rank);
		return details.get(index);
	}

	/**
	 * The checks run in a fixed order: an immutable sample first, then the sample-file ranks, then
	 * an empty problem set split by the analyzed flag. Anything left is a set lowest rank from
	 * SIZE_STANDARD_NOT_SPECIFIED onward and yields CANFIX.
	 */
	public int getSeverity(){
		if(sample==null) throw new RuntimeException("Sample not set in sample status");
		if(sample.isImmutable())return LOCKED;
		// ranks 0-2 are sample file problems; rank 0 (file not found) is the most severe
		if(problems.cardinality()>0 && getFirstFailureRank()<SIZE_STANDARD_NOT_SPECIFIED) 
			return getFirstFailureRank()==FILE_NOT_FOUND?SAMPLE_FILE_NOT_FOUND:CANNOTFIX;
		if(problems.cardinality()==0 && !sample.isAnalyzed()) 
			return READYFORANALYSIS;
		else if (problems.cardinality()==0 && sample.isAnalyzed()) 
		    return ANALYZED;
		return CANFIX;
	}

	public void setSample(ISample sample) {
		this.sample = sample;
	}

	public void addProblemTexts(List<String[]>outList) {
		Iterator<Integer> i = failureRankIterator();
		while(i.hasNext()){
			Integer rank = i.next();
			String[] row = new String[3];
			row[0]= sample.getFileName();
			row[1]= getProblemText(rank);
			row[2]= String.valueOf(rank);
			outList.add(row);
		}
		
	}

	public String getProblemText(Integer index) {
		return problemTexts.get(index);
	}

	/**
	 * Ranks up to 10 are rejected. A null rank throws NullPointerException on unboxing.
	 */
	public static void addNewProblem(Integer rank, String text){
		// Checks only the array length, not the map, so calling this again with the same rank
		// replaces that rank's text.
		if(rank<systemTexts.length)throw new RuntimeException("New problem rank must be greater than " + (systemTexts.length-1));
		problemTexts.put(rank, text);
	}

	/**
	 * The loop returns at the first sample-file rank, which also skips the dirty propagation after
	 * it.
	 */
	public void update() {
		AnalysisParameter p = sample.getAnalysisParameter();
		Iterator<Integer>i = failureRankIterator();
		while(i.hasNext()){
			Integer rank = i.next();
			switch(rank){
			case FILE_NOT_FOUND: case FILE_CORRUPT: case FILE_NOT_LOCKED: 
				return;
			case SIZE_STANDARD_NOT_SPECIFIED: case REQUESTED_SIZE_STD_NOT_FOUND : case SIZE_STANDARD_CORRUPT: case CANNOT_MAKE_SIZE_STD_PROXY:
				checkSizeStandard(p, rank);
				break;
			case ANALYSIS_METHOD_NOT_SPECIFIED: case REQUESTED_ANALYSIS_METHOD_NOT_FOUND : case ANALYSIS_METHOD_CORRUPT: case CANNOT_MAKE_ANALYSIS_METHOD_PROXY:
				checkAnalysisMethod(p, rank);
				break;
			}
		}
		if(p.isDataDirty()){
			sample.setDataDirty(true);
			sample.setAnalyzed(false);
			IRun run = sample.getRun();
			if(run!=null){
				run.setDataDirty(true);
				IProject project = run.getProject();
				if(project !=null)project.setDataDirty(true);
			}
		}
	}
	
	/**
	 * Clears the given rank once a method is set. If no method is set,
	 * ANALYSIS_METHOD_NOT_SPECIFIED is set only when the lowest set rank is above 9.
	 */
	private void checkAnalysisMethod(AnalysisParameter p, Integer position) {
		if(p.getAnalysisMethod()!=null){
			problems.clear(position);
		} else if (getFirstFailureRank()>9) {
			problems.set(ANALYSIS_METHOD_NOT_SPECIFIED);
		}
		
	}

	/**
	 * Works like checkAnalysisMethod for the size standard, with a threshold of 5 on the lowest
	 * set rank.
	 */
	private void checkSizeStandard(AnalysisParameter p, Integer i) {
		if(p.getSizeStandard()!=null){
			problems.clear(i);
		} else if (getFirstFailureRank()>5) {
			problems.set(SIZE_STANDARD_NOT_SPECIFIED);
		}
		
	}

	public boolean hasProblems() {
		return problems.cardinality()>0;
	}

}
