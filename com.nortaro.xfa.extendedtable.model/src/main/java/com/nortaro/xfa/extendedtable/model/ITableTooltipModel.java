/*
 * Optional text for cell, column-header and row-header tooltips, used when the data model
 * implements it.
 */
package com.nortaro.xfa.extendedtable.model;

public interface ITableTooltipModel {
  public String getCellTooltipAt(int row, int col);

  public String getColumnHeaderTooltip(int col);
    
  public String getRowHeaderTooltip(int row);  
}
