/*
 * Extends the text renderer for combo cells and implements PrintableCellRenderer; both drawCell
 * and printCell have empty bodies, so these cells get no drawn or printed output.
 */
package com.nortaro.xfa.extendedtable.view;

import de.kupzog.ktable.KTableModel;

import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;

public class ExtendedComboCellRenderer extends ExtendedTextCellRenderer implements PrintableCellRenderer
{
    Image image;
    
    /**
     * Passes the style and table straight to ExtendedTextCellRenderer.
     */
    public ExtendedComboCellRenderer(int style, ExtendedTable table)
    {
        super(style, table);
    }

    
    @Override
    public void drawCell(GC gc, Rectangle rect, int col, int row, Object content, boolean focus, boolean fixed, boolean click, KTableModel model)
    {
    }
    
    public void printCell(GC gc, Device printer, Rectangle rect, int col, int row, Object content, boolean focus, boolean fixed, boolean click, KTableModel model)
    {
    }
}
