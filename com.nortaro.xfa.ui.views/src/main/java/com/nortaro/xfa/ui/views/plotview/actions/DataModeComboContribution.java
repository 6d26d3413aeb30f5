/*
 * Toolbar combo box that chooses whether the plot's x axis is shown in base pairs or in scan
 * units. It fills the combo and selects the entry matching the stored x-axis mode. When the user
 * picks an entry, it writes the new mode to the plot view model's scaling setting and asks the
 * preference model to show the axis accordingly. Changes made elsewhere come back through
 * actionInvoked and through the observer path, which moves work to the display thread before
 * re-syncing the combo. The three registrations made in the constructor are removed in dispose.
 */
package com.nortaro.xfa.ui.views.plotview.actions;

import com.nortaro.xfa.core.domain.settings.PlotScalingSetting;
import com.nortaro.xfa.core.domain.settings.PlotSetting;
import com.nortaro.xfa.ui.model.AsyncObserver;
import com.nortaro.xfa.ui.model.UIModelMgr;
import com.nortaro.xfa.ui.model.plot.PlotViewModel;
import com.nortaro.xfa.ui.model.preferences.IModeUpdateListener;
import com.nortaro.xfa.ui.model.preferences.IPlotActionUpdateListener;
import com.nortaro.xfa.ui.model.preferences.PlotPreferenceModel;
import com.nortaro.xfa.ui.views.AsyncObserverTask;
import com.nortaro.xfa.ui.views.actions.ComboControlContribution;

import java.util.Observable;

import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.ui.PlatformUI;

public class DataModeComboContribution extends ComboControlContribution implements 
                                                                       IPlotActionUpdateListener,     
                                                                       AsyncObserver,
                                                                       IModeUpdateListener {
    
    PlotPreferenceModel preferenceModel = (PlotPreferenceModel) UIModelMgr.getInstance().getModel("com.nortaro.xfa.ui.model.preferences.PlotPreferenceModel");
    
    /**
     * Registers this contribution with the plot preference model.
     */
    public DataModeComboContribution() {
        
        this.preferenceModel.addAsyncObserver(this);
        this.preferenceModel.addPlotActionUpdateListener(this);   
        this.preferenceModel.addModeUpdateListener(this);
    }
        
    @Override
    protected void associateListeners() {
        
        // Entries are added in a fixed order, so index 0 means base pairs and index 1 means scan;
        // both the switch below and updateCombo rely on that order.
        final CCombo dataCombo = getCombo();
        this.setText("Mode: ");
        dataCombo.add("Basepairs");
        dataCombo.add("Scan");
        
        dataCombo.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                // The model is looked up on each selection. The setting changed is the plot
                // processor's scaling setting, not the one read from the preference model below.
                PlotViewModel model = (PlotViewModel) UIModelMgr.getInstance().getModel("com.nortaro.xfa.ui.model.plot.PlotViewModel");
                
                // x-axis mode 2 = base pairs, 1 = scan
                switch(dataCombo.getSelectionIndex()) {
                    
                    case 0:
                        setXAxisMode(2, model.getPlotProcessor().getPlotScalingStg());
                        break;
                    case 1:
                        setXAxisMode(1, model.getPlotProcessor().getPlotScalingStg());
                        break;
                }
            }
        });
        
        
        // Runs after the entries are added, so the initial select has items to choose from.
        PlotScalingSetting stg = (PlotScalingSetting)this.preferenceModel.
                    getPlotSettings().getPlotSettingElementById("com.nortaro.xfa.core.domain.settings.PlotScalingSetting");
        updateCombo(stg.getXAxisMode());
    }
    
    /**
     * update the combo box
     * @param selectedIndex
     */
    private void updateCombo(int selectedIndex) {
        
        // Maps stored mode to combo index: 1 (scan) selects index 1 and 2 (base pairs) selects
        // index 0. Any other mode leaves the selection unchanged. The combo may not exist or may
        // already be disposed when a notice arrives, hence the checks.
        switch(selectedIndex) {
            
            case 1:
                if(getCombo() != null && !getCombo().isDisposed()) {
                    getCombo().select(1);
                }
                break;
            case 2:
                if(getCombo() != null && !getCombo().isDisposed()) {
                    getCombo().select(0);
                }
                break;
        }       
    }
    
    /**
     * Action implementation for the combo box
     * @param mode
     * @param stg
     */
    private void setXAxisMode(int mode, PlotScalingSetting stg) {
        
        // The setting is updated first; base-pair display is requested only when mode is 2, and
        // this combo is passed as the source.
        stg.setXAxisMode(mode);
        PlotPreferenceModel preferenceModel = (PlotPreferenceModel) UIModelMgr.getInstance().getModel("com.nortaro.xfa.ui.model.preferences.PlotPreferenceModel");
        
        preferenceModel.displayXAxisInBasePairs(
                        (mode == 2), 
                                                    this, true);
    }

    /**
     * actionInvoked(Object arg) - use an invoked action to filter out the current
     * combos with the notification of "modified"
     * @param invoker
     * @param settings
     */
    public void actionInvoked(Object invoker, Object settings) {
        
        // Notices raised by any combo of this type are ignored. For all others, settings must be a
        // PlotSetting holding a scaling setting.
        if(!(invoker instanceof DataModeComboContribution)) {
            PlotScalingSetting stg = (PlotScalingSetting)((PlotSetting)settings).
                getPlotSettingElementById("com.nortaro.xfa.core.domain.settings.PlotScalingSetting");
            updateCombo(stg.getXAxisMode());
        }
    }
    
    public void update(Observable o, Object arg) {
        
        // Defers the work to the workbench display thread by wrapping o and arg in an
        // AsyncObserverTask, since SWT widgets may only be touched on that thread.
        PlatformUI.getWorkbench().getDisplay().asyncExec(
                new AsyncObserverTask(o, arg, this));
    }
    
    public void dispose() {
        super.dispose();
        
        // Unregisters from all three listener lists the constructor joined.
        if(this.preferenceModel != null) {
            this.preferenceModel.removePlotActionUpdateListener(this);
            this.preferenceModel.deleteObserver(this);
            this.preferenceModel.removeModeUpdateListener(this);
        }
    }
    
    public void updateStateForMode(final int mode) {
        
        // Before the control is created there is no combo, and the mode change is ignored.
        if(getCombo() != null) {
            if(mode == PlotPreferenceModel.EDIT_SIZESTANDARD_MODE) {
                getCombo().setEnabled(false);
            } else {
                getCombo().setEnabled(true);
            }
        } 
    }
    
    @Override
    public void asyncUpdate(Observable o, Object arg) {
        
        // arg must be a PlotSetting; the combo follows the x-axis mode held in its scaling
        // setting.
        PlotScalingSetting stg = (PlotScalingSetting)((PlotSetting)arg).
            getPlotSettingElementById("com.nortaro.xfa.core.domain.settings.PlotScalingSetting");
        updateCombo(stg.getXAxisMode());
    }
}
