/*
 * Displays the navigator model's project, run and sample nodes in a multi-select tree and keeps
 * that tree in step with the model. createContents builds the tree and binds the shared
 * NavigatorModel, with a SampleNavigatorViewModel as label and content provider. Tree selections
 * are turned into sample lists and pushed to the model. Model changes arrive in update and are
 * replayed on the display thread in asyncUpdate. The hide, unhide and remove actions work on the
 * model's current selection, not on the tree widget's.
 */
package com.nortaro.xfa.ui.views.navigatorview;

import com.nortaro.ga.shared.ui.workbench.GAPlatform;
import com.nortaro.xfa.core.domain.sample.IProject;
import com.nortaro.xfa.core.domain.sample.ISample;
import com.nortaro.xfa.ui.model.ApplicationModel;
import com.nortaro.xfa.ui.model.AsyncObserver;
import com.nortaro.xfa.ui.model.UIModelMgr;
import com.nortaro.xfa.ui.model.ViewModel;
import com.nortaro.xfa.ui.model.navigator.INavigatorNode;
import com.nortaro.xfa.ui.model.navigator.IProjectNode;
import com.nortaro.xfa.ui.model.navigator.IRunNode;
import com.nortaro.xfa.ui.model.navigator.ISampleNode;
import com.nortaro.xfa.ui.model.navigator.NavigatorModel;
import com.nortaro.xfa.ui.views.AsyncObserverTask;
import com.nortaro.xfa.ui.views.LabelledView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.TreeEvent;
import org.eclipse.swt.events.TreeListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

public class SampleNavigator extends Composite implements AsyncObserver, ICommonSampleActions
{
	public final static String MODEL_ID = "com.nortaro.xfa.ui.model.navigator.NavigatorModel";

	private TreeViewer tv;
	private NavigatorModel navigatorModel;
	private SampleNavigatorViewModel sampleNavigatorViewModel;
	/**
	 * While true, tree selection changes still update the selection field but are not forwarded to
	 * the model.
	 */
	private boolean holdNotification = false;
	private IStructuredSelection selection;
	/**
	 * Italic font created once in setHiddenFont; fontNormal caches the first leaf's original font
	 * so that resetToNoramlFont can restore it.
	 */
	Font fontHidden;
	Font fontNormal;
	List<CommonSampleAction> commonActionList = new ArrayList<CommonSampleAction>();

	public SampleNavigator( Composite parent, int style )
	{
		super(parent,style);
	}

	/**
	 * Must run once before the navigator is used, because it creates tv and binds the model;
	 * getTreeViewer returns null until then.
	 */
	public void createContents()
	{
		setLayout(new FillLayout());
		Composite c = new Composite(this,SWT.NONE);
		GridLayout layout = new GridLayout(1,true);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.marginTop = 5;
		layout.marginLeft = 2;
		layout.verticalSpacing = 0;
		c.setLayout(layout);
		c.setBackground(getDisplay().getSystemColor(SWT.COLOR_WHITE));
		Tree tree = new Tree(c,SWT.MULTI);
		tree.setBackground(getDisplay().getSystemColor(SWT.COLOR_WHITE));
		tree.setHeaderVisible(false);
		GridData gd = new GridData(SWT.FILL,SWT.FILL,true,true);
		gd.heightHint = 16;
		gd.verticalSpan = 0;
		tree.setLayoutData(gd);
		tree.addKeyListener(new NavigatorKeyListener());
		tv = new TreeViewer(tree);
		associateModel(tv);
		tv.addSelectionChangedListener(new ISelectionChangedListener()
		{
			public void selectionChanged( SelectionChangedEvent event )
			{
				// The field is updated on every change, even while notifications are held, and an
				// empty sample list is sent to the model as null.
				selection = (IStructuredSelection)event.getSelection();
				List<ISample> samples = getSamplesFromSelection(selection);
				if ( !holdNotification )
				{
					if ( samples.size() > 0 )
					{
						navigatorModel.viewSelectionChanged(samples,ViewModel.SELECTION);
					}
					else
					{
						navigatorModel.viewSelectionChanged(null,ViewModel.SELECTION);
					}
				}
			}
		});
	}

