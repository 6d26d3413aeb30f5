/*
 * Edits a sample's analysis method and reports whether editing was cancelled.
 */
package com.nortaro.xfa.ui.views.interfaces;

import com.nortaro.xfa.core.domain.sample.ISample;

public interface ISampleAnalysisMethodEditor
{
   public void edit( ISample sampleToEdit );

   public boolean editCancelled();
}
