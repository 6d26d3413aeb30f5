/*
 * Builds an SWT panel for editing the analysis scan-point range and the sizing size range of a
 * NormalSizingParameter. A getUI variant builds the widgets under some parent, then setInitialData
 * copies the parameter's flags and values into radio buttons and text fields and records each
 * field's text as its last accepted value. On each of the four text fields, gaining focus records
 * the current text, and losing focus runs a check; a failed check restores the recorded text and
 * shows a dialog, while a passed check calls save, which writes all widget state back to the
 * parameter. Radio clicks enable or disable the matching text fields and also save.
 * setParameterDataObject must run before any getUI call, because setInitialData reads the
 * parameter.
 */
package com.nortaro.xfa.core.analysis.sizing;

import com.nortaro.xfa.core.analysis.AbstractParameterEditor;
import com.nortaro.xfa.core.domain.IParameterDataObject;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * A UI Editor to change some of the parameters for NormalSizingParameter
 * objects.
 */
public class NormalSizingParameterEditor extends AbstractParameterEditor
{
	/**
	 * Root composite returned by every getUI variant; createRangePanel and createHelpPanel use it
	 * as the parent for their panels, so it must exist before either is called.
	 */
	Composite mainPanel;
	Composite rangePanel, smoothingPanel, helpPanel;
	/**
	 * Set by init; createWidgets later overwrites shell with the parent's shell, so after a build
	 * it refers to the window holding the editor.
	 */
	Display display;
	Shell shell;
	/**
	 * Container that createWidgets builds mainPanel into; setErrorMessage also takes its shell as
	 * the owner of error dialogs.
	 */
	Composite m_Parent;

	/**
	 * Created only in getUIForms and disposed with the form; createRangePanelForms reads it, so
	 * that method needs getUIForms to have run first.
	 */
	private org.eclipse.ui.forms.widgets.FormToolkit toolkit;
	private Form form;

	protected Composite m_parentObj = null;
	/**
	 * Model being edited; it is read by setInitialData and the validators and written by save, so
	 * it must be set before any of them run.
	 */
	NormalSizingParameter m_NormalSizingParameter = null;
	private Button m_analysisFullRangeRadio;
	private Button m_sizingFullRangeRadio;
	private Button m_analysisPartialRangeRadio;
	private Button m_sizingPartialRangeRadio;
	private Label m_AnalysisRangeLabel;
	private Label m_Analysis_Start_Label;
	private Label m_Analysis_Stop_Label;
	private Label m_SizingLabel;
	private Label m_Sizing_Start_Label;
	private Label m_Sizing_Stop_Label;
	private Text m_TxtAnalysisStart;
	private Text m_TxtAnalysisStop;
	private Text m_TxtSizingStart;
	private Text m_TxtSizingStop;
	private Text m_TxtHelpArea;
	private Group m_groupAnalysisRange;
	private Group m_groupSizeRange;

	/**
	 * Set to true by each getUI variant once the widgets exist; isModified() reports this flag.
	 */
	private boolean isModified = false;

	private String HELP_STRING = "\nSelecting \u201cPartial Range\u201d will allow analysis of a portion of the electropherogram based on\nstart and stop scan points.\n\nSelecting \u201cLimited Range\u201d for sizing will allow sizing of a portion of the analyzed electropherogram\nbased on start and stop sizes. Selecting this option will not affect size standard peaks.";

	/**
	 * Preferred editor size, reported through getWidth and getHeight.
	 */
	protected static final int SHELL_WIDTH = 300;
	protected static final int SHELL_HEIGHT = 250;


	//STR's to validate data fields with
	public static final String ANAL_START_POINT_STR = "com.nortaro.xfa.core.analysis.sizing.normal.startpoint";
	/**
	 * Keys passed to NormalSizingParameter.validate to choose which bound to check; the two point
	 * keys go with int values and the two size keys with double values.
	 */
	public static final String ANAL_STOP_POINT_STR = "com.nortaro.xfa.core.analysis.sizing.normal.stoppoint";
	public static final String SIZE_START_SIZE_STR = "com.nortaro.xfa.core.analysis.sizing.normal.startsize";
	public static final String SIZE_STOP_SIZE_STR = "com.nortaro.xfa.core.analysis.sizing.normal.stopsize";

	//Error message for validating data fields
	public static final String ANAL_START_VAL_ERR = "Analysis Start value must be less than Analysis Stop value";
	/**
	 * Shown when the strict start-before-stop ordering check fails for the field that just lost
	 * focus.
	 */
	public static final String ANAL_STOP_VAL_ERR = "Analysis Stop value must be Greater than Analysis Start value";
	public static final String SIZE_START_VAL_ERR = "Size Start value must be less than Size Stop value";
	public static final String SIZE_STOP_VAL_ERR = "Size Stop value must be Greater than Size Start value";

	//Strings to save previous valid values for validation
	String validAnalStartValue;
	/**
	 * Last accepted text of each field, captured by setInitialData and again whenever a field
	 * gains focus; a failed check puts this text back into the field.
	 */
	String validAnalStopValue;
	String validSizeStartValue;
	String validSizeStopValue;

	@Override
	public void setParameterDataObject(IParameterDataObject object) {
		// The cast throws ClassCastException if the object is not a NormalSizingParameter.
		m_NormalSizingParameter = (NormalSizingParameter) object;
	}

	/**
	 * Initialize stuff.
	 */
	public void init() {
		// Display.getCurrent returns null when the calling thread is not a UI thread; in that case
		// a new Display is created for this thread.
		display = Display.getCurrent();
		if (display == null) display = new Display();
		// This shell is the parent used by getUI() and getUIForms; getUI(Composite) does not use
		// it.
		shell = new Shell(display);
	}

	@Override
	public Composite getUI() {
		// Without a caller-supplied parent, the editor is built inside the new top-level shell
		// made by init.
		init();
		m_Parent = shell;
		createWidgets();
		setInitialData();
		isModified = true; //after creating UI, there are always changes
		return mainPanel;
	}