	/**
	 * Converts tree nodes to samples without duplicates. A sample node adds its sample. A
	 * collapsed run or project node adds every sample it covers, while an expanded one adds
	 * nothing and only its selected children count. For example, selecting sample node S1 and a
	 * collapsed run holding S1 and S2 yields [S1, S2]; nodes of other types are ignored.
	 */
	public List<ISample> getSamplesFromSelection( IStructuredSelection selection )
	{
		Iterator iter = selection.iterator();
		List<ISample> samples = new ArrayList<ISample>();
		while ( iter.hasNext() )
		{
			Object obj = iter.next();
			if ( obj instanceof ISampleNode )
			{
				ISample sample = ((ISampleNode)obj).getSample();
				if ( !samples.contains(sample) )
				{
					samples.add(sample);
				}
				continue;
			}
			if ( obj instanceof IRunNode )
			{
				if ( getTreeViewer().getExpandedState(obj) )
				{
					continue;
				}
				collectSamples(samples, (IRunNode)obj);
				continue;

			}
			if ( obj instanceof IProjectNode )
			{
				if ( getTreeViewer().getExpandedState(obj) )
				{
					continue;
				}
				collectSamples(samples, (IProjectNode)obj);
				continue;
			}
		}
		return samples;
	}

	public void setHoldNotification( boolean holdNotification )
	{
		this.holdNotification = holdNotification;
	}

	/**
	 * Replaces the whole tree selection with this single item; a null item leaves the selection
	 * unchanged.
	 */
	private void selectItem( TreeItem item )
	{
		if ( item == null )
		{
			return;
		}
		getTreeViewer().getTree().setSelection(
		    new TreeItem[] { item });
	}

	/**
	 * Returns the item followed by its descendants, gathered depth first by recursion; a leaf
	 * yields a list holding only itself.
	 */
	private List<TreeItem> getTreeItems( TreeItem treeItem )
	{
		List<TreeItem> allChildren = new ArrayList<TreeItem>();
		allChildren.add(treeItem);
		TreeItem[] items = treeItem.getItems();
		if ( items == null )
		{
			return allChildren;
		}
		for ( TreeItem item : items )
		{
			allChildren.add(item);
			allChildren.addAll(getTreeItems(item));
		}
		return allChildren;
	}

	/**
	 * Adds the samples of the run and of its nested runs.
	 */
	private void collectSamples( List<ISample> samples, IRunNode node )
	{
		if ( node.getRun() != null )
		{
			for ( ISample sample : (List<ISample>)(List)node.getRun().getSamples() )
			{
				if ( !samples.contains(sample) )
				{
					samples.add(sample);
				}
			}
		}
		// Only child run nodes are recursed into; sample children and other node types add nothing
		// here, so a run's samples come from getRun().getSamples() alone.
		INavigatorNode[] nodes = node.getChildren();
		if ( nodes != null && nodes.length > 0 )
		{
			for ( int i = 0; i < nodes.length; i++ )
			{
				if ( !(nodes[i] instanceof ISampleNode) )
				{
					if ( nodes[i] instanceof IRunNode )
					{
						collectSamples(samples,(IRunNode)nodes[i]);
					}
				}
			}
		}
	}

	/**
	 * Takes samples straight from the project and skips duplicates; child nodes are not walked,
	 * and a missing project or a null sample list adds nothing.
	 */
	private void collectSamples( List<ISample> samples, IProjectNode node )
	{
		if ( node.getProject() != null )
		{
			List<ISample> projectSamples = node.getProject().getSamples();
			if ( projectSamples == null )
			{
				return;
			}
			for ( ISample sample : projectSamples )
			{
				if ( !samples.contains(sample) )
				{
					samples.add(sample);
				}
			}
		}
	}

	/**
	 * The tree input is the model's project node list, and this composite stays an async observer
	 * of the model until dispose removes it.
	 */
	private void associateModel( TreeViewer tv )
	{
		navigatorModel = (NavigatorModel)UIModelMgr.getInstance().getModel(MODEL_ID);
		navigatorModel.addAsyncObserver(this);

		sampleNavigatorViewModel = new SampleNavigatorViewModel(navigatorModel);
		tv.setLabelProvider(sampleNavigatorViewModel);
		tv.setContentProvider(sampleNavigatorViewModel);
		tv.setInput(navigatorModel.getProjectNodes()); // Note this is the model side    	
	}

