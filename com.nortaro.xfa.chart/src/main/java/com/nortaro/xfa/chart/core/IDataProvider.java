package com.nortaro.xfa.chart.core;

/**
 * Supplies data objects to a chart part. setData hands in the raw data and initialize rebuilds the
 * internal state from it.
 */
public interface IDataProvider {
    /**
     * Returns the data-objects from where the configuration were collected.
     */
    public Object[] getElements();

    /**
     * Accepts one object for further usage.
     * @param _collectedData
     */
    public void setData(Object _collectedData);

    /**
     * Initializes this data-collector. May be used to re-initialize all internal variables for further usage.
     * */
    public void initialize();
}
