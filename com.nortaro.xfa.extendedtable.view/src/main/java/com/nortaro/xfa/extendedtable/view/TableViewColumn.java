package com.nortaro.xfa.extendedtable.view;

import de.kupzog.ktable.KTableCellEditor;
import de.kupzog.ktable.KTableCellRenderer;

/**
 * Optionally implement editors and renderers for specific columns.
 */
public class TableViewColumn {

    private String columnId;

    /**
     * No-op hook called with the owning table.
     */
    public void init(ExtendedTable extendedTable) {
    }

    /**
     * @return specialised editor for this column
     */
    public KTableCellEditor getEditor(){
        // Returns null here. Subclasses override it to supply a column-specific editor.
        return null;
    }

    /**
     * @return specialised renderer for this column
     */
    public KTableCellRenderer getRenderer(){
        return null;
    }

    public String getColumnId() {
        return columnId;
    }

    public void setColumnId(String columnId) {
        this.columnId = columnId;
    }
}
