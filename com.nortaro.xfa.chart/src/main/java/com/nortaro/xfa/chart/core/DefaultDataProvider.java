/*
 * Supplies elements for the default part. initialize yields one element, an array holding a single
 * point, and setData accepts only Point arrays and ignores anything else.
 */
package com.nortaro.xfa.chart.core;

import org.eclipse.swt.graphics.Point;

public class DefaultDataProvider extends DataProvider {

    Object data;

    public DefaultDataProvider() {

    }

    public Object[] getElements() {

        return (Object[]) data;
    }

    public void setData(Object obj) {

        if (obj instanceof Point[]) {
            data = obj;
        }

    }

    public void initialize() {
        Point[] points = new Point[1];
        points[0] = new Point(10, 10);
        Object[] objs = new Object[1];
        objs[0] = points;
        data = objs;
    }
}
