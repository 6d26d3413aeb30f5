/*
 * Lets the user edit the analysis method of one selected sample, either as a workbench view action
 * delegate or as a plain JFace action built with a table view. The selected samples are re-read
 * from the table view on init, on each selection change and before each run. run(IAction) acts
 * only when exactly one sample is selected and that sample has an analysis method. The edit is
 * done by an editor from ObjectFactory; unless it is cancelled, the sample is flagged for
 * analysis, the sample table model is notified and the table is redrawn.
 */
package com.nortaro.xfa.ui.views.sampletableview.actions;

import com.nortaro.xfa.core.domain.parameters.IAnalysisMethod;
import com.nortaro.xfa.core.domain.sample.ISample;
import com.nortaro.xfa.library.util.ObjectFactory;
import com.nortaro.xfa.ui.model.UIModelMgr;
import com.nortaro.xfa.ui.model.ViewModel;
import com.nortaro.xfa.ui.model.sampletable.SampleTableModel;
import com.nortaro.xfa.ui.views.combinedview.CombinedViewPart;
import com.nortaro.xfa.ui.views.interfaces.ISampleAnalysisMethodEditor;
import com.nortaro.xfa.ui.views.sampletableview.SampleTableView;
import com.nortaro.xfa.ui.views.sampletableview.SampleTableViewPart;

import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;

public class EditAnalysisMethodAction extends Action implements IViewActionDelegate
{
   /**
    * Set by the two-argument constructor or by init; getSelectedSamples reads it, so it must be
    * set before any run or selection change.
    */
   private SampleTableView view;
   private List<ISample> samples;

   public EditAnalysisMethodAction()
   {
      super();
   }

   public EditAnalysisMethodAction(SampleTableView view, String title)
   {
      super(title);
      this.view = view;
   }

   /**
    * Only a SampleTableViewPart or a CombinedViewPart supplies a table view; for any other part
    * the field keeps its previous value, which is null after the no-argument constructor.
    */
   public void init(IViewPart view)
   {
      if(view instanceof SampleTableViewPart)
      {
         this.view = ((SampleTableViewPart)view).getSampleTableView();

         getSelectedSamples();
      }
      else if(view instanceof CombinedViewPart)
      {
         this.view = ((CombinedViewPart)view).getSampleTableView();

         getSelectedSamples();
      }
   }

   private void getSelectedSamples()
   {
      samples = view.getSelectedSamples();
   }

   /**
    * Only one sample should be selected to edit the analysis method
    */
   @Override
   public void run()
   {
      // Re-reads the selection so a run started from a menu uses the table's current rows, not the
      // list cached at the last selection change.
      getSelectedSamples();
      run(this);
   }

   /**
    * Only one sample should be selected to edit the analysis method
    */
   public void run(IAction action)
   {
      ISample sample = getSample();
      if(sample == null)
         return;

      IAnalysisMethod method = getAnalysisMethod(sample);
      if(method == null)
         return;

      ISampleAnalysisMethodEditor editor =
         ObjectFactory.instance().get(ISampleAnalysisMethodEditor.class);

      editor.edit(sample);
      // An uncancelled edit is treated as a change even if no value differs.
      if(editor.editCancelled() != true)
      {
         SampleTableModel model = (SampleTableModel)
            UIModelMgr.getInstance().getModel("com.nortaro.xfa.ui.model.sampletable.SampleTableModel");

         // Flags the sample so it is analysed again with its edited method.
         sample.setAnalysisRequired(1);
         model.notifyModelDataChange(sample, ViewModel.CHANGED);
         view.getTable().redraw();
      }
   }

   /**
    * Yields null for a null list, an empty list or several samples; with three rows selected, run
    * returns at its first check.
    */
   private ISample getSample()
   {
      ISample sample = null;

      if(samples != null)
      {
         if(samples.size() == 1)
         {
            sample = samples.get(0);
         }
      }
      return sample;
   }

   private IAnalysisMethod getAnalysisMethod(ISample sample)
   {
      IAnalysisMethod method = null;

      method = sample.getAnalysisParameter().getAnalysisMethod();

      return method;
   }

   public void selectionChanged(IAction action, ISelection sel)
   {
      getSelectedSamples();
   }
}
