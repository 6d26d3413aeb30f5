/*
 * Lets the user edit the size standard of one selected sample, used either as a workbench view
 * action delegate or as a JFace action given its table view directly. The samples list is
 * refreshed from the view at init, on every selection change and at the start of run().
 * run(IAction) proceeds only for a single selected sample whose analysis parameter has a size
 * standard. Editing goes through an ISampleSizeStandardEditor from ObjectFactory; when not
 * cancelled, the sample is marked for analysis, the sample table model reports it as changed and
 * the table is repainted.
 */
package com.nortaro.xfa.ui.views.sampletableview.actions;

import com.nortaro.xfa.core.domain.parameters.ISizeStandard;
import com.nortaro.xfa.core.domain.sample.ISample;
import com.nortaro.xfa.library.util.ObjectFactory;
import com.nortaro.xfa.ui.model.UIModelMgr;
import com.nortaro.xfa.ui.model.ViewModel;
import com.nortaro.xfa.ui.model.sampletable.SampleTableModel;
import com.nortaro.xfa.ui.views.combinedview.CombinedViewPart;
import com.nortaro.xfa.ui.views.interfaces.ISampleSizeStandardEditor;
import com.nortaro.xfa.ui.views.sampletableview.SampleTableView;
import com.nortaro.xfa.ui.views.sampletableview.SampleTableViewPart;

import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;

public class EditSizeStandardAction extends Action implements IViewActionDelegate
{
   private SampleTableView view;
   private List<ISample> samples;

   public EditSizeStandardAction()
   {
      super();
   }

   public EditSizeStandardAction(SampleTableView view, String title)
   {
      super(title);
      this.view = view;
   }

   public void init(IViewPart view)
   {
      // The two checks are separate ifs, so a part matching both ends with the CombinedViewPart's
      // table view; a part matching neither leaves the view field as it was.
      if(view instanceof SampleTableViewPart)
      {
         this.view = ((SampleTableViewPart)view).getSampleTableView();
         getSelectedSamples();
      }
      if(view instanceof CombinedViewPart)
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
    * Only one sample should be selected to edit the size standard
    */
   @Override
   public void run()
   {
      // Refreshes the cached selection so the run sees the rows currently selected.
      getSelectedSamples();
      run(this);
   }

   /**
    * Only one sample should be selected to edit the size standard
    */
   public void run(IAction action)
   {
      ISample sample = getSample();
      if(sample == null)
         return;

      // A sample without a size standard is skipped without opening the editor.
      ISizeStandard sizeStandard = getSizeStandard(sample);
      if(sizeStandard == null)
         return;

      ISampleSizeStandardEditor editor =
         ObjectFactory.instance().get(ISampleSizeStandardEditor.class);

      editor.edit(sample);
      if(editor.editCancelled() != true)
      {
         SampleTableModel model = (SampleTableModel)
            UIModelMgr.getInstance().getModel("com.nortaro.xfa.ui.model.sampletable.SampleTableModel");

         // A new size standard changes the result, so the sample is marked to be analysed again.
         sample.setAnalysisRequired(1);
         model.notifyModelDataChange(sample, ViewModel.CHANGED);
         view.getTable().redraw();
      }
   }

   /**
    * Returns a sample only for a list of exactly one; null, empty or two or more give null, and
    * run then does nothing.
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

   private ISizeStandard getSizeStandard(ISample sample)
   {
      ISizeStandard sizeStandard = null;

      // Expects getAnalysisParameter() to give an object for every sample that reaches here.
      sizeStandard = sample.getAnalysisParameter().getSizeStandard();

      return sizeStandard;
   }

   public void selectionChanged(IAction action, ISelection sel)
   {
      getSelectedSamples();
   }
}
