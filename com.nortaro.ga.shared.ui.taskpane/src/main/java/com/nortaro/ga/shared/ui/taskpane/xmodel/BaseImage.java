package com.nortaro.ga.shared.ui.taskpane.xmodel;

import org.eclipse.core.runtime.IConfigurationElement;

/**
 * Shared holder for one image string and its source element. Both stay null until a subclass loads
 * them or a setter runs.
 */
public abstract class BaseImage implements IConfigurationElementLoader {

    private IConfigurationElement element;
    private String image;

	/**
	 * Instantiates a new base image.
	 */
	public BaseImage() {
	    
	}

    /**
     * Gets the image.
     * 
     * @return the image
     */
    public String getImage() {
		return image;
	}

	/**
	 * Sets the image.
	 * 
	 * @param image
	 *            the new image
	 */
	public void setImage(String image) {
		this.image = image;
	}

	/**
	 * Subclasses read only the image attribute and ignore a null element.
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
