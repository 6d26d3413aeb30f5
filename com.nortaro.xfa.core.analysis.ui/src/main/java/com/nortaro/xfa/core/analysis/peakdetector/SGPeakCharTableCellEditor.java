package com.nortaro.xfa.core.analysis.peakdetector;

import com.nortaro.xfa.extendedtable.view.EKTableCellEditorText;

import de.kupzog.ktable.KTable;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.graphics.Rectangle;

/**
 * SGPeakCharTable cell editor.
 * This cell editor is a custom implementation to make sure only valid values are entered into the table.
 */
public class SGPeakCharTableCellEditor extends EKTableCellEditorText
{
    /**
     * Model row of the cell being edited, one less than the table row given to open; it picks both
     * the expected number type and the validator row.
     */
    int row;
    /**
     * Model column of the cell being edited; dye columns are 1 to 5, so the validator column is
     * this minus 1.
     */
    int col;
    SGParameter sgParameter;
    /**
     * Starts as an empty string so that close can compare before any open; open replaces it with
     * the cell's model content.
     */
    Object oldValue = "";
    
    /**
     * Validator IDs passed to SGParameter.validate; setupValidatorIDStrings places each one in
     * PEAK_CHAR_VALIDATOR_STRINGS.
     */
    public static final String PEAK_DETECTOR_BLUE_STRING = "com.nortaro.xfa.core.analysis.peakdetector.sg.minwidthblue";
    public static final String PEAK_DETECTOR_GREEN_STRING = "com.nortaro.xfa.core.analysis.peakdetector.sg.minwidthgreen";
    public static final String PEAK_DETECTOR_YELLOW_STRING = "com.nortaro.xfa.core.analysis.peakdetector.sg.minwidthyellow";
    public static final String PEAK_DETECTOR_RED_STRING = "com.nortaro.xfa.core.analysis.peakdetector.sg.minwidthred";
    public static final String PEAK_DETECTOR_ORANGE_STRING = "com.nortaro.xfa.core.analysis.peakdetector.sg.minwidthorange";
    public static final String PEAK_DETECTOR_BLUE_DEGREE_STRING = "com.nortaro.xfa.core.analysis.peakdetector.sg.degreeblue";
    public static final String PEAK_DETECTOR_GREEN_DEGREE_STRING = "com.nortaro.xfa.core.analysis.peakdetector.sg.degreegreen";
    public static final String PEAK_DETECTOR_YELLOW_DEGREE_STRING = "com.nortaro.xfa.core.analysis.peakdetector.sg.degreeyellow";
    public static final String PEAK_DETECTOR_RED_DEGREE_STRING = "com.nortaro.xfa.core.analysis.peakdetector.sg.degreered";
    public static final String PEAK_DETECTOR_ORANGE_DEGREE_STRING = "com.nortaro.xfa.core.analysis.peakdetector.sg.degreeorange";
    public static final String PEAK_DETECTOR_BLUE_WINDOW_STRING = "com.nortaro.xfa.core.analysis.peakdetector.sg.windowblue";
    public static final String PEAK_DETECTOR_GREEN_WINDOW_STRING = "com.nortaro.xfa.core.analysis.peakdetector.sg.windowgreen";
    public static final String PEAK_DETECTOR_YELLOW_WINDOW_STRING = "com.nortaro.xfa.core.analysis.peakdetector.sg.windowyellow";
    public static final String PEAK_DETECTOR_RED_WINDOW_STRING = "com.nortaro.xfa.core.analysis.peakdetector.sg.windowred";
    public static final String PEAK_DETECTOR_ORANGE_WINDOW_STRING = "com.nortaro.xfa.core.analysis.peakdetector.sg.windoworange";
    public static final String PEAK_DETECTOR_BLUE_DEGREE_START_STRING = "com.nortaro.xfa.core.analysis.peakdetector.sg.taubblue";
    public static final String PEAK_DETECTOR_GREEN_DEGREE_START_STRING = "com.nortaro.xfa.core.analysis.peakdetector.sg.taubgreen";
    public static final String PEAK_DETECTOR_YELLOW_DEGREE_START_STRING = "com.nortaro.xfa.core.analysis.peakdetector.sg.taubyellow";
    public static final String PEAK_DETECTOR_RED_DEGREE_START_STRING = "com.nortaro.xfa.core.analysis.peakdetector.sg.taubred";
    public static final String PEAK_DETECTOR_ORANGE_DEGREE_START_STRING = "com.nortaro.xfa.core.analysis.peakdetector.sg.tauborange";
    public static final String PEAK_DETECTOR_BLUE_DEGREE_STOP_STRING = "com.nortaro.xfa.core.analysis.peakdetector.sg.taueblue";
    public static final String PEAK_DETECTOR_GREEN_DEGREE_STOP_STRING = "com.nortaro.xfa.core.analysis.peakdetector.sg.tauegreen";
    public static final String PEAK_DETECTOR_YELLOW_DEGREE_STOP_STRING = "com.nortaro.xfa.core.analysis.peakdetector.sg.taueyellow";
    public static final String PEAK_DETECTOR_RED_DEGREE_STOP_STRING = "com.nortaro.xfa.core.analysis.peakdetector.sg.tauered";
    public static final String PEAK_DETECTOR_ORANGE_DEGREE_STOP_STRING = "com.nortaro.xfa.core.analysis.peakdetector.sg.taueorange";
    
