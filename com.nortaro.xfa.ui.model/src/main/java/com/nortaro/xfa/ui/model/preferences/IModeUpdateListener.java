/*
 * Callback through which a listener is handed the new display mode.
 */
package com.nortaro.xfa.ui.model.preferences;

public interface IModeUpdateListener {

    public void updateStateForMode(int mode);

}
