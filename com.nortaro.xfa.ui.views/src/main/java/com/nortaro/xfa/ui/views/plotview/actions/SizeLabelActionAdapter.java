/*
 * Shared base for toolbar buttons that act on peaks selected in the plot view while the size
 * standard is being edited. initializevalues locates the plot view part, docked or detached, and
 * fills sizeStandard, selectedPeaks and peaks from the current plot selection. clearValues resets
 * those four fields, and subclasses supply associateListeners to register their listeners. dispose
 * looks up the same plot view part again and removes this object as a selection-changed listener
 * from that part's selection provider.
 */
package com.nortaro.xfa.ui.views.plotview.actions;

import com.nortaro.xfa.core.domain.parameters.ISizeStandard;
import com.nortaro.xfa.core.domain.sample.IPeak;
import com.nortaro.xfa.core.domain.sample.ISample;
import com.nortaro.xfa.core.domain.settings.PlotSizeStandardSetting;
import com.nortaro.xfa.ui.model.UIModelMgr;
import com.nortaro.xfa.ui.model.plot.PlotViewModel;
import com.nortaro.xfa.ui.model.plot.SelectablePeak;
import com.nortaro.xfa.ui.views.actions.ButtonControlContributionItem;
import com.nortaro.xfa.ui.views.plotview.PlotView;
import com.nortaro.xfa.ui.views.plotview.PlotViewPart;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.PlatformUI;

/**
 * Base class for actions working on the size standard peaks selected in the plot view.
 * This class extends ButtonControlContributionItem and implements ISelectionChangedListener 
 * interface. 
 */
