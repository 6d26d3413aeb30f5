package com.nortaro.xfa.chart.core;

import org.eclipse.swt.graphics.Rectangle;

/**
 * A chart element that pairs a data-provider with a data-painter and gets its events through a
 * part event handler.
 */
public interface IChartPart {
    /**
     * Triggers a configuration of the data-provider.
     */
    public void initializeDataProvider();

    /**
     * Sets the IChartPart implementing data-provider
     */
    public void setDataProvider(IDataProvider _dataProvider);

    /**
     * Returns the assigned data-provider or null if none was assigned.
     */
    public IDataProvider getDataProvider();

    /**
     * Sets the IChartPart implementing data-painter
     */
    public void setDataPainter(IDataPainter _dataPainter);

    /**
     * Return the assigned DataPainter or null if none has been assigned.
     */
    public IDataPainter getDataPainter();

    /**
     * Assigns the top level PartEventHandler responsible for event processing to this IChartPart
     */
    public void setEventHandler(IPartEventHandler _eventHandler);
    public IPartEventHandler getEventHandler();

    /**
     * Pinned parts are stored and read by an int position.
     */
    public void addPinnedPart(IChartPart _part, int position);
    public IChartPart getPinnedPart(int zIndex);

    /**
     * Allows external set of Object with intention to call IDataProvider.initialize() with these data
     */
    public void setData(Object _data);

    public void dispose();

    public Rectangle getLastBounds();
    public Rectangle getBounds(Rectangle _bounds);
    public void setBounds(Rectangle aBounds);

    /** Current Need-Repaint-State of the Chart. If true, this chart will be re-drawn in next
     * refresh. If false, Chart will be left alone.
     */
    public boolean needRepaint();
    /**
     * True asks for a redraw on the next refresh.
     */
    public void setNeedRepaint(boolean _b);

    public boolean isVisible();
    public void setVisible(boolean _b);

}
