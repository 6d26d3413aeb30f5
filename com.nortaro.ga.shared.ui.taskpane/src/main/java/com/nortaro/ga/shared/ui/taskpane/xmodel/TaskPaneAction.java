/*
 * Describes one task-pane action read from a configuration element and turns it into a JFace
 * action on demand. loadFromElement copies the class, enabled, icon, id, label, order and tooltip
 * attributes into fields and keeps the element. getAction needs both that element and a non-blank
 * class; it wraps the element in a ProxyTaskAction and copies the stored id, label, tooltip,
 * enabled flag and icon onto it. Order is only kept as a string here.
 */
package com.nortaro.ga.shared.ui.taskpane.xmodel;

import com.nortaro.ga.shared.ui.taskpane.ProxyTaskAction;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class TaskPaneAction implements TaskPaneActionType {

	/** The clazz. */
	private String clazz;

	/** The element. */
	private IConfigurationElement element;

	/** The enabled. */
	private boolean enabled;

	/** The icon. */
	private String icon;

	/** The id. */
	private String id;

	/** The label. */
	private String label;

	/** The order. */
	private String order;

	/** The tooltip. */
	private String tooltip;

	/**
	 * Instantiates a new task pane action.
	 */
	public TaskPaneAction() {
		super();
	}

	public String getClazz() {
		return clazz;
	}

	public String getIcon() {
		return icon;
	}

	public String getId() {
		return id;
	}

	public String getLabel() {
		return label;
	}

	public String getOrder() {
		return order;
	}

	public String getTooltip() {
		return tooltip;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public boolean isSetEnabled() {
		return enabled;
	}

	public void setClazz(String value) {
		clazz = value;
	}

	public void setEnabled(boolean value) {
		enabled = value;
	}

	public void setIcon(String value) {
		icon = value;
	}

	public void setId(String value) {
		id = value;
	}

	public void setLabel(String value) {
		label = value;
	}

	public void setOrder(String value) {
		order = value;
	}

	public void setTooltip(String value) {
		tooltip = value;
	}

	public void unsetEnabled() {
		enabled = false;

	}

	public void loadFromElement(IConfigurationElement element) {
		if (element == null) {
			return;
		}
		setElement(element);

		String[] attrNames = element.getAttributeNames();
		if (attrNames != null) {
			for (int i = 0; i < attrNames.length; i++) {
				String name = attrNames[i];
				if (name.equals("class")) {
					setClazz(element.getAttribute(name));
				} else if (name.equals("enabled")) {
					// Only the text true, in any case, enables the action; a missing enabled
					// attribute leaves the flag at its initial false.
					setEnabled(element.getAttribute(name).equalsIgnoreCase("true"));
				} else if (name.equals("icon")) {
					setIcon(element.getAttribute(name));
				} else if (name.equals("id")) {
					setId(element.getAttribute(name));
				} else if (name.equals("label")) {
					setLabel(element.getAttribute(name));
				} else if (name.equals("order")) {
					setOrder(element.getAttribute(name));
				} else if (name.equals("tooltip")) {
					setTooltip(element.getAttribute(name));
				}
			}
		}
	}

	public IConfigurationElement getElement() {
		return element;
	}

	public void setElement(IConfigurationElement element) {
		this.element = element;
	}

	/**
	 * Builds an action proxying the configured class, or returns null if
	 * no class is configured or creation fails.
	 * 
	 * @return the action, or null
	 */
	public IAction getAction() {
		// The stored element is required because the proxy is built from it and the icon is
		// resolved against its namespace; a class made only of spaces counts as absent.
		if (element == null || clazz == null || clazz.trim().length() == 0) {
			return null;
		}
		try {
			// The namespace is the identifier of the contributing plug-in, used below as the
			// bundle in which the icon path is looked up.
			String namespace = element.getNamespace();
			// The proxy gets the element and the attribute name class, not the clazz string; clazz
			// is checked above only to decide whether to build at all.
			IAction action = new ProxyTaskAction(element, "class");
			action.setEnabled(this.enabled);
			action.setId(this.id);
			action.setText(this.label);
			action.setToolTipText(this.tooltip);
			// A blank icon leaves the action without an image; imageDescriptorFromPlugin returns
			// null when the path cannot be found, and that null is set as is.
			if (this.icon != null && this.icon.trim().length() != 0) {
				ImageDescriptor descriptor =
						AbstractUIPlugin.imageDescriptorFromPlugin(namespace,
								icon);
				action.setImageDescriptor(descriptor);
			}
			return action;
		} catch (Exception e) {
			System.out.println("error creating the executable action.");
			return null;
		}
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
    	// Children are printed depth first, after the element's own attributes, each through this
    	// same method.
    	IConfigurationElement[] children = element.getChildren();
    	if (children != null) {
    		for (int i = 0; i < children.length; i++) {
    			toString(children[i]);    			
    		}
    	}
	}
}
