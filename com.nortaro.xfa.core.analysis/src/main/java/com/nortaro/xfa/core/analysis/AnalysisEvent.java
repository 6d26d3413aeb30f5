package com.nortaro.xfa.core.analysis;

import java.util.EventObject;

/**
 * Progress or error report of an analysis object about its source, a sample or the analysis
 * object itself. The status is optional.
 */
public class AnalysisEvent extends EventObject
{

	private static final long serialVersionUID = 1L;

	//----------------------------------------------------------------

	protected String message;
	protected AnalysisStatus analysisStatus;

	//----------------------------------------------------------------

	public AnalysisEvent(Object source, String message)
	{
		super(source);
		this.message = message;
	}

	//----------------------------------------------------------------

	public String getMessage()
	{
		return message;
	}

	public AnalysisStatus getAnalysisStatus()
	{
		return analysisStatus;
	}

	public void setAnalysisStatus(AnalysisStatus analysisStatus)
	{
		this.analysisStatus = analysisStatus;
	}
}
