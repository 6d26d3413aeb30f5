/*
 * Hosts the sample table in an Eclipse view. createPartControl builds SampleTableView, hands it
 * this part before its contents are created, publishes its table as the site's selection provider,
 * and routes the copy, cut, paste, print and export commands to actions tied to that table.
 * getMenu creates one context menu per id on the table when first asked and caches it. dispose
 * releases the table view before the part itself.
 */
package com.nortaro.xfa.ui.views.sampletableview;

import com.nortaro.xfa.printing.views.sampletableview.actions.PrintSampleTableAction;
import com.nortaro.xfa.ui.views.IViewPartMenu;
import com.nortaro.xfa.ui.views.actions.RetargetActionFactory;
import com.nortaro.xfa.ui.views.sampletableview.actions.ExportSampleTableAction;

import java.util.HashMap;

import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.part.ViewPart;

/**
 * Eclipse wrapper for the {@link SampleTableView}
 *
 */
public class SampleTableViewPart extends ViewPart implements IViewPartMenu {

	public static final String ID = "com.nortaro.xfa.ui.views.sampletableview.SampleTableView"; //$NON-NLS-1$

	private SampleTableView sampleTableView;
	private HashMap<String, Menu> menuMap = new HashMap<String, Menu>();
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.ui.part.WorkbenchPart#createPartControl(org.eclipse.swt.widgets
	 * .Composite)
	 */
	public void createPartControl(Composite parent) {

		sampleTableView = new SampleTableView(parent);
		// Must come before createContents, which passes this part to the table's cell selection
		// listener.
		sampleTableView.setViewPart(this);
		sampleTableView.createContents();

		// Depends on createContents having created the table.
		getViewSite().setSelectionProvider(sampleTableView.getTable());

		getViewSite().getActionBars().setGlobalActionHandler(
				RetargetActionFactory.COPY.getId(),
				sampleTableView.getTable().getCopyAction());

		getViewSite().getActionBars().setGlobalActionHandler(
				RetargetActionFactory.CUT.getId(),
				sampleTableView.getTable().getCutAction());

		getViewSite().getActionBars().setGlobalActionHandler(
				RetargetActionFactory.PASTE.getId(),
				sampleTableView.getTable().getPasteAction());
		
		PrintSampleTableAction printAction = new PrintSampleTableAction(ActionFactory.PRINT.getId());
		printAction.setSampleTable(sampleTableView.getTable());
		
		getViewSite().getActionBars().setGlobalActionHandler(
				ActionFactory.PRINT.getId(),
				printAction);
		
		ExportSampleTableAction exportAction = new ExportSampleTableAction();
		exportAction.setSampleTable(sampleTableView.getTable());
		getViewSite().getActionBars().setGlobalActionHandler(
				"com.nortaro.xfa.application.ui.action.file.export",
				exportAction);
		
		// Applies the global handlers registered above.
		getViewSite().getActionBars().updateActionBars();
		
		// Runs last, once the table and its handlers exist.
		sampleTableView.synchronize();
		
	}

	public SampleTableView getSampleTableView() {
		return sampleTableView;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.part.WorkbenchPart#setFocus()
	 */
	public void setFocus() {
		if (sampleTableView != null)
			sampleTableView.getTable().setFocus();
		
		getViewSite().getActionBars().getStatusLineManager().setMessage("Sample Table View activated");
	}

	public void dispose(){
		sampleTableView.dispose();
		super.dispose();
	}
	
	/**
	 * A null id yields null. Otherwise the first call for an id builds a menu with an additions
	 * separator, registers it with the site under that id so contributions can attach there, and
	 * caches it. Later calls return the cached Menu.
	 */
	public Menu getMenu(String id){
		if(id == null)
			return null;
		
		if(!menuMap.containsKey(id)){
			MenuManager manager = new MenuManager("test");
			Separator additions = new Separator(IWorkbenchActionConstants.MB_ADDITIONS);
			manager.add(additions);
			getSite().registerContextMenu(id, manager, sampleTableView.getTable());
			Menu contextMenu = manager.createContextMenu(sampleTableView.getTable());
			menuMap.put(id, contextMenu);
			return contextMenu;
			
		}else{
			return menuMap.get(id); 
		}
	}
}
