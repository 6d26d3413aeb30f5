/*
 * Event handler that ignores every chart event it receives.
 */
package com.nortaro.xfa.chart.core;

public class DefaultPartEventHandler extends PartEventHandler {

	public void handleEvent(ChartEvent event) {
	}
}
