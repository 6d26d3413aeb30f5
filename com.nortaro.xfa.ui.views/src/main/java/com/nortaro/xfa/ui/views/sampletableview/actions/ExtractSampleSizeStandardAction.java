/*
 * Copies the size standard of the single selected sample under a new name that the user chooses,
 * saves the copy, and assigns it to that sample. The action runs either as a view delegate, where
 * init takes the sample table view from a SampleTableViewPart or CombinedViewPart, or as a plain
 * Action built with a view. run() and selectionChanged refresh the selected-sample list from the
 * view before run(IAction) reads it. The action is also the save dialog's name validator and
 * passes both checks to the size standard DAO. On a successful write it updates the sample table
 * and reference data models and redraws the table.
 */
package com.nortaro.xfa.ui.views.sampletableview.actions;

import com.nortaro.xfa.core.domain.DataAccessException;
import com.nortaro.xfa.core.domain.parameters.ISizeStandard;
import com.nortaro.xfa.core.domain.sample.ISample;
import com.nortaro.xfa.da.ISizeStandardDAO;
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

public class ExtractSampleSizeStandardAction extends Action implements
        IViewActionDelegate, INameValidator {

    private static final String NEW_NAME_MESSAGE = "Enter a unique name for the size standard";
    private static final String WARNING_TITLE = "Extract Sample Size Standard";
    /**
     * Snapshot of the view's selection, taken by init, run() and selectionChanged; it stays null
     * until the first of these runs.
     */
    private List<ISample> samples;
    private SampleTableView view;

    public ExtractSampleSizeStandardAction() {
        super();
    }

    public ExtractSampleSizeStandardAction(SampleTableView view, String text){
        super(text);
        this.view = view;
    }

    @Override
    public void init(IViewPart view) {
        // For any other part type the view field keeps its earlier value (null with the
        // no-argument constructor) and no selection is read.
        if (view instanceof SampleTableViewPart) {
            this.view = ((SampleTableViewPart) view).getSampleTableView();
            getSelectedSamples();
        } else if (view instanceof CombinedViewPart) {
            this.view = ((CombinedViewPart) view).getSampleTableView();
            getSelectedSamples();
        }

    }

    private void getSelectedSamples() {
        // Reads from view, so the view must already be set by init or the two-argument
        // constructor.
        samples = view.getSelectedSamples();
    }

    @Override
    public void run() {
        getSelectedSamples();
        run(this);
    }

    @Override
    public void run(IAction action) {

        // A null sample (zero or several selected) gives a null size standard, so the whole method
        // then does nothing.
        ISample sample = getSample();
        ISizeStandard sizeStandard = getSizeStandard(sample);

        if (sizeStandard != null) {
            Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow()
                    .getShell();
            SaveAsDialog dialog = new SaveAsDialog(shell,
                    NEW_NAME_MESSAGE, this);
            int value = dialog.open();
            if (value == Window.OK) {
                // The new name is set on the clone returned here, not on the object the sample
                // currently holds.
                sizeStandard = (ISizeStandard) sizeStandard.clone();
                sizeStandard.setName(dialog.getName());
                try {
                    // The write comes before the sample is reassigned, so a DataAccessException
                    // leaves the sample and both models unchanged.
                    getDAO().write(sizeStandard);
                    setSizeStandard(sample, sizeStandard);
                    ((ReferenceDataModel) UIModelMgr.getInstance().getModel(
                            ReferenceDataModel.class.getName()))
                            .modelDataChanged(sizeStandard, ViewModel.ADD);
                    this.view.getTable().redraw();
                } catch (DataAccessException e) {
                    String message = "Unable to save size standard - see log file";
                    MessageDialog.openWarning(shell, WARNING_TITLE, message);
                    ViewPlugin.getDefault().getLog()
                            .log(new Status(Status.WARNING, WARNING_TITLE, 0, message, e));
                }
            }
        }
        return;
    }

    private void setSizeStandard(ISample sample, ISizeStandard sizeStandard) {
        SampleTableModel model = (SampleTableModel) UIModelMgr.getInstance()
                .getModel(SampleTableModel.class.getName());
        // With no SampleTableModel registered, the copy is still saved and announced, but the
        // sample keeps its old standard.
        if (model != null) {
            model.setSizeStandard(sample, sizeStandard);
        }
    }

    private ISizeStandardDAO getDAO() {
        return ObjectFactory.instance().get(ISizeStandardDAO.class);
    }

    private ISample getSample() {
        ISample sample = null;
        // Exactly one selected sample is required; for example, two selected samples give null.
        if (samples != null && samples.size() == 1) {
            sample = samples.get(0);
        }
        return sample;
    }

    private ISizeStandard getSizeStandard(ISample sample) {
        ISizeStandard sizeStandard = null;
        // no single sample selected
        if (sample == null) {
            return sizeStandard;
        }
        return sample.getAnalysisParameter().getSizeStandard();
    }

    @Override
    public void selectionChanged(IAction action, ISelection selection) {
        getSelectedSamples();
    }

    @Override
    public boolean isNameUnique(String name) {
        // This method and isPathLong serve as the INameValidator that the SaveAsDialog receives as
        // this action.
        return getDAO().isUniqueName(name);
    }

    @Override
    public boolean isPathLong(String path) {
        return getDAO().isPathLong(path);
    }

}
