/*
 * Declares access to a collection of samples: its first element, its size and its full list.
 */
package com.nortaro.xfa.ui.model;

import com.nortaro.xfa.core.domain.sample.ISample;

import java.util.List;

/**
 * Extendable contract for sample collections
 */
public interface ISampleData {
    public ISample getFirstElement();
    public int getSize();
    public List<ISample> getData();
}
