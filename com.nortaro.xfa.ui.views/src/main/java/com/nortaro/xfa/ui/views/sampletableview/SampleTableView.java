/*
 * Shows a project's samples in an ExtendedTable together with a strip of nine status icons and
 * their captions. The table's data comes from the SampleTableModel held by UIModelMgr. The view
 * subscribes to that model, and asyncUpdate handles notifications from it and from the navigator
 * model. A selection listener copies the selected rows into selectedSamples and reports them back
 * to the model. The hide, show-all and remove commands read selectedSamples and hand the work to
 * NavigatorModel or ApplicationModel. The constructor loads the icons that createTableLegend later
 * places, and dispose releases them.
 */
package com.nortaro.xfa.ui.views.sampletableview;

import com.nortaro.ga.shared.ui.workbench.GAPlatform;
import com.nortaro.xfa.core.domain.sample.IProject;
import com.nortaro.xfa.core.domain.sample.ISample;
import com.nortaro.xfa.extendedtable.model.DefaultTableDataModel;
import com.nortaro.xfa.extendedtable.model.ITableSelectionProvider;
import com.nortaro.xfa.extendedtable.view.ExtendedTable;
import com.nortaro.xfa.ui.model.ApplicationModel;
import com.nortaro.xfa.ui.model.SimpleEvent;
import com.nortaro.xfa.ui.model.TypedObservable;
import com.nortaro.xfa.ui.model.UIModelMgr;
import com.nortaro.xfa.ui.model.ViewModel;
import com.nortaro.xfa.ui.model.navigator.NavigatorModel;
import com.nortaro.xfa.ui.model.sampletable.SampleTableModel;
import com.nortaro.xfa.ui.views.IViewPartMenu;
import com.nortaro.xfa.ui.views.LabelledView;
import com.nortaro.xfa.ui.views.ViewPlugin;
import com.nortaro.xfa.ui.views.navigatorview.CommonSampleAction;
import com.nortaro.xfa.ui.views.navigatorview.ICommonSampleActions;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * 
 * Table view of the samples, with a legend of the sample status icons.
 * 
 */
