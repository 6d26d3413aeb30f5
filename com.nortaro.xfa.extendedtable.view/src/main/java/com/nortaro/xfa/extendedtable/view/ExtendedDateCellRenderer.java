/*
 * Renders date cells. It turns Date content into text with SimpleDateFormat's default instance and
 * null into an empty string, then hands off to the text renderer. Other content is passed on
 * unchanged.
 */
package com.nortaro.xfa.extendedtable.view;

import de.kupzog.ktable.KTableModel;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;

public class ExtendedDateCellRenderer extends ExtendedTextCellRenderer
{

    public ExtendedDateCellRenderer(ExtendedTable extendedTable)
    {
        // Uses the fixed style value 32 with the given table.
        super(32, extendedTable);
    }
    
    public ExtendedDateCellRenderer(int style, ExtendedTable extendedTable)
    {
        super(style, extendedTable);
    }

    @Override
    public void drawCell(GC gc, Rectangle rect, int col, int row, final Object content, boolean focus, boolean fixed, boolean click, KTableModel model)
    {
        // Works on a local copy, since the parameter is final.
        Object modContent = content;
        if (modContent instanceof Date){
            // The output depends on the default locale's date and time pattern.
            modContent = SimpleDateFormat.getInstance().format((Date)modContent);
        }
        else if (modContent == null){
            modContent = "";
        }
        
        super.drawCell(gc, rect, col, row, modContent, focus, fixed, click, model);
    }
    
    
    
}
