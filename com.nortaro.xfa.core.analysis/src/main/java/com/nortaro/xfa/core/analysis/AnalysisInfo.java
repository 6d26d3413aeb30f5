/*
 * Holds the error message of an analysis step and can be copied shallowly through clone.
 */
package com.nortaro.xfa.core.analysis;

public class AnalysisInfo implements Cloneable
{
    //----------------------------------------------------------------

    protected String errorMessage;

    //----------------------------------------------------------------


    public Object clone()
    {
        AnalysisInfo analysisInfo = null;

        try
        {
            // Object.clone copies the fields as they are, so the copy refers to the same immutable
            // message String.
            analysisInfo = (AnalysisInfo) super.clone();
        }
        catch (CloneNotSupportedException cns)
        {
            // The class implements Cloneable, so this branch is not expected to run; it becomes an
            // unchecked InternalError rather than a checked exception.
            throw new InternalError();
        }

        return analysisInfo;
    }

    //----------------------------------------------------------------

    public void setErrorMessage(String errorMessage)
    {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage()
    {
        return this.errorMessage;
    }

}
