/*
 * Keeps an optional horizontal SWT slider in a chart's slider composite in step with a full
 * numeric range and the visible part of it. Callers store the full range with setRange, then
 * setDisplayRange decides whether a slider is needed. The widget is rebuilt and configured when
 * the full range is wider than the visible one, and disposed otherwise. When the user drags, each
 * registered ScrollListener receives the new visible window as a start and end pair. Creating or
 * disposing the widget also informs the optional container listener, unless notifications are
 * switched off.
 */
package com.nortaro.xfa.chart.core;

import com.nortaro.xfa.chart.common.geom.Double2DPoint;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Slider;

public class HorizontalChartSlider implements IScrollable{
    private List<ScrollListener> scrollListenerList = new ArrayList<ScrollListener>();
    /**
     * Full extent that can be scrolled; if it is still null when setDisplayRange runs, it takes
     * the display range.
     */
    private Double2DPoint sliderRange;

    /**
     * Currently visible window; its width becomes the slider thumb.
     */
    private Double2DPoint sliderDisplayRange;


    private Slider slider;
    private Composite sliderComp;
    private IScrollContainerListener scrollContainerListener;
    private Chart chart;

    /**
     * When false, createSlider builds nothing, so getSlider stays null.
     */
    private boolean sliderVisible = true;
    private boolean notificationEnabled = true;


    public HorizontalChartSlider(Chart chart , Composite sliderComp)
    {
        this.sliderComp = sliderComp;
        this.chart = chart;
    }


    /**
     * Does nothing unless sliderVisible is set; otherwise it places a new slider, lays out the
     * composite and reports the shown slider to the container listener.
     */
    private synchronized void createSlider () {
        if (sliderVisible) {
            slider = new Slider(sliderComp, SWT.HORIZONTAL);
            slider.setSize(40, 8);
            slider.addSelectionListener(new SelectionListener() {
                @Override
                public void widgetSelected(SelectionEvent e) {
                    Slider sliderComp = (Slider) e.widget;
                    if (sliderComp.isDisposed()) return; // prevent SWTError: Widget is disposed

                    int start = sliderComp.getSelection();
                    int len = sliderComp.getThumb();

                    Iterator i = scrollListenerList.iterator();
                    while (i.hasNext()) {
                        ScrollListener scrollListener = (ScrollListener) i.next();
                        // The window keeps the thumb width: with selection 250 and thumb 300,
                        // every listener gets (250, 550).
                        scrollListener.setViewRange(new Double2DPoint(start, start + len));
                    }
                    sliderComp.update();

                }

                @Override
                public void widgetDefaultSelected(SelectionEvent e) {

                }
            });

            slider.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
            sliderComp.layout(true);

            if (scrollContainerListener != null && notificationEnabled) {
                scrollContainerListener.scrollContainerChanged(chart, true);
            }
        }
    }

    /**
     * No-op when no slider exists, so repeated hides send only one hidden notification.
     */
    public synchronized void hideSlider () {
        if (slider != null ) {
            if (! slider.isDisposed()) slider.dispose();
            slider = null;
            if (scrollContainerListener != null && notificationEnabled)
                scrollContainerListener.scrollContainerChanged(chart, false);
            sliderComp.layout(true);
        }
    }

    public Slider getSlider () {
        return slider;
    }

    /**
     * Always disposes any live slider first, so each call creates a fresh widget with default
     * settings and a new selection listener.
     */
    public void showSlider () {
        if (slider != null && !slider.isDisposed()) slider.dispose();
        createSlider();
    }


    public void setRange (Double2DPoint range) {
        this.sliderRange = range;
    }


    /**
     * A null range is ignored. Example: range (0, 1000) and display (200, 500) give widths 1000 >
     * 300, so the slider is rebuilt with minimum 0, maximum 1000, thumb 300 and selection 200;
     * equal widths hide it.
     */
    public void setDisplayRange(Double2DPoint _displayRange) {
        if (_displayRange == null) return;

        this.sliderDisplayRange = _displayRange;

        if (this.sliderRange == null) this.sliderRange = sliderDisplayRange;

        if (this.sliderRange.y - sliderRange.x > sliderDisplayRange.y - sliderDisplayRange.x) {
            showSlider();

            // Skipped when sliderVisible is false, because showSlider then creates nothing.
            if (getSlider() != null && !getSlider().isDisposed()) {
                getSlider().setMinimum((int) sliderRange.x);
                getSlider().setMaximum((int) sliderRange.y);
                getSlider().setIncrement(30);
                getSlider().setPageIncrement(100);
                getSlider().setThumb((int) sliderDisplayRange.y - (int) sliderDisplayRange.x);
                getSlider().setSelection((int) sliderDisplayRange.x);
            }
        } else {
            hideSlider();
        }
    }


    public IScrollContainerListener getScrollContainerListener () {
        return this.scrollContainerListener;
    }


    /**
     * Only gates the container listener callbacks; scroll listeners are still called.
     */
    public void setEnableNotification (boolean aFlag) {
        this.notificationEnabled = aFlag;
    }

    public void addScrollListener(ScrollListener scrollListener) {
        scrollListenerList.add(scrollListener);
    }

    public void removeAllScrollListeners() {
        scrollListenerList.clear();
    }


    /**
     * Denotes the listener for the surrounding container.
     */
    public void setScrollContainerListener(IScrollContainerListener _scrollContainerListener)
    {
        this.scrollContainerListener = _scrollContainerListener;
    }


    /**
     * Stores the flag before showing or hiding, because createSlider reads it.
     */
    public void setSliderVisible(boolean _b)
    {
        if (_b)
        {
            this.sliderVisible = _b;
            showSlider();
        }
        else
        {
            this.sliderVisible = _b;
            hideSlider();
        }
    }

    public Double2DPoint getRange () {
        return this.sliderRange;
    }
    public Double2DPoint getDisplayRange () {
        return this.sliderDisplayRange;
    }

    public boolean getSliderVisible () {
        return this.sliderVisible;
    }


}