    //[rowindex][columnindex]
    public String[][] PEAK_CHAR_VALIDATOR_STRINGS = new String[5][5];
    /**
     * Model column numbers of the dye columns. Column 0 matches none of them, so an edit there
     * closes without validation. Blue, at model column 1, reads validator column 0.
     */
    public final static int BLUE_DYE_INDEX = 1;
    public final static int GREEN_DYE_INDEX = 2;
    public final static int YELLOW_DYE_INDEX = 3;
    public final static int RED_DYE_INDEX = 4;
    public final static int ORANGE_DYE_INDEX = 5;
    
    /**
     * Constructor.
     * 
     * @param sgparam
     *            SGParam for use in validating SGPeakCharTable values
     */
    public SGPeakCharTableCellEditor(SGParameter sgparam)
    {
        super();
        this.sgParameter = sgparam;
        // The lookup table must be filled before the first close, which reads it for every changed
        // dye cell.
        setupValidatorIDStrings();
    }
    
    /**
     * The cell is being closed based on user action.
     * 
     * When the text box is closed by the user selecting a new text box,
     * the entry in the current text box is validated. If it is not valid,
     * a Message Box pops up asking the user to change the value.
     * 
     * @param save
     *            Save the changed value in the table.
     */
    public void close(boolean save)
    {
        //get Text box  

        String boxValue = m_Text.getText();
        
        //test to see that is is not equal to the older version if it isn't then check
        //if the new one entered is valid for the validation criteria set

       //Initialize validation status representation to "nothing happens" mode
       IStatus validationStatus = null;
        
        // A cancel or unchanged text skips all checks and goes straight to super.close with the
        // caller's save flag. An Integer or Double model value never equals the text, so such
        // cells are always checked.
        if (save && !oldValue.equals(boxValue))
        {
            Integer boxValueInt = null;
            Double boxValueDouble = null;
            
            //determine the type that we are expecting
            if (row == 0 || row == 1 || row == 2)
            {
                // Rows 0 to 2 must parse as int; "12.0", " 12" and an empty box are rejected.
                if (isValidIntegerEntry(boxValue))
                {
                    // if valid integer then make a integer Object from it
                    boxValueInt = new Integer(boxValue);
                }
                else
                {
                    // The old text is put back before the dialog opens, and the return skips
                    // super.close, so the rejected entry is not saved.
                    m_Text.setText(oldValue.toString());

                    setErrorMessage("Please enter a valid Integer value");

                    return;
                }
            } //end if integer expected
            
            // Rows 3 and 4 must parse as double; forms such as "1e3", "NaN" and "Infinity" pass
            // this check and are left to the validator.
            if (row == 3 || row == 4)
            {
                if (isValidDoubleEntry(boxValue))
                {
                    boxValueDouble = new Double(boxValue);
                }
                else
                {
                    m_Text.setText(oldValue.toString());

                    setErrorMessage("Please enter a valid double value");

                    return;
                }
            }//end if double expected
            
            
            // Only one of the five dye branches can match, since col is fixed; a value that passes
            // falls out of its branch to super.close.
            if (col == BLUE_DYE_INDEX)
            {
                // The row's type decides which validate overload runs: int for rows 0 to 2, double
                // for rows 3 and 4.
                if (boxValueInt != null)
                {
                    validationStatus =
                        this.sgParameter.validate(
                            PEAK_CHAR_VALIDATOR_STRINGS[row][col - 1],
                            boxValueInt.intValue());
                }
                if (boxValueDouble != null)
                {
                    validationStatus =
                        this.sgParameter.validate(
                            PEAK_CHAR_VALIDATOR_STRINGS[row][col - 1],
                            boxValueDouble.doubleValue());
                }
                
                // A null status means neither number was parsed, which happens only for rows
                // outside 0 to 4; the method then returns without calling super.close.
                if (validationStatus == null) //If we are in "nothing happens" mode, quit
                	return;
                else if (!validationStatus.isOK())
                {
                    //If not nothing happens mode, then set old value and set error message
                    m_Text.setText(oldValue.toString());
                    // The validator's own message is shown; the cell already holds the old text
                    // again.
                    setErrorMessage(validationStatus.getMessage());
                    return;
                }
            }
            
            if (col == GREEN_DYE_INDEX)
            {
                if (boxValueInt != null)
                {
                    validationStatus =
                        this.sgParameter.validate(
                            PEAK_CHAR_VALIDATOR_STRINGS[row][col - 1],
                            boxValueInt.intValue());
                }
                if (boxValueDouble != null)
                {
                    validationStatus =
                        this.sgParameter.validate(
                            PEAK_CHAR_VALIDATOR_STRINGS[row][col - 1],
                            boxValueDouble.doubleValue());
                }
                
                if (validationStatus == null) //If we are in "nothing happens" mode, quit
                	return;
                else if (!validationStatus.isOK())
                {
                    //If not nothing happens mode, then set old value and set error message
                    m_Text.setText(oldValue.toString());
                    setErrorMessage(validationStatus.getMessage());
                    return;
                }
            }
            
            if (col == YELLOW_DYE_INDEX)
            {
                if (boxValueInt != null)
                {
                    validationStatus =
                        this.sgParameter.validate(
                            PEAK_CHAR_VALIDATOR_STRINGS[row][col - 1],
                            boxValueInt.intValue());
                }
                if (boxValueDouble != null)
                {
                    validationStatus =
                        this.sgParameter.validate(
                            PEAK_CHAR_VALIDATOR_STRINGS[row][col - 1],
                            boxValueDouble.doubleValue());
                }
                
                if (validationStatus == null) //If we are in "nothing happens" mode, quit
                	return;
                else if (!validationStatus.isOK())
                {
                    //If not nothing happens mode, then set old value and set error message
                    m_Text.setText(oldValue.toString());
                    setErrorMessage(validationStatus.getMessage());
                    return;
                }
            }
            
            if (col == RED_DYE_INDEX)
            {
                if (boxValueInt != null)
                {
                    validationStatus =
                        this.sgParameter.validate(
                            PEAK_CHAR_VALIDATOR_STRINGS[row][col - 1],
                            boxValueInt.intValue());
                }
                if (boxValueDouble != null)
                {
                    validationStatus =
                        this.sgParameter.validate(
                            PEAK_CHAR_VALIDATOR_STRINGS[row][col - 1],
                            boxValueDouble.doubleValue());
                }
                
                if (validationStatus == null) //If we are in "nothing happens" mode, quit
                	return;
                else if (!validationStatus.isOK())
                {
                    //If not nothing happens mode, then set old value and set error message
                    m_Text.setText(oldValue.toString());
                    setErrorMessage(validationStatus.getMessage());
                    return;
                }
            }
            
            if (col == ORANGE_DYE_INDEX)
            {
                if (boxValueInt != null)
                {
                    validationStatus =
                        this.sgParameter.validate(
                            PEAK_CHAR_VALIDATOR_STRINGS[row][col - 1],
                            boxValueInt.intValue());
                }
                if (boxValueDouble != null)
                {
                    validationStatus =
                        this.sgParameter.validate(
                            PEAK_CHAR_VALIDATOR_STRINGS[row][col - 1],
                            boxValueDouble.doubleValue());
                }
                
                if (validationStatus == null) //If we are in "nothing happens" mode, quit
                	return;
                else if (!validationStatus.isOK())
                {
                    //If not nothing happens mode, then set old value and set error message
                    m_Text.setText(oldValue.toString());
                    setErrorMessage(validationStatus.getMessage());
                    return;
                }
            }
        }
            // Reached on a cancel, when the text is unchanged, when the column is not a dye
            // column, or when the validator returned an OK status.
            super.close(save);
        
    }//end function definition
    
