/*
 * Edits a KTable cell in an inline text field. On open it adds a gray frame painter, hands the
 * field to the owning ExtendedTable and marks itself opened. Close clears that link and redraws
 * the table. setBounds centres a field of fixed height vertically.
 */
package com.nortaro.xfa.extendedtable.view;

import de.kupzog.ktable.KTable;
import de.kupzog.ktable.editors.KTableCellEditorText2;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;

public class EKTableCellEditorText extends KTableCellEditorText2
{

    boolean opened = false;
    
    @Override
    public int getActivationSignals()
    {
        return 20;
    }
    
    @Override
    public void open(final KTable table, int col, int row, Rectangle rect)
    {
        super.open(table, col, row, rect);
        
        getControl().addPaintListener(new PaintListener()
        {
            
            @Override
            public void paintControl(PaintEvent e)
            {
                e.gc.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_GRAY));
                // Draws the frame inset 2 pixels on each side and shifted up one pixel, so it sits
                // just inside the field.
                e.gc.drawRectangle(e.x + 2, e.y -1, e.width - 4, e.height - 1);
            }
        });
        
        table.redraw();
    
        // The table passed in must be an ExtendedTable, or this cast throws ClassCastException.
        editTable = (ExtendedTable)table;
        editTable.setEditControl(getControl());
        opened = true;
    }
    
    @Override
    public void setBounds(Rectangle rect)
    {
        // Height is fixed at 15 and the field is centred; for example, a cell at y=100 with height
        // 25 gives y = 100 + (25-15)/2 + 1 = 106, with x shifted right 3 and width narrowed 3.
        super.setBounds(new Rectangle(rect.x + 3, rect.y + (rect.height - 15) / 2 + 1, rect.width - 3, 15));
    }
    
    ExtendedTable editTable;
    
    @Override
    public void close(boolean save)
    {
        // super.close runs only after open has succeeded, but the table is still redrawn whenever
        // a table is known.
        if (opened)
        {
            super.close(save);
            if (editTable != null) editTable.setEditControl(null);
        }
        if (editTable != null) editTable.redraw();
    }
}