	@Override
	public Composite getUI(Composite parent) {
		// init is not called here, so no new shell is made; createWidgets still takes the shell
		// from this parent.
		m_Parent = parent;

		createWidgets();
		setInitialData();
		isModified = true; //after creating UI, there are always changes
		return mainPanel;
	}

	public Composite getUIForms(){
		// shell must already be set, by init or by an earlier build, or this line throws
		// NullPointerException.
		toolkit = new FormToolkit (shell.getDisplay());
		form = toolkit.createForm (shell);
		final FormToolkit formToolkit = toolkit;
		// Ties the toolkit's lifetime to the form, so its resources are released when the form is
		// disposed.
		form.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				formToolkit.dispose();
			}
		});

		// The form body gets a one-column grid with 10-pixel margins, and the editor is built into
		// that body.
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		layout.marginHeight = 10;
		layout.marginWidth = 10;
		form.getBody().setLayout(layout);

		m_Parent = form.getBody();
		createWidgets();
		setInitialData();
		isModified = true; //after creating UI, there are always changes
		return mainPanel;
	}

	/**
	 * Forms-style layout pass; unlike createWidgets it does not create mainPanel, so mainPanel
	 * must already exist before createRangePanel runs here, and no help panel is added.
	 */
	protected void createWidgetsForms(){

		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		layout.numColumns = 1;

		createRangePanel();
		
		GridData mainPanelData = new GridData();
		mainPanelData.horizontalAlignment = GridData.FILL;
		mainPanelData.horizontalSpan = 1;
		mainPanelData.grabExcessHorizontalSpace = true;
		mainPanelData.grabExcessVerticalSpace = true;
		mainPanelData.verticalAlignment = GridData.FILL;
		mainPanel.setLayoutData(mainPanelData);

		GridData rangePanelData = new GridData();
		rangePanelData.horizontalAlignment = GridData.FILL;
		rangePanelData.horizontalSpan = 1;
		rangePanelData.grabExcessHorizontalSpace = true;
		rangePanelData.grabExcessVerticalSpace = true;
		rangePanelData.verticalAlignment = GridData.FILL;
		rangePanel.setLayoutData(rangePanelData);
	}

	/**
	 * Order matters: mainPanel is created first because both panel builders use it as their
	 * parent, and the range panel is built before the help panel so it sits above it in the
	 * one-column grid.
	 */
	protected void createWidgets(){

		GridLayout layout = new GridLayout();
		shell  = m_Parent.getShell();
		mainPanel = new Composite(m_Parent, SWT.NULL);
		mainPanel.setLayout(layout);
		// Setting numColumns after setLayout still applies, because GridLayout reads its fields
		// when the layout is computed.
		layout.numColumns = 1;

		createRangePanel();
		createHelpPanel();
		
		GridData mainPanelData = new GridData();
		mainPanelData.horizontalAlignment = GridData.FILL;
		mainPanelData.horizontalSpan = 1;
		mainPanelData.grabExcessHorizontalSpace = true;
		mainPanelData.grabExcessVerticalSpace = true;
		mainPanelData.verticalAlignment = GridData.FILL;
		mainPanel.setLayoutData(mainPanelData);

		GridData helpPanelData = new GridData();
		helpPanelData.horizontalAlignment = GridData.FILL;
		helpPanelData.grabExcessHorizontalSpace = true;
		helpPanelData.grabExcessVerticalSpace = true;
		helpPanelData.verticalAlignment = GridData.FILL;
		// Fixed preferred height of 110 pixels for the help area; grabExcessVerticalSpace lets it
		// grow when the window is taller.
		helpPanelData.heightHint = 110;
		helpPanel.setLayoutData(helpPanelData);
	}

	/**
	 * Set the initial data into the UI.
	 */
	public void setInitialData(){
		// Needs both the widgets from createRangePanel and the parameter; each radio pair is set
		// explicitly so exactly one button of each pair is selected.
		boolean analysisFullRange = m_NormalSizingParameter.isAnalysisFullRange();
		m_analysisFullRangeRadio.setSelection(analysisFullRange);
		m_analysisPartialRangeRadio.setSelection(!analysisFullRange);
		// Fields are enabled only when the partial range is selected.
		m_TxtAnalysisStart.setEnabled(!analysisFullRange);
		m_TxtAnalysisStop.setEnabled(!analysisFullRange);

		boolean sizeCallAllSizes = m_NormalSizingParameter.isSizeCallAllSizes();
		m_sizingFullRangeRadio.setSelection(sizeCallAllSizes);
		m_sizingPartialRangeRadio.setSelection(!sizeCallAllSizes);
		// Same rule for sizing: the size fields are editable only when Limited Range is selected.
		m_TxtSizingStart.setEnabled(!sizeCallAllSizes);
		m_TxtSizingStop.setEnabled(!sizeCallAllSizes);

		// The stored int replaces the "10000" placeholder from createRangePanel; for example, 2500
		// is shown as "2500".
		int analysisStartPt = m_NormalSizingParameter.getAnalysisStartPt();
		Integer analysisStartObj = new Integer(analysisStartPt);
		m_TxtAnalysisStart.setText(analysisStartObj.toString());
		setValidAnalStartValue();  //To save the initial valid value

		int analysisStopPt = m_NormalSizingParameter.getAnalysisStopPt();
		Integer analysisStopObj =  new Integer(analysisStopPt);
		m_TxtAnalysisStop.setText(analysisStopObj.toString());
		setValidAnalStopValue();  //To save the initial valid value

		double sizeCallStartSize = m_NormalSizingParameter.getSizeCallStartSize();
		Double sizeStartObj = new Double(sizeCallStartSize);
		// Double.toString shows a stored 50 as "50.0", which isValidDoubleEntry accepts when the
		// field later loses focus.
		m_TxtSizingStart.setText(sizeStartObj.toString());
		setValidSizeStartValue();  //To save the initial valid value

		double sizeCallStopSize = m_NormalSizingParameter.getSizeCallStopSize();
		Double sizeStopObj = new Double(sizeCallStopSize);
		m_TxtSizingStop.setText(sizeStopObj.toString());
		setValidSizeStopValue();  //To save the initial valid value
	}

	//Following methods to save previous valid values for data validation
	public void setValidAnalStartValue() {
		// These four snapshot helpers copy the current field text into the matching valid* field;
		// setInitialData calls them and so do the focus-gained listeners.
		validAnalStartValue = m_TxtAnalysisStart.getText();
	}
	public void setValidAnalStopValue() {
		validAnalStopValue = m_TxtAnalysisStop.getText();
	}
	public void setValidSizeStartValue() {
		validSizeStartValue = m_TxtSizingStart.getText();
	}
	public void setValidSizeStopValue() {
		validSizeStopValue = m_TxtSizingStop.getText();
	}

	public void createHelpPanel(){
		// FillLayout makes the single text control fill the whole help panel.
		helpPanel = new Composite(mainPanel, SWT.NULL);
		FillLayout fillLayout = new FillLayout();
		helpPanel.setLayout(fillLayout);

		// Multi-line, with both scroll bars, so the whole help string can be read even when the
		// panel is small.
		m_TxtHelpArea = new Text(helpPanel, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
		// The parent FillLayout sets the real size on layout, so this size only applies until the
		// first layout.
		m_TxtHelpArea.setSize(150,150);
		m_TxtHelpArea.setText(HELP_STRING);

		//To Make it read-only
		m_TxtHelpArea.setEditable(false);

		//White background for the help text
		m_TxtHelpArea.setBackground(m_Parent.getDisplay().getSystemColor(SWT.COLOR_WHITE));

	}

	/**
	 * Same help area as createHelpPanel, but without the white background.
	 */
	public void createHelpPanelForms(){
		helpPanel = new Composite(mainPanel, SWT.NULL);
		FillLayout fillLayout = new FillLayout();
		helpPanel.setLayout(fillLayout);

		m_TxtHelpArea = new Text(helpPanel, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
		m_TxtHelpArea.setSize(150,150);
		m_TxtHelpArea.setText(HELP_STRING);

		//To make it read only
		m_TxtHelpArea.setEditable(false);

	}

	/**
	 * FormLayout variant of the range panel; one layout object is shared by rangePanel and both
	 * groups, and it attaches no focus validation, only a modify listener on the stop-size field.
	 */
	public void createRangePanelTest(){
		org.eclipse.swt.layout.FormLayout layout = new org.eclipse.swt.layout.FormLayout();
		layout.marginHeight = 5;
		layout.marginWidth = 5;

		rangePanel = new Composite(mainPanel, SWT.NULL);
		rangePanel.setLayout(layout);

		//=========================AnalysisRange==================================
		m_groupAnalysisRange = new Group(rangePanel, SWT.NULL);
		m_groupAnalysisRange.setText("Analysis");

		FormData analysisGroupFormData = new FormData();
		// FormAttachment(numerator, offset) places an edge at numerator percent of the parent plus
		// offset pixels; here top is 10 pixels down, left is at 10 percent, and right is 15 pixels
		// in from the right edge.
		analysisGroupFormData.top = new FormAttachment(0,10);
		analysisGroupFormData.left = new FormAttachment(10,0);
		analysisGroupFormData.right = new FormAttachment(100,-15);
		m_groupAnalysisRange.setLayoutData(analysisGroupFormData);

		m_groupAnalysisRange.setLayout(layout);

		// The analysis group gets a dark blue background from the system colours.
		m_groupAnalysisRange.setBackground(shell.getDisplay().getSystemColor(SWT.COLOR_DARK_BLUE));

		m_analysisFullRangeRadio = new Button(m_groupAnalysisRange, SWT.RADIO);
		m_analysisFullRangeRadio.setText("Full Range");
		m_analysisFullRangeRadio.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event)
			{
				doFullRangeRadioSelected();
			}

		});

		m_Analysis_Start_Label = new Label(m_groupAnalysisRange, SWT.NULL);
		m_Analysis_Start_Label.setText("Start Pt:");

		m_TxtAnalysisStart = new Text(m_groupAnalysisRange, SWT.NULL);
		m_TxtAnalysisStart.setText("10000"); // default

		m_analysisPartialRangeRadio = new Button(m_groupAnalysisRange, SWT.RADIO);
		m_analysisPartialRangeRadio.setText("Partial Range");
		m_analysisPartialRangeRadio.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event)
			{
				doPartialRangeRadioSelected();
			}

		});

		m_Analysis_Stop_Label = new Label(m_groupAnalysisRange, SWT.NULL);
		m_Analysis_Stop_Label.setText("Stop Pt:");

		m_TxtAnalysisStop = new Text(m_groupAnalysisRange, SWT.NULL);
		//=========================AnalysisRange End ==================================

		//=========================SizeRange==================================
		m_groupSizeRange = new Group(rangePanel, SWT.NULL);
		m_groupSizeRange.setText("Sizes");
		FormData sizeGroupFormData = new FormData();
		// The sizes group's top and left edges are attached to the analysis group using SWT.CENTER
		// alignment.
		sizeGroupFormData.top = new FormAttachment(m_groupAnalysisRange, 10, SWT.CENTER);
		sizeGroupFormData.left = new FormAttachment(m_groupAnalysisRange,0,SWT.CENTER);
		sizeGroupFormData.right = new FormAttachment(100,-15);
		m_groupSizeRange.setLayoutData(sizeGroupFormData);

		m_groupSizeRange.setLayout(layout);

		m_sizingFullRangeRadio = new Button(m_groupSizeRange, SWT.RADIO);
		m_sizingFullRangeRadio.setText("All Sizes");

		m_Sizing_Start_Label = new Label(m_groupSizeRange, SWT.NULL);
		m_Sizing_Start_Label.setText("Start Size:");

		m_TxtSizingStart = new Text(m_groupSizeRange, SWT.NULL);

		m_sizingFullRangeRadio.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event)
			{
				doFullSizingRadioSelected();
			}

		});

		m_sizingPartialRangeRadio = new Button(m_groupSizeRange, SWT.RADIO);
		m_sizingPartialRangeRadio.setText("Limited Range");
		m_sizingPartialRangeRadio.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event)
			{ 
				doPartialSizingRadioSelected();
			}

		});

		m_Sizing_Stop_Label = new Label(m_groupSizeRange, SWT.NULL);
		m_Sizing_Stop_Label.setText("Stop Size:");

		m_TxtSizingStop = new Text(m_groupSizeRange, SWT.NULL);
		//=========================SizeRange End ==================================

		m_TxtSizingStop.addModifyListener(new ModifyListener(){   
			public void modifyText(ModifyEvent event) {
				save();
			}
		});

		FormData rangeFormData = new FormData();
		rangeFormData.top = new FormAttachment(m_groupAnalysisRange, 10, SWT.CENTER);
		rangeFormData.left = new FormAttachment(m_groupAnalysisRange,0,SWT.CENTER);
		rangeFormData.right = new FormAttachment(100,-15);

	}

	/**
	 * Builds two groups stacked in a one-column grid; each group has five columns. Row one is the
	 * full-range radio spanning all five cells; row two is partial radio, start label, start text,
	 * stop label, stop text, which is 1+1+1+1+1 = 5 cells.
	 */
	public void createRangePanel(){

		GridLayout layout = new GridLayout();
		layout.numColumns = 1;

		rangePanel = new Composite(mainPanel, SWT.NULL);
		rangePanel.setLayout(layout);

		//=========================AnalysisRange==================================
		m_groupAnalysisRange = new Group(rangePanel, SWT.NULL);
		m_groupAnalysisRange.setText("Analysis");
		GridLayout analysisLayout = new GridLayout();
		analysisLayout.numColumns = 5;
		m_groupAnalysisRange.setLayout(analysisLayout);
		// This layout data is replaced by analysisGroupData2 near the end of the method; the later
		// setLayoutData call wins.
		GridData analysisGroupData = new GridData();
		analysisGroupData.horizontalSpan = 3;
		analysisGroupData.grabExcessHorizontalSpace = true;
		analysisGroupData.grabExcessVerticalSpace = true;
		m_groupAnalysisRange.setLayoutData(analysisGroupData);

		m_analysisFullRangeRadio = new Button(m_groupAnalysisRange, SWT.RADIO);
		m_analysisFullRangeRadio.setText("Full Range");
		GridData fullAnalysisData = new GridData();
		// Spanning 5 columns puts the full-range radio alone on its row, so the partial radio
		// begins the next row.
		fullAnalysisData.horizontalSpan = 5;
		m_analysisFullRangeRadio.setLayoutData(fullAnalysisData);
		m_analysisFullRangeRadio.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event)
			{
				doFullRangeRadioSelected();
			}
		});

		m_analysisPartialRangeRadio = new Button(m_groupAnalysisRange, SWT.RADIO);
		m_analysisPartialRangeRadio.setText("Partial Range");
		GridData partialAnalysisData = new GridData();
		partialAnalysisData.horizontalSpan = 1;
		m_analysisPartialRangeRadio.setLayoutData(partialAnalysisData);
		m_analysisPartialRangeRadio.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event)
			{
				doPartialRangeRadioSelected();
			}
		});

		m_Analysis_Start_Label = new Label(m_groupAnalysisRange, SWT.NULL);
		m_Analysis_Start_Label.setText(" Start Point:");
		GridData analysisStartLabelData = new GridData();
		analysisStartLabelData.horizontalSpan = 1;
		analysisStartLabelData.horizontalIndent = 10;
		m_Analysis_Start_Label.setLayoutData(analysisStartLabelData);

		m_TxtAnalysisStart = new Text(m_groupAnalysisRange, SWT.NULL);
		// Placeholder text that setInitialData overwrites with the stored start point.
		m_TxtAnalysisStart.setText("10000"); // default
		GridData analysisStartTextData = new GridData();
		// Only the start fields get a 40-pixel width hint; the stop fields take their computed
		// default width.
		analysisStartTextData.widthHint = 40;
		analysisStartTextData.horizontalSpan = 1;
		analysisStartTextData.horizontalIndent = 3;
		m_TxtAnalysisStart.setLayoutData(analysisStartTextData);

		m_Analysis_Stop_Label = new Label(m_groupAnalysisRange, SWT.NULL);
		m_Analysis_Stop_Label.setText(" Stop Point:");
		GridData analysisStopLabelData = new GridData();
		analysisStopLabelData.horizontalSpan = 1;
		analysisStopLabelData.horizontalIndent = 10;
		m_Analysis_Stop_Label.setLayoutData(analysisStopLabelData);

		m_TxtAnalysisStop = new Text(m_groupAnalysisRange, SWT.NULL);
		GridData analysisStopTextData = new GridData();
		analysisStopTextData.horizontalSpan = 1;
		analysisStopTextData.horizontalIndent = 3;
		m_TxtAnalysisStop.setLayoutData(analysisStopTextData);

		//=========================SizeRange==================================
		m_groupSizeRange = new Group(rangePanel, SWT.NULL);
		m_groupSizeRange.setText("Sizing");
		GridLayout sizingLayout = new GridLayout();
		sizingLayout.numColumns = 5;
		m_groupSizeRange.setLayout(sizingLayout);

		m_sizingFullRangeRadio = new Button(m_groupSizeRange, SWT.RADIO);
		m_sizingFullRangeRadio.setText("All Sizes");
		GridData fullSizingData = new GridData();
		fullSizingData.horizontalSpan = 5;
		m_sizingFullRangeRadio.setLayoutData(fullSizingData);
		m_sizingFullRangeRadio.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event)
			{
				doFullSizingRadioSelected();
			}
		});

		m_sizingPartialRangeRadio = new Button(m_groupSizeRange, SWT.RADIO);
		m_sizingPartialRangeRadio.setText("Limited Range");
		GridData partialSizingData = new GridData();
		partialSizingData.horizontalSpan = 1;
		m_sizingPartialRangeRadio.setLayoutData(partialSizingData);
		m_sizingPartialRangeRadio.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event)
			{ 
				doPartialSizingRadioSelected();
			}
		});

		m_Sizing_Start_Label = new Label(m_groupSizeRange, SWT.NULL);
		m_Sizing_Start_Label.setText(" Start Size:");
		GridData sizingStartLabelData = new GridData();
		sizingStartLabelData.horizontalSpan = 1;
		sizingStartLabelData.horizontalIndent = 10;
		m_Sizing_Start_Label.setLayoutData(sizingStartLabelData);

		m_TxtSizingStart = new Text(m_groupSizeRange, SWT.NULL);
		GridData sizingStartTextData = new GridData();
		sizingStartTextData.widthHint = 40;
		sizingStartTextData.horizontalSpan = 1;
		sizingStartTextData.horizontalIndent = 3;
		m_TxtSizingStart.setLayoutData(sizingStartTextData);

		m_Sizing_Stop_Label = new Label(m_groupSizeRange, SWT.NULL);
		m_Sizing_Stop_Label.setText("Stop Size:");
		GridData sizingStopLabelData = new GridData();
		sizingStopLabelData.horizontalSpan = 1;
		sizingStopLabelData.horizontalIndent = 10;
		m_Sizing_Stop_Label.setLayoutData(sizingStopLabelData);		

		m_TxtSizingStop = new Text(m_groupSizeRange, SWT.NULL);
		GridData sizingStopTextData = new GridData();
		sizingStopTextData.horizontalSpan = 1;
		sizingStopTextData.horizontalIndent = 3;
		m_TxtSizingStop.setLayoutData(sizingStopTextData);

		GridData rangePanelData = new GridData();
		rangePanelData.horizontalAlignment = GridData.FILL;
		rangePanelData.horizontalSpan = 1;
		rangePanelData.grabExcessHorizontalSpace = true;
		rangePanelData.grabExcessVerticalSpace = true;
		rangePanelData.verticalAlignment = GridData.FILL;
		rangePanel.setLayoutData(rangePanelData);

		// Final layout data for the analysis group; a span of 1 fits the one-column range panel.
		GridData analysisGroupData2 = new GridData();
		analysisGroupData2.horizontalSpan = 1;
		analysisGroupData2.grabExcessHorizontalSpace = true;
		m_groupAnalysisRange.setLayoutData(analysisGroupData2);

		// The sizing group also gets span 1, so both groups stack vertically.
		GridData sizingGroupData = new GridData();
		sizingGroupData.horizontalSpan = 1;
		m_groupSizeRange.setLayoutData(sizingGroupData);

		//Listeners
		m_TxtAnalysisStart.addFocusListener(new FocusListener(){
			public void focusLost(FocusEvent event) {
				if(isValidAnalysisStartValue(event))
					save();
			}
			public void focusGained(FocusEvent event) {
				setValidAnalStartValue();
			}
		});

		m_TxtAnalysisStop.addFocusListener(new FocusListener(){
			public void focusLost(FocusEvent event) {
				if(isValidAnalysisStopValue(event))
					save();
			}
			public void focusGained(FocusEvent event) {
				setValidAnalStopValue();
			}
		});

		m_TxtSizingStart.addFocusListener(new FocusListener(){
			public void focusLost(FocusEvent event) {
				if(isValidSizingStartValue(event))
					save();
			}
			public void focusGained(FocusEvent event) {
				setValidSizeStartValue();
			}
		});

		m_TxtSizingStop.addFocusListener(new FocusListener(){
			public void focusLost(FocusEvent event) {
				if(isValidSizingStopValue(event))
					save();
			}
			public void focusGained(FocusEvent event) {
				setValidSizeStopValue();
			}
		});

	}

	/**
	 * Verify Analysis Start Value on focus lost
	 * @param event FocusEvent
	 * @return boolean
	 */
	public boolean isValidAnalysisStartValue(FocusEvent event)
	{
		// Checks run in this order: start is non-empty, start parses as int, stop parses as int,
		// the parameter's validate accepts the start, and then start < stop. The first failure
		// restores a field and shows a dialog. Example: start "500", stop "400", validate OK; 500
		// < 400 is false, so start goes back to its snapshot and ANAL_START_VAL_ERR is shown.
		boolean bValid = true;
		int validValue = 0;
		String tempStart = m_TxtAnalysisStart.getText();
		String tempStop = m_TxtAnalysisStop.getText();
		Integer validStart = null;
		Integer validStop = null;

		String anal_start_val = tempStart;
		if (anal_start_val.length() > 0)
		{									
			// Integer.parseInt does not trim and rejects decimals or out-of-range numbers, so "
			// 12", "12.5" and "3000000000" all fail here.
			if (isValidIntegerEntry(anal_start_val))
			{
				// The other field is checked too, because the ordering check below parses it.
				if(isValidIntegerEntry(tempStop))
				{
					IStatus isValid = null;
					validStart = new Integer(anal_start_val);
					// The parameter decides whether the value lies in its allowed range; a non-OK
					// status supplies the message shown to the user.
					isValid = m_NormalSizingParameter.validate(ANAL_START_POINT_STR, validStart.intValue());
					// A null status counts as acceptance and returns at once, skipping the start <
					// stop check.
					if(isValid == null)
						return true;
					else if(isValid.isOK())
					{
						validStop = new Integer(tempStop);
						// Strict comparison: equal start and stop, such as 300 and 300, are
						// rejected.
						if(validStart.intValue() < validStop.intValue())
							bValid = true;
						else
						{
							bValid = false;
							m_TxtAnalysisStart.setText(validAnalStartValue);    //To revert back to prev. valid value
							setErrorMessage(ANAL_START_VAL_ERR);
						}
					}
					else
					{
						bValid = false;
						String message = isValid.getMessage();	
						m_TxtAnalysisStart.setText(validAnalStartValue);
						setErrorMessage(message);
					}
				}
				else
				{
					bValid = false;
					// When the stop text is not an integer, the stop field is the one restored,
					// even though the start field lost focus.
					m_TxtAnalysisStop.setText(validAnalStopValue);  //Restore the last valid value
					setErrorMessage("Please enter a valid integer for analysis stop value");
				}

			}
			else
			{
				bValid = false;
				m_TxtAnalysisStart.setText(validAnalStartValue);   //Restore the last valid value
				setErrorMessage("Please enter a valid integer for analysis start value");
			}
		}
		else
		{
			// An empty field is rejected and its snapshot restored instead of being left blank.
			bValid = false;
			m_TxtAnalysisStart.setText(validAnalStartValue);   //Restore the last valid value
			setErrorMessage("Please enter some positive integer value");
		}

		return bValid;
	}

	/**
	 * Verify Analysis Stop Value on focus lost
	 * @param event FocusEvent
	 * @return boolean
	 */
	public boolean isValidAnalysisStopValue(FocusEvent event)
	{
		// Mirror of isValidAnalysisStartValue with the roles swapped: the stop field is the one
		// checked against validate and restored, and the start text must also parse. Example:
		// start "100", stop "100" fails the strict 100 < 100 check, so stop is restored and
		// ANAL_STOP_VAL_ERR is shown.
		boolean bValid = true;
		int validValue = 0;
		String tempStart = m_TxtAnalysisStart.getText();
		String tempStop = m_TxtAnalysisStop.getText();
		Integer validStart = null;
		Integer validStop = null;

		String anal_stop_val = tempStop;
		if (anal_stop_val.length() > 0)
		{									
			if (isValidIntegerEntry(anal_stop_val))
			{
				if(isValidIntegerEntry(tempStart))
				{
					IStatus isValid = null;
					validStop = new Integer(anal_stop_val);
					isValid = m_NormalSizingParameter.validate(ANAL_STOP_POINT_STR, validStop.intValue());
					if(isValid == null)
						return true;
					else if(isValid.isOK())
					{
						validStart = new Integer(tempStart);
						if(validStart.intValue() < validStop.intValue())
							bValid = true;
						else
						{
							bValid = false;
							m_TxtAnalysisStop.setText(validAnalStopValue);    //To revert back to prev. valid value
							setErrorMessage(ANAL_STOP_VAL_ERR);
						}
					}
					else
					{
						bValid = false;
						String message = isValid.getMessage();	
						m_TxtAnalysisStop.setText(validAnalStopValue);
						setErrorMessage(message);
					}
				}
				else
				{
					bValid = false;
					// An unparsable start text restores the start field here, not the stop field
					// that lost focus.
					m_TxtAnalysisStart.setText(validAnalStartValue);  //Restore the last valid value
					setErrorMessage("Please enter a valid integer for analysis start value");
				}
			}
			else
			{
				bValid = false;
				m_TxtAnalysisStop.setText(validAnalStopValue);   //Restore the last valid value
				setErrorMessage("Please enter a valid integer for analysis stop value");
			}
		}
		else 
		{
			bValid = false;
			m_TxtAnalysisStop.setText(validAnalStopValue);   //Restore the last valid value
			setErrorMessage("Please enter some positive integer value");
		}
		return bValid;	
	}

	/**
	 * Verify Sizing Start Value on focus lost
	 * @param event FocusEvent
	 * @return boolean
	 */
	public boolean isValidSizingStartValue(FocusEvent event)
	{
		// Same sequence as the analysis checks, but on doubles. Double.parseDouble accepts forms
		// such as "1e2" (100.0), "NaN" and "Infinity"; if validate returns OK for NaN, NaN < stop
		// is false, so the entry is rejected by the ordering check.
		boolean bValid = true;
		int validValue = 0;
		String tempStart = m_TxtSizingStart.getText();
		String tempStop = m_TxtSizingStop.getText();
		Double validStart = null;
		Double validStop = null;

		String size_start_val = tempStart;
		if (size_start_val.length() > 0)
		{									
			if (isValidDoubleEntry(size_start_val))
			{
				if(isValidDoubleEntry(tempStop))
				{
					IStatus isValid = null;
					validStart = new Double(size_start_val);
					// Start size is checked against the parameter's own limits before the ordering
					// check; a null status returns true just below.
					isValid = m_NormalSizingParameter.validate(SIZE_START_SIZE_STR, validStart.doubleValue());
					if(isValid == null)
						return true;
					else if(isValid.isOK())
					{
						validStop = new Double(tempStop);
						// Example: start 75.5 and stop 500.0 passes; start 500.0 and stop 500.0
						// fails and shows SIZE_START_VAL_ERR.
						if(validStart.doubleValue() < validStop.doubleValue())
							bValid = true;
						else
						{
							bValid = false;
							m_TxtSizingStart.setText(validSizeStartValue);    //To revert back to prev. valid value
							setErrorMessage(SIZE_START_VAL_ERR);
						}
					}
					else
					{
						bValid = false;
						String message = isValid.getMessage();	
						m_TxtSizingStart.setText(validSizeStartValue);
						setErrorMessage(message);
					}
				}
				else
				{
					bValid = false;
					// When the stop size text cannot be parsed, the stop field is restored to its
					// snapshot.
					m_TxtSizingStop.setText(validSizeStopValue);  //Restore the last valid value
					setErrorMessage("Please enter a valid double for Size Stop value");
				}

			}
			else
			{
				bValid = false;
				m_TxtSizingStart.setText(validSizeStartValue);   //Restore the last valid value
				setErrorMessage("Please enter a valid double for Size Start value");
			}
		}
		else
		{
			bValid = false;
			m_TxtSizingStart.setText(validSizeStartValue);   //Restore the last valid value
			setErrorMessage("Please enter some positive double value");
		}

		return bValid;
	}

	/**
	 * Verify Sizing Stop Value on focus lost
	 * @param event FocusEvent
	 * @return boolean
	 */
	public boolean isValidSizingStopValue(FocusEvent event)
	{
		// Mirror of isValidSizingStartValue for the stop size; it validates the stop value with
		// SIZE_STOP_SIZE_STR and then requires start < stop.
		boolean bValid = true;
		int validValue = 0;
		String tempStart = m_TxtSizingStart.getText();
		String tempStop = m_TxtSizingStop.getText();
		Double validStart = null;
		Double validStop = null;

		String size_stop_val = tempStop;
		if (size_stop_val.length() > 0)
		{									
			if (isValidDoubleEntry(size_stop_val))
			{
				if(isValidDoubleEntry(tempStart))
				{
					IStatus isValid = null;
					validStop = new Double(size_stop_val);
					// A null status returns true before the start text is compared.
					isValid = m_NormalSizingParameter.validate(SIZE_STOP_SIZE_STR, validStop.doubleValue());
					if(isValid == null)
						return true;
					else if(isValid.isOK())
					{
						validStart = new Double(tempStart);
						if(validStart.doubleValue() < validStop.doubleValue())
							bValid = true;
						else
						{
							bValid = false;
							m_TxtSizingStop.setText(validSizeStopValue);    //To revert back to prev. valid value
							setErrorMessage(SIZE_STOP_VAL_ERR);
						}
					}
					else
					{
						bValid = false;
						String message = isValid.getMessage();	
						m_TxtSizingStop.setText(validSizeStopValue);
						setErrorMessage(message);
					}
				}
				else
				{
					bValid = false;
					// An unparsable start size restores the start field, even though the stop
					// field lost focus.
					m_TxtSizingStart.setText(validSizeStartValue);  //Restore the last valid value
					setErrorMessage("Please enter a valid double for size start value");
				}
			}
			else
			{
				bValid = false;
				m_TxtSizingStop.setText(validSizeStopValue);   //Restore the last valid value
				setErrorMessage("Please enter a valid double for Size Stop value");
			}
		}
		else 
		{
			bValid = false;
			m_TxtSizingStop.setText(validSizeStopValue);   //Restore the last valid value
			setErrorMessage("Please enter some positive double value");
		}
		return bValid;	
	}

	/**
	 * Validator for double pts entry
	 * @param s
	 * @return boolean
	 */
	public boolean isValidDoubleEntry(String s)
	{
		// Any exception, including the NullPointerException from a null string, gives false; the
		// parsed value itself is thrown away.
		try {
			double point = Double.parseDouble(s);
			return true;
		} catch (Exception e)
		{
			return false;
		}
	}

	/**
	 * Validator for integer pts entry
	 * @param s
	 * @return boolean
	 */
	public boolean isValidIntegerEntry(String s)
	{
		// Returns true only if the text parses as a 32-bit int, so the later new Integer calls on
		// the same text will not throw.
		try {
			int point = Integer.parseInt(s);
			return true;
		} catch (Exception e)
		{
			return false;
		}
	}

	/**
	 * Show an error message
	 */
	public void setErrorMessage(String message) {
			// openInformation blocks until the user closes the dialog, so the restored text is
			// already in the field when the dialog appears.
			MessageDialog.openInformation(m_Parent.getShell(), "Analysis Method Editor", message);
	}

	/**
	 * save reads the radio states itself, so the stored full-range flag follows the buttons and
	 * not the handler that ran.
	 */
	public void doFullRangeRadioSelected()
	{
		m_TxtAnalysisStart.setEnabled(false);
		m_TxtAnalysisStop.setEnabled(false);
		save();
	}

	/**
	 * Enables both analysis fields so they can be edited, then saves the new radio state.
	 */
	public void doPartialRangeRadioSelected()
	{
		m_TxtAnalysisStart.setEnabled(true);
		m_TxtAnalysisStop.setEnabled(true);
		save();
	}

	/**
	 * Disables both sizing fields and saves; their text stays in place and is still written by
	 * save.
	 */
	public void doFullSizingRadioSelected()
	{
		m_TxtSizingStart.setEnabled(false);
		m_TxtSizingStop.setEnabled(false);
		save();
	}

	public void doPartialSizingRadioSelected()
	{
		m_TxtSizingStart.setEnabled(true);
		m_TxtSizingStop.setEnabled(true);
		save();
	}

	/**
	 * Flat three-column forms layout built through the toolkit; the Analysis and Sizing header
	 * labels span three columns. No selection or focus listeners are attached here, so edits in
	 * this layout run no checks.
	 */
	public void createRangePanelForms(){

		rangePanel = new Composite(mainPanel, SWT.NULL);

		//Labels
		m_Analysis_Start_Label = toolkit.createLabel(rangePanel, "Start Pt:");
		m_Analysis_Stop_Label = toolkit.createLabel(rangePanel, "Stop Pt:");
		m_Sizing_Start_Label = toolkit.createLabel(rangePanel, "Start Size:");
		m_Sizing_Stop_Label = toolkit.createLabel(rangePanel, "Stop Size:");
		m_AnalysisRangeLabel = toolkit.createLabel(rangePanel, "Analysis");
		m_SizingLabel = toolkit.createLabel(rangePanel, "Sizing");

		//Text
		m_TxtAnalysisStart = toolkit.createText(rangePanel, "", SWT.NULL);
		m_TxtAnalysisStop = toolkit.createText(rangePanel, "", SWT.NULL);
		m_TxtSizingStart = toolkit.createText(rangePanel, "", SWT.NULL);
		m_TxtSizingStop = toolkit.createText(rangePanel, "", SWT.NULL);

		//Radio Buttons
		m_analysisFullRangeRadio = toolkit.createButton(rangePanel, "Full Range", SWT.RADIO);
		m_sizingFullRangeRadio = toolkit.createButton(rangePanel, "Partial Range", SWT.RADIO);
		m_analysisPartialRangeRadio = toolkit.createButton(rangePanel, "All Sizes", SWT.RADIO);
		m_sizingPartialRangeRadio = toolkit.createButton(rangePanel, "Limited Sizing Range", SWT.RADIO);

		GridLayout layout = new GridLayout();
		layout.numColumns = 3;
		rangePanel.setLayout(layout);

		GridData rangePanelData = new GridData();
		rangePanelData.horizontalAlignment = GridData.FILL;
		rangePanelData.horizontalSpan = 3;
		rangePanelData.grabExcessHorizontalSpace = true;
		rangePanelData.grabExcessVerticalSpace = true;
		rangePanelData.verticalAlignment = GridData.FILL;
		rangePanel.setLayoutData(rangePanelData);

		GridData analysisRangeLabelData = new GridData();
		analysisRangeLabelData.horizontalSpan = 3;
		m_AnalysisRangeLabel.setLayoutData(analysisRangeLabelData);

		GridData analysisFullRangeData = new GridData();
		analysisFullRangeData.horizontalSpan = 1;
		m_analysisFullRangeRadio.setLayoutData(analysisFullRangeData);

		GridData analysisStartLabelData = new GridData();
		analysisStartLabelData.horizontalSpan = 1;
		m_Analysis_Start_Label.setLayoutData(analysisStartLabelData);

		GridData analysisStartTextData = new GridData();
		analysisStartTextData.horizontalSpan = 1;
		m_TxtAnalysisStart.setLayoutData(analysisStartTextData);

		GridData analysisPartialRangeData = new GridData();
		analysisPartialRangeData.horizontalSpan = 1;
		m_analysisPartialRangeRadio.setLayoutData(analysisPartialRangeData);

		GridData analysisStopLabelData = new GridData();
		analysisStopLabelData.horizontalSpan = 1;
		m_Analysis_Stop_Label.setLayoutData(analysisStopLabelData);

		GridData analysisStopTextData = new GridData();
		analysisStopTextData.horizontalSpan = 1;
		m_TxtAnalysisStop.setLayoutData(analysisStopTextData);

		GridData sizingLabelData = new GridData();
		sizingLabelData.horizontalSpan = 3;
		m_SizingLabel.setLayoutData(sizingLabelData);

		GridData sizingFullRangeData = new GridData();
		sizingFullRangeData.horizontalSpan = 1;
		m_sizingFullRangeRadio.setLayoutData(sizingFullRangeData);

		GridData sizingStartLabelData = new GridData();
		sizingStartLabelData.horizontalSpan = 1;
		m_Sizing_Start_Label.setLayoutData(sizingStartLabelData);

		GridData sizingStartTextData = new GridData();
		sizingStartTextData.horizontalSpan = 1;
		m_TxtSizingStart.setLayoutData(sizingStartTextData);

		GridData sizingPartialRangeData = new GridData();
		sizingPartialRangeData.horizontalSpan = 1;
		m_sizingPartialRangeRadio.setLayoutData(sizingPartialRangeData);

		GridData sizingStopLabelData = new GridData();
		sizingStopLabelData.horizontalSpan = 1;
		m_Sizing_Stop_Label.setLayoutData(sizingStopLabelData);

		GridData sizingStopTextData = new GridData();
		sizingStopTextData.horizontalSpan = 1;
		m_TxtSizingStop.setLayoutData(sizingStopTextData);

	}

	@Override
	public void save(){
		// Writes every radio state and each non-empty text field into the parameter. Empty text
		// leaves the stored value unchanged. new Integer and new Double throw
		// NumberFormatException on text they cannot parse, so callers check fields first. Disabled
		// fields are saved as well.
		boolean analysisRangeFullSelected = m_analysisFullRangeRadio.getSelection();
		m_NormalSizingParameter.setAnalysisFullRange(analysisRangeFullSelected);

		boolean sizingRangeFullSelected = m_sizingFullRangeRadio.getSelection();
		m_NormalSizingParameter.setSizeCallAllSizes(sizingRangeFullSelected);

		Integer pointObj = null;
		int pointValue = 0;
		Double sizeObj = null;
		double sizeValue = 0.0;

		String analysisStart = m_TxtAnalysisStart.getText();
		if(analysisStart.length()>0) {
			// Auto-unboxing turns the Integer into an int; for example, "250" is stored by
			// setAnalysisStartPt as 250.
			pointValue = new Integer(analysisStart);
			m_NormalSizingParameter.setAnalysisStartPt(pointValue);
		}

		String analysisStop = m_TxtAnalysisStop.getText();
		if(analysisStop.length()>0){
			pointValue = new Integer(analysisStop);
			m_NormalSizingParameter.setAnalysisStopPt(pointValue);
		}

		String sizingStart  = m_TxtSizingStart.getText();
		if(sizingStart.length() > 0){
			// For example, "75.5" is stored as the start size 75.5.
			sizeValue = new Double(sizingStart);
			m_NormalSizingParameter.setSizeCallStartSize(sizeValue);
		}

		String sizingStop  = m_TxtSizingStop.getText();
		if(sizingStop.length() > 0){
			sizeValue = new Double(sizingStop);
			m_NormalSizingParameter.setSizeCallStopSize(sizeValue);
		}

	}

	@Override
	public boolean isModified() {
		// Reports the flag set when the UI was built.
		return isModified;
	}


	@Override
	public int getHeight() {
		return SHELL_HEIGHT;
	}


	@Override
	public int getWidth() {
		return SHELL_WIDTH;
	}

	@Override
	public void revertToDefaults()
	{
		// With no parameter set this does nothing; otherwise the parameter resets itself and
		// setInitialData redraws the widgets, which must already exist.
		if(m_NormalSizingParameter != null){
			m_NormalSizingParameter.revertToDefaults();
			setInitialData();
		}
	}
}
