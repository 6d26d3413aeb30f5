/*
 * Base IDataProvider; subclasses load and store data and supply the elements to paint.
 */
package com.nortaro.xfa.chart.core;

public abstract class DataProvider implements IDataProvider {

    public abstract void initialize();

    public abstract void setData(Object data);

    public abstract Object[] getElements();
}
