/*
 * Callback interface through which analysis objects report events to their registered listeners.
 */
package com.nortaro.xfa.core.analysis;

import java.util.EventListener;

public interface IAnalysisListener extends EventListener
{
    public void notify(AnalysisEvent event);
}
