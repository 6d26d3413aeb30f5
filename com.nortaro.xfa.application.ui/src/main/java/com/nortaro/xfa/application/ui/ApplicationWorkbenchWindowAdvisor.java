/*
 * Builds and tears down the main window: the Help and Preferences toolbar buttons, the workflow
 * task pane, the title, the size, a launch page, and file drag-and-drop for adding samples. Each
 * advisor owns a model context, and a window listener activates it on focus and before dropped
 * files are added. Closing first offers a save; afterwards the listener is removed, the project is
 * closed and the context is disposed.
 */
package com.nortaro.xfa.application.ui;

import com.nortaro.ga.shared.ui.workbench.GAPlatform;
import com.nortaro.ga.shared.ui.workbench.GAWorkbenchWindowAdvisor;
import com.nortaro.xfa.application.ui.actions.SaveProjectAction;
import com.nortaro.xfa.application.ui.workflow.WorkFlowTaskPane;
import com.nortaro.xfa.ui.model.ApplicationModel;
import com.nortaro.xfa.ui.model.ModelContext;
import com.nortaro.xfa.ui.model.UIModelMgr;
import com.nortaro.xfa.ui.views.ViewPlugin;
import com.nortaro.xfa.ui.views.actions.ProjectPreferencesAction;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuCreator;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.actions.ActionFactory.IWorkbenchAction;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;

/**
 * Customizes the application's workbench
 */
public class ApplicationWorkbenchWindowAdvisor extends GAWorkbenchWindowAdvisor {
	
	private ApplicationActionBarAdvisor actionBarAdvisor = null;
	/**
	 * Created once per advisor, so each window gets its own context; postWindowClose disposes it
	 * and sets it to null.
	 */
	private ModelContext context = UIModelMgr.getInstance().createContext();
	private IWorkbenchWindow window;
	private ApplicationWindowListener awl;
	/**
	 * Stays null if createWindowContents fails before building it, which is why later uses check
	 * for null.
	 */
	private WorkFlowTaskPane workflowTaskPane;