	/**
	 * pass change to the display thread
	 */
	public void update( Observable o, Object arg )
	{
		// SWT widgets may only be used on the display thread, so the change is queued there with
		// asyncExec and this method returns at once.
		getDisplay().asyncExec(new AsyncObserverTask(o,arg,this));
	}

	/**
	 * Runs on the display thread. Every call refreshes the task pane title and the tree. When the
	 * argument is an IProject, it also resets the input to the project nodes, expands two levels
	 * and selects the first top-level item.
	 */
	public void asyncUpdate( Observable o, Object arg )
	{
		GAPlatform.getInstance().getCurrent().getTaskPane().setTitleLabel(" Project > " + LabelledView.getProjectName());
		if ( arg instanceof IProject )
		{
			TreeViewer viewer = getTreeViewer(); // the view
			if ( viewer != null )
			{
				viewer.setInput(navigatorModel.getProjectNodes());
				viewer.expandToLevel(2);
				TreeItem[] items = viewer.getTree().getItems();
				if ( items != null && items.length > 0 )
				{
					selectItem(items[0]);
				}
			}
		}
		getTreeViewer().refresh();
	}


	/**
	 * Only leaf items are set to italic. The first leaf seen supplies fontNormal, and the italic
	 * font is built once from its first FontData entry with the same name and height, then shared
	 * by all later items.
	 */
	private void setHiddenFont( TreeItem item )
	{
		if ( item.getItemCount() > 0 )
		{
			return;
		}
		if ( fontNormal == null )
		{
			fontNormal = item.getFont();
		}
		if ( fontHidden == null )
		{
			FontData fontdata = fontNormal.getFontData()[0];
			fontHidden = new Font(item.getDisplay(),fontdata.getName(),
			    fontdata.getHeight(),SWT.ITALIC);
		}
		item.setFont(fontHidden);
	}

	/**
	 * Does nothing until setHiddenFont has cached fontNormal; otherwise restores that font on the
	 * first top-level item and every item below it.
	 */
	public void resetToNoramlFont()
	{
		if ( fontNormal == null )
		{
			return;
		}
		for ( TreeItem item : getTreeItems(getTreeViewer().getTree().getItems()[0]) )
		{
			item.setFont(fontNormal);
		}
	}

	public void hideSelectedSamples()
	{
		List selection = navigatorModel.getSelection();
		navigatorModel.hideSamples(selection);
		getTreeViewer().refresh();
	}

	/**
	 * Hides every filtered sample that is not in the model's selection: with filtered samples S1,
	 * S2 and S3 and selection S2, it hides S1 and S3. A null selection counts as empty, so all
	 * filtered samples are hidden.
	 */
	public void hideUnselectedSamples()
	{
		List selection = navigatorModel.getSelection();
		if ( selection == null )
		{
			selection = new ArrayList<ISample>();
		}
		List list = new ArrayList();
		list.addAll(navigatorModel.getFilteredSamples());
		list.removeAll(selection);
		navigatorModel.hideSamples(list);
		getTreeViewer().refresh();
	}

	public void clearHiddenSamples()
	{
		navigatorModel.clearHiddenSamples();
		getTreeViewer().refresh();
	}

	/**
	 * Passes the full path file names of the model's selected samples to the ApplicationModel; a
	 * null selection removes nothing, and a failure is printed rather than thrown to the caller.
	 */
	public void removeSamples()
	{
		ApplicationModel model = (ApplicationModel)UIModelMgr.getInstance().getModel("com.nortaro.xfa.ui.model.ApplicationModel");
		List selection = navigatorModel.getSelection();
		if ( selection == null )
		{
			return;
		}
		List removeLst = new ArrayList();
		for ( ISample sample : (List<ISample>)selection )
		{
			removeLst.add(sample.getFullpathFileName());
		}
		try
		{
			model.removeSamples(removeLst);
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}
	}

	public TreeViewer getTreeViewer()
	{
		return tv;
	}

	public void dispose()
	{
		navigatorModel.deleteObserver(this);
		sampleNavigatorViewModel.dispose();
	}

	public void registerAction( CommonSampleAction action )
	{
		commonActionList.add(action);
	}

	public void synchronize()
	{
		navigatorModel.synchronize();
	}


	/**
	 * On collapse, the collapsed item becomes the sole selection; on expand, each item under the
	 * expanded one that has no children is passed to setHiddenFont.
	 */
	class NavigatorTreeListener implements TreeListener
	{

