/*
 * Drop-down toolbar button that lets the user toggle five kinds of peak labels on the plot:
 * height, area, size, data point and comment. Each menu entry is a check-box LabelAction bound to
 * one numbered flag of the shared label setting in the plot preference model. Pressing the button
 * reloads every entry's text and check state from preferences, then opens the menu under the
 * button. Choosing an entry flips its flag and tells the preference model which label changed.
 */
package com.nortaro.xfa.ui.views.plotview.actions;

import com.nortaro.xfa.core.domain.settings.PlotLabelSetting;
import com.nortaro.xfa.ui.model.UIModelMgr;
import com.nortaro.xfa.ui.model.preferences.PlotPreferenceModel;
import com.nortaro.xfa.ui.views.actions.ButtonControlContributionItem;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Menu;

public class DisplayLabelsAction extends ButtonControlContributionItem{
	
	/**
	 * Entries hold label numbers 1 to 5 in order, matching the switch cases in LabelAction.
	 */
	LabelAction items[] = new LabelAction[5];
	
	
	public DisplayLabelsAction(){
		super("Display Labels", IAction.AS_DROP_DOWN_MENU, "Display", true);
		
		items[0] = new LabelAction(1);
		items[1] = new LabelAction(2);
		items[2] = new LabelAction(3);
		items[3] = new LabelAction(4);
		items[4] = new LabelAction(5);
		
	}
	
	
	@Override
	public void associateListeners(){
		
		getButton().addSelectionListener(
				new SelectionAdapter() {
					public void widgetSelected(SelectionEvent e) {
						for(LabelAction action:items){
							action.setState();
						}
						
						// The menu is placed at the button's lower-left corner. For example,
						// bounds x=10, y=4, height=20 give parent point (10, 24), which is then
						// converted to display coordinates.
						Menu menu = getMenuCreator().getMenu(getButton().getParent());
						if(menu != null){
							
							
							Rectangle bounds = getButton().getBounds();
							Point toDisplay = getButton().getParent().toDisplay(new Point(bounds.x, bounds.y + bounds.height));
							menu.setLocation(toDisplay.x, toDisplay.y);
							menu.setVisible(true);
						}
		        		
					}
				}
			);
		
		setMenuContributions(items);
		
	}
	
	
	
	public class LabelAction extends Action{
		PlotLabelSetting labelSetting;
		int labelNumber; 
		
		public LabelAction(int labelNumber){
			super("", Action.AS_CHECK_BOX);
			this.labelNumber = labelNumber;
			
			setState();
		}

		/**
		 * Re-fetches the label setting each time, so run works on the object read at the latest
		 * refresh. A number outside 1 to 5 leaves the text unchanged and the box unchecked.
		 */
		public void setState() {
			PlotPreferenceModel model = (PlotPreferenceModel) UIModelMgr.getInstance().getModel("com.nortaro.xfa.ui.model.preferences.PlotPreferenceModel");
			labelSetting = (PlotLabelSetting)model.getPlotSettings().getPlotSettingElementById("com.nortaro.xfa.core.domain.settings.PlotLabelSetting");
			
			
			boolean checked = false;
			
			switch (labelNumber) {
			case 1:
				setText("Height");
				checked = labelSetting.isShowLabel1();
				break;
				
			case 2:
				setText("Area");
				checked = labelSetting.isShowLabel2();
				break;
				
			case 3:
				setText("Size");
				checked = labelSetting.isShowLabel3();
				break;
				
			case 4:
				setText("Data Point");
				checked = labelSetting.isShowLabel4();
				break;
				
			case 5:
				setText("Comment");
				checked = labelSetting.isShowLabel5();
				break;
			}
			
			setChecked(checked);
	        
		}
		
		@Override
		public void run(){
			PlotPreferenceModel model = (PlotPreferenceModel) UIModelMgr.getInstance().getModel("com.nortaro.xfa.ui.model.preferences.PlotPreferenceModel");
			switch (labelNumber) {
			case 1:
				// Each case flips one flag and mirrors the new value onto the check box.
				labelSetting.setShowLabel1(!labelSetting.isShowLabel1());
				setChecked(labelSetting.isShowLabel1());
				break;
			case 2:
				labelSetting.setShowLabel2(!labelSetting.isShowLabel2());
				setChecked(labelSetting.isShowLabel2());
				break;
			case 3:
				labelSetting.setShowLabel3(!labelSetting.isShowLabel3());
				setChecked(labelSetting.isShowLabel3());
				break;
			case 4:
				labelSetting.setShowLabel4(!labelSetting.isShowLabel4());
				setChecked(labelSetting.isShowLabel4());
				break;
			case 5:
				labelSetting.setShowLabel5(!labelSetting.isShowLabel5());
				setChecked(labelSetting.isShowLabel5());
				break;
			}
			
			// The entry's text identifies the toggled label, sent with the font name and size from
			// the same setting; the entry itself is passed as the source.
			model.labelsToShow(getText(), 
        		labelSetting.getLabelingFontName(), 
        		labelSetting.getLabelingFontSize(), 
        		this);
		}
		
	}

}