public abstract class SizeLabelActionAdapter extends ButtonControlContributionItem
    implements ISelectionChangedListener {
    /* Plot view part reference */
    protected PlotViewPart plotViewPart;
    
    /*SizeStandard used to label the peaks */
    protected ISizeStandard sizeStandard;
    /**
     * Both lists are filled only by initializevalues. They are null after clearValues, and also
     * before any qualifying selection has been seen.
     */
    protected List<SelectablePeak> selectedPeaks;
    protected List<IPeak> peaks;

    /**
     * Constructor
     */
    public SizeLabelActionAdapter(final String id, int style, String commandId) {
        super(id, style, commandId, false);
    }

    /**
     * To Initialize the variable values to be used by this action
     */
    protected void initializevalues() {
        // found records whether a docked plot view reference matched, so the detached-view
        // fallback below runs only when none did.
        boolean found = false; 
        IViewReference[] viewRefs = null;
        if (PlatformUI.getWorkbench().getActiveWorkbenchWindow()
                .getActivePage() != null) {
            viewRefs = PlatformUI.getWorkbench().getActiveWorkbenchWindow()
                    .getActivePage().getViewReferences();
            for (IViewReference viewReference : viewRefs) {
                if (viewReference.getId().equals(
                        "com.nortaro.xfa.ui.sampleview.views.PlotView")) {
                    found = true;
                    // getView(false) does not restore a view that has not been created yet, so
                    // plotViewPart can still be null here; the null check after the search covers
                    // that case.
                    plotViewPart = (PlotViewPart) viewReference.getView(false);
                }
            }
            if (!found) {
                PlotViewModel pvm = (PlotViewModel) UIModelMgr.getInstance()
                        .getModel(PlotViewModel.class.getName());
                if (pvm.isDetached()) {
                    Object detachedWorkbenchPart = pvm.getDetachRef();
                    if (detachedWorkbenchPart != null) {
                        found = true;
                        plotViewPart = (PlotViewPart) detachedWorkbenchPart;
                    }
                }
            }
        }         
        // plotViewPart is not reset at the start of this method. If no view is found, a part from
        // an earlier call stays in use unless clearValues ran first.
        if (plotViewPart == null) {
            return;
        }
        PlotView plotView = plotViewPart.getPlotView();        
        ISelection selection = plotView.getPlotContainer().getSelection();
        PlotSizeStandardSetting plotSizeStdStg = plotView.getPlotProcessor().getPlotSizeStdStg();        
        // Nothing is collected unless the plot's size standard setting exists and is in edit mode.
        if ((plotSizeStdStg == null) || (!plotSizeStdStg.isEditSizeStandard())) {
            return;
        }
        if (selection instanceof IStructuredSelection) {
            if (((IStructuredSelection) selection).getFirstElement() instanceof SelectablePeak) {
                 this.peaks = new ArrayList<IPeak>();
                 // Only the first element is type-checked; the whole list is then iterated as
                 // SelectablePeak objects.
                 selectedPeaks = ((IStructuredSelection) selection).toList();
                 for (SelectablePeak selectablePeak : selectedPeaks) {
                     ISample sample = (ISample) selectablePeak.getParentObject();
                     IPeak peak = (IPeak) selectablePeak.getDataObject();
                     ISizeStandard sizeStandard = sample.getAnalysisParameter().getSizeStandard();
                     // A peak whose dye index differs from its sample's size standard dye stops
                     // the scan. For example, with a standard on dye 4, peaks on dye 4 are added
                     // until a peak on dye 2 is reached, so peaks holds only the earlier ones.
                     if (sizeStandard.getDyeIndex() != peak.getDyeIndex() ) {
                         return;
                     } else {
                         // The first accepted sample fixes sizeStandard, and every later sample
                         // must return the very same object, compared by reference. Because the
                         // field is not cleared here, a value left by an earlier call is also
                         // compared against unless clearValues ran in between.
                         if (this.sizeStandard == null) {
                             this.sizeStandard = sizeStandard; 
                         } else {
                             if (this.sizeStandard != sizeStandard) {
                                 return;                             
                             }
                         }
                     }
                     peaks.add(peak);
                 }
            }            
        }
    }
    
    /**
     * To clear the variable values used by this action
     */    
    protected void clearValues() {
        this.plotViewPart = null;
        this.sizeStandard = null;
        this.selectedPeaks = null;
        this.peaks = null;        
    }

    /**
     * Registers the listeners needed by the action.
     */
    public abstract void associateListeners();
    
    /**
     * For ISelectionChangedListener implementation.
     */
    public void selectionChanged(SelectionChangedEvent event) {

     }
    
    /**
     * For Disposing the listeners.
     * 
     */
    public void dispose() {
        super.dispose();
        boolean found = false;
        IViewReference[] viewRefs = null;
        // Unlike initializevalues, this also checks for an active workbench window before asking
        // it for its page.
        if (PlatformUI.getWorkbench().getActiveWorkbenchWindow() != null
                && PlatformUI.getWorkbench().getActiveWorkbenchWindow()
                .getActivePage() != null) {
            viewRefs = PlatformUI.getWorkbench().getActiveWorkbenchWindow()
                    .getActivePage().getViewReferences();
            for (IViewReference viewReference : viewRefs) {
                if (viewReference.getId().equals(
                        "com.nortaro.xfa.ui.sampleview.views.PlotView")) {
                    found = true;
                    PlotViewPart workbenchPart = (PlotViewPart) viewReference.getView(false);
                    if (workbenchPart != null) {
                        (workbenchPart).getSite().getSelectionProvider()
                                .removeSelectionChangedListener(this);
                    }
                }
            }
            if (!found) {
                PlotViewModel pvm = (PlotViewModel) UIModelMgr.getInstance()
                        .getModel(PlotViewModel.class.getName());
                if (pvm.isDetached()) {
                    // The detached part is removed as a listener only when the model reports the
                    // view detached and holds a non-null reference.
                    PlotViewPart detachedWorkbenchPart = (PlotViewPart) pvm.getDetachRef();
                    if (detachedWorkbenchPart != null) {
                        found = true;
                        detachedWorkbenchPart.getSite()
                                .getSelectionProvider()
                                .removeSelectionChangedListener(this);
                    }
                }
            }
        }
    }
}
