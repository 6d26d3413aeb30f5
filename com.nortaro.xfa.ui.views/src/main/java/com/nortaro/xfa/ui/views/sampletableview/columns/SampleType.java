/*
 * Table column edited through one combo editor, made with the column and filled in the constructor
 * with four fixed sample type choices.
 */
package com.nortaro.xfa.ui.views.sampletableview.columns;

import com.nortaro.xfa.extendedtable.view.EKTableCellEditorCombo;
import com.nortaro.xfa.extendedtable.view.TableViewColumn;

import de.kupzog.ktable.KTableCellEditor;

public class SampleType extends TableViewColumn {
    EKTableCellEditorCombo editor = new EKTableCellEditorCombo();
    
    public SampleType() {
    	editor.setItems(new String[] {"Sample", "Allelic Ladder", "Negative Control", "Positive Control"});
    }

	@Override
	public KTableCellEditor getEditor() {
		return editor;
	}
}
