package com.nortaro.xfa.core.analysis;

import java.util.ArrayList;
import java.util.List;

/**
 * Result of an analysis step: an IStatus severity as code (OK 0, INFO 1, ERROR 4, CANCEL 8), a
 * message, an optional exception and child statuses. As in an IStatus multi-status, adding a child
 * raises the code to the child's when that is worse.
 */
public class AnalysisStatus
{

	//----------------------------------------------------------------

	protected int code;
	protected String message;
	protected Throwable exception;
	protected List<AnalysisStatus> children = new ArrayList<AnalysisStatus>();

	//----------------------------------------------------------------

	public AnalysisStatus(int code)
	{
		this(code, null, null);
	}

	public AnalysisStatus(int code, String message)
	{
		this(code, message, null);
	}

	public AnalysisStatus(int code, Throwable exception)
	{
		this(code, exception == null ? null : exception.getMessage(), exception);
	}

	public AnalysisStatus(int code, String message, Throwable exception)
	{
		this.code = code;
		this.message = message;
		this.exception = exception;
	}

	//----------------------------------------------------------------

	public void add(AnalysisStatus status)
	{
		children.add(status);
		code = Math.max(code, status.getCode());
	}

	public void setChildren(AnalysisStatus[] statuses)
	{
		children = new ArrayList<AnalysisStatus>();
		for (AnalysisStatus status : statuses)
		{
			add(status);
		}
	}

	public AnalysisStatus[] getChildren()
	{
		return children.toArray(new AnalysisStatus[children.size()]);
	}

	//----------------------------------------------------------------

	public int getCode()
	{
		return code;
	}

	public String getMessage()
	{
		return message;
	}

	public void setMessage(String message)
	{
		this.message = message;
	}

	public Throwable getException()
	{
		return exception;
	}
}
