package com.nortaro.xfa.ui.views.sampletableview;

import com.nortaro.xfa.core.domain.sample.IPeak;
import com.nortaro.xfa.core.domain.sample.IProject;
import com.nortaro.xfa.extendedtable.model.DefaultTableDataModel;
import com.nortaro.xfa.extendedtable.model.ITableSelectionProvider;
import com.nortaro.xfa.extendedtable.view.EKTableCellEditorText;
import com.nortaro.xfa.extendedtable.view.ExtendedTable;
import com.nortaro.xfa.ui.model.TypedObservable;
import com.nortaro.xfa.ui.model.UIModelMgr;
import com.nortaro.xfa.ui.model.ViewModel;
import com.nortaro.xfa.ui.model.navigator.NavigatorModel;
import com.nortaro.xfa.ui.model.plot.SelectableProxy;
import com.nortaro.xfa.ui.model.sizingtable.SizingTableRowObject;
import com.nortaro.xfa.ui.model.sizingtable.SizingTableViewModel;
import com.nortaro.xfa.ui.views.LabelledView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * View showing the sizing table of the selected samples.
 * 
 */
public class SizingTableView extends LabelledView 
{
	public static final String MODEL_ID = "com.nortaro.xfa.ui.model.sizingtable.SizingTableViewModel";
	TableViewer tableViewer = null;
	ExtendedTable table;
	SizingTableViewModel sizingTableViewModel;
	/**
	 * Construct this view from a given composite.
	 * 
	 * @param parent
	 */
	public SizingTableView(Composite parent) 
	{
		super(parent);
	}

	@Override
	public void createContents(Composite parent) 
	{
		createTable(parent);
	}

