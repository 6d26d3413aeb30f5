/*
 * Plain holder for two grid positions, a control one and a normal one, plus a flag for placing
 * controls on top; every value starts at zero or false and is changed only through its setter.
 */
package com.nortaro.xfa.ui.model.plot;

public class PlotLayout
{
    private boolean controlToTop = false;
    /**
     * No range is enforced here, so negative or oversized column and row values are stored as
     * given.
     */
    private int controlColumn = 0;
    private int controlRow = 0;

    private int normalColumn = 0;
    private int normalRow = 0;

    public int getControlColumn()
    {
        return controlColumn;
    }

    public void setControlColumn(int controlColumn)
    {
        this.controlColumn = controlColumn;
    }

    public int getControlRow()
    {
        return controlRow;
    }

    public void setControlRow(int controlRow)
    {
        this.controlRow = controlRow;
    }

    public boolean isControlToTop()
    {
        return controlToTop;
    }

    public void setControlToTop(boolean controlToTop)
    {
        this.controlToTop = controlToTop;
    }

    public int getNormalColumn()
    {
        return normalColumn;
    }

    public void setNormalColumn(int normalColumn)
    {
        this.normalColumn = normalColumn;
    }

    public int getNormalRow()
    {
        return normalRow;
    }

    public void setNormalRow(int normalRow)
    {
        this.normalRow = normalRow;
    }

}
