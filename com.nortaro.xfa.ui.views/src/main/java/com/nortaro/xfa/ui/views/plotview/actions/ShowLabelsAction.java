/*
 * Adds a toolbar push button that opens a small popup for controlling peak labels on the plot. The
 * popup reads and writes the shared label setting held by the plot preference model. Each click
 * builds a new shell with a master checkbox, a "show" row (mode combo, From/To range, push
 * button), a "clear" row of the same shape, and a retain checkbox. Each control updates the
 * setting object first and then notifies the preference model, passing this item as the caller.
 * When the model reports a change from any other caller through actionInvoked, updateValues copies
 * the setting back into whichever widgets exist. While the popup is open the toolbar item is
 * disabled, and the popup disposes itself as soon as it loses focus.
 */
package com.nortaro.xfa.ui.views.plotview.actions;

import com.nortaro.xfa.core.domain.settings.PlotLabelSetting;
import com.nortaro.xfa.ui.model.UIModelMgr;
import com.nortaro.xfa.ui.model.preferences.PlotPreferenceModel;
import com.nortaro.xfa.ui.views.actions.ButtonControlContributionItem;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Show labels action
 * 
 */
@SuppressWarnings("rawtypes")
public class ShowLabelsAction  extends ButtonControlContributionItem {
    /**
     * Chooses the show mode. Its items are ordered label6, label1, label2, label3, and the
     * select(0..3) calls that restore state depend on that order.
     */
    Combo labelCombo;
    /**
     * Chooses the clear mode, with the same item order as labelCombo, so the restore switches use
     * the same indexes.
     */
    Combo clearlabelCombo;
    /**
     * Free-text lower bound of the show range. It is parsed to a number only when Label Peaks is
     * pressed.
     */
    Text showFromValue ;
    Text showToValue; 
    /**
     * Bounds of the clear range, parsed only when Clear Labels is pressed.
     */
    Text clearFromValue;
    Text clearToValue;
    /**
     * Looked up once, when this item is constructed. The button listener and setClearLabelsFor
     * look the model up again instead of using this field.
     */
    PlotPreferenceModel preferenceModel = 
            (PlotPreferenceModel)UIModelMgr.getInstance().getModel(PlotPreferenceModel.class.getName());
    Button showLblsForAllPeaksBtn;
    Button showLblForPeakRangeBtn;
    Button clearAllLblBtn;
    Button retainLabelBtn;
    /**
     * The most recent popup. A new one is assigned on every button click. updateValues checks it
     * so that it skips work once that popup has been disposed.
     */
    Shell s ;
    /**
     * Instantiates a new shows the labels action.
     */
    public ShowLabelsAction() {
        super("Show Labels", Action.AS_PUSH_BUTTON, "Show Labels...", true);
    }
    