	private void createTable(Composite parent) 
	{
		// Any failure while building the table is printed and swallowed, so fields assigned before
		// the failure keep their values and later ones stay null.
		try
		{
			GridLayout compositeLayout = new GridLayout(1, true);
			compositeLayout.marginWidth = 0;
			compositeLayout.marginHeight = 0;
			compositeLayout.verticalSpacing = 0;
			parent.setLayout(compositeLayout);
			parent.setBackground(getDisplay().getSystemColor(SWT.COLOR_WHITE));
	
			table = new ExtendedTable(parent);
			// The model comes from the shared UIModelMgr; dispose removes this view from the same
			// instance.
			sizingTableViewModel =(SizingTableViewModel)UIModelMgr.getInstance().getModel(SizingTableViewModel.class.getName());
			DefaultTableDataModel dataModel = sizingTableViewModel.getDataModel();
			table.setDataModel(dataModel); //table is empty until it is notified by the model
			table.initDefaults(ExtendedTable.GRID);
			table.setAutoTooltip(true);
			table.setPasteAllowed(true);
			table.setCutAllowed(true);

			//set the listeners
			table.addSelectionChangedListener(new SelectionModelListener());
			table.addCellRenderer(0, new DyeColor().getRenderer());
			table.addCellEditor(14, new EKTableCellEditorText());
			// This will ensure that the listener is notified of model changes
			// and will inform the view if the table becomes invalid
			associateModel(table, sizingTableViewModel);
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	/**
	 * This will ensure that the listener is notified of model changes
	 * and will inform the view if the table becomes invalid
	 * @param table
	 * @param model
	 */
	private void associateModel(ExtendedTable table,
			SizingTableViewModel model) 
	{
		//listen to changes to the navigator model
		NavigatorModel navigatorModel = (NavigatorModel) UIModelMgr.getInstance().getModel("com.nortaro.xfa.ui.model.navigator.NavigatorModel");
		navigatorModel.addAsyncObserver(this);

		// listen for model selection changes
		model.addAsyncObserver(this);
	}
	
	@Override
	public void asyncUpdate(Observable o, Object arg) 
	{
		// Branches are chosen by both the observable and the argument type. Navigator updates can
		// only switch to a message; content is shown again only by SizingTableViewModel change
		// types 3 and 2.
		if (arg instanceof IProject && o instanceof NavigatorModel )
		{
			//disable table if project is empty
			IProject p = (IProject)arg;
			// A count of zero or less shows the message; a non-empty project leaves the view as it
			// is.
			if ( p.getSampleCount() <=0)
			{
				setMessage("No samples have been added to project.");
				this.showMessage();
			}
		}
		else if (arg instanceof List && o instanceof NavigatorModel )
		{
			//  disable table if all samples hidden
			List selected = (List)arg;
			if ( selected.size() <=0)
			{
				setMessage("All Samples are hidden.");
				this.showMessage();
			}

		}
		else if (arg instanceof List && o instanceof SizingTableViewModel )
		{
			// change type 3: sample selection, 2: peak selection
			if (((SizingTableViewModel)o).getChangeType() == TypedObservable.MODEL) 
			{
				// the rows are rebuilt, so no row stays selected
				table.clearSelection();
				if (((List)arg).size() != 0)
				{
					this.showContent();
					
					ExtendedTable table = this.getTable();
						
					//reset scroll bars
					table.redraw();
					// Each bar is hidden and then shown again so its state is refreshed for the
					// new content; the order matters, since ending on false would leave the bar
					// hidden.
					table.getHorizontalBar().setVisible(false);
					table.getHorizontalBar().setVisible(true);
					table.getVerticalBar().setVisible(false);
					table.getVerticalBar().setVisible(true);
				}
				else
				{
					//  disable table if nothing selected
	                setMessage("No samples have been selected in Sample Table.");
	                this.showMessage();
	                // Returning here skips the redraw at the end, since the message is shown
	                // instead of the table.
	                return;
				}
			}		
			else
			if (((SizingTableViewModel)o).getChangeType() == TypedObservable.SELECTION) 
			{
				this.showContent();

				ExtendedTable table = this.getTable();
				// An empty peak list clears the table selection rather than leaving the previous
				// one.
				if (((List)arg).size() == 0)
				{
					table.clearSelection();
				}
				else if (((List)arg).get(0) instanceof SelectableProxy)
				{
					//retrieve selected peaks	
					List peakList = (List) arg;
			 
					//retrieve currently associated peaks
					int rowCount = table.getViewModel().getTransformedTableRowCount();
				
					List newSelection = new ArrayList();
					// Rows are scanned in transformed (displayed) order, so the collected indices
					// are view row indices that selectRows can take directly.
					for (int i=0; i<rowCount; ++i) 
					{
						SizingTableRowObject rowObject = (SizingTableRowObject) table.getViewModel().getTransformedRowObject(i);
						IPeak peak = rowObject.getPeak();
						if (peak != null)
						{
							//check for match only if peak is not null 
							if ( SizingTableViewModel.isPeakMatched(peakList, peak, rowObject.getSample()))
							{
								newSelection.add(new Integer(i));
							}
						}
					}
					// When no row matches, the current table selection is left unchanged.
					if (newSelection.size() > 0)
					{
						// Unboxes the matched indices, e.g. matches at rows 2 and 5 give rows =
						// {2, 5}.
						int rows[] = new int [newSelection.size()];
						int j= 0;
						for (Iterator iter = newSelection.iterator();iter.hasNext();  )
						{
							rows[j] = ((Integer)iter.next()).intValue();
							j++;
						}
		
						table.selectRows(rows, true);				
					}
				}
			}
			this.redraw();
		}

	}
	public ExtendedTable getTable()
	{
		return table;
	}
	
	
	public void synchronize() 
	{
		// Requires createContents to have run, because sizingTableViewModel is assigned there.
		sizingTableViewModel.synchronize();
	}
	
	/**
	 * Must remove this view from exactly the two models it observes in associateModel.
	 */
	public void dispose()
	{
		//disconnect all listeners previously connected
		NavigatorModel navigatorModel = (NavigatorModel) UIModelMgr.getInstance().getModel("com.nortaro.xfa.ui.model.navigator.NavigatorModel");
		navigatorModel.deleteObserver(this);
		
		sizingTableViewModel.deleteObserver(this);
		
	}
	
	/**
	 * Forwards table row selections to the sizing table model as curve selections, handle
	 * selections and cell selections.
	 */
	class SelectionModelListener implements ISelectionChangedListener
	{

		public void selectionChanged(SelectionChangedEvent event) 
		{
			IStructuredSelection selection = (IStructuredSelection) event.getSelection();
          
			// Groups selected rows by sample; each value is a list of {dye, order} pairs, e.g. two
			// selected rows of one sample give one key holding two pairs. An empty selection sends
			// an empty map.
			HashMap sampleDyeMap = new HashMap();
			if (selection.size() > 0) 
			{
				Iterator it =selection.iterator();
				while (it.hasNext())
				{
					Object obj = it.next();

					SizingTableRowObject row = (SizingTableRowObject) obj;
					 List dyes = (List)sampleDyeMap.get(row.getSample());
					 if (dyes == null)
						 dyes = new ArrayList();
					 dyes.add(new int[]{row.getDye(),row.getOrder()});
					 sampleDyeMap.put(row.getSample(), dyes);
				}

			}
			
			// Both notifications are sent even when the selection is empty, curves before handles.
			sizingTableViewModel.viewSelectionChanged(sampleDyeMap, ViewModel.SELECTION);  //select curve(s)
			
			
			sizingTableViewModel.viewSelectionChanged(selection.toList(), SizingTableViewModel.VIEW_PEAK_SELECTION);  //select handle(s)
			
			//populate cell selection
			sizingTableViewModel.getDataModel().setCellSelection( new ITableSelectionProvider() 
			{
				Point[] cellSelection;
				// getSelection depends on init having run first, because cellSelection stays null
				// until then.
				public void init()
				{
					cellSelection = SizingTableView.this.getTable().getCellSelection();

				}
				public List getSelection() 
				{
					List list = new ArrayList();
					for ( Point p:cellSelection)
						list.add(p);
					return list;
				}

			}	);
			
			
		}
	}
}
