/*
 * Toolbar drop-down button that offers size standard actions for the sample selected in the
 * combined view's sample table. It finds that view on the active workbench page and listens to its
 * selection so the enabled state is recomputed on every change. Each click builds three fresh
 * actions, adjusts them for immutable samples and opens the menu just below the button.
 */
package com.nortaro.xfa.ui.editor.sizestandardeditor;

import com.nortaro.xfa.core.domain.sample.ISample;
import com.nortaro.xfa.ui.views.actions.ButtonControlContributionItem;
import com.nortaro.xfa.ui.views.combinedview.CombinedViewPart;
import com.nortaro.xfa.ui.views.sampletableview.actions.EditSizeStandardAction;
import com.nortaro.xfa.ui.views.sampletableview.actions.ExtractSampleSizeStandardAction;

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

public class SizeStandardEditToolAction extends ButtonControlContributionItem implements ISelectionChangedListener {

	CombinedViewPart part; //to get access to sample table
	
	/**
	 * Registration happens only here, so selection tracking works only if the view was found at
	 * construction time.
	 */
	public SizeStandardEditToolAction() {
		super("Size Standard", IAction.AS_DROP_DOWN_MENU, "Size Standard", true);
		initCombinedViewPart();
		if (part != null && part.getSite() != null)
			part.getSite().getSelectionProvider().addSelectionChangedListener(this);
		updateState();
	}
	
	/**
	 * Enables the button only when exactly one sample is selected and one of the selected columns
	 * is named "Size Standard"; for example, two selected samples, or one sample with only other
	 * columns selected, disable it. If the view exists but has no sample table, the enabled state
	 * is left as it was.
	 */
	public void updateState()
	{
		if (part == null)
			initCombinedViewPart();
		if (part != null)
		{
			if (part.getSampleTableView() != null)
			{
				
				List<ISample> selectedSamples = part.getSampleTableView().getSelectedSamples();
				if (selectedSamples != null && selectedSamples.size() == 1)
				{
					//make sure Size Standard column is selected
					int[] selectedCols = part.getSampleTableView().getTable().getSelectedColumns();
					boolean hasSizeStdCol = false;
					for(int i =0; i < selectedCols.length;i++)
					{
						if (part.getSampleTableView().getTable().getDataModel().getColumnName(selectedCols[i]).equals("Size Standard"))
						{
							hasSizeStdCol = true;
							break;
						}
					}
					if (hasSizeStdCol)
						setEnabled(true);
					else
						setEnabled(false);
				}
				else
					setEnabled(false);
			}
		}
		else {
			setEnabled(false);
		}
	}
	
	
	//check for immutable samples and disable actions
	private void updateActions(IAction[] menuActions)
	{
		if (part == null)
			initCombinedViewPart();
		if (part != null)
		{
			if (part.getSampleTableView() != null)
			{
				
				List<ISample> selectedSamples = part.getSampleTableView().getSelectedSamples();
				if (selectedSamples != null && selectedSamples.size() == 1)
				{
					// Index 0 (edit in sample file) and index 2 (extract) follow the sample's
					// immutability; index 1, folder-level editing, is never changed here.
					if (selectedSamples.get(0).isImmutable())
					{
						if (menuActions != null)
						{
							menuActions[0].setEnabled(false);
							menuActions[2].setEnabled(false);
						}
					}
					else
					{
						menuActions[0].setEnabled(true);
						menuActions[2].setEnabled(true);
					}
				}
			}
		}
	}

	public void associateListeners()
	{
		getButton().addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				if (part == null)
					initCombinedViewPart();
				// A new set of actions is built on every click, so each menu reflects the current
				// selection and immutability check.
				IAction actions[] = new IAction[3];
				actions[0] = new EditSizeStandardAction(part.getSampleTableView(),"Edit Size Standard in Sample File");
				actions[1] = new EditGlobalSizeStandardAction(part.getSampleTableView(),"Edit Size Standard in Folder");
				actions[2] = new ExtractSampleSizeStandardAction(part.getSampleTableView(),"Extract to folder");
				updateActions(actions);
				setMenuContributions(actions);
				Menu menu = getMenuCreator().getMenu(getButton().getParent());
				if (menu != null)
				{
					Rectangle r = getButton().getBounds();
					// Converts the button's bottom-left corner to screen coordinates; for bounds
					// x=10, y=5, height=20 the menu opens at parent point (10, 25).
					Point p = getButton().getParent().toDisplay(new Point(r.x, r.y + r.height));
					menu.setLocation(p.x, p.y);
					menu.setVisible(true);
				}
			}
		});
		setTooltipText("Edit Size Standard");
		updateState();
	}
	
	
	private void initCombinedViewPart()
	{
		// Without an active page the field keeps its old value; findView returns null when the
		// view is not open, so callers must still handle a null part.
		if (PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage() != null)
			part = (CombinedViewPart)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("com.nortaro.xfa.ui.views.combinedview.CombinedView");
	}
	
	
	public void selectionChanged(SelectionChangedEvent event) {
		updateState();
		
	}
	
	@Override
	public void dispose() {
		super.dispose();
		// The listener is removed from the view it was added to, whichever page that view is on.
		if (part != null && part.getSite() != null)
			part.getSite().getSelectionProvider().removeSelectionChangedListener(this);
	}
}
