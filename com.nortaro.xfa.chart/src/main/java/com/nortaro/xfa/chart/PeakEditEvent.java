/*
 * Event carrying a peak together with an integer flag and a double value, each replaceable through
 * a setter; the constructor passes null, -1 and false to ChartEvent.
 */
package com.nortaro.xfa.chart;

import com.nortaro.xfa.chart.common.ISelectable;
import com.nortaro.xfa.chart.core.ChartEvent;

public class PeakEditEvent extends ChartEvent{
    
    ISelectable peak;
    int flag;
    double value;
    
    public PeakEditEvent(ISelectable peak,int flag,double value){
        super(null,-1,false);
        this.peak = peak;
        this.flag = flag;
        this.value = value;
    }
    
    public int getFlag(){
        return this.flag;
    }
    
    public void setFlag(int flag){
        this.flag = flag;
    }

    public ISelectable getPeak(){
        return peak;
    }
    
    public void setPeak(ISelectable peak){
        this.peak = peak;
    }
    
    public double getValue(){
        return this.value;
    }
    
    public void setValue(double value){
        this.value = value;
    }
}
