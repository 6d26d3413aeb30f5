/*
 * Abstract view column that stands for a group of sub-columns, returned by getColumns, and carries
 * a group id; by default it creates a new text editor on each call and supplies no renderer.
 */
package com.nortaro.xfa.extendedtable.view;

import com.nortaro.xfa.extendedtable.model.TableDataColumn;

import de.kupzog.ktable.KTableCellEditor;
import de.kupzog.ktable.KTableCellRenderer;
import de.kupzog.ktable.editors.KTableCellEditorText;

import java.util.List;

public abstract class GroupedTableViewColumn extends TableViewColumn {

	private String groupId;
	
	abstract List<TableViewColumn> getColumns();
	
	public KTableCellEditor getEditor(TableDataColumn column) {
		return new KTableCellEditorText();
	}

	public KTableCellRenderer getRenderer(TableDataColumn column) {
		return null;
	}
	
	public void setGroupId(String id) {
		this.groupId = id;
	}
	
	public String getGroupId() {
		return this.groupId;
	}
}
