/*
 * Declares a KTable cell editor that also implements IComboEditor; its createControl supplies no
 * widget.
 */
package com.nortaro.xfa.extendedtable.view;

import de.kupzog.ktable.KTableCellEditor;

import org.eclipse.swt.widgets.Control;

public class EKTableCellEditorTable extends KTableCellEditor implements IComboEditor
{

    @Override
    protected Control createControl()
    {
        return null;
    }
    
    @Override
    public void setContent(Object content)
    {
        if (content instanceof String)
        {
        }
    }
    
    /**
     * Returns the same fixed activation-signal value as EKTableCellEditorText.
     */
    @Override
    public int getActivationSignals()
    {
        return 20;
    }
}
