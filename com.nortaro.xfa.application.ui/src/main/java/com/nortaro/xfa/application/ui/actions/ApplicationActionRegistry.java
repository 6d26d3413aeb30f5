/*
 * Collects file actions contributed to the "com.nortaro.xfa.application.ui.file" extension point
 * into two id-keyed maps, one for create actions and one for open actions, which menus such as the
 * New pulldown read through getFileNewActions and getFileOpenActions. Both maps are filled once,
 * when getInstance first builds the singleton, so contributions are read on first use only.
 */
package com.nortaro.xfa.application.ui.actions;

import com.nortaro.xfa.ui.views.actions.IFileAction;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;

/**
 * Registry plugin for the application level extensible actions
 */

public class ApplicationActionRegistry {
	protected static Map<String, IFileAction> fileNewActionMap;
	protected static Map<String, IFileAction> fileOpenActionMap;

	public static final String FILE_EXTENSION_POINT = "com.nortaro.xfa.application.ui.file";
	private static ApplicationActionRegistry instance = null;

	private ApplicationActionRegistry() {
		fileNewActionMap = new HashMap<String, IFileAction>();
		fileOpenActionMap = new HashMap<String, IFileAction>();
		loadFileActions();
	}

	public static ApplicationActionRegistry getInstance() {
		if (instance == null) {
			instance = new ApplicationActionRegistry();
		}
		return instance;
	}

	/**
	 * Returns the values view of the map, not a copy, so it reflects any later change to the map.
	 */
	public Collection<IFileAction> getFileNewActions() {
		return fileNewActionMap.values();
	}

	public Collection<IFileAction> getFileOpenActions() {
		return fileOpenActionMap.values();
	}

	private void loadFileActions() {
		fileNewActionMap.clear();
		fileOpenActionMap.clear();
		IExtensionRegistry registry = Platform.getExtensionRegistry();
		if (registry == null) {
			return; // no registry
		}
		IExtensionPoint extensionPoint = registry.getExtensionPoint(FILE_EXTENSION_POINT);
		if (extensionPoint == null) {
			return;
		}
		IExtension[] extensions = extensionPoint.getExtensions();
		for (int i = 0; i < extensions.length; i++) {
			IConfigurationElement[] configElements = extensions[i].getConfigurationElements();
			for (int j = 0; j < configElements.length; j++) {
				// Only elements named "action", in any letter case, are read; each is instantiated
				// from its "class" attribute and given its id, name, extension and file type
				// attributes.
				if (configElements[j].getName().equalsIgnoreCase("action")) {
					try {
						IFileAction action = (IFileAction) configElements[j]
								.createExecutableExtension("class");
						action.setId(configElements[j].getAttribute("id"));
						action.setText(configElements[j].getAttribute("name"));
						action.setFileExtension(configElements[j].getAttribute("extension"));
						action.setFileType(configElements[j].getAttribute("filetype"));
						String type = configElements[j].getAttribute("type");
						// Type "new" files the action for the New menu and "edit" for the open
						// map; any other type leaves it out of both. Keys are ids, so a later
						// action with the same id replaces the earlier one.
						if (type.equals("new")) {
							fileNewActionMap.put(action.getId(), action);
						}
						if (type.equals("edit")) {
							fileOpenActionMap.put(action.getId(), action);
						}
					} catch (ClassCastException e) {
						e.printStackTrace();
					} catch (CoreException ce) {
						ce.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
}