    @Override
    public void associateListeners() {

        // All popup widgets are created inside this listener. Every widget field is therefore
        // reassigned on each click and refers to the newest popup only.
        getButton().addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                // Final, so the anonymous listeners below capture it. Those listeners read the
                // stored modes and label strings from this object, not from the widgets.
                final PlotLabelSetting setting=((PlotLabelSetting)((PlotPreferenceModel)UIModelMgr.
                        getInstance().getModel(PlotPreferenceModel.class.getName())).getPlotSettings().getPlotSettingElementById(PlotLabelSetting.class.getName()));              
                
                // Child of the button's shell, created with the default shell style.
                s = new Shell(getButton().getShell());
                s.setLayout(new GridLayout());
               
//              Show Labels Group
                Composite composite = new Composite(s,SWT.NONE);
                // Six columns. The master checkbox spans the whole first row. The show and clear
                // rows each hold six cells: button, combo, From label, From text, To label, To
                // text. The retain checkbox then spans three.
                composite.setLayout(new GridLayout(6, false));                
                         
                showLblsForAllPeaksBtn = new Button(composite, SWT.CHECK);
                showLblsForAllPeaksBtn.setText("Show Labels "); 
                GridData gd = new GridData();
                gd.horizontalSpan = 6;
                showLblsForAllPeaksBtn.setLayoutData(gd);
                // Initial state comes from the stored setting, not from an earlier popup.
                showLblsForAllPeaksBtn.setSelection(setting.isShowLabels());
                showLblsForAllPeaksBtn.addSelectionListener(new SelectionAdapter(){
                    @Override
                    public void widgetSelected(final SelectionEvent e1) {
                        // The master checkbox enables or disables every other control. The range
                        // fields also depend on the stored mode, not on the combo's current item:
                        // the combo choice is only stored when Label Peaks or Clear Labels is
                        // pressed. Example: the stored show mode is all peaks and the box is
                        // re-checked; From/To stay disabled even if the combo shows label1.
                        labelCombo.setEnabled(showLblsForAllPeaksBtn.getSelection());
                        showFromValue.setEnabled(( showLblsForAllPeaksBtn.getSelection() &&
                                (setting.getShowLabelFor() != PlotLabelSetting.LABEL_SHOW_ALL_PEAKS)) );
                        showToValue.setEnabled(( showLblsForAllPeaksBtn.getSelection() &&
                                (setting.getShowLabelFor() != PlotLabelSetting.LABEL_SHOW_ALL_PEAKS)) );
                        clearlabelCombo.setEnabled(showLblsForAllPeaksBtn.getSelection());
                        clearFromValue.setEnabled((showLblsForAllPeaksBtn.getSelection()) &&
                                (setting.getClearLabelFor() != PlotLabelSetting.LABEL_SHOW_ALL_PEAKS));
                        clearToValue.setEnabled((showLblsForAllPeaksBtn.getSelection()) &&
                                (setting.getClearLabelFor() != PlotLabelSetting.LABEL_SHOW_ALL_PEAKS)) ;
                        showLblForPeakRangeBtn.setEnabled(showLblsForAllPeaksBtn.getSelection());
                        clearAllLblBtn.setEnabled(showLblsForAllPeaksBtn.getSelection());
                        retainLabelBtn.setEnabled(showLblsForAllPeaksBtn.getSelection());
                        // Shows a busy cursor around the model call. showNormal clears it later
                        // through asyncExec.
                        showBusy(s);
                        // Writes the flag into the setting and notifies the model right away; no
                        // other button has to be pressed.
                        setShowLabel(showLblsForAllPeaksBtn.getSelection());
                        showNormal(s);
                    }
                });
                
                
                
                showLblForPeakRangeBtn = new Button(composite, SWT.PUSH);
                showLblForPeakRangeBtn.setText("Label Peaks ");   
                gd = new GridData();
                gd.horizontalSpan = 1;
                gd.horizontalIndent=20;
                showLblForPeakRangeBtn.setLayoutData(gd);
                showLblForPeakRangeBtn.addSelectionListener(new SelectionAdapter(){
                    @Override
                    public void widgetSelected(final SelectionEvent e1) {

                        // label mode codes: label6 = 1, label1 = 4, label3 = 8, label2 = 16
                        int labelFor= PlotLabelSetting.LABEL_SHOW_ALL_PEAKS;
                                        
                        // Maps the combo text to a mode by comparing it with the label strings
                        // stored in the setting. The combo is DROP_DOWN, so typed text that
                        // matches none of them keeps the all-peaks default. If two label strings
                        // are equal, the earlier branch wins.
                        if(labelCombo.getText().equals(setting.getLabel1())){
                            labelFor = PlotLabelSetting.LABEL_SHOW_PEAK_WITH_HEIGHT;
                        }else if(labelCombo.getText().equals(setting.getLabel2())){
                            labelFor = PlotLabelSetting.LABEL_SHOW_PEAK_WITH_AREA;
                        }else if(labelCombo.getText().equals(setting.getLabel3())){
                            labelFor = PlotLabelSetting.LABEL_SHOW_PEAK_WITH_SIZE;
                        }else if(labelCombo.getText().equals(setting.getLabel6())){
                            labelFor = PlotLabelSetting.LABEL_SHOW_ALL_PEAKS;
                        }
                        
                        showBusy(s);
                        // Passes the raw field text. Parsing and the zero fallback happen in
                        // setShowLabelsFor.
                        setShowLabelsFor(showFromValue.getText() , showToValue.getText(), labelFor);
                        showNormal(s);
                    }
                });
                
                // Created after the Label Peaks button so it sits in the next grid cell. Listeners
                // that refer to it or to later widgets run only after the whole popup is built.
                labelCombo = new Combo(composite,SWT.DROP_DOWN);
                gd = new GridData();
                gd.horizontalSpan = 1;
                labelCombo.setLayoutData(gd);                
                labelCombo.setItems(new String[]{setting.getLabel6(),setting.getLabel1(),setting.getLabel2(),setting.getLabel3()});
                labelCombo.addSelectionListener(new SelectionAdapter() {
                    @Override
                    public void widgetSelected(final SelectionEvent e1) {

                        // Picking an item changes only which range fields are enabled. The mode is
                        // not written to the setting here; that happens when Label Peaks is
                        // pressed.
                        int labelFor= PlotLabelSetting.LABEL_SHOW_ALL_PEAKS;
                        int labelValue=labelFor; 
                        if(labelCombo.getItem(labelCombo.getSelectionIndex()).equals(setting.getLabel1())){
                            labelValue = PlotLabelSetting.LABEL_SHOW_PEAK_WITH_HEIGHT;
                            showFromValue.setEnabled(true);
                            showToValue.setEnabled(true);
                            labelCombo.setEnabled(true);
                        }else if(labelCombo.getItem(labelCombo.getSelectionIndex()).equals(setting.getLabel2())){
                            labelValue = PlotLabelSetting.LABEL_SHOW_PEAK_WITH_AREA;
                            showFromValue.setEnabled(true);
                            showToValue.setEnabled(true);
                            labelCombo.setEnabled(true);
                        }else if(labelCombo.getItem(labelCombo.getSelectionIndex()).equals(setting.getLabel3())){
                            labelValue = PlotLabelSetting.LABEL_SHOW_PEAK_WITH_SIZE;
                            showFromValue.setEnabled(true);
                            showToValue.setEnabled(true);
                            labelCombo.setEnabled(true);
                        }else if(labelCombo.getItem(labelCombo.getSelectionIndex()).equals(setting.getLabel6())){
                            labelValue = PlotLabelSetting.LABEL_SHOW_ALL_PEAKS;
                            // Choosing all peaks disables the range fields, because a range has no
                            // meaning in that mode.
                            showFromValue.setEnabled(false);
                            showToValue.setEnabled(false);
                        }
                    }
                });
               
            Label showFromLabel = new Label(composite, SWT.NONE);
            showFromLabel.setText("From: ");  
            gd = new GridData();
            gd.horizontalSpan = 1;
            showFromLabel.setLayoutData(gd);    
              
            // Fixed 40-pixel width hint, so the field keeps its size whatever number it shows.
            showFromValue= new Text(composite, SWT.BORDER );
            showFromValue.setText("      ");
            gd = new GridData();
            gd.horizontalSpan = 1;
            gd.widthHint=40;
            showFromValue.setLayoutData(gd);   
            // Shows the text form of the stored lower bound, for example 12.5 becomes "12.5", so a
            // popup reopens with the values last applied.
            showFromValue.setText(String.valueOf(setting.getShowPeakLabelWithFromValue()));
       
                Label showToLabel = new Label(composite, SWT.NONE);
                showToLabel.setText("To: ");  
                gd = new GridData();
                gd.horizontalSpan = 1;
                showToLabel.setLayoutData(gd);    
                  
                showToValue= new Text(composite, SWT.BORDER );
                showToValue.setText("      ");
                gd = new GridData();
                gd.horizontalSpan = 1;
                gd.widthHint=40;
                showToValue.setLayoutData(gd);   
                showToValue.setText(String.valueOf(setting.getShowPeakLabelWithToValue()));

                // Restores the combo from the stored show mode, using the index order set above.
                // Example: the height mode selects index 1, which is label1, and enables the range
                // fields.
                switch(setting.getShowLabelFor()){
                case PlotLabelSetting.LABEL_SHOW_PEAK_WITH_HEIGHT:{
                    labelCombo.select(1);
                    showFromValue.setEnabled(true);
                    showToValue.setEnabled(true);
                    break;    
                }
                case PlotLabelSetting.LABEL_SHOW_PEAK_WITH_AREA:{
                    labelCombo.select(2);
                    showFromValue.setEnabled(true);
                    showToValue.setEnabled(true);
                    break;    
                }
                case PlotLabelSetting.LABEL_SHOW_PEAK_WITH_SIZE:{
                    labelCombo.select(3);
                    showFromValue.setEnabled(true);
                    showToValue.setEnabled(true);
                    break;    
                }
                case PlotLabelSetting.LABEL_SHOW_ALL_PEAKS:{
                    labelCombo.select(0);
                    showFromValue.setEnabled(false);
                    showToValue.setEnabled(false);
                    break;    
                }
                }
                // Mirrors Label Peaks, but works on the clear mode and the clear range.
                clearAllLblBtn = new Button(composite, SWT.PUSH);
                clearAllLblBtn.setText("Clear Labels");   
                gd = new GridData();
                gd.horizontalSpan = 1;
                gd.horizontalIndent=20;
                clearAllLblBtn.setLayoutData(gd);
                clearAllLblBtn.addSelectionListener(new SelectionAdapter(){
                    @Override
                    public void widgetSelected(final SelectionEvent e1) {

                        int labelFor= PlotLabelSetting.LABEL_SHOW_ALL_PEAKS;
                                        
                        // Same text-to-mode mapping as the show row, applied to the clear combo.
                        // Unmatched typed text keeps all peaks.
                        if(clearlabelCombo.getText().equals(setting.getLabel1())){
                            labelFor = PlotLabelSetting.LABEL_SHOW_PEAK_WITH_HEIGHT;
                        }else if(clearlabelCombo.getText().equals(setting.getLabel2())){
                            labelFor = PlotLabelSetting.LABEL_SHOW_PEAK_WITH_AREA;
                        }else if(clearlabelCombo.getText().equals(setting.getLabel3())){
                            labelFor = PlotLabelSetting.LABEL_SHOW_PEAK_WITH_SIZE;
                        }else if(clearlabelCombo.getText().equals(setting.getLabel6())){
                            labelFor = PlotLabelSetting.LABEL_SHOW_ALL_PEAKS;
                        }
                    
                        showBusy(s);
                        // Raw text again. setClearLabelsFor parses it and falls back to zero.
                        setClearLabelsFor(clearFromValue.getText() , clearToValue.getText(), labelFor);
                        showNormal(s);
                    }
                });
                
                clearlabelCombo = new Combo(composite,SWT.DROP_DOWN);
                gd = new GridData();
                gd.horizontalSpan = 1;
                clearlabelCombo.setLayoutData(gd);                
                clearlabelCombo.setItems(new String[]{setting.getLabel6(),setting.getLabel1(),setting.getLabel2(),setting.getLabel3()});
                // Like the show combo, this only toggles the clear range fields and stores
                // nothing.
                clearlabelCombo.addSelectionListener(new SelectionAdapter() {
                    @Override
                    public void widgetSelected(final SelectionEvent e1) {

                        int labelFor= PlotLabelSetting.LABEL_SHOW_ALL_PEAKS;
                        int labelValue=labelFor; 
                        if(clearlabelCombo.getItem(clearlabelCombo.getSelectionIndex()).equals(setting.getLabel1())){
                            labelValue = PlotLabelSetting.LABEL_SHOW_PEAK_WITH_HEIGHT;
                            clearFromValue.setEnabled(true);
                            clearToValue.setEnabled(true);
                        }else if(clearlabelCombo.getItem(clearlabelCombo.getSelectionIndex()).equals(setting.getLabel2())){
                            labelValue = PlotLabelSetting.LABEL_SHOW_PEAK_WITH_AREA;
                            clearFromValue.setEnabled(true);
                            clearToValue.setEnabled(true);
                        }else if(clearlabelCombo.getItem(clearlabelCombo.getSelectionIndex()).equals(setting.getLabel3())){
                            labelValue = PlotLabelSetting.LABEL_SHOW_PEAK_WITH_SIZE;
                            clearFromValue.setEnabled(true);
                            clearToValue.setEnabled(true);
                        }else if(clearlabelCombo.getItem(clearlabelCombo.getSelectionIndex()).equals(setting.getLabel6())){
                            labelValue = PlotLabelSetting.LABEL_SHOW_ALL_PEAKS;
                            clearFromValue.setEnabled(false);
                            clearToValue.setEnabled(false);
                        }
                    }
                });
               
            Label clearFromLabel = new Label(composite, SWT.NONE);
            clearFromLabel.setText("From: ");  
            gd = new GridData();
            gd.horizontalSpan = 1;
            clearFromLabel.setLayoutData(gd);    
              
            clearFromValue= new Text(composite, SWT.BORDER );
            clearFromValue.setText("      ");
            gd = new GridData();
            gd.horizontalSpan = 1;
            gd.widthHint=40;
            clearFromValue.setLayoutData(gd);   
            clearFromValue.setText(String.valueOf(setting.getClearPeakLabelWithFromValue()));
       
                Label clearToLabel = new Label(composite, SWT.NONE);
                clearToLabel.setText("To: ");  
                gd = new GridData();
                gd.horizontalSpan = 1;
                clearToLabel.setLayoutData(gd);    
                  
                clearToValue= new Text(composite, SWT.BORDER );
                clearToValue.setText("      ");
                gd = new GridData();
                gd.horizontalSpan = 1;
                gd.widthHint=40;
                clearToValue.setLayoutData(gd);   
                clearToValue.setText(String.valueOf(setting.getClearPeakLabelWithToValue()));

                // Restores the clear combo. Any stored mode other than the three range modes falls
                // to index 0 with the range fields disabled, the same as all peaks.
                switch(setting.getClearLabelFor()){
                case PlotLabelSetting.LABEL_SHOW_PEAK_WITH_HEIGHT:{
                    clearlabelCombo.select(1);
                    clearFromValue.setEnabled(true);
                    clearToValue.setEnabled(true);
                    break;    
                }
                case PlotLabelSetting.LABEL_SHOW_PEAK_WITH_AREA:{
                    clearlabelCombo.select(2);
                    clearFromValue.setEnabled(true);
                    clearToValue.setEnabled(true);
                    break;    
                }
                case PlotLabelSetting.LABEL_SHOW_PEAK_WITH_SIZE:{
                    clearlabelCombo.select(3);
                    clearFromValue.setEnabled(true);
                    clearToValue.setEnabled(true);
                    break;    
                }
                case PlotLabelSetting.LABEL_SHOW_ALL_PEAKS:{
                    clearlabelCombo.select(0);
                    clearFromValue.setEnabled(false);
                    clearToValue.setEnabled(false);
                    break;    
                }
                default:{
                    clearlabelCombo.select(0);
                    clearFromValue.setEnabled(false);
                    clearToValue.setEnabled(false);
                }
                
                }
                
                // The span of 3 places it in the first half of the last grid row.
                retainLabelBtn = new Button( composite ,  SWT.CHECK);
                retainLabelBtn.setText("Retain labels"); 
                gd = new GridData();
                gd.horizontalSpan = 3;
                gd.horizontalIndent=20;
                retainLabelBtn.setLayoutData(gd);
                retainLabelBtn.setSelection(setting.isRetainLabel());
                retainLabelBtn.addSelectionListener(new SelectionAdapter(){
                    @Override
                    public void widgetSelected(final SelectionEvent e) {
                        // Applied immediately on toggle, without the busy cursor used by the other
                        // actions.
                        setRetainLabel(retainLabelBtn.getSelection());

                    }
                });
                
                // This final enablement pass runs after every widget exists. First everything
                // follows the master flag. Then the two checks below turn the range fields back
                // off for all-peaks modes. The order matters: this block would re-enable range
                // fields that the mode switches above had disabled.
                showLblForPeakRangeBtn.setEnabled(setting.isShowLabels());
                labelCombo.setEnabled(setting.isShowLabels());
                showFromValue.setEnabled(setting.isShowLabels());
                showToValue.setEnabled(setting.isShowLabels());
                clearlabelCombo.setEnabled(setting.isShowLabels());
                clearFromValue.setEnabled(setting.isShowLabels());
                clearToValue.setEnabled(setting.isShowLabels());
                clearAllLblBtn.setEnabled(setting.isShowLabels());
                retainLabelBtn.setEnabled(setting.isShowLabels());
               
                if(setting.getShowLabelFor() == PlotLabelSetting.LABEL_SHOW_ALL_PEAKS) {
                    showFromValue.setEnabled(false);
                    showToValue.setEnabled(false);
                    
                }
                if(setting.getClearLabelFor() == PlotLabelSetting.LABEL_SHOW_ALL_PEAKS) {
                    clearFromValue.setEnabled(false);
                    clearToValue.setEnabled(false);
                     }
            
                // Captures this specific popup. The deactivation handler then disposes its own
                // shell even if a later click has already pointed the s field at a newer one.
                final Shell shell = s;            
                Rectangle bounds = getButton().getBounds();
                // Puts the popup's top-left corner just below the button, shifted left by the
                // button width plus 60 pixels, then converts from parent to display coordinates.
                // Example: bounds x=500, y=10, width=80, height=24 give (360, 34) before
                // conversion.
                // The popup takes the size its rows need, and moves left as far as it must to stay on
                // the screen.
                Point location = getButton().getParent().toDisplay(new Point(bounds.x - (bounds.width + 60), bounds.y + bounds.height) );
                s.setLocation(location.x,location.y);
                s.setText("Show Labels");
                // The shell is made visible before pack. The size that pack computes is then used
                // for the screen clamp below.
                s.setVisible(true);
                s.pack();
                // The clamp uses the client area of the monitor showing the button. Example: area
                // x=0, width=1920, packed width 400 and location.x 1700 give min(1700, 1520) =
                // 1520.
                Rectangle area = getButton().getMonitor().getClientArea();
                s.setLocation(Math.min(location.x, area.x + area.width - s.getSize().x), location.y);
                s.addShellListener(new ShellAdapter() {
                    @Override
                    public void shellClosed(ShellEvent e) {
                            // Re-enables the toolbar item when the user closes the popup directly.
                            setEnabled(true);
                            super.shellClosed(e);
                    }
                    
                    @Override
                    public void shellDeactivated(ShellEvent e) {
                        // Clicking anywhere outside the popup deactivates it, so the toolbar item
                        // is re-enabled here and the popup is then closed.
                        setEnabled(true);
                        // Disposed once GTK has finished the focus change, not inside it.
                        shell.getDisplay().asyncExec(new Runnable() {
                            public void run() {
                                // Guards against the shell having been closed already between the
                                // event and the queued run.
                                if (!shell.isDisposed())
                                    shell.dispose();
                            }
                        });
                    }
                });
                // The toolbar item is disabled after opening, so a second popup cannot be started
                // while this one is up; both shell handlers enable it again.
                s.open();
                setEnabled(false);
            }
           

    });
        // Set once, when the listeners are attached.
        setTooltipText("Show Labels");
    }



    /**
     * Show busy.
     * 
     * @param s
     *            - The Shell
     */
    public void showBusy(Shell s) {
        try {
            // Sets the wait cursor on the whole popup. Display.getCurrent returns null off the UI
            // thread; the resulting exception is caught and only printed.
            s.setCursor(Display.getCurrent().getSystemCursor(SWT.CURSOR_WAIT));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Show normal.
     * 
     * @param s
     *            - The Shell
     */
    public void showNormal(final Shell s) {
        try {
            // The cursor reset is queued, not done at once, so the wait cursor stays until events
            // already pending on the display have run.
            Display.getCurrent().asyncExec(new Runnable() {
                public void run() {
                    s.setCursor(null);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Changes the shared setting object first, then notifies the model with this item as caller.
     * actionInvoked ignores that callback.
     */
    private void setRetainLabel(boolean retainLabel){
        ((PlotLabelSetting)preferenceModel.getPlotSettings().getPlotSettingElementById(PlotLabelSetting.class.getName())).setRetainLabel(retainLabel);
        preferenceModel.retainLabel(retainLabel,this);
    }
    
    /**
     * Same write-then-notify order as setRetainLabel, for the master show flag.
     */
    private void setShowLabel(boolean showLabel ){
        ((PlotLabelSetting)preferenceModel.getPlotSettings().getPlotSettingElementById(PlotLabelSetting.class.getName())).setShowLabels(showLabel);
        preferenceModel.setShowLabels(showLabel,this,true);
    }
    
    private void setShowLabelsFor(String  fromValueStr, String toValueStr, int showLabelFor){
        // Uses the preferenceModel field, unlike setClearLabelsFor, which looks the model up
        // again.
        PlotLabelSetting setting=((PlotLabelSetting)preferenceModel.getPlotSettings().getPlotSettingElementById(PlotLabelSetting.class.getName()));
        
        // A blank or non-numeric From or To value becomes 0.0 and prints a stack trace.
        // Example: " 12.5 " parses to 12.5 after trimming.
        Double fromValue = new Double(0);
        try{
            fromValue =new Double(fromValueStr.trim());
        }catch(Exception e){
            e.printStackTrace();
        }
        
        Double toValue = new Double(0);
        try{
            toValue = new Double(toValueStr.trim());
        }catch(Exception e){
            e.printStackTrace();
        }
        // Stores the mode and the parsed bounds before notifying the model, so later readers such
        // as updateValues see them. Example: height mode with "10" and "50" stores 10.0 and 50.0
        // and asks the model to label peaks in that range.
        setting.setShowLabelFor(showLabelFor);
        setting.setShowPeakLabelWithFromValue(fromValue);
        setting.setShowPeakLabelWithToValue(toValue);   
        preferenceModel.displayLabelsForPeaks(showLabelFor, fromValue, toValue,this);
        
    }
    
    private void setClearLabelsFor(String  fromValueStr, String toValueStr, int clearLabelFor){
        
        // Fetches the model from the manager again and shadows the field of the same name.
        PlotPreferenceModel preferenceModel =  (PlotPreferenceModel)UIModelMgr.getInstance().
                getModel(PlotPreferenceModel.class.getName());
         
        PlotLabelSetting setting=((PlotLabelSetting)preferenceModel.getPlotSettings().getPlotSettingElementById(PlotLabelSetting.class.getName()));
        
        // Unlike the show path, a blank or non-numeric bound silently becomes 0.0 with nothing
        // printed. Example: "abc" for From gives 0.0.
        Double fromValue = new Double(0);
        try{
            fromValue =new Double(fromValueStr.trim());
        }catch(Exception e){
        }
        
        Double toValue = new Double(0);
        try{
            toValue = new Double(toValueStr.trim());
        }catch(Exception e){
        }
        // Same order as setShowLabelsFor: store in the setting first, then ask the model to clear
        // labels in the range.
        setting.setClearLabelFor(clearLabelFor);
        setting.setClearPeakLabelWithFromValue(fromValue);
        setting.setClearPeakLabelWithToValue(toValue);              
        preferenceModel.clearLabelsForPeaks(clearLabelFor, fromValue, toValue,this);
        
        
    }

    /**
     * Updates values by reading the preference values from the preference model store.
     */
    private void updateValues() {      
        // Returns once the last popup is disposed. Its widget fields still hold disposed widgets,
        // and setting text on a disposed widget throws in SWT. When no popup was ever opened, s is
        // null and the field null checks below skip every widget.
        if(s!=null && s.isDisposed()) {
            return;
        }
        final PlotLabelSetting setting=((PlotLabelSetting)preferenceModel.getPlotSettings().
                getPlotSettingElementById(PlotLabelSetting.class.getName()));
      
        if(showFromValue!=null) {
            showFromValue.setText(String.valueOf(setting.getShowPeakLabelWithFromValue()));
        }
        
        if(showToValue!=null) {
            showToValue.setText(String.valueOf(setting.getShowPeakLabelWithToValue()));
        }
        
        if(clearFromValue!=null) {
            clearFromValue.setText(String.valueOf(setting.getClearPeakLabelWithFromValue()));
        }
        
        if(clearToValue!=null) {
            clearToValue.setText(String.valueOf(setting.getClearPeakLabelWithToValue()));
        }
      
        if(labelCombo!=null) {
          // Unlike the popup build, here the range fields in range modes follow the master flag.
          // Example: height mode with labels switched off leaves From/To disabled.
          switch(setting.getShowLabelFor()){
         case PlotLabelSetting.LABEL_SHOW_PEAK_WITH_HEIGHT:{
             labelCombo.select(1);
             showFromValue.setEnabled(setting.isShowLabels());
             showToValue.setEnabled(setting.isShowLabels());
             break;    
         }
         case PlotLabelSetting.LABEL_SHOW_PEAK_WITH_AREA:{
             labelCombo.select(2);
             showFromValue.setEnabled(setting.isShowLabels());
             showToValue.setEnabled(setting.isShowLabels());
             break;    
         }
         case PlotLabelSetting.LABEL_SHOW_PEAK_WITH_SIZE:{
             labelCombo.select(3);
             showFromValue.setEnabled(setting.isShowLabels());
             showToValue.setEnabled(setting.isShowLabels());
             break;    
         }
         case PlotLabelSetting.LABEL_SHOW_ALL_PEAKS:{
             labelCombo.select(0);
             showFromValue.setEnabled(false);
             showToValue.setEnabled(false);
             break;    
         }
         }
        }
        
        if(clearlabelCombo!=null) {
            // Enables the clear range fields for range modes whatever the master flag is. Unknown
            // modes fall back to index 0.
            switch(setting.getClearLabelFor()){
                case PlotLabelSetting.LABEL_SHOW_PEAK_WITH_HEIGHT:{
                    clearlabelCombo.select(1);
                    clearFromValue.setEnabled(true);
                    clearToValue.setEnabled(true);
                    break;    
                }
                case PlotLabelSetting.LABEL_SHOW_PEAK_WITH_AREA:{
                    clearlabelCombo.select(2);
                    clearFromValue.setEnabled(true);
                    clearToValue.setEnabled(true);
                    break;    
                }
                case PlotLabelSetting.LABEL_SHOW_PEAK_WITH_SIZE:{
                    clearlabelCombo.select(3);
                    clearFromValue.setEnabled(true);
                    clearToValue.setEnabled(true);
                    break;    
                }
                case PlotLabelSetting.LABEL_SHOW_ALL_PEAKS:{
                    clearlabelCombo.select(0);
                    clearFromValue.setEnabled(false);
                    clearToValue.setEnabled(false);
                    break;    
                }
                default:{
                    clearlabelCombo.select(0);
                    clearFromValue.setEnabled(false);
                    clearToValue.setEnabled(false);
                }
            
            }
           }
        
    }
    
    

    /**
     * Callback from the preference model. It refreshes the widgets only when the change came from
     * something other than a ShowLabelsAction, because that class's own edits are already shown.
     */
    public void actionInvoked(final Object caller, final Object eventObject) {
        if (!(caller instanceof ShowLabelsAction)) {
         updateValues();
        }

    }
    

    /**
     * Only delegates to the superclass.
     */
    @Override
    public void dispose() {
        super.dispose();

    }

}
