/*
 * Runs a list of analysis objects one after another on the same project, samples and monitor, in
 * list order. Each object's status becomes a child of an INFO-level parent status. configure
 * replaces the list outright, while addAnalysisObject creates it on first use. execute reads the
 * list size directly, so one of these two must be called first.
 */
package com.nortaro.xfa.core.analysis;

import com.nortaro.xfa.core.domain.sample.IProject;
import com.nortaro.xfa.core.domain.sample.ISample;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;

public class AnalysisPipeline
{

    //----------------------------------------------------------------

    protected List<IAnalysisObject> analysisObjects;

    //----------------------------------------------------------------

    public void configure(List<IAnalysisObject> analysisObjects)
    {
        // The caller's list is kept by reference, so later edits, including those made through
        // addAnalysisObject, change that same list.
        this.analysisObjects = analysisObjects;
    }

    public void addAnalysisObject(IAnalysisObject analysisObject, int index)
    {
        if (analysisObjects == null)
        {
            analysisObjects = new ArrayList<IAnalysisObject>();
        }

        // An index past the end appends instead of throwing. For example, index 5 on a list of 3
        // adds the object at position 3, while a negative index reaches List.add and throws.
        if ((index) > analysisObjects.size())
        {
            analysisObjects.add(analysisObject);
        }
        else
        {
            analysisObjects.add(index, analysisObject);
        }
    }

    //----------------------------------------------------------------

    public AnalysisStatus execute(IProject project, List<ISample> samples, IProgressMonitor monitor)
    {
        AnalysisStatus analysisStatus = new AnalysisStatus(IStatus.INFO);
        AnalysisStatus[] children = new AnalysisStatus[analysisObjects.size()];

        for (int i = 0; i < analysisObjects.size(); i++)
        {
            // Child statuses keep list positions. A failure reported in a status does not stop the
            // later objects, but a thrown exception ends the loop and propagates.
            children[i] = analysisObjects.get(i).execute(project, samples, monitor);
        }

        analysisStatus.setChildren(children);

        return analysisStatus;
    }

}
