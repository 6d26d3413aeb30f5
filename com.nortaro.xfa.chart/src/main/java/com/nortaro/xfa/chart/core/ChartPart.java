/*
 * Base IChartPart that holds a part's provider, painter, event handler, last bounds, visibility
 * and repaint flag, plus at most one pinned part for each compass side. Subclasses define
 * getBounds. ChartPaintListener calls it with the area left over after the pinned parts, stores
 * the result through setBounds, and reads needRepaint to decide whether a cached image can be
 * reused.
 */
package com.nortaro.xfa.chart.core;

import java.util.Hashtable;

import org.eclipse.swt.graphics.Rectangle;

public abstract class ChartPart implements IChartPart {


    public static final int PIN_NONE = -1;
    public static final int PIN_EAST = 0;
    public static final int PIN_WEST = 1;
    public static final int PIN_NORTH = 2;
    public static final int PIN_SOUTH = 3;
    IDataProvider dataProvider = null;
    IDataPainter dataPainter = null;
    IPartEventHandler eventHandler = null;
    Rectangle bounds;
    /**
     * Starts as true so the first buffered paint draws the part instead of reusing an image it
     * does not yet have.
     */
    boolean needRepaint = true;
    boolean visible = true;
    /**
     * Keyed by the PIN_ constants; only one part can be pinned to each side.
     */
    Hashtable<Integer, IChartPart> pinnedParts = new Hashtable<Integer, IChartPart>();

    /**
     * Requires that a data provider has already been set.
     */
    final public void initializeDataProvider() {
        this.getDataProvider().initialize();
    }

    public void setDataProvider(IDataProvider provider) {
        dataProvider = provider;
    }

    public IDataProvider getDataProvider() {
        return dataProvider;
    }

    public void setDataPainter(IDataPainter painter) {
        dataPainter = painter;
    }

    public IDataPainter getDataPainter() {
        return dataPainter;
    }

    public void setEventHandler(IPartEventHandler handler) {

        eventHandler = handler;

    }

    public IPartEventHandler getEventHandler() {

        return eventHandler;

    }

    /**
     * Pinning a second part to the same side replaces the first.
     */
    public void addPinnedPart(IChartPart part, int pin) {
        pinnedParts.put(new Integer(pin), part);
    }

    /**
     * Returns null when nothing is pinned to that side.
     */
    public IChartPart getPinnedPart(int pin) {
        if (!pinnedParts.containsKey(new Integer(pin))) {
            return null;
        }

        IChartPart part = pinnedParts.get(new Integer(pin));

        return part;
    }

    public void setData(Object data) {
        if (this.getDataProvider() == null) {
            return;
        }

        this.getDataProvider().setData(data);
        // Flags the part so a buffered paint redraws it with the new data instead of reusing its
        // cached image.
        this.setNeedRepaint(true);
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean flag) {
        visible = flag;
    }

    /**
     * The cached image is released before the painter reference is dropped.
     */
    public void dispose() {
        this.setEventHandler(null);
        this.setDataProvider(null);
        if (this.getDataPainter() != null) {
            this.getDataPainter().disposeImage();
        }
        this.setDataPainter(null);
    }

    public Rectangle getLastBounds() {
        return bounds;
    }

    public abstract Rectangle getBounds(Rectangle drawRegion);

    final public void setBounds(Rectangle bounds) {
        this.bounds = bounds;
    }

    public boolean needRepaint() {
        return needRepaint;
    }

    public void setNeedRepaint(boolean flag) {
        this.needRepaint = flag;
    }
}