public class SampleTableView extends LabelledView implements
		ICommonSampleActions {

	// View components
	private ExtendedTable table;
	private List<CommonSampleAction> commonActionList = new ArrayList<CommonSampleAction>();
	/**
	 * Starts empty, so hideSelectedSamples and removeSamples can run before any selection. A new
	 * list replaces it on every selection change.
	 */
	private List<ISample> selectedSamples = new ArrayList<ISample>();
	private SampleTableModel sampleTableModel;
	private IViewPartMenu viewPart;

	// SampleTable legend images
	private Image[] legendImages;
	/**
	 * Sizes legendImages and the per-entry widget arrays in createTableLegend. The captions set
	 * there fill indices 0 to 8.
	 */
	private static final int COUNT = 9;
	
	// Composite for the sample table legend
	Composite sampLegendComp;
	/**
	 * Kept so showLegend can rebuild the legend inside the same parent after disposing it.
	 */
	Composite sampLegendParent;
	
	/**
	 * Loads the icons once per view. Index i of legendImages must match the caption set on
	 * names[i] in createTableLegend, so reordering one means reordering the other. The view owns
	 * these images and releases them in dispose.
	 */
	public SampleTableView(Composite parent) {
		super(parent);
		legendImages = new Image[COUNT];
		Image image1 = ViewPlugin.getImageDescriptor(
				"newicons/methodIssue(16).png").createImage();
		Image image2 = ViewPlugin.getImageDescriptor(
				"newicons/NeedsAnalysis.gif").createImage();
		Image image3 = ViewPlugin.getImageDescriptor("newicons/Analyzed.gif")
				.createImage();
		Image image4 = ViewPlugin.getImageDescriptor(
				"newicons/fileCorrupt(16).png").createImage();
		Image image5 = ViewPlugin.getImageDescriptor(
				"newicons/fileLocked(16).png").createImage();
		Image image6 = ViewPlugin.getImageDescriptor(
				"newicons/fileNotFound(16).png").createImage();
		Image image7 = ViewPlugin
				.getImageDescriptor("newicons/pass(16).png").createImage();
		Image image8 = ViewPlugin
				.getImageDescriptor("newicons/fail(16).png").createImage();
		Image image9 = ViewPlugin.getImageDescriptor("newicons/check(16).png")
				.createImage();

		legendImages[0] = image1;
		legendImages[1] = image2;
		legendImages[2] = image3;
		legendImages[3] = image4;
		legendImages[4] = image5;
		legendImages[5] = image6;
		legendImages[6] = image7;
		legendImages[7] = image8;
		legendImages[8] = image9;
	}

	/**
	 * This creates the composite and the sample table legend
	 * Only the disposal of the sample table legend composite
	 * needs to be worried about.
	 */
	public void createContents(Composite parent) {
		parent.setBackground(this.getDisplay().getSystemColor(SWT.COLOR_WHITE));
		// This composite is created before the legend composite. SWT lays out children in creation
		// order, so under the one-column GridLayout the table comes first and the legend follows
		// it. A legend rebuilt by showLegend is likewise appended as the last child.
		Composite sampTableComp = new Composite(parent, SWT.NONE);

		sampLegendParent = parent;
		sampLegendComp = new Composite(sampLegendParent, SWT.NONE);
		// One column with no margins or spacing stacks the two composites flush. Only the table
		// composite gets FILL_BOTH in createTable, so it receives the spare space.
		GridLayout sampTableLayout = new GridLayout(1, true);
		sampTableLayout.marginWidth = 0;
		sampTableLayout.marginHeight = 0;
		sampTableLayout.verticalSpacing = 0;
		parent.setLayout(sampTableLayout);

		// Must run after the constructor, because it reads legendImages.
		createTableLegend(sampLegendComp);
		createTable(sampTableComp);
	}

	/**
	 * Lays out COUNT icon-and-caption cells in a wrapping RowLayout on parent. showLegend calls it
	 * again on a fresh composite, so it builds everything anew each time.
	 */
	private void createTableLegend(Composite parent) {
		RowLayout legendCompLayout = new RowLayout();
		legendCompLayout.marginWidth = 2;
		legendCompLayout.marginHeight = 0;
		legendCompLayout.marginBottom = 2;
		legendCompLayout.marginTop = 7;
		legendCompLayout.spacing = 15;
		parent.setLayout(legendCompLayout);
		parent.setBackground(this.getDisplay()
				.getSystemColor(SWT.COLOR_WHITE));

		// One RowData and one two-column GridLayout are shared by every cell. In each cell the
		// icon label is created first, then the name label, so they fill columns one and two in
		// that order.
		RowData numRow = new RowData();
		GridLayout legendLayout = new GridLayout(2, false);
		legendLayout.marginWidth = 0;
		legendLayout.marginHeight = 0;
		legendLayout.verticalSpacing = 0;
		legendLayout.horizontalSpacing = 1;

		Composite[] titles = new Composite[COUNT];
		Label[] names = new Label[COUNT];
		Label[] icons = new Label[COUNT];

		for (int i = 0; i < COUNT; i++) {
			titles[i] = new Composite(parent, SWT.NONE);
			titles[i].setLayoutData(numRow);
			titles[i].setLayout(legendLayout);
			icons[i] = new Label(titles[i], SWT.NONE);
			icons[i].setImage(legendImages[i]);
			names[i] = new Label(titles[i], SWT.NONE);
			titles[i].setBackground(this.getDisplay().getSystemColor(
					SWT.COLOR_WHITE));
			icons[i].setBackground(this.getDisplay().getSystemColor(
					SWT.COLOR_WHITE));
			names[i].setBackground(this.getDisplay().getSystemColor(
					SWT.COLOR_WHITE));
		}

		// Captions pair with the constructor's image order: entries 0-2 give readiness states, 3-5
		// file problems and 6-8 results.
		names[0].setText("Not Ready for Analysis");
		names[1].setText("Ready for Analysis");
		names[2].setText("Analyzed");

		names[3].setText("File Corrupted");
		names[4].setText("File Locked");
		names[5].setText("File Not Found");

		names[6].setText("Pass");
		names[7].setText("Fail");
		names[8].setText("Check");
	}

	/**
	 * Builds the table over the SampleTableModel's data model, wires listeners, subscribes the
	 * view to updates and adds the hide and show actions with their key bindings. Any exception is
	 * printed and swallowed, so table can stay null. processEvent, showColumns and resetColumns
	 * check for that.
	 */
	private void createTable(Composite parent) {
		try {
			GridLayout tableCompLayout = new GridLayout(1, true);
			tableCompLayout.marginWidth = 0;
			tableCompLayout.marginHeight = 0;
			tableCompLayout.verticalSpacing = 0;
			parent.setLayout(tableCompLayout);
			parent.setBackground(this.getDisplay().getSystemColor(
					SWT.COLOR_WHITE));
			parent.setLayoutData(new GridData(GridData.FILL_BOTH));

			table = new ExtendedTable(parent);

			// The model is looked up by class name, and the cast assumes UIModelMgr holds a
			// SampleTableModel under that key.
			sampleTableModel = (SampleTableModel) UIModelMgr.getInstance()
					.getModel("com.nortaro.xfa.ui.model.sampletable.SampleTableModel");

			DefaultTableDataModel defaultTDM = sampleTableModel
					.getTableDataModel();

			table.setDataModel(defaultTDM);

			table.initDefaults(ExtendedTable.GRID);
			table.setAutoTooltip(true);
			table.addSelectionChangedListener(new SelectionModelListener());
			// viewPart must already be set through setViewPart, or the listener receives null.
			// SampleTableViewPart sets it before createContents.
			table.addCellSelectionListener(new PopupSelectionListener(
					viewPart, table));
			table.setPasteAllowed(true);
			table.setCutAllowed(true);

			// Subscribes before the first refresh so later model changes reach asyncUpdate.
			associateModel(table);
			table.refreshTable();
			table.redraw();

			// Add custom painter to draw a border around the table
			table.addPaintListener(new PaintListener() {
				public void paintControl(PaintEvent e) {
					e.gc.setForeground(e.display
							.getSystemColor(SWT.COLOR_WIDGET_BORDER));
					Rectangle size = ((ExtendedTable) e.widget).getClientArea();
					// For a 300x200 client area, this draws from (0,0) with width 298 and height
					// 199, so the right and bottom edges stay inside the area.
					e.gc.drawRectangle(0, 0, size.width - 2, size.height - 1);
				}
			});
			
			table.addAction(new Action() {
				@Override 
				public String getId(){
					return "HIDE_SELECTED";
				}
				
				@Override
				public void run(){
					hideSelectedSamples();
				}
			});
			
			table.addAction(new Action() {
				@Override 
				public String getId(){
					return "HIDE_UNSELECTED";
				}
				
				@Override
				public void run(){
					hideUnselectedSamples();
				}
			});
			
			table.addAction(new Action() {
				@Override 
				public String getId(){
					return "SHOW_ALL";
				}
				
				@Override
				public void run(){
					clearHiddenSamples();
				}
			});
			
			// Each binding names an action by the id its getId returns. For example, Ctrl+h runs
			// the action with id HIDE_SELECTED, which calls hideSelectedSamples.
			table.addKeyBinding("Ctrl+h", "HIDE_SELECTED");
			table.addKeyBinding("Ctrl+s", "SHOW_ALL");
			table.addKeyBinding("Ctrl+t", "HIDE_UNSELECTED");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Associate sample table model with the sample table view.
	 */
	private void associateModel(ExtendedTable table) {
		// dispose removes this observer again.
		sampleTableModel.addAsyncObserver(this);
	}

	/**
	 * An Integer event object is used directly as a row index. An ISample is matched by identity
	 * against each transformed row of the view model, and every matching row is selected. The
	 * method does nothing before the table exists.
	 */
	private void processEvent(SimpleEvent evt) {
		if (table == null)
			return;
		Object eventObj = evt.getEventObject();
		if(eventObj instanceof Integer){
			this.getTable().selectRows(new int[]{(Integer)eventObj}, true);
		}else if(eventObj instanceof ISample){
			for(int i = 0; i < this.getTable().getDataModel().getRowCount(); i++){
				ISample sample = (ISample)this.getTable().getViewModel().getTransformedRowObject(i);
				if(sample == eventObj){
					this.getTable().selectRows(new int[]{i}, true);
				}
			}
		}
	}
	
	/**
	 * A SimpleEvent only changes the row selection. Any other argument first refreshes the task
	 * pane title. The source and argument then decide the next step. A navigator project with zero
	 * samples shows the no-samples message, and an empty navigator list shows the all-hidden
	 * message. A SampleTableModel notification either repaints only, for a MODEL change of type
	 * CHANGED, or reshows the reloaded table.
	 */
	public void asyncUpdate(Observable o, Object arg) {

		if (arg instanceof SimpleEvent) {
			processEvent((SimpleEvent)arg);
			return;
		}
		GAPlatform.getInstance().getCurrent().getTaskPane().setTitleLabel(" Project > " + getProjectName());

		
		if (arg instanceof IProject && o instanceof NavigatorModel) {
			//if the project has not samples, show message
			if (((IProject)arg).getSampleCount() <= 0) {
				setMessage("No samples have been added to project.");
				showMessage();
			}
		} else if (arg instanceof List && o instanceof NavigatorModel) { //filter
			List<ISample> samples = (List<ISample>)arg;
			if (samples.size() <= 0) {
				setMessage("All Samples are hidden.");
				showMessage();
			}
		}  else if (o instanceof SampleTableModel) {
			if ((((SampleTableModel)o).getChangeType() == TypedObservable.MODEL) && (((SampleTableModel)o).getModelChangeType() == ViewModel.CHANGED)) {
				table.redraw();
				return;
			}
			// Editing is on by default. It is turned off only when the first list element is an
			// ISample whose project reports itself immutable. Only element 0 is checked.
			table.setEditingAllowed(true);
			ExtendedTable table = getTable();
			showContent();
			if(arg instanceof List && ((List) arg).size()>0 && ((List) arg).get(0) instanceof ISample
					&& ((ISample) ((List) arg).get(0)).getRun().getProject().isImmutable()){
				table.setEditingAllowed(false);
			}
			table.redraw();
			// Each scrollbar is hidden and then shown, so both end up visible whatever their
			// earlier state.
			table.getHorizontalBar().setVisible(false);
			table.getHorizontalBar().setVisible(true);
			table.getVerticalBar().setVisible(false);
			table.getVerticalBar().setVisible(true);
			// Leaves the reloaded table with no selection.
			table.clearSelection();
			table.setSelection(null);
		}
	}

	public ExtendedTable getTable() {
		return table;
	}

	/**
	 * Passes the current selectedSamples to the navigator. With no selection, this is an empty
	 * list.
	 */
	public void hideSelectedSamples() {
		NavigatorModel navigaModel = (NavigatorModel) UIModelMgr.getInstance()
				.getModel("com.nortaro.xfa.ui.model.navigator.NavigatorModel");
		navigaModel.hideSamples(selectedSamples);

	}

	/**
	 * Removes the selected samples by their full path file names. A failure is only printed, so
	 * callers get no signal.
	 */
	public void removeSamples() {
		ApplicationModel appModel = (ApplicationModel) UIModelMgr.getInstance().getModel("com.nortaro.xfa.ui.model.ApplicationModel");
		List<ISample> samples = selectedSamples;
		List<String> fidNames = new ArrayList<String>();
		for(ISample sample : samples){
			fidNames.add(sample.getFullpathFileName());
		}
		try {
			appModel.removeSamples(fidNames);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Copies the navigator's filtered samples, then drops the selected ones with removeAll, which
	 * compares by equals. For example, with A, B and C filtered and B selected, A and C are
	 * hidden.
	 */
	public void hideUnselectedSamples() {
		NavigatorModel navigaModel = (NavigatorModel) UIModelMgr.getInstance()
				.getModel("com.nortaro.xfa.ui.model.navigator.NavigatorModel");
		List<ISample> selected = this.selectedSamples;
		if(selected == null)
			selected = new ArrayList<ISample>();
		List<ISample> unselected = new ArrayList<ISample>();
		unselected.addAll(navigaModel.getFilteredSamples());
		unselected.removeAll(selected);
		navigaModel.hideSamples(unselected);

	}
	
	/**
	 * Asks the navigator to show every hidden sample again.
	 */
	public void clearHiddenSamples() {
		NavigatorModel navigaModel = (NavigatorModel) UIModelMgr.getInstance()
				.getModel("com.nortaro.xfa.ui.model.navigator.NavigatorModel");
		navigaModel.clearHiddenSamples();

	}

	public void registerAction(CommonSampleAction action) {
		commonActionList.add(action);
	}

	/**
	 * Unsubscribes from the model, then frees the legend images. Afterwards legendImages is null,
	 * so showLegend(true) and a second dispose both depend on it no longer being called.
	 */
	public void dispose() {
		if (sampleTableModel != null)
			sampleTableModel.deleteObserver(this);
		for (int i = 0; i < legendImages.length; i++) {
			legendImages[i].dispose();
		}
		legendImages = null;
	}

	/**
	 * Refreshes the data model so the column count is current, then hides every column whose name
	 * is not in the list. Names must match exactly. For example, columns Name, Status and Date
	 * with the list [Name, Date] hide index 1 only.
	 */
	public void showColumns(List<String> columnNamesToShow) {
		if (getTable() == null)
			return;

		if (getTable().getDataModel() == null)
			return;
		
		getTable().getDataModel().refresh();
		int count = getTable().getDataModel().getColumnCount();
		List<Integer> invisibleColumns = new ArrayList<Integer>();
		int i = 0;
		for (i = 0; i < count; i++) {
			if (!columnNamesToShow.contains(getTable().getDataModel()
					.getTableColumnName(i))) {
				invisibleColumns.add(i);
			}
		}

		int[] hiddenCols = new int[invisibleColumns.size()];
		for (i = 0; i < invisibleColumns.size(); i++) {
			hiddenCols[i] = invisibleColumns.get(i);
		}

		getTable().hideColumns(hiddenCols, true);
		getTable().redraw();
	}

	/**
	 * Refreshes the data model, then has its table settings apply themselves to it. Returns
	 * quietly if the table, data model or settings are missing.
	 */
	public void resetColumns() {
		if (getTable() == null)
			return;
		
		if (getTable().getDataModel() == null)
			return;
		
		if (getTable().getDataModel().getTableSettings() == null)
			return;
		
		getTable().getDataModel().refresh();
		getTable().getDataModel().getTableSettings()
				.applySettings(getTable().getDataModel());
		
		
	}

	/**
	 * SampleTableViewPart calls this as the last step of createPartControl.
	 */
	public void synchronize() {
		if (sampleTableModel != null)
			sampleTableModel.synchronize();
	}

	public void setMenuManager(MenuManager menuManager) {
	}

	/**
	 * Tracks the row selection of the table and passes it on
	 * to the sample table model.
	 */
	class SelectionModelListener implements ISelectionChangedListener {
		/**
		 * Rebuilds selectedSamples as a new list, casting each selected element to ISample. It
		 * sends that list to the model as a SELECTION change and installs a provider that reads
		 * the table's cell selection. A list returned earlier by getSelectedSamples keeps the old
		 * selection.
		 */
		public void selectionChanged(SelectionChangedEvent event) {
			IStructuredSelection selection = (IStructuredSelection) event
					.getSelection();
			selectedSamples = new ArrayList<ISample>();
			if (selection.size() > 0) {
				for (Iterator itr = selection.iterator(); itr.hasNext();) {
					selectedSamples.add((ISample) itr.next());
				}
			}
			try {
				sampleTableModel.viewSelectionChanged(selectedSamples, ViewModel.SELECTION);
				sampleTableModel.getTableDataModel().setCellSelection(
						new ITableSelectionProvider() {
							// Filled only by init, so getSelection must follow init.
							Point[] cellSelection;

							public void init() {
								cellSelection = getTable().getCellSelection();
							}

							public List getSelection() {
								List<Point> list = new ArrayList<Point>();
								for (Point pt : cellSelection) {
									list.add(pt);
								}
								return list;
							}
						});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void setViewPart(IViewPartMenu viewPart) {
		this.viewPart = viewPart;
	}

	/**
	 * Returns the field itself, not a copy.
	 */
	public List<ISample> getSelectedSamples() {
		return selectedSamples;
	}

	/**
	 * If we do not dispose of the sample table legend composite
	 * every time, every time we turn the sample table legend back on
	 * the entire table view will be moved down.
	 * 
	 * @param show
	 * 		True to show the sample table legend, false to remove it.
	 */
	public void showLegend(boolean show) {
			// Showing assumes an earlier false call disposed the previous legend. The new
			// composite is appended after the table in the same parent, and layout() then
			// recomputes the positions.
			if (show) {
				sampLegendComp = new Composite(sampLegendParent, SWT.NONE);
				createTableLegend(sampLegendComp);
			    sampLegendParent.layout();
			} else {
				sampLegendComp.dispose();
			    sampLegendParent.layout();
			}
	}
}
