/*
 * Callback pair that PSpinner's up and down buttons invoke, respectively.
 */
package com.raldenor.widgets.date;

public interface ISpinnerAction {
		public void increment();
		public void decrement();
}