    /*
     * checks to see if the value can be parsed as a double value
     */
    public boolean isValidDoubleEntry(String value)
    {
    	try
    	{
    		// parseDouble trims surrounding whitespace and accepts exponent and suffix forms such
    		// as "2d"; null throws and so gives false.
    		Double.parseDouble (value);
    		return true;
    	}
    	catch (Exception e)
    	{
    		return false;
    	}
    	
    }//end function definition
	
	/*
	 * checks to see if the value can be parsed as an Integer value
	 */
    public boolean isValidIntegerEntry(String value)
	{
    	try
    	{
    		// parseInt accepts a leading sign but no whitespace, decimal point or exponent; values
    		// outside the int range throw and give false.
    		Integer.parseInt (value);
    		return true;
    	}
    	catch (Exception e)
    	{
    		return false;
    	}
	}//end function definition

    /*
     * brings up a message dialog with the message passed in in it
     */
    public void setErrorMessage(String message)
    {
                // openInformation blocks until the user dismisses the dialog, which is parented on
                // the editor control's shell.
                MessageDialog
                    .openInformation(
                    		getControl().getShell(),
                        "Analysis Method Editor",
                        message);
    }
    
    /**
     * The cell is being opened.
     */
    public void open(KTable table, int col, int row, Rectangle rect)
    {
        // save starting value
        oldValue = table.getModel().getContentAt(col, row);
        //We need to subtract off 1 to get the model's values
        this.row = row - 1;
        // Table indexes are one more than model indexes, so table column 2 becomes model column 1,
        // the blue column, and table row 1 becomes row 0.
        this.col = col - 1;
        // The base editor still receives the unadjusted table indexes.
        super.open(table, col, row, rect);
        
    }//end function definition
    
