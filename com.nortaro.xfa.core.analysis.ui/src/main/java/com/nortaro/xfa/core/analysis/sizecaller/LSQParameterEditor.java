/*
 * Editor for a least-squares order setting. getUI builds a two-column panel with an "Order:" label
 * and a text field, then fills the field from the LSQParameter. A focus listener validates the
 * text when focus leaves and saves it as an int. setParameterDataObject must run before getUI
 * because setInitialData reads the parameter, and getUI must run before revertToDefaults because
 * that rewrites the text field.
 */
package com.nortaro.xfa.core.analysis.sizecaller;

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
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class LSQParameterEditor extends AbstractParameterEditor {

	Composite mainPanel;
	Composite orderPanel;
	Composite helpPanel;
	Display display;
	Shell shell;
	Composite m_Parent;
	Combo combo;
	LSQParameter m_Parameter;
	
	protected static final int SHELL_WIDTH = 200;
	protected static final int SHELL_HEIGHT = 220;

	Label lblorder;
	Text txtOrderVal;
	Text m_TxtHelpArea;

	private boolean isModified = false;
	private String HELP_STRING = "Select a sizing method. Local Southern is the recommended setting.";
	
	@Override
	public void setParameterDataObject(IParameterDataObject dataObject) {
		// Throws ClassCastException if given any other parameter type.
		m_Parameter = (LSQParameter) dataObject;
	}
	
	@Override
	public void revertToDefaults() {
	    // With no parameter set nothing happens; otherwise the field is refreshed so it shows the
	    // reverted order.
	    if (m_Parameter != null) {
	        m_Parameter.revertToDefaults();
	        setInitialData();
	    }
	}

    @Override
	public Composite getUI(Composite parent) {
        m_Parent = parent;
        // Once the UI has been requested, the editor always reports itself modified.
        isModified = true;
		createWidgets();
		// Must follow createWidgets, because it writes into txtOrderVal.
		setInitialData();
        return mainPanel;
	}

	protected void createWidgets() {
	
        GridLayout layout = new GridLayout();
        mainPanel = new Composite(m_Parent, SWT.NONE);
        mainPanel.setLayout(layout);
        // Set after setLayout, but the layout object is shared, so the single column still
        // applies.
        layout.numColumns = 1;

        createOrderPanel();
		
	}
	
	public void createOrderPanel() {
		
		// Define a layout grid that defines the column and row format
        GridLayout layout = new GridLayout();
        layout.numColumns = 2;
        // Define a panel object to hold the order label and field
        // Assign the layout to the container
        orderPanel = new Composite(mainPanel, SWT.NONE);
        orderPanel.setLayout(layout);
        lblorder = new Label(orderPanel, SWT.NONE);
        lblorder.setText("Order:");
        
        txtOrderVal = new Text(orderPanel, SWT.NONE);
        // Gaining focus reloads the stored order, discarding any unsaved text. Losing focus saves
        // only when isValidEntry accepts the text, so save never sees text that failed validation
        // here.
        txtOrderVal.addFocusListener(new FocusListener() {
            public void focusGained(FocusEvent e) {
                setInitialData();
            }
            public void focusLost(FocusEvent e) {
                if(isValidEntry(e))
                    save();
            }
          
        });
        GridData orderPgd = new GridData();
        orderPgd.horizontalAlignment = SWT.FILL;
        orderPgd.horizontalSpan = 3;
        orderPgd.grabExcessHorizontalSpace = true;
        orderPgd.grabExcessVerticalSpace = true;
        orderPgd.verticalAlignment = SWT.FILL;
        orderPanel.setLayoutData(orderPgd);
        
        GridData lblorderGD = new GridData();
        lblorderGD.horizontalSpan = 1;
        lblorder.setLayoutData(lblorderGD);

        GridData txtGD = new GridData();
        txtGD.horizontalSpan = 1;
        txtOrderVal.setLayoutData(txtGD);
	}
	
	public void createHelpPanel(){
        helpPanel = new Composite(mainPanel, SWT.NONE);
        FillLayout fillLayout = new FillLayout();
        helpPanel.setLayout(fillLayout);

        // Read-only scrolling text showing HELP_STRING; needs mainPanel and m_Parent already set.
        m_TxtHelpArea = new Text(helpPanel, SWT.MULTI|SWT.H_SCROLL|SWT.V_SCROLL); 
        m_TxtHelpArea.setSize(150,150);
        m_TxtHelpArea.setText(HELP_STRING);
        m_TxtHelpArea.setEditable(false);
        m_TxtHelpArea.setBackground(m_Parent.getDisplay().getSystemColor(SWT.COLOR_WHITE));

	}

	public void setInitialData() {
		// For a stored order of 3 the field shows "3".
		int order = m_Parameter.getOrder();
		Integer intOrder = new Integer(order);
		txtOrderVal.setText(intOrder.toString());
	}
	
    /**
     * Returns true only for a non-empty integer that the parameter's validate call accepts for
     * P_ORDER; a null status counts as valid. On every rejection the field is reset to the stored
     * order before the dialog: "abc" gives the integer message and "" gives the generic one.
     */
    private boolean isValidEntry(FocusEvent fe) {
        String currValue = txtOrderVal.getText();
        if (currValue.length() > 0) {
            if (isValidIntegerEntry(currValue)) {
                IStatus status = m_Parameter.validate(LSQParameter.P_ORDER, new Integer(currValue).intValue());
                if (status != null && !status.isOK()) {
                    txtOrderVal.setText(String.valueOf(m_Parameter.getOrder()));
                    setErrorMessage(status.getMessage());
                    return false;
                }
                return true;
            } else {
                txtOrderVal.setText(String.valueOf(m_Parameter.getOrder()));
                setErrorMessage("Please enter a valid integer value");

                return false;
            }
        }
        txtOrderVal.setText(String.valueOf(m_Parameter.getOrder()));
        setErrorMessage("Please enter a valid value");
        return false;
    }

	@Override
	public void save() {
		//save all the data in the text field to the parameter object
		String orderVal = txtOrderVal.getText();
		// The Integer constructor throws NumberFormatException for non-integer text, so callers
		// are expected to validate first, as the focus listener does.
		Integer intOrder = new Integer (orderVal);
		m_Parameter.setOrder(intOrder);

	}
	
	/**
	 * Uses Integer.parseInt, so "12" and "-4" pass while "1.5", " 5" and values beyond the int
	 * range such as "3000000000" fail.
	 */
	public boolean isValidIntegerEntry(String txtStringVal){
		boolean isValid = true;
		try{
			Integer.parseInt(txtStringVal);
		}catch(Exception e){
			isValid = false;
		}
		return isValid;
	}
	
	public void setErrorMessage(String errMsg) {
		// Blocks until the user dismisses the information dialog on the parent's shell.
		MessageDialog.openInformation(m_Parent.getShell(), "Analysis Method Editor", errMsg);
	}


	@Override
	public boolean isModified() {
		return isModified;
	}

	@Override
	public IParameterDataObject getParameterObject() {
		return m_Parameter;
	}

    @Override
    public int getHeight() {
        return SHELL_HEIGHT;
    }

    @Override
    public int getWidth() {
        return SHELL_WIDTH;
    }


}
