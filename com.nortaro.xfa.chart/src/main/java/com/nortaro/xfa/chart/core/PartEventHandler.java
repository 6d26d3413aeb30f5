package com.nortaro.xfa.chart.core;

/**
 * Base handler. The chart accessors are final, so subclasses supply only handleEvent.
 */
public abstract class PartEventHandler implements IPartEventHandler {
    protected Chart chart;

    /**
     * Assigns the reference to the current Chart to this Part event handler
     *
     * @param _chart
     */
    public final void setChart(Chart _chart) {
        this.chart = _chart;
    }

    /**
     * Gives the current Chart object referenced by this Part
     */
    public final Chart getChart() {
        return this.chart;
    }

    /**
     * Handles the given ChartEvent.
     */
    public abstract void handleEvent(ChartEvent _event);

    /**
     * Fires the event through the event handler of the current Chart.
     */
    public final void fireEvent(ChartEvent _event) {
       // setChart must come first. The event goes to the chart's handler with this handler as its
       // source.
       this.getChart().getEventHandler().fireEvent(_event, this);
    }

}