    /*
     * function to populate the ID string table used to look up the validators
     */
    public void setupValidatorIDStrings()
    {
        //row 0
        PEAK_CHAR_VALIDATOR_STRINGS[0][0] = PEAK_DETECTOR_BLUE_STRING;
        // Each row holds one parameter for all five dyes, in blue, green, yellow, red, orange
        // order. The row order must match close, which reads rows 0 to 2 as int and rows 3 and 4
        // as double.
        PEAK_CHAR_VALIDATOR_STRINGS[0][1] = PEAK_DETECTOR_GREEN_STRING;
        PEAK_CHAR_VALIDATOR_STRINGS[0][2] = PEAK_DETECTOR_YELLOW_STRING;
        PEAK_CHAR_VALIDATOR_STRINGS[0][3] = PEAK_DETECTOR_RED_STRING;
        PEAK_CHAR_VALIDATOR_STRINGS[0][4] = PEAK_DETECTOR_ORANGE_STRING;
        
        //row 1
        PEAK_CHAR_VALIDATOR_STRINGS[1][0] = PEAK_DETECTOR_BLUE_DEGREE_STRING;
        PEAK_CHAR_VALIDATOR_STRINGS[1][1] = PEAK_DETECTOR_GREEN_DEGREE_STRING;
        PEAK_CHAR_VALIDATOR_STRINGS[1][2] = PEAK_DETECTOR_YELLOW_DEGREE_STRING;
        PEAK_CHAR_VALIDATOR_STRINGS[1][3] = PEAK_DETECTOR_RED_DEGREE_STRING;
        PEAK_CHAR_VALIDATOR_STRINGS[1][4] = PEAK_DETECTOR_ORANGE_DEGREE_STRING;
        
        //row 2
        PEAK_CHAR_VALIDATOR_STRINGS[2][0] = PEAK_DETECTOR_BLUE_WINDOW_STRING;
        PEAK_CHAR_VALIDATOR_STRINGS[2][1] = PEAK_DETECTOR_GREEN_WINDOW_STRING;
        PEAK_CHAR_VALIDATOR_STRINGS[2][2] = PEAK_DETECTOR_YELLOW_WINDOW_STRING;
        PEAK_CHAR_VALIDATOR_STRINGS[2][3] = PEAK_DETECTOR_RED_WINDOW_STRING;
        PEAK_CHAR_VALIDATOR_STRINGS[2][4] = PEAK_DETECTOR_ORANGE_WINDOW_STRING;
        
        //row 3
        PEAK_CHAR_VALIDATOR_STRINGS[3][0] = PEAK_DETECTOR_BLUE_DEGREE_START_STRING;
        // Rows 3 and 4 hold the taub and taue IDs, which are validated as doubles.
        PEAK_CHAR_VALIDATOR_STRINGS[3][1] = PEAK_DETECTOR_GREEN_DEGREE_START_STRING;
        PEAK_CHAR_VALIDATOR_STRINGS[3][2] = PEAK_DETECTOR_YELLOW_DEGREE_START_STRING;
        PEAK_CHAR_VALIDATOR_STRINGS[3][3] = PEAK_DETECTOR_RED_DEGREE_START_STRING;
        PEAK_CHAR_VALIDATOR_STRINGS[3][4] = PEAK_DETECTOR_ORANGE_DEGREE_START_STRING;
        
        //row 4
        PEAK_CHAR_VALIDATOR_STRINGS[4][0] = PEAK_DETECTOR_BLUE_DEGREE_STOP_STRING;
        PEAK_CHAR_VALIDATOR_STRINGS[4][1] = PEAK_DETECTOR_GREEN_DEGREE_STOP_STRING;
        PEAK_CHAR_VALIDATOR_STRINGS[4][2] = PEAK_DETECTOR_YELLOW_DEGREE_STOP_STRING;
        PEAK_CHAR_VALIDATOR_STRINGS[4][3] = PEAK_DETECTOR_RED_DEGREE_STOP_STRING;
        PEAK_CHAR_VALIDATOR_STRINGS[4][4] = PEAK_DETECTOR_ORANGE_DEGREE_STOP_STRING;
        
    }//end function definition

	/**
	 * Sets the SG parameter.
	 * @param param the new SGParameter
	 */
    public void setSgParameter(SGParameter param)
	{
    	// Later closes validate against the new parameter; the ID table stays as it is.
    	this.sgParameter = param;
	}
}