		/* (non-Javadoc)
		 * @see org.eclipse.swt.events.TreeListener#treeCollapsed(org.eclipse.swt.events.TreeEvent)
		 */
		public void treeCollapsed( TreeEvent event )
		{
			selectItem((TreeItem)event.item);

		}

		/* (non-Javadoc)
		 * @see org.eclipse.swt.events.TreeListener#treeExpanded(org.eclipse.swt.events.TreeEvent)
		 */
		public void treeExpanded( TreeEvent event )
		{
			TreeItem treeItem = (TreeItem)event.item;
			List<TreeItem> treeItems = getTreeItems(treeItem);
			for ( TreeItem item : treeItems )
			{
				setHiddenFont(item);
			}
		}
	}

	class NavigatorKeyListener implements KeyListener
	{

		/* (non-Javadoc)
		 * @see org.eclipse.swt.events.KeyListener#keyPressed(org.eclipse.swt.events.KeyEvent)
		 */
		public void keyPressed( KeyEvent e )
		{
		}

		/* (non-Javadoc)
		 * @see org.eclipse.swt.events.KeyListener#keyReleased(org.eclipse.swt.events.KeyEvent)
		 */
		public void keyReleased( KeyEvent e )
		{
			// Shift with '+' or '=' collapses the whole tree; Shift with '-' or '_' expands it.
			if ( (e.stateMask & SWT.SHIFT) != 0 )
			{
				if ( e.keyCode == '+' || e.keyCode == '=' )
				{
					getTreeViewer().collapseAll();
				}
				else if ( e.keyCode == '-' || e.keyCode == '_' )
				{
					getTreeViewer().expandAll();
				}
			}
			// Ctrl+H hides the selected samples, Ctrl+S clears all hidden samples and Ctrl+T hides
			// the unselected ones; letters match in either case.
			if ( (e.stateMask & SWT.CONTROL) != 0 )
			{
				if ( e.keyCode == 'h' || e.keyCode == 'H' )
				{
					hideSelectedSamples();
				}
				if ( e.keyCode == 's' || e.keyCode == 'S' )
				{
					clearHiddenSamples();
				}
				if ( e.keyCode == 't' || e.keyCode == 'T' )
				{
					hideUnselectedSamples();
				}
			}
		}
	}

	class NavigatorMouseListener implements MouseListener
	{

		/* (non-Javadoc)
		 * @see org.eclipse.swt.events.MouseListener#mouseDoubleClick(org.eclipse.swt.events.MouseEvent)
		 */
		public void mouseDoubleClick( MouseEvent e )
		{
		}

		/* (non-Javadoc)
		 * @see org.eclipse.swt.events.MouseListener#mouseDown(org.eclipse.swt.events.MouseEvent)
		 */
		public void mouseDown( MouseEvent e )
		{
			// Adjusts the selection around the clicked item. If it was already selected, it and
			// all its descendants are added; otherwise they are removed. For example, with A and B
			// selected, clicking A with children A1 and A2 selects A, B, A1 and A2, while clicking
			// an unselected C removes C and its subtree from the selection. A click on empty space
			// does nothing.
			TreeItem selectedItem = getTreeViewer().getTree().getItem(new Point(e.x,e.y));
			if ( selectedItem == null )
			{
				return;
			}
			List<TreeItem> finalSelection = new ArrayList<TreeItem>();
			boolean containSelectedItem = false;
			TreeItem[] selections = getTreeViewer().getTree().getSelection();
			for ( TreeItem item : selections )
			{
				if ( selectedItem == item )
				{
					containSelectedItem = true;
				}
				finalSelection.add(item);
			}
			List<TreeItem> childItems = getTreeItems(selectedItem);
			if ( containSelectedItem )
			{
				finalSelection.addAll(childItems);
			}
			else
			{
				finalSelection.removeAll(childItems);
			}
			getTreeViewer().getTree().setSelection(
			    finalSelection.toArray(new TreeItem[0]));
		}

		/* (non-Javadoc)
		 * @see org.eclipse.swt.events.MouseListener#mouseUp(org.eclipse.swt.events.MouseEvent)
		 */
		public void mouseUp( MouseEvent e )
		{
		}

	}


}
