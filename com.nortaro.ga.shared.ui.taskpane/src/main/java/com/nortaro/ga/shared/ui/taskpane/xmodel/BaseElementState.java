package com.nortaro.ga.shared.ui.taskpane.xmodel;

import org.eclipse.core.runtime.IConfigurationElement;

/**
 * Shared holder for three per-state strings and the element they came from. Subclasses set
 * defaults in their constructors and override them in loadFromElement.
 */
public abstract class BaseElementState implements IConfigurationElementLoader {

	/** The active. */
	private String active;

	/** The element. */
	private IConfigurationElement element;

	/** The default. */
	private String default_;

	/** The disabled. */
	private String disabled;

	/**
	 * Instantiates a new base element state.
	 */
	public BaseElementState() {
	}

	/**
	 * Gets the active.
	 * 
	 * @return the active
	 */
	public String getActive() {
		return active;
	}

	/**
	 * Gets the default.
	 * 
	 * @return the default
	 */
	public String getDefault() {
		return default_;
	}

	/**
	 * Gets the disabled.
	 * 
	 * @return the disabled
	 */
	public String getDisabled() {
		return disabled;
	}

	/**
	 * Sets the active.
	 * 
	 * @param str
	 *            the new active
	 */
	public void setActive(String str) {
		active = str;
	}

	/**
	 * Sets the default.
	 * 
	 * @param str
	 *            the new default
	 */
	public void setDefault(String str) {
		default_ = str;
	}

	/**
	 * Sets the disabled.
	 * 
	 * @param str
	 *            the new disabled
	 */
	public void setDisabled(String str) {
		disabled = str;
	}

	/**
	 * Must accept null. The subclasses here return without changes in that case.
	 */
	public abstract void loadFromElement(IConfigurationElement element);

	public IConfigurationElement getElement() {
		return element;
	}

	public void setElement(IConfigurationElement element) {
		this.element = element;
	}

	/**
	 * For debugging purposes only!
	 * 
	 * @param element to log
	 */
	protected void toString(IConfigurationElement element) {
    	// Writes to standard output. The element must not be null.
    	System.out.println(getClass().getSimpleName()+" element -> "+element.getName());
    	String[] attrNames = element.getAttributeNames();
    	if (attrNames != null) {
    		for (int i = 0; i < attrNames.length; i++) {
    			System.out.print("\tattr name  -> "+attrNames[i]);
    			System.out.println(",\t value -> "+element.getAttribute(attrNames[i]));    			
    		}
    	}
	}
}
