/*
 * Holds the state that analysis objects share: identity and display values (id, names, category,
 * order), the parameter, a list of sub analysis ids, the QC value of the last run, whether the
 * work can be cancelled, the unit of work, and a listener list. Subclasses report progress or
 * errors by building an AnalysisEvent and passing it to notifyListener, which calls each
 * registered listener in the order it was added. The execute here does no work and always returns
 * an OK status.
 */
package com.nortaro.xfa.core.analysis;

import com.nortaro.xfa.core.domain.IParameterDataObject;
import com.nortaro.xfa.core.domain.sample.IProject;
import com.nortaro.xfa.core.domain.sample.ISample;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;

/**
 * Base of every service and analyzer: keeps the values the registry sets, the parameter, the QC
 * value of the last run and the listeners.
 */
public abstract class AnalysisObject implements IAnalysisObject
{

	//----------------------------------------------------------------

	protected String id;
	protected String name;
	protected String displayName;
	protected String category;
	protected int analysisOrder;
	protected IParameterDataObject parameter;
	/**
	 * Handed out as is by getSubAnalysisObjectIDs; setSubAnalysisObjectIDs stores the caller's
	 * list itself, so a later addSubAnalysisObjectID adds to that list.
	 */
	protected List<String> subAnalysisObjectIDs = new ArrayList<String>();
	/**
	 * 0.0 until setQcValue is called.
	 */
	protected double qcValue;
	protected boolean cancelable = false;
	/**
	 * The inherited constant UNIT_SAMPLE unless setUnitOfWork changes it.
	 */
	protected String unitOfWork = UNIT_SAMPLE;
	protected List<IAnalysisListener> listeners = new ArrayList<IAnalysisListener>();

	//----------------------------------------------------------------

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getDisplayName()
	{
		return displayName;
	}

	public void setDisplayName(String name)
	{
		this.displayName = name;
	}

	public String getCategory()
	{
		return category;
	}

	public void setCategory(String category)
	{
		this.category = category;
	}

	public int getAnalysisOrder()
	{
		return analysisOrder;
	}

	public void setAnalysisOrder(int order)
	{
		this.analysisOrder = order;
	}

	//----------------------------------------------------------------

	public IParameterDataObject getParameter()
	{
		return parameter;
	}

	public void setParameter(IParameterDataObject parameter)
	{
		this.parameter = parameter;
	}

	//----------------------------------------------------------------

	public List<String> getSubAnalysisObjectIDs()
	{
		return subAnalysisObjectIDs;
	}

	public void setSubAnalysisObjectIDs(List<String> subIDs)
	{
		this.subAnalysisObjectIDs = subIDs;
	}

	public void addSubAnalysisObjectID(String subID)
	{
		subAnalysisObjectIDs.add(subID);
	}

	//----------------------------------------------------------------

	public void setQcValue(double qcValue)
	{
		this.qcValue = qcValue;
	}

	public double getQcValue()
	{
		return qcValue;
	}

	//----------------------------------------------------------------

	/**
	 * Analyzers are run by their service through their own execute methods; as a pipeline step
	 * they have nothing to do.
	 */
	public AnalysisStatus execute(IProject project, List<ISample> samples, IProgressMonitor monitor)
	{
		// IStatus.OK is 0, and the status carries no message, exception or children.
		return new AnalysisStatus(IStatus.OK);
	}

	//----------------------------------------------------------------

	public void addListener(IAnalysisListener analysisListener)
	{
		// The contains check uses equals, so a listener already present is not added twice and
		// hears each event once.
		if (!listeners.contains(analysisListener))
		{
			listeners.add(analysisListener);
		}
	}

	public void removeListener(IAnalysisListener analysisListener)
	{
		// Removing a listener that is not registered leaves the list unchanged.
		listeners.remove(analysisListener);
	}

	protected void notifyListener(AnalysisEvent event)
	{
		// A copy is iterated so a listener may add or remove listeners while being notified
		// without a ConcurrentModificationException; such changes take effect from the next event.
		for (IAnalysisListener listener : new ArrayList<IAnalysisListener>(listeners))
		{
			listener.notify(event);
		}
	}

	//----------------------------------------------------------------

	public void setCancelable(boolean cancelable)
	{
		this.cancelable = cancelable;
	}

	public boolean isCancelable()
	{
		return cancelable;
	}

	public void setUnitOfWork(String unitOfWork)
	{
		this.unitOfWork = unitOfWork;
	}

	public String getUnitOfWork()
	{
		return unitOfWork;
	}
}
