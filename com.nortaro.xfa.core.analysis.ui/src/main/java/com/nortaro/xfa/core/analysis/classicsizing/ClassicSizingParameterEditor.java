/*
 * Parameter editor whose only added behaviour is reporting a height and width of zero.
 */
package com.nortaro.xfa.core.analysis.classicsizing;

import com.nortaro.xfa.core.analysis.AbstractParameterEditor;

public class ClassicSizingParameterEditor extends AbstractParameterEditor
{

    public int getHeight()
    {
        return 0;
    }

    public int getWidth()
    {
        return 0;
    }

}
