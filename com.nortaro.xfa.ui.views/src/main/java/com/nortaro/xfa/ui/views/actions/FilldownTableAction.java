/*
 * Action that runs fill-down on one ExtendedTable and listens to that table's selection changes.
 */
package com.nortaro.xfa.ui.views.actions;

import com.nortaro.xfa.extendedtable.view.ExtendedTable;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;

public class FilldownTableAction extends Action implements ISelectionChangedListener {
    private ExtendedTable table;

    public FilldownTableAction(ExtendedTable table) {
        this.table = table;
        table.addSelectionChangedListener(this);
        checkSelection();
    }

    public void selectionChanged(SelectionChangedEvent event) {
        checkSelection();
    }

    /**
     * Called on construction and on every selection change; it enables the action without looking
     * at the selection.
     */
    private void checkSelection() {
        setEnabled(true);
    }

    public void run() {
        table.fillDown();

    }
}
