/*
 * Two callbacks, one to select everything and one to deselect everything.
 */
package com.nortaro.xfa.chart.core;

public interface SelectionEventListener {
    public void selectAll();
    public void deselectAll();
}
