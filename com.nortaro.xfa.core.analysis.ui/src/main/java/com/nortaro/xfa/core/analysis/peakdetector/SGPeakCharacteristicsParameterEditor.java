/*
 * Builds an SWT panel that shows an SGParameter's per-dye peak settings in an editable
 * ExtendedTable, above a read-only help text. getUI either creates its own Shell through init or
 * uses a given parent, and createWidgets then builds the table, its SGPeakCharTableDataModel, and
 * one SGPeakCharTableCellEditor per dye column. The parameter must be set through
 * setParameterDataObject before getUI, because the model constructor reads it at once and fails on
 * null. revertToDefaults, and any later setParameterDataObject call, rebuild the model on the
 * existing table and rebind the cell editors to the parameter.
 */
package com.nortaro.xfa.core.analysis.peakdetector;

import com.nortaro.xfa.core.analysis.AbstractParameterEditor;
import com.nortaro.xfa.core.domain.IParameterDataObject;
import com.nortaro.xfa.extendedtable.view.ExtendedTable;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class SGPeakCharacteristicsParameterEditor extends AbstractParameterEditor {
	
	Composite mainPanel;
	Composite helpPanel;	
	Display display;
	Shell shell;
	
	

	/**
	 * Reported by getWidth and getHeight; nothing in this class sizes a widget with them.
	 */
	protected static final int SHELL_WIDTH = 300;
	protected static final int SHELL_HEIGHT = 250;
	protected ExtendedTable m_Table = null;
	protected SGPeakCharTableDataModel m_TableModel = null;
	protected Composite m_parentObj = null;
	SGParameter m_SGParameter = null;	

	Composite m_Parent;
	/**
	 * Set to true once the widgets are built and never reset here, so isModified reports true from
	 * the first getUI call on.
	 */
	boolean isModified = false;
	

	/**
	 * Creates a Shell on the thread's Display, or on a new one if there is none. Only the
	 * no-argument getUI calls this.
	 */
	public void init() {
		display = Display.getCurrent();
		if (display == null) display = new Display();
		shell = new Shell(display);
	}
	

	public Composite getUI() {
		init();
		m_Parent = shell;
		createWidgets();
		isModified = true;
		return mainPanel;
	}
	

	public Composite getUI(Composite parent) {
		this.m_Parent = parent;
		createWidgets();
		isModified = true;
		return mainPanel;
	}
	
    
	/**
	 * Creates every widget again on each call, so calling getUI twice puts a second panel under
	 * m_Parent.
	 */
	protected void createWidgets(){
		//Main panel holding the table and the help text
		GridLayout layout = new GridLayout();		
		// m_Parent must be set by getUI before this runs; createHelpPanel also reads its display.
		mainPanel = new Composite(m_Parent, SWT.NONE);
		mainPanel.setLayout(layout);
		layout.numColumns = 1;

		
		m_Table = new ExtendedTable(mainPanel);
		//Set up the table data
		m_TableModel = new SGPeakCharTableDataModel(m_SGParameter);
		m_TableModel.setTable(m_Table);
		//Load the table with data
		m_Table.setDataModel(m_TableModel.getTableModel());
		m_Table.initDefaults(ExtendedTable.GRID);
        m_Table.setEditingAllowed(true);
        // Because the dye index constants equal the column numbers, each editor attaches to one
        // dye column, and the name column gets none from this code.
        m_Table.addCellEditor(SGPeakCharTableDataModel.BLUE_DYE_INDEX, new SGPeakCharTableCellEditor(m_SGParameter));
        m_Table.addCellEditor(SGPeakCharTableDataModel.GREEN_DYE_INDEX, new SGPeakCharTableCellEditor(m_SGParameter));
        m_Table.addCellEditor(SGPeakCharTableDataModel.YELLOW_DYE_INDEX, new SGPeakCharTableCellEditor(m_SGParameter));
        m_Table.addCellEditor(SGPeakCharTableDataModel.RED_DYE_INDEX, new SGPeakCharTableCellEditor(m_SGParameter));
        m_Table.addCellEditor(SGPeakCharTableDataModel.ORANGE_DYE_INDEX, new SGPeakCharTableCellEditor(m_SGParameter));
        
        GridData data = new GridData();
        data.horizontalAlignment = GridData.FILL;
		data.grabExcessHorizontalSpace = true;
		data.grabExcessVerticalSpace = true;
		data.verticalAlignment = GridData.FILL;
		mainPanel.setLayoutData(data);

		createHelpPanel();
		GridData gdHelpPanel = new GridData();
		gdHelpPanel.horizontalAlignment = GridData.FILL;
		gdHelpPanel.grabExcessHorizontalSpace = true;
		gdHelpPanel.grabExcessVerticalSpace = true;
		gdHelpPanel.verticalAlignment = GridData.FILL;
		// Asks for a height of 100 for the help text while still letting it grow into spare space.
		gdHelpPanel.heightHint = 100;
		helpPanel.setLayoutData(gdHelpPanel);

}
	
	
	
	public void createHelpPanel() {
		helpPanel = new Composite(mainPanel, SWT.NONE);
		FillLayout layout = new FillLayout();
		helpPanel.setLayout(layout);
		
		m_TxtHelpArea = new Text(helpPanel, SWT.MULTI | SWT.WRAP | SWT.H_SCROLL | SWT.V_SCROLL);
		m_TxtHelpArea.setSize(150, 150);
		String helpText = HELP_STRING;
		m_TxtHelpArea.setText(helpText);
		m_TxtHelpArea.setEditable(false);
		m_TxtHelpArea.setBackground(m_Parent.getDisplay().getSystemColor(SWT.COLOR_WHITE));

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

	
	/**
	 * Acts only when a parameter is set, and then needs getUI to have built m_Table with its five
	 * cell editors, since it casts each one.
	 */
	public void revertToDefaults() {
		//reset the parameter data object and reload the table from it
		if(m_SGParameter != null){
			m_SGParameter.revertToDefaults();
			// The new model reads the reset values, but the table shows them only after the
			// setDataModel and refreshTable calls below.
			m_TableModel = new SGPeakCharTableDataModel(m_SGParameter);
	        ((SGPeakCharTableCellEditor)(m_Table.getCellEditor(SGPeakCharTableDataModel.BLUE_DYE_INDEX))).setSgParameter(m_SGParameter);
	        ((SGPeakCharTableCellEditor)(m_Table.getCellEditor(SGPeakCharTableDataModel.GREEN_DYE_INDEX))).setSgParameter(m_SGParameter);
	        ((SGPeakCharTableCellEditor)(m_Table.getCellEditor(SGPeakCharTableDataModel.YELLOW_DYE_INDEX))).setSgParameter(m_SGParameter);
	        ((SGPeakCharTableCellEditor)(m_Table.getCellEditor(SGPeakCharTableDataModel.RED_DYE_INDEX))).setSgParameter(m_SGParameter);
	        ((SGPeakCharTableCellEditor)(m_Table.getCellEditor(SGPeakCharTableDataModel.ORANGE_DYE_INDEX))).setSgParameter(m_SGParameter);
			m_TableModel.setTable(m_Table);
			//Load the table with data
			m_Table.setDataModel(m_TableModel.getTableModel());
			m_Table.refreshTable();
		}
	}

	private Text m_TxtHelpArea;

	private String HELP_STRING = "\n\nThese settings determine peak characteristics.\n\n" +
							"Minimum Peak Half Width: any peak narrower than this setting (in scans) will not be called as a peak. \n\n" +
							"Polynomial: changing this number will increase/decrease sensitivity of peak morphology, respectively.\n\n" +
							"Peak Window Size: changing this number will increase/decrease sensitivity of peak detection, respectively.\n\n" +
							"Slope Start and Stop: changing this number will increase/decrease peak start and stop points, respectively.\n";

	/**
	 * dataObject must be an SGParameter, or the cast throws ClassCastException. When a table
	 * already exists, the cell editors are rebound, and while it is still shown the model is
	 * rebuilt from a new non-null parameter.
	 */
	public void setParameterDataObject(IParameterDataObject dataObject) {
		m_SGParameter = (SGParameter) dataObject;
		if (m_Table != null){
	        ((SGPeakCharTableCellEditor)(m_Table.getCellEditor(SGPeakCharTableDataModel.BLUE_DYE_INDEX))).setSgParameter(m_SGParameter);
	        ((SGPeakCharTableCellEditor)(m_Table.getCellEditor(SGPeakCharTableDataModel.GREEN_DYE_INDEX))).setSgParameter(m_SGParameter);
	        ((SGPeakCharTableCellEditor)(m_Table.getCellEditor(SGPeakCharTableDataModel.YELLOW_DYE_INDEX))).setSgParameter(m_SGParameter);
	        ((SGPeakCharTableCellEditor)(m_Table.getCellEditor(SGPeakCharTableDataModel.RED_DYE_INDEX))).setSgParameter(m_SGParameter);
	        ((SGPeakCharTableCellEditor)(m_Table.getCellEditor(SGPeakCharTableDataModel.ORANGE_DYE_INDEX))).setSgParameter(m_SGParameter);
			// The editors are rebound even on a disposed table, but the model is rebuilt only
			// while the table is still alive and the parameter is non-null.
			if (m_SGParameter != null && !m_Table.isDisposed()){
				m_TableModel = new SGPeakCharTableDataModel(m_SGParameter);
				m_TableModel.setTable(m_Table);
				m_Table.setDataModel(m_TableModel.getTableModel());
				m_Table.refreshTable();
			}
		}
	}
}
