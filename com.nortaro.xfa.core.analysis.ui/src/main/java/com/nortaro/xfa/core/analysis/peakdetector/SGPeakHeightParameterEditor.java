/*
 * Builds the SWT panel for editing per-dye minimum peak heights: an ExtendedTable backed by
 * SGPeakDetectorTableModel, with a read-only help text below it. setParameterDataObject must be
 * called before getUI, because createWidgets passes m_SGParameter to the table model, and that
 * model's constructor reads values from it. getUI() with no argument creates its own Display if
 * needed and a new Shell as the parent, while getUI(parent) builds into the caller's composite.
 * revertToDefaults resets the parameter object and replaces the table model so the table shows the
 * reset values; it needs the widgets to exist already.
 */
package com.nortaro.xfa.core.analysis.peakdetector;

import com.nortaro.xfa.core.analysis.AbstractParameterEditor;
import com.nortaro.xfa.core.domain.IParameterDataObject;
import com.nortaro.xfa.extendedtable.view.ExtendedTable;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class SGPeakHeightParameterEditor extends AbstractParameterEditor 
{
	Composite				mainPanel;
	Composite               helpPanel;
	Display                 display;
	Shell                   shell;
	/**
	 * Fixed size reported through getWidth and getHeight, not applied to the shell here.
	 */
	protected static final int SHELL_WIDTH  = 300;
	protected static final int SHELL_HEIGHT = 250;
	
	protected ExtendedTable						m_Table  = null;
	/**
	 * Replaced by revertToDefaults, so a held reference can end up pointing at the old model.
	 */
	public SGPeakDetectorTableModel           m_TableModel  = null;	
	protected Composite                         m_parentObj = null; 
	
	SGParameter m_SGParameter = null;
	
	Composite   m_Parent;
	private Text        m_TxtHelpArea;
	/**
	 * Set to true whenever getUI builds the widgets, whether or not a cell was edited.
	 */
	private boolean isModified = false;
	private String HELP_STRING = "For each dye, set the minimum peak threshold. Any peak below this threshold\nwill not be "+
								"called as a peak and will not appear in the sizing table.";
	
	//-------------------------------------------------------------------------
	// Set the parameter data object
	//-------------------------------------------------------------------------
	public void setParameterDataObject(IParameterDataObject data)
	{
		// Any object other than an SGParameter makes this cast throw ClassCastException.
		m_SGParameter = (SGParameter)data;
	}
	
	//-------------------------------------------------------------------------
	// Set up main form
	//-------------------------------------------------------------------------
	public void init()
	{	
		// Display.getCurrent returns null when the calling thread has no display, and in that case
		// a new Display is created.
		display = Display.getCurrent();
		if (display == null) display = new Display ();
        // A new Shell is made on each call, so each no-argument getUI call builds under a fresh
        // shell.
        shell   = new Shell(display);
	}
	
	//------------------------------------------------------
	// Gets the UI
	//------------------------------------------------------
	public Composite getUI() 
	{
		init();
		m_Parent = shell;
		createWidgets();
		isModified = true;
		return mainPanel;		
	}//end getUI();
	
	//------------------------------------------------------
	// Gets the UI
	//------------------------------------------------------
	public Composite getUI(Composite parent) 
	{
		m_Parent = parent;
		createWidgets();
		isModified = true;
		return mainPanel;		
	}//end getUI();
	
	protected void createWidgets()
	{
		GridLayout 	grid = new GridLayout();
		// numColumns is set after setLayout, but it changes the same GridLayout object, so it
		// still takes effect at layout time.
		mainPanel = new Composite(m_Parent, SWT.NONE);
		mainPanel.setLayout(grid);		
		grid.numColumns = 1;
		
		// Construct the table
	    m_Table = new ExtendedTable(mainPanel);
	    
	    // The model reads the parameter values now, so this table shows the values the parameter
	    // object held when the widgets were built.
	    m_TableModel = new SGPeakDetectorTableModel( m_SGParameter );
		// Gives the model the table handle it needs for sort and refresh.
		m_TableModel.setTable(m_Table);

	    m_Table.setDataModel(m_TableModel.getTableModel());

	    m_Table.initDefaults(ExtendedTable.GRID);
	    // One editor per dye column, 1 to 5; the name column gets none, so it can't be edited
	    // through an editor.
	    m_Table.addCellEditor(1, new SGPeakDetectorCellEditor(m_SGParameter));
	    m_Table.addCellEditor(2, new SGPeakDetectorCellEditor(m_SGParameter));
	    m_Table.addCellEditor(3, new SGPeakDetectorCellEditor(m_SGParameter));
	    m_Table.addCellEditor(4, new SGPeakDetectorCellEditor(m_SGParameter));
	    m_Table.addCellEditor(5, new SGPeakDetectorCellEditor(m_SGParameter));
		m_Table.setEditingAllowed(true);
	    
		GridData			gData;		
		gData = new GridData();
		gData.horizontalAlignment 	= SWT.FILL;
		gData.horizontalSpan		= 1;
		gData.grabExcessHorizontalSpace = true;
		gData.grabExcessVerticalSpace 	= true;
		gData.verticalAlignment  		= SWT.FILL;
		
		createHelpPanel();
		//-----------------------------------------------
		// Now configure and assign the main panel layout
		//-----------------------------------------------
		mainPanel.setLayoutData(gData);

		gData = new GridData();		
		gData.horizontalAlignment 	= SWT.FILL;
		gData.horizontalSpan		= 1;
		gData.verticalSpan			= 4;
		gData.grabExcessHorizontalSpace = true;
		gData.grabExcessVerticalSpace 	= true;
		gData.verticalAlignment  		= SWT.FILL;
		
		gData = new GridData();
		gData.horizontalAlignment 	= SWT.FILL;
		gData.horizontalSpan		= 1;
		gData.verticalSpan			= 2;
		gData.grabExcessHorizontalSpace = true;
		gData.grabExcessVerticalSpace 	= true;
		gData.verticalAlignment  		= SWT.FILL;
		
		// Gives the help panel the last GridData built, which fills both ways and spans two rows.
		helpPanel.setLayoutData(gData);

	}//end createWidgets()

	 
	 public void createHelpPanel()
	 {
		 // Second child of the one-column mainPanel, so it sits below the table.
		 helpPanel = new Composite(mainPanel,SWT.NONE);
		 FillLayout flayout = new FillLayout();
		 helpPanel.setLayout(flayout);
		 m_TxtHelpArea =  new Text(helpPanel, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
		 m_TxtHelpArea.setSize(150,150);
		 m_TxtHelpArea.setText(HELP_STRING);
		 m_TxtHelpArea.setEditable(false);
		 Color 		color;
		 // System colours belong to the display and are not disposed by the caller.
		 color = m_Parent.getDisplay().getSystemColor(SWT.COLOR_WHITE);
		 m_TxtHelpArea.setBackground(color);
	 }

	public boolean isModified() {
		return isModified;
	}

	public int getHeight() {
		return SHELL_HEIGHT;
	}
	
	public int getWidth() {
		return SHELL_WIDTH;
	}

	@Override
	public void revertToDefaults() {
		// Does nothing until a parameter object has been set.
		if(m_SGParameter != null) {
			m_SGParameter.revertToDefaults();
			// The new model reads the reverted values; m_Table must already exist, so getUI has to
			// have run first or the calls below throw NullPointerException.
			m_TableModel = new SGPeakDetectorTableModel(m_SGParameter);
			((SGPeakDetectorCellEditor)this.m_Table.getCellEditor(1)).setSgParameter(m_SGParameter);
			((SGPeakDetectorCellEditor)this.m_Table.getCellEditor(2)).setSgParameter(m_SGParameter);
			((SGPeakDetectorCellEditor)this.m_Table.getCellEditor(3)).setSgParameter(m_SGParameter);
			((SGPeakDetectorCellEditor)this.m_Table.getCellEditor(4)).setSgParameter(m_SGParameter);
			((SGPeakDetectorCellEditor)this.m_Table.getCellEditor(5)).setSgParameter(m_SGParameter);
			m_TableModel.setTable(m_Table);
		    // The table is switched to the new model's data model before the redraw, so it shows
		    // the reverted rows.
		    m_Table.setDataModel(m_TableModel.getTableModel());
			m_Table.refreshTable();
		}
	}
}
