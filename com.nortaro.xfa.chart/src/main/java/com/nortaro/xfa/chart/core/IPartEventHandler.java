package com.nortaro.xfa.chart.core;

/**
 * Event handler bound to one Chart. handleEvent consumes events and fireEvent passes them on.
 */
public interface IPartEventHandler
{
    /**
     * Assigns the reference to the current Chart to this Part event handler
     * @param _chart
     */
    public void setChart (Chart _chart);

    /**
     * Gives the current Chart object referenced by this Part
     */
    public Chart getChart ();

    /**
     * Handles the given ChartEvent.
     * @param _event
     */
    public void handleEvent (ChartEvent _event);

    /**
     * Allows the firing of event from within this class or classes derived thereof.
     * @param _event
     */
    public void fireEvent(ChartEvent _event);
}
