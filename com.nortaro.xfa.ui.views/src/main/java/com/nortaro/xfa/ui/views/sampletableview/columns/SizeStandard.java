/*
 * Table column for a sample's size standard, pairing a combo editor with a text renderer that
 * styles each cell by where its size standard is found. init should run first, since it stores the
 * table and the model-side data column that the editor's initData and the renderer read. The
 * combo's choices are replaced per edited row from the data column's filtered list, and again
 * whenever the data column fires a property change carrying a new name array. The renderer is
 * built once and caches its starting style, so each later style change is layered on that base.
 */
package com.nortaro.xfa.ui.views.sampletableview.columns;

import com.nortaro.xfa.core.domain.parameters.ISizeStandard;
import com.nortaro.xfa.core.domain.sample.ISample;
import com.nortaro.xfa.da.ISizeStandardDAO;
import com.nortaro.xfa.extendedtable.view.EKTableCellEditorCombo;
import com.nortaro.xfa.extendedtable.view.ExtendedTable;
import com.nortaro.xfa.extendedtable.view.ExtendedTextCellRenderer;
import com.nortaro.xfa.extendedtable.view.TableViewColumn;
import com.nortaro.xfa.library.util.ObjectFactory;

import de.kupzog.ktable.KTableCellEditor;
import de.kupzog.ktable.KTableCellRenderer;
import de.kupzog.ktable.KTableModel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;

public class SizeStandard extends TableViewColumn {
    private com.nortaro.xfa.ui.model.sampletable.columns.SizeStandard dataColumn;
    private ExtendedTextCellRenderer renderer;
    /**
     * Before a row is edited, its items are replaced with the data column's size standards
     * filtered for that row's sample, so the row object must be an ISample.
     */
    private EKTableCellEditorCombo editor= new EKTableCellEditorCombo(){
    	public void initData(Object rowObject) {    		
    		SizeStandard.this.editor.setItems(SizeStandard.this.dataColumn.getFilteredSizeStandards((ISample) rowObject));
      	}
    };
    /**
     * Base style read from the renderer right after it is built; the drawing code adds ITALIC or
     * BOLD to this base rather than to the current style, so one cell's style never carries into
     * the next.
     */
    private int style;
    private ExtendedTable table;

    @Override
    public KTableCellEditor getEditor() {
        return editor;
    }

    @Override
    public KTableCellRenderer getRenderer() {
    	if (renderer==null) {
	        renderer = new ExtendedTextCellRenderer(32, this.table) {
	            @Override
	            public void drawCell(GC gc, Rectangle rect, int col, int row, Object value, boolean focus, boolean fixed, boolean clicked, KTableModel model) {
	                // The view row minus the fixed header row count indexes the view model's
	                // transformed rows; a size standard attached to the sample's analysis
	                // parameter takes priority over the cell value.
	                ISizeStandard sizeStandard = ((ISample) SizeStandard.this.table.getViewModel().getTransformedRowObject(row - SizeStandard.this.table.getModel().getFixedHeaderRowCount())).getAnalysisParameter().getSizeStandard();
	                ISizeStandardDAO dao = ObjectFactory.instance().get(ISizeStandardDAO.class);
	                // Foreground is reset to black for every cell because the renderer is shared
	                // and only the non-matching attached case below sets blue.
	                super.setForeground(SizeStandard.this.table.getDisplay().getSystemColor(SWT.COLOR_BLACK));
	                if (sizeStandard != null) {
	                    // An attached size standard draws plain when it matches its prototype and
	                    // italic blue otherwise.
	                    if (dao.matchesPrototype(sizeStandard)) {
	                        super.setStyle(SizeStandard.this.style);
	                    } else {
	                        super.setStyle(SizeStandard.this.style | SWT.ITALIC);
	                        super.setForeground(SizeStandard.this.table.getDisplay().getSystemColor(SWT.COLOR_BLUE));
	                    }
	                } else {
	                    // With nothing attached, the cell text is looked up first as a prototype
	                    // name and then through read; an exception from read counts as not found.
	                    if (value instanceof String) {
	                        sizeStandard = (ISizeStandard) dao.getPrototype((String) value);
	                    }
	
	                    if (sizeStandard == null && value instanceof String) {
	                        try {
	                            sizeStandard = dao.read((String) value);
	                        } catch (Exception e) {
	                            sizeStandard = null;
	                        }
	                    }

	                    // A found standard that matches its prototype draws plain; a non-matching
	                    // one, or none found at all, draws bold.
	                    if (sizeStandard != null) {
	                        if (dao.matchesPrototype(sizeStandard)) {
	                            super.setStyle(SizeStandard.this.style);
	                        } else {
	                            super.setStyle(SizeStandard.this.style | SWT.BOLD);
	                        }
	                    } else {
	                        super.setStyle(SizeStandard.this.style | SWT.BOLD);
	                    }
	                }
	
	                super.drawCell(gc, rect, col, row, value, focus, fixed, clicked, model);
	            }
	        };
	        style = renderer.getStyle();
    	}
        return renderer;
    }

    @Override
    public void init(ExtendedTable table) {
    	this.table=table;
        // The model-side column is found by this view column's id, so the data model must already
        // hold a column under that id.
        dataColumn = (com.nortaro.xfa.ui.model.sampletable.columns.SizeStandard) table.getDataModel().getDataColumn(this.getColumnId());
        this.dataColumn.setPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent event) {
            	// The new value must be a String array, which replaces all combo items at once;
            	// any other type fails the cast.
            	String[] names=(String[]) event.getNewValue();
            	editor.setItems(names);
            }
        });
    }
}
