package com.nortaro.ga.shared.ui.taskpane.xmodel;

import org.eclipse.core.runtime.IConfigurationElement;

/**
 * Contract for model parts built from one plugin configuration element. The loaders here ignore a
 * null element and remember the last non-null one.
 */
public interface IConfigurationElementLoader {
    /** 
     * Retrieves the configuration element from this object.
     * 
     * @return the element
     */
    public IConfigurationElement getElement();

    /**
     * Loads the settings of this object from the configuration element.
     * 
     * @param element
     */
    public void loadFromElement(IConfigurationElement element);
}