	public ApplicationWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer) {
		super(configurer,true);
	}

	public void createWindowContents(Shell shell) {		
		// Any failure here is only printed, so the window still opens, possibly without the
		// toolbar buttons or the task pane.
		try{
			super.createWindowContents(shell);
			
			//Place Preferences and Help buttons in right tool bar
			final List rightToolBarActions = new ArrayList();
			
			Action mAction = new Action("Help", IAction.AS_DROP_DOWN_MENU) {
				
    		};		
    		mAction.setImageDescriptor(Activator.getImageDescriptor("icons/help_24.png"));
    		mAction.setDisabledImageDescriptor(Activator.getImageDescriptor("icons/help_disabled_24.png"));
    		mAction.setId("Help");
    		
    		final MenuManager helpMenuManager = new MenuManager("Help");
    		
    		// The drop-down button shows the help menu, which is built on the control when first
    		// asked for. A request for it as a cascading submenu returns null.
    		mAction.setMenuCreator(new IMenuCreator() {
    			
    			public void dispose() {
    				helpMenuManager.dispose();			
    			}
    			
    			public Menu getMenu(Control parent) {
    				helpMenuManager.createContextMenu(parent);
    				return helpMenuManager.getMenu();
    				
    			}
    			
    			public Menu getMenu(Menu parent) {
    				return null;			
    			}
    		});
    		
    		//Help Menu Items
    		Action pdf = new Action("Help Contents"){
    			public void run(){
    				try{
    					// Opens the PDF with the desktop's viewer, relative to the working directory.
    					// Failures are only logged.
    					Program.launch(new File("help/main_help.pdf").getAbsolutePath());
    				}catch(Exception e){
    					ViewPlugin.getDefault().log(e.getMessage());
    				}    				
    			}
    		};
    		pdf.setImageDescriptor(Activator.getImageDescriptor("icons/help(16).png"));
    		helpMenuManager.add(new ActionContributionItem(pdf));
    		IWorkbenchAction about = ActionFactory.ABOUT.create(this.getWindowConfigurer().getWindow());
    		helpMenuManager.add(new ActionContributionItem(about));
    
    		rightToolBarActions.add(new ActionContributionItem(mAction));
    		ProjectPreferencesAction act = new ProjectPreferencesAction();
			act.setId("Preferences");
			((IWorkbenchWindowActionDelegate) act).init(getWindowConfigurer().getWindow());
			act.setText("Preferences");
			act.setImageDescriptor(Activator.getImageDescriptor("icons/preferences_24.png"));		
			act.setDisabledImageDescriptor(Activator.getImageDescriptor("icons/preferences_disabled_24.png"));
		
			rightToolBarActions.add(new ActionContributionItem(act));
			// Hands the Help and Preferences items, in that order, to the platform's current page
			// for its right-hand toolbar.
			GAPlatform.getInstance().getCurrent().setRightToolBarActions(rightToolBarActions);
	

		workflowTaskPane = new WorkFlowTaskPane();
		// Setup needs the configurer here; initialize waits until postWindowOpen, after the window
		// is open.
		workflowTaskPane.setup(getWindowConfigurer());
	    	
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	

	public ActionBarAdvisor createActionBarAdvisor(IActionBarConfigurer configurer) {
		actionBarAdvisor = new ApplicationActionBarAdvisor(configurer);
		return actionBarAdvisor;	
	}
	  
	public void preWindowOpen() {
		super.preWindowOpen();
		
		
		setShowTaskPane( true );		
		setShowPageStatusBar(false);
		setShowPageToolBar(true);	
		setShowTaskpaneHeader( false );

		IWorkbenchWindowConfigurer configurer = getWindowConfigurer();
        
        // The listener is registered with the workbench, so it hears every window and filters for
        // this one itself. postWindowClose removes it.
        awl = new ApplicationWindowListener(context,configurer.getWindow());
        configurer.getWindow().getWorkbench().addWindowListener(awl);
        configurer.setInitialSize(new Point(1000, 600));
        configurer.setTitle("Peak Scanner");  //$NON-NLS-1$
        
        // Hide the splash screen
       	Platform.endSplash();
       	setLaunchPage(new ApplicationLaunchPage());

		
	}
	
	public void postWindowOpen() {
		super.postWindowOpen();
		updateViewActionBars();
		// Drag and drop is added only now because the drop target attaches to the shell, which
		// exists once the window is open.
		addDragAndDrop();
		if (workflowTaskPane != null)
			workflowTaskPane.initialize();
		GAPlatform.getInstance().getCurrent().showLaunchPage();
		
	}

	public void postWindowClose() {
		if (awl != null) {
			// Both fields are nulled after cleanup, so a second call skips both blocks.
			getWindowConfigurer().getWindow().getWorkbench().removeWindowListener(awl);
			awl = null;
		}
		if (context != null) {
			ApplicationModel model = (ApplicationModel)UIModelMgr.getInstance().getModel("com.nortaro.xfa.ui.model.ApplicationModel");
			if (model != null)
				model.closeProject();
			UIModelMgr.getInstance().disposeContext(context);
			context = null;
		}
	}
	
	public void dispose() {
		if (workflowTaskPane != null)
			workflowTaskPane.dispose();
		super.dispose();
	}
	
	public boolean preWindowShellClose() {
		//Offer to save the project before closing the application
		SaveProjectAction action = new SaveProjectAction();
		action.init(getWindowConfigurer().getWindow());
    	return action.saveProject(true);
    }
	
	
	private void addDragAndDrop(){
		Transfer[] types = new Transfer[] {FileTransfer.getInstance()};
		int operations = DND.DROP_MOVE | DND.DROP_COPY | DND.DROP_LINK;
		window = getWindowConfigurer().getWindow();
		DropTarget target = new DropTarget(window.getShell(), operations);
		target.setTransfer(types);
		target.addDropListener(new DropTargetAdapter() {
		    public void drop(DropTargetEvent event) {
		        if (event.data == null) {
		            event.detail = DND.DROP_NONE;
		            return;
		        }
		        // Turning a move into a copy keeps the drag source from deleting the original
		        // files.
		        if (event.detail == DND.DROP_MOVE)
		            event.detail = DND.DROP_COPY;
		        // Makes this window's context active before samples are added, since the drop may
		        // arrive while another window has focus.
		        awl.windowActivated(window);
		      
		        String[] dataFiles = (String[]) event.data;
		        
		        List<String> addList = new ArrayList<String>();
		        
		        for (int i = 0; i < dataFiles.length; i++) {
		        	File aFile = new File(dataFiles[i]);
		        	
		        	if( aFile.isDirectory()){
		        	}
		        	
		        	// Paths that exist as files or directories are kept, and the rest are dropped.
		        	// For example, dropping a.fsa together with a deleted path adds only a.fsa. An
		        	// empty list adds nothing.
		        	if( aFile.isFile() || aFile.isDirectory() )
		        		addList.add(dataFiles[i]);	        	
		        }
		        if (addList.size() > 0){
		        	MessageBox box = new MessageBox(window.getShell(), SWT.OK);		        		        
		        	// Switches to the perspective page first, then adds the files with a progress
		        	// bar. Any exception is logged and shown in an error box instead of escaping
		        	// the drop.
		        	GAPlatform.getInstance().getCurrent().showPerspectivePage();	        		        	
		        	try {
		        		ViewPlugin.addSamplesWithProgressBar(window, addList);		
					
		        	} catch(Exception e) {
		        	    Activator.getDefault().log(e.getLocalizedMessage());
		        	    e.printStackTrace();
		        	    box.setText("Error");
		        	    box.setMessage(e.getMessage());
		   		        box.open();
					}		        		        	        		        		        	
		        }	        		    
		    }
		});
	}
	
}
