/*
 * Holds the class, icon, label and tooltip attributes of an Eclipse extension configuration
 * element and turns them into a JFace action for a task pane title. Call loadFromElement first: it
 * stores the element and copies the four recognized attributes into fields. getAction then needs
 * both the stored element and a non-blank class, and it returns null when either is missing or
 * when building the action throws.
 */
package com.nortaro.ga.shared.ui.taskpane.xmodel;

import com.nortaro.ga.shared.ui.taskpane.ProxyTaskAction;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class TaskPaneTitle implements TaskPaneTitleType {
	private String clazz;
	private String icon;
	private String label;
	private String tooltip;

	public String getClazz() {
		return clazz;
	}

	public String getIcon() {
		return icon;
	}

	public String getLabel() {
		return label;
	}

	public String getTooltip() {
		return tooltip;
	}

	public void setClazz(String clazz) {
		this.clazz = clazz;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setTooltip(String tooltip) {
		this.tooltip = tooltip;
	}

	public void loadFromElement(IConfigurationElement _element) {
		if (_element == null)
			return;
		// The element is stored before any attribute is read, because getAction later needs it for
		// the contributing bundle's namespace and for the proxy action.
		setElement(_element);
		String[] attrs = _element.getAttributeNames();
		if (attrs != null) {
			for (int i = 0; i < attrs.length; i++) {
				String attr = attrs[i];
				// Names are matched exactly and case-sensitively, and attributes with any other
				// name are ignored.
				if (attr.equals("class")) {
					setClazz(_element.getAttribute(attr));
				} else if (attr.equals("icon")) {
					setIcon(_element.getAttribute(attr));
				} else if (attr.equals("label")) {
					setLabel(_element.getAttribute(attr));
				} else if (attr.equals("tooltip")) {
					setTooltip(_element.getAttribute(attr));
				}
			}
		}
	}

	private IConfigurationElement element;

	public IConfigurationElement getElement() {
		return element;
	}

	public void setElement(IConfigurationElement element) {
		this.element = element;
	}

	/**
	 * Debug dump, not an override of Object.toString: prints the element name, then each attribute
	 * name and value pair to standard output.
	 */
	protected void toString(IConfigurationElement element) {
		System.out.println("title element -> " + element.getName());
		String[] attrs = element.getAttributeNames();
		if (attrs != null) {
			for (int i = 0; i < attrs.length; i++) {
				System.out.print("\tattr name  -> " + attrs[i]);
				System.out.println(",\t value -> " + element.getAttribute(attrs[i]));
			}
		}
	}

	public IAction getAction() {
		// Returns null when no element has been loaded, or when the class attribute is absent or
		// blank (for example "  "), so an action is only built with an implementing class.
		if (element == null || clazz == null || (clazz != null) && clazz.trim().length() == 0) {
			return null;
		}
		IAction ret = null;
		try {
			String namespace = element.getNamespace();
			// The proxy gets the configuration element and the attribute name "class", not the
			// class string read into clazz.
			IAction action = new ProxyTaskAction(element, "class");
			action.setEnabled(true);
			// the id combines the implementing class name and the label
			String id = clazz + "|" + label;
			// Example: class "a.B" with label "Run" gives the id "a.B|Run", and a missing label
			// gives "a.B|null".
			action.setId(id);
			action.setText(label);
			action.setToolTipText(tooltip);
			// The icon path is resolved inside the plugin whose namespace contributed the element;
			// without an icon attribute the action has no image.
			ImageDescriptor id_ = icon == null ? null : AbstractUIPlugin.imageDescriptorFromPlugin(namespace, icon);
			action.setImageDescriptor(id_);
			ret = action;
		} catch (Exception e) {
			System.out.println("error creating the executable action.");
		}
		return ret;
	}
}
