/*
 * Provides a toolbar button labelled Samples that opens a drop-down menu directly beneath itself
 * when pressed. The constructor and the selection listener both try to find the combined view in
 * the active workbench page. A button created before any page exists therefore picks the view up
 * on its first press.
 */
package com.nortaro.xfa.ui.views.sampletableview.actions;

import com.nortaro.xfa.ui.views.actions.ButtonControlContributionItem;
import com.nortaro.xfa.ui.views.combinedview.CombinedViewPart;

import org.eclipse.jface.action.IAction;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.PlatformUI;

public class AddRemoveSamplesToolAction extends ButtonControlContributionItem {

	 CombinedViewPart part;  	
	
	public AddRemoveSamplesToolAction(){
		super("Samples", IAction.AS_DROP_DOWN_MENU, "Add/Remove Samples", true);
		initCombinedViewPart();
	}

	@Override
	public void associateListeners() {
		
		getButton().addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				
				if(part == null)
					initCombinedViewPart();

				IAction[] items = new IAction[2];

				setMenuContributions(items);
				
				Menu menu = getMenuCreator().getMenu(getButton().getParent());

				if (menu != null) {
					// Positions the menu in display coordinates at the button's bottom-left
					// corner. For example, a button at x 10, y 5 with height 20 inside its parent
					// puts the menu at the display point matching (10, 25).
					Rectangle ib = getButton().getBounds();
					Point p = getButton().getParent().toDisplay(new Point(ib.x, ib.y + ib.height));
					menu.setLocation(p.x, p.y);
					menu.setVisible(true);
				}
			}
		
		});
	}
	
	private void initCombinedViewPart(){
		if(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage() != null)
			part = (CombinedViewPart)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("com.nortaro.xfa.ui.views.combinedview.CombinedView");		
	}
	
}
