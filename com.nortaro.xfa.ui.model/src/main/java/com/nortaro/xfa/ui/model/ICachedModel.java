package com.nortaro.xfa.ui.model;

import com.nortaro.xfa.core.domain.sample.ISample;

import java.util.Set;

/**
 * Models that user data with samples and load/unload data
 * in the DAO should implement this
 */
public interface ICachedModel {

    /**
     * Get the list of samples this model is using. This is used
     * to determine sample unloading.
     */
    public Set<ISample> getUsedSamples();
}
