package com.nortaro.xfa.extendedtable.view;

/**
 * Marker interface for combo editors.
 */
public interface IComboEditor {

}
