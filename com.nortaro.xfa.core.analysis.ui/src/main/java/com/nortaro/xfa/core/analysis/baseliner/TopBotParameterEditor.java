/*
 * Edits the baseline window size of a TopBotParameter through a small SWT form: a labelled text
 * field above read-only help text. getUI builds the widgets and fills the field from the
 * parameter, so setParameterDataObject has to come first. Focus events then drive validation:
 * gaining focus remembers the current text, and losing focus checks the text and saves it into the
 * parameter when it passes. Invalid input is put back to the remembered value and reported in a
 * modal dialog.
 */
package com.nortaro.xfa.core.analysis.baseliner;

import com.nortaro.xfa.core.analysis.AbstractParameterEditor;
import com.nortaro.xfa.core.domain.IParameterDataObject;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class TopBotParameterEditor extends AbstractParameterEditor
{

	Composite mainPanel;
	Composite baselinePanel;
	Composite helpPanel;

	Display display;
	Shell shell;
	Composite m_Parent;
	
	protected static final int SHELL_WIDTH = 300;
    protected static final int SHELL_HEIGHT = 250;

	protected Composite m_parentObj = null;
	TopBotParameter m_TopBotParameter = null;

	private Label m_BaseLineLabel;
	private Text m_TxtBaseLine;
	private Text m_TxtHelpArea;
	/**
	 * Set to true each time getUI builds the widgets and never cleared, so isModified reports true
	 * from then on.
	 */
	private boolean isModified = false;

	private String HELP_STRING = 	"Baseline Window Size determines the size of the window to be used " +
									"for baselining. \nIncreasing the window size will decrease the baselining effect."; 
	
	public static final String BASELINE_WINDOW_SIZE =  "com.nortaro.xfa.core.analysis.baseliner.topbot.windowsize"; 

	/**
	 * Last text accepted as valid; rejected entries are put back to this value.
	 */
	public String validBaseLineValue;
	
	public TopBotParameterEditor() {		
	}
	
	@Override
	public void setParameterDataObject( IParameterDataObject dataObject ) {
		// Casts to TopBotParameter, so any other data object type throws ClassCastException; the
		// value is kept here rather than in the inherited field, which is why getParameterObject
		// is overridden as well.
		m_TopBotParameter = (TopBotParameter) dataObject;
	}
	
	public void init()
	{		
		display = Display.getDefault();
		shell = new Shell (display);
	}
	
	@Override
	public Composite getUI() {
    	// Without a parent, the panel goes on a new, unopened Shell of the default display;
    	// createWidgets then builds a nested panel inside it, and that inner panel is returned.
    	init();
    	mainPanel = new Composite(shell, SWT.NULL );    
    	m_Parent = mainPanel;
    	createWidgets();
    	setInitialData();
		isModified = true;
        return mainPanel;
    }
	
	@Override
	public Composite getUI( Composite parent ) {
		this.m_Parent = parent;
	    createWidgets();
	    setInitialData();
	    isModified = true;
	    return mainPanel;
	}
	
	protected void createWidgets()
    {
    	GridLayout layout = new GridLayout();
        mainPanel = new Composite(m_Parent, SWT.NULL);
        
        mainPanel.setLayout(layout);
        layout.numColumns = 1;
               
    	createBaseLinePanel();
    	
    	createHelpPanel();
    	
    	GridData gridData = new GridData();             
        gridData.horizontalAlignment = GridData.FILL;
        gridData.horizontalSpan = 1;
        gridData.grabExcessHorizontalSpace = true;
        gridData.grabExcessVerticalSpace = true;
        gridData.verticalAlignment = GridData.FILL;
        mainPanel.setLayoutData( gridData );
        
        GridData layoutData = new GridData();             
    	layoutData.horizontalAlignment = GridData.FILL;            
    	layoutData.horizontalSpan = 1;
    	layoutData.horizontalSpan = 3;
    	layoutData.grabExcessHorizontalSpace = true;
        layoutData.grabExcessVerticalSpace = true;
        layoutData.verticalAlignment = GridData.FILL;
        baselinePanel.setLayoutData( layoutData );
        
        GridData helpPanelData = new GridData();
		helpPanelData.horizontalAlignment = GridData.FILL;
		helpPanelData.horizontalSpan = 1;
		helpPanelData.grabExcessHorizontalSpace = true;
		helpPanelData.grabExcessVerticalSpace = true;
		helpPanelData.verticalAlignment = GridData.FILL;
		helpPanel.setLayoutData( helpPanelData );
    }
	
	public void setInitialData()
	{				
	    	// Needs m_TopBotParameter set and the text field built; the value shown here also
	    	// becomes the fallback for later invalid input.
	    	int baseLineValue = m_TopBotParameter.getWindowSize();
	    	Integer iVal = new Integer( baseLineValue );
	    	m_TxtBaseLine.setText( iVal.toString() );
			validBaseLineValue = iVal.toString();			
	}
	
	public void createHelpPanel()
	{
		helpPanel = new Composite(mainPanel, SWT.NULL );
		FillLayout layout = new FillLayout();
    	helpPanel.setLayout( layout );    	
    	m_TxtHelpArea = new Text(helpPanel, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL );
    	m_TxtHelpArea.setSize( 150, 150 );
    	
    	m_TxtHelpArea.setText( HELP_STRING );
    	m_TxtHelpArea.setEditable( false );
    	m_TxtHelpArea.setBackground(m_Parent.getDisplay().getSystemColor( SWT.COLOR_WHITE ) );
	}
	
	public void createBaseLinePanel() {
		//constraints
		FormLayout layout = new FormLayout();
		layout.marginHeight = 5;
		layout.marginWidth = 5;
		
		baselinePanel=new Composite( mainPanel, SWT.NULL );        
		baselinePanel.setLayout( layout );
		
		m_BaseLineLabel = new Label(baselinePanel, SWT.NULL );
		m_BaseLineLabel.setText("Baseline Window Size:");
        
		m_TxtBaseLine = new Text(baselinePanel, SWT.NULL );        
		// Edits reach the parameter through this listener when focus leaves the field, without a
		// separate save call.
		m_TxtBaseLine.addFocusListener( new FocusListener() {
									public void focusLost( FocusEvent e )
									{
										if( isValidValue())
										{
											save();
										}
									}
									public void focusGained( FocusEvent e )
									{
										setValidValue();									
									}
		  									
										
		});
		
		FormData labelData = new FormData();
		// The label's top sits at 30% of the panel height and its left edge at 15% of the width;
		// the field is placed 20 pixels to the right of the label, vertically centred on it and 60
		// pixels wide.
		labelData.top = new FormAttachment( 30, 0 );
		labelData.left = new FormAttachment( 15, 0 );
		m_BaseLineLabel.setLayoutData( labelData );		
		
		FormData txtData = new FormData();
		txtData.left = new FormAttachment( m_BaseLineLabel, 20 );
		txtData.top = new FormAttachment( m_BaseLineLabel, 0, SWT.CENTER );
		txtData.width = 60;		
		m_TxtBaseLine.setLayoutData( txtData );
		
	}
	
	public boolean isValidIntegerEntry( String strValue )
	{
		try
		{
			// parseInt accepts a sign, as in "-3" or "+5", but rejects "7.0", "abc" and values
			// beyond int range such as "3000000000"; each failure is caught and returned as false.
			Integer.parseInt( strValue );
			return true;
		}
		catch( Exception e ) {
			return false;
		}
	}
	
	public void setValidValue()
	{
		validBaseLineValue = m_TxtBaseLine.getText();		
	}
	
	public boolean isValidValue()
	{
		int baseLine = 0;
		String baseLineValue = m_TxtBaseLine.getText();
		Integer iVal = null;
		IStatus status = null;

		// Example: with fallback "15", typing "abc" restores "15" and shows a message; typing "9"
		// asks the parameter to validate 9, where a null status counts as valid and a failing
		// status restores "15".
		if( baseLineValue.length() > 0 )
		{
			if( !isValidIntegerEntry(baseLineValue)) {
				m_TxtBaseLine.setText( validBaseLineValue );
				setErrorMessage( "Please enter a valid integer value" );
				return false;
			}

			iVal = new Integer( baseLineValue );
			status = m_TopBotParameter.validate( TopBotParameterEditor.BASELINE_WINDOW_SIZE, iVal.intValue() );

			if ( status == null ) {
				return true;
			}

			if ( !status.isOK() ) {
				String errorMsg = status.getMessage();
				m_TxtBaseLine.setText( validBaseLineValue );
				setErrorMessage( errorMsg );
				return false;
			}

			return true;

		}
		else {
			// An empty field is always rejected, and the parameter's current window size is
			// written back into it.
			setErrorMessage( "Please enter some odd positive integer value" );

			baseLine = m_TopBotParameter.getWindowSize();
			iVal = new Integer( baseLine );
			m_TxtBaseLine.setText( iVal.toString() );
			return false;
		}
	}
	
	@Override
	public void save() {

		String baseLineValue = m_TxtBaseLine.getText();
		Integer iVal = null;
		IStatus status = null;

		// Unlike isValidValue, this leaves the text as it is on error and stores the value only
		// when validate returns a non-null OK status; a null status stores nothing.
		if ( baseLineValue.length() > 0 ) {
			if ( !isValidIntegerEntry(baseLineValue)) {
				setErrorMessage( "Please enter a valid integer value" );
				return;
			}

			iVal = new Integer( baseLineValue );
			status = m_TopBotParameter.validate( TopBotParameterEditor.BASELINE_WINDOW_SIZE, iVal.intValue() );

			if ( status == null ) {
				return;
			}

			if ( status.isOK() ) {
				m_TopBotParameter.setWindowSize( iVal );
			}
			else {
				String errorMsg = status.getMessage();
				setErrorMessage( errorMsg );
			}
		}
	}
	
	public void setErrorMessage( String errorMsg )
	{
		// openInformation is modal and blocks until dismissed; m_Parent is set only by getUI, so
		// this works only after the UI exists.
		MessageDialog.openInformation( m_Parent.getShell(), "Analysis Method Editor", errorMsg );		
	}
	
	@Override
	public boolean isModified() {
		return isModified;
	}
	
	@Override
	public IParameterDataObject getParameterObject() {
		return m_TopBotParameter;
	}
	
	@Override
	public int getHeight() {
		// Reports the fixed 300 by 250 size constants rather than measuring the widgets.
		return SHELL_HEIGHT;
	}
	
	@Override
	public void revertToDefaults() {
		// Refreshing the field afterwards needs the text widget, so this has to come after getUI.
		if ( m_TopBotParameter != null ) {
			m_TopBotParameter.revertToDefaults();
			setInitialData();
		}
	}
	
	@Override
	public int getWidth() {
		return SHELL_WIDTH;
	}
	    
}
