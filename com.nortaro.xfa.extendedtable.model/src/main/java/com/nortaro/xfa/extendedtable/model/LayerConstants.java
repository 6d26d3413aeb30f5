/*
 * Integer type codes for the grid, filter and sort transformation layers, as returned by getType.
 */
package com.nortaro.xfa.extendedtable.model;

public interface LayerConstants {

  public static final int GRID_TRANSFORMATION_LAYER = 0;

  public static final int FILTER_TRANSFORMATION_LAYER = 1;

  public static final int SORT_TRANSFORMATION_LAYER = 2;

}
