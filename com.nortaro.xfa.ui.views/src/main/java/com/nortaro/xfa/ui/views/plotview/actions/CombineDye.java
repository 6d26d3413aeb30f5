/*
 * Toggle action for the plot view that switches the plot colour setting between combined and
 * separate dye display. It registers with the plot preference model as async observer, plot action
 * update listener and mode update listener. Each notice path re-reads the dye mode to set the
 * checked state and icon. run flips the mode in the shared preference setting, refreshes its own
 * look, then asks the model to apply the mode.
 */
package com.nortaro.xfa.ui.views.plotview.actions;

import com.nortaro.xfa.core.domain.settings.PlotColorsSetting;
import com.nortaro.xfa.core.domain.settings.PlotSetting;
import com.nortaro.xfa.ui.model.UIModelMgr;
import com.nortaro.xfa.ui.model.preferences.PlotPreferenceModel;
import com.nortaro.xfa.ui.views.ViewPlugin;

import java.util.Observable;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchPart;

public class CombineDye extends PlotAction {
    
    PlotPreferenceModel preferenceModel = (PlotPreferenceModel) UIModelMgr.getInstance().getModel("com.nortaro.xfa.ui.model.preferences.PlotPreferenceModel");
    ImageDescriptor selectedImage;
    ImageDescriptor depressedImage;
    
    public CombineDye() {
        
        this.preferenceModel.addAsyncObserver(this);
        this.preferenceModel.addPlotActionUpdateListener(this);
        this.preferenceModel.addModeUpdateListener(this);
        
        this.selectedImage = ViewPlugin.getImageDescriptor("plotviewIcons/combineDyes_b(16).png");
        this.depressedImage = ViewPlugin.getImageDescriptor("plotviewIcons/combineDyes_a(16).png");
        
        this.setToolTipText("Combine Dyes");
        updateAction();
    }
    
    public void run() {
        showBusy();
        
        // The setting object is fetched from the preference model on each run, and its dye mode is
        // changed in place.
        PlotColorsSetting colorsSetting = (PlotColorsSetting)this.preferenceModel.
                getPlotSettings().getPlotSettingElementById("com.nortaro.xfa.core.domain.settings.PlotColorsSetting");
        
        // toggle between dye mode 1 (combined) and 2
        if(colorsSetting != null) {
            if(colorsSetting.getDyeMode() == PlotColorsSetting.DYE_MODE_COMBINE_DYE) {
                colorsSetting.setDyeMode(PlotColorsSetting.DYE_MODE_SEPARATE_DYE);
            } else {
                colorsSetting.setDyeMode(PlotColorsSetting.DYE_MODE_COMBINE_DYE);
            }        
        }
        
        updateAction();
        
        // The action itself is passed as invoker; actionInvoked ignores any invoker that is a
        // CombineDye.
        this.preferenceModel.applyDyeMode(colorsSetting.getDyeMode(), colorsSetting.isOverlay(), this);
        
        showNormal();
    }
    
    public void actionInvoked(Object invoker, Object settings) {
        
        
        // Notices from any CombineDye are ignored. settings must be null or a PlotSetting,
        // otherwise the cast throws.
        if(!(invoker instanceof CombineDye) && (PlotSetting)settings != null) {
            updateAction();
        }
    }
    
    public void updateAction() {
        
        PlotColorsSetting colorsSetting = (PlotColorsSetting)this.preferenceModel.
                getPlotSettings().getPlotSettingElementById("com.nortaro.xfa.core.domain.settings.PlotColorsSetting");
        
        // Combined mode shows checked with the selected icon; any other mode shows unchecked with
        // the depressed icon.
        if(colorsSetting.getDyeMode() == PlotColorsSetting.DYE_MODE_COMBINE_DYE) {
            setChecked(true);
            setImageDescriptor(this.selectedImage);
        } else {
            setChecked(false);
            setImageDescriptor(this.depressedImage);
        }
    }

    @Override
    public void selectionChanged(IWorkbenchPart part, ISelection selection) {
        updateAction();        
    }
    
    public void updateStateForMode(final int mode) {
        
        // Disabled only while peaks are being edited; every other mode enables it.
        if(mode == PlotPreferenceModel.EDIT_PEAKS_MODE) {
            this.setEnabled(false);
        } else {
            this.setEnabled(true);
        }
    }
    
    @Override
    public void asyncUpdate(Observable o, Object arg) {
        if((PlotSetting)arg != null) {
            updateAction();
        }
    }
}
