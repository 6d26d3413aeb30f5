/*
 * Builds an SWT panel that edits four numbers held by an X2SizingQualityParameter: a pass
 * threshold, a low-quality threshold, and the lower and upper bounds of a linearity range in bp.
 * The caller must hand in the data object through setParameterDataObject before calling either
 * getUI overload, because building the UI immediately reads the object to fill the fields. Each
 * text field copies its text when it gains focus. When it loses focus, the text is parsed and
 * checked by the object's validate or validateRange, and the thresholds are also checked against
 * each other. A rejected entry is restored and reported in a blocking dialog, while an accepted
 * one triggers save, which copies every non-empty field back into the object.
 */
package com.nortaro.xfa.core.analysis.sizingquality;

import com.nortaro.xfa.core.analysis.AbstractParameterEditor;
import com.nortaro.xfa.core.domain.IParameterDataObject;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class X2SizingQualityParameterEditor extends AbstractParameterEditor
{
	Composite mainPanel;
	Composite qualityPanel;
	Composite helpPanel;
	Display display;
	Shell shell;
	/**
	 * Widget that owns the editor. It is the shell for getUI() and the caller's composite for
	 * getUI(Composite). createWidgets builds under it, and setErrorMessage and createHelpPanel use
	 * it for the dialog shell and display.
	 */
	Composite m_Parent;
	protected Composite m_parentObj = null;
	/**
	 * Set only through setParameterDataObject. It must be non-null before setInitialData, the
	 * validators or save run, since each dereferences it without a check.
	 */
	X2SizingQualityParameter m_X2SizingQualityParameter = null;
	private Label			m_LblPassRange;
	private Label			m_LblLowQualityRange;
	private Label			m_LblSizingQuality;
	private Label			m_LblFrom1;
	private Label			m_LblFrom2;
	private Label			m_Lblto1;
	private Text			m_TxtSizingPass;
	private Text			m_TxtSizingLow;
	private Label			m_LblMinLinearity;
	private Text			m_TxtMinLinearity;
	private Label			m_LblLinearity;
	private Text			m_TxtLinearity;
	private Text			m_TxtHelpArea;
	/**
	 * Starts false and is assigned only by the getUI methods, which set it to true. Nothing in
	 * this class resets it, so once a UI is built, isModified() reports true.
	 */
	private boolean			isModified = false;
	protected static final int SHELL_WIDTH = 300;
	protected static final int SHELL_HEIGHT = 250;
	private String HELP_STRING = "These settings will determine the pass/fail status of the size standard. " +	
								 "\nIf the sizing quality falls in the Low Quality Range, no peaks will be sized. " +"\n\nThe range specified in 'Assume Linearity' indicates that the size standard " +
								 "\nfragments falling within the specified range, migrate linearly.";							
	public static final String LOW_QLTY_VAL_ERR = "Fail value must be less than pass value";
	public static final String PASS_QLTY_VAL_ERR = "Pass value must be greater than fail value";
	protected static final int METHOD_NONE_INDEX = 0;
	protected static final int METHOD_LIGHT_INDEX = 1;
	protected static final int METHOD_HEAVY_INDEX = 2;
	
	/*
	 * These fields capture the last valid text 
	 * used in the pass, low and linearity values.
	 */
	String validPassValue;
	String validLowValue;
	String validLinearityValue;
	String validMinLinearityValue;
	
	/**
	 * Display.getCurrent returns the display of the calling thread or null, so a new Display is
	 * made only on a thread without one. The shell is reused across calls unless it is missing or
	 * already disposed.
	 */
	public void init()
	{
		// Initialize Shell.
    	display = Display.getCurrent();
    	if (display == null)
    		display = new Display();
    	if (shell == null || shell.isDisposed())
    		shell = new Shell(display);
	}

	@Override
    public void setParameterDataObject(IParameterDataObject pdo)
	{
	    // The cast throws ClassCastException if pdo is any other IParameterDataObject
	    // implementation.
	    this.m_X2SizingQualityParameter = (X2SizingQualityParameter) pdo;
    }
    
	
    public Composite getUI(){
    	init();
    	m_Parent = shell;
    	// createWidgets assigns mainPanel again to a fresh Composite under m_Parent, so the
    	// returned panel is the one made there.
    	mainPanel = new Composite(shell, SWT.NONE);
    	createWidgets();
    	setInitialData();
    	isModified=true;
     
        return mainPanel;
    }	
	
    
	/**
	 * Unlike getUI(), this skips init, so display and shell stay as they were and the caller's
	 * parent supplies the shell used for dialogs.
	 */
	public Composite getUI(Composite parent)
	{
		m_Parent = parent;
    	createWidgets();
    	setInitialData();
    	isModified = true;
    	return mainPanel;
    }
    
	protected void createWidgets()
	{
		
		GridLayout gridLayout = new GridLayout();
		// qualityPanel and helpPanel are created under mainPanel, so it must exist before the two
		// create calls. Their layout data can only be set after those calls have assigned the
		// fields.
		mainPanel = new Composite(m_Parent, SWT.NONE);
		mainPanel.setLayout(gridLayout);
		// GridLayout reads numColumns when layout runs, so setting it after setLayout still takes
		// effect.
		gridLayout.numColumns = 1;		
		createQualityPanel();
		createHelpPanel();
		
		GridData mainPanelGridData = new GridData();
		mainPanelGridData.horizontalAlignment = GridData.FILL;
		mainPanelGridData.horizontalSpan = 1;
		mainPanelGridData.grabExcessHorizontalSpace = true;
		mainPanelGridData.grabExcessVerticalSpace = true;
		mainPanelGridData.verticalAlignment = GridData.FILL;
		mainPanel.setLayoutData(mainPanelGridData);
		
		GridData sizingQualityPanelGridData = new GridData();
		sizingQualityPanelGridData.horizontalAlignment = GridData.FILL;
		sizingQualityPanelGridData.horizontalSpan = 1;
		sizingQualityPanelGridData.grabExcessHorizontalSpace = true;
		sizingQualityPanelGridData.grabExcessVerticalSpace = true;
		sizingQualityPanelGridData.verticalAlignment = GridData.FILL;
		qualityPanel.setLayoutData(sizingQualityPanelGridData);
		
		GridData helpPanelGridData = new GridData();
		helpPanelGridData.horizontalAlignment = GridData.FILL;
		helpPanelGridData.horizontalSpan = 1;
		helpPanelGridData.grabExcessHorizontalSpace = true;
		helpPanelGridData.grabExcessVerticalSpace = true;
		helpPanelGridData.verticalAlignment = GridData.FILL;
		helpPanel.setLayoutData(helpPanelGridData);
		
	}
	
	public void createQualityPanel(){
		qualityPanel = new Composite(mainPanel, SWT.NONE);
		
		GridLayout layout = new GridLayout();
		// Four columns give the linearity widgets a single row: "from" label, min text, "to"
		// label, max text.
		layout.numColumns = 4;
		qualityPanel.setLayout(layout);
		
		// add a group box.
		Group gb = new Group(qualityPanel, SWT.NONE);
		gb.setText("Sizing Quality");
		GridData groupData = new GridData();
		groupData.horizontalIndent = 15;
		groupData.horizontalSpan = 4;
		groupData.verticalIndent = 20;
		gb.setLayoutData(groupData);
		// Inside the group, row one is the pass label, "From", the pass text and the fixed "to
		// 1.0" label. Row two is the low label, a two-column "From 0.0 to" label and the low text.
		// So only the inner bound of each range is editable.
		gb.setLayout(new GridLayout(4, false));

		m_LblPassRange = new Label(gb, SWT.NONE);
		m_LblPassRange.setText("Pass Range:");
		GridData gd_m_LblPassRange = new GridData();
		gd_m_LblPassRange.horizontalSpan = 1;
		m_LblPassRange.setLayoutData(gd_m_LblPassRange);
	
		m_LblFrom1 = new Label(gb, SWT.NONE);
		m_LblFrom1.setText("From   ");
		GridData gd_m_LblFrom1 = new GridData();
		gd_m_LblFrom1.horizontalSpan = 1;
		gd_m_LblFrom1.horizontalIndent = 15;
		m_LblFrom1.setLayoutData(gd_m_LblFrom1);
		
		m_TxtSizingPass = new Text(gb, SWT.NONE);
		GridData gd_m_TxtSizingPass = new GridData();
		gd_m_TxtSizingPass.horizontalSpan = 1;
		m_TxtSizingPass.setLayoutData(gd_m_TxtSizingPass);	
	
		m_Lblto1 = new Label(gb, SWT.NONE);
		m_Lblto1.setText("to    1.0");		
		GridData gd_m_Lblto1 = new GridData();
		gd_m_Lblto1.horizontalSpan = 1;
		// The negative indent moves the label left toward the pass text it follows.
		gd_m_Lblto1.horizontalIndent = -12;
		m_Lblto1.setLayoutData(gd_m_Lblto1);
		
		m_LblLowQualityRange = new Label(gb, SWT.NONE);
		m_LblLowQualityRange.setText("Low Quality Range: ");
		GridData gd_m_lblLowQualityRange = new GridData();
		gd_m_lblLowQualityRange.horizontalSpan = 1;
		gd_m_lblLowQualityRange.verticalIndent = 10;
		m_LblLowQualityRange.setLayoutData(gd_m_lblLowQualityRange);
		
		m_LblFrom2 = new Label(gb, SWT.NONE);
		m_LblFrom2.setText("From       0.0         to");
		GridData gd_m_LblFrom2 = new GridData();
		gd_m_LblFrom2.horizontalSpan = 2;
		gd_m_LblFrom2.verticalIndent = 10;
		gd_m_LblFrom2.horizontalIndent = 15;
		m_LblFrom2.setLayoutData(gd_m_LblFrom2);
		
		m_TxtSizingLow = new Text(gb, SWT.NONE);			
		GridData gd_m_TxtSizingLow = new GridData();
		gd_m_TxtSizingLow.horizontalSpan = 1;
		gd_m_TxtSizingLow.horizontalIndent = 10;
		gd_m_TxtSizingLow.verticalIndent = 10;
		m_TxtSizingLow.setLayoutData(gd_m_TxtSizingLow);			
	
		m_LblMinLinearity = new Label(qualityPanel, SWT.NONE);
		m_LblMinLinearity.setText("Assume Linearity from (bp):");
		GridData gd_m_LblMinLinearity = new GridData();
		gd_m_LblMinLinearity.horizontalSpan = 1;
		gd_m_LblMinLinearity.horizontalIndent = 15;
		gd_m_LblMinLinearity.verticalIndent = 20;
		m_LblMinLinearity.setLayoutData(gd_m_LblMinLinearity);						
	
		
		m_TxtMinLinearity = new Text(qualityPanel, SWT.SINGLE);
		GridData gd_m_TxtMinLinearity = new GridData();
		gd_m_TxtMinLinearity.horizontalSpan = 1;
		gd_m_TxtMinLinearity.verticalIndent = 20;
		gd_m_TxtMinLinearity.horizontalIndent = 10;
		m_TxtMinLinearity.setLayoutData(gd_m_TxtMinLinearity);
		
				
		m_LblLinearity = new Label(qualityPanel, SWT.NONE);
		m_LblLinearity.setText("To  (bp): ");
		GridData gd_m_LblLinearity = new GridData();
		gd_m_LblLinearity.horizontalSpan = 1;
		gd_m_LblLinearity.verticalIndent = 20;
		gd_m_LblLinearity.horizontalIndent = 10;
		m_LblLinearity.setLayoutData(gd_m_LblLinearity);						
	
		
		m_TxtLinearity = new Text(qualityPanel, SWT.SINGLE);
		GridData gd_m_TxtLinearity = new GridData();
		gd_m_TxtLinearity.horizontalSpan = 1;
		gd_m_TxtLinearity.verticalIndent = 20;
		gd_m_TxtLinearity.horizontalIndent = 10;
		m_TxtLinearity.setLayoutData(gd_m_TxtLinearity);
 		
		// All four listeners follow the same protocol. focusGained records the current text as the
		// fallback, and focusLost validates and then calls save only when the value is accepted.
		m_TxtSizingPass.addFocusListener(new FocusListener() {
	    	
	    	public void focusLost(FocusEvent event) {	    		
	    		if (isValidPassQltyValue(event))
		    		save();
		    	
	    	}
	    	
	    	public void focusGained(FocusEvent event) {
	    		setValidPassValue();	    		
	    		                 
	    	}
	    }  
	  );  
		m_TxtSizingLow.addFocusListener(new FocusListener() {
	    	
	    	public void focusLost(FocusEvent event) {	    		
	    		if(isValidLowQltyValue(event))
	    			save();
	    		
	    	}
	    	
	    	public void focusGained(FocusEvent event) {	    		
	    		setValidLowValue();	    			                 
	    	}
	    }  
	  );  
		m_TxtMinLinearity.addFocusListener(new FocusListener() {
	    	
	    	public void focusLost(FocusEvent event) {	    		
	    		if(isValidMinLinearityValue(event))
	    			save();
	    		
	    	}
	    	
	    	public void focusGained(FocusEvent event) {	    		
	    		setValidMinLinearityValue();
	    			                 
	    	}
	    }  
	  );  
		m_TxtLinearity.addFocusListener(new FocusListener() {
	    	
	    	public void focusLost(FocusEvent event) {
	    		if (isValidLinearityValue(event))
	    		save();
	    		
	    	}
	    	
	    	public void focusGained(FocusEvent event) {
	    		setValidLinearityValue();
	    		                 
	    	}
	    }   
	  );  			
 	}
	public void setValidPassValue(){
		validPassValue = m_TxtSizingPass.getText();
	}
	
	public void setValidLowValue(){
		validLowValue = m_TxtSizingLow.getText();
	}
	
	/**
	 * Returns true only if the low text is non-empty, both low and pass texts parse as doubles,
	 * and the object accepts the low value under the sqmin key. It also returns true when validate
	 * returns null, which skips the ordering check entirely. Otherwise the order must be strictly
	 * low < pass. For example, pass 0.9 with low 0.95 fails, restores validLowValue and shows
	 * LOW_QLTY_VAL_ERR. Every rejection restores the snapshot from focusGained and opens a dialog.
	 * The FocusEvent argument is not read.
	 */
	public boolean isValidLowQltyValue(FocusEvent e){		
		boolean isValidVal= false;
		int selectionIndex= 0;
		String lowQltyValStr = m_TxtSizingLow.getText();
		String passQltyValStr = m_TxtSizingPass.getText();
		Double lowQltyVal= null;
		Double passQltyVal= null;
		
		if (lowQltyValStr.length()>0)
		{   
			if (isValidDoubleEntry (lowQltyValStr))
			{	
				// The pass text is parsed here only to compare with, so a non-numeric pass field
				// blocks any change to the low value.
				if (isValidDoubleEntry(passQltyValStr))
				{
					lowQltyVal = new Double(lowQltyValStr);
					
					IStatus validate = m_X2SizingQualityParameter.validate("com.nortaro.xfa.core.analysis.sizingquality.x2.sqmin", lowQltyVal);
					if(validate == null)
					{	
						isValidVal = true;
					} else if (validate.isOK()){
						passQltyVal = new Double(passQltyValStr);
						if (lowQltyVal<passQltyVal)
						{
							isValidVal = true;			
						}
						else 		
						{
							isValidVal = false;
							m_TxtSizingLow.setText(validLowValue);
							setErrorMessage(LOW_QLTY_VAL_ERR);
							
						}
					} else{
						isValidVal = false;
						String s = validate.getMessage();
						m_TxtSizingLow.setText(validLowValue);
						setErrorMessage(s);
					}
				}	
				else
				{	
					isValidVal = false;
					m_TxtSizingLow.setText(validLowValue);
					setErrorMessage("Please enter a valid pass value");	
				}
				
			}
			else 
			{	
				isValidVal = false;
				m_TxtSizingLow.setText(validLowValue);
				setErrorMessage("Please enter a valid value");
			}	
		}	
		else
		{		
			isValidVal = false;
			m_TxtSizingLow.setText(validLowValue);
			setErrorMessage("Please enter a valid value");
		}
		return isValidVal;
	}
	
	/**
	 * Mirrors isValidLowQltyValue with the roles swapped: it validates the pass value under the
	 * sqmax key and then requires low < pass strictly. A pass of 0.5 with low 0.5 is rejected, and
	 * the field is restored to validPassValue. A null status accepts without the ordering check.
	 */
	public boolean isValidPassQltyValue(FocusEvent e) {  		
		boolean isValidVal= false;
		int selectionIndex= 0;
		String lowQltyValStr = m_TxtSizingLow.getText();
		String passQltyValStr = m_TxtSizingPass.getText();
		Double lowQltyVal= null ;
		Double passQltyVal = null;
		
		// The emptiness test is on the low text, so an empty low field also causes the pass entry
		// to be rejected. An empty pass text fails the parse check below.
		if (lowQltyValStr.length()>0)
		{   
			if (isValidDoubleEntry(passQltyValStr))
			{	
				if (isValidDoubleEntry(lowQltyValStr))
				{
					passQltyVal = new Double(passQltyValStr);
					
					IStatus validate = m_X2SizingQualityParameter.validate("com.nortaro.xfa.core.analysis.sizingquality.x2.sqmax", passQltyVal);
					if(validate == null)
					{
						isValidVal = true;
					} else if (validate.isOK()){
						lowQltyVal = new Double(lowQltyValStr);
						if ( lowQltyVal<passQltyVal)
						{
							isValidVal = true;			
						}
						else 		
						{
							isValidVal = false;
							m_TxtSizingPass.setText(validPassValue);
							setErrorMessage(PASS_QLTY_VAL_ERR);
							
						}
					
					} else {
						isValidVal = false;
						String s = validate.getMessage();
						m_TxtSizingPass.setText(validPassValue);
						setErrorMessage(s);
						
					}
				}	
				else
				{	
					isValidVal = false;
					m_TxtSizingPass.setText(validPassValue);
					setErrorMessage("Please enter a valid value");	
				}
				
			}
			else 
			{	
				isValidVal = false;
				m_TxtSizingPass.setText(validPassValue);
				setErrorMessage("Please enter a valid value");
			}	
		}	
		else
		{		
			isValidVal = false;
			m_TxtSizingPass.setText(validPassValue);
			setErrorMessage("Please enter a valid value");
		}
		return isValidVal;
	}


	/**
	 * Accepts a non-empty number as the upper linearity bound when validate returns null. It also
	 * accepts when validate is OK and validateRange, given the stored minimum with the typed
	 * maximum, returns null or OK. On a status or range failure it restores the object's stored
	 * maximum rather than the focus snapshot. Because save runs only after acceptance, the stored
	 * maximum is the last committed value. Only non-numeric text falls back to
	 * validLinearityValue.
	 */
	public boolean isValidLinearityValue(FocusEvent e) {	
		boolean isValidVal = false;
		String linearityVal = m_TxtLinearity.getText();
		if (linearityVal.length()>0)
		{
			if (isValidDoubleEntry(linearityVal))
			{
				Double maxLinearFragment = new Double(linearityVal);
				IStatus status = m_X2SizingQualityParameter.validate("com.nortaro.xfa.core.analysis.sizingquality.x2.maxlinearfragment", maxLinearFragment);				
				IStatus status2 = m_X2SizingQualityParameter.validateRange("com.nortaro.xfa.core.analysis.sizingquality.x2.minlinearfragment","com.nortaro.xfa.core.analysis.sizingquality.x2.maxlinearfragment",m_X2SizingQualityParameter.getMinLinearFragment(), maxLinearFragment);
				// Both statuses are computed up front. status2 is consulted only when status is
				// present and OK.
				if(status == null){
					//null signifies that this field is not validated
					isValidVal = true;	
				}
				else if (status.isOK())
				{
					if(status2== null){
						isValidVal = true;
					}					
					else if(status2.isOK()){
						isValidVal = true;
					}				
					else 
					{
						isValidVal = false;
						m_TxtLinearity.setText(String.valueOf(m_X2SizingQualityParameter.getMaxLinearFragment()));
						setErrorMessage(status2.getMessage());															
					}
				}
				
				else 
				{	
					isValidVal = false;
					m_TxtLinearity.setText(String.valueOf(m_X2SizingQualityParameter.getMaxLinearFragment()));
					setErrorMessage(status.getMessage());															
				}
			}	
			else 
			{	m_TxtLinearity.setText(validLinearityValue);
				isValidVal = false;
				setErrorMessage("Please enter a valid value");
			}
		}
		else 
		{	m_TxtLinearity.setText(String.valueOf(m_X2SizingQualityParameter.getMaxLinearFragment()));
			isValidVal = false;
			setErrorMessage("Please enter a valid value");
		}
		return isValidVal;
	}
	
	/**
	 * Same structure as isValidLinearityValue for the lower bound. validateRange receives the
	 * typed minimum with the stored maximum, and rejected values are restored from the object's
	 * stored minimum.
	 */
	public boolean isValidMinLinearityValue(FocusEvent e) {	
				boolean isValidVal = false;
				String minLinearityVal = m_TxtMinLinearity.getText();
				if (minLinearityVal.length()>0)
				{
					if (isValidDoubleEntry(minLinearityVal))
					{
						Double minLinearFragment = new Double(minLinearityVal);
						IStatus status = m_X2SizingQualityParameter.validate("com.nortaro.xfa.core.analysis.sizingquality.x2.minlinearfragment", minLinearFragment);
						IStatus status2 = m_X2SizingQualityParameter.validateRange("com.nortaro.xfa.core.analysis.sizingquality.x2.minlinearfragment","com.nortaro.xfa.core.analysis.sizingquality.x2.maxlinearfragment",minLinearFragment,m_X2SizingQualityParameter.getMaxLinearFragment() );
							if(status == null){
								//null signifies that this field is not validated
								isValidVal = true;	
							}
							else if (status.isOK())
							{
								if(status2== null){
									isValidVal = true;
								}					
								else if(status2.isOK()){
									isValidVal = true;
								}				
								else 
								{
									isValidVal = false;
									m_TxtMinLinearity.setText(String.valueOf(m_X2SizingQualityParameter.getMinLinearFragment()));
									setErrorMessage(status2.getMessage());															
								}
							}
							
							else 
							{	
								isValidVal = false;
								m_TxtMinLinearity.setText(String.valueOf(m_X2SizingQualityParameter.getMinLinearFragment()));
								setErrorMessage(status.getMessage());															
							}
					}	
					else 
					{	m_TxtMinLinearity.setText(validMinLinearityValue);
						isValidVal = false;
						setErrorMessage("Please enter a valid value");
					}
				}
				else 
				{	m_TxtMinLinearity.setText(String.valueOf(m_X2SizingQualityParameter.getMinLinearFragment()));
					isValidVal = false;
					setErrorMessage("Please enter a valid value");
				}
				return isValidVal;
					
	}	
	public void setValidLinearityValue(){
		validLinearityValue = m_TxtLinearity.getText();
	}
	public void setValidMinLinearityValue(){
		validMinLinearityValue = m_TxtMinLinearity.getText();
	}
	/**
	 * Accepts anything Double.parseDouble accepts, so " 2.5 ", "1e3", "NaN" and "Infinity" all
	 * pass. Null input throws inside the try and yields false.
	 */
	public boolean isValidDoubleEntry(String enteredString) {
		boolean isValidDouble = true;
	
		try{
			Double.parseDouble(enteredString);
		}catch(Exception e){
			isValidDouble = false;
		}
		return isValidDouble;
	}
	
	public void setErrorMessage(String message)
	{
		// MessageDialog.openInformation is modal and blocks until the user closes it, so a
		// validator that calls this does not return before the dialog is dismissed.
		MessageDialog.openInformation(m_Parent.getShell(), "Analysis Method Editor", message);
	}
	
	
	/**
	 * Fills all four fields from the data object and seeds each fallback snapshot with the same
	 * text. This gives a restore value even before a field has gained focus. Double.toString
	 * formats whole numbers with a decimal, so 50 is shown as "50.0".
	 */
	public void setInitialData()
	{
			double maxValue = m_X2SizingQualityParameter.getSqMaxValue();
			Double max = new Double(maxValue);
			m_TxtSizingPass.setText(max.toString());
			validPassValue = max.toString();
			
			double minValue = m_X2SizingQualityParameter.getSqMinValue();	
			Double min = new Double(minValue);
			
			m_TxtSizingLow.setText(min.toString());
			validLowValue = min.toString();
			
			double minLinValue = m_X2SizingQualityParameter.getMinLinearFragment();
			Double minLin = new Double(minLinValue);
			
			m_TxtMinLinearity.setText(minLin.toString());
			validMinLinearityValue = minLin.toString();
			
			double maxLinValue = m_X2SizingQualityParameter.getMaxLinearFragment();
			Double maxLin = new Double(maxLinValue);
			
			m_TxtLinearity.setText(maxLin.toString());
			validLinearityValue = maxLin.toString();
			
	}
	
	/**
	 * Read-only multi-line area with both scrollbars. FillLayout stretches it to fill helpPanel.
	 */
	public void createHelpPanel(){
		helpPanel = new Composite(mainPanel, SWT.NONE);
		FillLayout layout = new FillLayout();
		helpPanel.setLayout(layout);
		m_TxtHelpArea = new Text(helpPanel, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
		m_TxtHelpArea.setSize(150, 150);
		m_TxtHelpArea.setText(HELP_STRING);		
		m_TxtHelpArea.setEditable(false);
		m_TxtHelpArea.setBackground(m_Parent.getDisplay().getSystemColor(SWT.COLOR_WHITE));
	}
	/**
	 * Writes all four fields, not only the one that lost focus, in this order: pass, low, upper
	 * linearity, lower linearity. Empty fields are skipped and keep the object's current value.
	 * new Double throws NumberFormatException on non-numeric text, so the fields are expected to
	 * hold numbers, which the restore-on-reject behavior of the validators maintains.
	 */
	public void save()
	{
		String sizingQltyPass = m_TxtSizingPass.getText();
		if(sizingQltyPass.length()>0)
		{
			Double maxValue = new Double(sizingQltyPass);
			m_X2SizingQualityParameter.setSqMaxValue(maxValue);
		}	
		
		String sizingQltyLow = m_TxtSizingLow.getText();
		if(sizingQltyLow.length()>0)
		{
			Double minValue = new Double(sizingQltyLow);
			m_X2SizingQualityParameter.setSqMinValue(minValue);
		}	
		// The "To" field m_TxtLinearity feeds setMaxLinearFragment, matching how setInitialData
		// fills it from getMaxLinearFragment.
		String minLinearValue = m_TxtLinearity.getText();
		if(minLinearValue.length()>0)
		{
			Double minLinear = new Double(minLinearValue);			
			m_X2SizingQualityParameter.setMaxLinearFragment(minLinear);
		}
		// The "from" field m_TxtMinLinearity feeds setMinLinearFragment.
		String maxLinearValue = m_TxtMinLinearity.getText();
		if(maxLinearValue.length()>0)
		{
			Double maxLinear = new Double(maxLinearValue);			
			m_X2SizingQualityParameter.setMinLinearFragment(maxLinear);
		}
	}
	
	@Override
	public boolean isModified() {
		
		return this.isModified;
	}
	
	@Override
	public int getHeight() {
		
		// Fixed preferred size for hosts. It does not depend on the widgets built.
		return  SHELL_HEIGHT;
	}
	
	@Override
	public int getWidth() {
		
		return  SHELL_WIDTH;
	}

	/**
	 * Resets the object first and then reloads the fields and snapshots from it. No save is needed
	 * because the object already holds the restored values. This does nothing if no data object
	 * has been set.
	 */
	public void revertToDefaults() {
		if (m_X2SizingQualityParameter != null) {
			m_X2SizingQualityParameter.revertToDefaults();
			setInitialData();
		}

	}
}
