package com.nortaro.xfa.ui.views.actions;

import org.eclipse.jface.action.IContributionItem;

/**
 * A mode toolbar item with the order given in its modeActionAssociations entry, so the items of a
 * mode can be sorted before they are added to the toolbar.
 */
public class OrderedContributionItem {
    private final int order;
    private final IContributionItem item;

    public OrderedContributionItem(int order, IContributionItem item) {
        this.order = order;
        this.item = item;
    }

    public int getOrder() {
        return order;
    }

    public IContributionItem getItem() {
        return item;
    }
}
