package com.nortaro.xfa.ui.model;

import java.util.Observable;
import java.util.Observer;

/**
 * Observers that receive the same events as ordinary observers,
 * delivered asynchronously.
 * 
 * @see ViewModel
 */
public interface AsyncObserver extends Observer
{

    /**
     * Receives the same model and data arguments as Observer.update.
     */
    public abstract void asyncUpdate(
        final Observable model,
        final Object data_or_selectedObject);

}
