/*
 * Chart event that carries a text message; it has no typed event, its type is -1, and its message
 * starts empty.
 */
package com.nortaro.xfa.chart;

import com.nortaro.xfa.chart.core.ChartEvent;

public class ChartMessageEvent extends ChartEvent {

  String message = "";

  public ChartMessageEvent() {
    super(null, -1, false);
  }

  public void setMessage(String mesg) {
    this.message = mesg;
  }

  public String getMessage() {
    return message;
  }

}
