/*
 * Checks a typed cell value before a KTable text editor commits it: the text must parse as an int
 * and, for this.col 1 to 5, must also pass SGParameter.validate under that column's key. open
 * records the cell's prior content along with its column and row, each shifted down by one. close
 * compares the texts and validates; on failure it restores the old text, shows a message dialog
 * and returns without calling super.close.
 */
package com.nortaro.xfa.core.analysis.peakdetector;

import com.nortaro.xfa.extendedtable.view.EKTableCellEditorText;

import de.kupzog.ktable.KTable;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.graphics.Rectangle;

public class SGPeakDetectorCellEditor extends EKTableCellEditorText{

	int row = 0;
	int col = 0;
	SGParameter sgParameter = null;
	/**
	 * Content of the cell when editing began; it is compared with equals against the typed String,
	 * so non-String content such as an Integer never counts as unchanged.
	 */
	Object oldValue = "";
	
	public SGPeakDetectorCellEditor(SGParameter sgParameter){
		this.sgParameter = sgParameter;
	}

	//validate a changed value before accepting it
	public void close(boolean save) {
		String newValue = m_Text.getText();
		//check old v. new value first
		if(save && !oldValue.equals(newValue)){
			int intVal = 0;
			Double douVal = null;
			Integer intBox = null;
			Double douBox = null;
			IStatus status = null;
			if(!isValidIntegerEntry(newValue)){
				m_Text.setText(oldValue.toString());
				setErrorMessage("Please enter a valid Integer value");				
				return;
			}
			// Example: opening on KTable column 2 stores this.col as 1, so "12" is checked under
			// the key ending in minheightblue; a this.col of 0, or above 5, passes with only the
			// integer check.
			intBox = new Integer(newValue);
			//Validate against the parameter of the edited column
			if(col == 1){		
				
				if(intBox != null) status = sgParameter.validate("com.nortaro.xfa.core.analysis.peakdetector.sg.minheightblue", intBox.intValue());		
				
				if (douVal != null && status == null) {
					return;
				}
				
				if (!status.isOK()) {
					m_Text.setText(oldValue.toString());
					setErrorMessage(status.getMessage());
					return;
				}
			}
			
			if(col == 2){		
				
				if(intBox != null) status = sgParameter.validate("com.nortaro.xfa.core.analysis.peakdetector.sg.minheightgreen", intBox.intValue());		
				
				// A null status ends close without committing the value or restoring the old text.
				if (status == null) {
					return;
				}
				
				if (!status.isOK()) {
					m_Text.setText(oldValue.toString());
					setErrorMessage(status.getMessage());
					return;
				}
			}
			
			if(col == 3){		
				
				if(intBox != null) status = sgParameter.validate("com.nortaro.xfa.core.analysis.peakdetector.sg.minheightyellow", intBox.intValue());		
				
				if (status == null) {
					return;
				}
				
				if (!status.isOK()) {
					m_Text.setText(oldValue.toString());
					setErrorMessage(status.getMessage());
					return;
				}
			}

			if(col == 4){		
				
				if(intBox != null) status = sgParameter.validate("com.nortaro.xfa.core.analysis.peakdetector.sg.minheightred", intBox.intValue());		
				
				if (status == null) {
					return;
				}
				
				if (!status.isOK()) {
					m_Text.setText(oldValue.toString());
					setErrorMessage(status.getMessage());
					return;
				}
			}

			if(col == 5){		
				
				if(intBox != null) status = sgParameter.validate("com.nortaro.xfa.core.analysis.peakdetector.sg.minheightorange", intBox.intValue());		
				
				if (status == null) {
					return;
				}
				
				if (!status.isOK()) {
					m_Text.setText(oldValue.toString());
					setErrorMessage(status.getMessage());
					return;
				}
			}

		}
		
		//all checks passed, so accept the value
        super.close(save);
			
	}

	public boolean isValidIntegerEntry(String value) {
		try{
			Integer.parseInt(value);
		}catch(Exception e){
			return false;
		}
		return true;
	}
			
    public void setErrorMessage(String errorMessage){
    	// Shows an information dialog on the editor control's shell; by then close has already put
    	// the old text back.
    	MessageDialog.openInformation(getControl().getShell(), "Analysis Method Editor", errorMessage);        
    }

	public void open(KTable table, int col, int row, Rectangle rect) {
		//get old value
		oldValue = table.getModel().getContentAt(col, row);
		this.row = (row-1); //not including header row
		this.col = (col-1); //not including col 0
		super.open(table, col, row, rect);
	}

	public SGParameter getSgParameter() {
		return sgParameter;
	}


	public void setSgParameter(SGParameter sgParameter) {
		this.sgParameter = sgParameter;
	}
	
}
