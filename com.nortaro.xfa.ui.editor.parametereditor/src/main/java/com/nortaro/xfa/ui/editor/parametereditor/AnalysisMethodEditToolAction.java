/*
 * A toolbar drop-down button that offers analysis-method actions for the sample table of the
 * combined view. It finds that view through the active workbench page and listens to the view's
 * selection provider. It enables itself only when exactly one sample is selected and a column
 * named "Analysis Method" is among the selected table columns. Each press of the button builds
 * three fresh actions (edit in sample file, edit in folder, extract to folder), enables or
 * disables the first and third by the sample's immutability, and pops the menu up under the
 * button. dispose unregisters the listener.
 */
package com.nortaro.xfa.ui.editor.parametereditor;

import com.nortaro.xfa.core.domain.sample.ISample;
import com.nortaro.xfa.ui.views.actions.ButtonControlContributionItem;
import com.nortaro.xfa.ui.views.combinedview.CombinedViewPart;
import com.nortaro.xfa.ui.views.sampletableview.actions.EditAnalysisMethodAction;
import com.nortaro.xfa.ui.views.sampletableview.actions.ExtractSampleAnalysisMethodAction;

import java.util.List;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.PlatformUI;

/**
 * A tool bar menu which provides functionality to Edit an analysis method in the sample file and Edit Global Analysis Method.
 * Also provides the functionality to extract the existing file-specific analysis method to saved analysis library.
 */
public class AnalysisMethodEditToolAction extends ButtonControlContributionItem implements ISelectionChangedListener{
	
	/**
	 * Combined view found by its view id. It stays null when there is no active page or the view
	 * is not open, so the methods below look it up again when it is null.
	 */
	CombinedViewPart part;

	public AnalysisMethodEditToolAction(){
		
		super("Analysis Method",IAction.AS_DROP_DOWN_MENU,"Analysis Method",true);
		
		initCombinedViewPart();
		// The listener is added only if the view is found here. A view found later by a lazy
		// lookup gets no listener, and its state then changes only through the explicit
		// updateState calls.
		if (part!=null && part.getSite()!=null){
			part.getSite().getSelectionProvider().addSelectionChangedListener(this);
		}
		// Sets the initial enabled state before the button is first shown.
		updateState();
	}
	
	public void updateState() {
		
		if (part==null) initCombinedViewPart();
		if (part==null){
			setEnabled(false);
			return;
		}
		// With no sample table the enabled state is left as it was, whereas the other failing
		// checks disable the button.
		if (part.getSampleTableView()==null){
			return;
		}
		
		List<ISample> samples = part.getSampleTableView().getSelectedSamples();
		// Zero selected samples and several selected samples both disable the button. For example,
		// selecting two rows disables it even when the "Analysis Method" column is selected.
		if (samples==null || samples.size()!=1){
			setEnabled(false);
			return;
		} else {

			// Selected column indices are mapped to names through the table's data model, and each
			// name is compared exactly, case included, with "Analysis Method".
			int[] selectedColumns = this.part.getSampleTableView().getTable().getSelectedColumns();

			boolean hasParamCol=false;
			for(int i=0;i<selectedColumns.length;i++){
				if (part.getSampleTableView().getTable().getDataModel().getColumnName(selectedColumns[i]).equals("Analysis Method")){
					hasParamCol=true;
					break;
				}
			}

			if (!hasParamCol) {
				setEnabled(false);
				return;
			}
			setEnabled(true);
		}
	}
	
	/**
	 * Enables or disables the Edit Samle analysis method and Extract to folder actions based on whether the
	 * sample analysis method read from the sample file is a saved method or a default immutable method.
	 * @param actions
	 */
	private void updateActions(IAction[] actions){
		// Index 0 (edit in sample file) and index 2 (extract to folder) follow the sample's
		// immutability. Index 1 (edit in folder) keeps the state it was built with.
		if (part==null) initCombinedViewPart();
		if (part==null || part.getSampleTableView()==null){
			return;
		}
		
		List<ISample> samples = part.getSampleTableView().getSelectedSamples();
		if (samples==null || samples.size()!=1){
			return;
		} else {
			
			ISample sample = samples.get(0);
			// An immutable sample holds a default method, so editing it in the file and extracting
			// it are both disabled.
			if (sample.isImmutable()){
				if (actions!=null){
					actions[0].setEnabled(false);
					actions[2].setEnabled(false);
				}
			} else {
				actions[0].setEnabled(true);
				actions[2].setEnabled(true);
			}
		}
	}
	@Override
	public void associateListeners() {

		getButton().addSelectionListener(new SelectionAdapter() {
            @Override
			public void widgetSelected(SelectionEvent e) {
            	
            	if (part==null) initCombinedViewPart();
        		
            	// A new set of actions is built on every press, so each action is bound to the
            	// sample table that the view holds at that moment.
            	IAction[] actions = new IAction[3];
        		actions[0] = new EditAnalysisMethodAction(part.getSampleTableView(),"Edit Analysis Method in Sample File");
                actions[1] = new EditGlobalAnalysisMethodAction(part.getSampleTableView(),"Edit Analysis Method in Folder");
                actions[2] = new ExtractSampleAnalysisMethodAction(part.getSampleTableView(),"Extract to folder");
                
                updateActions(actions);

                setMenuContributions(actions);

                Menu menu = getMenuCreator().getMenu(getButton().getParent());
                if (menu != null) {
                	
                    Rectangle rect = getButton().getBounds();
                    // The point is the button's lower-left corner in its parent's coordinates;
                    // toDisplay turns it into screen coordinates for Menu.setLocation. For
                    // example, bounds x=10, y=4, height=24 give (10, 28) before the conversion.
                    Point pt = new Point(rect.x,rect.y + rect.height);
                    pt = getButton().getParent().toDisplay(pt);
                    menu.setLocation(pt.x,pt.y);
                    menu.setVisible(true);
                }
            }           
        });
		
		setTooltipText("Edit Analysis Method");
		updateState();
	}
	
	/**
	 * findView returns null when the view is not open, and the cast is then applied to null.
	 * Without an active page the field keeps its old value.
	 */
	private void initCombinedViewPart(){
		if (PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()!=null){
			part = (CombinedViewPart) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("com.nortaro.xfa.ui.views.combinedview.CombinedView");
		}
	}

	@Override
	public void selectionChanged(SelectionChangedEvent event) {
		// Any selection change in the combined view recomputes the enabled state.
		updateState();
	}

	@Override
	public void dispose() {
		// The listener is removed from the view held in the field.
		super.dispose();
		if (part!=null && part.getSite()!=null){
			// The listener is removed from the view held in the field, which is the one it was
			// registered with.
			part.getSite().getSelectionProvider().removeSelectionChangedListener(this);
		}
	} 
	

}
