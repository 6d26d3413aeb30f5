package com.nortaro.xfa.core.analysis;

import com.nortaro.xfa.core.domain.IParameterDataObject;
import com.nortaro.xfa.core.domain.sample.IProject;
import com.nortaro.xfa.core.domain.sample.ISample;

import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * A service or analyzer created from an extension element. The registry sets id, names and
 * parameter before use, and for services also category, order, unit and cancelable.
 */
public interface IAnalysisObject
{
    /**
     * Expected values for the unit of work, read from a service element's "unit" attribute. The
     * registry does not check the value against them.
     */
    public static final String UNIT_SAMPLE = "SAMPLE";
    public static final String UNIT_RUN = "RUN";
    public static final String UNIT_PROJECT = "PROJECT";

    //----------------------------------------------------------------

    public String getId();

    public void setId(String id);

    public String getName();

    public void setName(String name);

    public String getDisplayName();

    public void setDisplayName(String name);

    //----------------------------------------------------------------

    public String getCategory();

    /**
     * Set from a service element's "category" attribute and may be null. Analyzers never receive
     * one from the registry.
     */
    public void setCategory(String category);

    public int getAnalysisOrder();

    /**
     * Parsed from the required "order" attribute of a service element; the registry itself does
     * not sort by it.
     */
    public void setAnalysisOrder(int order);

    //----------------------------------------------------------------

    public IParameterDataObject getParameter();

    /**
     * The registry sets the parameter's analyzer id to this object's id before calling this.
     */
    public void setParameter(IParameterDataObject parameter);

    //----------------------------------------------------------------

    public List<String> getSubAnalysisObjectIDs();

    public void setSubAnalysisObjectIDs(List<String> subIDs);

    /**
     * Sub IDs are separate from the requires entries, which the registry keeps on the parameter as
     * sub parameter objects.
     */
    public void addSubAnalysisObjectID(String subID);

    //----------------------------------------------------------------

    public void setQcValue(double qcValue);

    public double getQcValue();

    //----------------------------------------------------------------
    public AnalysisStatus execute(IProject project, List<ISample> samples, IProgressMonitor monitor);

    //----------------------------------------------------------------

    public void addListener(IAnalysisListener analysisListener);

    /**
     * Counterpart of addListener; removes a listener registered earlier.
     */
    public void removeListener(IAnalysisListener analysisListener);

    //----------------------------------------------------------------

    /**
     * Set whether this analyzer is cancelable or not.
     * @param cancelable Whether this analyzer is cancelable or not.
     */
    public void setCancelable(boolean cancelable);

    /**
     * Tests if this analyzer is cancelable or not.
     * @return If this analyzer is cancelable or not.
     */
    public boolean isCancelable();

    /**
     * Set unit of work.
     * @param unitOfWork Unit of work.
     */
    public void setUnitOfWork(String unitOfWork);

    /**
     * Return unit of work.
     * @return Unit of work.
     */
    public String getUnitOfWork();
}
