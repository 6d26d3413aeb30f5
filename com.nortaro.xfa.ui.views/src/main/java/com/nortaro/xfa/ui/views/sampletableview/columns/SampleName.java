/*
 * Table column whose cells are edited as free text, with getEditor creating a new text cell editor
 * on every call.
 */
package com.nortaro.xfa.ui.views.sampletableview.columns;

import com.nortaro.xfa.extendedtable.view.EKTableCellEditorText;
import com.nortaro.xfa.extendedtable.view.TableViewColumn;

import de.kupzog.ktable.KTableCellEditor;

public class SampleName extends TableViewColumn {
	@Override
	public KTableCellEditor getEditor() {
		return new EKTableCellEditorText();
	}
}
