/*
 * Saves a copy of the selected sample's analysis method under a new name the user enters, and
 * assigns that copy to the sample. Like the edit actions, it re-reads the selection from the table
 * view and acts only on one sample that has an analysis method. The SaveAsDialog gets this object
 * as its INameValidator, and isNameUnique and isPathLong pass their checks on to the analysis
 * method DAO. After OK, the method is cloned, renamed, written through the DAO, set on the sample
 * through the sample table model and reported to the reference data model as added. A
 * DataAccessException is shown to the user and logged.
 */
package com.nortaro.xfa.ui.views.sampletableview.actions;

import com.nortaro.xfa.core.domain.DataAccessException;
import com.nortaro.xfa.core.domain.parameters.IAnalysisMethod;
import com.nortaro.xfa.core.domain.sample.ISample;
import com.nortaro.xfa.da.IAnalysisMethodDAO;
import com.nortaro.xfa.library.util.ObjectFactory;
import com.nortaro.xfa.ui.model.UIModelMgr;
import com.nortaro.xfa.ui.model.ViewModel;
import com.nortaro.xfa.ui.model.referencedata.ReferenceDataModel;
import com.nortaro.xfa.ui.model.sampletable.SampleTableModel;
import com.nortaro.xfa.ui.views.ViewPlugin;
import com.nortaro.xfa.ui.views.combinedview.CombinedViewPart;
import com.nortaro.xfa.ui.views.library.INameValidator;
import com.nortaro.xfa.ui.views.library.SaveAsDialog;
import com.nortaro.xfa.ui.views.sampletableview.SampleTableView;
import com.nortaro.xfa.ui.views.sampletableview.SampleTableViewPart;

import java.util.List;

import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.PlatformUI;

public class ExtractSampleAnalysisMethodAction extends Action implements IViewActionDelegate,
                                                                         INameValidator
{
   private static final String NEW_NAME_MESSAGE = "Enter a unique name for the method";

   private static final String WARNING_TITLE = "Extract Sample Analysis Method";

   private SampleTableView view;
   private List<ISample> samples;

   public ExtractSampleAnalysisMethodAction()
   {
      super();
   }

   public ExtractSampleAnalysisMethodAction(SampleTableView view, String title)
   {
      super(title);
      this.view = view;
   }

   /**
    * The table view comes from a SampleTableViewPart or a CombinedViewPart; any other part leaves
    * the view field unchanged.
    */
   public void init(IViewPart view)
   {
      if (view instanceof SampleTableViewPart)
      {
         this.view = ((SampleTableViewPart) view).getSampleTableView();

         getSelectedSamples();
      }
      else if (view instanceof CombinedViewPart)
      {
         this.view = ((CombinedViewPart) view).getSampleTableView();

         getSelectedSamples();
      }
   }

   private void getSelectedSamples()
   {
      samples = view.getSelectedSamples();
   }

   /**
    * Only one sample should be selected to extract the analysis method
    */
   @Override
   public void run()
   {
      // Fetches the selection again so the run works on the rows selected now.
      getSelectedSamples();
      run(this);
   }

   /**
    * Only one sample should be selected to extract the analysis method
    */
   public void run(IAction action)
   {
      ISample sample = getSample();
      if (sample == null)
         return;

      IAnalysisMethod method = getAnalysisMethod(sample);
      if (method == null)
         return;

      Shell shell = PlatformUI.getWorkbench()
            .getActiveWorkbenchWindow()
            .getShell();

      // Passing this as the validator links the dialog to isNameUnique and isPathLong below.
      SaveAsDialog getname = new SaveAsDialog(shell, NEW_NAME_MESSAGE, this);
      if (getname.open() == Window.OK)
      {
         // The clone, not the method object the sample holds now, receives the new name and is
         // written.
         IAnalysisMethod newMethod = (IAnalysisMethod) method.clone();
         newMethod.setName(getname.getName());

         try
         {
            // The write comes first; if it throws, control jumps to the catch before the sample is
            // reassigned or the reference data model is told about the new method.
            getDAO().write(newMethod);
            setAnalysisMethod(sample, newMethod);
            ((ReferenceDataModel) UIModelMgr.getInstance()
                  .getModel("com.nortaro.xfa.ui.model.referencedata.ReferenceDataModel"))
                  .modelDataChanged(newMethod, ViewModel.ADD);

            view.getTable().redraw();
         }
         catch (DataAccessException e)
         {
            String errorMessage = "Unable to extract analysis method - see log file";

            MessageDialog.openWarning(shell, WARNING_TITLE, errorMessage);

            // The log entry carries the exception itself, which is the detail the user's message
            // points to.
            ViewPlugin.getDefault()
                  .getLog()
                  .log(new Status(Status.WARNING,
                                  WARNING_TITLE,
                                  0,
                                  errorMessage,
                                  e));
         }
      }
   }

   private void setAnalysisMethod(ISample sample, IAnalysisMethod method)
   {
      SampleTableModel model = (SampleTableModel)
         UIModelMgr.getInstance().getModel("com.nortaro.xfa.ui.model.sampletable.SampleTableModel");

      // Without a registered sample table model, the new method is still written and reported as
      // added, but the sample keeps its old method.
      if(model != null)
      {
         model.setAnalysisMethod(sample, method);
      }
   }

   private IAnalysisMethodDAO getDAO()
   {
      // Looked up from ObjectFactory on each call rather than kept in a field.
      return ObjectFactory.instance().get(IAnalysisMethodDAO.class);
   }

   /**
    * Gives the sample only when exactly one is selected; a null, empty or larger list gives null
    * and run stops.
    */
   private ISample getSample()
   {
      ISample sample = null;

      if (samples != null)
      {
         if (samples.size() == 1)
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

   /**
    * Called through INameValidator; the DAO decides whether the name is already taken.
    */
   public boolean isNameUnique(String newName)
   {
      return getDAO().isUniqueName(newName);
   }

   /**
    * Also part of INameValidator; the DAO decides whether the path is too long.
    */
   public boolean isPathLong(String pathName)
   {
      return getDAO().isPathLong(pathName);
   }
}
