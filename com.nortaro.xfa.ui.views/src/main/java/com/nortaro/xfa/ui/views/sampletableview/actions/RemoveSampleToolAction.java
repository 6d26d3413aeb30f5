/*
 * Toolbar button that removes the combined view's selected samples after confirmation, unless the
 * current project is locked. A click calls run(). selectionChanged enables the button only when
 * the first selected element is an ISample or a SampleNode. The combined view is looked up lazily
 * through initPart, so the constructor, run and dispose may each find it. dispose uses it to
 * remove this listener from the view's selection provider.
 */
package com.nortaro.xfa.ui.views.sampletableview.actions;

import com.nortaro.xfa.core.domain.sample.ISample;
import com.nortaro.xfa.ui.model.ApplicationModel;
import com.nortaro.xfa.ui.model.UIModelMgr;
import com.nortaro.xfa.ui.model.navigator.SampleNode;
import com.nortaro.xfa.ui.views.actions.ButtonControlContributionItem;
import com.nortaro.xfa.ui.views.combinedview.CombinedViewPart;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.ui.PlatformUI;

public class RemoveSampleToolAction extends ButtonControlContributionItem implements ISelectionChangedListener {
    /**
     * Cached combined view; once it is found, initPart never looks it up again.
     */
    CombinedViewPart part;
    public RemoveSampleToolAction(){
        super("Remove Files", IAction.AS_PUSH_BUTTON, "Remove Files", true);
        
        // At construction there may be no active window or page, in which case part stays null for
        // now.
        initPart();
    }
    
    /**
     * Looks up the combined view only while part is null. With no active window or page it stays
     * null, and run and dispose retry the lookup.
     */
    private void initPart(){
        if (part == null && PlatformUI.getWorkbench().getActiveWorkbenchWindow() != null) {
            if (PlatformUI.getWorkbench()
                    .getActiveWorkbenchWindow()
                    .getActivePage() != null) {								
                part = (CombinedViewPart) PlatformUI
                        .getWorkbench()
                        .getActiveWorkbenchWindow()
                        .getActivePage()
                        .findView("com.nortaro.xfa.ui.views.combinedview.CombinedView");	
            }
        }
    }
    
    @Override
    public void associateListeners() {
        getButton().addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                run();
            }
        });   
        

    }
    
    public void run(){
        initPart();
        // Without the combined view, the click is ignored.
        if (part == null) {
            return;
        }
    	
    	ApplicationModel appModel = (ApplicationModel) UIModelMgr.getInstance().getModel(
        		ApplicationModel.class.getName());
        
        // Without a registered ApplicationModel the click is ignored.
        if (appModel == null) {
        	return;
        }
    	
        // A null project counts as unlocked and goes on to the confirmation.
        if (appModel.getProject() != null && appModel.getProject().isImmutable()) {
        	MessageDialog.openError(part.getSite().getShell(),
        			"Add Samples", "Cannot remove samples from a locked project."); 
        } else {

            if (MessageDialog.openConfirm(part.getSite().getShell(),
                    "Remove Samples",
                    "Do you want to remove selected samples from the project")) {
                part.removeSamples();
            }
        }
    }



    @Override
    public void selectionChanged(SelectionChangedEvent event) {
        // The button is disabled first, so an empty, non-structured or non-sample selection leaves
        // it off.
        getButton().setEnabled(false);
        ISelection sel = event.getSelection();
        if (sel instanceof IStructuredSelection){
            if (!((IStructuredSelection) sel).isEmpty()){
                Object firstSel = ((IStructuredSelection) sel).getFirstElement();
                if (firstSel != null ){
                    // Only the first element is checked, so a mixed selection that begins with a
                    // sample still enables the button.
                    if (firstSel instanceof ISample || firstSel instanceof SampleNode){
                        getButton().setEnabled(true);
                        
                    } 
                }
            }

        }


    }
    
    @Override 
    public void	dispose(){
        super.dispose();
        // The lookup is retried here so the listener can still be removed when the view was not
        // found earlier.
        if (part  == null){
            initPart();
        }
        if (part != null){
            
            part.getSite().getSelectionProvider().removeSelectionChangedListener(this);
        }
    }


}
