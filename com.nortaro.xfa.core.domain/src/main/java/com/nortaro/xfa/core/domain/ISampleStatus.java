package com.nortaro.xfa.core.domain;

import com.nortaro.xfa.core.domain.sample.ISample;

import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IStatus;

/*
 * Status of a sample, made of problems, each with:
 *		Fix Rank: The degree of difficulty or level of technical skill
 * 					required to correct the problem.
 *		Detail:	The technical explanation of this problem.
 */
public interface ISampleStatus {

	//  Fix ranks, in increasing order.
	public static final int FILE_NOT_FOUND = 0;
	public static final int FILE_CORRUPT = 1;
	public static final int FILE_NOT_LOCKED = 2;
	public static final int SIZE_STANDARD_NOT_SPECIFIED = 3;
	public static final int REQUESTED_SIZE_STD_NOT_FOUND = 4;
	public static final int SIZE_STANDARD_CORRUPT = 5;
	public static final int CANNOT_MAKE_SIZE_STD_PROXY = 6;
	public static final int ANALYSIS_METHOD_NOT_SPECIFIED = 7;
	public static final int REQUESTED_ANALYSIS_METHOD_NOT_FOUND = 8;
	public static final int ANALYSIS_METHOD_CORRUPT = 9;
	/**
	 * MAX_CORE_RANK must stay equal to the highest rank above, so update it when adding a rank.
	 */
	public static final int CANNOT_MAKE_ANALYSIS_METHOD_PROXY = 10;
	
	// Highest of the fix ranks found above
	public static final int MAX_CORE_RANK = 10; 
	
	// Sample states
	public static final int CANFIX = 0;
	/**
	 * States reuse the numbers 0 to 5 that the fix ranks also use. Keep states and ranks in
	 * separate variables.
	 */
	public static final int READYFORANALYSIS = 1;
	public static final int ANALYZED = 2;
	public static final int CANNOTFIX = 3;
	public static final int LOCKED = 4;
	public static final int SAMPLE_FILE_NOT_FOUND = 5;

	/**
	 * Iterates the fix ranks of the recorded problems.
	 */
	public Iterator<Integer> failureRankIterator();
	
	public int getFirstFailureRank();
	
	public IStatus getDetail(Integer fixRank);
	
	public void setProblemRank(Integer fixRank);

	public void addDetail(IStatus status);

	/**
	 * Records a problem under its fix rank, together with the status that explains it.
	 */
	public void addProblem(Integer fixRank, IStatus status);

	public int getSeverity();
	
	public void setSample(ISample sam);
	
	public void addProblemTexts(List<String[]> problemTexts);
	
	public void update();
	
	public boolean hasProblems();
}
